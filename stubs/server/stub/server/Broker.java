// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import io.moquette.broker.RoutingResults;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/** In-process MQTT broker (Moquette) on 127.0.0.1, free port, one user/password it hands out. */
final class Broker {
    final String host = "127.0.0.1";
    final int port;
    final String user = "stub";
    final String pass = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final Server server = new Server();
    private final java.nio.file.Path dataDir = Files.createTempDirectory("stub-mqtt");
    /** How long a reply that reached nobody waits for a subscriber to its topic. */
    private static final long WAIT_MS = 2000;
    /** Replies that reached nobody yet, per topic, in the order published: {time published, payload}. */
    private final Map<String, Deque<Object[]>> waiting = new HashMap<>();

    Broker() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName(host))) {
            port = s.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", host);
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("data_path", dataDir.toString());
        server.startServer(new MemoryConfig(p), Collections.singletonList(new AbstractInterceptHandler() {
                    @Override public String getID() { return "stub-broker"; }
                    @Override public void onSessionLoopError(Throwable error) { }
                    // called once the subscription is in place
                    @Override public void onSubscribe(InterceptSubscribeMessage msg) { flush(msg.getTopicFilter()); }
                }), null,
                (clientId, username, password) -> user.equals(username) && password != null
                        && pass.equals(new String(password)),
                null);
    }

    /**
     * QoS 1, not retained: a reply goes to the clients subscribed to its topic when it is published. The app
     * subscribes to the device's topic as it sends each command (after dropping the old subscription), so its
     * subscription can reach the broker just after the stand-in's instant reply: a reply that reached nobody
     * waits up to WAIT_MS for the next subscription to its topic, and goes out before any later reply there.
     * A reply is sent once and never kept longer (retained, each new subscription of the app took the last
     * command's reply at once as the answer to its new command).
     */
    synchronized void publish(String topic, byte[] payload) {
        waiting.computeIfAbsent(topic, t -> new ArrayDeque<>()).add(new Object[]{System.currentTimeMillis(), payload});
        flush(topic);
    }

    private synchronized void flush(String topic) {
        Deque<Object[]> q = waiting.get(topic);
        if (q == null) return;
        long now = System.currentTimeMillis();
        while (!q.isEmpty()) {
            Object[] w = q.peek();
            if (now - (Long) w[0] > WAIT_MS) { q.poll(); continue; }
            RoutingResults r = server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                    .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer((byte[]) w[1])).build(), "stub-server");
            if (!reached(r)) break;
            q.poll();
        }
        if (q.isEmpty()) waiting.remove(topic);
    }

    /** Whether the publish was routed to a subscriber (Moquette 0.17 keeps that list package-private). */
    private static boolean reached(RoutingResults r) {
        try {
            java.lang.reflect.Field f = RoutingResults.class.getDeclaredField("successedRoutings");
            f.setAccessible(true);
            return !((List<?>) f.get(r)).isEmpty();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    void stop() {
        server.stopServer();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dataDir)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (Exception ignored) {
        }
    }
}
