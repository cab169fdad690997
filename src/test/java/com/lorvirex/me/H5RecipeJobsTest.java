package com.lorvirex.me;

import android.content.Intent;

import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.application.LorvirexApplication;
import com.ixvatia.util.DeviceUpdataUtils;
import com.lorvirex.bribenex.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An H5 recipe page hands a recipe to a bound device (cook, reserve, change parameters, add to the device menu, cloud recipe). */
@RunWith(RobolectricTestRunner.class)
public class H5RecipeJobsTest {
    static int next = 300;
    stub.server.StubServer.Device dev;

    /** Logs in with one bound device, lets the home screen list it, and opens the H5 recipe page. */
    WebBarActivity recipePage(String type, String name) {
        LorvirexApplication.currentState = 0;
        String mobile = "13600000" + (next++);
        Intent home = TestBackend.login(mobile, "secret123");
        dev = TestBackend.get().bindDevice(mobile, "h5dev" + next, type, name);
        Robolectric.buildActivity(V2IndexActivity.class, home).setup();
        waitFor(() -> DeviceUpdataUtils.getInstance().getDisplayModuleList().size() > 1);
        // the user came here from the device's page (its recipe's detail link), which made it the current device
        com.ixvatia.util.Cons.setCurrentDevice(DeviceUpdataUtils.getInstance().getDisplayModuleList().get(0));
        return Robolectric.buildActivity(WebBarActivity.class, new Intent().putExtra("WebBarActivity.url", TestBackend.get().baseUrl() + "/stub/page.html")).setup().get();
    }

    /** The stir-fry machine's cloud-recipe session lives in static fields: one that a test left waiting for the machine's answer is closed, so the next test opens its own. */
    @After
    public void closeCloudRecipeSession() {
        com.lorvirex.cookingmachine.utils.CloudMenuUtils.closeControl();
    }

    static void send(WebBarActivity web, String json, com.github.lzyzsd.jsbridge.CallBackFunction answer) {
        WebBarActivity.getWebView(web).handleJsMessage(null, json, answer);
    }

    @Test
    public void h5CookOpensTheDevicePageReadyToCookTheRecipe() {
        WebBarActivity web = recipePage("6", "豆浆机G3");
        send(web, "{\"method\":\"cook\",\"product_type\":\"6\",\"product_types\":\"6\",\"menu_id\":\"r1001\",\"sys\":1}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent cook = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), cook.getComponent().getClassName());
        assertTrue(web.isFinishing());
        // the device page opens with the recipe's start dialog; starting it runs recipe 7 on the soymilk maker
        Robolectric.buildActivity(MainActivity.class, cook).setup();
        waitFor(() -> TestBackend.subscribed(dev) && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.lorvirex.bribenex.R.id.g3_porridgestart).performClick();
        waitFor(() -> Integer.valueOf(3).equals(dev.state.get("state")));
        assertEquals(7L, dev.state.get("code"));
    }

    /** Cooking a recipe of the device's own menu (sys 0) opens the device page once. */
    @Test
    public void h5CookOfADeviceMenuRecipeOpensTheDevicePageOnce() {
        WebBarActivity web = recipePage("6", "豆浆机G3");
        send(web, "{\"method\":\"cook\",\"product_type\":\"6\",\"product_types\":\"6\",\"menu_id\":\"7\",\"sys\":0}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(web).getNextStartedActivity());
    }

    /** The device page gets the device menu's recipe with the device's product type, and no product type for its id. */
    @Test
    public void h5CookOfADeviceMenuRecipeHandsTheDevicePageTheDevicesProductType() {
        WebBarActivity web = recipePage("6", "豆浆机G3");
        send(web, "{\"method\":\"cook\",\"product_type\":\"6\",\"product_types\":\"6\",\"menu_id\":\"7\",\"sys\":0}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        com.ixvatia.smart.MenuModule menu = (com.ixvatia.smart.MenuModule) shadowOf(web).getNextStartedActivity().getSerializableExtra(com.ixvatia.util.DevUtils.MENU_MODULE_EXTRA);
        assertEquals("6", menu.getProductType());
        assertEquals(null, menu.getId());
    }

    @Test
    public void h5AddMenuStoresTheRecipeInTheDeviceMenu() {
        WebBarActivity web = recipePage("6", "豆浆机G3");
        String[] answer = new String[1];
        send(web, "{\"method\":\"addMenu\",\"menu_id\":\"r1001\",\"product_type\":\"6\"}", d -> answer[0] = d);
        waitFor(() -> answer[0] != null);
        assertEquals("{\"statu\":\"ok\"}", answer[0]);
        com.ixvatia.smart.MenuModule m = new com.ixvatia.db.MenuDAOImpl(web).getByIdAndType("r1001", "6");
        assertEquals("五谷豆浆 7 00000007000000020000", m.getName() + " " + m.getMenucode() + " " + m.getParam());
    }

    /** Cooking on the YZ01 a recipe the server can't give: the loading dialog closes and the user is told why. */
    @Test
    public void h5CookOnTheYz01OfAnUnservedRecipeClosesTheLoadingDialog() {
        WebBarActivity web = recipePage("12291", "破壁机YZ01");
        org.robolectric.shadows.ShadowToast.reset();
        send(web, "{\"method\":\"ccjcook\",\"product_type\":\"12291\",\"menu_id\":\"r1999\"}", null);
        waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, com.ixvatia.util.LoadingDialog.dialog);
    }

    /** Cooking on the YZ01 from another device's recipe page, the blender refusing the start (no cup on it): the user is told and the loading dialog closes. */
    @Test
    public void h5CookOnTheYz01ThatItRefusesClosesTheLoadingDialog() {
        WebBarActivity web = recipePage("12291", "破壁机YZ01");
        dev.state.put("cup", 0);
        TestBackend.setCurrentDevice(TestBackend.get().addDevice("h5g3" + next, "6")); // the page came from a G3's recipe link
        org.robolectric.shadows.ShadowToast.reset();
        send(web, "{\"method\":\"ccjcook\",\"product_type\":\"12291\",\"menu_id\":\"r1001\"}", null);
        waitFor(() -> "设备启动失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(null, com.ixvatia.util.LoadingDialog.dialog);
    }

    /** Reserving a recipe the user added to the device menu marks it booked there and opens the device page. */
    @Test
    public void h5ReservationOfASavedRecipeOpensTheDevicePage() {
        WebBarActivity web = recipePage("6", "豆浆机G3");
        String[] answer = new String[1];
        send(web, "{\"method\":\"addMenu\",\"menu_id\":\"r1001\",\"product_type\":\"6\"}", d -> answer[0] = d);
        waitFor(() -> answer[0] != null);
        send(web, "{\"method\":\"reservation\",\"product_type\":\"6\",\"menu_id\":\"r1001\"}", null);
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertEquals(5, new com.ixvatia.db.MenuDAOImpl(web).getByIdAndType("r1001", "6").getSubscribe());
    }

    /**
     * H5 cloud recipes reach the YZ01 blender one after another, in packets once its stored cloud recipes are known;
     * with three stored, a fourth goes in place of the one the user picks on the replace page.
     */
    @Test
    public void h5CloudRecipesAreWrittenIntoTheYz01() {
        WebBarActivity web = recipePage("12291", "破壁机YZ01");
        String[][] recipes = {{"r1001", "2001", "五谷豆浆"}, {"r1002", "2002", "红枣米糊"}, {"r1003", "2003", "玉米汁"}, {"r1006", "2006", "黑豆豆浆"}};
        for (String[] r : recipes) {
            org.robolectric.shadows.ShadowToast.reset();
            send(web, "{\"method\":\"cloudRecipes\",\"product_type\":\"12291\",\"menu_id\":\"" + r[0] + "\",\"menu_code\":\"" + r[1] + "\",\"menu_name\":\"" + r[2] + "\","
                    + "\"menu_material\":\"\",\"menu_sauce\":\"\",\"did_list\":[{\"did\":\"" + dev.did + "\"}]}", null);
            if (r == recipes[3]) break;
            waitFor(() -> "添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        assertEquals("[{id=cm2001, code=2001, name=五谷豆浆}, {id=cm2002, code=2002, name=红枣米糊}, {id=cm2003, code=2003, name=玉米汁}]",
                String.valueOf(dev.state.get("cloudMenus")));
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        android.app.Activity replace = Robolectric.buildActivity(com.lorvirex.yz01.activity.UpdateCloudMenuActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        android.widget.GridView grid = replace.findViewById(com.lorvirex.bribenex.R.id.gv_recipe);
        grid.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(1), 1, 1); // 红枣米糊
        replace.findViewById(com.lorvirex.bribenex.R.id.tv_update).performClick();
        waitFor(() -> "添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("[{id=cm2001, code=2001, name=五谷豆浆}, {id=cm2003, code=2003, name=玉米汁}, {id=cm2006, code=2006, name=黑豆豆浆}]",
                String.valueOf(dev.state.get("cloudMenus")));
    }

    /** A cloud recipe's checksum reaches the YZ01 as one byte: 黑豆豆浆's hex fields add up to ...af. */
    @Test
    public void h5CloudRecipeReachesTheYz01WithAOneByteChecksum() {
        WebBarActivity web = recipePage("12291", "破壁机YZ01");
        org.robolectric.shadows.ShadowToast.reset();
        send(web, "{\"method\":\"cloudRecipes\",\"product_type\":\"12291\",\"menu_id\":\"r1006\",\"menu_code\":\"2006\",\"menu_name\":\"黑豆豆浆\","
                + "\"menu_material\":\"\",\"menu_sauce\":\"\",\"did_list\":[{\"did\":\"" + dev.did + "\"}]}", null);
        waitFor(() -> "添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        String json = new String(stub.server.StubServer.unhex((String) dev.state.get("cloudJson")), java.nio.charset.StandardCharsets.UTF_8);
        assertEquals("af", com.google.gson.JsonParser.parseString(json).getAsJsonObject().get("summ").getAsString());
    }

    /** An H5 cloud recipe goes to the stir-fry machine: written into its recipe slots once it reports standby; its "saved" report is told to the user. */
    @Test
    public void h5CloudRecipeIsWrittenIntoTheStirFryMachine() {
        WebBarActivity web = recipePage("16385", "炒菜机J7");
        send(web, "{\"method\":\"cloudRecipes\",\"product_type\":\"16385\",\"menu_id\":\"c3001\",\"menu_code\":\"3001\",\"menu_name\":\"小炒肉\","
                + "\"menu_material\":\"猪肉200g\",\"menu_sauce\":\"生抽10g\",\"did_list\":[{\"did\":\"" + dev.did + "\"}]}", null);
        waitFor(() -> dev.state.containsKey("cloudMenu"));
        // the write (00b3): recipe code 3001, then its name in GB2312
        assertTrue(((String) dev.state.get("cloudMenu")).startsWith("cc0000010000c400400100b300bd00000bb9d0a1b3b4c8e2"));
        TestBackend.get().publishStatus(dev.did, stub.server.ModelsOvens.stirFryMenuSaved());
        waitFor(() -> "添加成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** A ten-digit recipe code above 2147483647 still fits the write's 8 hex digits and is written. */
    @Test
    public void h5CloudRecipeWithALargeCodeIsWrittenIntoTheStirFryMachine() {
        WebBarActivity web = recipePage("16385", "炒菜机J7");
        send(web, "{\"method\":\"cloudRecipes\",\"product_type\":\"16385\",\"menu_id\":\"c3002\",\"menu_code\":\"3000000000\",\"menu_name\":\"小炒肉\","
                + "\"menu_material\":\"猪肉200g\",\"menu_sauce\":\"生抽10g\",\"did_list\":[{\"did\":\"" + dev.did + "\"}]}", null);
        waitFor(() -> dev.state.containsKey("cloudMenu"));
        assertTrue(((String) dev.state.get("cloudMenu")).startsWith("cc0000010000c400400100b300bdb2d05e00")); // 3000000000 = 0xb2d05e00
    }

    /** A picture the page asks for, taken with the camera: the camera is handed a file it may write, and the shot is uploaded for the page. */
    @Test
    public void h5PictureTakenWithTheCameraIsUploadedForThePage() throws Exception {
        WebBarActivity web = recipePage("6", "豆浆机G3");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        send(web, "{\"method\":\"getPicture\",\"callback\":\"onPicture\"}", null);
        waitFor(() -> web.getSupportFragmentManager().findFragmentByTag("actionSheet") != null);
        android.view.ViewGroup sheet = (android.view.ViewGroup) ((com.lorvirex.community.ActionSheet) web.getSupportFragmentManager()
                .findFragmentByTag("actionSheet")).getDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        ((android.view.ViewGroup) sheet.getChildAt(0)).getChildAt(0).performClick(); // 拍照
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        Intent camera = shadowOf(web).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // a file:// address handed to the camera app stops the page on Android 7 and later
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.OutputStream out = web.getContentResolver().openOutputStream(output)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); // the camera app writes its shot where the page asked
        }
        shadowOf(web).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        waitFor(() -> String.valueOf(shadowOf(WebBarActivity.getWebView(web)).getLastLoadedUrl()).startsWith("javascript:onPicture("));
        assertTrue(shadowOf(WebBarActivity.getWebView(web)).getLastLoadedUrl().contains("/upload/"));
    }
}
