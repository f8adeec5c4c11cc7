/*
 * Shows a full-width dialog that cannot be cancelled at first, holding a progress area, a success
 * button and one native ad from AdMob or Facebook. onViewCreated binds the views and then calls
 * loadAd, which reads AppConfig to pick the network. The chosen loader builds the ad view
 * asynchronously and, once it is ready, hides progressLayout so the ad takes its place. The host
 * calls showSuccess when its work ends; that reveals the button and makes the dialog cancelable. A
 * click on the button then goes to the listener given through setListener.
 */
package com.zenretia.invitationcardmaker.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class ProgressDialogFragment extends DialogFragment {

    /**
     * Receives the inflated AdMob layout; it is found under the R.id.native_ad_body id in
     * onViewCreated and is cleared before each ad is added.
     */
    FrameLayout adContainer;
    public Button downloadSuccessButton;
    public TextView progressPercentText;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    /**
     * Holds the Facebook ad view; it is hidden when the Facebook request fails or its placement id
     * is empty.
     */
    private NativeAdLayout nativeAdLayout;

    /**
     * May stay null; the success button then does nothing when clicked.
     */
    private OnActionListener listener;

    /**
     * Attaches an empty argument Bundle, so getArguments() returns a Bundle with no keys rather
     * than null.
     */
    public static ProgressDialogFragment newInstance() {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The AdMob ad now on screen, kept so that the loader callback can destroy() it when a newer
     * ad replaces it.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Binds every asset view of the AdMob template to adView, copies the ad's text, icon, rating
     * and advertiser into those views, registers the ad, and then swaps progressLayout for the ad.
     * A null icon, rating or advertiser is set INVISIBLE so the view keeps its space, while a null
     * price or store is set GONE.
     */
    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Any ImageView that the media view adds as a child gets adjustViewBounds, so the image
        // keeps its aspect ratio inside the frame.
        mediaView
                .setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ((ImageView) child).setAdjustViewBounds(true);
                        }
                    }

                    public void onChildViewRemoved(View parent, View child) {
                    }
                });

        // Asset views are registered on the UnifiedNativeAdView before setNativeAd is called
        // below. The getters then return these same views, which are cast to the widget types the
        // ad_app_install layout is expected to hold at each id.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes after every asset view has been filled and registered.
        adView.setNativeAd(nativeAd);
        progressLayout.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds an AdLoader for the AdMob native unit id in AppConfig, asks for unified native ads
     * whose video starts muted, and sends one request. The result arrives later in the callback;
     * view serves there only as the parent for inflation.
     */
    private void loadAdmobAd(View view) {
        AdLoader.Builder builder = new AdLoader.Builder(MainApplication.getInstance(),AppConfig.advertise.getAdmobNative());
        builder.forUnifiedNativeAd(nativeAd -> {
            // The previous ad gets destroy() before the field moves on to the new one.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAd;
            // Passing view as parent only gives the inflated layout its LayoutParams; attachToRoot
            // is false because the layout goes into adContainer instead.
            View adLayout = getLayoutInflater().inflate(R.layout.ad_app_install, (ViewGroup) view, false);
            populateAdView(nativeAd, adLayout.findViewById(R.id.unified_view));
            // Clearing first keeps at most one ad layout in adContainer if the callback runs
            // again.
            adContainer.removeAllViews();
            adContainer.addView(adLayout);
        });

        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        videoBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoBuilder.build();

        NativeAdOptions.Builder adBuilder = new NativeAdOptions.Builder();
        adBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adBuilder.build());

        // A failed load is ignored, so progressLayout stays visible and no ad appears.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Flag 1 selects AdMob and any other flag selects Facebook. Nothing loads when ads are
     * disabled or AppConfig.advertise is null, and the progress layout then stays as it is.
     */
    private void loadAd(View view) {
        if (AppConfig.isAdEnabled(MainApplication.getInstance())) {
            if (AppConfig.advertise != null) {
                if (AppConfig.advertise.getFlag() == 1) {
                    loadAdmobAd(view);
                } else {
                    loadFacebookAd(view);
                }
            }
        }
    }

    /**
     * Requests a Facebook native ad. onAdLoaded starts the media download, and onMediaDownloaded
     * then builds and shows the ad view. An empty placement id hides both the ad container and
     * progressLayout before the request is sent.
     */
    private void loadFacebookAd(View view) {
        AdSettings.addTestDevice("1c622f40-520c-455e-829e-7b0f9e7ea8c7");
        if (AppConfig.advertise.getFacebookNative().equals("")) {
            nativeAdLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
        NativeAd facebookAd = new NativeAd(MainApplication.getInstance(),AppConfig.advertise.getFacebookNative());
        facebookAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // The callback acts only for the ad created in this call; an event carrying any
                // other Ad object is ignored.
                if (facebookAd != null) {
                    if (facebookAd != ad)
                        return;
                } else {
                    return;
                }
                if (facebookAd != null) {
                    // Clears any earlier registration before the new views are registered below.
                    facebookAd.unregisterView();
                }
                // Inflate the ad view.
                View adView = getLayoutInflater().inflate(R.layout.fb_ad_child_layout, (ViewGroup) view, false);
                LinearLayout adUnit = adView.findViewById(R.id.ad_unit);
                nativeAdLayout.addView(adUnit);
                ImageView nativeAdIcon = adUnit.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adUnit.findViewById(R.id.native_ad_title);
                com.facebook.ads.MediaView nativeAdMedia = adUnit.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adUnit.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adUnit.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adUnit.findViewById(R.id.native_ad_call_to_action);
                // Set the Text.
                nativeAdTitle.setText(facebookAd.getAdvertiserName());
                nativeAdSocialContext.setText(facebookAd.getAdSocialContext());
                nativeAdBody.setText(facebookAd.getAdBodyText());
                nativeAdCallToAction.setText(facebookAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(facebookAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                // Add the AdOptionsView
                LinearLayout adChoicesContainer = adUnit.findViewById(R.id.ad_choices_container);
                // The choices container is cleared first and the AdOptionsView goes in at index 0,
                // so only one is present.
                AdOptionsView adOptionsView = new AdOptionsView(MainApplication.getInstance(), facebookAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                facebookAd.registerViewForInteraction(nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews);
                // Show the populated ad and hide the progress layout.
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(adView);
                progressLayout.setVisibility(View.GONE);
                nativeAdLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Only the ad container is hidden; progressLayout keeps whatever state it had.
                nativeAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Media is fetched only for the ad created here, and drawing waits until
                // onMediaDownloaded.
                if (facebookAd != null && facebookAd == ad) {
                    facebookAd.downloadMedia();
                }
            }

            @Override
            public void onAdClicked(Ad ad) { }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
// Request the ad.
        facebookAd.loadAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        downloadSuccessButton = view.findViewById(R.id.downloadSuccessFull);
        nativeAdLayout = view.findViewById(R.id.native_ad_container);
        progressPercentText = view.findViewById(R.id.txtProgressPercent);
        adContainer = view.findViewById(R.id.native_ad_body);
        progressLayout = view.findViewById(R.id.lv_progress);
        progressBar = view.findViewById(R.id.progressBar);
        loadAd(view);
        progressBar.getIndeterminateDrawable().setColorFilter(MainApplication.getInstance().getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        // The click is forwarded only when a listener has been set.
        downloadSuccessButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction();
            }
        });
    }

    /**
     * Can be called before or after the view exists, because the click handler reads the field at
     * click time.
     */
    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
        }
    }

    /**
     * Uses the bound views, so it must run after onViewCreated. It shows the success button, hides
     * the progress bar and the percent text, and lifts the non-cancelable state set in onStart.
     */
    public void showSuccess() {
        downloadSuccessButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressPercentText.setVisibility(View.INVISIBLE);
        setCancelable(true);
    }



    /**
     * Receives the click on the success button once showSuccess has revealed it.
     */
    public interface OnActionListener {
        void onAction();
    }
}
