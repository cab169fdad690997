// Stand-in for a device waiting to be provisioned on the LAN (adding devices).
package stub.server;

import com.google.gson.JsonObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A device in provisioning mode, listening on 127.0.0.1 the way the app's senders expect:
 * UDP 48899 takes the smartlink stand-in's "smartlink\nssid=..\npassword=..\n" (answers "ip,mac")
 * and ConfigUdpBroadcast's {"cmd":"find"} (answers {"sn","productType","name"} once it has joined
 * the router); UDP 33999 takes ApConfigUdpBroadcast's AP-mode {"action":"WIFI_SET","ssid","pwd"}
 * (answers {"action","code","mac","sncode","mode"}). Joining makes the device known to the cloud.
 */
public final class ModelsAddDevice {
    public static final int LAN_PORT = 48899, AP_PORT = 33999;
    private static LanDevice current;

    public static void register() {
        // A device's label SN is its did here: the model of a known device, for adding it by scanning the label.
        StubServer.ENDPOINTS.put("/device/api/model/queryBySnCode", (server, uid, body, path) -> {
            StubServer.Device d = server.device(StubServer.str(body, "sn_code"));
            if (d == null) return StubServer.err(4025, "无效的SN码");
            Map<String, Object> r = StubServer.map("sn", d.did, "mac", "", "produce_stamp", "", "ssid", "", "ssidpwd", "", "bssid", "");
            modelFields(server.model(d.productType), r);
            return r;
        });
    }

    /** The catalogue fields of a model (data.json), as the bind check and the SN query return them. */
    static void modelFields(JsonObject m, Map<String, Object> out) {
        if (m == null) return;
        for (String k : new String[]{"id", "dcode", "mcode", "mname", "modelimage", "is_intell", "networking_way", "adapt_network_mode", "open_name"})
            out.put(k, StubServer.str(m, k));
        out.put("configimage", "");
        out.put("adapt_net_comment", "");
    }

    public static final class LanDevice {
        public final String did, productType, mac = "AC:CF:23:00:00:01";
        /** Credentials received, in order ("ssid/password"). */
        public final List<String> received = new ArrayList<>();
        public volatile boolean joined;
        private final StubServer server;
        private final List<DatagramSocket> sockets = new ArrayList<>();

        LanDevice(StubServer server, String did, String productType) throws Exception {
            this.server = server;
            this.did = did;
            this.productType = productType;
            for (int port : new int[]{LAN_PORT, AP_PORT}) {
                DatagramSocket s = new DatagramSocket(null);
                s.setReuseAddress(true);
                s.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
                s.setSoTimeout(200);
                sockets.add(s);
                Thread t = new Thread(() -> serve(s), "lan-device-" + port);
                t.setDaemon(true);
                t.start();
            }
        }

        private void serve(DatagramSocket s) {
            byte[] buf = new byte[1024];
            while (!s.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                    String in = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                    String out = answer(in);
                    if (out != null) {
                        byte[] b = out.getBytes(StandardCharsets.UTF_8);
                        s.send(new DatagramPacket(b, b.length, p.getAddress(), p.getPort()));
                    }
                } catch (SocketTimeoutException ignored) {
                } catch (Exception e) {
                    if (!s.isClosed()) e.printStackTrace();
                }
            }
        }

        private String answer(String in) {
            System.out.println("[lan-device] " + did + " got " + in.replace('\n', ' '));
            if (in.startsWith("smartlink\n")) {
                String ssid = null, pw = null;
                for (String line : in.split("\n")) {
                    if (line.startsWith("ssid=")) ssid = line.substring(5);
                    if (line.startsWith("password=")) pw = line.substring(9);
                }
                join(ssid, pw);
                return "127.0.0.1," + mac;
            }
            JsonObject o = StubServer.parseObj(in);
            if ("find".equals(StubServer.str(o, "cmd"))) {
                if (!joined) return null;
                JsonObject r = new JsonObject();
                r.addProperty("sn", did);
                r.addProperty("productType", productType);
                r.addProperty("name", "JY_" + productType);
                return r.toString();
            }
            if ("WIFI_SET".equals(StubServer.str(o, "action"))) {
                join(StubServer.str(o, "ssid"), StubServer.str(o, "pwd"));
                JsonObject r = new JsonObject();
                r.addProperty("action", "WIFI_SET");
                r.addProperty("code", 0);
                r.addProperty("mac", mac);
                r.addProperty("sncode", did);
                r.addProperty("mode", 4);
                return r.toString();
            }
            return null;
        }

        /** The device joins the router with these credentials (also when they came over Bluetooth). */
        public synchronized void join(String ssid, String pw) {
            if (ssid == null || ssid.isEmpty() || pw == null || pw.isEmpty()) return;
            if (!joined) received.add(ssid + "/" + pw);
            joined = true;
            server.addDevice(did, productType);
        }

        public void off() {
            for (DatagramSocket s : sockets) s.close();
        }
    }

    /** Switches on a device waiting for provisioning (the previous one is switched off). */
    public static synchronized LanDevice powerOn(StubServer server, String did, String productType) {
        if (current != null) current.off();
        try {
            current = new LanDevice(server, did, productType);
        } catch (Exception e) {
            throw new IllegalStateException("LAN device stand-in did not start", e);
        }
        return current;
    }
}
