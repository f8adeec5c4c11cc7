/*
 * Splash screen that stores the removeWatermark and isAdsDisabled flags in preferences, then
 * fetches the ad configuration through AdvertiseViewModel before opening HomeActivity. A fetched
 * Advertise goes into AppConfig. When offline, on an error, or if storing it throws, useDefaultAds
 * fills AppConfig with built-in ad unit ids instead. Either path ends in openHome, which switches
 * to home after splashDelay milliseconds, and onDestroy cancels a pending switch.
 */
package com.zenretia.invitationcardmaker.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.homeactivity.HomeActivity;
import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.utility.PreferenceHelper;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.viewmodel.AdvertiseViewModel;

public class Splash extends BaseActivity implements View.OnClickListener {
    private static int splashDelay = 1000;
    PreferenceHelper preferenceHelper;
    AdvertiseViewModel adViewModel;
    private final Handler handler = new Handler();

    private void loadAds() {
        if (NetworkUtils.isConnected()) {
            adViewModel.loadAdvertise();
            // Observers bound to this activity fire only while it is started and are removed at
            // destroy. The data observer is added only when online.
            adViewModel.getAdvertiseData().observe(this, advertise -> {
                try {
                    AppConfig.advertise = advertise;
                    openHome();
                } catch (Exception e) {
                    e.printStackTrace();
                    useDefaultAds();
                }
            });
        } else {
            useDefaultAds();
        }
        // The error observer is registered in both branches, so offline the defaults can be
        // applied twice.
        adViewModel.getErrorData().observe(this, message -> useDefaultAds());
    }

    private void openHome() {
        // The Handler uses this thread's looper. finish() removes the splash from the back stack.
        // A later call replaces a pending one, so home opens once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();

        }, splashDelay);
    }

    @Override
    public void onClick(View v) {
    }

    public void useDefaultAds() {
        // Replaces any fetched Advertise outright, with flag 2, the three ad ids from string
        // resources, and empty update and shutdown fields.
        AppConfig.advertise = new Advertise();
        AppConfig.advertise.setFlag(2);
        AppConfig.advertise.setFacebookBanner(getResources().getString(R.string.banner_ad_unit_id));
        AppConfig.advertise.setFacebookIntertial(getResources().getString(R.string.interstitial_ad_unit_id));
        AppConfig.advertise.setFacebookNative(getResources().getString(R.string.native_ad_unit_id));
        AppConfig.advertise.setFacebookSmall("");
        AppConfig.advertise.setFacebookSmall("");
        AppConfig.advertise.setIsAppUpdate("");
        AppConfig.advertise.setIsShutDown("");
        AppConfig.advertise.setNewAppLink("");
        AppConfig.advertise.setNotifyUpdate("");
        openHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flags are set before super.onCreate and setContentView, so the first
        // layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_main);
        preferenceHelper = new PreferenceHelper(this);
        ImageView imageView = findViewById(R.id.bgone);
        adViewModel = ViewModelProviders.of(this).get(AdvertiseViewModel.class);
        // The repository must be given the ads URL before loadAds asks for data; MainApplication
        // fills AppConfig.adsUrl at start-up.
        adViewModel.initRepository(AppConfig.adsUrl);
        SharedPreferences.Editor editor = preferenceHelper.getSharedPreferences().edit();
        editor.putBoolean("removeWatermark", true);
        editor.putBoolean("isAdsDisabled", true);
        // commit writes synchronously, so both flags are saved before ads are loaded.
        editor.commit();
        loadAds();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending open so that a destroyed splash does not start HomeActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
