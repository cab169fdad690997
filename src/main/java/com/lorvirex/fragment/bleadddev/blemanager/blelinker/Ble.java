/*
 * Keeps one process-wide BLE wrapper around a single BluetoothGatt. A connection runs connectGatt,
 * then service discovery once connected, then onProgress. After that the caller uses
 * setNotifyEnabled, which finds the notify characteristic under serviceUuid and writes its
 * configuration descriptor, and write sends on the write characteristic. Scan, connect, notify and
 * write methods are synchronized on the instance, and the GATT callback takes the same lock when
 * clearing gatt.
 */
package com.lorvirex.fragment.bleadddev.blemanager.blelinker;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * BLE GATT wrapper used by BleLinker: scans for devices, connects by address, enables notification
 * on the notify characteristic and writes frames to the write characteristic. Every event goes to
 * the BleCallback: onDeviceScanned per scan result, onStart when a scan ends, onProgress(state,
 * status) on connection changes, onCompleted(true) once notification is enabled, onDataSent after
 * a write and onDataReceived for each notification.
 */
@SuppressLint("MissingPermission")
public class Ble {
    /**
     * A scan stops itself after 10 seconds through scanTimeout.
     */
    private static final long SCAN_PERIOD_MS = 10 * 1000;
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch notifications on
     * the device.
     */
    private static final UUID CCC_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static Ble instance;

    private final Context context;
    private final BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Never null: setCallback puts a fresh BleCallback back when given null, so events can always
     * be delivered.
     */
    private BleCallback callback = new BleCallback();
    private BluetoothGatt gatt;
    private UUID serviceUuid, notifyUuid, writeUuid;
    private boolean scanning;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            callback.onDeviceScanned(result.getDevice(), result.getRssi(),
                    result.getScanRecord() == null ? null : result.getScanRecord().getBytes());
        }
    };

    private final Runnable scanTimeout = this::stopScan;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Only the connected and disconnected states are handled. Connected starts service
            // discovery and is reported later, from onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closed on disconnect, and the field is cleared only if it still holds this
                // connection, since connect may already have replaced it.
                g.close();
                synchronized (Ble.this) {
                    if (gatt == g) gatt = null;
                }
                callback.onProgress(newState, status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Reported as connected only once the services can be used.
            callback.onProgress(BluetoothProfile.STATE_CONNECTED, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // Reports the descriptor write sent by setNotifyEnabled, true only on GATT_SUCCESS.
            callback.onCompleted(status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            callback.onDataSent(c.getValue(), status == BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            callback.onCharacteristicChanged(g, c, c.getValue());
            callback.onDataReceived(c.getValue());
        }
    };

    private Ble(Context context) {
        // Holds the application context where there is one, so the singleton keeps no activity
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Null without a Bluetooth service. isEnabled is then false, which guards the adapter uses
        // in scanning and connecting.
        adapter = manager == null ? null : manager.getAdapter();
    }

    /**
     * Only the first caller's context is used; later arguments are ignored.
     */
    public static synchronized Ble getInstance(Context context) {
        if (instance == null) {
            instance = new Ble(context);
        }
        return instance;
    }

    public static boolean isBleSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * Asks the user to switch Bluetooth on.
     */
    public static void enableBluetooth(Context context) {
        context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public void setCallback(BleCallback callback) {
        this.callback = callback == null ? new BleCallback() : callback;
    }

    public void setServiceUuid(String uuid) {
        serviceUuid = UUID.fromString(uuid);
    }

    public void setNotifyCharacteristicUuid(String uuid) {
        notifyUuid = UUID.fromString(uuid);
    }

    public void setWriteCharacteristicUuid(String uuid) {
        writeUuid = UUID.fromString(uuid);
    }

    /**
     * Scans for at most SCAN_PERIOD_MS; returns false when no scanner is available.
     */
    public synchronized boolean startScan() {
        if (!isEnabled() || adapter.getBluetoothLeScanner() == null) {
            return false;
        }
        // A running scan is stopped first, which fires onStart for it before the new scan begins.
        if (scanning) stopScan();
        scanning = true;
        adapter.getBluetoothLeScanner().startScan(scanCallback);
        handler.postDelayed(scanTimeout, SCAN_PERIOD_MS);
        return true;
    }

    public synchronized void stopScan() {
        // The timeout is cancelled even when no scan runs, and onStart fires only for a scan that
        // was running.
        handler.removeCallbacks(scanTimeout);
        if (!scanning) return;
        scanning = false;
        // The scanner can be gone once Bluetooth is off; onStart is still sent.
        if (isEnabled() && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
        callback.onStart();
    }

    public synchronized boolean connect(String address) {
        if (!isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // One connection at a time: the old one is closed before the new one is made.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false makes a direct attempt; connectGatt can return null, which is reported
        // as false.
        gatt = device.connectGatt(context, false, gattCallback);
        return gatt != null;
    }

    public synchronized void disconnect() {
        if (gatt != null) {
            // Closing and clearing happen later, in onConnectionStateChange, when the disconnect
            // arrives.
            gatt.disconnect();
        }
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        // Null until the device is connected and discovered, or when either UUID is unset or not
        // on the device.
        BluetoothGattService service = gatt == null || serviceUuid == null ? null : gatt.getService(serviceUuid);
        return service == null || uuid == null ? null : service.getCharacteristic(uuid);
    }

    public synchronized boolean setNotifyEnabled(boolean enabled) {
        BluetoothGattCharacteristic c = characteristic(notifyUuid);
        // setCharacteristicNotification only changes local delivery; the descriptor write below
        // tells the device.
        if (c == null || !gatt.setCharacteristicNotification(c, enabled)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = c.getDescriptor(CCC_DESCRIPTOR);
        if (descriptor == null) {
            // Without the descriptor, completion is reported at once, on the caller's thread.
            callback.onCompleted(true);
            return true;
        }
        descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // True means only that the request was accepted; the result arrives in onDescriptorWrite.
        return gatt.writeDescriptor(descriptor);
    }

    public synchronized boolean write(byte[] data) {
        BluetoothGattCharacteristic c = characteristic(writeUuid);
        if (c == null) {
            return false;
        }
        c.setValue(data);
        // As with the descriptor, the outcome comes in onCharacteristicWrite, through onDataSent.
        return gatt.writeCharacteristic(c);
    }
}
