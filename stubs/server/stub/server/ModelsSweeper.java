// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import static stub.server.StubServer.map;
import static stub.server.StubServer.str;

/**
 * The sweeper robot (product type 20480) behind com.lorvirex.sweeper:
 * <ul>
 * <li>TSL methods on /rms/tsl/out/method/excute (START_ALL_CLEAN, START_AREA_CLEAN, START_POINT_CLEAN,
 * CONFIG, TELECONTROLE, ADD_VIRTUAL, QUERY_VIRTUAL, SET_AREA, QUERY_ALL_AREA, TIMING_CLEAR_PLAN,
 * SET/DELETE_TIMING_CLEAR_PLAN, QUERY/RESET_LEFT_TIME, DEV_INFO, QUERY/SET_BOTHER, DEV_STATUS), answered
 * as {"dev_id","mdcode","info":{...}} in the field names of the app's Sweeper*Bean classes; every
 * command that changes the robot is followed by a status frame over MQTT;</li>
 * <li>status frame 00b2 as SweeperCMDResolve reads it (after it drops bytes 12-13): 16 work status
 * (2 待机, 3 暂停, 5 清洁中, 8 充电中, 9 回充中, 11 遥控中, 12 升级中, 16 回洗中), 17 mode (0 全屋 1 划区 3 定点),
 * 18 clean type, 19 suction, 20 water, 21-24 area (1/100 ㎡), 25-28 minutes, 29-30 battery, 31-32 total
 * count, 33-36 total area, 37 break wash, 38 total hours; the status query (CMS) gets the same frame;</li>
 * <li>the map and path files as OSS objects (STS from /ai/v3/dev/oss/sts/get, objects GET
 * /sweeper-oss/&lt;did&gt;/map|track/...): 8 header bytes, then Base64 of gzip of a GridMap / TrajectoryNodes
 * protobuf. The map is a small two-room flat (100 x 100 cells of 5 cm, square: the page lays the grid's
 * columns out as screen rows and flips them against the row count) shipped in code; the path is the
 * zigzag the robot plans for the area it was sent to, growing on every track download while it cleans
 * (or on {@link #tick}); a finished or recalled clean becomes a record of
 * /device/api/sweeper/finish/log/list with its own map and track objects;</li>
 * <li>firmware check/upgrade (/device/api/userdev/firmware/checkdevfirmware, updatedevfirmware), the
 * upgrade reported by ff20 frames (state 01 running, then 00 done).</li>
 * </ul>
 */
public final class ModelsSweeper {
    public static final String TYPE = "20480";
    static final String BUCKET = "sweeper-oss";
    static final float RES = 0.05f;
    static final int ROWS = 100, COLS = 100, STEP = 6, NODES_PER_TICK = 5; // 0.45 ㎡ a minute, a robot's pace

    private ModelsSweeper() {
    }

    public static void register() {
        DeviceModel.register(TYPE, (cmd, state) -> statusFrame(bot(state)));
        StubServer.ENDPOINTS.put("/rms/tsl/out/method/excute", ModelsSweeper::tsl);
        StubServer.ENDPOINTS.put("/device/api/sweeper/finish/log/list", (s, uid, b, p) -> {
            Bot bot = owned(s, uid, str(b, "dev_id"));
            List<Map<String, Object>> l = bot == null ? new ArrayList<>() : bot.logs;
            return map("cleanLogs", l, "count", l.size());
        });
        StubServer.ENDPOINTS.put("/device/api/sweeper/finish/log/del", (s, uid, b, p) -> {
            for (StubServer.Device d : s.devices.values())
                if (TYPE.equals(d.productType) && uid.equals(d.owner)) bot(d.state).logs.removeIf(l -> str(b, "id").equals(l.get("id")));
            return null;
        });
        StubServer.ENDPOINTS.put("/device/api/userdev/firmware/checkdevfirmware", (s, uid, b, p) -> {
            Bot bot = owned(s, uid, str(b, "did"));
            boolean need = bot != null && !bot.upgraded;
            return map("msg", "", "upgrade", "0", "is_reminds", "0", "need_update", need ? "1" : "0",
                    "content", need ? "V1.2.0：优化回充路径与地图保存" : "当前已是最新版本");
        });
        StubServer.ENDPOINTS.put("/device/api/userdev/firmware/updatedevfirmware", (s, uid, b, p) -> {
            String did = str(b, "did");
            Bot bot = owned(s, uid, did);
            if (bot == null) return null; // other products: accepted, as before
            bot.status = 12;
            s.publishStatus(did, firmwareFrame(1, 50));
            Thread t = new Thread(() -> {
                try { Thread.sleep(1000); } catch (InterruptedException ignored) { }
                bot.upgraded = true;
                bot.status = 2;
                s.publishStatus(did, firmwareFrame(0, 100));
                s.publishStatus(did, statusFrame(bot));
            });
            t.setDaemon(true);
            t.start();
            return StubServer.env(0, "升级指令已下发", null);
        });
        StubServer.ENDPOINTS.putIfAbsent("/ai/v3/dev/oss/sts/get", (s, uid, b, p) -> !b.has("dev_id")
                ? ModelsMe.sts(s, ModelsMe.BUCKET, uid, s.baseUrl() + "/" + ModelsMe.BUCKET) : ModelsMe.sts(s, BUCKET, str(b, "dev_id") + "/", s.baseUrl()));
        StubServer.ENDPOINTS.put("/" + BUCKET + "/*", ModelsSweeper::object);
    }

    /** One cleaning step as if time had passed: the path grows, area and time go up, the status is published. */
    public static void tick(StubServer s, String did) {
        Bot bot = bot(s.device(did).state);
        if (bot.advance()) s.publishStatus(did, statusFrame(bot));
    }

    /** The robot's work status and mode (the status frame's bytes 16 and 17), for checks from outside. */
    public static int[] statusAndMode(StubServer s, String did) {
        Bot bot = bot(s.device(did).state);
        return new int[]{bot.status, bot.mode};
    }

    static final class Bot {
        int status = 2, mode, cleanType, suction, water = 1, area, minutes, energy = 100, breakWash, freq = 2;
        int totalCount, totalArea, totalMinutes, brush = 3, side = 4, filter = 2, nextPlan = 1, nextLog = 1;
        boolean upgraded;
        String noBother = "0", botherStart = "0", botherEnd = "0";
        long startTime;
        final List<float[]> path = new ArrayList<>();
        int done;
        final List<String> walls = new CopyOnWriteArrayList<>(), forbidden = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> plans = new CopyOnWriteArrayList<>(), logs = new CopyOnWriteArrayList<>();
        final List<Map<String, Object>> areas = new CopyOnWriteArrayList<>(); // SET_AREA / QUERY_ALL_AREA

        Bot() {
            // the flat's two rooms, split at the inner wall
            areas.add(area("1", "客厅", 5, ROWS - 6, 5, COLS / 2 - 1));
            areas.add(area("2", "卧室", 5, ROWS - 6, COLS / 2 + 1, COLS - 6));
        }

        void start(int mode, int k0, int k1, int j0, int j1) {
            this.mode = mode;
            status = 5;
            area = minutes = done = 0;
            startTime = System.currentTimeMillis() / 1000;
            path.clear();
            boolean down = true;
            for (int j = Math.max(j0, 5); j <= Math.min(j1, COLS - 6); j += STEP, down = !down)
                for (int k = 0; k <= k1 - k0; k += STEP) {
                    int kk = down ? k0 + k : k1 - k;
                    if (kk >= 5 && kk <= ROWS - 6 && !(j == COLS / 2 && kk <= ROWS * 55 / 100)) path.add(new float[]{kk, j});
                }
        }

        /** True when something changed. */
        boolean advance() {
            if (status == 9) { status = 8; return true; }
            if (status != 5) return false;
            done = Math.min(path.size(), done + NODES_PER_TICK);
            area = done * STEP * STEP * 25 / 100; // cells of 5 cm: (6 * 5 cm)^2 = 0.09 ㎡ per node
            minutes++;
            energy = Math.max(5, energy - 1);
            if (done == path.size()) finish("0", 8);
            return true;
        }

        void finish(String cleanStatus, int newStatus) {
            status = newStatus;
            totalCount++;
            totalArea += area;
            totalMinutes += minutes;
            String name = "rec" + nextLog + ".pbstream";
            Map<String, Object> payload = map("clean_mode", "" + cleanType, "clean_length", "" + minutes, "water", "" + water,
                    "clean_type", "" + mode, "start_time", "" + startTime, "clean_area", "" + area, "clean_count", "1",
                    "start_mode", "0", "airwatts", "" + suction, "track", "track/" + name, "clean_status", cleanStatus,
                    "map", "map/" + name, "order", "" + nextLog);
            logs.add(0, map("id", "L" + nextLog++, "device_id", "", "dcode", TYPE, "payload", payload));
            records.put("map/" + name, file(gridMap()));
            records.put("track/" + name, file(track()));
        }

        final Map<String, byte[]> records = new java.util.concurrent.ConcurrentHashMap<>();

        byte[] gridMap() {
            return pb(o -> {
                o.writeFloat(1, RES);
                o.writeByteArray(2, pb(v -> { v.writeFloat(1, 0f); v.writeFloat(2, 0f); }));
                o.writeByteArray(3, pb(m -> {
                    m.writeInt32(1, ROWS);
                    m.writeInt32(2, COLS);
                    m.writeByteArray(3, pb(d -> {
                        for (int j = 0; j < COLS; j++) for (int k = 0; k < ROWS; k++) d.writeInt32NoTag(cell(k, j));
                    }));
                }));
            });
        }

        byte[] track() {
            return pb(o -> {
                o.writeInt32(1, 1);
                for (int i = 0; i < done; i++) {
                    float[] n = path.get(i), prev = path.get(Math.max(0, i - 1));
                    double yaw = Math.atan2(n[1] - prev[1], n[0] - prev[0]);
                    int seq = i;
                    o.writeByteArray(2, pb(node -> {
                        node.writeInt32(1, (int) startTime + seq * 3);
                        node.writeInt32(2, seq);
                        node.writeByteArray(3, pb(pose -> {
                            pose.writeByteArray(1, pb(t -> { t.writeFloat(1, worldX(n[0])); t.writeFloat(2, worldY(n[1])); t.writeFloat(3, 0f); }));
                            pose.writeByteArray(2, pb(q -> { q.writeFloat(1, 0f); q.writeFloat(2, 0f);
                                q.writeFloat(3, (float) Math.sin(yaw / 2)); q.writeFloat(4, (float) Math.cos(yaw / 2)); }));
                        }));
                    }));
                }
            });
        }
    }

    /** 0 wall, 255 floor, 200 unknown (outside the flat). */
    static int cell(int k, int j) {
        boolean inK = k >= 4 && k <= ROWS - 5, inJ = j >= 4 && j <= COLS - 5;
        if (!inK || !inJ) return 200;
        if (k == 4 || k == ROWS - 5 || j == 4 || j == COLS - 5) return 0;
        if (j == COLS / 2 && k <= ROWS * 55 / 100) return 0;
        return 255;
    }

    // cell -> metres, the inverse of MapMainActivitty.toWorldX/Y with position (0,0)
    static float worldX(float k) { return RES * (ROWS / 2f - k); }

    static float worldY(float j) { return RES * (COLS / 2f - j); }

    static float cellK(float x) { return ROWS / 2f - x / RES; }

    static float cellJ(float y) { return COLS / 2f - y / RES; }

    static Map<String, Object> area(String id, String name, int k0, int k1, int j0, int j1) {
        // corners x1y1 x2y1 x1y2 x2y2 with x1 >= x2, y1 >= y2 (MapMainActivitty.decodePartAreas)
        float x1 = worldX(k0), x2 = worldX(k1), y1 = worldY(j0), y2 = worldY(j1);
        return map("area_id", id, "area_name", name, "area_code", id, "area_map", "1",
                "point_list", hexInts(x1, y1, x2, y1, x1, y2, x2, y2));
    }

    static String hexInts(float... metres) {
        StringBuilder sb = new StringBuilder();
        for (float m : metres) sb.append(String.format("%08X", Math.round(m * 1000)));
        return sb.toString();
    }

    static float[] metres(String pointList) {
        float[] f = new float[pointList.length() / 8];
        for (int i = 0; i < f.length; i++) f[i] = (int) Long.parseLong(pointList.substring(8 * i, 8 * i + 8), 16) / 1000f;
        return f;
    }

    static Object tsl(StubServer s, String uid, JsonObject b, String path) {
        String did = str(b, "dev_id");
        Bot bot = owned(s, uid, did);
        if (bot == null) return StubServer.err(4022, "设备不存在");
        JsonObject a = b.has("args") && b.get("args").isJsonObject() ? b.getAsJsonObject("args") : new JsonObject();
        Map<String, Object> info = map("result", "0");
        boolean changed = true;
        switch (str(b, "method_name")) {
            case "START_ALL_CLEAN":
                bot.start(0, 5, ROWS - 6, 5, COLS - 6);
                break;
            case "START_AREA_CLEAN": {
                JsonArray l = a.has("area_list") ? a.getAsJsonArray("area_list") : new JsonArray();
                if (l.size() == 0) return StubServer.err(4041, "划区为空");
                float[] p = metres(str(l.get(0).getAsJsonObject(), "point_list"));
                int k0 = Math.round(Math.min(cellK(p[0]), cellK(p[6]))), k1 = Math.round(Math.max(cellK(p[0]), cellK(p[6])));
                int j0 = Math.round(Math.min(cellJ(p[1]), cellJ(p[7]))), j1 = Math.round(Math.max(cellJ(p[1]), cellJ(p[7])));
                bot.start(1, k0, k1, j0, j1);
                break;
            }
            case "START_POINT_CLEAN": {
                int k = Math.round(cellK(num(a, "x_coordinate") / 1000f)), j = Math.round(cellJ(num(a, "y_coordinate") / 1000f));
                bot.start(3, k - 15, k + 15, j - 15, j + 15);
                break;
            }
            case "CONFIG":
                config(bot, num(a, "param_type"), num(a, "param"));
                break;
            case "TELECONTROLE": // 1 forward, 3 left, 5 right (2/4/6 their release), 7 back to standby
                bot.status = num(a, "telecontrol") == 7 ? 2 : 11;
                break;
            case "ADD_VIRTUAL": {
                JsonArray l = a.has("virtual_list") ? a.getAsJsonArray("virtual_list") : null;
                boolean walls = l != null && l.size() > 0 ? num(l.get(0).getAsJsonObject(), "point_num") == 2 : num(a, "virtual_num") == 1;
                List<String> into = walls ? bot.walls : bot.forbidden;
                into.clear();
                if (l != null) for (JsonElement e : l) into.add(str(e.getAsJsonObject(), "point_list"));
                break;
            }
            case "QUERY_VIRTUAL":
                info.put("virtual_list_response", virtualRecords(bot));
                changed = false;
                break;
            case "SET_AREA": {
                bot.areas.clear();
                int i = 1;
                for (JsonElement e : a.getAsJsonArray("area_list_info_req")) {
                    JsonObject o = e.getAsJsonObject();
                    bot.areas.add(map("area_id", "" + i, "area_name", str(o, "area_name"), "area_code", "" + i++, "area_map", "1", "point_list", str(o, "point_list")));
                }
                changed = false;
                break;
            }
            case "QUERY_ALL_AREA":
                info.put("area_list_info", bot.areas);
                changed = false;
                break;
            case "TIMING_CLEAR_PLAN":
                info.put("clear_plan_list", bot.plans);
                changed = false;
                break;
            case "SET_TIMING_CLEAR_PLAN": {
                String id = str(a, "timing_clear_plan_id");
                if (id.isEmpty() || "0".equals(id)) id = "" + bot.nextPlan++;
                String planId = id;
                bot.plans.removeIf(pl -> planId.equals(pl.get("timing_clear_plan_id")));
                bot.plans.add(map("timing_clear_plan_id", id, "start_time", str(a, "start_time"), "timing_repetion", str(a, "timing_repetion"),
                        "clean_model", str(a, "clean_model"), "clean_power", str(a, "clean_power"), "humidity", str(a, "humidity")));
                changed = false;
                break;
            }
            case "DELETE_TIMING_CLEAR_PLAN":
                bot.plans.removeIf(pl -> str(a, "timing_clear_plan_id").equals(pl.get("timing_clear_plan_id")));
                changed = false;
                break;
            case "QUERY_LEFT_TIME":
                info.putAll(map("brush_left_time", bot.brush, "side_brush_left_time", bot.side, "filter_left_time", bot.filter));
                changed = false;
                break;
            case "RESET_LEFT_TIME": { // 1 the first row (brush), 3 the second (side brush / mop), 2 the filter
                int c = num(a, "consumable");
                if (c == 1) bot.brush = 5; else if (c == 3) bot.side = 5; else if (c == 2) bot.filter = 5;
                changed = false;
                break;
            }
            case "DEV_INFO":
                info.putAll(map("dev_ip", "c0a8010a", "dev_mac", "A4:5E:60:12:34:56", "sn_code", did, "dev_model", Integer.toHexString(Integer.parseInt(TYPE))));
                changed = false;
                break;
            case "QUERY_BOTHER":
                info.putAll(map("no_bother", bot.noBother, "start_time", bot.botherStart, "end_time", bot.botherEnd));
                changed = false;
                break;
            case "SET_BOTHER":
                bot.noBother = str(a, "no_bother");
                bot.botherStart = str(a, "start_time");
                bot.botherEnd = str(a, "end_time");
                changed = false;
                break;
            case "DEV_STATUS":
                info.putAll(map("work_status", bot.status, "work_mode", bot.mode, "clean_area", bot.area, "clean_time", bot.minutes, "energy", bot.energy));
                changed = false;
                break;
            default:
                return StubServer.err(4040, "unknown method " + str(b, "method_name"));
        }
        if (changed) s.publishStatus(did, statusFrame(bot));
        return map("dev_id", did, "mdcode", TYPE, "info", info);
    }

    static void config(Bot bot, int type, int param) {
        switch (type) {
            case 0: // 0/1 resume, 0/0 pause
                if (bot.status == 3 || bot.status == 5) bot.status = param == 1 ? 5 : 3;
                break;
            case 1: bot.cleanType = param; break;
            case 3: bot.water = param; break;
            case 4: // 1 recharge, 2 mop re-wash
                if (param == 1) {
                    if (bot.status == 5 || bot.status == 3) bot.finish("1", 9); else bot.status = 9;
                } else bot.status = 16;
                break;
            case 6: bot.suction = param; break;
            case 7: // stop the task, back to standby
                bot.status = 2;
                break;
            case 8: bot.breakWash = param; break;
            case 9: bot.freq = param; break;
            default: break;
        }
    }

    /** 37-byte records: id(2) 0(2) style(1: 2 wall, 1 forbidden area) and four points x,y of 4 bytes (mm). */
    static String virtualRecords(Bot bot) {
        StringBuilder sb = new StringBuilder();
        int id = 1;
        for (String w : bot.walls) sb.append(String.format("%04X0000%02X", id++, 2)).append(repeat("0", 32)).append(w);
        for (String f : bot.forbidden) sb.append(String.format("%04X0000%02X", id++, 1)).append(f);
        return sb.toString();
    }

    static String repeat(String s, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(s);
        return sb.toString();
    }

    /** GET /sweeper-oss/&lt;did&gt;/map/a.pbstream (live map), .../track/a.pbstream (live path), .../map|track/recN.pbstream. */
    static Object object(StubServer s, String uid, JsonObject b, String path) {
        String[] p = path.substring(BUCKET.length() + 2).split("/", 2);
        StubServer.Device d = s.device(p[0]);
        if (d == null || p.length < 2 || !TYPE.equals(d.productType)) return new byte[0];
        Bot bot = bot(d.state);
        switch (p[1]) {
            case "map/a.pbstream":
                return file(bot.gridMap());
            case "track/a.pbstream":
                if (bot.advance()) s.publishStatus(d.did, statusFrame(bot));
                return file(bot.track());
            default:
                byte[] f = bot.records.get(p[1]);
                return f != null ? f : new byte[0];
        }
    }

    static byte[] statusFrame(Bot b) {
        byte[] f = new byte[42];
        f[0] = (byte) 0xCC;
        f[3] = 1;
        f[6] = 35; // 7 + 28 payload bytes
        f[8] = 0x50; // product type 0x5000
        f[11] = (byte) 0xB2;
        f[13] = 28;
        f[16] = (byte) b.status;
        f[17] = (byte) b.mode;
        f[18] = (byte) b.cleanType;
        f[19] = (byte) b.suction;
        f[20] = (byte) b.water;
        put(f, 21, 4, b.area);
        put(f, 25, 4, b.minutes);
        put(f, 29, 2, b.energy);
        put(f, 31, 2, b.totalCount);
        put(f, 33, 4, b.totalArea);
        f[37] = (byte) b.breakWash;
        f[38] = (byte) (b.totalMinutes / 60);
        return f;
    }

    /** ff20 upgrade report: type 0001, versions 0101 -> 0102, hardware 0001, software 0102, state, progress. */
    static byte[] firmwareFrame(int state, int progress) {
        byte[] f = {(byte) 0xCC, 0, 0, 1, 0, 0, 19, 0, 0x50, 0, (byte) 0xFF, 0x20, 0, 12, 0, 1, 1, 1, 1, 2, 0, 1, 1, 2, (byte) state, (byte) progress};
        return f;
    }

    static void put(byte[] f, int at, int n, int v) {
        for (int i = 0; i < n; i++) f[at + i] = (byte) (v >>> (8 * (n - 1 - i)));
    }

    static Bot bot(Map<String, Object> state) {
        return (Bot) state.computeIfAbsent("sweeper", k -> new Bot());
    }

    static Bot owned(StubServer s, String uid, String did) {
        StubServer.Device d = did == null ? null : s.device(did);
        if (d == null || !TYPE.equals(d.productType) || !(uid.equals(d.owner) || d.members.contains(uid))) return null;
        return bot(d.state);
    }

    static int num(JsonObject o, String k) {
        return StubServer.parseInt(str(o, k), 0);
    }

    interface Writer {
        void write(CodedOutputStream o) throws Exception;
    }

    /** Protobuf bytes written by w (nested messages go in as length-delimited fields). */
    static byte[] pb(Writer w) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            CodedOutputStream o = CodedOutputStream.newInstance(b);
            w.write(o);
            o.flush();
            return b.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's pbstream layout: 8 header bytes (start of the MD5 of the rest), then Base64 of the gzipped message. */
    static byte[] file(byte[] message) {
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (GZIPOutputStream g = new GZIPOutputStream(z)) {
                g.write(message);
            }
            byte[] b64 = Base64.getEncoder().encode(z.toByteArray());
            byte[] out = new byte[8 + b64.length];
            System.arraycopy(MessageDigest.getInstance("MD5").digest(b64), 0, out, 0, 8);
            System.arraycopy(b64, 0, out, 8, b64.length);
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
