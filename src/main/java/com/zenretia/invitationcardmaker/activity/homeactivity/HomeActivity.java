/*
 * Hosts the four-tab home screen and is the single exit from it. Fragments hand over navigation
 * data through the public setters, and each setter calls showAdOrNavigate. That method shows
 * whichever interstitial is loaded and lets its close callback navigate, or navigates at once when
 * no ad is ready. The openEditor and openShare flags, set beforehand through setOpenFlags, pick
 * the target: the editor by position, the share screen, or the editor with a full template. The
 * activity also runs an immediate in-app update check and keeps the ViewPager and the bottom bar
 * in step.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.editingactivity.EditingActivity;
import com.zenretia.invitationcardmaker.activity.shareactivity.ShareImageActivity;
import com.zenretia.invitationcardmaker.model.PosterCo;
import com.zenretia.invitationcardmaker.model.Sticker_info;
import com.zenretia.invitationcardmaker.model.Text_info;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.gauravk.bubblenavigation.BubbleNavigationLinearView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.snackbar.Snackbar;

import eu.dkaratzas.android.inapp.update.InAppUpdateManager;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity implements InAppUpdateManager.InAppUpdateHandler {

    /**
     * Route flags read by showAdOrNavigate and by both ad close callbacks. They must be set before
     * the setter that triggers navigation, because that setter reads them straight away. When both
     * are true, openEditor wins.
     */
    public boolean openEditor = false;
    public boolean openShare = false;
    public ViewPager viewPager;
    /**
     * Template data copied as-is into the editor intent by openEditing; only setEditorData fills
     * it.
     */
    ArrayList<PosterCo> posterList;
    ArrayList<Text_info> textList;
    ArrayList<Sticker_info> stickerList;
    String profile;
    int catId;
    boolean loadUserFrame;
    /**
     * Both setEditorData and setPositionAndTemp write this field, so whichever ran last decides
     * the value sent to the editor.
     */
    int position;

    /**
     * templateType belongs to the full-template route (openEditing) and tempType to the
     * editor-by-position route. Different setters fill them.
     */
    String templateType;
    Uri shareUri;
    String tempType;
    BubbleNavigationLinearView bottomNavigation;
    HomePagerAdapter pagerAdapter;
    /**
     * onCreate creates at most one of these two. Both stay null when ads are off, which makes
     * showAdOrNavigate navigate directly.
     */
    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    InterstitialAd facebookInterstitial;
    private InAppUpdateManager updateManager;
    /**
     * Opens the editor with the full template payload stored by setEditorData; used when neither
     * route flag is set.
     */
    private void openEditing() {
        Intent intent = new Intent(this, EditingActivity.class);
        intent.putParcelableArrayListExtra("template", posterList);
        intent.putParcelableArrayListExtra("text", textList);
        intent.putParcelableArrayListExtra("sticker", stickerList);
        intent.putExtra("profile", profile);
        intent.putExtra("cat_id", catId);
        intent.putExtra("loadUserFrame", loadUserFrame);
        intent.putExtra("sizeposition", position);
        intent.putExtra("Temp_Type", templateType);
        startActivity(intent);
    }

    private void loadAdmobInterstitial() {
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(AppConfig.advertise.getAdmobIntertial());
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Navigation happens here rather than in showAdOrNavigate, so the user reaches the
                // target only after closing the ad. The same three-way choice as the direct path
                // is repeated, then both flags are cleared for the next request.
                if (openEditor) {
                    Intent intent = new Intent(HomeActivity.this, EditingActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("loadUserFrame", false);
                    intent.putExtra("Temp_Type", tempType);
                    startActivity(intent);
                } else if (openShare) {
                    Intent i = new Intent(HomeActivity.this, ShareImageActivity.class);
                    i.setData(shareUri);
                    i.putExtra("way", "Poster");
                    startActivity(i);
                } else {
                    openEditing();
                }
                openShare = false;
                openEditor = false;
            }
        });
        AdRequest.Builder requestIntertial = new AdRequest.Builder();
        admobInterstitial.loadAd(requestIntertial.build());

    }

    /**
     * Sets up the Facebook interstitial; its dismissal callback mirrors the AdMob close handler.
     */
    private void loadFacebookInterstitial() {
        AdSettings.addTestDevice("TEST_DEVICE_HASH");
        facebookInterstitial = new InterstitialAd(this, AppConfig.advertise.getFacebookIntertial());

        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                if (openEditor) {
                    Intent intent = new Intent(HomeActivity.this, EditingActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("loadUserFrame", false);
                    intent.putExtra("Temp_Type", tempType);
                    startActivity(intent);
                } else if (openShare) {
                    Intent i = new Intent(HomeActivity.this, ShareImageActivity.class);
                    i.setData(shareUri);
                    i.putExtra("way", "Poster");
                    startActivity(i);
                } else {
                    openEditing();
                }
                openShare = false;
                openEditor = false;
                // A fresh ad is requested after each dismissal so a later navigation can show one
                // again.
                facebookInterstitial.loadAd();
            }

            // Errors are only logged; with no loaded ad, showAdOrNavigate falls through to direct
            // navigation.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("error", "==" + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
    }

    /**
     * AdMob is checked first, then Facebook. Example: ads are disabled, so both fields are null;
     * with openShare true, ShareImageActivity starts at once with shareUri. When both flags are
     * false, the method delegates to openEditing and returns so that startActivity is not called a
     * second time.
     */
    private void showAdOrNavigate() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        } else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        } else {
            Intent intent;
            if (openEditor) {
                intent = new Intent(this, EditingActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("loadUserFrame", false);
                intent.putExtra("Temp_Type", tempType);

            } else if (openShare) {
                intent = new Intent(this, ShareImageActivity.class);
                intent.setData(shareUri);
                intent.putExtra("way", "Poster");
            } else {
                openEditing();
                return;
            }
            startActivity(intent);
        }
    }

    @Override
    public void onInAppUpdateError(int code, Throwable error) {
        Log.d("HomeActivity", "code: " + code, error);
    }

    /**
     * Stores the image to share, then navigates; callers set openShare through setOpenFlags first.
     */
    public void setShareUri(Uri uri) {
        shareUri = uri;
        showAdOrNavigate();
    }
    @Override
    public void onInAppUpdateStatus(eu.dkaratzas.android.inapp.update.InAppUpdateStatus status) {
        // Once an update is downloaded, an indefinite Snackbar stays until the user taps RESTART,
        // which calls completeUpdate to install it.
        if (status.isDownloaded()) {
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content),
                    "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RESTART", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateManager.completeUpdate();
                }
            });
            snackbar.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 530 is the request code given to the InAppUpdateManager builder in onCreate, so only
        // results of the update flow are handled here.
        if (requestCode == 530) {
            if (resultCode == RESULT_CANCELED) {
                // The update was cancelled, so the update flow is requested again.
                updateManager.checkForAppUpdate();

                Log.d("HomeActivity", "Update flow failed! Result code: " + resultCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Stores the full template payload for openEditing and navigates at once. With both flags
     * false this opens the editor, behind an interstitial if one is loaded.
     */
    public void setEditorData(ArrayList<PosterCo> posterList, ArrayList<Text_info> textList,
                              ArrayList<Sticker_info> stickerList, String profile,
                              int catId, boolean loadUserFrame, int position, String templateType) {
        this.posterList = posterList;
        this.textList = textList;
        this.stickerList = stickerList;
        this.profile = profile;
        this.catId = catId;
        this.loadUserFrame = loadUserFrame;
        this.position = position;
        this.templateType = templateType;
        showAdOrNavigate();
    }

    public void setOpenFlags(boolean openEditor, boolean openShare) {
        this.openEditor = openEditor;
        this.openShare = openShare;
    }

    /**
     * Stores the position and template type for the editor-by-position route, then navigates.
     */
    public void setPositionAndTemp(int position, String tempType) {
        this.position = position;
        this.tempType = tempType;
        showAdOrNavigate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreen);
        // Ads load only when they are enabled, settings exist and is_quick isn't 2. A flag of 1
        // selects AdMob; any other value selects Facebook.
        if (AppConfig.isAdEnabled(this)) {
            if (AppConfig.advertise != null && AppConfig.advertise.getIs_quick() != 2) {
                if (AppConfig.advertise.getFlag() == 1) {
                    loadAdmobInterstitial();
                } else {
                    loadFacebookInterstitial();
                }
            }
        }
        // Request code 530 ties this manager to onActivityResult. IMMEDIATE mode with
        // resumeUpdates set continues an interrupted update when the activity returns.
        updateManager = InAppUpdateManager.Builder(this, 530)
                .resumeUpdates(true)
                .mode(eu.dkaratzas.android.inapp.update.Constants.UpdateMode.IMMEDIATE)
                .handler(this);

        updateManager.checkForAppUpdate();
        viewPager = findViewById(R.id.viewpager);
        bottomNavigation = findViewById(R.id.atl);
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "rubik.ttf");
        bottomNavigation.setTypeface(mTypeface);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (4), so every tab fragment stays alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes update the bottom bar, and the bar's listener below moves the pager, so
                // the two stay in step in either direction.
                bottomNavigation.setCurrentActiveItem(position);
            }
        });

        bottomNavigation.setNavigationChangeListener((view, position) -> {
            viewPager.setCurrentItem(position, true);
        });
    }

    public void setCurrentTab(int position) {
        bottomNavigation.setCurrentActiveItem(position);
    }
}
