// Stand-in for the app's backend: device models of the health pot, the three rice cookers and the pressure cooker.
package stub.server;

import java.util.Map;

/**
 * Status frames as each model's own resolver reads them (healthpot.helper.MenuOperationhelper,
 * ricecooker.rccmd.RCQueryStatus, t3ricecooker.T3Resolve, sf30ricecooker.SF30Resolve,
 * cooker.handler.PressureCookerStateHandler). Frames are 0xCC 00 00 01 00 | len(total-7) 2 bytes |
 * product 2 bytes at 8-9 | command at 10-11 | data length at 12-13 | data from 14 on.
 * A start command answers with its reply; every status query answers with the state and moves the
 * program one stage on (reservation, stages of cooking, keep-warm, done), so a page that polls sees
 * the run go by. A test sets state "fault" (the model's fault code) to get the fault frame.
 * Times the pages show come from the command and the clock: "since" is when a booking or a stage began.
 */
public final class ModelsCookers {
    private ModelsCookers() {
    }

    public static void register() {
        DeviceModel.register("10240", ModelsCookers::healthPot);
        DeviceModel.register("11264", ModelsCookers::riceCooker);
        DeviceModel.register("11266", (c, s) -> riceCookerT3(c, s, 0x02, 46, true));
        DeviceModel.register("11267", (c, s) -> riceCookerT3(c, s, 0x03, 36, false));
        DeviceModel.register("13313", ModelsCookers::pressureCooker);
        // the cloud menus of a model (function numbers above the built-in ones), whose names a page shows for them
        StubServer.ENDPOINTS.put("/ia/appapi/menu?op_action=getNewFunction", (srv, uid, b, p) -> {
            java.util.List<Map<String, Object>> items = new java.util.ArrayList<>();
            String mdcode = b.has("dev_data") ? StubServer.str(b.getAsJsonObject("dev_data"), "mdcode") : "";
            for (String[] m : CLOUD_MENUS.getOrDefault(mdcode, new String[0][]))
                items.add(StubServer.map("menu_id", mdcode + "_" + m[0], "menu_code", m[0], "mname", m[1], "img_url", "", "subscribe", "0"));
            return StubServer.map("items", items, "page", StubServer.map("count", items.size()));
        });
        // T3: the parameters a cook was started with (rice, palate, sweet, cooktime in minutes, iskeeptemp), per user, model and menu
        StubServer.ENDPOINTS.put("/ia/appapi/t3menu?op_action=uploadParam", (srv, uid, b, p) -> {
            com.google.gson.JsonObject d = b.getAsJsonObject("data");
            USED_PARAMS.put(uid + "/" + StubServer.str(d, "mdcode") + "/" + StubServer.str(d, "menucode"), d.toString());
            return "";
        });
        // a finished recipe earns points once per user, model and menu; the reply lists what was earned
        StubServer.ENDPOINTS.put("/ia/appapi/menu2?op_action=finishMenu", (srv, uid, b, p) -> {
            com.google.gson.JsonObject d = b.has("data") ? b.getAsJsonObject("data") : b;
            boolean first = uid != null && FINISHED.add(uid + "/" + StubServer.str(d, "mdcode") + "/" + StubServer.str(b, "code"));
            if (first) srv.userById(uid).integral += 5;
            return first ? java.util.Collections.singletonList(StubServer.map("integral", 5, "msg", "完成烹饪，获得5积分")) : new java.util.ArrayList<>();
        });
    }

    /** Cloud menus by model code: function number and name. */
    static final Map<String, String[][]> CLOUD_MENUS = Map.of("11264", new String[][]{{"21", "杂粮饭"}, {"22", "煲仔饭"}, {"23", "糙米饭"}});
    /** T3 uploadParam: the last parameters by "user/mdcode/menucode". */
    static final Map<String, String> USED_PARAMS = new java.util.concurrent.ConcurrentHashMap<>();
    static final java.util.Set<String> FINISHED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    static byte[] frame(int product, int cmd, int dataLen) {
        byte[] f = new byte[14 + dataLen];
        f[0] = (byte) 0xCC;
        f[3] = 1;
        f[5] = (byte) ((f.length - 7) >> 8);
        f[6] = (byte) (f.length - 7);
        f[8] = (byte) (product >> 8);
        f[9] = (byte) product;
        f[10] = (byte) (cmd >> 8);
        f[11] = (byte) cmd;
        f[12] = (byte) (dataLen >> 8);
        f[13] = (byte) dataLen;
        return f;
    }

    static int cmd(byte[] c) {
        return c.length < 12 ? -1 : ((c[10] & 0xff) << 8) | (c[11] & 0xff);
    }

    static int u(byte[] c, int i) {
        return i < c.length ? c[i] & 0xff : 0;
    }

    static int i(Map<String, Object> s, String k) {
        Object v = s.get(k);
        return v instanceof Number ? ((Number) v).intValue() : v == null ? 0 : Integer.parseInt(v.toString());
    }

    /** Minutes since "since"; on the clock, its minute turns since then (a booking counts down to a time of day). */
    static int since(Map<String, Object> s, boolean clock) {
        long now = System.currentTimeMillis(), since = ((Number) s.getOrDefault("since", now)).longValue();
        return (int) (clock ? now / 60000 - since / 60000 : (now - since) / 60000);
    }

    static int fault(Map<String, Object> s) {
        Object v = s.get("fault");
        return v == null ? 0 : v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(v.toString(), 16);
    }

    // ---------------------------------------------------------------- K06-L1 health pot (0x2800)
    // stage: 0 off, 3 heating, 4 boiling / brewing countdown, 5 keep-warm, 6 done

    static byte[] healthPot(byte[] c, Map<String, Object> s) {
        int p = 0x2800;
        switch (cmd(c)) {
            case 0xccd4:
            case 0xccd5: {
                int menu = (u(c, 14) << 8) | u(c, 15);
                boolean local = cmd(c) == 0xccd4;
                s.put("menu", menu);
                s.put("keepTemp", local && (menu == 3 || menu == 4) ? u(c, 28) : 0);
                s.put("minutes", local && (menu == 1 || menu == 2) ? (u(c, 22) << 8 | u(c, 23)) : 10);
                s.put("stage", 3);
                byte[] r = frame(p, 0x00b0, 5);
                r[17] = (byte) (menu >> 8);
                r[18] = (byte) menu;
                return r;
            }
            case 0x00b1:
                s.put("stage", 0);
                return frame(p, 0x00b1, 2);
            default:
                return healthPotStatus(s, p, true);
        }
    }

    static byte[] healthPotStatus(Map<String, Object> s, int p, boolean advance) {
        byte[] r = frame(p, 0x00b2, 27);
        int stage = i(s, "stage"), menu = i(s, "menu"), f = fault(s);
        r[17] = (byte) (menu >> 8);
        r[18] = (byte) menu;
        if (f != 0 && stage != 0) {
            r[16] = (byte) (f == 0xe1 ? 225 : 14);
            r[36] = (byte) f;
            return r;
        }
        r[16] = (byte) (stage == 0 ? 1 : stage);
        int total = Math.max(1, i(s, "minutes")), keep = i(s, "keepTemp");
        switch (stage) {
            case 3:
                r[19] = 60; // water temperature while heating
                break;
            case 4:
                r[29] = (byte) total;
                r[31] = (byte) Math.max(0, total - since(s, false)); // minutes left of the brewing
                break;
            case 5:
                r[19] = (byte) keep;
                r[35] = 60; // the device's keep-warm time
                r[37] = (byte) Math.min(60, since(s, false)); // minutes kept warm: the page shows 60 less them as 保温约剩时间
                r[38] = (byte) keep;
                break;
            default:
                break;
        }
        if (advance && (stage == 3 || stage == 4)) {
            s.put("stage", stage == 3 ? 4 : keep > 0 ? 5 : 6);
            s.put("since", System.currentTimeMillis());
        }
        return r;
    }

    // ---------------------------------------------------------------- JYF-40FS603 rice cooker (0x2C00)
    // status: 1 idle, 2 reservation, 3 cooking (progress 1-5), 4 keep-warm, 14 fault

    static byte[] riceCooker(byte[] c, Map<String, Object> s) {
        int p = 0x2C00;
        switch (cmd(c)) {
            case 0x00b0: {
                s.put("function", (u(c, 14) << 8) | u(c, 15));
                s.put("riceType", u(c, 16));
                s.put("texture", u(c, 17));
                s.put("keep", u(c, 22));
                int yuyue = u(c, 18) * 60 + u(c, 19), cook = u(c, 20) * 60 + u(c, 21);
                s.put("minutes", cook > 0 ? cook : 40);
                s.put("yuyue", yuyue);
                s.put("status", yuyue > 0 ? 2 : 3);
                s.put("progress", yuyue > 0 ? 0 : 1);
                s.put("since", System.currentTimeMillis());
                return frame(p, 0x00b0, 2);
            }
            case 0x00b1:
                s.put("status", 1);
                return frame(p, 0x00b1, 2);
            default: {
                byte[] r = frame(p, 0x00b2, 21);
                int status = Math.max(1, i(s, "status")), progress = i(s, "progress"), fn = i(s, "function");
                if (fault(s) != 0 && status != 1) {
                    status = 14;
                }
                int left = status == 2 ? i(s, "yuyue") - since(s, true) : status == 3 ? i(s, "minutes") * (6 - progress) / 5 : status == 4 ? since(s, false) : 0;
                r[16] = (byte) status;
                r[17] = (byte) (fn >> 8);
                r[18] = (byte) fn;
                r[19] = (byte) progress;
                r[20] = (byte) (left / 60);
                r[21] = (byte) (left % 60);
                r[28] = (byte) 220; // voltage 220 V
                if (status == 2) { // the reservation counts down with the clock; cooking starts when only the cooking time is left
                    if (left <= i(s, "minutes")) {
                        s.put("status", 3);
                        s.put("progress", 1);
                    }
                } else if (status == 3) {
                    if (progress < 5) {
                        s.put("progress", progress + 1);
                    } else {
                        s.put("status", i(s, "keep") != 0 ? 4 : 1);
                        s.put("progress", 0);
                        s.put("since", System.currentTimeMillis()); // keep-warm time counts from here
                    }
                }
                return r;
            }
        }
    }

    // ---------------------------------------------------------------- JYF-40T3 (0x2C02) and JYF-40FS30 (0x2C03)
    // state 01 standby, 02 reservation, 03 cooking (schedule 01-05), 04 keep-warm; the end of cooking is
    // reported once with 80a0 when no keep-warm follows; a fault is answered with the 8FFF error frame.

    static byte[] riceCookerT3(byte[] c, Map<String, Object> s, int model, int len, boolean t3) {
        int p = 0x2C00 | model;
        switch (cmd(c)) {
            case 0x00b0: {
                int at = t3 ? 27 : 23;
                s.put("function", (u(c, 14) << 8) | u(c, 15));
                s.put("menuCode", new byte[]{c[17], c[18], c[19], c[20]});
                int appoint = u(c, at) * 60 + u(c, at + 1), cook = u(c, at + 2) * 60 + u(c, at + 3);
                s.put("appoint", appoint);
                s.put("minutes", cook > 0 ? cook : 45);
                s.put("keep", u(c, t3 ? 31 : 27));
                s.put("taste", u(c, t3 ? 25 : 21));
                s.put("sweet", u(c, 24)); // the T3's sweetness
                if (t3) s.put("barn", u(c, 23)); // the T3's rice bucket: 1 raised
                s.put("state", appoint > 0 ? 2 : 3);
                s.put("schedule", appoint > 0 ? 0 : 1);
                s.put("done", 0);
                s.put("since", System.currentTimeMillis());
                return t3 ? tail(frame(p, 0x00b0, 3)) : frame(p, 0x00b0, 2);
            }
            case 0x00b1:
                s.put("state", 1);
                return t3 ? tail(frame(p, 0x00b1, 3)) : frame(p, 0x00b1, 2);
            case 0x00b8:
                s.put("keep", u(c, 14));
                return t3 ? tail(frame(p, 0x00b8, 3)) : frame(p, 0x00b8, 2);
            default:
                break;
        }
        int state = Math.max(1, i(s, "state")), schedule = i(s, "schedule"), fn = i(s, "function");
        if (i(s, "done") == 1) {
            s.put("done", 2);
            return t3 ? tail(frame(p, 0x80a0, 3)) : frame(p, 0x80a0, 2);
        }
        int f = fault(s);
        if (f != 0 && state != 1) {
            // fault code (E0-E6 ...) at byte 17 of an 8FFF frame, shown by createErrorCodeDialog
            byte[] e = frame(p, 0x8fff, t3 ? 5 : 4);
            e[17] = (byte) f;
            return t3 ? tail(e) : e;
        }
        byte[] r = frame(p, 0x00b2, len - 14);
        int left = state == 2 ? i(s, "appoint") - since(s, true) : state == 3 ? i(s, "minutes") * (6 - schedule) / 5 : state == 4 ? since(s, false) : 0;
        r[16] = (byte) state;
        r[17] = (byte) (fn >> 8);
        r[18] = (byte) fn;
        r[19] = (byte) schedule;
        r[20] = (byte) (left / 60);
        r[21] = (byte) (left % 60);
        Object code = s.get("menuCode");
        if (code instanceof byte[]) {
            System.arraycopy((byte[]) code, 0, r, 22, 4);
        }
        r[26] = 10;
        r[27] = 15;
        r[t3 ? 29 : 28] = (byte) i(s, "keep");
        r[t3 ? 30 : 29] = (byte) (i(s, "appoint") > 0 ? 1 : 0);
        r[t3 ? 31 : 30] = (byte) Math.max(1, i(s, "taste"));
        if (t3) {
            r[32] = (byte) i(s, "sweet");
        }
        if (state == 2) { // the reservation counts down with the clock; cooking starts when only the cooking time is left
            if (left <= i(s, "minutes")) {
                s.put("state", 3);
                s.put("schedule", 1);
            }
        } else if (state == 3) {
            if (schedule < 5) {
                s.put("schedule", schedule + 1);
            } else {
                s.put("state", i(s, "keep") != 0 ? 4 : 1);
                s.put("schedule", 0);
                s.put("since", System.currentTimeMillis()); // keep-warm time counts from here
                s.put("done", i(s, "keep") != 0 ? 0 : 1); // with keep-warm on the device goes on to keep-warm without the 80a0 report
            }
        }
        return r;
    }

    static byte[] tail(byte[] f) {
        f[f.length - 1] = 30;
        return f;
    }

    // ---------------------------------------------------------------- JYY-50C8 pressure cooker (0x3401)
    // work state: 0 standby, 5 reservation, 1 heating, 2 keeping pressure, 3 lowering pressure, 4 keep-warm;
    // a stage lasts at least 3 s, so the page's burst of status queries at start does not run the program through;
    // "since" is when the stage began: a booking counts down from it, keep-warm lasts KEEP_WARM_MINUTES from it (a test sets it for keep-warm begun earlier)

    static final int KEEP_WARM_MINUTES = 5 * 60;

    static byte[] pressureCooker(byte[] c, Map<String, Object> s) {
        int p = 0x3401;
        switch (cmd(c)) {
            case 0x00b0: {
                int cookbook = u(c, 15);
                s.merge("starts", 1, (a, b) -> (Integer) a + (Integer) b); // start commands received, whatever the state
                if (i(s, "work") == 0) {
                    s.put("cookbook", cookbook);
                    s.put("taste", u(c, 16));
                    s.put("pressure", u(c, 17));
                    // byte 21 is the time of the custom taste (0); other tastes send 1 and run the device's own time
                    s.put("minutes", u(c, 16) == 0 && u(c, 21) > 0 ? u(c, 21) : 20);
                    s.put("appointH", u(c, 18));
                    s.put("appointM", u(c, 19));
                    s.put("work", u(c, 18) + u(c, 19) > 0 ? 5 : 1);
                    s.put("since", System.currentTimeMillis());
                }
                byte[] r = frame(p, 0x00b0, 4);
                r[17] = (byte) cookbook;
                return r;
            }
            case 0x00b1: {
                byte[] r = frame(p, 0x00b1, 4);
                r[17] = (byte) i(s, "cookbook");
                s.put("work", 0);
                return r;
            }
            default: {
                byte[] r = frame(p, 0x00b2, 14);
                int work = i(s, "work"), minutes = i(s, "minutes");
                r[17] = (byte) i(s, "cookbook");
                r[18] = (byte) work;
                r[19] = (byte) i(s, "taste");
                r[20] = (byte) i(s, "pressure");
                int left = work == 5 ? Math.max(0, i(s, "appointH") * 60 + i(s, "appointM") - since(s, true)) : work >= 1 && work <= 3 ? minutes * (4 - work) / 3 : 0;
                r[21] = (byte) (left / 60); // remaining time, read as appointTime.extra
                r[22] = (byte) (left % 60);
                r[23] = (byte) i(s, "appointH"); // reservation time, read as pressureTime.extra
                r[24] = (byte) (work == 5 ? i(s, "appointM") : minutes);
                int warmLeft = work == 4 ? Math.max(0, KEEP_WARM_MINUTES - since(s, false)) : 0;
                r[25] = (byte) (warmLeft / 60); // keep-warm time left, counted down from the start of keep-warm
                r[26] = (byte) (warmLeft % 60);
                r[27] = (byte) (work == 0 ? 0 : fault(s));
                if (work == 4 && warmLeft == 0) { // keep-warm is over: standby
                    s.put("work", 0);
                }
                long now = System.currentTimeMillis();
                if ((work == 5 || (work >= 1 && work <= 3)) && !s.containsKey("hold") && now - ((Number) s.getOrDefault("since", 0L)).longValue() >= 3000) {
                    s.put("work", work == 5 ? 1 : work + 1);
                    s.put("since", now);
                }
                return r;
            }
        }
    }
}
