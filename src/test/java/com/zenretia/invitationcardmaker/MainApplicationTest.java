/*
 * Checks what the application's onCreate leaves behind: five server URLs built from the stub
 * server base, and a signature hash.
 */
package com.zenretia.invitationcardmaker;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.zenretia.invitationcardmaker.utility.AppConfig;

import java.security.MessageDigest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void onCreateFillsTheServerUrlsAndTheSignatureHash() throws Exception {
        // Both sides of each check use BASE, so the test holds for any stub server address set in
        // the environment.
        String base = StubServer.BASE.toString();
        assertEquals(base + "adminpanel/API/V1/", AppConfig.adminPanelApiUrl);
        assertEquals(base + "adminpanels/API/V1/", AppConfig.adminPanelsApiUrl);
        assertEquals(base + "adminpanel/", AppConfig.adminPanelUrl);
        assertEquals(base + "adminpanels/", AppConfig.adminPanelsUrl);
        assertEquals(base + "ads/", AppConfig.adsUrl);
        // MessageDigest "SHA" is SHA-1, and encoding with Base64.DEFAULT means signatureHash must
        // be built with the same flags, trailing newline included.
        byte[] sha = MessageDigest.getInstance("SHA").digest(TestMainApplication.CERTIFICATE);
        assertEquals(Base64.encodeToString(sha, Base64.DEFAULT), MainApplication.getInstance().signatureHash);
    }
}
