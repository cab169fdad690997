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


    @Test public void o38() { check("15362", "Toaster38I95MainFragment"); }
    @Test public void o35() { check("15361", "Toaster35I6MainFragment"); }
    @Test public void ccj() { check("16385", "CCJMainFragment"); }
    @Test public void air() { check("17409", "AirburstMainFragment"); }
}
