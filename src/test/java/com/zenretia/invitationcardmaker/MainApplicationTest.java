package com.zenretia.invitationcardmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.viewmodel.AdvertiseViewModel;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void onCreateFillsTheServerUrlsAndTheSignatureHash() throws Exception {
        String base = StubServer.BASE.toString();
        assertEquals(base + "adminpanel/API/V1/", AppConfig.adminPanelApiUrl);
        assertEquals(base + "adminpanels/API/V1/", AppConfig.adminPanelsApiUrl);
        assertEquals(base + "adminpanel/", AppConfig.adminPanelUrl);
        assertEquals(base + "adminpanels/", AppConfig.adminPanelsUrl);
        assertEquals(base + "ads/", AppConfig.adsUrl);
        byte[] sha = MessageDigest.getInstance("SHA").digest(TestMainApplication.CERTIFICATE);
        assertEquals(Base64.encodeToString(sha, Base64.DEFAULT), MainApplication.getInstance().signatureHash);
    }

    @Test
    public void advertiseComesFromTheServerAndFailsWhenItIsDown() throws Exception {
        StubServer.start();
        AdvertiseViewModel model = new AdvertiseViewModel();
        model.initRepository(AppConfig.adsUrl);
        model.loadAdvertise();
        StubServer.idleUntil(() -> model.getAdvertiseData().getValue() != null);
        Advertise advertise = model.getAdvertiseData().getValue();
        assertNotNull(advertise);
        assertEquals(2, advertise.getFlag());
        assertNull(model.getErrorData().getValue());

        StubServer.stop();
        try {
            AdvertiseViewModel offline = new AdvertiseViewModel();
            offline.initRepository(AppConfig.adsUrl);
            offline.loadAdvertise();
            StubServer.idleUntil(() -> offline.getErrorData().getValue() != null);
            assertNotNull(offline.getErrorData().getValue());
            assertNull(offline.getAdvertiseData().getValue());
        } finally {
            StubServer.start();
        }
    }
}
