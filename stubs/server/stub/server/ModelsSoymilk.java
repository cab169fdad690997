// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Device stand-ins of the soymilk makers and the slow juicer. Each answers the command
 * frames its page sends with the frames the model's own resolver reads:
 * <ul>
 * <li>"2" DJ08B-D667SG, "4" JY-K5, "8" JY-K5-2 (appointmentfor667.Resolve, KFiveDeviceCMDResolve,
 * NewKFiveDeviceCMDResolve): status 00b2 with work state at byte 16 (0 standby, 2 appointment,
 * 3 working, 4/5 done, 0e fault), menu id 17-18, total/remaining minutes 20/21, appointment
 * total/remaining 36-39, fault 40, making stage 41, preparation seconds left 42 (the K5 and K5-2
 * count their preparation down in real time after a start), cup 43 (the K5-2's, as its start frame asked at byte 18);</li>
 * <li>"5"/"10" DJ13R-P3, "6" DJ13R-G3, "7"/"9" DJ13R-Q1 (p3/g3/q1 Resolve): 46-byte status 00b2
 * with result 0000, state 16 (00 standby, 02 reserve, 03 cooking, 04 cooked, 07 washing, 08 washed,
 * 0E fault), cookbook code 17-20, worked/remaining minutes 22/23, reserve time 38-41, fault 42-43;
 * 00b4 saves a network recipe to the panel, 00b3 reports the saved one's code;</li>
 * <li>"12288" JYZ-V915 (hurom CmdResolveUtils): status 00b2 with work type 14-15, rotation 16
 * (01 running, 03 stopped), speed 17-18, elapsed seconds 19-20; replies 00e0/00e3/00ea carry the
 * result 0000 at 14-15, faults go out as 80ff; an 00e3 with byte 18 set (DIY's 保存为快捷菜单) keeps its
 * speed for the quick menu (00e0 work type 5).</li>
 * </ul>
 * Every status query moves a running program on by one minute (the juicer by 30 s), so a test
 * sees working, progress and finish by querying; state "fault" (an int put by a test) makes the
 * next status report that fault.
 */
public final class ModelsSoymilk {
    private ModelsSoymilk() {
    }

    public static void register() {
        DeviceModel.register("2", (c, s) -> soymilk(c, s, 1, 4, 20));
        DeviceModel.register("4", (c, s) -> soymilk(c, s, 4, 5, 20));
        DeviceModel.register("8", (c, s) -> soymilk(c, s, 8, 4, 20));
        for (String t : new String[]{"5", "10"}) DeviceModel.register(t, (c, s) -> blender(c, s, 5));
        DeviceModel.register("6", (c, s) -> blender(c, s, 6));
        for (String t : new String[]{"7", "9"}) DeviceModel.register(t, (c, s) -> blender(c, s, 7));
        DeviceModel.register("12288", ModelsSoymilk::juicer);
        // a booked start (667, K5: setDevSubscribe "on" with menu code, time stamp and minutes), kept with
        // the device until "off" cancels it
        StubServer.ENDPOINTS.put("/ia/appapi/menu?op_action=setDevSubscribe", (srv, uid, b, a) -> {
            StubServer.Device d = srv.device(b.getAsJsonObject("dev_data").get("sn").getAsString());
            if (d == null) return StubServer.err(4022, "设备不存在");
            com.google.gson.JsonObject sub = b.getAsJsonObject("subscribe");
            if ("on".equals(sub.get("switch").getAsString())) d.state.put("booking", sub.toString());
            else d.state.remove("booking");
            return "";
        });
        // recipe detail an H5 recipe page hands to a device (addMenu, cook/reservation of a network
        // recipe): by "menucode" alone, or "menuid" with the device's "dcode", where a device page that
        // reports a running recipe sends its menu code as menuid
        StubServer.ENDPOINTS.put("/rms/v2/app/menu?action=queryMenuInfo", (srv, uid, b, a) -> {
            com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
            String id = d.has("menucode") ? d.get("menucode").getAsString() : d.has("menuid") ? d.get("menuid").getAsString() : "";
            if (!RECIPES.containsKey(id) && d.has("dcode"))
                for (Map.Entry<String, String[]> e : RECIPES.entrySet())
                    for (int i = 1; i < e.getValue().length; i += 3)
                        if (e.getValue()[i].equals(StubServer.str(d, "dcode")) && e.getValue()[i + 1].equals(id)) id = e.getKey();
            String[] r = RECIPES.get(id);
            if (r == null) return null;
            java.util.List<Map<String, Object>> models = new java.util.ArrayList<>();
            for (int i = 1; i < r.length; i += 3)
                models.add(StubServer.map("dcode", r[i], "type", "1", "menucode", r[i + 1], "mname", r[0],
                        "params", java.util.Collections.singletonList(StubServer.map("p_field", "param1", "p_name", "参数", "p_value", r[i + 2]))));
            return StubServer.map("menu_id", id, "mname", r[0], "pflag", "0", "subscribe", "1", "cflag", "0", "mtype", "1",
                    "img_url", "", "target_url", "", "content", r[0], "servicetips", "", "materials", new java.util.ArrayList<>(), "byways", new java.util.ArrayList<>(), "model_list", models);
        });
    }

    /**
     * The legacy getMenuBylocal of the 667 ("2") and the K5 ("4"): their home menus by the names their
     * pages hold (home_mune_str_array, home_mune_str_array_k5), each name, drink type (1 hot, 2 cold,
     * 0 none) and whether it may be booked. Run after the blenders' register: other codes go to theirs.
     */
    public static void registerMenus() {
        String key = "/rms/v2/app/menu?action=getMenuBylocal";
        StubServer.Endpoint prev = StubServer.ENDPOINTS.get(key);
        StubServer.ENDPOINTS.put(key, (srv, uid, b, a) -> {
            com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
            String[] m = MENUS.get(d.has("dcode") ? d.get("dcode").getAsString() : "");
            if (m == null) return prev == null ? null : prev.handle(srv, uid, b, a);
            java.util.List<Object> menus = new java.util.ArrayList<>();
            for (int i = 0; i < m.length; i += 3)
                menus.add(StubServer.map("id", "m" + i / 3, "menucode", String.valueOf(i / 3 + 1), "menuname", m[i], "mname", m[i], "sort", String.valueOf(i / 3),
                        "mtype", "0", "drinktype", Integer.parseInt(m[i + 1]), "subscribe", Integer.parseInt(m[i + 2]), "iconpath", ""));
            return StubServer.map("menu_list", java.util.Collections.singletonList(StubServer.map("code", "0", "name", "首页菜单", "msg", "", "data", menus)));
        });
    }

    static final Map<String, String[]> MENUS = Map.of(
            "2", new String[]{"全豆豆浆", "1", "1", "五谷豆浆", "1", "0", "米糊", "1", "1", "果蔬汁", "2", "0", "绿豆沙", "1", "0", "快速豆浆", "1", "0"},
            "4", new String[]{"醇香豆浆", "1", "1", "浓香豆奶", "1", "1", "五谷米糊", "1", "1", "清洗", "0", "0"});

    /** Network recipes: id -> name, then per model its product code, menu code and param1 (hex). */
    static final Map<String, String[]> RECIPES = new java.util.concurrent.ConcurrentHashMap<>(Map.of(
            "r1001", new String[]{"五谷豆浆", "6", "7", "00000007000000020000", "8", "7", "00070000030000000000", "12291", "2001", "00000000000000000000"},
            "r1002", new String[]{"红枣米糊", "12291", "2002", "00000000000000000000"},
            "r1003", new String[]{"玉米汁", "12291", "2003", "00000000000000000000"},
            "r1006", new String[]{"黑豆豆浆", "12291", "2006", "00000000000000000000"},
            // a KX-35I6 cloud recipe: menu 21, 10 minutes' preheat, one step of 170/170 ℃ for 25 minutes
            "r1007", new String[]{"奶香吐司", "15361", "21", "000000150000000a0001aaaa001900"})); // and the device pages' catalogues (ModelsOvens)

    /** CC 00 00 01 00 LEN(2) 00 TYPE(2) CMD(2) PLEN(2) payload, LEN = 7 + payload length. */
    static byte[] frame(int type, int cmd, int... payload) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        int[] head = {0xCC, 0, 0, 1, 0, (7 + payload.length) >> 8, (7 + payload.length) & 0xFF, 0,
                type >> 8, type & 0xFF, cmd >> 8, cmd & 0xFF, payload.length >> 8, payload.length & 0xFF};
        for (int b : head) o.write(b);
        for (int b : payload) o.write(b);
        return o.toByteArray();
    }

    static int u(byte[] c, int i) {
        return c.length > i ? c[i] & 0xFF : 0;
    }

    static int u16(byte[] c, int i) {
        return u(c, i) << 8 | u(c, i + 1);
    }

    static int num(Map<String, Object> s, String k) {
        Object v = s.get(k);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    // ------------------------------------------------------------ 667, K5, K5-2

    static byte[] soymilk(byte[] c, Map<String, Object> s, int type, int doneState, int minutes) {
        int cmd = u16(c, 10);
        switch (cmd) {
            case 0x00b0: { // built-in menu: code at 14-15, then the start delay in minutes (667 and K5-2
                // at 16-17; the K5 frame carries 00 1e first, so at 18-19)
                int menu = u16(c, 14);
                int apt = u16(c, type == 4 ? 18 : 16);
                start(s, menu, apt, menu == 13 || (type == 4 && menu == 5) ? 6 : minutes);
                if (type == 8) s.put("cup", u(c, 18)); // the K5-2's cup (1 600, 2 800, 3 1000 ml), booked or not
                return frame(type, 0x00b0, 0, 0, menu >> 8, menu & 0xFF, 0, 0);
            }
            case 0xccd5: { // network recipe: the 667 and the K5 put its id in 8-9
                start(s, type == 8 ? 0 : u16(c, 8), 0, minutes);
                if (type == 8) s.put("cup", u(c, 18)); // a recipe's parameters begin as its menus' do (this catalogue's 8 ones: 03, 1000 ml)
                return frame(type, 0xccd5, 0, 0);
            }
            case 0x00b1: // cancel work or appointment
                s.put("state", 0);
                return frame(type, 0x00b1, 0, 0, 0, 0, 0, 0, 0, 0);
            default: // 00b2 and anything else: the status
                return soymilkStatus(s, type, doneState);
        }
    }

    static void start(Map<String, Object> s, int menu, int apt, int minutes) {
        s.put("menu", menu);
        s.put("total", minutes);
        s.put("remain", minutes);
        s.put("aptTotal", apt);
        s.put("aptRemain", apt);
        s.put("state", apt > 0 ? 2 : 3);
        s.put("started", System.currentTimeMillis());
    }

    /**
     * Seconds of the K5's and K5-2's preparation after a start, reported at byte 42 as they run down: the
     * K5's making page offers 取消 meanwhile, the K5-2's work and wash pages the stop.
     */
    static final int PREPARATION = 60;

    static byte[] soymilkStatus(Map<String, Object> s, int type, int doneState) {
        int state = num(s, "state"), menu = num(s, "menu");
        int fault = num(s, "fault");
        if (fault != 0) {
            s.remove("fault");
            s.put("state", 0);
            state = 0x0e;
        } else if (s.containsKey("hold")) {
            // a test keeps the device where it is
        } else if (state == 2 && num(s, "aptRemain") > 0) {
            s.put("aptRemain", num(s, "aptRemain") - 1);
            if (num(s, "aptRemain") == 0) {
                s.put("state", 3);
                s.put("started", System.currentTimeMillis());
            }
        } else if (state == 3) {
            s.put("remain", Math.max(0, num(s, "remain") - 1));
            if (num(s, "remain") == 0) s.put("state", doneState);
        } else if (state == doneState) {
            s.put("state", 0); // the finish is reported once, then the device is back in standby
        }
        int total = num(s, "total"), remain = num(s, "remain");
        int aptTotal = num(s, "aptTotal"), aptRemain = num(s, "aptRemain");
        int stage = total == 0 || state == 2 ? 0 : Math.min(3, 1 + (total - remain) * 3 / total); // 0 while booked
        long since = System.currentTimeMillis() - ((Number) s.getOrDefault("started", 0L)).longValue();
        int preparation = type != 1 && state == 3 && stage < 2 ? (int) Math.max(0, PREPARATION - since / 1000) : 0;
        int[] p = new int[30];
        p[2] = state; // byte 16
        p[3] = menu >> 8;
        p[4] = menu & 0xFF;
        p[5] = total == 0 ? 0 : (total - remain) * 100 / total;
        p[6] = total;
        p[7] = remain;
        p[13] = 220 >> 8; // voltage 27-28
        p[14] = 220 & 0xFF;
        p[17] = 60; // temperature
        p[22] = aptTotal >> 8; // 36-39
        p[23] = aptTotal & 0xFF;
        p[24] = aptRemain >> 8;
        p[25] = aptRemain & 0xFF;
        p[26] = fault; // 40
        p[27] = stage; // 41 making stage
        p[28] = preparation; // 42 preparation seconds left
        p[29] = s.containsKey("cup") ? num(s, "cup") : 3; // 43 cup size the K5-2 was started with (1000 ml before any)
        if (type == 1 && state == 2) { // the 667 reads hours, minutes and total from the last 4 bytes
            p[26] = aptRemain / 60;
            p[27] = aptRemain % 60;
            p[28] = aptTotal >> 8;
            p[29] = aptTotal & 0xFF;
        }
        return frame(type, 0x00b2, p);
    }

    // ------------------------------------------------------------ P3, G3, Q1

    static byte[] blender(byte[] c, Map<String, Object> s, int type) {
        int cmd = u16(c, 10);
        long code;
        switch (cmd) {
            case 0x00b0: { // built-in cookbook: code 14-17, reserve minutes 18-19
                code = (long) u16(c, 14) << 16 | u16(c, 16);
                int reserve = u16(c, 18);
                startCook(s, code, reserve, type);
                return codeReply(type, 0x00b0, code);
            }
            case 0x00b5: { // network recipe or easy-wash with its parameter (code in the first 4 bytes)
                code = (long) u16(c, 14) << 16 | u16(c, 16);
                startCook(s, code, 0, type);
                return codeReply(type, 0x00b5, code);
            }
            case 0x00b3: // the network recipe saved on the panel (0: none)
                return codeReply(type, 0x00b3, ((Number) s.getOrDefault("panel", 0L)).longValue());
            case 0x00b4: // save a network recipe to the panel (its code in the first 4 bytes), replacing the one there
                s.put("panel", (long) u16(c, 14) << 16 | u16(c, 16));
                return frame(type, 0x00b4, 0, 0);
            case 0x00b1: // cancel / back to standby
                s.put("state", 0);
                return frame(type, 0x00b1, 0, 0);
            default:
                return blenderStatus(s, type);
        }
    }

    static byte[] codeReply(int type, int cmd, long code) {
        return frame(type, cmd, 0, 0, (int) (code >> 24) & 0xFF, (int) (code >> 16) & 0xFF, (int) (code >> 8) & 0xFF, (int) code & 0xFF);
    }

    static void startCook(Map<String, Object> s, long code, int reserve, int type) {
        // the easy-wash: 0000000a (P3, G3), and on the Q1 000007d0 (the Q1-01's 轻松洗 entry, GeneralDialog.createClearDialog)
        // and 00000009 as Q1WashingFragment sends it
        boolean wash = code == 0x0a || type == 7 && (code == 0x7d0 || code == 0x09);
        s.put("code", code);
        s.put("total", wash ? 3 : 25);
        s.put("remain", wash ? 3 : 25);
        s.put("aptTotal", reserve);
        s.put("aptRemain", reserve);
        s.put("state", reserve > 0 ? 2 : 3); // a wash too: the wash pages read it as cooking (03) and its end as cooked (04)
    }

    static byte[] blenderStatus(Map<String, Object> s, int type) {
        int state = num(s, "state");
        int fault = num(s, "fault");
        if (fault != 0) {
            s.remove("fault");
            s.put("state", 0);
            state = 0x0e;
        } else if (state == 2 && num(s, "aptRemain") > 0) {
            s.put("aptRemain", num(s, "aptRemain") - 1);
            if (num(s, "aptRemain") == 0) s.put("state", 3);
        } else if (state == 3 || state == 7) {
            s.put("remain", Math.max(0, num(s, "remain") - 1));
            if (num(s, "remain") == 0) s.put("state", state + 1);
        } else if (state == 4 || state == 8) {
            s.put("state", 0);
        }
        long code = state == 0 ? 0 : ((Number) s.getOrDefault("code", 0L)).longValue();
        int total = num(s, "total"), remain = num(s, "remain");
        int[] p = new int[32];
        p[2] = state; // 16
        p[3] = (int) (code >> 24) & 0xFF; // 17-20 cookbook code
        p[4] = (int) (code >> 16) & 0xFF;
        p[5] = (int) (code >> 8) & 0xFF;
        p[6] = (int) code & 0xFF;
        p[7] = total == 0 ? 0 : Math.min(8, (total - remain) * 8 / total); // 21 progress stage
        p[8] = total - remain; // 22 worked minutes
        p[9] = remain; // 23 remaining minutes
        p[15] = 220 >> 8; // 29-30 voltage
        p[16] = 220 & 0xFF;
        p[19] = state == 3 ? 95 : 30; // 33 temperature
        p[24] = num(s, "aptTotal") >> 8; // 38-41 reserve time
        p[25] = num(s, "aptTotal") & 0xFF;
        p[26] = num(s, "aptRemain") >> 8;
        p[27] = num(s, "aptRemain") & 0xFF;
        p[28] = fault >> 8; // 42-43 fault code
        p[29] = fault & 0xFF;
        p[31] = 5; // 45 minutes in which a reservation may still be cancelled
        return frame(type, 0x00b2, p);
    }

    // ------------------------------------------------------------ JYZ-V915 slow juicer

    static byte[] juicer(byte[] c, Map<String, Object> s) {
        int cmd = u16(c, 10);
        int fault = num(s, "fault");
        if (fault != 0) {
            s.remove("fault");
            s.put("running", false);
            return frame(0x3000, 0x80ff, 0, fault);
        }
        switch (cmd) {
            case 0x00e0: { // preset program: work type 14-15 (1 hard, 2 soft, 3 neutral, 5 quick at its saved speed, 0x21 wash)
                int work = u16(c, 14);
                int rpm = work == 1 ? 115 : work == 2 ? 20 : work == 3 ? 75 : 65;
                run(s, work, work == 5 && s.containsKey("quick") ? num(s, "quick") : (rpm - 20) / 5 + 47);
                return frame(0x3000, 0x00e0, 0, 0);
            }
            case 0x00e3: { // menu or DIY: code 14-15, speed 16-17; byte 18 set saves the speed as the quick menu instead
                if (u(c, 18) == 1) s.put("quick", u16(c, 16));
                else run(s, u16(c, 14), u16(c, 16));
                return frame(0x3000, 0x00e3, 0, 0);
            }
            case 0x00ea: // stop
                s.put("running", false);
                s.put("seconds", 0);
                return frame(0x3000, 0x00ea, 0, 0);
            default: {
                boolean running = Boolean.TRUE.equals(s.get("running"));
                int seconds = num(s, "seconds");
                if (running) s.put("seconds", seconds += 30);
                int work = running ? num(s, "work") : 0xea;
                int speed = running ? num(s, "speed") : 0;
                return frame(0x3000, 0x00b2, work >> 8, work & 0xFF, running ? 0x01 : 0x03,
                        speed >> 8, speed & 0xFF, seconds >> 8, seconds & 0xFF);
            }
        }
    }

    static void run(Map<String, Object> s, int work, int speed) {
        s.put("running", true);
        s.put("work", work);
        s.put("speed", speed);
        s.put("seconds", 0);
    }
}
