package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stub.server.StubServer.map;
import static stub.server.StubServer.str;

/**
 * Backend stand-in for the home tab: the satisfaction (NPS) surveys waiting for a user, the home
 * module list that shows the "smart touch" entry, the Weex control bundles of Weex-panel devices
 * (upgrade info and the zip download), the district tree of the city picker and the weather by city.
 */
public final class ModelsHome {
    /** Surveys by user id: id, mname, img_url, nps_link, is_wrote (0 until filled in in the mini program). */
    static final Map<String, List<Map<String, Object>>> NPS = new ConcurrentHashMap<>();
    /** Home modules (discovery/dynamic/module/list): HomeModelBean fields. */
    static final List<Map<String, Object>> HOME_MODULES = new CopyOnWriteArrayList<>();
    /** Weex bundles by dcode: version and zip bytes. */
    static final Map<String, Object[]> BUNDLES = new ConcurrentHashMap<>();

    /** Provinces and their cities (district/get: country > province > city). */
    static final String[][] DISTRICTS = {{"山东省", "济南市", "青岛市", "烟台市"}, {"广东省", "广州市", "深圳市"},
            {"浙江省", "杭州市", "宁波市"}, {"北京市", "北京城区"}, {"上海市", "上海城区"}, {"湖南省", "长沙市"}};
    /** Weather by city; other cities are sunny. */
    static final Map<String, String> WEATHER = new ConcurrentHashMap<>(Map.of("济南市", "多云", "青岛市", "雨", "北京城区", "霾", "杭州市", "阴"));

    /** The user's menus for a device type, network recipes saved and DIY recipes made (the "4" list of queryMyMenuList), by user id. */
    public static final Map<String, List<Map<String, Object>>> SAVED = new ConcurrentHashMap<>();
    /** The users who praised a recipe, by its id: its praise count. */
    public static final Map<String, java.util.Set<String>> PRAISED = new ConcurrentHashMap<>();
    /** Recipes users made (addDiyMenu), for their ids. */
    static final java.util.concurrent.atomic.AtomicInteger MADE = new java.util.concurrent.atomic.AtomicInteger();

    static void register() {
        // recipe management: type "4" is the device's saved recipes; the other types stay with the ovens' handler
        StubServer.Endpoint others = StubServer.ENDPOINTS.get("/rms/v2/app/userMenu?action=queryMyMenuList");
        StubServer.ENDPOINTS.put("/rms/v2/app/userMenu?action=queryMyMenuList", (s, uid, b, a) -> {
            com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
            if ("1".equals(str(d, "type"))) { // the recipes the user collected (/user/api/collect)
                List<Map<String, Object>> l = new ArrayList<>();
                for (Map<String, Object> f : s.favs(s.userById(uid)))
                    l.add(map("menu_id", f.get("id"), "mid", f.get("id"), "mname", f.get("name"), "img_url", f.get("image_url"), "type", "1", "mtype", "1", "subscribe", "0",
                            "content", "", "target_url", s.baseUrl() + "/stub/" + f.get("id") + ".html"));
                return map("menu_list", l);
            }
            if (!"4".equals(str(d, "type"))) return others == null ? null : others.handle(s, uid, b, a);
            List<Map<String, Object>> l = new ArrayList<>(SAVED.getOrDefault(uid, new ArrayList<>()));
            l.removeIf(m -> d.has("dcode") && !str(d, "dcode").equals(m.get("dcode")));
            return map("menu_list", l);
        });
        StubServer.Endpoint delete = (s, uid, b, p) -> { // ids joined by commas
            if (uid == null) return StubServer.err(StubServer.CODE_EXPIRED, "登录已过期,请重新登录");
            List<String> ids = java.util.Arrays.asList(str(b.getAsJsonObject("data"), "menu_code").split(","));
            SAVED.getOrDefault(uid, new ArrayList<>()).removeIf(m -> ids.contains(m.get("menu_id")));
            return "";
        };
        StubServer.ENDPOINTS.put("/ia/appapi/menu2?op_action=delUserMenu", delete);
        StubServer.ENDPOINTS.put("/ia/appapi/menu2?op_action=delUserDiyMenu", delete);
        // a recipe the user made on a device's finish page: one of the user's menus (the "4" list) for that device type (mtype 0: DIY)
        StubServer.ENDPOINTS.put("/rms/v2/app/userMenu?action=addDiyMenu", (s, uid, b, a) -> {
            String id = "diy" + MADE.incrementAndGet();
            SAVED.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>()).add(map("menu_id", id, "mid", id, "menu_code", id, "mname", str(b, "mname"),
                    "content", str(b, "content"), "img_url", str(b, "img_url"), "mtype", "0", "type", "0", "dcode", str(b, "dcode"), "subscribe", "0", "target_url", s.baseUrl() + "/stub/" + id + ".html",
                    "cdtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
            return "";
        });
        StubServer.ENDPOINTS.put("/rms/v1/app/user?action=delCollect", (s, uid, b, a) -> { // ids joined by commas
            List<String> ids = java.util.Arrays.asList(str(b, "contentId").split(","));
            s.favs(s.userById(uid)).removeIf(f -> ids.contains(f.get("id")));
            return "";
        });
        // 收藏 and 点赞 of a recipe's finish page (addflag "add" or "del"): a collect goes into or out of the user's
        // favourites (/user/api/collect's, which the collection lists read), a praise into or out of the recipe's count
        StubServer.ENDPOINTS.put("/ia/appapi/menu?op_action=addMenuCollect", (s, uid, b, p) -> {
            if (uid == null) return StubServer.err(StubServer.CODE_EXPIRED, "登录已过期,请重新登录");
            String id = str(b, "code");
            List<Map<String, Object>> favs = s.favs(s.userById(uid));
            favs.removeIf(f -> id.equals(f.get("id")));
            if ("add".equals(str(b, "addflag")))
                favs.add(map("id", id, "favorites_id", "fav-" + uid, "name", ModelsMe.recipeName(id, ""),
                        "image_url", s.baseUrl() + "/stub/" + id + ".png", "target_type", "1", "dcode", ModelsMe.recipeType(id), "type", 0));
            return "";
        });
        StubServer.ENDPOINTS.put("/ia/appapi/menu?op_action=addMenuPraise", (s, uid, b, p) -> {
            if (uid == null) return StubServer.err(StubServer.CODE_EXPIRED, "登录已过期,请重新登录");
            java.util.Set<String> by = PRAISED.computeIfAbsent(str(b, "code"), k -> ConcurrentHashMap.newKeySet());
            if ("add".equals(str(b, "addflag"))) by.add(uid);
            else by.remove(uid);
            return "";
        });
        StubServer.ENDPOINTS.put("/ia/appapi/menu?op_action=deleteMyRecentMenu", (s, uid, b, p) -> { // the recently cooked, ids joined by commas
            if (uid == null) return StubServer.err(StubServer.CODE_EXPIRED, "登录已过期,请重新登录");
            List<String> ids = java.util.Arrays.asList(str(b, "menuid").split(","));
            ModelsOvens.COOKED.getOrDefault(uid, new ArrayList<>()).removeIf(m -> ids.contains(m.get("menu_id")));
            return "";
        });
        StubServer.ENDPOINTS.put("/app/api/district/get", (s, uid, b, p) -> {
            List<Map<String, Object>> provinces = new ArrayList<>();
            for (int i = 0; i < DISTRICTS.length; i++) {
                List<Map<String, Object>> cities = new ArrayList<>();
                for (int j = 1; j < DISTRICTS[i].length; j++) cities.add(map("id", (i + 1) * 100 + j + "", "name", DISTRICTS[i][j]));
                provinces.add(map("id", (i + 1) * 100 + "", "name", DISTRICTS[i][0], "districts", cities));
            }
            return map("content", java.util.Collections.singletonList(map("id", "1", "name", "中国", "districts", provinces)));
        });
        StubServer.ENDPOINTS.put("/rms/admin/app/weather/get", (s, uid, b, p) -> map("id", "w-" + str(b, "city"),
                "temperature", "22", "weather", WEATHER.getOrDefault(str(b, "city"), "晴"), "weather_code", "0", "wind_direction", "东南风", "wind_power", "2"));
        StubServer.ENDPOINTS.put("/nps/info/check/count", (s, uid, b, p) ->
                String.valueOf(NPS.getOrDefault(uid, new ArrayList<>()).stream().filter(n -> Integer.valueOf(0).equals(n.get("is_wrote"))).count()));
        StubServer.ENDPOINTS.put("/nps/info/check/detail", (s, uid, b, p) -> NPS.getOrDefault(uid, new ArrayList<>()));
        StubServer.ENDPOINTS.put("/rms/supp/device/hw/fa/log/insert/batch", (s, uid, b, p) -> null); // NFC bind events: accepted
        StubServer.ENDPOINTS.put("/app/api/discovery/dynamic/module/list", (s, uid, b, p) -> HOME_MODULES);
        StubServer.ENDPOINTS.put("/device/api/userdev/upgrade/info", (s, uid, b, p) -> {
            String dcode = str(b, "dcode");
            Object[] bundle = BUNDLES.get(dcode);
            if (bundle == null) return null;
            String name = dcode + "_" + bundle[0];
            return map("dcode", dcode, "file_name", name, "file_md5", StubServer.md5((byte[]) bundle[1]), "type", "1",
                    "download_url", s.baseUrl() + "/weex/bundle/" + name + ".zip", "dev_type", dcode,
                    "version_number", bundle[0], "version", bundle[0]);
        });
        StubServer.ENDPOINTS.put("/weex/bundle/*", (s, uid, b, p) -> {
            String name = p.substring(p.lastIndexOf('/') + 1).replace(".zip", "");
            Object[] bundle = BUNDLES.get(name.substring(0, name.indexOf('_')));
            return bundle == null || !name.endsWith("_" + bundle[0]) ? StubServer.err(404, "no bundle " + name) : bundle[1];
        });
    }

    /** A survey for the user with this mobile, not yet filled in. */
    public static void addNps(StubServer server, String mobile, String id, String mname, String link) {
        NPS.computeIfAbsent(server.user(mobile).id, k -> new CopyOnWriteArrayList<>())
                .add(map("id", id, "mname", mname, "img_url", "", "nps_link", link, "is_wrote", 0));
    }

    /** A network recipe the user with this mobile saved for a device type (its code and param1 as the device takes them, and its drink type if given: 2 a cold drink). */
    public static void saveUserMenu(StubServer server, String mobile, String dcode, String menuId, String menuCode, String name, String param1, String... drinktype) {
        List<Map<String, Object>> params = new ArrayList<>(List.of(map("p_field", "param1", "p_name", "参数", "p_value", param1)));
        for (String t : drinktype) params.add(map("p_field", "drinktype", "p_name", "饮品类型", "p_value", t));
        SAVED.computeIfAbsent(server.user(mobile).id, k -> new CopyOnWriteArrayList<>()).add(map("menu_id", menuId, "mid", menuId,
                "menu_code", menuCode, "mname", name, "mtype", "1", "type", "4", "dcode", dcode, "subscribe", "0", "img_url", "",
                "content", "", "target_url", server.baseUrl() + "/stub/" + menuId + ".html", "cdtime", StubServer.now(), // when it was saved
                "params", params));
    }

    /** A home module entry (linked_type as HomeModelBean reads it). */
    public static void addHomeModule(String id, String name, int linkedType) {
        HOME_MODULES.add(map("id", id, "name", name, "linked_type", linkedType, "linked_id", "", "icon_url", "", "page", "", "appid", "", "remark", ""));
    }

    /** Publishes a Weex control bundle (a zip holding index.js) for a product type. */
    public static void putWeexBundle(String dcode, String version, byte[] zip) {
        BUNDLES.put(dcode, new Object[]{version, zip});
    }

    private ModelsHome() {
    }
}
