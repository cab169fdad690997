// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import java.util.Map;

/**
 * Device stand-ins of the blenders, the water heater and the water purifiers. Each
 * answers the command frames its page sends with the frames the model's own resolver reads:
 * <ul>
 * <li>"12289" JYL-Y18, "12291" JYL-YZ01, "12293" L18-YJ08 (Y18DevicesCMDResolve, yz01
 * DevicesCMDResolve): 36-byte status 00b2 with function/menu 14-17, work state 18 (0 idle,
 * 1 making, 2 paused, 3 keeping warm, 4 done, 5 fault, 6 reserved), cup 19, motor gear 20, heating
 * gear 21, current/target temperature 22/23, total/remaining seconds 24-25/26-27, downloaded menu
 * 28-31, taste 32, keep-warm time 33-34, fault 35. Commands by their code at 10-11: 00e0 start a
 * menu (id at 14-17), 00e1..00e6 the DIY, keep-warm and reserve programs (00e5: reserve, delay in
 * minutes at 22-23; the YZ01's 00e3 and the YJ08's 00e5 heat to the ℃ at 14; the YZ01's 00e1 and the YJ08's 00e3 stir for the
 * seconds x10 at 14-15 at the speed at 16, reported as motor gear x10), 00ea stop, 00eb resume, 00ec pause, 00e7 a cloud-recipe packet (count 24,
 * index 25; the last one is answered 9000). Replies carry the result 0000 at 14-15 and the menu id
 * at 16-19.</li>
 * <li>"5120".."5126" water heaters (ET05CMDResolve.postEwhStatus): status 00b2 with work code
 * 14-15 (0), work state 16 (1 off, 3 heating, 4 keeping warm), mode 17-18, target 19-20, current temperature 21-22, hot water percent 23,
 * power level 24-25, fault 26-27, heating mode 28. A 4-byte payload (code, value) sets 1 the
 * mode, 2 the power level, 3 the target temperature; any other frame is a query.</li>
 * <li>"8193", "8195" and "8196".."8204", "8208" water purifiers (PurifyingFragment,
 * PurifyingFragment8196, the error pages): status 00b2 with result 0000 at 14-15, fault flag 18,
 * raw/pure TDS 22-23/24-25, 8196 fault code 30-31; 00b4 the fault list (count 16, codes from 17 in
 * pairs); 00b1 the mode (16: 01 "n"); other commands (filter reset, firmware) get 0000.</li>
 * </ul>
 * REST: the blenders' preset menus (legacy getMenuBylocal, by dcode), the purifiers' filter life
 * (legacy userDev getLifetime, from state "used1".."used6"), the heaters' appointment and on/off
 * timers (/device/api/heater/book|task/query|syn, IA /ia/appapi/heater synHeaterBook|synHeaterTask).
 * Each status query moves a running blender program on by 30 s (its end is reported once as 80a0
 * "work over", then as state 4 and idle) and the heater's water 1 ℃
 * towards the target, so a test sees working, progress and finish by querying; state "fault" (an
 * int put by a test) makes the heater's next status report that fault, and a blender's reports
 * while it is set (the program held until the test removes it, as the lid advice says).
 */
public final class ModelsBlendersWater {
    private ModelsBlendersWater() {
    }

    public static void register() {
        for (String t : new String[]{"12289", "12291", "12293"}) {
            int type = Integer.parseInt(t);
            DeviceModel.register(t, (c, s) -> blender(c, s, type));
        }
        StubServer.ENDPOINTS.put("/rms/v2/app/menu?action=getMenuBylocal", (srv, uid, b, p) -> localMenus(b));
        // the blenders' cloud recipes: tags by model, the recipes of a tag (pid); other models fall through to the shared data
        StubServer.ENDPOINTS.put("/rms/v1/app/menu?action=getMenuTag", (srv, uid, b, p) -> {
            String[][] tags = CLOUD.get(dcode(b));
            if (tags == null) return null;
            java.util.List<Object> l = new java.util.ArrayList<>();
            for (String[] t : tags) l.add(StubServer.map("typeid", t[0], "tagid", t[0], "name", t[1], "mtype", "1"));
            return l;
        });
        StubServer.ENDPOINTS.put("/rms/v2/app/menu?action=getMenuBySystem", (srv, uid, b, p) -> {
            String[][] tags = CLOUD.get(dcode(b));
            if (tags == null) return null;
            com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
            java.util.List<Object> l = new java.util.ArrayList<>();
            for (String[] t : tags)
                if (t[0].equals(StubServer.str(d, "pid")))
                    for (int i = 2; i < t.length; i++)
                        l.add(StubServer.map("id", t[0] + "-" + i, "name", t[i], "targeturl", "http://127.0.0.1/menu/" + t[0] + "-" + i, "drinktype", 1));
            return StubServer.map("menu_list", l);
        });
        // water purifiers: filter life per stage (days used of the stage's lifetime), kept in the device's state
        StubServer.ENDPOINTS.put("/rms/v1/app/userDev?action=getLifetime", (srv, uid, b, p) -> {
            StubServer.Device d = srv.device(StubServer.first(b, "dev_id", "devId", "devid"));
            if (d == null) return StubServer.err(4022, "设备不存在");
            java.util.List<Object> l = new java.util.ArrayList<>();
            for (int i = 0; i < (d.productType.equals("8195") ? 4 : 6); i++) {
                Object used = d.state.getOrDefault("used" + (i + 1), FILTER_USED[i]);
                l.add(StubServer.map("fid", String.valueOf(i + 1), "fname", FILTERS[i], "lifetime", FILTER_DAYS[i], "usingtime", used,
                        "days", FILTER_DAYS[i] - ((Number) used).intValue(), "mdcode", d.productType));
            }
            return l;
        });
        // water purifiers: litres made per day ("daily": yyyy-MM-dd -> litres, kept in the device's state), for the calendar's range
        StubServer.ENDPOINTS.put("/device/api/water/query/daily", (srv, uid, b, p) -> {
            StubServer.Device d = srv.device(StubServer.str(b, "did"));
            if (d == null) return StubServer.err(4022, "设备不存在");
            java.time.LocalDate day = java.time.LocalDate.parse(StubServer.str(b, "start")), end = java.time.LocalDate.parse(StubServer.str(b, "end"));
            java.util.List<Object> l = new java.util.ArrayList<>();
            int max = 0;
            for (; !day.isAfter(end); day = day.plusDays(1)) {
                int v = ((Number) daily(d).getOrDefault(day.toString(), 0)).intValue();
                max = Math.max(max, v);
                l.add(StubServer.map("date", day.atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli(), "devid", d.did, "value", String.valueOf(v)));
            }
            return StubServer.map("max", max, "items", l);
        });
        StubServer.ENDPOINTS.put("/rms/v1/app/userDev?action=getTodayWater", (srv, uid, b, p) -> {
            StubServer.Device d = srv.device(StubServer.first(b, "dev_id", "devId", "did"));
            return d == null ? StubServer.err(4022, "设备不存在") : StubServer.map("value", String.valueOf(daily(d).getOrDefault(java.time.LocalDate.now().toString(), 0)));
        });
        // firmware: a device with state "firmware" (the newer version) has an upgrade until its upgrade command (ff0a) is done; code 2: up to date
        StubServer.ENDPOINTS.put("/ia/appapi/userdev?op_action=getDevNewFirmWare", (srv, uid, b, p) -> {
            com.google.gson.JsonObject d0 = b.has("data") ? b.getAsJsonObject("data") : b;
            StubServer.Device d = srv.device(StubServer.str(d0, "machineId"));
            if (d == null) return StubServer.err(4022, "设备不存在");
            Object v = d.state.get("firmware");
            return v == null ? StubServer.env(2, "已是最新固件", null) : StubServer.map("items", java.util.List.of(StubServer.map("version", v, "spendtime", 5, "ftype", "1", "filepath", "", "releasetime", 0, "dversion", 1)));
        });
        // the same firmware state asked by did (8201..8204, 8208): upgrade "1" while a newer one is there
        StubServer.ENDPOINTS.put("/rms/v1/app/userDev?action=checkDevFirmWare", (srv, uid, b, p) -> {
            StubServer.Device d = srv.device(StubServer.str(b, "did"));
            if (d == null) return StubServer.err(4022, "设备不存在");
            Object v = d.state.get("firmware");
            return StubServer.map("dversion", v == null ? "" : v, "isReminds", "1", "msg", v == null ? "已是最新固件" : "有新固件", "spendtime", "5", "upgrade", v == null ? "0" : "1");
        });
        // the upgrade asked through the device cloud (devId, the 8196-family upgrade page): the newer firmware is installed; code 2: up to date
        StubServer.ENDPOINTS.put("/rms/v1/app/userDev?action=firmWare", (srv, uid, b, p) -> {
            StubServer.Device d = srv.device(StubServer.str(b.getAsJsonObject("data"), "devId"));
            if (d == null) return StubServer.err(4022, "设备不存在");
            return d.state.remove("firmware") == null ? StubServer.env(2, "已是最新固件", null) : StubServer.ok(null);
        });
        // a purifier's current status asked by sn (PurifyingFragment8196.loadOrder): the payload of its 00b2 status frame
        StubServer.ENDPOINTS.put("/rms/v1/app/userDev?action=getDevStatus", (srv, uid, b, p) -> {
            StubServer.Device d = srv.device(StubServer.str(b, "devid"));
            if (d == null) return StubServer.err(4022, "设备不存在");
            int type = StubServer.parseInt(d.productType, 0);
            byte[] f = purifier(ModelsSoymilk.frame(type, 0x00b2), d.state, type);
            return StubServer.map("ord", "00b2", "payload", StubServer.hex(java.util.Arrays.copyOfRange(f, 14, f.length)));
        });
        // water heaters: the appointment and the on/off timers, kept per device (did / sn)
        StubServer.ENDPOINTS.put("/device/api/heater/book/query", (srv, uid, b, p) -> BOOKS.get(StubServer.str(b, "did"))); // null: none booked
        StubServer.ENDPOINTS.put("/device/api/heater/book/syn", (srv, uid, b, p) -> { // 5126
            BOOKS.put(StubServer.str(b, "did"), timing(b, 0));
            return null;
        });
        StubServer.ENDPOINTS.put("/device/api/heater/task/query", (srv, uid, b, p) -> {
            java.util.List<Object> l = new java.util.ArrayList<>(TASKS.getOrDefault(StubServer.str(b, "did"), Map.of()).values());
            return StubServer.map("items", l, "page", StubServer.map("count", l.size()));
        });
        StubServer.ENDPOINTS.put("/device/api/heater/task/syn", (srv, uid, b, p) -> { // 5126
            int type = StubServer.parseInt(StubServer.str(b, "type"), 1);
            TASKS.computeIfAbsent(StubServer.str(b, "did"), k -> new java.util.concurrent.ConcurrentHashMap<>()).put(type, timing(b, type));
            return null;
        });
        StubServer.ENDPOINTS.put("/ia/appapi/heater*", (srv, uid, b, p) -> { // the other heaters: op_action synHeaterBook / synHeaterTask
            String raw = StubServer.EXCHANGE.get().getRequestURI().getRawQuery(), param = "";
            for (String kv : raw == null ? new String[0] : raw.split("&"))
                if (kv.startsWith("param=")) param = java.net.URLDecoder.decode(kv.substring(6), java.nio.charset.StandardCharsets.UTF_8);
            com.google.gson.JsonObject q = StubServer.parseObj(param), d = q.has("data") ? q.getAsJsonObject("data") : q;
            String sn = StubServer.str(d, "sn"), a = StubServer.str(q, "op_action");
            if (a.equals("synHeaterBook")) {
                BOOKS.put(sn, timing(d, 0));
                return BOOKS.get(sn);
            }
            if (!a.equals("synHeaterTask")) return StubServer.err(404, "not served by the stand-in: " + a);
            int type = StubServer.parseInt(StubServer.str(d, "type"), 1);
            TASKS.computeIfAbsent(sn, k -> new java.util.concurrent.ConcurrentHashMap<>()).put(type, timing(d, type));
            return null;
        });
        for (int t = 5120; t <= 5126; t++) {
            int type = t;
            DeviceModel.register(String.valueOf(t), (c, s) -> heater(c, s, type));
        }
        for (int t : new int[]{8193, 8195, 8196, 8197, 8198, 8199, 8200, 8201, 8202, 8203, 8204, 8208}) {
            int type = t;
            DeviceModel.register(String.valueOf(t), (c, s) -> purifier(c, s, type));
        }
    }

    static final String[] FILTERS = {"PP棉滤芯", "前置活性炭", "RO反渗透膜", "后置活性炭", "矿化滤芯", "抑菌滤芯"};
    static final int[] FILTER_DAYS = {180, 180, 730, 365, 365, 365}, FILTER_USED = {54, 90, 146, 300, 40, 365};
    static final Map<String, Map<String, Object>> BOOKS = new java.util.concurrent.ConcurrentHashMap<>();
    static final Map<String, Map<Integer, Object>> TASKS = new java.util.concurrent.ConcurrentHashMap<>();

    static Map<String, Object> timing(com.google.gson.JsonObject b, int type) {
        Map<String, Object> m = StubServer.map("sn", StubServer.first(b, "sn", "did"), "temp", StubServer.parseInt(StubServer.str(b, "temp"), 0),
                "hour", StubServer.parseInt(StubServer.str(b, "hour"), 0), "minute", StubServer.parseInt(StubServer.str(b, "minute"), 0),
                "open", StubServer.parseInt(StubServer.str(b, "open"), 0));
        if (type > 0) m.put("type", type);
        return m;
    }

    /** The blenders' preset menus by section (BaseFragment.getPreset): menu code, name; the function codes each index page looks up. */
    static final Map<String, String[][]> MENUS = Map.of(
            "12289", new String[][]{{"热饮", "4", "五谷豆浆", "5", "米糊", "6", "浓汤"}, {"冷饮", "2", "果蔬汁", "3", "奶昔"}, {"干磨", "7", "干磨"}, {"功能", "1", "DIY", "9", "保温", "14", "清洗"}},
            "12291", new String[][]{{"热饮", "2", "豆浆", "3", "米糊"}, {"冷饮", "4", "果汁", "5", "冰沙"}, {"功能", "8", "保温", "13", "加热", "14", "搅拌", "15", "清洗"}},
            "12293", new String[][]{{"热饮", "2", "豆浆", "3", "浓汤"}, {"冷饮", "4", "真空果汁", "5", "真空鲜榨"}, {"功能", "8", "保温", "16", "加热", "15", "搅拌", "9", "清洗"}});

    /** Cloud recipe tags by model: tag id, name, then the tag's recipes. */
    static final Map<String, String[][]> CLOUD = Map.of(
            "12289", new String[][]{{"t1", "热门", "红豆薏米浆", "核桃芝麻糊"}, {"t2", "果蔬", "胡萝卜苹果汁"}},
            "12291", new String[][]{{"t1", "热门", "五谷豆浆"}}, "12293", new String[][]{{"t1", "热门", "真空橙汁"}});

    static String dcode(com.google.gson.JsonObject b) {
        com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
        return d.has("dcode") ? d.get("dcode").getAsString() : "";
    }

    static Object localMenus(com.google.gson.JsonObject b) {
        com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
        String[][] sections = MENUS.get(d.has("dcode") ? d.get("dcode").getAsString() : "");
        if (sections == null) return null;
        java.util.List<Object> list = new java.util.ArrayList<>();
        for (String[] sec : sections) {
            java.util.List<Object> menus = new java.util.ArrayList<>();
            for (int i = 1; i < sec.length; i += 2)
                menus.add(StubServer.map("id", "m" + sec[i], "menucode", sec[i], "mname", sec[i + 1], "sort", String.valueOf(i), "mtype", "0",
                        "subscribe", 1, "ccid", "23c7e898f1e04e92bf292bd155d3187e", "drinktype", sec[0].equals("冷饮") ? 2 : 1));
            list.add(StubServer.map("code", "0", "name", sec[0], "msg", "", "data", menus));
        }
        return StubServer.map("menu_list", list);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> daily(StubServer.Device d) {
        return (Map<String, Object>) d.state.computeIfAbsent("daily", k -> new java.util.concurrent.ConcurrentHashMap<>());
    }

    static int u(byte[] c, int i) {
        return ModelsSoymilk.u(c, i);
    }

    static int u16(byte[] c, int i) {
        return ModelsSoymilk.u16(c, i);
    }

    static int num(Map<String, Object> s, String k) {
        return ModelsSoymilk.num(s, k);
    }

    // ------------------------------------------------------------ Y18, YZ01, YJ08

    static byte[] blender(byte[] c, Map<String, Object> s, int type) {
        int cmd = u16(c, 10);
        // 加热 (the ℃ at 14): the YZ01's 00e3; the YJ08's 00e5 with its minutes at 15-16 (its booking, also 00e5, leaves 14 at 0)
        boolean warm = type == 12291 && cmd == 0x00e3 || type == 12293 && cmd == 0x00e5 && u(c, 14) > 0;
        // 搅拌 (the seconds x10 at 14-15, the speed at 16; it heats nothing): the YZ01's 00e1, the YJ08's 00e3
        boolean stir = type == 12291 && cmd == 0x00e1 || type == 12293 && cmd == 0x00e3;
        int menu = warm ? (type == 12291 ? 13 : 16) : stir ? (type == 12291 ? 14 : 15)
                : cmd == 0x00e5 ? u(c, 18) << 24 | u(c, 19) << 16 | u16(c, 20) : u(c, 14) << 24 | u(c, 15) << 16 | u16(c, 16);
        int heat = warm ? u(c, 14) : stir ? 0 : heat(type, cmd, c, menu), cup = s.containsKey("cup") ? num(s, "cup") : 2;
        // the cup on the base: 2 the hot cup, 1 the cold cup, 0 none (taken off); a program the cup
        // does not suit is refused with result 2: any without a cup, a heating one on the cold cup
        if (cmd >= 0x00e0 && cmd <= 0x00e6 && (cup == 0 || cup == 1 && heat > 0))
            return ModelsSoymilk.frame(type, cmd, 0, 2, menu >>> 24, menu >> 16 & 0xFF, menu >> 8 & 0xFF, menu & 0xFF);
        if (warm) { // the YZ01's frame has no time: ten minutes, as a menu
            startBlender(s, menu, 0, type == 12293 ? u16(c, 15) * 60 : 600, heat);
            return result(type, cmd, menu);
        }
        if (stir) { // runs the seconds sent, its motor at the speed sent
            startBlender(s, menu, 0, u16(c, 14) / 10, 0);
            s.put("gear", u(c, 16));
            return result(type, cmd, menu);
        }
        switch (cmd) {
            case 0x00e0: // a menu: a local or cloud recipe
                startBlender(s, menu, 0, 600, heat); // a ten-minute program
                return result(type, cmd, menu);
            case 0x00e1: case 0x00e2: case 0x00e3: case 0x00e4: case 0x00e6: // the Y18's DIY stir/assist/heat, keep warm (its seconds x10 at 19-20; the assist's parts also at 24-25 and 29-30)
                startBlender(s, menu, 0, Math.max(30, (u16(c, 19) + (type == 12289 && cmd == 0x00e2 ? u16(c, 24) + u16(c, 29) : 0)) / 10), heat);
                if (type == 12289 && cmd <= 0x00e2) s.put("gear", u(c, 22) / 10); // the stir/assist's speed x10 at 22
                return result(type, cmd, menu);
            case 0x00e5: // reserve: recipe at 18-21, delay in minutes at 22-23
                startBlender(s, menu, u16(c, 22), 600, heat);
                return result(type, cmd, num(s, "menu"));
            case 0x00ea: // stop, also the end of a wash
                s.put("state", 0);
                return result(type, cmd, num(s, "menu"));
            case 0x00eb: // resume
                if (num(s, "state") == 2) s.put("state", 1);
                return result(type, cmd, num(s, "menu"));
            case 0x00ec: // pause
                if (num(s, "state") == 1) s.put("state", 2);
                return result(type, cmd, num(s, "menu"));
            case 0x00e7: { // cloud recipe packet: code replaced at 20-23 (0: none), count at 24, index at 25, then a piece of the recipe's JSON
                int count = u(c, 24), index = u(c, 25);
                String got = (index == 1 ? "" : (String) s.getOrDefault("cloudJson", "")) + StubServer.hex(java.util.Arrays.copyOfRange(c, 26, c.length));
                s.put("cloudJson", got);
                if (index < count) return ModelsSoymilk.frame(type, 0x00e7, 0, 0);
                // the last piece: the recipe is kept in the blender's cloud menus (getCloudMenu), in place of the one replaced
                com.google.gson.JsonObject r = StubServer.parseObj(new String(StubServer.unhex(got), java.nio.charset.StandardCharsets.UTF_8));
                String code = StubServer.str(r, "numb"), replaced = String.valueOf(u(c, 20) << 24 | u(c, 21) << 16 | u16(c, 22));
                @SuppressWarnings("unchecked")
                java.util.List<Map<String, Object>> menus = (java.util.List<Map<String, Object>>) s.computeIfAbsent("cloudMenus", k -> new java.util.concurrent.CopyOnWriteArrayList<>());
                menus.removeIf(m -> m.get("code").equals(code) || m.get("code").equals(replaced));
                menus.add(StubServer.map("id", "cm" + code, "code", code, "name", StubServer.str(r, "name")));
                return ModelsSoymilk.frame(type, 0x9000, 0, 0);
            }
            default: // 00b2 and anything else: the status
                return blenderStatus(s, type);
        }
    }

    /** The program's target temperature in ℃, 0 for one that does not heat: a hot drink or heating boils, the Y18's DIY heating (00e3) too; keep-warm holds what it was sent (byte 22). */
    static int heat(int type, int cmd, byte[] c, int menu) {
        if (type == 12289 && cmd == 0x00e3) return 100;
        if (cmd == 0x00e6) return u(c, 22);
        for (String[] sec : MENUS.getOrDefault(String.valueOf(type), new String[0][]))
            for (int i = 1; i < sec.length; i += 2)
                if (sec[i].equals(String.valueOf(menu))) return sec[0].equals("热饮") || sec[i + 1].equals("加热") ? 100 : 0;
        return 0;
    }

    static void startBlender(Map<String, Object> s, int menu, int aptMinutes, int seconds, int heat) {
        s.put("menu", menu);
        s.put("heat", heat);
        s.put("total", seconds);
        s.put("remain", seconds);
        s.put("aptRemain", aptMinutes);
        s.put("state", aptMinutes > 0 ? 6 : 1);
        s.put("gear", 5);
    }

    static byte[] result(int type, int cmd, int menu) {
        return ModelsSoymilk.frame(type, cmd, 0, 0, menu >>> 24, menu >> 16 & 0xFF, menu >> 8 & 0xFF, menu & 0xFF);
    }

    static byte[] blenderStatus(Map<String, Object> s, int type) {
        int state = num(s, "state"), fault = num(s, "fault");
        if (fault != 0) {
            state = 5; // the program holds while the fault lasts and runs on once it is cleared
        } else if (state == 6) { // booked: a minute a query to the booked finish; the program starts when only its own time is left
            s.put("aptRemain", num(s, "aptRemain") - 1);
            if (num(s, "aptRemain") <= num(s, "total") / 60) s.put("state", 1);
        } else if (state == 1) {
            s.put("remain", Math.max(0, num(s, "remain") - 30));
            if (num(s, "remain") == 0) {
                s.put("state", 4);
                return result(type, 0x80a0, num(s, "menu")); // the device reports the end of the program: "work over"
            }
        } else if (state == 4) {
            s.put("state", 0); // the finish is reported once, then the blender is idle
        }
        int menu = state == 0 ? 0 : num(s, "menu");
        int total = num(s, "total"), remain = num(s, state == 6 ? "aptRemain" : "remain"); // while booked, the minutes to the booked finish, as the work pages read it
        int[] p = new int[22];
        p[0] = menu >>> 24;
        p[1] = menu >> 16 & 0xFF;
        p[2] = menu >> 8 & 0xFF;
        p[3] = menu & 0xFF;
        p[4] = state; // byte 18
        // temperatures: from 25 ℃ the water warms to the program's target as it runs; the Y18 reports ℃ + 15
        int heat = state == 0 ? 0 : num(s, "heat"), off = type == 12289 ? 15 : 0;
        int now = heat > 25 && total > 0 && (state == 1 || state == 2) ? 25 + (heat - 25) * (total - remain) / total : 25;
        p[5] = s.containsKey("cup") ? num(s, "cup") : 2;
        p[6] = state == 1 ? num(s, "gear") * 10 : 0; // motor gear, shown divided by 10
        p[7] = state == 1 && heat > 0 ? 3 : 0;
        p[8] = now + off; // current temperature
        p[9] = heat == 0 ? 0 : heat + off;
        p[10] = total >> 8;
        p[11] = total & 0xFF;
        p[12] = remain >> 8;
        p[13] = remain & 0xFF;
        p[21] = fault & 0xFF; // byte 35
        return ModelsSoymilk.frame(type, 0x00b2, p);
    }

    // ------------------------------------------------------------ water heaters

    static byte[] heater(byte[] c, Map<String, Object> s, int type) {
        if (!s.containsKey("target")) {
            s.put("mode", 48);
            s.put("target", 60);
            s.put("current", 45);
            s.put("power", 2000);
        }
        // The page's frames carry no command field (payload length at 10-11, code/value at 12-15);
        // a frame with a command field has them two bytes later.
        int at = c.length == 16 && u16(c, 10) == 4 ? 12 : c.length >= 18 && u16(c, 12) == 4 ? 14 : -1;
        if (at > 0) {
            int code = u16(c, at), value = u16(c, at + 2);
            if (code == 1) s.put("mode", value);
            else if (code == 2) s.put("power", value);
            else if (code == 3) s.put("target", value);
        }
        int target = num(s, "target"), current = num(s, "current");
        if (current != target) s.put("current", current += current < target ? 1 : -1);
        int fault = num(s, "fault");
        s.remove("fault");
        int mode = num(s, "mode"), power = num(s, "power");
        int heating = current < target ? 1 : 0;
        int workstate = num(s, "off") != 0 ? 1 : heating == 1 ? 3 : 4; // 1 off, 2 booked, 3 heating, 4 keeping warm
        return ModelsSoymilk.frame(type, 0x00b2, 0, 0, workstate, mode >> 8, mode & 0xFF, target >> 8, target & 0xFF,
                current >> 8, current & 0xFF, Math.min(100, current * 100 / Math.max(1, target)), power >> 8, power & 0xFF,
                fault >> 8, fault & 0xFF, heating);
    }

    // ------------------------------------------------------------ water purifiers

    static byte[] purifier(byte[] c, Map<String, Object> s, int type) {
        int cmd = u16(c, 10);
        switch (cmd) {
            case 0x00b2: {
                int fault = num(s, "fault");
                int raw = s.containsKey("raw") ? num(s, "raw") : 186, pure = s.containsKey("pure") ? num(s, "pure") : 12;
                int[] p = new int[18];
                p[4] = fault == 0 ? 0 : 1; // byte 18: 8193/8195 fault flag
                p[8] = raw >> 8;
                p[9] = raw & 0xFF;
                p[10] = pure >> 8;
                p[11] = pure & 0xFF;
                p[16] = fault >> 8; // bytes 30-31: 8196 fault code
                p[17] = fault & 0xFF;
                return ModelsSoymilk.frame(type, 0x00b2, p);
            }
            case 0x00b4: { // fault list: count, then two bytes per code
                int fault = num(s, "fault");
                return fault == 0 ? ModelsSoymilk.frame(type, 0x00b4, 0, 0, 0)
                        : ModelsSoymilk.frame(type, 0x00b4, 0, 0, 1, fault >> 8, fault & 0xFF);
            }
            case 0x00b1: // mode: 01 is "n"
                return ModelsSoymilk.frame(type, 0x00b1, 0, 0, num(s, "modeN") == 0 ? 0 : 1);
            default: // filter reset, firmware and the rest: done
                if (cmd == 0x00a4) // filter reset: a mask of the stages at 14, bit 0 the first
                    for (int i = 0; i < 6; i++) if ((u(c, 14) >> i & 1) != 0) s.put("used" + (i + 1), 0);
                if (cmd == 0xff0a) s.remove("firmware"); // the upgrade is installed
                return ModelsSoymilk.frame(type, cmd, 0, 0);
        }
    }
}
