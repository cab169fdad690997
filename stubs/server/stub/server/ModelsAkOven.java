// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stub.server.StubServer.map;
import static stub.server.StubServer.str;

/**
 * The AK oven / cooking-robot partner API (kitchen.a.ak_oven, issue 13) under
 * /api/third_party/partner/v1 (Api.HOST): POST /users/login {mobile, machine_id} gives a token, which
 * the other calls send as "Authorization: Bearer &lt;token&gt;" (unknown or missing: code 1004
 * "用户不存在", what makes the app log in again); POST /ovens/activate, GET /hot_search,
 * GET /search?q=&amp;page=&amp;type= (tabs recipe/chef/article, 10 a page), GET /recipes/{id}/download (the
 * steps: resources, voice_only and the program bin the app sends to the oven), POST /recipes/{id}/cooked,
 * POST /cooking-log. Answers use the AK envelope {"code","message","data"}. A small recipe catalogue
 * is kept in code; activations, cooked marks and cooking logs are kept in memory.
 */
public final class ModelsAkOven {
    static final String BASE = "/api/third_party/partner/v1";
    public static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    public static final Map<String, Map<String, Object>> OVENS = new ConcurrentHashMap<>();
    public static final List<Map<String, Object>> COOKING_LOGS = new CopyOnWriteArrayList<>();
    public static final List<Integer> COOKED = new CopyOnWriteArrayList<>();

    private ModelsAkOven() {
    }

    public static void register() {
        StubServer.ENDPOINTS.put(BASE + "/*", ModelsAkOven::handle);
    }

    private static final String[][] CHEFS = {{"1", "王师傅", "中餐主厨"}, {"2", "李师傅", "烘焙达人"}};

    /** id, title, chef, has_bin, step texts (with {number} and [ingredient] marks), with media. */
    private static final Object[][] RECIPES = {
            {101, "香煎鸡胸肉", 0, true, new String[]{"锅中倒入{10}克食用油，放入[鸡胸肉]", "中火煎{3}分钟后翻面", "撒入[黑胡椒]，再煎{2}分钟出锅"}, true},
            {102, "番茄炒蛋", 0, true, new String[]{"打入{3}个[鸡蛋]搅匀，倒入锅中", "炒至凝固后盛出，放入[番茄]翻炒{2}分钟", "倒回鸡蛋，加{2}克盐翻匀出锅"}, false},
            {103, "红烧肉", 0, true, new String[]{"[五花肉]切块焯水", "锅中加{20}克冰糖炒出糖色，放入五花肉", "加水没过肉，小火炖{40}分钟收汁"}, false},
            {104, "蜂蜜烤鸡翅", 1, false, new String[]{"[鸡翅]用蜂蜜腌制{30}分钟", "{200}度烤{20}分钟"}, false},
    };
    private static final String[] HOT_WORDS = {"鸡胸肉", "番茄炒蛋", "红烧肉", "烤鸡翅"};

    static Object handle(StubServer server, String userId, JsonObject body, String path) {
        HttpExchange ex = StubServer.EXCHANGE.get();
        String p = path.substring(BASE.length());
        if (p.equals("/users/login")) {
            if (str(body, "mobile").isEmpty()) return env(1004, "用户不存在", null);
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.add(token);
            return env(0, "ok", map("token", token));
        }
        String auth = ex == null ? null : ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !TOKENS.contains(auth.substring(7)))
            return env(1004, "用户不存在", null);
        Map<String, String> query = query(ex);
        if (p.equals("/ovens/activate")) {
            String sn = str(body, "serial_number");
            if (sn.isEmpty()) return env(422, "序列号不能为空", null);
            Map<String, Object> oven = map("serial_number", sn, "hardware_version", str(body, "hardware_version"),
                    "software_version", str(body, "software_version"), "activated_at", StubServer.now());
            OVENS.put(sn, oven);
            return env(0, "ok", oven);
        }
        if (p.equals("/hot_search")) return env(0, "ok", map("hot_words", Arrays.asList(HOT_WORDS)));
        if (p.equals("/search")) return search(query.getOrDefault("q", ""), StubServer.parseInt(query.get("page"), 1), query.get("type"));
        if (p.equals("/cooking-log")) {
            COOKING_LOGS.add(map("oven_no", str(body, "oven_no"), "content", str(body, "content"),
                    "recipe_id", str(body, "recipe_id"), "finished", body.has("finished") && body.get("finished").getAsBoolean()));
            return env(0, "ok", null);
        }
        if (p.matches("/recipes/\\d+/(download|cooked)")) {
            int id = Integer.parseInt(p.split("/")[2]);
            Object[] r = recipe(id);
            if (r == null) return env(404, "菜谱不存在", null);
            if (p.endsWith("/cooked")) {
                COOKED.add(id);
                return env(0, "ok", null);
            }
            return env(0, "ok", steps(r));
        }
        return env(404, "not found: " + p, null);
    }

    private static Object search(String q, int page, String type) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Object[] r : RECIPES) {
            String[] chef = CHEFS[(Integer) r[2]];
            if (((String) r[1]).contains(q) || chef[1].contains(q))
                all.add(map("type", "recipe", "content", map("id", r[0], "title", r[1], "image_url", image((Integer) r[0]),
                        "short_description", ((String[]) r[4])[0], "has_bin", r[3], "chef", chef(chef))));
        }
        for (String[] chef : CHEFS)
            if (chef[1].contains(q)) all.add(map("type", "chef", "content", map("id", Integer.parseInt(chef[0]),
                    "name", chef[1], "title", chef[2], "avatar_url", "https://cdn.oven-app.example/chef/" + chef[0] + ".png")));
        for (Object[] r : RECIPES)
            if (((String) r[1]).contains(q)) all.add(map("type", "article", "content", map("id", 900 + (Integer) r[0],
                    "title", r[1] + "的小窍门", "cover_url", image((Integer) r[0]), "chef", chef(CHEFS[(Integer) r[2]]))));
        Map<String, String> names = new LinkedHashMap<>();
        names.put("recipe", "菜谱");
        names.put("chef", "厨师");
        names.put("article", "文章");
        List<Map<String, Object>> tabs = new ArrayList<>();
        for (Map.Entry<String, String> t : names.entrySet()) {
            long n = all.stream().filter(d -> t.getKey().equals(d.get("type"))).count();
            if (n > 0) tabs.add(map("type", t.getKey(), "name", t.getValue(), "count", n));
        }
        if (type != null) all.removeIf(d -> !type.equals(d.get("type")));
        int last = Math.max(1, (all.size() + 9) / 10);
        List<Map<String, Object>> data = all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
        return env(0, "ok", map("tabs", tabs, "data", new ArrayList<>(data), "current_page", page, "last_page", last, "totle", all.size()));
    }

    /** StepModel: the step resources (prompt ids 1..n), voice-only prompts and the oven program. */
    private static Map<String, Object> steps(Object[] r) {
        int id = (Integer) r[0];
        String[] texts = (String[]) r[4];
        boolean media = (Boolean) r[5];
        String m = "https://cdn.oven-app.example/recipe/" + id + "/";
        List<Map<String, Object>> resources = new ArrayList<>();
        StringBuilder bin = new StringBuilder("45,193");
        for (int i = 1; i <= texts.length; i++) {
            resources.add(map("id", i, "text", texts[i - 1], "image", media ? m + "step" + i + ".jpg" : "",
                    "video", media ? m + "step" + i + ".mp4" : null, "voice", media ? m + "step" + i + ".mp3" : null));
            // per step: prompt id, then a 60 s timer, then wait for the next-step key
            bin.append(",130,").append(i).append(",131,0,40,60,41,0,18,201");
        }
        bin.append(",0,0");
        List<Map<String, Object>> voiceOnly = new ArrayList<>();
        if (media) voiceOnly.add(map("id", texts.length + 1, "voice", m + "finish.mp3"));
        return map("id", id, "name", r[1], "img", image(id), "has_bin", r[3], "bin", bin.toString(),
                "resources", resources, "voice_only", voiceOnly);
    }

    private static Object[] recipe(int id) {
        for (Object[] r : RECIPES) if ((Integer) r[0] == id) return r;
        return null;
    }

    private static Map<String, Object> chef(String[] chef) {
        return map("id", Integer.parseInt(chef[0]), "name", chef[1], "title", chef[2], "avatar_url", "https://cdn.oven-app.example/chef/" + chef[0] + ".png");
    }

    private static String image(int id) {
        return "https://cdn.oven-app.example/recipe/" + id + "/cover.jpg";
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex == null ? null : ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            try {
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException ignored) {
            }
        }
        return q;
    }

    private static StubServer.Reply env(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return new StubServer.Reply(m);
    }
}
