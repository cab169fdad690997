package kitchen.a.ak_oven;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kitchen.a.ak_oven.drekkar.Drekkar;
import org.robolectric.shadows.ShadowDialog;
import stub.server.ModelsAkOven;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AK Bluetooth oven module behind ARouter "/akdevice/adddevice". */
@RunWith(RobolectricTestRunner.class)
public class AkOvenTest {
    static final String MAC = "AA:BB:CC:DD:EE:01";

    @Before
    public void freshModule() {
        AKitchenFactory.Companion.setAKitchen(null); // a new process: the module's singleton starts empty
        ModelsAkOven.OVENS.clear();
        ModelsAkOven.COOKING_LOGS.clear();
    }

    @org.junit.After
    public void endModule() { // the app's end: the module lets its BLE service go, the next run starts without this run's ovens
        kitchen.a.ak_oven.base.AKitchen.Companion.destroy(RuntimeEnvironment.getApplication());
        AKitchenFactory.Companion.setAKitchen(null);
        com.ixvatia.db.AKDaoSQL.getInstance().deleteAll();
    }

    /** Add + activate: the scanned oven is paired, activated, listed on home; its tile opens the AK home. */
    @Test
    public void scannedOvenIsPairedActivatedListedAndItsTileOpensAkHome() {
        V2IndexActivity index = home("13800008601", () -> { });
        Scan scan = new Scan(index);
        scan.tile.performClick();
        Intent add = next(scan.activity);
        assertEquals(AKAddDeviceActivity.class.getName(), add.getComponent().getClassName());
        Robolectric.buildActivity(AKAddDeviceActivity.class, add).setup();
        waitFor(() -> ModelsAkOven.OVENS.containsKey(scan.oven.serial));
        assertEquals("212", ModelsAkOven.OVENS.get(scan.oven.serial).get("hardware_version"));
        RecyclerView list = index.findViewById(com.lorvirex.bribenex.R.id.recyclerView);
        waitFor(() -> tile(list, "智能炒菜灶") != null);
        tile(list, "智能炒菜灶").performClick();
        Intent page = next(index);
        assertEquals(AkHomeActivity.class.getName(), page.getComponent().getClassName());
    }

    /** Add with storage not yet allowed: once the user allows it in the permission dialog, the pairing page opens. */
    @Test
    public void pairingPageOpensOnceStorageIsAllowedInTheDialog() {
        V2IndexActivity index = home("13800008608", () -> { });
        Scan scan = new Scan(index);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        scan.tile.performClick();
        waitFor(() -> shadowOf(scan.activity).getLastRequestedPermission() != null);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(scan.activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions); // the user allows it
        scan.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(new android.content.ComponentName(scan.activity, AKAddDeviceActivity.class), next(scan.activity).getComponent());
    }

    /** Home panel: the page's panel shows the oven's state; a manual start reaches the oven; a fault shows its dialog. */
    @Test
    public void panelShowsOvenStateStartsCookingAndShowsFaults() {
        AkHomeActivity home = akHome("13800008602");
        android.webkit.WebView web = home.findViewById(R.id.webview);
        Drekkar.Endpoint js = page(web, home.getDrekkarBus(), "startCookingPanel");
        js.send(bus, "initCookingPanel", null);
        waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("READY"));
        js.send(bus, "startCookingPanel", "{\"contents\":{\"mode\":20,\"power\":0,\"temp\":180,\"timer\":300}}");
        waitFor(() -> oven.reg[45] == 20 && String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("COOKING"));
        assertEquals(300, oven.reg[40] | oven.reg[41] << 8);
        assertEquals(180, oven.reg[104]);
        oven.fault(161); // no pot on the cooktop
        waitFor(() -> shown(R.id.tv_error_code) != null);
        assertEquals("E1", ((TextView) shown(R.id.tv_error_code)).getText().toString());
    }

    /** Search: typed words find recipes (tabs by kind), are kept as history, and a recipe opens its web page. */
    @Test
    public void searchFindsRecipesKeepsHistoryAndOpensTheRecipePage() {
        AkHomeActivity home = akHome("13800008603");
        android.widget.EditText search = home.findViewById(R.id.et_search);
        RecyclerView results = home.findViewById(R.id.recyclerview);
        search.setText("鸡");
        waitFor(() -> tile(results, "香煎鸡胸肉") != null && tile(results, "蜂蜜烤鸡翅") != null);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_title_tab).getVisibility());
        assertEquals("菜谱文章", text(home.findViewById(R.id.rl_title_tab)).replaceAll("[^\\p{IsHan}]", ""));
        search.setText("");
        waitFor(() -> tile(results, "鸡") != null && tile(results, "香煎鸡胸肉") == null); // the history list
        tile(results, "鸡").findViewById(R.id.rl_search).performClick();
        waitFor(() -> tile(results, "香煎鸡胸肉") != null);
        tile(results, "香煎鸡胸肉").findViewById(R.id.rl_search).performClick();
        Intent recipe = next(home);
        assertEquals(RecipeDetailActivity.class.getName(), recipe.getComponent().getClassName());
        assertTrue(recipe.getStringExtra("WEB_URL"), recipe.getStringExtra("WEB_URL").endsWith("/recipe/101"));
    }

    /** Cooking: a recipe's steps are downloaded and sent to the oven, the oven's keys lead through them, the log is uploaded. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's screen: the step list can centre its step
    public void recipeStepsGoToTheOvenAndGuideTheCookingLogIsUploaded() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1, 0)); // each voice plays for 1 ms
        RecipePage recipe = new RecipePage("13800008604", 101);
        org.robolectric.android.controller.ActivityController<RecipeDetailActivity> detail = recipe.detail;
        Drekkar.Endpoint js = recipe.js;
        js.send(bus, "cooking", null);
        startService(com.liulishuo.filedownloader.services.FileDownloadService.SharedMainProcessService.class); // the step media's downloads
        Intent cooking = next(detail.get());
        assertEquals(AKCookingActivity.class.getName(), cooking.getComponent().getClassName());
        assertTrue(TestBackend.get().requestLog().toString().contains("/recipes/101/download"));
        assertTrue(new java.io.File(AKitchenFactory.Companion.getInitKitchen().getCachePath() + "video-cache/101/step3.mp4").length() > 0);
        assertEquals(0xC1, oven.reg[45]); // the program is loaded and waits for the start key
        org.robolectric.android.controller.ActivityController<AKCookingActivity> cook = Robolectric.buildActivity(AKCookingActivity.class, cooking).setup();
        waitFor(() -> shown(R.id.ll_left_btn) != null);
        shown(R.id.ll_left_btn).performClick(); // "got it" on the pause hint
        TextView button = cook.get().findViewById(R.id.btn_cooking_sure);
        for (int step = 1; step <= 3; step++) {
            oven.pressKey();
            waitFor(() -> "01:00".equals(button.getText().toString()));
            oven.tick(1);
            waitFor(() -> "00:59".equals(button.getText().toString()));
            oven.tick(49);
            waitFor(() -> "00:10".equals(button.getText().toString())); // the countdown voice "10" plays from the assets
            oven.tick(10);
            waitFor(() -> button.getText().toString().contains("进入下一步"));
        }
        oven.pressKey();
        waitFor(() -> cook.get().isFinishing());
        assertEquals("烹饪完成", button.getText().toString());
        cook.pause().stop().destroy();
        detail.pause().resume();
        waitFor(() -> !ModelsAkOven.COOKING_LOGS.isEmpty());
        assertEquals("101", ModelsAkOven.COOKING_LOGS.get(0).get("recipe_id"));
        assertEquals(true, ModelsAkOven.COOKING_LOGS.get(0).get("finished"));
        String log = new String(java.util.Base64.getMimeDecoder().decode((String) ModelsAkOven.COOKING_LOGS.get(0).get("content")));
        assertTrue(log, log.startsWith("ClOCk,RSP_VOLTAGE") && log.contains(",201\n")); // the oven's reports while cooking
        js.send(bus, "cooking", null); // the same recipe again on the same oven
        assertEquals(AKCookingActivity.class.getName(), next(detail.get()).getComponent().getClassName());
        assertEquals(0xC1, oven.reg[45]); // the second program is loaded too and waits for the start key
    }

    /** Cooking: "cancel" on "sending the recipe to the oven" sends nothing; a new start sends it. */
    @Test
    public void cancelledSendReachesNoOvenAndANewStartSendsTheRecipe() {
        RecipePage recipe = new RecipePage("13800008606", 102);
        RecipeDetailActivity detail = recipe.detail.get();
        Drekkar.Endpoint js = recipe.js;
        js.send(bus, "cooking", null);
        String sending = detail.getString(R.string.ak_dialog_msg12);
        java.util.function.BooleanSupplier sendingShown = () -> shown(R.id.dialog_content_message) != null
                && sending.equals(((TextView) shown(R.id.dialog_content_message)).getText().toString());
        waitFor(sendingShown);
        shown(R.id.dialog_left_layout).performClick(); // cancel
        int cancelledAt = oven.writes.size();
        js.send(bus, "cooking", null); // the user starts again
        waitFor(() -> sendingShown.getAsBoolean() || shadowOf(detail).peekNextStartedActivity() != null);
        for (byte[] w : oven.writes.subList(cancelledAt, oven.writes.size()))
            assertTrue("sent after the cancel", w.length < 2 || w[0] != 0x58 && !(w[0] == 0x2D && w[1] == (byte) 0x86));
        assertEquals(AKCookingActivity.class.getName(), next(detail).getComponent().getClassName());
        assertEquals(0xC1, oven.reg[45]); // the new start's program is loaded
    }

    /** Error branches of "start cooking": an oven fault shows its dialog, a busy oven is refused, an expired AK login is renewed. */
    @Test
    public void cookingIsRefusedOnFaultOrBusyOvenAndAnExpiredAkLoginIsRenewed() {
        RecipePage recipe = new RecipePage("13800008605", 103);
        RecipeDetailActivity detail = recipe.detail.get();
        Drekkar.Endpoint js = recipe.js;
        oven.fault(194); // bottom sensor shorted
        js.send(bus, "cooking", null);
        waitFor(() -> shown(R.id.tv_error_code) != null);
        assertEquals("E6", ((TextView) shown(R.id.tv_error_code)).getText().toString());
        oven.reg[45] = 20; // cooking by hand on the panel
        oven.fault(0); // (reports the state)
        js.send(bus, "cooking", null);
        waitFor(() -> "设备正在工作中".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        oven.reg[45] = 1;
        oven.fault(0);
        String key = AKitchenFactory.Companion.getInitKitchen().getAppKey();
        ModelsAkOven.TOKENS.clear(); // the AK service forgot the login
        js.send(bus, "cooking", null);
        waitFor(() -> !key.equals(AKitchenFactory.Companion.getInitKitchen().getAppKey()));
        assertTrue(ModelsAkOven.TOKENS.contains(AKitchenFactory.Companion.getInitKitchen().getAppKey()));
        assertEquals(0, oven.reg[88]); // nothing was sent to the oven
    }

    /** The recipe page is closed right after "start cooking", while the oven is checked: its loading dialog goes with it. */
    @Test
    public void recipePageClosedWhileTheOvenIsCheckedTakesItsLoadingDialog() {
        RecipePage recipe = new RecipePage("13800008606", 103);
        org.robolectric.android.controller.ActivityController<RecipeDetailActivity> detail = recipe.detail;
        Drekkar.Endpoint js = recipe.js;
        js.send(bus, "cooking", null);
        waitFor(() -> shown(R.id.tv_loading) != null);
        detail.pause().stop().destroy();
        assertEquals(null, shown(R.id.tv_loading));
    }

    /** A headset finishing its pairing with the phone while the oven is connected leaves the oven's link alone. */
    @Test
    public void anotherDevicePairedMeanwhileKeepsTheOvenConnected() {
        akHome("13800008606");
        android.bluetooth.BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:77");
        shadowOf(headset).setBondState(android.bluetooth.BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.bluetooth.BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(android.bluetooth.BluetoothDevice.EXTRA_BOND_STATE, android.bluetooth.BluetoothDevice.BOND_BONDED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int before = oven.writes.size();
        kitchen.a.ak_oven.base.AKitchen.Companion.write(new byte[0]); // a status query
        waitFor(() -> oven.writes.size() > before);
    }

    /** Leaving the home tab lets the module's BLE service go; back on it, the oven's tile opens a page that connects again. */
    @Test
    public void theOvenConnectsAgainAfterTheUserLeftTheHomeTab() {
        akHome("13800008607", index -> {
            ((android.widget.RadioButton) index.findViewById(com.lorvirex.bribenex.R.id.rb_me)).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((android.widget.RadioButton) index.findViewById(com.lorvirex.bribenex.R.id.rb_home)).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        });
    }

    // ---------------------------------------------------------------- helpers

    static ModelsAkOven.Oven oven;
    static String bus;

    /** The user's cooktop, added earlier (on the phone's list), opened from its home tile once it is connected. */
    static AkHomeActivity akHome(String mobile) {
        return akHome(mobile, index -> { });
    }

    /** As akHome, the user doing first what first does on the home screen. */
    static AkHomeActivity akHome(String mobile, java.util.function.Consumer<V2IndexActivity> first) {
        V2IndexActivity index = home(mobile, () -> com.ixvatia.db.AKDaoSQL.getInstance().insert(new com.ixvatia.data.AKBean(null, MAC,
                "AK" + MAC, "1", "JY_5400", "智能炒菜灶", "5400", "212", "1.0.3", "AK" + MAC.replace(":", ""), System.currentTimeMillis(), 3)));
        oven = ModelsAkOven.Oven.attach(MAC, "JY_5400");
        kitchen.a.ak_oven.model.DeviceModelRealm device = new kitchen.a.ak_oven.model.DeviceModelRealm();
        device.setAddress(MAC);
        device.setSerial_num(oven.serial);
        device.setConnTime(System.currentTimeMillis());
        kitchen.a.ak_oven.util.RealmOperationHelper.getInstance(AKitchenFactory.Companion.getInitKitchen().getREALM_INSTANCE()).addOrUpdate(device);
        first.accept(index);
        RecyclerView list = index.findViewById(com.lorvirex.bribenex.R.id.recyclerView);
        waitFor(() -> tile(list, "智能炒菜灶") != null);
        tile(list, "智能炒菜灶").performClick();
        AkHomeActivity home = Robolectric.buildActivity(AkHomeActivity.class, next(index)).setup().get();
        waitFor(() -> oven.writes.size() > 0); // connected: the page asks the oven for its state
        return home;
    }

    /** The Bluetooth scan as the user opens it from home's add button (the catalogue's Bluetooth icon), with an oven advertising near by and its tile listed. */
    static class Scan {
        final Activity activity;
        final ModelsAkOven.Oven oven;
        final View tile;

        Scan(V2IndexActivity index) {
            index.findViewById(com.lorvirex.bribenex.R.id.addIconImg).performClick();
            Activity catalogue = Robolectric.buildActivity(com.ixvatia.activity.AddDeviceActivity.class, next(index)).setup().get();
            icon(catalogue.findViewById(com.lorvirex.bribenex.R.id.title_bar), com.lorvirex.bribenex.R.drawable.bluetooth_unfocus).performClick();
            activity = Robolectric.buildActivity(com.ixvatia.activity.ContainerAddDeviceActivity.class, next(catalogue)).setup().get();
            BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
            waitFor(() -> !shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
            oven = ModelsAkOven.Oven.attach(MAC, "JY_5400"); // advertising: decode 21504
            for (android.bluetooth.le.ScanCallback c : shadowOf(bt.getBluetoothLeScanner()).getScanCallbacks())
                c.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new android.bluetooth.le.ScanResult(bt.getRemoteDevice(MAC), null, -50, 0));
            RecyclerView found = activity.findViewById(com.lorvirex.bribenex.R.id.listview_mall);
            waitFor(() -> tile(found, "JY_5400") != null);
            tile = tile(found, "JY_5400");
        }
    }

    /** A recipe's page as the user opens it from the AK home's recipe list, showing the recipe, with the JS side of its web view. */
    static class RecipePage {
        final org.robolectric.android.controller.ActivityController<RecipeDetailActivity> detail;
        final Drekkar.Endpoint js;

        RecipePage(String mobile, int id) {
            AkHomeActivity home = akHome(mobile);
            page(home.findViewById(R.id.webview), home.getDrekkarBus(), "showRecipe").send(bus, "showRecipe", "{\"contents\":{\"url\":\"" + kitchen.a.ak_oven.api.Api.INSTANCE.getMOBILE() + "recipe/" + id + "\"}}");
            detail = Robolectric.buildActivity(RecipeDetailActivity.class, next(home)).setup();
            js = page(detail.get().findViewById(R.id.webview), detail.get().getDrekkarBus(), "showRecipeDetail");
            js.send(bus, "showRecipeDetail", "{\"contents\":{\"id\":" + id + "}}");
        }
    }

    /** The AK web page (Api.MOBILE) once loaded: its script's end of the bridge, after the page's init. */
    static Drekkar.Endpoint page(android.webkit.WebView web, kitchen.a.ak_oven.drekkar.EventBus drekkar, String event) {
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        bus = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("bridgeName");
        Drekkar.Endpoint js = (Drekkar.Endpoint) shadowOf(web).getJavascriptInterface("DrekkarWebViewJSEndpoint");
        js.send(bus, "DrekkarInit", null);
        waitFor(() -> { // the app's handler of event is on the bus
            try {
                java.lang.reflect.Field f = drekkar.getClass().getDeclaredField("subscribers");
                f.setAccessible(true);
                for (Object o : (java.util.List<?>) f.get(drekkar)) if (event.equals(((Object[]) o)[0])) return true;
                return false;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return js;
    }

    /** Logs in, opens home (the module logs into AK with the user's number) and makes BLE and location usable. */
    static V2IndexActivity home(String mobile, Runnable before) {
        Intent intent = TestBackend.login(mobile, "secret123");
        before.run();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)); // on Wi-Fi
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        V2IndexActivity index = Robolectric.buildActivity(V2IndexActivity.class, intent).setup().get();
        waitFor(() -> AKitchenFactory.Companion.getInitKitchen().getAkBleService() != null);
        while (shadowOf(index).getNextStartedActivity() != null) {
            // what the home screen opened by itself
        }
        return index;
    }

    /** The view id of a dialog on screen, or null. */
    static View shown(int id) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d.findViewById(id);
        return null;
    }

    /** The toolbar icon showing this drawable. */
    static View icon(View v, int drawable) {
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null
                && shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId() == drawable) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (icon(((ViewGroup) v).getChildAt(i), drawable) != null) return icon(((ViewGroup) v).getChildAt(i), drawable);
        return null;
    }

    /** Android starts a service that the app asked for, in the app's process. */
    static void startService(Class<? extends android.app.Service> c) {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (c.getName().equals(i.getComponent().getClassName())) started[0] = i;
            return started[0] != null;
        });
        Robolectric.buildService(c, started[0]).create().startCommand(0, 1);
    }

    static Intent next(android.app.Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static View tile(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    static String text(View v) {
        StringBuilder s = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
