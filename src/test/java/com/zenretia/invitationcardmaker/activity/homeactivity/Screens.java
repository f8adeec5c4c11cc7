/*
 * Helpers shared by the home-screen tests. home starts the stub server and NetworkUtils, then
 * builds a resumed HomeActivity. online switches the Robolectric network state and runs
 * NetworkUtils.init again. run moves the main looper on in 50 ms steps. tab, started and find look
 * up a top-level fragment, the next started activity and the shown views of a type.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.network.NetworkUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the home tests share: the start, the clock, the network and finding views. */
public final class Screens {

    public static HomeActivity home() throws Exception {
        // The stub server and NetworkUtils are set up before the activity is built, so they are
        // ready while setup() creates, starts and resumes HomeActivity.
        StubServer.start();
        NetworkUtils.init();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    public static void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connected) {
            // Connected installs an active Wi-Fi NetworkInfo in the CONNECTED state; the else
            // branch clears the active network.
            shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
        // NetworkUtils.init runs again after the shadow change.
        NetworkUtils.init();
    }

    /** Runs the app's clock on by the given milliseconds, in frames. */
    public static void run(long millis) throws InterruptedException {
        // Steps are 50 ms and round up: run(100) makes two steps, run(3100) makes 62, and run(120)
        // moves on 150 ms.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The short real sleep gives threads off the main looper wall-clock time between
            // simulated frames.
            Thread.sleep(5);
        }
    }

    /** The home tab of the given fragment class. */
    public static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        // Only the activity's top-level fragments are searched, and the first match wins; with no
        // match the result is null.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The activity the app started last, checked to be the named one. */
    public static Intent started(String activity) {
        // Each call takes the next start queued on the application shadow; with none queued the
        // intent is null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The regex drops everything through the last dot, so a.b.SizeSelectionActivity is
        // compared as SizeSelectionActivity.
        assertEquals(activity, intent.getComponent().getClassName().replaceAll(".*\\.", ""));
        return intent;
    }

    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // isShown also needs every ancestor to be visible, so children of a hidden group are
        // visited but never added.
        if (type.isInstance(view) && view.isShown()) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            // The walk is depth-first, so the list comes in pre-order: a parent before its
            // children, and children in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
