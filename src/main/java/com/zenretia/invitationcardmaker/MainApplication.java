/*
 * Sets up process-wide services when the app starts: push notifications through OneSignal, crash
 * reporting through Fabric Crashlytics, and the server endpoint strings in AppConfig. The base URL
 * comes from a native method whose library is loaded in the static initializer, so that library
 * must load before onCreate can call it. The class also keeps a static reference to itself for
 * getInstance, holds shared thumbnail and sticker lists, and records a hash of the app's signing
 * certificate.
 */
package com.zenretia.invitationcardmaker;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.StrictMode;
import android.util.Base64;
import android.util.Log;

import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.crashlytics.android.Crashlytics;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends androidx.multidex.MultiDexApplication {
    private static MainApplication instance;
    public String signatureHash;
    public ArrayList<Advertise.Thumbnail> thumbnails = new ArrayList();
    public ArrayList<Advertise.ThumbnailSticker> thumbnailStickers = new ArrayList();
    String serverUrl = "";

    /**
     * Returns null until onCreate has assigned instance.
     */
    public synchronized static MainApplication getInstance() {
        synchronized (MainApplication.class) {
            return instance;
        }
    }

    static {
        System.loadLibrary("keys");
    }

    public native String getNativeKey1();

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();
        Fabric.with(this, new Crashlytics());
        instance = this;
        // The server base URL is stored Base64-encoded in the native library
        serverUrl = new String(Base64.decode(getNativeKey1(), Base64.DEFAULT));
        // Each endpoint is plain concatenation, so the decoded base must end with "/" for the
        // paths to join correctly.
        AppConfig.adminPanelApiUrl = serverUrl + "adminpanel/API/V1/";
        AppConfig.adminPanelsApiUrl = serverUrl + "adminpanels/API/V1/";
        AppConfig.adminPanelUrl = serverUrl + "adminpanel/";
        AppConfig.adminPanelsUrl = serverUrl + "adminpanels/";
        AppConfig.adsUrl = serverUrl + "ads/";
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        try {
            // With several signers, each pass overwrites signatureHash, so only the last
            // certificate's Base64 SHA digest is kept. Any failure is only logged and leaves the
            // field unset.
            for (Signature signature : this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                signatureHash = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }
}
