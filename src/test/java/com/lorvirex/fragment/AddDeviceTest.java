/*
 * Drives the device-adding screens end to end under Robolectric against a StubServer. Each test
 * logs in, opens the catalogue from the home screen and enters provisioning through one route: a
 * catalogue tap, a QR scan, a nearby Bluetooth device, a web page or a direct Intent. It then
 * checks what the simulated LAN device received and what the server recorded for owner, name,
 * place or members. The helpers at the bottom chain together: openCatalogue and tap produce the
 * activity or Intent the next step needs, and open and start launch it after checking its class.
 * wifiStep, onWifi, bluetoothOn and advertise act out the user's taps and the phone's radios.
 */
package com.lorvirex.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hms.hmsscankit.RemoteView;
import com.ixvatia.activity.AddDeviceActivity;
import com.ixvatia.activity.AddDeviceWxActivity;
import com.ixvatia.activity.ContainerAddDeviceActivity;
import com.ixvatia.activity.FlutterBridgeActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.shareControl.CaptureShareControlActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.lorvirex.fragment.aplinkdev.view.ApLinkFragment;
import com.lorvirex.fragment.bleadddev.blemanager.utlits.PackUtil;
import com.lorvirex.fragment.bleadddev.blemanager.utlits.XXTea;
import com.lorvirex.fragment.bleadddev.view.BleAddSucessFragment;
import com.lorvirex.fragment.bleadddev.view.FindBleListFragment;
import com.lorvirex.fragment.smartlinkadddev.view.SelectWifiFragment;
import com.lorvirex.fragment.smartlinkadddev.view.SmartlinkAdddevFragment;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartMessenger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import stub.server.ModelsAddDevice;
import stub.server.StubServer;

import static com.lorvirex.bribenex.TestBackend.tapOnScreen;
import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices: the catalogue, Wi-Fi/AP/Bluetooth provisioning, scanning and binding. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    @Test
    public void catalogueListsModelsByLineAndSearchFilters() {
        AddDeviceActivity add = openCatalogue("13700000036");
        // texts lays the list out at 1080x1920 first, so only models whose rows fit in that height
        // are collected. Both checked codes must be among them.
        List<String> all = texts(add.findViewById(R.id.rv_secondary), R.id.iv_goods_name);
        assertTrue(all.toString(), all.contains("JYZ-V915") && all.contains("KX-35I6"));
        RecyclerView lines = add.findViewById(R.id.rv_primary);
        // The index is taken among the laid-out children, so it is also the child index clicked
        // next. If the group is absent, indexOf gives -1 and getChildAt returns null.
        int oven = texts(lines, R.id.tv_group).indexOf("烤箱/空气炸锅");
        lines.getChildAt(oven).performClick(); // the line is selected (bold) and the models scroll to it
        // The result is discarded: the call only measures and lays the list out again, so the
        // click's style change reaches the row views before the typeface is read.
        texts(lines, R.id.tv_group);
        assertTrue(((TextView) lines.getChildAt(oven).findViewById(R.id.tv_group)).getTypeface().isBold());
        ((EditText) add.findViewById(R.id.edt_search_device)).setText("v915");
        // A lower-case query still leaves exactly one model, so the filter ignores case. The list
        // updates asynchronously, hence the wait.
        waitFor(() -> texts(add.findViewById(R.id.rv_secondary), R.id.iv_goods_name).equals(List.of("JYZ-V915")));
    }

    @Test
    public void smartlinkProvisionsTheDeviceAndBindsIt() {
        String mobile = "13700000037";
        StubServer s = TestBackend.get();
        // powerOn puts a simulated device on the LAN whose received list records each credential
        // pair it gets, as "ssid/password".
        ModelsAddDevice.LanDevice device = ModelsAddDevice.powerOn(s, "12288_a37", "12288");
        // tap returns the Intent the catalogue started, and open fails unless it targets the
        // container activity.
        ContainerAddDeviceActivity box = open(tap(openCatalogue(mobile), "JYZ-V915"), ContainerAddDeviceActivity.class);
        wifiStep(box, "wifi-pass1");
        waitFor(() -> current(box) instanceof BleAddSucessFragment);
        // The device got exactly one pair: the home SSID from onWifi with the typed password.
        assertEquals(List.of("HomeWiFi/wifi-pass1"), device.received);
        ((EditText) box.findViewById(R.id.ed_adddev_name)).setText("我的原汁机");
        tapOnScreen(box.findViewById(R.id.ctv_livingroom));
        tapOnScreen(box.findViewById(R.id.add_dev_action_bind));
        // On success binding finishes the activity, so the server record is read only after that.
        waitFor(box::isFinishing);
        StubServer.Device bound = s.device("12288_a37");
        // Owner, name and place are read back from the server. The place is the value stored for
        // the living-room tick.
        assertEquals(List.of(s.user(mobile).id, "我的原汁机", "客厅"), List.of(bound.owner, bound.dname, bound.place));
    }

    @Test
    public void stepsRefuseWithoutLightOrPasswordAndBindRefusesAnotherOwnersDevice() {
        StubServer s = TestBackend.get();
        // The SN is already bound to a second user before the device powers on, so the later bind
        // must be refused and this owner kept.
        String other = s.bindDevice("13700001037", "12288_b37", "12288", "邻居的原汁机").owner;
        ModelsAddDevice.powerOn(s, "12288_b37", "12288");
        ContainerAddDeviceActivity box = open(tap(openCatalogue("13700000137"), "JYZ-V915"), ContainerAddDeviceActivity.class);
        waitFor(() -> current(box) instanceof SmartlinkAdddevFragment);
        // Next is tapped without ticking the light check box first.
        tapOnScreen(box.findViewById(R.id.btn_wifi_next)); // light not confirmed
        waitFor(() -> "请确保wifi在闪烁状态".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(box) instanceof SmartlinkAdddevFragment);
        // wifiStep ticks the box and moves on. The empty password keeps the page on the password
        // step.
        wifiStep(box, ""); // no password
        waitFor(() -> "输入密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current(box) instanceof SelectWifiFragment);
        ((EditText) box.findViewById(R.id.ed_wifi_password)).setText("wifi-pass1");
        tapOnScreen(box.findViewById(R.id.btn_wifi_next));
        waitFor(() -> current(box) instanceof BleAddSucessFragment);
        tapOnScreen(box.findViewById(R.id.add_dev_action_bind));
        waitFor(() -> "绑定失败：设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the page stays open and its bind button can be tapped again.
        assertTrue(!box.isFinishing() && box.findViewById(R.id.add_dev_action_bind).isEnabled());
        assertEquals(other, s.device("12288_b37").owner);
    }

    @Test
    public void aWifiReportWhileOnThePasswordStepKeepsTheTypedPassword() {
        ModelsAddDevice.LanDevice device = ModelsAddDevice.powerOn(TestBackend.get(), "12288_d37", "12288");
        ContainerAddDeviceActivity box = open(tap(openCatalogue("13700000337"), "JYZ-V915"), ContainerAddDeviceActivity.class);
        waitFor(() -> current(box) instanceof SmartlinkAdddevFragment);
        tapOnScreen(box.findViewById(R.id.cb_wifi_select));
        tapOnScreen(box.findViewById(R.id.btn_wifi_next));
        waitFor(() -> current(box) instanceof SelectWifiFragment);
        EditText password = box.findViewById(R.id.ed_wifi_password);
        password.setText("wifi-pass4");
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance(); // the phone reports its Wi-Fi again
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        ConnectivityManager cm = (ConnectivityManager) box.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network callback the app registered gets a Wi-Fi capability change for the active
        // network.
        for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks())
            c.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
        // Runs whatever the callbacks posted to the main thread, so any refresh of the fields has
        // happened before the password is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("wifi-pass4", password.getText().toString());
        tapOnScreen(box.findViewById(R.id.btn_wifi_next));
        waitFor(() -> current(box) instanceof BleAddSucessFragment);
        // The credentials sent are the ones typed before the report, not a reset value.
        assertEquals(List.of("HomeWiFi/wifi-pass4"), device.received);
    }

    @Test
    public void leavingTheNamingPageBeforeTheBindIsAnsweredDoesNotCrash() {
        StubServer s = TestBackend.get();
        String other = s.bindDevice("13700001237", "12288_c37", "12288", "邻居的原汁机").owner;
        ModelsAddDevice.powerOn(s, "12288_c37", "12288");
        ActivityController<ContainerAddDeviceActivity> controller =
                Robolectric.buildActivity(ContainerAddDeviceActivity.class, tap(openCatalogue("13700000237"), "JYZ-V915")).setup();
        ContainerAddDeviceActivity box = controller.get();
        wifiStep(box, "wifi-pass1");
        waitFor(() -> current(box) instanceof BleAddSucessFragment);
        // Counts the analytics events already recorded, so the wait below looks only at events
        // logged after the bind tap.
        int logged = com.umeng.analytics.MobclickAgent.recordedEvents().size();
        List<Throwable> crashes = new ArrayList<>();
        // The previous handler is saved so it can be put back in finally, whatever the outcome.
        Thread.UncaughtExceptionHandler was = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a phone: the app closes
        try {
            tapOnScreen(box.findViewById(R.id.add_dev_action_bind));
            controller.pause().stop().destroy(); // the user leaves before the refusal comes back
            waitFor(() -> com.umeng.analytics.MobclickAgent.recordedEvents().stream().skip(logged)
                    .anyMatch(e -> e.contains("connect_wifi_succeed_startexperiencing&12288_"))); // the refusal has been handled
        } finally {
            // Restoring it stops later tests' uncaught exceptions from being collected into this
            // list.
            Thread.currentThread().setUncaughtExceptionHandler(was);
        }
        // An exception thrown while the late refusal is handled lands in crashes. Its toString
        // becomes the failure message.
        assertTrue(crashes.toString(), crashes.isEmpty());
        assertEquals(other, s.device("12288_c37").owner);
    }

    @Test
    public void apModeSendsCredentialsToTheHotspotAndBindsTheDevice() {
        String mobile = "13700000038";
        StubServer s = TestBackend.get();
        ModelsAddDevice.LanDevice device = ModelsAddDevice.powerOn(s, "17409_a38", "17409");
        ActivityController<ContainerAddDeviceActivity> controller =
                Robolectric.buildActivity(ContainerAddDeviceActivity.class, tap(openCatalogue(mobile), "KL-50G1")).setup();
        ContainerAddDeviceActivity box = controller.get();
        wifiStep(box, "wifi-pass2");
        waitFor(() -> current(box) instanceof ApLinkFragment);
        tapOnScreen(box.findViewById(R.id.btn_wifi_copy)); // copies the hotspot password
        onWifi("JY-IOT-AP-5A1C"); // the user joins the device's hotspot in the system settings and comes back
        // Pause then resume acts out the return from system settings. The page reads the SSID
        // again and relabels its button once it is on the hotspot.
        controller.pause().resume();
        waitFor(() -> "下一步".contentEquals(((TextView) box.findViewById(R.id.btn_wifi_copy)).getText()));
        tapOnScreen(box.findViewById(R.id.btn_wifi_copy));
        // The relabelled button sends the credentials over the hotspot.
        waitFor(() -> !device.received.isEmpty());
        assertEquals(List.of("HomeWiFi/wifi-pass2"), device.received);
        onWifi("HomeWiFi"); // the phone falls back to the home network
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        ConnectivityManager cm = (ConnectivityManager) box.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The callbacks are fired on every poll, not once, so a callback registered after the
        // first poll still gets the change.
        waitFor(() -> {
            for (ConnectivityManager.NetworkCallback c : shadowOf(cm).getNetworkCallbacks())
                c.onCapabilitiesChanged(cm.getActiveNetwork(), caps);
            return current(box) instanceof BleAddSucessFragment;
        });
        tapOnScreen(box.findViewById(R.id.add_dev_action_bind));
        waitFor(box::isFinishing);
        // Only the owner is checked here, since the naming page was left at its defaults.
        assertEquals(s.user(mobile).id, s.device("17409_a38").owner);
    }

    @Test
    public void wifiCredentialsGoOverBluetoothAndTheDeviceIsBound() {
        String mobile = "13700000039";
        StubServer s = TestBackend.get();
        // The bytes are used as they stand. The SN text follows them, and one trailing zero byte
        // leaves room for the checksum.
        byte[] head = {(byte) 0xb0, 17, 0, 0x21, 2, 1, (byte) 0xfa, (byte) 0xfb, 0, 0, 0, 0x41, (byte) 0xde, 1, 0, 9, 0};
        // The answer is split over two frames, the first ending in "12289" and the second in
        // "B039", the two parts of the SN. Each frame's last zero byte becomes its checksum.
        ContainerAddDeviceActivity box = provisionOverBluetooth(mobile, "12289B039", "wifi-pass3",
                cat(head, "12289".getBytes(), new byte[1]), cat(new byte[]{(byte) 0xb0, 8, 0, 0x21, 2, 2}, "B039".getBytes(), new byte[2]));
        tapOnScreen(box.findViewById(R.id.ctv_kitchen)); // unticks the preset room: the page asks for one
        tapOnScreen(box.findViewById(R.id.add_dev_action_bind));
        assertEquals("请选择场景", ShadowToast.getTextOfLatestToast());
        tapOnScreen(box.findViewById(R.id.ctv_livingroom));
        tapOnScreen(box.findViewById(R.id.add_dev_action_bind));
        waitFor(box::isFinishing);
        // Owner and place are read from the same server record after the bind finished the page.
        assertEquals(List.of(s.user(mobile).id, "客厅"), List.of(s.device("12289B039").owner, s.device("12289B039").place));
    }

    @Test
    public void aDeviceAnsweringInOneFrameOverBluetoothIsBound() {
        byte[] head = {(byte) 0xb0, 17, 0, 0x22, 1, 1, (byte) 0xfa, (byte) 0xfb, 0, 0, 0, 0x41, (byte) 0xde, 1, 0, 9, 0};
        // Here the whole SN travels in one frame after the same header layout.
        ContainerAddDeviceActivity box = provisionOverBluetooth("13700000139", "12289B139", "wifi-pass4", cat(head, "12289B139".getBytes(), new byte[1]));
        tapOnScreen(box.findViewById(R.id.add_dev_action_bind));
        waitFor(box::isFinishing);
        assertEquals(TestBackend.get().user("13700000139").id, TestBackend.get().device("12289B139").owner);
    }

    /**
     * A Y18 provisioned over Bluetooth: it advertises, accepts the connection, collects the config frames, joins the
     * Wi-Fi and answers with these frames (their checksums filled in here); the page shows its success step.
     */
    private static ContainerAddDeviceActivity provisionOverBluetooth(String mobile, String sn, String password, byte[]... answer) {
        // The LAN device's join is called only after the config frames have been read and checked.
        ModelsAddDevice.LanDevice lan = ModelsAddDevice.powerOn(TestBackend.get(), sn, "12289");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.lorvirex.fragment.bleadddev.blemanager.blelinker.Ble.class, "instance", null); // a new process: no link kept to an earlier test's adapter
        BluetoothAdapter bt = bluetoothOn();
        // The address only has to be valid. The name is what the app's scan looks at.
        BluetoothDevice ble = bt.getRemoteDevice("AC:CF:23:00:00:39");
        shadowOf(ble).setName("JY_3001"); // JY_%04X of dcode 12289
        // The service holds a write and a notify characteristic. Only the notify one is kept,
        // since the device's answers are pushed through it.
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("73657276-6963-655F-6A79-626C65000000"), 0);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.fromString("72645F6E-6F74-6966-795F-6A79626C6500"),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("77745F77-6F72-7370-5F6A-79626C650000"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        service.addCharacteristic(notify);
        // The interceptor runs when the app opens a GATT connection. It makes the service
        // discoverable and allows notifications on the notify characteristic.
        shadowOf(ble).setGattConnectionInterceptor(gatt -> {
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
        });
        ContainerAddDeviceActivity box = open(tap(openCatalogue(mobile), "JYL-Y18"), ContainerAddDeviceActivity.class);
        wifiStep(box, password);
        // Advertising repeats on each poll until the app has opened a GATT connection, since its
        // scan starts some time after the password step.
        waitFor(() -> {
            advertise(bt, ble);
            return !shadowOf(ble).getBluetoothGatts().isEmpty();
        });
        BluetoothGatt gatt = shadowOf(ble).getBluetoothGatts().get(0);
        // Reports the connection as established, after which the app writes its config frames.
        shadowOf(ble).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Config frames are keyed by their index byte. The TreeMap keeps them in index order, and
        // a repeated index replaces the older copy. Only writes starting with 0xa0 count; byte 4
        // is read as the total count, byte 5 as the index, and the payload runs from byte 6 to the
        // last byte, exclusive. For example, a 10-byte write with byte 5 equal to 2 stores bytes 6
        // to 8 under key 2, and with byte 4 equal to 3 the wait ends once three distinct indexes
        // are held.
        Map<Integer, byte[]> frames = new TreeMap<>();
        waitFor(() -> {
            byte[] f = shadowOf(gatt).getLatestWrittenBytes();
            if (f != null && f[0] == (byte) 0xa0) frames.put(f[5] & 0xff, Arrays.copyOfRange(f, 6, f.length - 1));
            return f != null && frames.size() == (f[4] & 0xff);
        });
        // The payloads are joined in index order and decrypted with XXTea under the given key. The
        // text must carry both the SSID and the password.
        String config = XXTea.decryptToString(cat(frames.values().toArray(new byte[0][])), "JYBLE_Config");
        assertTrue(config, config.contains("HomeWiFi") && config.contains(password));
        // The device joins the home network with those credentials before it answers.
        lan.join("HomeWiFi", password);
        for (byte[] frame : answer) {
            // Overwrites each frame's last byte in place with PackUtil's checksum over all bytes
            // before it. The caller's trailing zero is the slot.
            frame[frame.length - 1] = PackUtil.sumChecksum(frame, 0, frame.length - 1);
            notify.setValue(frame);
            // Each frame arrives as a notification on the GATT callback, in argument order.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify);
        }
        waitFor(() -> current(box) instanceof BleAddSucessFragment);
        return box;
    }

    @Test
    public void nearbyBluetoothDeviceIsListedAndOpensItsProvisioning() {
        BluetoothAdapter bt = bluetoothOn();
        AddDeviceActivity add = openCatalogue("13700000040");
        // The Bluetooth toolbar icon is found by its drawable and tapped, opening the
        // nearby-device list.
        ContainerAddDeviceActivity list = start(add, icon(add.findViewById(R.id.title_bar), R.drawable.bluetooth_unfocus), ContainerAddDeviceActivity.class);
        // Waits for both the list page and a registered BLE scan callback. Without the callback
        // the advertisement below would reach no one.
        waitFor(() -> current(list) instanceof FindBleListFragment && !shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        BluetoothDevice nearby = bt.getRemoteDevice("AC:CF:23:00:00:40");
        shadowOf(nearby).setName("JY_3001"); // a JYL-Y18 (dcode 12289) waiting to be provisioned
        advertise(bt, nearby);
        RecyclerView found = list.findViewById(R.id.listview_mall);
        // The single entry's visible name joins the product type name and the model code.
        waitFor(() -> texts(found, R.id.equi_usable_tv_name).equals(List.of("破壁机JYL-Y18")));
        ContainerAddDeviceActivity box = start(list, found.getChildAt(0), ContainerAddDeviceActivity.class);
        waitFor(() -> current(box) instanceof SmartlinkAdddevFragment);
    }

    @Test
    public void scanningAProductCodeOpensItsPageALabelSnCodeItsProvisioningAndA2gDeviceItsBinding() {
        // The SN is registered on the server so the label code below resolves to a known device.
        TestBackend.get().addDevice("12288A041", "12288"); // the new device; its label carries this SN
        AddDeviceActivity add = openCatalogue("13700000041");
        CaptureShareControlActivity scan = start(add, icon(add.findViewById(R.id.title_bar), R.drawable.scan_gray), CaptureShareControlActivity.class);
        // decodeFrame returns true when the frame was decoded. The product-page code opens the
        // model's page with its code as the "id" extra.
        assertTrue(camera(scan).decodeFrame(qr("https://api.vendor.example/qr/?m=JYZ-V915"))); // a product page code
        assertEquals("JYZ-V915", open(shadowOf(scan).getNextStartedActivity(), com.ixvatia.activity.SynopsisActivity.class).getIntent().getStringExtra("id"));
        assertTrue(camera(scan).decodeFrame(qr("https://api.vendor.example/qr/?p=12288A041")));
        // The label code starts provisioning only after a lookup, so the started activity is
        // awaited.
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        ContainerAddDeviceActivity box = open(shadowOf(scan).getNextStartedActivity(), ContainerAddDeviceActivity.class);
        waitFor(() -> current(box) instanceof SmartlinkAdddevFragment);
        // a 2G device's scan result (networking_way 2; nothing in the app asks for it yet) binds it under a wait dialog: one another user owns is refused with the reason
        String other = TestBackend.get().bindDevice("13700001141", "12288_g41", "12288", "邻居的原汁机").owner;
        // Calls the catalogue's result handler directly with a scan result as the capture page
        // would deliver it.
        add.onActivityResult(AddDeviceActivity.REQUEST_CODE_SCAN, Activity.RESULT_OK, new Intent().putExtra("networking_way", "2").putExtra("devId", "12288_g41").putExtra("dname", "我的原汁机"));
        // Keeps the wait dialog shown for the bind, to check it has closed once the refusal toast
        // appears.
        android.app.Dialog wait = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> "设备已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!wait.isShowing() && other.equals(TestBackend.get().device("12288_g41").owner));
    }

    @Test
    public void sharedDeviceQrAddsItOnlyWithTheCurrentShareCode() {
        StubServer s = TestBackend.get();
        // bindDevice returns the server's device record. Setting shareCode makes that code the
        // only one accepted.
        s.bindDevice("13700001041", "12288_s41", "12288", "妈妈的原汁机").shareCode = "246810"; // the owner is sharing it
        String mobile = "13700000241";
        AddDeviceActivity add = openCatalogue(mobile);
        CaptureShareControlActivity scan = start(add, icon(add.findViewById(R.id.title_bar), R.drawable.scan_gray), CaptureShareControlActivity.class);
        RemoteView camera = camera(scan);
        com.ixvatia.shareControl.fragment.MainShareControl sharer = new com.ixvatia.shareControl.fragment.MainShareControl();
        // The QR payload is this JSON with the code filled in by String.format, encrypted with the
        // sharer's encryptAes before drawing.
        String share = "{\"did\":\"12288_s41\",\"dname\":\"妈妈的原汁机\",\"place\":\"厨房\",\"code\":\"%s\"}";
        // A code that differs from the current share code: the page shows a dialog tagged "qr" and
        // stays open.
        assertTrue(camera.decodeFrame(qr(sharer.encryptAes("SHARE_KEY_PLACEHOLDER", String.format(share, "135790")))));
        waitFor(() -> scan.getFragmentManager().findFragmentByTag("qr") != null);
        assertEquals("分享码无效", ((com.ixvatia.widget.dialogs.QRCodeDialog) scan.getFragmentManager().findFragmentByTag("qr")).msg);
        assertTrue(camera.decodeFrame(qr(sharer.encryptAes("SHARE_KEY_PLACEHOLDER", String.format(share, "246810")))));
        // The current code adds the scanning user as a member and closes the scan page.
        waitFor(scan::isFinishing);
        assertTrue(s.device("12288_s41").members.contains(s.user(mobile).id));
    }

    @Test
    public void aLabelCodeEndingAtItsSnMarkerIsRefusedAsInvalid() {
        AddDeviceActivity add = openCatalogue("13700000341");
        CaptureShareControlActivity scan = start(add, icon(add.findViewById(R.id.title_bar), R.drawable.scan_gray), CaptureShareControlActivity.class);
        assertTrue(camera(scan).decodeFrame(qr("https://api.vendor.example/qr/n?z=JYZ-V915&p="))); // the label's SN is missing
        assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
        // Nothing was started. peek leaves the queue unchanged.
        assertEquals(null, shadowOf(scan).peekNextStartedActivity());
    }

    @Test
    public void deviceWithoutAppControlShowsTheMiniProgramNotice() {
        AddDeviceWxActivity wx = open(tap(openCatalogue("13700000042"), "K12-W1"), AddDeviceWxActivity.class);
        assertEquals("K12-W1 养生壶", ((TextView) wx.findViewById(R.id.device_name)).getText().toString());
        // The tip text must contain the expected phrase.
        assertTrue(((TextView) wx.findViewById(R.id.device_tips)).getText().toString().contains("微信小程序"));
        // The button is only tapped. The test checks that this runs without throwing.
        tapOnScreen(wx.findViewById(R.id.device_btn_todo));
    }

    @Test
    public void nfcProductOpensTheFlutterPtsRoute() {
        Intent intent = tap(openCatalogue("13700000043"), "K15-D611");
        assertEquals(FlutterBridgeActivity.class.getName(), intent.getComponent().getClassName());
        // Reads the messages sent on this channel of the engine cached as "my_engine_id". The last
        // one holds the route request.
        List<Object> sent = DartMessenger.of(FlutterEngineCache.getInstance().get("my_engine_id").getDartExecutor())
                .lastMessages("jy_base_channel");
        String route = String.valueOf(sent.get(sent.size() - 1));
        assertTrue(route, route.contains("\"routeName\":\"routePts\"") && route.contains("K15-D611"));
    }

    @Test
    public void cookbookPageAddsTheDeviceItNeeds() {
        openCatalogue("13700000044");
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebBarActivity.class)
                .putExtra(WebBarActivity.URL_EXTRA, TestBackend.get().baseUrl() + "/api/recipes/list/detail.html");
        WebBarActivity web = Robolectric.buildActivity(WebBarActivity.class, page).setup().get();
        // Acts out the page's JavaScript calling the bridge with an addDevice request for product
        // type 12288.
        web.webView.handleJsMessage("showMsgCallback", "{\"method\":\"addDevice\",\"product_type\":\"12288\"}", null);
        ContainerAddDeviceActivity box = open(shadowOf(web).getNextStartedActivity(), ContainerAddDeviceActivity.class);
        waitFor(() -> current(box) instanceof SmartlinkAdddevFragment);
        // The toolbar title names the model that product type resolves to.
        CharSequence title = ((com.ixvatia.widget.BaseToolbar) box.findViewById(R.id.basetoolbar_fragment)).getTitle();
        assertTrue(String.valueOf(title), String.valueOf(title).contains("JYZ-V915"));
    }

    /** A Flutter page's "add this model" on a phone that never loaded the catalogue: the catalogue opens and loads. */
    @Test
    public void addingAModelByCodeBeforeTheCatalogueIsLoadedOpensTheCatalogue() {
        // Logs in without opening the home screen, so the catalogue data is not stored yet.
        TestBackend.login("13700000045", "secret123");
        AddDeviceActivity add = open(new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("dcode", "12288"), AddDeviceActivity.class);
        // The key becomes non-null once the catalogue data is stored, and the activity must still
        // be open after that.
        waitFor(() -> com.ixvatia.util.SPUtils.getObject(add, "SUPPORT_DISPLAY_DEVICE_LINE") != null);
        assertTrue(!add.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in on a phone on the home Wi-Fi with the app's permissions granted, opens the home tab and taps "+". */
    private static AddDeviceActivity openCatalogue(String mobile) {
        // Every test starts on the home Wi-Fi, and wifiStep later expects that SSID prefilled.
        onWifi("HomeWiFi");
        // Granted up front so no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        V2IndexActivity index = Robolectric.buildActivity(V2IndexActivity.class, TestBackend.login(mobile, "secret123")).setup().get();
        Context app = RuntimeEnvironment.getApplication();
        // The home screen fetches the catalogue data. The key being stored marks it as loaded,
        // after which the "+" page can list models.
        waitFor(() -> com.ixvatia.util.SPUtils.getObject(app, "SUPPORT_DISPLAY_DEVICE_LINE") != null);
        // Each call removes the oldest started Intent, so the loop empties the queue. start below
        // then reads the catalogue's Intent, not one the home screen started.
        while (shadowOf(index).getNextStartedActivity() != null) {
            // what the home screen opened by itself
        }
        AddDeviceActivity add = start(index, index.findViewById(R.id.addIconImg), AddDeviceActivity.class);
        // Returns only once at least one model name is visible.
        waitFor(() -> !texts(add.findViewById(R.id.rv_secondary), R.id.iv_goods_name).isEmpty());
        return add;
    }

    /** Searches the catalogue for the model code, taps the one match and returns what it started. */
    private static Intent tap(AddDeviceActivity add, String mcode) {
        ((EditText) add.findViewById(R.id.edt_search_device)).setText(mcode);
        RecyclerView list = add.findViewById(R.id.rv_secondary);
        // Waits until this code is the only visible model name. A code that also matches others
        // keeps the wait going.
        waitFor(() -> texts(list, R.id.iv_goods_name).equals(List.of(mcode)));
        // Rows without the name view are skipped. With one match, exactly one row is clicked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.iv_goods_name) != null) list.getChildAt(i).performClick();
        // Gives null if the click started nothing.
        return shadowOf(add).getNextStartedActivity();
    }

    /** The Wi-Fi steps: confirm the blinking light, then the home network's password. */
    private static void wifiStep(ContainerAddDeviceActivity box, String password) {
        waitFor(() -> current(box) instanceof SmartlinkAdddevFragment);
        tapOnScreen(box.findViewById(R.id.cb_wifi_select));
        tapOnScreen(box.findViewById(R.id.btn_wifi_next));
        waitFor(() -> current(box) instanceof SelectWifiFragment);
        // The SSID field is prefilled from the connection info set by onWifi.
        assertEquals("HomeWiFi", ((EditText) box.findViewById(R.id.ed_wifi_ssid)).getText().toString());
        ((EditText) box.findViewById(R.id.ed_wifi_password)).setText(password);
        tapOnScreen(box.findViewById(R.id.btn_wifi_next));
    }

    /** Taps the control once it lies wholly inside the window, as a user must see it to tap it. */
    private static <T extends Activity> T start(Activity from, View tap, Class<T> type) {
        // tapOnScreen returns whether the tap landed. A false result fails here, before the
        // started Intent is read.
        assertTrue(tapOnScreen(tap));
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // An Intent for another class fails with both names. One without a component throws
        // instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through start-up to resumed and visible, so its views exist
        // when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment current(ContainerAddDeviceActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_container_activity);
    }

    private static void onWifi(String ssid) {
        // Sets both the connection info and the scan results, so code reading either one sees this
        // SSID. 2437 is a frequency in the 2.4 GHz band.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        android.net.wifi.ScanResult scan = new android.net.wifi.ScanResult();
        scan.SSID = ssid;
        scan.frequency = 2437;
        shadowOf(wifi).setScanResults(List.of(scan));
    }

    private static BluetoothAdapter bluetoothOn() {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        // Both the adapter and the GPS provider report enabled afterwards.
        shadowOf(bt).setEnabled(true);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return bt;
    }

    /** The device's advertisement reaches every running scan. */
    private static void advertise(BluetoothAdapter bt, BluetoothDevice device) {
        // Each scan callback registered now gets one result at -50 dBm with no scan record and
        // timestamp 0. Callbacks registered later get nothing, so callers repeat this inside a
        // wait.
        for (ScanCallback c : shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks())
            c.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -50, 0));
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Parts are joined in argument order. No arguments gives an empty array.
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }

    /** The toolbar icon showing this drawable. */
    private static View icon(View view, int drawable) {
        // Matches an ImageView whose drawable was created from this resource id. Views without a
        // drawable never match.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) return view;
        // Searches the children depth-first in order, so the first match in layout order wins.
        // Null means no view showed the drawable.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = icon(((ViewGroup) view).getChildAt(i), drawable);
            if (found != null) return found;
        }
        return null;
    }

    /** The scan page's camera view (the last child of its frame). */
    private static RemoteView camera(CaptureShareControlActivity scan) {
        ViewGroup frame = scan.findViewById(R.id.root_frame_layout);
        // A last child that is not a RemoteView throws ClassCastException.
        return (RemoteView) frame.getChildAt(frame.getChildCount() - 1);
    }

    /** A camera frame showing this text as a QR code. */
    private static android.graphics.Bitmap qr(String text) {
        try {
            // Encodes at 300x300 pixels.
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
            int[] px = new int[300 * 300];
            // Row by row, px[y * 300 + x] holds pixel (x, y): opaque black for a set module,
            // opaque white otherwise.
            for (int y = 0; y < 300; y++) for (int x = 0; x < 300; x++) px[y * 300 + x] = m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            return android.graphics.Bitmap.createBitmap(px, 300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        } catch (com.google.zxing.WriterException e) {
            // An encoding failure fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    private static List<String> texts(RecyclerView list, int id) {
        // Fixed sizes make the RecyclerView bind rows for what fits in 1080x1920. Rows beyond that
        // height are never created, so they are never returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            // Missing or hidden name views are skipped, so only shown text counts.
            if (t != null && t.getVisibility() == View.VISIBLE) out.add(t.getText().toString());
        }
        list.requestLayout(); // its window lays it out again at its own size before a tap
        return out;
    }
}
