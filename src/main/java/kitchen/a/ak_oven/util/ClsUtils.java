package kitchen.a.ak_oven.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/** Bluetooth calls made through reflection. */
public class ClsUtils {

    /** Starts bonding with device (BluetoothDevice.createBond); true when bonding has started. */
    public static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBondMethod = btClass.getMethod("createBond");
        return (Boolean) createBondMethod.invoke(device);
    }
}
