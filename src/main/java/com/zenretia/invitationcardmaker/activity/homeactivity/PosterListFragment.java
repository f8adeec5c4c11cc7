/*
 * Shows one category's poster thumbnails in a two-column staggered grid and turns a download tap
 * into editor data. A tap asks for storage permissions, opens a progress dialog and asks
 * PosterViewModel for the poster's details. The observer keeps the first poster, fetches its
 * background through Glide, downloads its stickers into a freshly emptied temp folder and rewrites
 * the sticker paths to local files. On success the dialog switches to its success state, and the
 * dialog's listener passes the data to HomeActivity for the editor; failures close the dialog,
 * which is found by its "ProgressDialog" tag. Scrolling to the end appends further thumbnail pages
 * after a delay.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.PosterDownloader;
import com.zenretia.invitationcardmaker.activity.ProgressDialogFragment;
import com.zenretia.invitationcardmaker.activity.homeactivity.PosterFileAdapters.PosterAdapter;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.viewmodel.PosterViewModel;
import com.zenretia.invitationcardmaker.model.PosterCo;
import com.zenretia.invitationcardmaker.model.PosterInfo;
import com.zenretia.invitationcardmaker.model.PosterThumbFull;
import com.zenretia.invitationcardmaker.model.Sticker_info;
import com.zenretia.invitationcardmaker.model.Text_info;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.CategoryDataManager;
import com.zenretia.invitationcardmaker.utility.EndlessScrollListener;
import com.zenretia.invitationcardmaker.utility.GridSpacingDecoration;
import com.zenretia.invitationcardmaker.utility.StorageUtils;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PosterListFragment extends Fragment {

    public StaggeredGridLayoutManager gridLayoutManager;
    ArrayList<PosterThumbFull> thumbs;
    /**
     * Thumbnails from the "data" argument; CategoryDataManager hands them to the adapter page by
     * page.
     */
    ArrayList<Object> items = new ArrayList<>();
    CategoryDataManager posterHelper;
    int catId;
    String ratio;
    PosterAdapter posterAdapter;
    RecyclerView recyclerView;
    /**
     * Filled by the poster-details observer and later passed to HomeActivity.setEditorData, with
     * sticker images rewritten to local paths.
     */
    private ArrayList<Text_info> textInfos;
    private ArrayList<Sticker_info> stickerInfos;
    private ArrayList<PosterCo> posterCos;
    private PosterViewModel viewModel;
    private EndlessScrollListener scrollListener;

    /**
     * EndlessScrollListener calls this at the end of the list. It shows the adapter's loading row
     * and, after 3000 ms, appends the next page from posterHelper; setLoaded then lets the
     * listener fire again for the following page.
     */
    private void refreshPosters() {
        posterAdapter.showLoading();
        new Handler().postDelayed(() -> {
            posterAdapter.hideLoading();
            posterAdapter.addItems(posterHelper.getNextPage());
            posterAdapter.notifyDataChanged();
            scrollListener.setLoaded();
        }, 3000);
    }

    private void observeViewModel() {

        // The fragment is the lifecycle owner, so updates stop reaching this observer once the
        // fragment is destroyed.
        viewModel.getPosterInfoData().observe(this, new Observer<PosterInfo>() {
            @Override
            public void onChanged(PosterInfo posterInfo) {
                try {
                    // Only the first poster in the response is used; an empty list throws, and the
                    // progress dialog is closed.
                    posterCos = posterInfo.getData();
                    textInfos = posterCos.get(0).getText_info();
                    stickerInfos = posterCos.get(0).getSticker_info();
                    PosterCo data = posterCos.get(0);
                    ratio = data.getRatio();
                    // Stays null when no sticker has an image, which sends the Glide success path
                    // straight to onImagesReady with no download.
                    ArrayList<String> stickerUrls = null;
                    // Sticker urls are collected for every sticker that has an image
                    for (int i = 0; i < stickerInfos.size(); i++) {
                        if (!stickerInfos.get(i).getSt_image().equals("")) {
                            if (stickerUrls == null)
                                stickerUrls = new ArrayList<>();
                            stickerUrls.add(AppConfig.adminPanelUrl + stickerInfos.get(i).getSt_image());
                        }
                    }

                    if (!NetworkUtils.isConnected()) {
                        Toast.makeText(getContext(), "No Internet Connection!!!", Toast.LENGTH_SHORT).show();
                        hideProgress();

                    } else {
                        // The temp folder is emptied and recreated for each poster so that
                        // stickers from an earlier download don't remain.
                        final File tempDir = StorageUtils.getTempDirectory(getContext());

                        if (tempDir.exists())
                            deleteRecursively(tempDir);

                        tempDir.mkdir();

                        final ArrayList<String> finalStickerUrls = stickerUrls;
                        // Preloads the background without disk caching or a target; the bitmap is
                        // not kept here, and the load only decides whether the sticker step runs.
                        com.bumptech.glide.Glide.with(getActivity())
                                .asBitmap()
                                .load(data.getBack_image())
                                .apply(new RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE))
                                .listener(new RequestListener<Bitmap>() {
                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                        if (finalStickerUrls != null)
                                            downloadStickers(tempDir, finalStickerUrls);
                                        else
                                            onImagesReady();
                                        return false;
                                    }

                                    // Returning true marks the failure as handled, and the dialog
                                    // is closed.
                                    @Override
                                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        hideProgress();
                                        return true;
                                    }
                                }).preload();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgress();

                }
            }
        });

        viewModel.getListErrorData().observe(this, error -> {

        });


        // An API error closes the progress dialog.
        viewModel.getErrorData().observe(this, apiError -> {

            hideProgress();

        });

    }

    /**
     * Returns null when the fragment isn't resumed, when there is no manager, or when no dialog
     * has the tag, so late callbacks do nothing.
     */
    private ProgressDialogFragment getProgressDialog() {

        if (!isResumed())
            return null;

        androidx.fragment.app.FragmentManager mgr = getFragmentManager();

        if (mgr == null)
            return null;

        ProgressDialogFragment dialog = (ProgressDialogFragment) mgr.findFragmentByTag("ProgressDialog");

        return dialog != null ? dialog : null;
    }

    /**
     * Opens this app's system details page, where the user can grant permissions by hand; the
     * request code is 101.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Shown only when a permission is permanently denied, because the system prompt won't appear
     * again.
     */
    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openAppSettings();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.main_poster_fragment, container, false);
        recyclerView = view.findViewById(R.id.rv_list);
        // The view model is scoped to this fragment and pointed at the admin API before any
        // observer attaches.
        viewModel = ViewModelProviders.of(this).get(PosterViewModel.class);
        viewModel.initRepository(AppConfig.adminPanelApiUrl);
        thumbs = getArguments().getParcelableArrayList("data");
        // The id arrives as a string argument; a non-numeric value throws NumberFormatException
        // here.
        catId = Integer.parseInt(getArguments().getString("catId"));
        items = new ArrayList<>();
        items.addAll(thumbs);

        posterHelper = new CategoryDataManager();
        // Two vertical columns; the spacing decoration is given the same span count of 2.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 5, true));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        // Paging is driven by scrolling: this listener calls refreshPosters, and the adapter
        // starts with posterHelper's first page.
        scrollListener = new EndlessScrollListener(gridLayoutManager);
        scrollListener.setOnLoadMoreListener(this::refreshPosters);

        recyclerView.addOnScrollListener(scrollListener);
        posterHelper.setItems(items);

        if (items != null && recyclerView != null) {
            // ratio is still unset here, so the adapter receives null; ratio is assigned only when
            // poster details arrive.
            posterAdapter = new PosterAdapter(catId, posterHelper.getFirstPage(), ratio, getActivity());
            posterAdapter.setHasMore(true);
            recyclerView.setAdapter(posterAdapter);

            posterAdapter.setOnDownloadClickListener(new OnDownloadClickListener() {
                @Override
                public void onItemClick(int categoryId, int posterId) {
                    // Every tap goes through the permission check before anything is loaded.
                    requestStoragePermissions(categoryId, posterId);
                }
            });
        }

        observeViewModel();
        return view;
    }

    /**
     * Downloads every sticker URL into the temp folder. On success each local path replaces the
     * image of the matching sticker that has one, in URL order.
     */
    private void downloadStickers(File tempDir, final ArrayList<String> urls) {
        PosterDownloader downloader = PosterDownloader.getInstance(getActivity());
        downloader.download(
                new PosterDownloader.DownloadRequest(
                        this,
                        PosterDownloader.DownloadType.DOWNLOAD,
                        urls,
                        tempDir.getPath(),
                        new PosterDownloader.DownloadCallback() {
                            @Override
                            public void onSuccess(PosterDownloader.DownloadRequest request, ArrayList<String> paths) {
                                // A size mismatch ends the callback before any sticker is changed.
                                if (urls.size() != paths.size())
                                    return;
                                try {
                                    // i walks the paths and j walks the stickers, and only
                                    // stickers with an image take a path. Example: images "a", "",
                                    // "b" with paths p0, p1. j=0 sets p0, j=1 is skipped, and j=2
                                    // sets p1, so i reaches 2 and the loop ends.
                                    for (int i = 0, j = 0; i < paths.size(); j++) {
                                        if (!stickerInfos.get(j).getSt_image().equals(""))
                                            stickerInfos.get(j).setSt_image(paths.get(i++));
                                    }
                                } catch (IndexOutOfBoundsException e) {
                                    // Running past the end of the sticker list closes the dialog
                                    // instead of crashing.
                                    e.printStackTrace();
                                    hideProgress();
                                    return;
                                }
                                onImagesReady();

                            }

                            @Override
                            public void onError(PosterDownloader.DownloadError error) {
                                hideProgress();
                            }
                        }
                ));
    }

    /**
     * Both storage permissions are requested together. The catId parameter shadows the field and
     * comes from the adapter's click.
     */
    private void requestStoragePermissions(int catId, int posterId) {

        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, final PermissionToken token) {
                        // Continuing lets the system prompt appear again instead of a custom
                        // rationale.
                        token.continuePermissionRequest();

                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // The dialog is added before the request so that the observer and download
                        // callbacks can find it by tag.
                        if (report.areAllPermissionsGranted()) {
                            showProgress();
                            // loadPosterInfo takes catId first, then posterId.
                            viewModel.loadPosterInfo(catId, posterId);

                        }
                        // This check runs independently of the one above, so a partial grant that
                        // includes a permanent denial shows the settings dialog without loading
                        // anything.
                        if (report.isAnyPermissionPermanentlyDenied())
                            showPermissionDialog();

                    }
                }).withErrorListener(dexterError -> Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }

    /**
     * Deletes children first so that each directory is empty when its own delete runs.
     */
    void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);
        }

        fileOrDirectory.delete();
    }

    /**
     * Switches the open dialog to its success state; does nothing when getProgressDialog finds no
     * dialog.
     */
    public void onImagesReady() {

        final ProgressDialogFragment dialog = getProgressDialog();

        if (dialog == null)
            return;

        dialog.showSuccess();

    }

    public void hideProgress() {
        // Runs only while the fragment is resumed; commitAllowingStateLoss lets the removal go
        // through even after state has been saved.
        if (!isResumed())
            return;

        androidx.fragment.app.FragmentManager mgr = getFragmentManager();

        if (mgr == null)
            return;
        ProgressDialogFragment dialog = (ProgressDialogFragment) mgr.findFragmentByTag("ProgressDialog");
        if (dialog != null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(dialog);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Adds the dialog under the "ProgressDialog" tag that getProgressDialog and hideProgress look
     * up.
     */
    public void showProgress() {

        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(dialog, "ProgressDialog");
        fragmentTransaction.commitAllowingStateLoss();

        // The dialog's listener closes the dialog, clears both route flags and hands the poster
        // data to HomeActivity. HomeActivity's showAdOrNavigate then opens the editor with the
        // full template, after an interstitial if one is loaded. The fixed arguments are profile
        // "UndoBackground", catId 1, no user frame, size position 0 and type "MY_TEMP".
        dialog.setListener(() -> {
            hideProgress();

            // Not the share or the saved-design route: the template itself goes to the editor.
            ((HomeActivity) getActivity()).setOpenFlags(false, false);
            ((HomeActivity) getActivity()).setEditorData(
                    posterCos,
                    textInfos,
                    stickerInfos,
                    "UndoBackground",
                    1,
                    false,
                    0,
                    "MY_TEMP"
            );
        });


    }


    /**
     * Packs the thumbnails, category name and category id into arguments; onCreateView reads
     * "data" and "catId".
     */
    public static PosterListFragment newInstance(ArrayList<PosterThumbFull> catThumb, String catName, String catId) {
        PosterListFragment fragment = new PosterListFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", catThumb);
        args.putString("cateName", catName);
        args.putString("catId", catId);
        fragment.setArguments(args);
        return fragment;
    }
}
