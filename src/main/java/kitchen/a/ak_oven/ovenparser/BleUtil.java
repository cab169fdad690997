package kitchen.a.ak_oven.ovenparser;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;

/** Bluetooth adapter state, and the system request to switch it on. */
public class BleUtil {

    public static boolean isBleEnable(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Asks the user to switch Bluetooth on; the answer comes to onActivityResult with requestCode. */
    public static void enableBluetooth(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), requestCode);
    }
}
