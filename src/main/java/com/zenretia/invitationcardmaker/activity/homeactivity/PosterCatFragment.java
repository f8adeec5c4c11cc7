/*
 * Shows a two-tab pager of poster categories fetched through PosterViewModel, and prepares one
 * poster's assets whenever the view model publishes poster details. onViewCreated binds the views
 * and creates the view model against AppConfig.adminPanelApiUrl. When the device is online it
 * calls loadPosterData, which starts the list request and registers the LiveData observers. The
 * list observer builds the pager from the returned categories. The poster-info observer takes the
 * first PosterCo, recreates the temp directory, preloads the background with Glide and then
 * downloads the sticker images into that directory. Local sticker paths are written back into the
 * shared stickerInfos list, and progress is reported through a fragment tagged "ProgressDialog",
 * which is marked successful or removed only while this fragment is resumed.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.ProgressDialogFragment;
import com.zenretia.invitationcardmaker.activity.PosterDownloader;
import com.zenretia.invitationcardmaker.activity.sizeselectionactivity.SizeSelectionActivity;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.viewmodel.PosterViewModel;
import com.zenretia.invitationcardmaker.model.PosterCo;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterWithList;
import com.zenretia.invitationcardmaker.model.Sticker_info;
import com.zenretia.invitationcardmaker.model.Text_info;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.PreferenceHelper;
import com.zenretia.invitationcardmaker.utility.StorageUtils;
import com.zenretia.invitationcardmaker.utility.WindowInsetsUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.qintong.library.InsLoadingView;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PosterCatFragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PreferenceHelper prefs;
    /**
     * noInternetLayout is shown when the device is offline at view creation, and noDataLayout when
     * the list request reports an error.
     */
    RelativeLayout noInternetLayout,noDataLayout;
    /**
     * Holds the latest category list from the view model; setupViewPager reads categories from it
     * by index.
     */
    PosterWithList posterData;

    Button offlineButton,reconnectButton;

    private PosterViewModel viewModel;
    String ratio;
    /**
     * textInfos, stickerInfos and posterCos come from the first PosterCo of the last poster-info
     * response. After a download, each non-empty st_image in stickerInfos holds a local file path
     * instead of a server path.
     */
    private ArrayList<Text_info> textInfos;
    private ArrayList<Sticker_info> stickerInfos = new ArrayList<>();
    private ArrayList<PosterCo> posterCos;
    private InsLoadingView loadingView;

    /**
     * Shows the loading indicator, requests the list with arguments 0 and "0", and observes the
     * view model's LiveData with this fragment as lifecycle owner, so callbacks arrive only while
     * the fragment is at least started.
     */
    private void loadPosterData() {
        loadingView.setVisibility(View.VISIBLE);
        viewModel.loadPosterList(0, "0");
        viewModel.getPosterListData().observe(this, new Observer<PosterWithList>() {
            @Override
            public void onChanged(@Nullable PosterWithList posterWithLists) {

                try {
                    // If building the pager throws, for example on a category list with fewer than
                    // 21 entries, the exception is printed and the loading indicator stays
                    // visible, because setupViewPager hides it only as its last step.
                    posterData = posterWithLists;
                    showPosters();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        viewModel.getListErrorData().observe(this, new Observer<String>() {

            @Override
            public void onChanged(String s) {

                // On a list error the dialog is removed, the no-data layout is shown and the
                // offline button is wired to open SizeSelectionActivity.
                dismissProgressDialog();
                noDataLayout.setVisibility(View.VISIBLE);

                offlineButton.setOnClickListener(view -> PosterCatFragment.this.startActivity(new Intent(getActivity(), SizeSelectionActivity.class)));

            }
        });


        viewModel.getPosterInfoData().observe(this, new Observer<PosterInfo>() {
            @Override
            public void onChanged(PosterInfo posterInfo) {
                try {

                    posterCos = posterInfo.getData();
                      textInfos = posterCos.get(0).getText_info();
                    stickerInfos = posterCos.get(0).getSticker_info();
                    PosterCo posterCo = posterCos.get(0);
                    ratio = posterCo.getRatio();
                    // stickerUrlList stays null when no sticker has a non-empty st_image, and that
                    // null later skips the download step. Example: images "", "a.png" and "b.png"
                    // give two URLs, adminPanelUrl+"a.png" and adminPanelUrl+"b.png".
                    ArrayList<String> stickerUrlList = null;
                    for (int j = 0; j < stickerInfos.size(); j++) {

                        if (!stickerInfos.get(j).getSt_image().equals("")) {
                            if (stickerUrlList == null) {
                                stickerUrlList = new ArrayList<>();
                            }
                            // Each sticker URL is AppConfig.adminPanelUrl followed by the sticker's
                            // st_image value.
                            stickerUrlList.add(AppConfig.adminPanelUrl + stickerInfos.get(j).getSt_image());
                        }

                    }

                    // When offline only a toast is shown: nothing is downloaded and the dialog is
                    // left as it is.
                    if (!NetworkUtils.isConnected()) {
                        Toast.makeText(getContext(), "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The temp directory is deleted with its contents and then recreated, so
                        // it holds only this poster's sticker files.
                        File cacheDir = StorageUtils.getTempDirectory(getContext());
                        if (cacheDir.exists()) {
                            deleteRecursively(cacheDir);
                        }
                        cacheDir.mkdir();

                        // A final copy is needed so the anonymous Glide listener can capture the
                        // list.
                        final ArrayList<String> finalStickerUrlList = stickerUrlList;
                        // The background is preloaded with disk caching turned off. Stickers are
                        // fetched only after it loads, so a failed background load also stops the
                        // sticker step.
                        com.bumptech.glide.Glide.with(getActivity()).asBitmap().load(posterCo.getBack_image()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {

                                if (finalStickerUrlList != null) {
                                    downloadStickerImages(cacheDir, finalStickerUrlList);
                                } else {
                                    updateProgressDialog();
                                }

                                // Returning false lets Glide go on to deliver the bitmap to its
                                // target as usual.
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning true tells Glide the failure is handled, so it is not
                                // passed on to the target. No sticker download or dialog change
                                // follows.
                                return true;
                            }
                        }).preload();

                    }
                }
                catch (NullPointerException | JsonSyntaxException e) {
                    // Only NullPointerException and JsonSyntaxException are caught here. Any other exception escapes
                    // the observer.
                    e.printStackTrace();
                }
            }
        });

        viewModel.getListErrorData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });
        // General errors from the view model only remove the dialog.
        viewModel.getErrorData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Returns null when isResumed() is false, when getFragmentManager() is null, or when no fragment tagged
     * "ProgressDialog" is present.
     */
    private ProgressDialogFragment getProgressDialog() {
        if (!isResumed()) {
            return null;
        }
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return null;
        }
        ProgressDialogFragment progressDialog = (ProgressDialogFragment) fm
                .findFragmentByTag("ProgressDialog");
        if (progressDialog != null) {
            return progressDialog;
        }
        return null;
    }

    public static PosterCatFragment newInstance() {
        PosterCatFragment fragment = new PosterCatFragment();
        return fragment;
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent and attach set to false, the view is returned unattached and the
        // fragment manager adds it to the container.
        View rootView = inflater.inflate(R.layout.activity_poster_cat, null, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each time the view is created while online, the "isAdsDisabled" preference is reset to
        // false.
        prefs = new PreferenceHelper(getContext());
        if (NetworkUtils.isConnected()) {
            prefs.putBoolean("isAdsDisabled", false);
        }

        WindowInsetsUtils.applyInsets(view.findViewById(R.id.root_layout));
        bindViews(view);

        // ViewModelProviders.of(this) scopes the view model to this fragment, which
        // setRetainInstance keeps alive across configuration changes.
        viewModel = ViewModelProviders.of(this).get(PosterViewModel.class);
        viewModel.initRepository(AppConfig.adminPanelApiUrl);

        // loadingView must be bound before loadPosterData runs, because that method sets its
        // visibility first.
        loadingView = view.findViewById(R.id.loading_view);

        // When offline no request is made; the reconnect button wired in bindViews retries later.
        if (NetworkUtils.isConnected()) {
            noInternetLayout.setVisibility(View.GONE);
            loadPosterData();
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }

    }

    private void showPosters() {

        setupViewPager();

    }

    /**
     * Builds two tabs. The first is the category at index 16, titled with its own name; the second
     * is the category at index 20, titled "BIRTHDAY WISH". The list must hold at least 21 entries.
     * The child fragment manager is used because the pages are nested inside this fragment.
     */
    private void setupViewPager() {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager());
        adapter.addFragment(PosterListFragment.newInstance(posterData.getData().get(16).getPoster_list(),
                posterData.getData().get(16).getCat_name(), posterData.getData().get(16).getCat_id()), posterData.getData().get(16).getCat_name());

        adapter.addFragment(PosterListFragment.newInstance(posterData.getData().get(20).getPoster_list(),
                posterData.getData().get(20).getCat_name(), posterData.getData().get(20).getCat_id()), "BIRTHDAY WISH");

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // The indicator is hidden only after the adapter and tabs are in place.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete removes a
     * directory only when it is empty.
     */
    void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Does nothing when getProgressDialog finds no dialog or the fragment is not resumed.
     */
    public void updateProgressDialog() {
        ProgressDialogFragment progressDialog = getProgressDialog();
        if (progressDialog == null) {
            return;
        }
        progressDialog.showSuccess();
    }

    /**
     * Removal uses commitAllowingStateLoss so it does not throw if the activity state has already
     * been saved.
     */
    public void dismissProgressDialog() {
        if (!isResumed()) {
            return;
        }
        androidx.fragment.app.FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }

        ProgressDialogFragment progressDialog = (ProgressDialogFragment) fm
                .findFragmentByTag("ProgressDialog");
        if (progressDialog != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(progressDialog);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Queues a DOWNLOAD request tied to this fragment that saves the sticker URLs into cacheDir.
     * The callback receives the resulting local paths in request order.
     */
    private void downloadStickerImages(File cacheDir, final ArrayList<String> stickerUrlList) {
        PosterDownloader downloader = PosterDownloader.getInstance(getActivity());
        downloader.download(new PosterDownloader.DownloadRequest(this,
                PosterDownloader.DownloadType.DOWNLOAD, stickerUrlList, cacheDir.getPath(), new PosterDownloader.DownloadCallback() {
            @Override
            public void onSuccess(PosterDownloader.DownloadRequest request, ArrayList<String> stickerList) {

                // Local paths are written back in order, so the i-th result belongs to the i-th
                // sticker with an image. When the counts differ, nothing is written and the dialog
                // is left open.
                if (stickerUrlList.size() == stickerList.size()) {
                    // i indexes the downloaded paths and j indexes stickerInfos. j advances on
                    // every pass, but i advances only when a sticker with a non-empty image takes
                    // a path. Example: images "", "a", "b" with paths p1 and p2 give j=0 skipped,
                    // j=1 set to p1, j=2 set to p2, and the loop then ends at i=2. If j runs past
                    // stickerInfos, the dialog is removed and success is not reported.
                    for (int i = 0, j = 0; i < stickerList.size(); j++) {
                        try {
                            if (!stickerInfos.get(j).getSt_image().equals(""))
                                stickerInfos.get(j).setSt_image(stickerList.get(i++));
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            return;
                        }
                    }
                    updateProgressDialog();
                }

            }

            @Override
            public void onError(PosterDownloader.DownloadError error) {
                // A download error removes the dialog without touching stickerInfos.
                dismissProgressDialog();

            }
        }));
    }

    /**
     * The reconnect button retries only when the device is online; otherwise a tap does nothing.
     */
    private void bindViews(View v) {
        tabLayout = v.findViewById(R.id.tabs);
        viewPager = v.findViewById(R.id.viewpager);

        noInternetLayout = v.findViewById(R.id.noInternetConnected);
        noDataLayout = v.findViewById(R.id.noData);
        offlineButton = v.findViewById(R.id.btn_offline);
        reconnectButton = v.findViewById(R.id.btn_reconnect);

        reconnectButton.setOnClickListener(view -> {
            if (NetworkUtils.isConnected()) {
                noInternetLayout.setVisibility(View.GONE);
                loadPosterData();
            }
        });

    }

    /**
     * Keeps pages and titles in two parallel lists. addFragment appends to both, so the same index
     * always pairs a page with its title.
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public CategoryPagerAdapter(androidx.fragment.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance added through addFragment rather than creating a new
            // one.
            return fragments.get(position);
        }

    }
}
