package com.lorvirex.ovenscratch;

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

@RunWith(RobolectricTestRunner.class)
public class OvenPagesScratchTest {
    static int n;

    MainActivity open(String type, String name) {
        String mobile = "1380000" + String.format("%04d", ++n);
        Intent home = TestBackend.login(mobile, "secret123");
        stub.server.StubServer.Device d = TestBackend.get().bindDevice(mobile, type + "_00" + n, type, name);
        com.ixvatia.smart.ModuleInfo m = new com.ixvatia.smart.ModuleInfo();
        m.setDid(d.did); m.setSn(d.did); m.setProductType(type); m.setAppkey(d.appkey); m.setName(name); m.setDname(name); m.setIsonline("1");
        m.setMdcode(type);
        com.ixvatia.util.Cons.setIsMain("1");
        com.ixvatia.util.Cons.setCurrentDevice(m);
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
        System.out.println("OVENCHECK " + type + " " + fragment + " view=" + (f.getView() != null));
        for (int i = 0; i < 40; i++) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); }
    }


    MainActivity main;
    stub.server.StubServer.Device dev;
    MainActivity openDev(String type, String fragment) {
        main = open(type, "设备" + type);
        for (stub.server.StubServer.Device d : TestBackend.get().devices.values()) if (d.did.equals(type + "_00" + n)) dev = d;
        waitFor(() -> find(main.getSupportFragmentManager(), fragment) != null && find(main.getSupportFragmentManager(), fragment).getView() != null);
        return main;
    }
    void idle(int k) { for (int i = 0; i < k; i++) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); }
    Fragment f(String cls) { return find(main.getSupportFragmentManager(), cls); }

    @Test public void airFlow() {
        java.util.List<com.lorvirex.sdk.info.Message> received = new java.util.ArrayList<>();
        com.jeremyliao.liveeventbus.LiveEventBus.get("commandConstKey", com.lorvirex.sdk.info.Message.class).observeForever(received::add);
        openDev("17409", "AirburstMainFragment");
        long t0 = System.currentTimeMillis();
        try { waitFor(() -> !received.isEmpty()); } catch (AssertionError e) { waitFor(() -> !received.isEmpty()); }
        System.out.println("OVENFLOW connected after ms=" + (System.currentTimeMillis() - t0) + " suffix=" + ((com.lorvirex.airburst.fragment.AirburstMainFragment) f("AirburstMainFragment")).statusSuffix);
        Fragment diy = f("AirburstDIYFragment");
        idle(40);
        System.out.println("OVENFLOW before click log=" + TestBackend.get().requestLog());
        diy.getView().findViewById(R.id.btn_start).performClick();
        idle(40);
        com.lorvirex.airburst.fragment.AirburstMainFragment am = (com.lorvirex.airburst.fragment.AirburstMainFragment) f("AirburstMainFragment");
        System.out.println("OVENFLOW after click cookRequested=" + am.cookRequested + " pending=" + (am.pendingCommand != null) + " launch=" + am.launchPending + " suffix=" + am.statusSuffix + " ctl=" + am.equipmentControl + " state=" + dev.state + " log=" + TestBackend.get().requestLog());
        try { waitFor(() -> f("AirburstWorkFragment") != null && f("AirburstWorkFragment").getView() != null); } finally {
        System.out.println("OVENFLOW after wait suffix=" + am.statusSuffix + " launch=" + am.launchPending + " cook=" + am.cookRequested + " state=" + dev.state + " online=" + dev.online + " ctl=" + am.equipmentControl + " received=" + received.size() + (received.isEmpty() ? "" : received.get(0).getMsg()) + " log=" + TestBackend.get().requestLog()); }
        System.out.println("OVENFLOW air work opened state=" + dev.state);
        waitFor(() -> ((android.widget.TextView) f("AirburstWorkFragment").getView().findViewById(R.id.tv_target_temperature)).getText().length() > 0);
        android.widget.Button upd = f("AirburstWorkFragment").getView().findViewById(R.id.btn_update);
        System.out.println("OVENFLOW air work button=" + upd.getText() + " temp=" + ((android.widget.TextView) f("AirburstWorkFragment").getView().findViewById(R.id.tv_target_temperature)).getText());
        dev.state.put("time", 0); dev.state.put("st", 8);
        ((com.lorvirex.airburst.fragment.AirburstWorkFragment) f("AirburstWorkFragment")).controlEquipment.sendCmd(com.ixvatia.util.CommandConst.byteTemplateGetStaticAt68);
        waitFor(() -> { idle(5); return f("AirburstFinishFragment") != null; });
        System.out.println("OVENFLOW air finish opened");
    }

    @Test public void o38() { check("15362", "Toaster38I95MainFragment"); }
    @Test public void o35() { check("15361", "Toaster35I6MainFragment"); }
    @Test public void ccj() { check("16385", "CCJMainFragment"); }
    @Test public void air() { check("17409", "AirburstMainFragment"); }
}
