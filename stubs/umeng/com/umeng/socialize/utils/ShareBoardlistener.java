// Stand-in for Umeng U-Share (com.umeng.socialize): no share/login service or WeChat/QQ app is here; the share-board click callback.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
