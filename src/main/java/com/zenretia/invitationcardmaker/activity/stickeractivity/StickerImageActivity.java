/*
 * Shows sticker categories from a server and lets the user pick a sticker, or bring in a photo
 * from the gallery or camera and crop it. onCreate asks for storage permissions. Their callback
 * builds the list from categories cached in MainApplication, or fetches them through
 * BackgroundViewModel, and feeds StickerListAdapter five rows at a time as EndlessScrollListener
 * reports scrolling. Choosing a sticker closes the activity and returns its path and color;
 * gallery or camera images, and a cached image found by CacheCheckTask, open CropImageFragment in
 * R.id.container. Fragments added here go on the back stack, so Back and Up remove them before the
 * activity closes.
 */
package com.zenretia.invitationcardmaker.activity.stickeractivity;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.BaseActivity;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.ProgressUpdateDialogFragment;
import com.zenretia.invitationcardmaker.activity.homeactivity.CropImageFragment;
import com.zenretia.invitationcardmaker.activity.sizeselectionactivity.EndlessScrollListener;
import com.zenretia.invitationcardmaker.activity.stickeractivity.stickerpage.StickerFragment;
import com.zenretia.invitationcardmaker.network.NetworkUtils;
import com.zenretia.invitationcardmaker.viewmodel.BackgroundViewModel;
import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.model.SnapSticker;
import com.zenretia.invitationcardmaker.model.StickerCategoryList;
import com.zenretia.invitationcardmaker.utility.PreferenceHelper;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.WindowInsetsUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StickerImageActivity extends BaseActivity implements View.OnClickListener, ProgressUpdateDialogFragment.ProgressUpdateListener {

    /**
     * Request codes that let onActivityResult tell a gallery pick from a camera capture; any other
     * code, such as 101 from openAppSettings, matches neither branch there.
     */
    private static final int REQ_CODE_PICK_IMAGE = 9072;
    private static final int REQ_CODE_TAKE_PICTURE = 9062;
    FragmentManager fragmentManager;
    /**
     * Every category row built by setupStickerList, in order; loadedCount is the index of the
     * first row not yet handed to the adapter.
     */
    ArrayList<Object> stickers = new ArrayList<>();
    /**
     * Set by CacheCheckTask and read by onAction, so onAction relies on that task having found a
     * file first.
     */
    File imageFile;

    private BackgroundViewModel viewModel;
    private PreferenceHelper preferences;
    private RecyclerView stickerRecyclerView;
    private ImageView colorPickerButton, galleryButton, takePictureButton;
    private LinearLayoutManager layoutManager;
    private StickerListAdapter adapter;
    private ProgressBar loadingProgress;
    /**
     * Content URI the camera was told to fill, kept so onActivityResult can crop that same file
     * after the capture.
     */
    private Uri photoUri;
    private int defaultColor = Color.parseColor("#4149b6");
    /**
     * currentPage counts pages shown, starting at 1; pageCount is recomputed from stickers.size()
     * on every loadNextPage call.
     */
    private int currentPage = 1, pageCount = 5;
    /**
     * EndlessScrollListener polls lastPageReached and loadingMore to stop further loads; firstLoad
     * selects the short delay in loadNextPage and is cleared by the first scroll-triggered load.
     */
    private boolean lastPageReached = false, loadingMore = false, firstLoad = true;
    int loadedCount = 0;
    /**
     * Categories returned by the server, shared with MainApplication.thumbnailStickers so a later
     * visit can skip the fetch.
     */
    public ArrayList<Advertise.ThumbnailSticker> thumbnails = new ArrayList<>();

    /**
     * Makes a new file named JPEG_ plus a timestamp, a generated part and .jpg in the app-specific
     * external Pictures folder; createTempFile adds the generated part, so two calls in the same
     * second still get different files.
     */
    private File createImageFile() throws IOException {
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    private void launchCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile;
            // If the file cannot be created, the method returns without launching the camera.
            try {
                photoFile = createImageFile();
                if (photoFile == null) {
                    return;
                }
            } catch (IOException ex) {
                return;
            }

            // FileProvider turns the file into a content URI the camera app may write to; the
            // authority has to match a provider registered as the package name plus
            // ".fileprovider", or getUriForFile throws IllegalArgumentException.
            photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, REQ_CODE_TAKE_PICTURE);

        }
    }

    /**
     * Looks views up, so it must run after setContentView; the three buttons all go through
     * onClick.
     */
    private void initViews() {
        findViewById(R.id.rv_color).setVisibility(View.GONE);
        colorPickerButton = findViewById(R.id.btnColorPicker);
        galleryButton = findViewById(R.id.btnGalleryPicker);
        takePictureButton = findViewById(R.id.btnTakePicture);
        WindowInsetsUtils.applyInsets(findViewById(R.id.root_layout));
        setupToolbar();
        colorPickerButton.setVisibility(View.VISIBLE);
        colorPickerButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
    }

    /**
     * Starts the fetch and observes the result for this activity's lifecycle. Only a response
     * whose error field is "1" (any case) fills the list; any exception, such as a null response,
     * is printed and the list stays empty.
     */
    private void loadStickers() {
        viewModel.loadStickers();
        viewModel.getStickerData().observe(this, stickerCategories -> {
            try {
                if (stickerCategories.getError().equalsIgnoreCase("1")) {
                    MainApplication.getInstance().thumbnailStickers = stickerCategories.getThumbnailBg();
                    thumbnails = MainApplication.getInstance().thumbnailStickers;
                    setupStickerList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Appends the next batch of up to five rows after a delay: 200 ms for the first batch and 2000
     * ms after that, while the loading footer stays visible. With 12 rows pageCount is
     * ceilPageCount(2.4) = 3, so pages 1 and 2 end with a footer, and page 3 adds the last 2 rows
     * and sets lastPageReached.
     */
    private void loadNextPage() {
        final ArrayList<Object> page = new ArrayList<>();
        double stickerCount = stickers.size();
        pageCount = ceilPageCount(stickerCount / 5);
        new Handler().postDelayed(() -> {

            for (int i = 0; i < 5; i++) {
                if (loadedCount < stickers.size()) {
                    page.add(stickers.get(loadedCount));
                    loadedCount++;
                }
            }
            // A footer exists only after page 1, so it is removed before new rows go in; otherwise
            // the rows would land below it.
            if (currentPage != 1) adapter.removeLoadingFooter();
            adapter.addStickers(page);
            loadingProgress.setVisibility(View.GONE);
            if (currentPage < pageCount) {
                adapter.addLoadingFooter();
            } else lastPageReached = true;
            // Clearing this lets EndlessScrollListener ask for the next page.
            loadingMore = false;
        }, firstLoad ? 200 : 2000);
    }

    /**
     * getSupportActionBar returns the toolbar only after setSupportActionBar, so the order of
     * these calls matters.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        WindowInsetsUtils.setActionBarTitle(actionBar, "Sticker");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        AppConfig.styleToolbar(toolbar, this);
    }

    /**
     * Opens this app's system settings page, where permanently denied permissions can be granted.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Granted or not, cached categories are reused if present, otherwise they are fetched: the
     * list needs no storage. A permanent denial shows a dialog pointing to app settings.
     */
    private void requestStoragePermission() {
        Dexter.withActivity(this).withPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Lets the system dialog appear again without a custom explanation; without this
                // call or a cancel, Dexter leaves the request pending.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (thumbnails.size() > 0) setupStickerList();
                else loadStickers();
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionRationale();
                }
            }
        }).withErrorListener(error -> Toast.makeText(StickerImageActivity.this, "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }

    /**
     * Needs storage and camera permissions. When all are granted, it starts the cached-image check
     * in the background and then opens a chooser for any app that returns an image, so the cache
     * dialog and the chooser can both appear.
     */
    private void pickImageFromGallery() {

        Dexter.withActivity(this)
                .withPermissions(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.areAllPermissionsGranted()) {
                            String cachedFileName = preferences.getString(AppConfig.PREF_CACHE_KEY);
                            // Skips the background check when no cached file name is stored.
                            if (cachedFileName != null && !cachedFileName.equals("")) {
                                new CacheCheckTask().execute();
                            }
                            Intent photoPickerIntent = new Intent();
                            photoPickerIntent.setType("image/*");
                            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_picture)),
                                    REQ_CODE_PICK_IMAGE);
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionRationale();
                        }
                    }
                })
                .withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }

    /**
     * Same permissions as the gallery path. On success the cached-image check starts, and the
     * camera is launched whether or not that check finds a file; the try block discards any
     * exception from reading the preference or starting the task.
     */
    private void takePictureWithPermission() {

        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            try {
                                String cachedFileName = preferences.getString(AppConfig.PREF_CACHE_KEY);
                                if (cachedFileName != null && !cachedFileName.equals("")) {
                                    new CacheCheckTask().execute();
                                }
                            } catch (Exception e) {

                            }
                            launchCameraIntent();
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionRationale();
                        }
                    }

                })
                .withErrorListener(error -> Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show())
                .onSameThread()
                .check();
    }

    /**
     * Wraps each category in a SnapSticker row with Gravity.START, which StickerListAdapter shows
     * as a horizontal row snapping to its start edge. Then it shows the first page and registers
     * infinite scrolling.
     */
    private void setupStickerList() {
        for (int i = 0; i < thumbnails.size(); i++) {
            stickers.add(new SnapSticker(Gravity.START, thumbnails.get(i).getCategoryName(), thumbnails.get(i).getCategoryList()));
        }

        if (stickers != null) {
            adapter = new StickerListAdapter(this, 1);
            adapter.setListener((stickerCategories, i, id, activity, str) -> {
            });

            stickerRecyclerView.setAdapter(adapter);
            loadNextPage();
            stickerRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                @Override
                public boolean isLoading() {
                    return loadingMore;
                }

                @Override
                public boolean isLastPage() {
                    return lastPageReached;
                }

                @Override
                protected void loadMoreItems() {
                    // Set before loading so the listener does not fire again for the same scroll
                    // while the delayed page is pending.
                    loadingMore = true;
                    firstLoad = false;
                    currentPage++;
                    loadNextPage();
                }
            });
        }
    }

    /**
     * Shown when any requested permission is permanently denied, because the system dialog will no
     * longer appear; the positive button leads to openAppSettings.
     */
    private void showPermissionRationale() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> {
            dialog.cancel();
            openAppSettings();
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Opens an AmbilWarna color dialog that starts at defaultColor; supportsAlpha decides whether
     * it offers an alpha slider, and onClick passes false.
     */
    private void openColorPicker(boolean supportsAlpha) {
        yuku.ambilwarna.AmbilWarnaDialog dialog = new yuku.ambilwarna.AmbilWarnaDialog(this, defaultColor, supportsAlpha, new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {

            }

            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {

            }
        });
        dialog.show();
    }

    /**
     * Up in the toolbar acts like Back, so it removes a crop or category fragment before leaving.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Removes the fragment tagged "ProgressDialog" that CacheCheckTask added;
     * commitAllowingStateLoss avoids an IllegalStateException after state has been saved. Does
     * nothing while finishing or when no such fragment exists.
     */
    public void dismissProgressDialog() {
        if (isFinishing()) return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) return;
        ProgressUpdateDialogFragment oldInstance = (ProgressUpdateDialogFragment) fragmentManager.findFragmentByTag("ProgressDialog");
        if (oldInstance != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(oldInstance);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Glide requires clearDiskCache off the main thread and clearMemory on it, hence the worker
     * thread for one and the direct call for the other. The collection calls afterwards are only
     * hints to the runtime.
     */
    public void clearImageCache() {
        try {
            Thread thread = new Thread(() -> {
                try {
                    com.bumptech.glide.Glide.get(StickerImageActivity.this).clearDiskCache();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            });
            thread.start();
            com.bumptech.glide.Glide.get(this).clearMemory();
        } catch (OutOfMemoryError o) {
            o.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    // Rounds up only when the fractional part is greater than 0.1
    public int ceilPageCount(double value) {
        // In loadNextPage the value is a whole count divided by 5, so its fraction is a multiple
        // of 0.2 and the result matches Math.ceil: 11 rows give 2.2 and 3 pages, and 10 rows give
        // 2.0 and 2 pages.
        double fraction = Math.abs(value - Math.floor(value));
        int val = (int) value;
        return fraction > 0.1 ? ++val : val;
    }

    /**
     * An empty path is ignored and the activity stays open.
     */
    public void pickSticker(String path, String color) {
        if (!path.equals("")) {
            returnStickerResult(path, color);
        }
    }

    /**
     * Adds StickerFragment over R.id.frameContainerBackground with the category's full sticker
     * list, on the back stack so Back removes it; commitAllowingStateLoss lets it commit even
     * after state has been saved.
     */
    public void showStickerCategory(ArrayList<StickerCategoryList> categoryLists, String theme, String name) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frameContainerBackground,
                StickerFragment.newInstance(categoryLists, theme, name));
        ft.addToBackStack(null);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands the chosen path and color to the caller under the "sticker" and "color" extras with
     * RESULT_OK, then closes; an empty path or a finishing activity changes nothing.
     */
    public void returnStickerResult(String path, String color) {
        if (isFinishing()) return;
        Intent intent = new Intent();
        if (!path.equals("")) {
            intent.putExtra("sticker", path);
            intent.putExtra("color", color);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Called from ProgressUpdateDialogFragment when the user accepts the cached image. Closes the
     * dialog, then opens CropImageFragment on imageFile, which CacheCheckTask sets before it shows
     * that dialog.
     */
    @Override
    public void onAction() {
        dismissProgressDialog();
        Uri uri = Uri.fromFile(imageFile);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.addToBackStack(CropImageFragment.class.getName());
        ft.add(R.id.container, CropImageFragment.newInstance(uri));
        ft.commit();
    }

    /**
     * Both branches open CropImageFragment in R.id.container on the back stack: a gallery pick
     * uses the URI in the returned intent, and a capture uses photoUri because the camera wrote to
     * that file. Cancelled results are ignored, and any exception is printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQ_CODE_PICK_IMAGE) {
            try {
                Uri uri = data.getData();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.addToBackStack(CropImageFragment.class.getName());
                ft.add(R.id.container, CropImageFragment.newInstance(uri));
                ft.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {
            if (resultCode == RESULT_OK && requestCode == REQ_CODE_TAKE_PICTURE) {
                if (photoUri != null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.addToBackStack(CropImageFragment.class.getName());
                    ft.add(R.id.container, CropImageFragment.newInstance(photoUri));
                    ft.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the top fragment (crop or category view) first; Back leaves the activity only when
     * the back stack is empty.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnColorPicker:
                openColorPicker(false);
                break;
            case R.id.btnGalleryPicker:
                pickImageFromGallery();
                break;
            case R.id.btnTakePicture:
                takePictureWithPermission();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flags are set before super.onCreate and setContentView, so the window is
        // fullscreen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_image);
        fragmentManager = getSupportFragmentManager();
        // The view model outlives configuration changes; initRepository points it at the admin
        // panel API before any load.
        viewModel = ViewModelProviders.of(this).get(BackgroundViewModel.class);
        viewModel.initRepository(AppConfig.adminPanelsApiUrl);
        initViews();

        // Reuses categories fetched earlier in this process; the permission callback calls size()
        // on this list, so it must not be null.
        thumbnails = MainApplication.getInstance().thumbnailStickers;

        loadingProgress = findViewById(R.id.loading_view);
        stickerRecyclerView = findViewById(R.id.overlay_artwork);

        layoutManager = new LinearLayoutManager(this);
        stickerRecyclerView.setLayoutManager(layoutManager);
        stickerRecyclerView.setHasFixedSize(true);

        preferences = new PreferenceHelper(this);
        // Clears the isAdsDisabled preference whenever a connection is present at start.
        if (NetworkUtils.isConnected()) {
            preferences.putBoolean("isAdsDisabled", false);
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        // Everything that fills the sticker list starts from this request's callback.
        requestStoragePermission();
    }

    @Override
    protected void onDestroy() {
        // Frees Glide's caches before the activity is destroyed.
        clearImageCache();
        super.onDestroy();
    }

    /**
     * Looks in the cache folder for the image the PREF_CACHE_KEY preference names. When it is
     * there, imageFile points at it and the "ProgressDialog" dialog offers it; its button leads to
     * onAction, which crops it.
     */
    class CacheCheckTask extends AsyncTask<Void, Void, File> {
        @Override
        protected File doInBackground(Void... voids) {
            // Runs on a background thread and reads the stored name again; the file counts only if
            // it exists as a regular file.
            File file = new File(getCacheDir(), preferences.getString(AppConfig.PREF_CACHE_KEY));
            return file.isFile() ? file : null;
        }

        @Override
        protected void onPostExecute(File file) {
            // Nothing is offered when no file was found.
            if (file == null) return;
            imageFile = file;
            ProgressUpdateDialogFragment dialog = ProgressUpdateDialogFragment.newInstance();
            fragmentManager.beginTransaction().add(dialog, "ProgressDialog").commitAllowingStateLoss();
            // Attaches the dialog now, so showCompletion is called on a fragment that has already
            // been added.
            fragmentManager.executePendingTransactions();
            dialog.showCompletion("");
        }
    }
}
