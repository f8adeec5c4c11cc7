/*
 * Shows a full-width progress dialog, not cancelable at first, with a percentage readout, a
 * completion button and one native ad from AdMob or Facebook. onViewCreated binds the views and
 * calls loadAd. loadAd picks AdMob when AppConfig's flag is 1 and Facebook otherwise. The chosen
 * loader fills an ad layout asynchronously and hides progressLayout once the ad appears. The host
 * reports progress through updateProgress and calls showCompletion when it is done, which reveals
 * the button and makes the dialog cancelable. Both ad objects are released in onDestroy.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity;

import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.Toast;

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

/**
 * Progress dialog with a numeric percentage, an optional native ad, and a completion button. The
 * button's callback goes to the result of getActivity() when that implements ProgressUpdateListener, so the
 * host needs no registration call.
 */
public class ProgressUpdateDialogFragment extends DialogFragment {
    /**
     * Receives the inflated AdMob layout; it is cleared before each new ad is added.
     */
    FrameLayout adContainer;
    /**
     * Only one AdMob ad is held at a time. It gets destroy() both when replaced and in onDestroy().
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Public, but assigned only in onViewCreated, so it is null until the view exists.
     */
    public Button downloadSuccessButton;
    public TextView progressPercentText;
    ProgressBar progressBar;
    LinearLayout progressLayout;
    private NativeAdLayout nativeAdLayout;
    /**
     * Kept as a field so that onDestroy can release it; the listener also compares callback Ad
     * objects against it.
     */
    private NativeAd facebookAd;

    /**
     * Resolved on every click, not cached. Returns null when getActivity() is null or does not implement the
     * interface, so the click is then ignored.
     */
    private ProgressUpdateListener getListener() {
        if ((getActivity() == null)) {
            return null;
        }
        if (getActivity() instanceof ProgressUpdateListener) {
            return (ProgressUpdateListener) getActivity();
        } else {
            return null;
        }
    }

    /**
     * Registers each asset view on adView, fills the views from the ad, registers the ad and swaps
     * progressLayout for the ad view. A missing icon, rating or advertiser becomes INVISIBLE,
     * which keeps its space; a missing price or store becomes GONE.
     */
    private void populateAdView(UnifiedNativeAd nativeAd,
                                UnifiedNativeAdView adView) {

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Each ImageView added inside the media view gets adjustViewBounds, so the image keeps its
        // aspect ratio.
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

        // Registration must happen before setNativeAd below. The getters then return these views,
        // cast to the widget types expected at each id of ad_app_install.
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
        // The ad is attached only after all its asset views are filled and registered.
        adView.setNativeAd(nativeAd);
        progressLayout.setVisibility(View.GONE);
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests one AdMob unified native ad for the unit id in AppConfig, with video starting
     * muted. The callback below runs later, possibly after the fragment has been torn down.
     */
    private void loadAdmobAd(View view) {
        AdLoader.Builder builder = new AdLoader.Builder(MainApplication.getInstance(),AppConfig.advertise.getAdmobNative());
        builder.forUnifiedNativeAd(nativeAd -> {
            // An ad that comes after the dialog has gone is released at once.
            if (getActivity() == null) {
                nativeAd.destroy();
                return;
            }
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAd;
            // view is used only to give the inflated layout its LayoutParams; the layout is added
            // to adContainer, not to view.
            View adLayout = getLayoutInflater().inflate(R.layout.ad_app_install, (ViewGroup) view, false);
            populateAdView(nativeAd, adLayout.findViewById(R.id.unified_view));
            // Clearing first keeps a single ad layout in the container.
            adContainer.removeAllViews();
            adContainer.addView(adLayout);
        });

        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        videoBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoBuilder.build();

        NativeAdOptions.Builder adBuilder = new NativeAdOptions.Builder();
        adBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(adBuilder.build());

        // A failure shows a short toast with the numeric error code through the application
        // context, and progressLayout is left as it was.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Toast.makeText(MainApplication.getInstance(), "Failed to load native ad: " + errorCode, Toast.LENGTH_SHORT).show();
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Flag 1 selects AdMob and any other flag selects Facebook. When ads are disabled or
     * AppConfig.advertise is null, nothing loads.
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
     * Stores the Facebook ad in a field and requests it. onAdLoaded then starts the media
     * download, and onMediaDownloaded builds and shows the ad. An empty placement id hides the ad
     * container and progressLayout before the request.
     */
    private void loadFacebookAd(View view) {
        AdSettings.addTestDevice("1c622f40-520c-455e-829e-7b0f9e7ea8c7");
        if (AppConfig.advertise.getFacebookNative().equals("")) {
            nativeAdLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
        facebookAd = new NativeAd(MainApplication.getInstance(),AppConfig.advertise.getFacebookNative());
        facebookAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Events for any Ad other than the one held in facebookAd are ignored.
                if (facebookAd != null) {
                    if (facebookAd != ad)
                        return;
                } else {
                    return;
                }
                if (facebookAd != null) {
                    // Drops any earlier view registration before the views below are registered.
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
                // The choices container is emptied, then given a single AdOptionsView at index 0.
                AdOptionsView adOptionsView = new AdOptionsView(MainApplication.getInstance(), facebookAd, nativeAdLayout);
                adChoicesContainer.removeAllViews();
                adChoicesContainer.addView(adOptionsView, 0);
                // Register the CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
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
                // Only the ad container is hidden; progressLayout is left unchanged.
                nativeAdLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Starts the media download only for the held ad; the view is built in
                // onMediaDownloaded.
                if (facebookAd != null && facebookAd == ad) {
                    facebookAd.downloadMedia();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
// Request the ad.
        facebookAd.loadAd();
    }

    /**
     * No argument Bundle is set, so getArguments() returns null for this fragment.
     */
    public static ProgressUpdateDialogFragment newInstance() {
        return new ProgressUpdateDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_progress_update_dialog, container, false);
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
        // getListener is resolved at click time, so a host activity that implements the interface
        // receives the click without any setup.
        downloadSuccessButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onAction();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The held AdMob ad, if any, gets destroy() here as well, and so does the Facebook ad.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (facebookAd != null) {
            facebookAd.destroy();
        }
    }

    /**
     * Does nothing until onViewCreated has bound progressBar; progressPercentText is bound in the
     * same step, so the single check covers both. For example, 42 sets the bar to 42 and the text
     * to "Progress 42%". The value is passed through unchanged, so the bar's max decides how full
     * it looks.
     */
    public void updateProgress(int downloadProgress) {
        if (progressBar != null) {
            progressBar.setProgress(downloadProgress);
            progressPercentText.setText("Progress " + downloadProgress + "%");
        }

    }

    /**
     * Unlike updateProgress it has no null check, so it must run after onViewCreated. It reveals
     * the button, hides the bar and the text, and lifts the non-cancelable state set in onStart.
     */
    public void showCompletion(String message) {
        downloadSuccessButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressPercentText.setVisibility(View.INVISIBLE);
        setCancelable(true);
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

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Implemented by the host activity; getListener finds it by an instanceof check rather than
     * through a setter.
     */
    public interface ProgressUpdateListener {
        void onAction();
    }
}
