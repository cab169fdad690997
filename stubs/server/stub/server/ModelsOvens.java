// Stand-in for the app's backend: device models of the two ovens, the stir-fry machine and the air fryer.
package stub.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.server.ModelsCookers.cmd;
import static stub.server.ModelsCookers.fault;
import static stub.server.ModelsCookers.frame;
import static stub.server.ModelsCookers.i;
import static stub.server.ModelsCookers.u;

/**
 * Status frames as each model's own resolver reads them: toaster_38i95.javabean.CmdResolveUtils
 * (JYK-32I61 oven, 15360/15362), ssm.Toaster35I6DeviceCMDResolve (KX-35I6 oven, 15361/15363),
 * cookingmachine.utils.CmdResolveUtils (J7 stir-fry machine, 16385) and airburst.utils.CmdResolveUtils
 * (KL-50G1 air fryer, 17409). A start command answers with its reply; every status query (00b2)
 * answers with the state and moves the run on (reservation and preheat, a minute a query as on the rice cookers,
 * cooking with the time going down, done), so a page that polls sees the run go by. Held states wait for the user's command
 * (preheat kept until "enter cooking", paused until "continue"). A test sets state "fault" to the
 * model's error code to get the fault frame, and "tick" for the minutes (seconds on the stir-fry
 * machine) one query takes off the cooking time. Frames the device sends on its own (the stir-fry
 * machine's 9000 "menu saved") come from the static builders here, for StubServer.publishStatus.
 */
public final class ModelsOvens {
    private ModelsOvens() {
    }

    public static void register() {
        DeviceModel.register("15360", (c, s) -> oven38i95(c, s, 0x3c00));
        DeviceModel.register("15362", (c, s) -> oven38i95(c, s, 0x3c00));
        DeviceModel.register("15361", (c, s) -> oven35i6(c, s, 0x3c01));
        DeviceModel.register("15363", (c, s) -> oven35i6(c, s, 0x3c01));
        DeviceModel.register("16385", ModelsOvens::stirFry);
        DeviceModel.register("17409", ModelsOvens::airFryer);
        // the cloud menus a stir-fry machine holds (getCloudMenu by its sn, sent as mdcode): the one written
        // last into it (00b3: code 14-17, GB2312 name 18-31)
        StubServer.ENDPOINTS.put("/rms/v1/app/menu?action=getCloudMenu", (srv, uid, b, a) -> {
            com.google.gson.JsonObject d = b.has("dev_data") ? b.getAsJsonObject("dev_data") : b;
            StubServer.Device dev = srv.device(d.has("mdcode") ? d.get("mdcode").getAsString() : "");
            if (dev == null) return StubServer.err(4022, "设备不存在");
            if (dev.state.get("cloudMenus") != null) return dev.state.get("cloudMenus"); // a blender's (ModelsBlendersWater 00e7)
            java.util.List<Object> l = new java.util.ArrayList<>();
            if (dev.state.get("cloudMenu") instanceof String) {
                byte[] c = StubServer.unhex((String) dev.state.get("cloudMenu"));
                l.add(StubServer.map("id", "cm" + get4(c, 14), "code", String.valueOf(get4(c, 14)),
                        "name", new String(c, 18, 14, java.nio.charset.Charset.forName("GB2312")).trim()));
            }
            return l;
        });
        // "my recipes" of the recipe / my tabs: the menus a page reported as cooked come back as type 3 (lately),
        // named and linked from the catalogue, for the type of the device it was cooked on (devid)
        StubServer.ENDPOINTS.put("/rms/v1/app/userMenu?action=getMenuByUser", (srv, uid, b, a) -> {
            com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
            if (!d.has("dcode") || d.get("dcode").isJsonNull()) return "";
            String id = d.get("dcode").getAsString();
            StubServer.Device dev = srv.device(StubServer.str(b, "devid"));
            List<Map<String, Object>> l = COOKED.computeIfAbsent(uid, k -> new java.util.concurrent.CopyOnWriteArrayList<>());
            l.removeIf(m -> id.equals(m.get("menu_id")));
            String name = ModelsMe.recipeName(id, "");
            l.add(0, StubServer.map("menu_id", id, "mid", id, "type", "3", "mtype", b.has("mtype") ? b.get("mtype").getAsString() : "0",
                    "mname", name, "target_url", name.isEmpty() ? "" : srv.baseUrl() + "/stub/" + id + ".html",
                    "dcode", dev == null ? "" : dev.productType, "cdtime", StubServer.now())); // when it was cooked
            return "";
        });
        StubServer.ENDPOINTS.put("/rms/v2/app/menu?action=getBigTagByDcode", (srv, uid, b, a) -> recipeTab(srv, b));
        StubServer.ENDPOINTS.put("/rms/v2/app/userMenu?action=queryMyMenuList", (srv, uid, b, a) -> {
            com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
            List<Map<String, Object>> l = new ArrayList<>(COOKED.getOrDefault(uid, new ArrayList<>()));
            l.removeIf(m -> d.has("dcode") && !StubServer.str(d, "dcode").equals(m.get("dcode")));
            return StubServer.map("menu_list", l);
        });
        // the recipe detail (queryMenuInfo) of each catalogue recipe: its code and param1 for the models it cooks on
        Map<String, List<String>> details = new java.util.TreeMap<>();
        for (Map.Entry<String, String[][]> e : new java.util.TreeMap<>(MENUS).entrySet())
            for (String[] r : e.getValue())
                details.computeIfAbsent(r[0], k -> new ArrayList<>(List.of(r[2]))).addAll(List.of(e.getKey(), r[1], r[4]));
        details.forEach((id, d) -> ModelsSoymilk.RECIPES.put(id, d.toArray(new String[0])));
    }

    /**
     * The recipe tabs' catalogues by product type, one per model: id, menu code, name, tag ids ("," between them: a
     * stir-fry recipe is filed under a tag of each of its two tabs) and param1 as the page's own start command takes
     * it (the ovens' recipe dialog; the stir-fry machine's after "cc..00b0000c", which its cloud-menu write also
     * sends from the 6th byte on; the air fryer's after "cc..00b3001f"), then more fields of the row.
     */
    static final String[][] OVEN = {
            {"38i95_14", "14", "酸奶发酵", "t1", "0000000e262600000008", "is_new", "1"},
            {"38i95_21", "21", "戚风蛋糕", "t2", "00000015a0a032dc05003200010078010100000000000000000001", "cook_count", "12"}};
    static final String[][] STIR_FRY = {
            {"c3001", "3001", "小炒肉", "f1,p1", stirFry(3001, 1, 240)}, {"c3002", "3002", "宫保鸡丁", "f2,p1", stirFry(3002, 1, 300)},
            {"c3003", "3003", "红烧牛腩", "f3,p2", stirFry(3003, 2, 2400)}, {"c3004", "3004", "手撕包菜", "f4,p1", stirFry(3004, 1, 180)},
            {"c3005", "3005", "油焖大虾", "f5,p3", stirFry(3005, 3, 900)}, {"c3006", "3006", "麻婆豆腐", "f6,p2", stirFry(3006, 2, 600)},
            {"c3007", "3007", "腌笃鲜", "f0,p4", stirFry(3007, 4, 3600)}};
    static final String[][] AIR_FRYER = {
            {"a4001", "4001", "香酥薯条", "a0", airFryer(4001, 200, 15, 1)}, {"a4002", "4002", "奥尔良烤翅", "a1", airFryer(4002, 200, 20, 0)},
            {"a4003", "4003", "烤红薯", "a2", airFryer(4003, 200, 40, 0)}, {"a4004", "4004", "香酥鸡米花", "a3", airFryer(4004, 180, 12, 1)},
            {"a4005", "4005", "葡式蛋挞", "a4", airFryer(4005, 200, 18, 0)}, {"a4006", "4006", "烤馒头片", "a5", airFryer(4006, 180, 8, 0)}};
    static final Map<String, String[][]> MENUS = Map.of("15360", OVEN, "15362", OVEN, "16385", STIR_FRY, "17409", AIR_FRYER);
    /** Each recipe tab's tags (id, name), by product type and, on the stir-fry machine, the tab (食材, 工艺). */
    static final Map<String, String[][]> TAGS = Map.of(
            "15360", new String[][]{{"t1", "常用"}, {"t2", "蛋糕"}}, "15362", new String[][]{{"t1", "常用"}, {"t2", "蛋糕"}},
            "16385 食材", new String[][]{{"f0", "特色菜"}, {"f1", "肉类"}, {"f2", "禽类"}, {"f3", "牛羊肉"}, {"f4", "蔬菜"}, {"f5", "海鲜"}, {"f6", "豆制品"}},
            "16385 工艺", new String[][]{{"p1", "爆炒"}, {"p2", "红烧"}, {"p3", "焖炖"}, {"p4", "煲汤"}},
            "17409", new String[][]{{"a0", "常用"}, {"a1", "肉类"}, {"a2", "果蔬"}, {"a3", "小食"}, {"a4", "西点"}, {"a5", "主食"}});

    /** Stir-fry start parameters: flag, menu code, mode (01 爆炒 ... 04 煲汤), 4 bytes, seconds. */
    static String stirFry(int code, int mode, int seconds) {
        return String.format("00%08x%02x00000000%04x", code, mode, seconds);
    }

    /** Air-fryer start parameters (as airFryerParams lays them out): code, temperature 80-200, minutes 1-90, no booking or preheat, stir. */
    static String airFryer(int code, int temp, int minutes, int stir) {
        return String.format("%08x%02x50c805%04x0001005a01000000000000000000%02x000000000000", code, temp, minutes, stir);
    }

    /**
     * A recipe tab (getBigTagByDcode) of the ovens, the stir-fry machine (one per tag_name) and the air fryer: its
     * tags and the recipes filed under them. The oven's code 14 (fermentation) is started from a dialog; the other
     * recipes open their page.
     */
    static Object recipeTab(StubServer srv, com.google.gson.JsonObject b) {
        String dcode = StubServer.str(b, "dcode"), tab = StubServer.str(b, "tag_name");
        String[][] tags = TAGS.get(tab.isEmpty() ? dcode : dcode + " " + tab);
        if (tags == null) return null;
        List<Map<String, Object>> menus = new ArrayList<>(), tagList = new ArrayList<>();
        for (String[] t : tags) tagList.add(StubServer.map("tag_id", t[0], "tag_name", t[1], "tagname", t[1]));
        int fresh = 0;
        for (String[] r : MENUS.get(dcode)) {
            if (java.util.Arrays.stream(tags).noneMatch(t -> java.util.Arrays.asList(r[3].split(",")).contains(t[0]))) continue;
            Map<String, Object> m = StubServer.map("menu_id", r[0], "menu_code", r[1], "mname", r[2], "tag_id", r[3], "is_new", "0",
                    "param", r[4], "target_url", srv.baseUrl() + "/stub/" + r[0] + ".html");
            for (int i = 5; i < r.length; i += 2) m.put(r[i], r[i + 1]);
            if ("1".equals(m.get("is_new"))) fresh++;
            menus.add(m);
        }
        return StubServer.map("menucount", menus.size(), "newcount", fresh, "menu_list", menus, "tag_list", tagList);
    }

    static final Map<String, List<Map<String, Object>>> COOKED = new java.util.concurrent.ConcurrentHashMap<>();

    static int tick(Map<String, Object> s, int dflt) {
        return s.containsKey("tick") ? Math.max(1, i(s, "tick")) : dflt;
    }

    /** A booking's delay before the start ("wait") or a preheat ("heat") counts down a minute a status query; true when it is over. */
    static boolean wait(Map<String, Object> s, String key) {
        s.put(key, i(s, key) - 1);
        return i(s, key) <= 0;
    }

    static byte[] ack(int product, int cmd) {
        return frame(product, cmd, 2);
    }

    static void put2(byte[] f, int at, int v) {
        f[at] = (byte) (v >> 8);
        f[at + 1] = (byte) v;
    }

    static void put4(byte[] f, int at, int v) {
        put2(f, at, v >> 16);
        put2(f, at + 2, v);
    }

    static int get2(byte[] c, int at) {
        return (u(c, at) << 8) | u(c, at + 1);
    }

    static int get4(byte[] c, int at) {
        return (get2(c, at) << 16) | get2(c, at + 2);
    }

    // ---------------------------------------------------------------- KL-50G1 air fryer (0x4401)
    // st: 0 standby, 4 reservation, 5 preheat, 6 preheat held, 7 cooking, 8 done

    static byte[] airFryer(byte[] c, Map<String, Object> s) {
        int p = 0x4401;
        switch (cmd(c)) {
            case 0x00b3: // start: menu 14-17, temp 18, time 22-23, reservation 29/31-33, preheat 30/34-37, stir 38
                s.put("menu", get4(c, 14));
                s.put("temp", u(c, 18));
                s.put("time", Math.max(1, get2(c, 22)));
                s.put("subscribe", u(c, 31) != 0 ? get2(c, 32) : 0);
                s.put("preheat", u(c, 30) != 0 || u(c, 34) != 0 ? Math.max(1, get2(c, 35)) : 0);
                s.put("keep", u(c, 37));
                s.put("stir", u(c, 38));
                s.put("st", i(s, "subscribe") > 0 ? 4 : i(s, "preheat") > 0 ? 5 : 7);
                s.put("wait", i(s, "subscribe"));
                s.put("heat", i(s, "preheat"));
                return ack(p, 0x00b3);
            case 0x00b1: // cancel, or leave the done page
                s.put("st", 0);
                return ack(p, 0x00b1);
            case 0x1000: { // stir on/off; the page flips its switch on the 0000 reply
                s.put("stir", u(c, 14));
                return ack(p, 0x1000);
            }
            case 0x1002: // new parameters while cooking: menu 14-17, temp 18, time 19-20, stir 21
                s.put("temp", u(c, 18));
                s.put("time", Math.max(1, get2(c, 19)));
                s.put("stir", u(c, 21));
                return ack(p, 0x1002);
            case 0x1003: { // "create": the finish page saves the last run as a DIY menu
                byte[] r = frame(p, 0x1003, 27);
                airFryerParams(r, 16, s);
                return r;
            }
            case 0x1004: // enter cooking / skip preheat
                if (i(s, "st") == 5 || i(s, "st") == 6) s.put("st", 7);
                return ack(p, 0x1004);
            case 0x1005: // keep preheat (1) or go straight on to cooking (0)
                s.put("keep", u(c, 14));
                return ack(p, 0x1005);
            case 0x00b2:
            default: {
                byte[] r = airFryerStatus(p, s);
                int st = i(s, "st");
                if (st == 4 && wait(s, "wait")) s.put("st", i(s, "preheat") > 0 ? 5 : 7);
                else if (st == 5 && wait(s, "heat")) s.put("st", i(s, "keep") != 0 ? 6 : 7);
                else if (st == 7) {
                    int left = Math.max(0, i(s, "time") - tick(s, 10));
                    s.put("time", left);
                    if (left == 0) s.put("st", 8);
                }
                return r;
            }
        }
    }

    /**
     * menu code, temperature and its range, time and its range, reservation, preheat, stir from at. While booked, the
     * time is the minutes to the booked finish, less the running minute that the work page adds to it; while preheating,
     * the preheat time is its minutes left, less that minute too.
     */
    static void airFryerParams(byte[] r, int at, Map<String, Object> s) {
        put4(r, at, s.containsKey("menu") ? i(s, "menu") : 8);
        r[at + 4] = (byte) (s.containsKey("temp") ? i(s, "temp") : 200);
        r[at + 5] = 80;
        r[at + 6] = (byte) 200;
        r[at + 7] = 5;
        put2(r, at + 8, s.containsKey("time") ? i(s, "time") + (i(s, "st") == 4 ? i(s, "wait") - 1 : 0) : 20);
        put2(r, at + 10, 1);
        put2(r, at + 12, 60);
        r[at + 14] = 1;
        r[at + 15] = (byte) (i(s, "subscribe") > 0 ? 1 : 0);
        r[at + 16] = (byte) (i(s, "preheat") > 0 ? 1 : 0);
        r[at + 17] = r[at + 15];
        put2(r, at + 18, i(s, "subscribe"));
        r[at + 20] = r[at + 16];
        put2(r, at + 21, i(s, "st") == 5 ? i(s, "heat") - 1 : i(s, "preheat"));
        r[at + 23] = (byte) i(s, "keep");
        r[at + 24] = (byte) i(s, "stir");
    }

    static byte[] airFryerStatus(int p, Map<String, Object> s) {
        byte[] r = frame(p, 0x00b2, 38);
        r[16] = (byte) i(s, "st");
        airFryerParams(r, 17, s);
        r[48] = 30; // preheat held for up to 30 minutes
        put2(r, 49, fault(s)); // 0001/0002: sensor open circuit
        r[51] = 0;
        return r;
    }

    // ---------------------------------------------------------------- J7 stir-fry machine (0x4001)
    // ws: 00 idle, 01 cooking, 02 reducing the sauce, 03 supplement cooking, 04 done, 05 paused,
    // 06 supplement waiting; times in seconds

    static byte[] stirFry(byte[] c, Map<String, Object> s) {
        int p = 0x4001;
        switch (cmd(c)) {
            case 0x00b0: { // start: flag 14 (03/04 DIY, 05 again), menu 15-18, mode 19, time 24-25
                int flag = u(c, 14);
                int mode = u(c, 19);
                int secs = Math.max(1, get2(c, 24));
                s.put("fn", flag);
                s.put("menu", get4(c, 15));
                s.put("mode", mode);
                s.put("total", secs);
                s.put("work", secs);
                s.put("ws", mode == 0x10 || mode == 0x20 ? 3 : 1);
                return ack(p, 0x00b0);
            }
            case 0x00b4: { // pause (1) / continue (0); the reply carries the running state at 14
                int pause = u(c, 14);
                int ws = i(s, "ws");
                if (pause != 0 && (ws == 1 || ws == 2 || ws == 3)) {
                    s.put("resume", ws);
                    s.put("ws", 5);
                } else if (pause == 0 && ws == 5) {
                    s.put("ws", s.containsKey("resume") ? i(s, "resume") : 1);
                }
                byte[] r = frame(p, 0x00b4, 0);
                byte[] out = new byte[16];
                System.arraycopy(r, 0, out, 0, 14);
                out[14] = (byte) (i(s, "ws") == 5 ? 1 : 0);
                return out;
            }
            case 0x00b1: // stop, or "I see" on the done page
                s.put("ws", 0);
                return ack(p, 0x00b1);
            case 0x00b7: // supplement cooking: finish
                s.put("ws", 4);
                return stirFryStatus(p, s);
            case 0x00b6: // supplement cooking: go on for another 30 s
                s.put("work", 30);
                s.put("total", i(s, "total") + 30);
                s.put("ws", 3);
                return stirFryStatus(p, s);
            case 0x00b3: // a cloud menu written into a recipe slot; 9000 follows (menuSaved)
                s.put("cloudMenu", StubServer.hex(c));
                return ack(p, 0x00b3);
            case 0x00b2:
            default: {
                byte[] r = stirFryStatus(p, s);
                int ws = i(s, "ws");
                if (ws == 1 || ws == 2 || ws == 3) {
                    int left = Math.max(0, i(s, "work") - tick(s, 60));
                    s.put("work", left);
                    if (left == 0) s.put("ws", ws == 3 ? 6 : 4);
                    else if (ws == 1 && left * 3 <= i(s, "total")) s.put("ws", 2);
                }
                return r;
            }
        }
    }

    static byte[] stirFryStatus(int p, Map<String, Object> s) {
        byte[] r = frame(p, 0x00b2, 14);
        r[16] = (byte) i(s, "fn");
        put4(r, 17, i(s, "menu"));
        r[21] = (byte) i(s, "mode");
        r[22] = (byte) i(s, "ws");
        put2(r, 23, i(s, "work"));
        r[25] = (byte) fault(s); // 01-0b: see the resolver (03 dry-boil, 06 no pot, 07 lid open ...)
        put2(r, 26, i(s, "total"));
        return r;
    }

    /** The 9000 frame the machine sends once a pushed cloud menu is stored. */
    public static byte[] stirFryMenuSaved() {
        return ack(0x4001, 0x9000);
    }

    /** The 80a0 "recipe done" report. */
    public static byte[] stirFryDone() {
        return ack(0x4001, 0x80a0);
    }

    // ---------------------------------------------------------------- JYK-32I61 oven (0x3c00)
    // st: 1 standby, 4 reservation, 5 preheat, 6 preheat held, 7 baking, 8 done

    static byte[] oven38i95(byte[] c, Map<String, Object> s, int p) {
        switch (cmd(c)) {
            case 0x00b3: { // start: menu 14-17, upper 18, lower 19, time 23-24, reservation 30/32-34,
                // preheat 31/35-37, keep 38, turning and light in the last two bytes
                s.put("menu", get4(c, 14));
                s.put("up", u(c, 18));
                s.put("down", u(c, 19));
                s.put("time", Math.max(1, get2(c, 23)));
                s.put("subscribe", u(c, 30) != 0 || u(c, 32) != 0 ? Math.max(1, get2(c, 33)) : 0);
                s.put("preheat", u(c, 31) != 0 ? Math.max(1, get2(c, 36)) : 0);
                s.put("keep", u(c, 38));
                s.put("turning", u(c, c.length - 2));
                s.put("light", u(c, c.length - 1));
                s.put("st", i(s, "subscribe") > 0 ? 4 : i(s, "preheat") > 0 ? 5 : 7);
                s.put("wait", i(s, "subscribe"));
                s.put("heat", i(s, "preheat"));
                return ack(p, 0x00b3);
            }
            case 0x1002: // new parameters: menu 14-17, upper 18, lower 19, time 20-21, light, turning, go on
                s.put("up", u(c, 18));
                s.put("down", u(c, 19));
                s.put("time", Math.max(1, get2(c, 20)));
                s.put("light", u(c, c.length - 3));
                s.put("turning", u(c, c.length - 2));
                s.put("st", 7);
                return ack(p, 0x1002);
            case 0x1000:
            case 0x1001: { // light / rotisserie; the reply carries the new state at 16
                s.put(cmd(c) == 0x1000 ? "light" : "turning", u(c, 14));
                byte[] r = frame(p, cmd(c), 3);
                r[16] = (byte) u(c, 14);
                return r;
            }
            case 0x1003: { // the run's parameters, for "create" on the done page: the status fields from
                // the menu code to the light one place earlier, then the fault low byte first
                byte[] st = oven38i95Status(p, s);
                byte[] r = frame(p, 0x1003, 31);
                System.arraycopy(st, 17, r, 16, 27);
                r[43] = st[46];
                r[44] = st[45];
                return r;
            }
            case 0x1004: // enter baking
                if (i(s, "st") == 5 || i(s, "st") == 6) s.put("st", 7);
                return ack(p, 0x1004);
            case 0x1005: // preheat: go on (0) or hold (1) when done
                s.put("keep", u(c, 14));
                return ack(p, 0x1005);
            case 0x00b1:
                s.put("st", 1);
                return ack(p, 0x00b1);
            case 0x00b2:
            default: {
                byte[] r = oven38i95Status(p, s);
                int st = i(s, "st");
                if (st == 4 && wait(s, "wait")) s.put("st", i(s, "preheat") > 0 ? 5 : 7);
                else if (st == 5 && wait(s, "heat")) s.put("st", i(s, "keep") != 0 ? 6 : 7);
                else if (st == 7) {
                    int left = Math.max(0, i(s, "time") - tick(s, 10));
                    s.put("time", left);
                    if (left == 0) s.put("st", 8);
                }
                return r;
            }
        }
    }

    static byte[] oven38i95Status(int p, Map<String, Object> s) {
        byte[] r = frame(p, 0x00b2, 34);
        put2(r, 15, s.containsKey("st") ? i(s, "st") : 1);
        put4(r, 17, i(s, "menu"));
        r[21] = (byte) (s.containsKey("up") ? i(s, "up") : 200);
        r[22] = (byte) (s.containsKey("down") ? i(s, "down") : 200);
        r[23] = 50;
        r[24] = (byte) 220;
        r[25] = 5;
        put2(r, 26, i(s, "time") + (i(s, "st") == 4 ? i(s, "wait") - 1 : 0)); // booked: the minutes to the booked finish, less the minute the page adds
        put2(r, 28, 1);
        put2(r, 30, 120);
        r[32] = 1;
        r[33] = (byte) (i(s, "subscribe") > 0 ? 1 : 0);
        r[34] = (byte) (i(s, "preheat") > 0 ? 1 : 0);
        r[35] = r[33];
        put2(r, 36, i(s, "subscribe"));
        r[38] = r[34];
        put2(r, 39, i(s, "st") == 5 ? i(s, "heat") - 1 : i(s, "preheat")); // preheating: the minutes left, less the minute the page adds
        r[41] = (byte) i(s, "keep");
        r[42] = (byte) i(s, "turning");
        r[43] = (byte) i(s, "light");
        r[44] = 30; // preheat held for up to 30 minutes
        put2(r, 45, fault(s)); // 1-8: upper/lower sensor open or short
        return r;
    }

    // ---------------------------------------------------------------- KX-35I6 oven (0x3c01)
    // st: 1 standby, 2 appointment, 3 preheat, 4 baking, 5 done

    static byte[] oven35i6(byte[] c, Map<String, Object> s, int p) {
        switch (cmd(c)) {
            case 0x00b3: { // start: menu 14-17, mode 18, appointment 19-20, preheat 21, warm 22,
                // steps 23, per step upper, lower, minutes (2), then turning
                int n = Math.max(1, u(c, 23));
                List<int[]> steps = new ArrayList<>();
                for (int k = 0; k < n && 27 + 4 * k < c.length; k++) {
                    int at = 24 + 4 * k;
                    steps.add(new int[]{u(c, at), u(c, at + 1), Math.max(1, get2(c, at + 2))});
                }
                if (steps.isEmpty()) steps.add(new int[]{180, 180, 30});
                s.put("menu", get4(c, 14));
                s.put("mode", u(c, 18));
                s.put("appoint", get2(c, 19));
                s.put("preheat", u(c, 21));
                s.put("warm", u(c, 22));
                s.put("steps", steps);
                List<int[]> prog = new ArrayList<>(); // as programmed, for 1003
                for (int[] st : steps) prog.add(st.clone());
                s.put("prog", prog);
                s.put("step", 0);
                s.put("turning", u(c, 24 + 4 * steps.size()));
                s.put("st", i(s, "appoint") > 0 ? 2 : i(s, "preheat") > 0 ? 3 : 4);
                byte[] r = frame(p, 0x00b3, 2); // [15] 00: started
                return r;
            }
            case 0x1002: { // new parameters for the current step: index 19, upper 20, lower 21, minutes 22-23
                int[] st = step35i6(s, u(c, 19));
                st[0] = u(c, 20);
                st[1] = u(c, 21);
                st[2] = Math.max(1, get2(c, 22));
                s.put("light", u(c, 24));
                s.put("turning", u(c, 25));
                return frame(p, 0x1002, 2);
            }
            case 0x1000:
            case 0x1001: {
                s.put(cmd(c) == 0x1000 ? "light" : "turning", u(c, 14));
                byte[] r = frame(p, cmd(c), 3);
                r[16] = (byte) u(c, 14);
                return r;
            }
            case 0x1003: { // the run's parameters as started, for saving it as a DIY recipe
                @SuppressWarnings("unchecked")
                List<int[]> steps = s.containsKey("prog") ? (List<int[]>) s.get("prog") : steps35i6(s);
                byte[] r = frame(p, 0x1003, 9 + 4 * steps.size());
                put2(r, 14, i(s, "menu"));
                r[16] = (byte) i(s, "mode");
                put2(r, 17, i(s, "appoint"));
                r[19] = (byte) i(s, "preheat");
                r[20] = (byte) i(s, "warm");
                r[21] = (byte) steps.size();
                for (int k = 0; k < steps.size(); k++) {
                    r[22 + 4 * k] = (byte) steps.get(k)[0];
                    r[23 + 4 * k] = (byte) steps.get(k)[1];
                    put2(r, 24 + 4 * k, steps.get(k)[2]);
                }
                r[22 + 4 * steps.size()] = (byte) i(s, "turning");
                return r;
            }
            case 0x1004: // preheat cancelled
            case 0x1005: // skip preheat (14: 0 go on baking, 1 stop)
                if (i(s, "st") == 3) s.put("st", cmd(c) == 0x1005 && u(c, 14) != 0 ? 1 : 4);
                return frame(p, cmd(c), 2);
            case 0x00b1:
                s.put("st", 1);
                return frame(p, 0x00b1, 2);
            case 0x00b2:
            default: {
                byte[] r = oven35i6Status(p, s);
                int st = i(s, "st");
                if (st == 2) { // the appointment is the time to the end: the run starts when only the run is left
                    int run = i(s, "preheat");
                    for (int[] k : steps35i6(s)) run += k[2];
                    s.put("appoint", Math.max(0, i(s, "appoint") - 1));
                    if (i(s, "appoint") <= run) s.put("st", i(s, "preheat") > 0 ? 3 : 4);
                }
                else if (st == 3) s.put("st", 4);
                else if (st == 4) {
                    int[] cur = step35i6(s, i(s, "step"));
                    cur[2] = Math.max(0, cur[2] - tick(s, 10));
                    if (cur[2] == 0) {
                        if (i(s, "step") + 1 < steps35i6(s).size()) s.put("step", i(s, "step") + 1);
                        else s.put("st", 5);
                    }
                }
                return r;
            }
        }
    }

    @SuppressWarnings("unchecked")
    static List<int[]> steps35i6(Map<String, Object> s) {
        Object v = s.get("steps");
        if (v == null) {
            List<int[]> l = new ArrayList<>();
            l.add(new int[]{180, 180, 30});
            s.put("steps", l);
            return l;
        }
        return (List<int[]>) v;
    }

    static int[] step35i6(Map<String, Object> s, int k) {
        List<int[]> l = steps35i6(s);
        return l.get(Math.max(0, Math.min(k, l.size() - 1)));
    }

    static byte[] oven35i6Status(int p, Map<String, Object> s) {
        List<int[]> steps = steps35i6(s);
        byte[] r = frame(p, 0x00b2, 19 + 4 * steps.size());
        put4(r, 16, i(s, "menu"));
        r[20] = (byte) (s.containsKey("st") ? i(s, "st") : 1);
        r[21] = (byte) i(s, "mode");
        put2(r, 22, i(s, "appoint"));
        r[24] = (byte) Math.max(0, i(s, "preheat") - 1); // the resolver adds the minute back
        r[25] = (byte) i(s, "warm");
        r[26] = (byte) steps.size();
        r[27] = (byte) i(s, "step");
        for (int k = 0; k < steps.size(); k++) {
            r[28 + 4 * k] = (byte) steps.get(k)[0];
            r[29 + 4 * k] = (byte) steps.get(k)[1];
            put2(r, 30 + 4 * k, Math.max(0, steps.get(k)[2] - 1)); // the resolver adds one
        }
        int at = 28 + 4 * steps.size();
        r[at] = (byte) i(s, "light");
        r[at + 1] = (byte) i(s, "turning");
        put2(r, at + 2, fault(s)); // 1-8: upper/lower sensor open or short
        r[at + 4] = 0;
        return r;
    }
}
