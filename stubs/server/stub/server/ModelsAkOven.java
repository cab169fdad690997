// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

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
 * The AK oven / cooking-robot partner API (kitchen.a.ak_oven) under
 * /api/third_party/partner/v1 (Api.HOST): POST /users/login {mobile, machine_id} gives a token, which
 * the other calls send as "Authorization: Bearer &lt;token&gt;" (unknown or missing: code 1004
 * "用户不存在", what makes the app log in again); POST /ovens/activate, GET /hot_search,
 * GET /search?q=&amp;page=&amp;type= (tabs recipe/chef/article, 10 a page), GET /recipes/{id}/download (the
 * steps: resources, voice_only and the program bin the app sends to the oven; their media are served under /akmedia/), POST /recipes/{id}/cooked,
 * POST /cooking-log. Answers use the AK envelope {"code","message","data"}. A small recipe catalogue
 * is kept in code; activations, cooked marks and cooking logs are kept in memory. {@link Oven} is the
 * oven itself on Bluetooth LE, for runs under Robolectric.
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
        // the recipes' step media: /akmedia/{recipe}/{name}.{mp4|mp3|jpg} as the recipes list them (steps), each kind one
        // small file of the stand-in's own (akmedia/ beside this class, on the class path); any other path is not found
        StubServer.ENDPOINTS.put("/akmedia/*", (srv, uid, b, p) -> {
            java.io.InputStream in = listed(p) ? ModelsAkOven.class.getResourceAsStream("akmedia/step" + p.substring(p.lastIndexOf('.'))) : null;
            if (in == null) {
                StubServer.Reply miss = new StubServer.Reply("not found: " + p);
                miss.status = 404;
                return miss;
            }
            try (java.io.InputStream i = in) {
                return i.readAllBytes();
            }
        });
    }

    /** Whether a recipe's steps name this media path. */
    @SuppressWarnings("unchecked")
    static boolean listed(String path) {
        for (Object[] r : RECIPES) {
            Map<String, Object> s = steps(r, "/akmedia/");
            List<Map<String, Object>> media = new ArrayList<>((List<Map<String, Object>>) s.get("resources"));
            media.addAll((List<Map<String, Object>>) s.get("voice_only"));
            for (Map<String, Object> m : media) if (m.containsValue(path)) return true;
        }
        return false;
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
            return env(0, "ok", steps(r, server.baseUrl() + "/akmedia/"));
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
    private static Map<String, Object> steps(Object[] r, String mediaBase) {
        int id = (Integer) r[0];
        String[] texts = (String[]) r[4];
        boolean media = (Boolean) r[5];
        String m = mediaBase + id + "/";
        List<Map<String, Object>> resources = new ArrayList<>();
        // the program: (register, value) pairs as the oven runs them (see Oven): wait for the start key,
        // then per step its prompt id, cooking with a 60 s timer, and a wait for the next-step key
        StringBuilder bin = new StringBuilder("18,193");
        for (int i = 1; i <= texts.length; i++) {
            resources.add(map("id", i, "text", texts[i - 1], "image", media ? m + "step" + i + ".jpg" : "",
                    "video", media ? m + "step" + i + ".mp4" : null, "voice", media ? m + "step" + i + ".mp3" : null));
            bin.append(",130,").append(i).append(",131,0,45,194,40,60,41,0,18,201");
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
    /**
     * An AK oven / cooking robot on Bluetooth LE through Robolectric's Bluetooth shadows: the device at
     * mac answers the app's GATT connection with the oven service (notify 0x0001, write 0x0002) and the
     * device information (serial 2A25, hardware 2A27: 212 cooktop / 216 robot, firmware 2A28). It keeps the
     * registers the app reads (45 mode, 40/41 timer in s, 34/35 power, 104/105 temperature, 99 fault,
     * 0x82 step prompt, 88 program packets held, 0 again when the program ends) and notifies them, as (register, value) pairs, after every
     * change, and once the app turns notifications on. Writes are (register, value) pairs (an empty one only
 * makes it report); modes 0x80-0x8F are system commands (sound, reset) that
     * leave the running mode; a 0x58 packet is a program part (0x58, index, 18 bytes) and the 2-byte one
     * ends the program; 0x59 0x00 asks for the program id (answered 0x59 0x01 with it in bytes 7, 9, 11,
     * 13; 0, since the program carries no recipe id). A loaded program runs its pairs: 0x12 v sets mode v
     * and waits for the key, a timer set by 0x28/0x29 runs down before the next pair, 0 0 ends it
     * (mode 1, idle). pressKey, openLid, fault and tick stand for the user at the oven and time passing.
     */
    public static final class Oven {
        static final UUID SERVICE = UUID.fromString("00000000-6331-43E9-AFE8-5883F20BAF8E");
        static final UUID DOWNLOAD = UUID.fromString("00000001-0000-1000-8000-00805F9B34FB");
        static final UUID UPLOAD = UUID.fromString("00000002-0000-1000-8000-00805F9B34FB");
        static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        static final UUID DEVICE_INFO = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
        static final int[] REPORTED = {45, 40, 41, 34, 35, 104, 105, 99, 0x82, 0x83, 88, 89, 118};
        public final String mac, serial, hardware, firmware = "1.0.3";
        public final int[] reg = new int[140];
        public final List<byte[]> writes = new CopyOnWriteArrayList<>();
        private final byte[] upload = new byte[4096];
        private byte[] program;
        private int pc, pausedMode;
        private boolean waitKey;
        private BluetoothGatt gatt;
        private BluetoothGattCallback app;
        private BluetoothGattCharacteristic down;

        private Oven(String mac, String hardware) {
            this.mac = mac;
            this.hardware = hardware;
            serial = "AK" + mac.replace(":", "");
            reg[45] = 1;
        }

        /** The oven named name (JY_4000/4004 robot, JY_5400/5401 cooktop) at mac, paired with the phone. */
        public static Oven attach(String mac, String name) {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            ShadowBluetoothDevice shadow = Shadow.extract(device);
            shadow.setName(name);
            shadow.setBondState(BluetoothDevice.BOND_BONDED);
            Oven oven = new Oven(mac, name.startsWith("JY_40") ? "216" : "212");
            shadow.setGattConnectionInterceptor(oven::connected);
            return oven;
        }

        private void connected(BluetoothGatt g) {
            ShadowBluetoothGatt shadow = Shadow.extract(g);
            BluetoothGattService oven = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic d = new BluetoothGattCharacteristic(DOWNLOAD, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            d.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            oven.addCharacteristic(d);
            oven.addCharacteristic(new BluetoothGattCharacteristic(UPLOAD, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            String[][] values = {{"2A25", serial}, {"2A27", hardware}, {"2A28", firmware}};
            for (String[] v : values) {
                BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString("0000" + v[0] + "-0000-1000-8000-00805F9B34FB"),
                        BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
                c.setValue(v[1].getBytes(StandardCharsets.UTF_8));
                info.addCharacteristic(c);
            }
            shadow.addDiscoverableService(oven);
            shadow.addDiscoverableService(info);
            shadow.allowCharacteristicNotification(d);
            synchronized (this) {
                gatt = g;
                down = d;
                app = shadow.getGattCallback();
            }
            shadow.setGattCallback(new Relay(app));
            // the link comes up a moment after the app asked for it
            new Thread(() -> {
                sleep(50);
                shadow.notifyConnection(mac);
            }, "ak-oven").start();
        }

        /** The oven's confirm key: starts, resumes or goes to the next step. */
        public synchronized void pressKey() {
            if (reg[45] == 0xC5) {
                reg[45] = pausedMode;
            } else if (waitKey) {
                waitKey = false;
                run();
            }
            report();
        }

        /** The lid opened (or the pot lifted) while cooking: the oven pauses until the key. */
        public synchronized void openLid() {
            if (reg[45] >= 0xC2 && reg[45] <= 0xCF && reg[45] != 0xC5) {
                pausedMode = reg[45];
                reg[45] = 0xC5;
                report();
            }
        }

        /** Sets the fault register (0 clears it). */
        public synchronized void fault(int code) {
            reg[99] = code;
            report();
        }

        /** seconds pass: a running timer counts down; at 0 a program goes on, manual cooking stops. */
        public synchronized void tick(int seconds) {
            for (int i = 0; i < seconds; i++) {
                int timer = reg[40] | reg[41] << 8, mode = reg[45];
                boolean running = mode >= 17 && mode <= 69 || mode >= 0xC2 && mode <= 0xCF && mode != 0xC5;
                if (timer == 0 || !running || waitKey) break;
                timer--;
                reg[40] = timer & 0xFF;
                reg[41] = timer >> 8;
                if (timer == 0) {
                    if (program != null) run();
                    else reg[45] = 1;
                }
            }
            report();
        }

        synchronized void written(byte[] bytes) {
            writes.add(bytes);
            if (bytes == null || bytes.length < 2) { // an empty command: the oven only reports
                report();
                return;
            }
            int first = bytes[0] & 0xFF;
            if (first == 0x58) {
                int index = bytes[1] & 0xFF;
                reg[88] = index;
                if (bytes.length == 2) {
                    program = Arrays.copyOf(upload, (index - 1) * 18);
                    pc = 0;
                    run();
                } else {
                    System.arraycopy(bytes, 2, upload, (index - 1) * 18, bytes.length - 2);
                }
                report();
                return;
            }
            if (first == 0x59) {
                send(new byte[]{0x59, 0x01, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
                return;
            }
            for (int i = 0; i + 1 < bytes.length; i += 2) {
                int r = bytes[i] & 0xFF, v = bytes[i + 1] & 0xFF;
                if (r == 45 && v >= 0x80 && v < 0x90 || r >= reg.length) continue;
                reg[r] = v;
            }
            reg[104] = (reg[0x2A] | reg[0x2B] << 8) / 100;
            reg[105] = 0;
            report();
        }

        private void run() {
            while (program != null && pc + 1 < program.length) {
                int r = program[pc] & 0xFF, v = program[pc + 1] & 0xFF;
                pc += 2;
                if (r == 0 && v == 0) break;
                if (r == 0x12) {
                    reg[45] = v;
                    waitKey = true;
                    return;
                }
                reg[r] = v;
                if (r == 0x29 && (reg[40] | reg[41] << 8) > 0) return;
            }
            program = null;
            reg[45] = 1;
            reg[88] = 0; // the program is over: no packets held
        }

        private void report() {
            byte[] frame = new byte[REPORTED.length * 2];
            for (int i = 0; i < REPORTED.length; i++) {
                frame[2 * i] = (byte) REPORTED[i];
                frame[2 * i + 1] = (byte) reg[REPORTED[i]];
            }
            send(frame);
        }

        @SuppressWarnings("deprecation")
        private void send(byte[] frame) {
            if (app == null) return;
            down.setValue(frame);
            app.onCharacteristicChanged(gatt, down);
        }

        private static void sleep(long ms) {
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        /** Hands every GATT event on to the app, and the app's writes to the oven. */
        @SuppressWarnings("deprecation")
        private final class Relay extends BluetoothGattCallback {
            private final BluetoothGattCallback to;

            Relay(BluetoothGattCallback to) {
                this.to = to;
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                to.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                to.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                to.onCharacteristicRead(g, c, status);
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
                to.onCharacteristicRead(g, c, value, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue() == null ? null : c.getValue().clone();
                to.onCharacteristicWrite(g, c, status);
                if (UPLOAD.equals(c.getUuid())) written(value);
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
                to.onCharacteristicChanged(g, c);
            }

            @Override
            public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                to.onDescriptorRead(g, d, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                to.onDescriptorWrite(g, d, status);
                if (CCCD.equals(d.getUuid())) new Thread(() -> {
                    sleep(50);
                    synchronized (Oven.this) {
                        report(); // notifications on: the oven reports its state
                    }
                }, "ak-oven").start();
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                to.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                to.onReadRemoteRssi(g, rssi, status);
            }

            @Override
            public void onReliableWriteCompleted(BluetoothGatt g, int status) {
                to.onReliableWriteCompleted(g, status);
            }
        }
    }
}
