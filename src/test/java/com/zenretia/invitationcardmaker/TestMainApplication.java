package com.zenretia.invitationcardmaker;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import androidx.core.content.FileProvider;

import java.util.Map;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part: the device holds the signing certificate, so the tests supply one before
 * MainApplication.onCreate reads it. Robolectric uses this class in place of MainApplication.
 */
public class TestMainApplication extends MainApplication {
    public static final byte[] CERTIFICATE = "test signing certificate".getBytes();

    @Override
    public void onCreate() {
        // FileProvider keeps each authority's folders in a static cache; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[] {new Signature(CERTIFICATE)};
        super.onCreate();
    }
}
