package com.lorvirex.kfive;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 8 pages: each soymilk maker and the slow juicer opens its page from MainFragment's product
 * switch; the juicer runs a soft-produce program against the backend stand-in (start, status, stop),
 * and each model's main page takes the stand-in device's status frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SoymilkPagesTest {
    static int n;

    MainActivity open(String type, String name) {
        String mobile = "1390000" + String.format("%04d", ++n);
        Intent home = TestBackend.login(mobile, "secret123");
        stub.server.StubServer.Device d = TestBackend.get().bindDevice(mobile, type + "_00" + n, type, name);
        com.ixvatia.smart.ModuleInfo m = new com.ixvatia.smart.ModuleInfo();
        m.setDid(d.did); m.setSn(d.did); m.setProductType(type); m.setAppkey(d.appkey); m.setName(name); m.setDname(name); m.setIsonline("1");
        m.setMdcode(type);
        com.ixvatia.util.Cons.setIsMain("1");
        com.ixvatia.util.Cons.setCurrentDevice(m);
        Robolectric.buildActivity(V2IndexActivity.class, home).create();
        return Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
    }

    static Fragment find(FragmentManager m, String cls) {
        for (Fragment f : m.getFragments()) {
            if (f.getClass().getSimpleName().equals(cls)) return f;
            Fragment c = find(f.getChildFragmentManager(), cls);
            if (c != null) return c;
        }
        return null;
    }

    void check(String type, String fragment) {
        MainActivity main = open(type, "设备" + type);
        waitFor(() -> find(main.getSupportFragmentManager(), fragment) != null);
        Fragment f = find(main.getSupportFragmentManager(), fragment);
        System.out.println("SOYCHECK " + type + " " + fragment + " view=" + (f.getView() != null));
        org.junit.Assert.assertNotNull(fragment + " has its view", f.getView());
        for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); }
    }

    @Test public void p667() { check("2", "ControlFragment_667"); }
    @Test public void k5() { check("4", "KFiveOperationFragment"); }
    @Test public void k5new() { check("8", "KFive08MainFragment"); }
    @Test public void p3() { check("5", "P3MainFragment"); }
    @Test public void g3() { check("6", "G3MainFragment"); }
    @Test public void q1() { check("7", "Q1MainFragment"); }
    @Test public void hurom() { check("12288", "HuromIndexFragment"); }

    @Test public void huromJob() {
        MainActivity main = open("12288", "原汁机");
        waitFor(() -> find(main.getSupportFragmentManager(), "HuromIndexFragment") != null);
        Fragment idx = find(main.getSupportFragmentManager(), "HuromIndexFragment");
        android.widget.GridView grid = idx.getView().findViewById(R.id.hurom_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor(() -> find(main.getSupportFragmentManager(), "HuromMakeFragment_1") != null && find(main.getSupportFragmentManager(), "HuromMakeFragment_1").getView() != null);
        Fragment make = find(main.getSupportFragmentManager(), "HuromMakeFragment_1");
        android.widget.TextView btn = make.getView().findViewById(R.id.hurom_make_btn);
        System.out.println("SOYJOB title=" + ((android.widget.TextView) make.getView().findViewById(R.id.equiadd_tv_title)).getText() + " btn=" + btn.getText());
        for (int i = 0; i < 60 && !com.ixvatia.ssm.ControlEquiUtlis.sConnected; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.out.println("SOYJOB connected=" + com.ixvatia.ssm.ControlEquiUtlis.sConnected);
        btn.performClick();
        waitFor(() -> "停止".contentEquals(btn.getText())); // the stand-in device's 00e0 reply came back over MQTT
        System.out.println("SOYJOB after start btn=" + btn.getText() + " log=" + TestBackend.get().requestLog());
        // the device's answer, as the stand-in device builds it, delivered the way MQTT delivers it
        java.util.Map<String, Object> state = new java.util.HashMap<>();
        stub.server.DeviceModel dev = stub.server.DeviceModel.forType("12288");
        deliver(dev.apply(stub.server.StubServer.unhex("cc00000100000b00300000e00002000200 1e".replace(" ", "")), state));
        idle();
        System.out.println("SOYJOB after 00e0 btn=" + btn.getText());
        deliver(dev.apply(stub.server.StubServer.unhex("cc00000100000700300000b20000"), state));
        idle();
        System.out.println("SOYJOB after status speed=" + ((android.widget.TextView) make.getView().findViewById(R.id.mSpeedMin)).getText()
                + " time=" + ((android.widget.TextView) make.getView().findViewById(R.id.work_time)).getText());
        btn.performClick();
        deliver(dev.apply(stub.server.StubServer.unhex("cc00000100000700300000ea0000"), state));
        idle();
        System.out.println("SOYJOB after stop btn=" + btn.getText());
        org.junit.Assert.assertEquals("开始", btn.getText().toString());
    }

    void statusJob(String type, String page, String startHex) {
        MainActivity main = open(type, "设备" + type);
        waitFor(() -> find(main.getSupportFragmentManager(), page) != null);
        idle();
        java.util.Map<String, Object> state = new java.util.HashMap<>();
        stub.server.DeviceModel dev = stub.server.DeviceModel.forType(type);
        System.out.println("SOYST " + type + " start reply " + stub.server.StubServer.hex(dev.apply(stub.server.StubServer.unhex(startHex), state)));
        for (int i = 0; i < 3; i++) {
            byte[] st = dev.apply(stub.server.StubServer.unhex("cc00000100000700000000b20000"), state);
            deliver(st);
            idle();
            StringBuilder b = new StringBuilder();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) for (Fragment c : f.getChildFragmentManager().getFragments()) b.append(c.getClass().getSimpleName()).append(c.isHidden() ? "(h) " : " ");
            for (Fragment f : main.getSupportFragmentManager().getFragments()) b.append(f.getClass().getSimpleName()).append(f.isHidden() ? "(h) " : " ");
            View fb = main.findViewById(R.id.tv_floatingBar);
            System.out.println("SOYST " + type + " status " + stub.server.StubServer.hex(st) + " -> " + b + (fb == null ? "" : " floatingBar=" + fb.getVisibility() + " " + ((android.widget.TextView) fb).getText()));
        }
    }

    @Test public void g3Status() { statusJob("6", "G3MainFragment", "cc00000100000e00000600b0000700000001000002"); }
    @Test public void p3Status() { statusJob("5", "P3MainFragment", "cc00000100000e00000500b0000700000001000002"); }
    @Test public void q1Status() { statusJob("7", "Q1MainFragment", "cc00000100000e00000700b0000700000001000002"); }
    @Test public void k5newStatus() { statusJob("8", "KFive08MainFragment", "cc00000100000c00000800b000050001000003"); }
    @Test public void k5Status() { statusJob("4", "KFiveOperationFragment", "cc00000100000d00000400b0000600010000001e"); }
    @Test public void s667Status() { statusJob("2", "ControlFragment_667", "cc00000100000b00000100b00004000100 00".replace(" ", "")); }

    static void idle() {
        for (int i = 0; i < 20; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    static void deliver(byte[] frame) {
        com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class)
                .post(new com.lorvirex.sdk.info.Message("t", "{\"data\":\"" + stub.server.StubServer.hex(frame) + "\"}"));
    }
}
