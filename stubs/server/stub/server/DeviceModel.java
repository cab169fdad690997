// Stand-in for the app's backend (REST, device cloud, MQTT broker hand-out), for local runs and tests only.
package stub.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How one product type reacts to a command sent through /cms/v1/app/controlDev. apply() gets the
 * decoded command frame (hex "cmd" of the request, as bytes) and that device's mutable state, and
 * returns the status frame to publish on /jy/app/&lt;productType&gt;/ctrlResp/&lt;sn&gt; (null: publish
 * nothing). Device parts register their models with {@link #register}; unregistered types echo.
 */
public interface DeviceModel {
    byte[] apply(byte[] cmd, Map<String, Object> state);

    Map<String, DeviceModel> REGISTRY = new ConcurrentHashMap<>();

    /** Default: the status frame is the command itself; the last command is kept in state. */
    DeviceModel ECHO = (cmd, state) -> {
        state.put("lastCmd", StubServer.hex(cmd));
        return cmd;
    };

    static void register(String productType, DeviceModel model) {
        REGISTRY.put(productType, model);
    }

    static DeviceModel forType(String productType) {
        DeviceModel m = productType == null ? null : REGISTRY.get(productType);
        return m != null ? m : ECHO;
    }
}
