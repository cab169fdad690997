// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;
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
        server.startServer(new MemoryConfig(p), Collections.emptyList(), null,
                (clientId, username, password) -> user.equals(username) && password != null
                        && pass.equals(new String(password)),
                null);
    }

    /** QoS 1 and retained, so a client that subscribes just after the command still gets it. */
    void publish(String topic, byte[] payload) {
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(true)
                .qos(MqttQoS.AT_LEAST_ONCE).payload(Unpooled.copiedBuffer(payload)).build(), "stub-server");
    }

    void stop() {
        server.stopServer();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(dataDir)) {
            files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        } catch (Exception ignored) {
        }
    }
}
