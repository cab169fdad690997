// Stand-in for the Weex SDK (com.taobao.weex): no JS engine runs here; image quality hint.
package com.taobao.weex.dom;

public enum WXImageQuality { ORIGINAL, LOW, NORMAL, HIGH, AUTO }
