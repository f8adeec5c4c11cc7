/*
 * Lets the user pick a canvas size from a snapping carousel and then opens the editor with it.
 * onCreate fills a DiscreteScrollView with the fixed SizeItems from createSizes and registers this
 * activity as its item-change and scroll-state listener. When an item settles in the centre,
 * onCurrentItemChanged stores its ratio and pixel size in ratio and saveSize, highlights it,
 * reshapes the preview box and updates the labels. The done button and the done menu item both
 * call showAdThenEdit, which either shows a loaded interstitial whose close callback calls
 * openEditor, or calls openEditor at once. openEditor passes ratio and saveSize to EditingActivity
 * and finishes this screen.
 */
package com.zenretia.invitationcardmaker.activity.sizeselectionactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.editingactivity.EditingActivity;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.WindowInsetsUtils;
import com.zenretia.invitationcardmaker.view.CustomeTextView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;

public class SizeSelectionActivity extends AppCompatActivity implements View.OnClickListener, DiscreteScrollView.ScrollStateChangeListener<SizeAdapter.SizeViewHolder>, DiscreteScrollView.OnItemChangedListener<SizeAdapter.SizeViewHolder> {
    /**
     * Both stay null until the first onCurrentItemChanged, and openEditor does nothing while ratio
     * is empty.
     */
    String ratio,saveSize;
    AppCompatImageButton doneButton;
    ConstraintLayout parentLayout;
    RelativeLayout listLayout;
    CustomeTextView titleView;
    CustomeTextView sizeView;
    DiscreteScrollView sizeList;
    ArrayList<SizeItem> sizes;
    SizeAdapter adapter;
    /**
     * onCreate creates at most one of these two, chosen by the advertise flag. The other stays
     * null, and showAdThenEdit checks for that.
     */
    com.google.android.gms.ads.InterstitialAd admobInterstitial;
    com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Assigns the field and returns the same list, so the adapter and onCurrentItemChanged index
     * one shared list. The ratio text is the reduced pixel size: 820 x 312 divided by 4 gives
     * "205:78".
     */
    private ArrayList<SizeItem> createSizes() {
        sizes = new ArrayList<>();
        sizes.add(new SizeItem("1:1", 1080, 1080, R.drawable.ic_poster, "Square", false));
        sizes.add(new SizeItem("9:16", 1080, 1920, R.drawable.ic_poster, "Invitation", false));
        sizes.add(new SizeItem("205:78", 820, 312, R.drawable.ic_poster, "Cover", false));
        sizes.add(new SizeItem("9:16", 1080, 1920, R.drawable.ic_poster, "Story", false));
        sizes.add(new SizeItem("2:1", 1024, 512, R.drawable.ic_poster, "Post", false));
        return sizes;
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        WindowInsetsUtils.setActionBarTitle(ab, "Choose a Size");
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);

        AppConfig.styleToolbar(toolbar, this);
    }

    private void openEditor()
    {
        if (!TextUtils.isEmpty(ratio)) {
            // Masking drops the alpha byte of Color.WHITE (0xFFFFFFFF), leaving 0xFFFFFF and the
            // string "#FFFFFF".
            final String colorCode = String.format("#%06X", (0xFFFFFF & Color.WHITE));

            Intent in = new Intent(SizeSelectionActivity.this, EditingActivity.class);
            in.putExtra("ratio", ratio);
            in.putExtra("saveSize", saveSize);
            in.putExtra("loadUserFrame", true);
            in.putExtra("profile", "");
            in.putExtra("hex", colorCode);
            startActivity(in);
            // Finishing removes this screen from the back stack, so Back in the editor does not
            // come back here.
            finish();


        }
    }

    private void loadAdmobAd() {

        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(AppConfig.advertise.getAdmobIntertial());
        // Closing the ad is the only way forward on this path: onAdClosed opens the editor the
        // user asked for before the ad appeared.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openEditor();
            }
        });
        admobInterstitial.loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookAd()
    {

        AdSettings.addTestDevice("TEST_DEVICE_HASH");

        facebookInterstitial = new com.facebook.ads.InterstitialAd(this, AppConfig.advertise.getFacebookIntertial());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The editor opens when the ad is dismissed, and loadAd then requests a fresh ad
                // for any later show.
                openEditor();
                facebookInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
    }

    // Shows a loaded interstitial first; the editor opens once it is closed.
    private void showAdThenEdit() {

        // An ad is shown only if it has finished loading. Otherwise the user goes straight to the
        // editor rather than waiting.
        if (admobInterstitial != null && admobInterstitial.isLoaded()){
            admobInterstitial.show();
        }else if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            facebookInterstitial.show();
        }else {
            openEditor();
        }
    }


    @Override
    public void onScroll(float v, int i, int i1, SizeAdapter.SizeViewHolder sizeViewHolder, SizeAdapter.SizeViewHolder t1) {

    }

    @Override
    public void onCurrentItemChanged(SizeAdapter.SizeViewHolder sizeViewHolder, int position) {

        if (sizeViewHolder != null) {

            // A 30 ms pulse gives a tactile tick each time a new size snaps into the centre.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(30);

            sizeViewHolder.setSelected();

            // position indexes the same list the adapter shows, so positions line up.
            ratio=sizes.get(position).ratio;

            ConstraintSet constraintSet = new ConstraintSet();
            // Example for "Cover": ratioString "820:312" shapes the preview, saveSize gets the
            // same text for the editor, and ratio keeps the stored "205:78".
            String ratioString=String.format("%d:%d",sizes.get(position).getWidth(),sizes.get(position).getHeight());

            saveSize=sizes.get(position).getWidth() +":"+sizes.get(position).getHeight();
            constraintSet.clone(parentLayout);
            // Resizes the rv_layout box inside the activity's root ConstraintLayout to the chosen
            // aspect ratio.
            constraintSet.setDimensionRatio(listLayout.getId(), ratioString);
            constraintSet.applyTo(parentLayout);

            titleView.setText(sizes.get(position).label);

            // Example: "1080 X 1920".
            sizeView.setText(sizes.get(position).width+" X "+sizes.get(position).height);
        }

    }

    @Override
    public void onScrollEnd(SizeAdapter.SizeViewHolder sizeViewHolder, int i) {
    }

    @Override
    public void onScrollStart(SizeAdapter.SizeViewHolder sizeViewHolder, int i) {
        // Clears the highlight on the item leaving the centre. onCurrentItemChanged then
        // highlights its successor.
        sizeViewHolder.setUnselected();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivButton:
                showAdThenEdit();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is inflated already full
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.size_selection_activity);
        setupToolbar();

        // Ads load only when they are enabled and the config object exists. A flag of 1 picks
        // AdMob, and any other value picks Facebook.
        if (AppConfig.isAdEnabled(this) && AppConfig.advertise != null)
        {
            if (AppConfig.advertise.getFlag() == 1)
            {
                loadAdmobAd();
            }else {
                loadFacebookAd();
            }
        }

        parentLayout = findViewById(R.id.parentContsraint);
        listLayout = findViewById(R.id.rv_layout);
        titleView = findViewById(R.id.title);
        doneButton = findViewById(R.id.ivButton);
        doneButton.setOnClickListener(this);
        sizeView = findViewById(R.id.txt_size);
        sizeList = findViewById(R.id.rvSize);
        sizeList.setSlideOnFling(true);
        sizeList.addOnItemChangedListener(this);
        sizeList.addScrollStateChangeListener(this);
        sizeList.scrollToPosition(1);
        sizeList.setItemTransitionTimeMillis(100);
        // Items away from the centre shrink to 80% around their bottom edge, so all items stay
        // bottom-aligned.
        sizeList.setItemTransformer(new com.yarolegovich.discretescrollview.transform.ScaleTransformer.Builder()
                .setMinScale(0.8f)
                .setPivotY(com.yarolegovich.discretescrollview.transform.Pivot.Y.BOTTOM)
                .build());
        adapter = new SizeAdapter(this, createSizes());
        sizeList.setAdapter(adapter);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.done_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar up behaves like the system Back button.
            onBackPressed();
        } else if (item.getItemId() == R.id.action_done) {
            showAdThenEdit();

        }

        return super.onOptionsItemSelected(item);
    }

}
