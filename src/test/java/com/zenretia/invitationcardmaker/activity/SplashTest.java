/*
 * Checks that Splash loads the ad config into AppConfig.advertise and then opens HomeActivity and
 * finishes. It does this whether the stub server answers, the device is offline or the server is
 * stopped. When the network or the server is unavailable, the config falls back to the
 * interstitial_ad_unit_id string resource with is_quick 0.
 */
package com.zenretia.invitationcardmaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.homeactivity.Screens;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Starts the launcher screen and checks that it goes on to Home once the ad config is set. */
    private static Splash splashOpensHome() throws InterruptedException {
        NetworkUtils.init();
        // Cleared so the wait below ends only once this launch has set the config afresh.
        AppConfig.advertise = null;
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        StubServer.idleUntil(() -> AppConfig.advertise != null);
        Screens.run(1100);
        Screens.started("HomeActivity");
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void fetchesTheAdConfigThenOpensHome() throws Exception {
        StubServer.start();
        splashOpensHome();
        // These values come from the stub server's ad config, unlike the resource defaults used
        // when it is unreachable.
        assertEquals("IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID", AppConfig.advertise.getFacebookIntertial());
        assertEquals(1, AppConfig.advertise.getIs_quick());
    }

    @Test
    public void offlineOrWithTheServerDownItOpensHomeWithTheDefaults() throws Exception {
        Screens.online(false);
        // With the network off, the interstitial id is read from the app's own string resource and
        // is_quick stays 0.
        String defaultId = splashOpensHome().getString(R.string.interstitial_ad_unit_id);
        assertEquals(defaultId, AppConfig.advertise.getFacebookIntertial());
        assertEquals(0, AppConfig.advertise.getIs_quick());

        Screens.online(true);
        // The server is stopped for this case only; the finally block restarts it even if an
        // assertion fails, so later steps find it running.
        StubServer.stop();
        try {
            splashOpensHome();
            assertEquals(defaultId, AppConfig.advertise.getFacebookIntertial());
        } finally {
            StubServer.start();
        }
    }
}
