/*
 * Binds device survey entries into quick-adapter rows showing name, code, picture and filled-in
 * state. Tapping an entry not yet filled in logs a survey_write event and opens a WeChat mini
 * program pointed at the entry's survey link.
 */
package com.ixvatia.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixvatia.data.DeviceNpsBean;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.List;

import lorvirex.com.akdevice.R;

public class NpsListAdapter extends BaseQuickAdapter<DeviceNpsBean, BaseViewHolder> {

    public NpsListAdapter(int layoutResId, @Nullable List<DeviceNpsBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, final DeviceNpsBean item) {
        // mname splits on spaces: the first word is the name and the second, if any, the code.
        // "Oven X1" gives "Oven" and "X1", a lone "Oven" gives an empty code, and later words are
        // dropped.
        String[] names = item.mname.split(" ");
        helper.setText(R.id.tv_name, names[0]);
        helper.setText(com.lorvirex.bribenex.R.id.tv_code, names.length > 1 ? names[1] : "");
        // is_wrote 1 hides the bg view; any other value shows it.
        helper.setGone(com.lorvirex.bribenex.R.id.bg, item.is_wrote == 1);
        helper.setText(com.lorvirex.bribenex.R.id.tv_write, item.is_wrote == 0 ? "去填写" : "已填写");
        Glide.with(mContext).load(item.img_url).into((ImageView) helper.getView(com.lorvirex.bribenex.R.id.iv_pic));
        helper.itemView.setOnClickListener(v -> {
            if (item.is_wrote == 0) {
                JYUmOnlineStatistics.logEventWithParam(mContext, "survey_write", "title", item.mname);
                launchMiniProgram(item);
            }
        });
    }

    private void launchMiniProgram(DeviceNpsBean item) {
        // The survey link is URL-encoded and wrapped in %22, an encoded double quote, before it
        // goes into the tarUrl query parameter.
        String imageUrl = "%22" + URLEncoder.encode(item.nps_link) + "%22";
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        String url = "page/detail/webItem/webItem?tarUrl=" + imageUrl + "&title=满意度调研";
        req.path = url;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
