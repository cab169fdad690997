// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import java.util.Map;

/**
 * Device stand-ins of the blenders, the water heater and the water purifiers (issue 11). Each
 * answers the command frames its page sends with the frames the model's own resolver reads:
 * <ul>
 * <li>"12289" JYL-Y18, "12291" JYL-YZ01, "12293" L18-YJ08 (Y18DevicesCMDResolve, yz01
 * DevicesCMDResolve): 36-byte status 00b2 with function/menu 14-17, work state 18 (0 idle,
 * 1 making, 2 paused, 3 keeping warm, 4 done, 5 fault, 6 reserved), cup 19, motor gear 20, heating
 * gear 21, current/target temperature 22/23, total/remaining seconds 24-25/26-27, downloaded menu
 * 28-31, taste 32, keep-warm time 33-34, fault 35. Commands by their code at 10-11: 00e0 start a
 * menu (id at 14-17), 00e1..00e6 the DIY, keep-warm and reserve programs (00e5: reserve, delay in
 * minutes at 22-23), 00ea stop, 00eb resume, 00ec pause, 00e7 a cloud-recipe packet (count 24,
 * index 25; the last one is answered 9000). Replies carry the result 0000 at 14-15 and the menu id
 * at 16-19.</li>
 * <li>"5120".."5126" water heaters (ET05CMDResolve.postEwhStatus): status 00b2 with work code
 * 14-15, power state 16, mode 17-18, target 19-20, current temperature 21-22, hot water percent 23,
 * power level 24-25, fault 26-27, heating mode 28. A 4-byte payload (code, value) sets 1 the
 * mode, 2 the power level, 3 the target temperature; any other frame is a query.</li>
 * <li>"8193", "8195" and "8196".."8204", "8208" water purifiers (PurifyingFragment,
 * PurifyingFragment8196, the error pages): status 00b2 with result 0000 at 14-15, fault flag 18,
 * raw/pure TDS 22-23/24-25, 8196 fault code 30-31; 00b4 the fault list (count 16, codes from 17 in
 * pairs); 00b1 the mode (16: 01 "n"); other commands (filter reset, firmware) get 0000.</li>
 * </ul>
 * Each status query moves a running blender program on by 30 s and the heater's water 1 ℃
 * towards the target, so a test sees working, progress and finish by querying; state "fault" (an
 * int put by a test) makes the next status report that fault.
 */
public final class ModelsBlendersWater {
    private ModelsBlendersWater() {
    }

    public static void register() {
        for (String t : new String[]{"12289", "12291", "12293"}) {
            int type = Integer.parseInt(t);
            DeviceModel.register(t, (c, s) -> blender(c, s, type));
        }
        for (int t = 5120; t <= 5126; t++) {
            int type = t;
            DeviceModel.register(String.valueOf(t), (c, s) -> heater(c, s, type));
        }
        for (int t : new int[]{8193, 8195, 8196, 8197, 8198, 8199, 8200, 8201, 8202, 8203, 8204, 8208}) {
            int type = t;
            DeviceModel.register(String.valueOf(t), (c, s) -> purifier(c, s, type));
        }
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
        int menu = u(c, 14) << 24 | u(c, 15) << 16 | u16(c, 16);
        switch (cmd) {
            case 0x00e0: // a menu: a local or cloud recipe
                startBlender(s, menu, 0, 180);
                return result(type, cmd, menu);
            case 0x00e1: case 0x00e2: case 0x00e3: case 0x00e4: case 0x00e6: // DIY stir/assist/heat, keep warm
                startBlender(s, menu, 0, Math.max(30, u16(c, 19) / 10));
                return result(type, cmd, menu);
            case 0x00e5: // reserve: recipe at 18-21, delay in minutes at 22-23
                startBlender(s, u(c, 18) << 24 | u(c, 19) << 16 | u16(c, 20), u16(c, 22), 180);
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
            case 0x00e7: { // cloud recipe packet: count at 24, index at 25
                int count = u(c, 24), index = u(c, 25);
                return index >= count ? ModelsSoymilk.frame(type, 0x9000, 0, 0) : ModelsSoymilk.frame(type, 0x00e7, 0, 0);
            }
            default: // 00b2 and anything else: the status
                return blenderStatus(s, type);
        }
    }

    static void startBlender(Map<String, Object> s, int menu, int aptMinutes, int seconds) {
        s.put("menu", menu);
        s.put("total", seconds);
        s.put("remain", seconds);
        s.put("aptRemain", aptMinutes);
        s.put("state", aptMinutes > 0 ? 6 : 1);
    }

    static byte[] result(int type, int cmd, int menu) {
        return ModelsSoymilk.frame(type, cmd, 0, 0, menu >>> 24, menu >> 16 & 0xFF, menu >> 8 & 0xFF, menu & 0xFF);
    }

    static byte[] blenderStatus(Map<String, Object> s, int type) {
        int state = num(s, "state"), fault = num(s, "fault");
        if (fault != 0) {
            s.remove("fault");
            s.put("state", 0);
            state = 5;
        } else if (state == 6) {
            s.put("aptRemain", num(s, "aptRemain") - 1);
            if (num(s, "aptRemain") <= 0) s.put("state", 1);
        } else if (state == 1) {
            s.put("remain", Math.max(0, num(s, "remain") - 30));
            if (num(s, "remain") == 0) s.put("state", 4);
        } else if (state == 4) {
            s.put("state", 0); // the finish is reported once, then the blender is idle
        }
        int menu = state == 0 ? 0 : num(s, "menu");
        int total = num(s, "total"), remain = num(s, "remain");
        int[] p = new int[22];
        p[0] = menu >>> 24;
        p[1] = menu >> 16 & 0xFF;
        p[2] = menu >> 8 & 0xFF;
        p[3] = menu & 0xFF;
        p[4] = state; // byte 18
        p[5] = 1; // cup in place
        p[6] = state == 1 ? 50 : 0; // motor gear, shown divided by 10
        p[7] = state == 1 ? 3 : 0;
        p[8] = state == 1 ? 60 : 25; // current temperature
        p[9] = 80;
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
            s.put("mode", 4);
            s.put("target", 60);
            s.put("current", 45);
            s.put("power", 2);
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
        return ModelsSoymilk.frame(type, 0x00b2, 0, heating, 1, mode >> 8, mode & 0xFF, target >> 8, target & 0xFF,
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
                if (cmd == 0x00a4) s.put("filterReset", u(c, 15));
                return ModelsSoymilk.frame(type, cmd, 0, 0);
        }
    }
}
