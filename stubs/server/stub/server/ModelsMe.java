package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stub.server.StubServer.map;
import static stub.server.StubServer.str;

/**
 * Backend stand-in for the Discover / Me part: recipe search and its history, the user survey, the micro-shop
 * WeChat binding, recipe share preparation, consent withdrawal, health evaluation records, the product-code
 * lookup of the scan page, uploaded avatars and the feedback photos' OSS bucket; popular recipes, the recipes of
 * a tag and the share card of an H5 page.
 */
public final class ModelsMe {
    /** A small recipe catalogue: id, name, dcode (product type it cooks on), its tags ("|" between them). */
    static final String[][] RECIPES = {
            {"r1001", "五谷豆浆", "8", "早餐|豆浆"}, {"r1002", "红枣米糊", "8", "早餐|米糊"}, {"r1003", "玉米汁", "12289", "果汁"},
            {"r1004", "香煎鸡翅", "15360", "烘焙"}, {"r1005", "杂粮粥", "11264", "早餐|粥"}, {"r1006", "黑豆豆浆", "4", "豆浆"}};
    /** Health evaluations a user finished (their ids by record name), as the Flutter pages, which are not here, would report them. */
    static final Map<String, Map<String, String>> EVALUATED = new ConcurrentHashMap<>();
    static final Map<String, List<String>> HISTORY = new ConcurrentHashMap<>();
    static final Map<String, String> UNION_IDS = new ConcurrentHashMap<>();
    static final String BUCKET = "feedback-oss";

    /** The STS answer for uploads to a bucket of this server, keys under firstkey (the feedback bucket: the user's id). */
    static Map<String, Object> sts(StubServer s, String bucket, String firstkey, String ossHost) {
        return map("access_key_id", "STS.stub", "access_key_secret", "stub-secret", "bucket", bucket, "endpoint", s.baseUrl(),
                "firstkey", firstkey, "oss_host", ossHost, "security_token", "stub-token");
    }

    /** The catalogue's name of recipe id (this one's, else the network recipes' and device pages' of queryMenuInfo), or otherwise. */
    static String recipeName(String id, String otherwise) {
        for (String[] r : RECIPES) if (r[0].equals(id)) return r[1];
        String[] r = ModelsSoymilk.RECIPES.get(id);
        return r == null ? otherwise : r[0];
    }

    /** The catalogue's product type of recipe id (this one's, else the first model of the network recipes'), 0 for one it lacks. */
    static int recipeType(String id) {
        for (String[] r : RECIPES) if (r[0].equals(id)) return Integer.parseInt(r[2]);
        String[] r = ModelsSoymilk.RECIPES.get(id);
        return r == null ? 0 : Integer.parseInt(r[1]);
    }

    /** The name of the model with this product code in data.json, empty for one it lacks. */
    private static String modelName(StubServer s, String productType) {
        com.google.gson.JsonObject m = s.model(productType);
        return m == null ? "" : str(m, "mname");
    }

    static void register() {
        StubServer.ENDPOINTS.put("/menu/icook/query/keyword/history", (s, uid, b, p) -> {
            List<Map<String, Object>> hot = new ArrayList<>();
            String[] words = {"豆浆", "米糊", "果汁", "鸡翅"};
            for (int i = 0; i < words.length; i++)
                hot.add(map("keyword", words[i], "is_recommend", i == 0 ? "1" : "0", "sort", String.valueOf(i)));
            List<Map<String, Object>> his = new ArrayList<>();
            for (String w : HISTORY.getOrDefault(uid, new ArrayList<>())) his.add(map("mname", w, "keyword", w));
            return map("list", hot, "hisSeach", his);
        });
        StubServer.ENDPOINTS.put("/menu/icook/query/keyword/search", (s, uid, b, p) -> {
            String keyword = str(b, "keyword"), dcode = str(b, "dcode");
            List<String> his = HISTORY.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<>());
            his.remove(keyword);
            his.add(0, keyword);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] r : RECIPES)
                if (r[1].contains(keyword) && (dcode.isEmpty() || dcode.equals(r[2])))
                    list.add(map("id", r[0], "name", r[1], "imgurl", "", "dcode", r[2]));
            return map("count", list.size(), "list", list);
        });
        StubServer.ENDPOINTS.put("/app/thirdparty/survey/findlast", (s, uid, b, p) -> map("id", "sv1",
                "position_id", str(b, "position_code"), "title", "爱下厨用户调研", "survey_url", s.baseUrl() + "/stub/survey.html"));
        StubServer.ENDPOINTS.put("/user/api/microshop/info/get", (s, uid, b, p) -> UNION_IDS.containsKey(uid)
                ? map("unionid", UNION_IDS.get(uid), "openid", "o-" + uid, "nikename", "", "mobilenum", "", "uimgurl", "", "gender", 0) : null);
        StubServer.ENDPOINTS.put("/user/api/weixin/insert", (s, uid, b, p) -> {
            UNION_IDS.put(uid, str(b, "unionid"));
            return map("user_id", uid);
        });
        StubServer.ENDPOINTS.put("/user/api/share/prepare", (s, uid, b, p) -> {
            String id = str(b, "subject_id");
            String name = recipeName(id, "食谱");
            return map("id", id, "name", name, "introduction", "来自爱下厨的食谱：" + name, "image_url", s.baseUrl() + "/stub/" + id + ".png",
                    "dcode", 0, "mid", id, "create_user", uid, "type", 0, "status", 1, "sort", 0, "deleted", 0);
        });
        StubServer.ENDPOINTS.put("/user/privacy/withdraw", (s, uid, b, p) -> null);
        StubServer.ENDPOINTS.put("/app/api/healthai/evaluation/get/record", (s, uid, b, p) -> {
            Map<String, String> done = EVALUATED.getOrDefault(uid, new ConcurrentHashMap<>());
            return java.util.Arrays.asList(map("id", "h0", "name", "健康程度测评", "evaluation_id", done.getOrDefault("健康程度测评", "")),
                    map("id", "h1", "name", "健康饮食计划", "recipes_id", done.getOrDefault("健康饮食计划", "")),
                    map("id", "h2", "name", "抑郁情绪测评", "report_id", done.getOrDefault("抑郁情绪测评", "")));
        });
        // popular recipes of the search page: those whose names hold words that users searched, the most searchers first
        StubServer.ENDPOINTS.put("/app/api/popular/query", (s, uid, b, p) -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] r : RECIPES) {
                long n = HISTORY.values().stream().filter(h -> h.stream().anyMatch(w -> !w.isEmpty() && r[1].contains(w))).count();
                if (n > 0) list.add(map("menuid", r[0], "mname", r[1], "keyword", r[1], "is_recommend", "0", "sort", String.valueOf(n)));
            }
            list.sort((x, y) -> Integer.parseInt((String) y.get("sort")) - Integer.parseInt((String) x.get("sort")));
            return list;
        });
        // the recipes of a tag (CategoryFragment), a page of them; models: the name of the model it cooks on (data.json), as the row shows it
        StubServer.ENDPOINTS.put("/rms/v2/app/menu?action=getByTagMenuList", (s, uid, b, p) -> {
            com.google.gson.JsonObject page = b.has("page") ? b.getAsJsonObject("page") : new com.google.gson.JsonObject();
            int start = StubServer.parseInt(str(page, "start"), 0), limit = StubServer.parseInt(str(page, "limit"), 50);
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] r : RECIPES)
                if (java.util.Arrays.asList(r[3].split("\\|")).contains(str(b, "tag_name")))
                    list.add(map("id", r[0], "mname", r[1], "content", r[1], "img_url", "", "target_url", s.baseUrl() + "/stub/" + r[0] + ".html",
                            "video_url", "", "tags", r[3], "models", modelName(s, r[2])));
            return map("menu_list", list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size())));
        });
        // the share card of an H5 article or recipe page (WebBarForVueActivity), by its id
        StubServer.ENDPOINTS.put("/app/api/html/query/simple/info", (s, uid, b, p) -> {
            for (String[] r : RECIPES)
                if (r[0].equals(str(b, "id")))
                    return map("id", r[0], "title", r[1], "description", "来自爱下厨的食谱：" + r[1], "target_url", s.baseUrl() + "/stub/" + r[0] + ".html",
                            "image_url", s.baseUrl() + "/stub/" + r[0] + ".png");
            return null;
        });
        StubServer.ENDPOINTS.put("/common/api/file/upload", (s, uid, b, p) -> { // the avatar: kept, its address answered
            String name = uid + "-" + s.uploads.size() + ".jpg";
            Map<String, byte[]> parts = StubServer.multipart(StubServer.EXCHANGE.get());
            parts.remove("module");
            s.uploads.put(name, parts.values().iterator().next());
            return java.util.Collections.singletonList(s.baseUrl() + "/upload/" + name);
        });
        // the OSS SDK addresses a bucket at an IP endpoint by path: PUT /bucket/key keeps the object, GET answers it
        StubServer.ENDPOINTS.put("/" + BUCKET + "/*", (s, uid, b, p) -> {
            com.sun.net.httpserver.HttpExchange ex = StubServer.EXCHANGE.get();
            String key = java.net.URLDecoder.decode(p, "UTF-8");
            if (!"PUT".equals(ex.getRequestMethod())) return s.uploads.getOrDefault(key, new byte[0]);
            s.uploads.put(key, StubServer.BODY.get());
            return new byte[0];
        });
        StubServer.ENDPOINTS.put("/device/api/devinfo/productcode", (s, uid, b, p) -> map("materiel_code", "M-" + str(b, "pts")));
    }

    /** The user with this mobile finished a health evaluation (record name, e.g. 健康程度测评) that got this id. */
    public static void evaluated(StubServer server, String mobile, String name, String id) {
        EVALUATED.computeIfAbsent(server.user(mobile).id, k -> new ConcurrentHashMap<>()).put(name, id);
    }

    private ModelsMe() {
    }
}
