/*
 * Static lookup tables and relative page paths for the web layer, with device type codes mapped to
 * detail pages; the String fields are public and non-final, so any code can reassign them.
 */
package com.ixvatia.webapi;

import java.util.HashMap;
import java.util.Map;

public class WebAPIConstant {
    //banner跳转地址
    public static final Map<String, String> BANNERMAPURL = new HashMap<>();
    static {
        // The map holds only this one entry, so HashMap.get returns null for every other key.
        BANNERMAPURL.put("",      "" );
    }
    //设备详情跳转地址
    public static final Map<String, String> DEVDETAILURLMAP = new HashMap<>();
    static {
        // Keys are decimal strings, so lookups must pass "8195" rather than an int. The first five
        // keys map to fixed pages, and the rest share one page with robottype set to the key.
        DEVDETAILURLMAP.put("2",      "/api/machine/M01.html"  );
        DEVDETAILURLMAP.put("4",      "/api/machine/M02.html"  );
        DEVDETAILURLMAP.put("10240",  "/api/machine/M03.html"  );
        DEVDETAILURLMAP.put("11264",  "/api/machine/M04.html"  );
        DEVDETAILURLMAP.put("8193",   "/api/machine/M05.html"  );
        DEVDETAILURLMAP.put("8195",   "/api/machine/shebDetial.html?robottype=8195"  );
        DEVDETAILURLMAP.put("8196",   "/api/machine/shebDetial.html?robottype=8196"  );
        DEVDETAILURLMAP.put("8197",   "/api/machine/shebDetial.html?robottype=8197"  );
        DEVDETAILURLMAP.put("12288",  "/api/machine/shebDetial.html?robottype=12288"  );
        DEVDETAILURLMAP.put("13313",  "/api/machine/shebDetial.html?robottype=13313"  );
        DEVDETAILURLMAP.put("15360",  "/api/machine/shebDetial.html?robottype=15360"  );
    }

    public static String JIFENURL="/api/mine/kitchenIntegral.jsp";

    public static String RECIPESDETAILURL="/api/recipes/list/recipes.html";

    public static String RECIPESDETAILURL_DIY="/api/recipes/list/recipesDiy.html";

    /**
     * This holds the same path as RECIPESDETAILURL_DIY.
     */
    public static String DIYRECIPESDETAILURL="/api/recipes/list/recipesDiy.html";

    /**
     * The path ends with "id=", so callers append the id; for example, "42" gives
     * ...ccjrecipes.html?id=42.
     */
    public static String CCJ_DIY_URL  = "/api/recipes/list/ccjrecipes.html?id=";
}
