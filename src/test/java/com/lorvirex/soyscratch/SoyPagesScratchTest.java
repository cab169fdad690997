package com.lorvirex.soyscratch;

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
public class SoyPagesScratchTest {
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
        try { waitFor(() -> "停止".contentEquals(btn.getText())); } catch (AssertionError e) { System.out.println("SOYJOB wait failed " + e.getMessage()); }
        System.out.println("SOYJOB after start btn=" + btn.getText() + " log=" + TestBackend.get().requestLog());
    }
}
