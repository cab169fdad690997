/*
 * Robolectric tests that log a user in through TestBackend, bind a device of model 12288 on the
 * server, start V2IndexActivity and tap the device's tile. openDevicePage holds the shared flow:
 * it checks that the tap starts MainActivity, builds that activity and waits until a
 * HuromIndexFragment is attached somewhere in its fragment tree. The second test first registers a
 * LiveEventBus observer for Message events on the "commandConstKey" channel. It then checks that
 * one arrives and that the server's request log contains the controlDev call.
 */
package com.lorvirex.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.V2IndexActivity;
import com.lorvirex.bribenex.R;
import com.lorvirex.bribenex.TestBackend;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lorvirex.hurom.fragment.HuromIndexFragment;
import com.lorvirex.sdk.info.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.lorvirex.bribenex.TestBackend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab lists the user's bound device; tapping it opens that model's page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Test
    public void boundDeviceIsListedAndOpensItsModelPage() {
        // The test's checks are the assertions inside openDevicePage: the tile's intent targets
        // MainActivity and the model fragment gets attached.
        openDevicePage("13800000002", "12288_0001");
    }

    /** The page's status query goes to the device cloud and the device's answer comes back over MQTT. */
    @Test
    public void devicePageCommandComesBackAsMqttStatus() {
        List<Message> received = new ArrayList<>();
        // The observer is registered before the page opens so that no status posted during startup
        // is missed; observeForever needs no lifecycle owner.
        LiveEventBus.get("commandConstKey", Message.class).observeForever(received::add);
        openDevicePage("13800000003", "12288_0002");
        waitFor(() -> !received.isEmpty());
        assertTrue(TestBackend.get().requestLog().toString().contains("/cms/v1/app/controlDev"));
    }

    /**
     * Each test passes its own mobile number and device id. The MainActivity is returned so that a
     * caller can drive the page further.
     */
    private MainActivity openDevicePage(String mobile, String did) {
        Intent home = TestBackend.login(mobile, "secret123");
        TestBackend.get().bindDevice(mobile, did, "12288", "榨汁机");
        // setup() drives the activity through create, start and resume, so the home tab has loaded
        // when the tile is tapped.
        V2IndexActivity index = Robolectric.buildActivity(V2IndexActivity.class, home).setup().get();
        Intent page = TestBackend.tapDeviceTile(index, "榨汁机");
        assertEquals(MainActivity.class.getName(), page.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, page).setup().get();
        // The model fragment can be attached after setup() returns, so the check waits for it
        // before asserting.
        waitFor(() -> find(main.getSupportFragmentManager(), HuromIndexFragment.class));
        assertTrue(find(main.getSupportFragmentManager(), HuromIndexFragment.class));
        return main;
    }

    /**
     * Depth-first search over each fragment and its child fragment manager, so a fragment nested
     * inside a host fragment is also found; an empty manager yields false.
     */
    private static boolean find(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) || find(f.getChildFragmentManager(), type)) return true;
        }
        return false;
    }
}
