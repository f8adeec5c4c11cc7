/*
 * Drives BGImageActivity against the stub server's background categories. It covers the category
 * rows and a picked thumbnail returned as a full URL in the result's background extra. It also
 * covers a per-category grid that pages 20 items at a time, and a gallery image that goes through
 * ImageCropFragment and comes back as a cached file with its ratio. The remaining cases are
 * categories cached in MainApplication.thumbnails being shown when the request fails, and a
 * cancelled pick. Loading and layout happen after setup returns, so tests wait on the server or on
 * main-looper time before reading views.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.isseiaoki.simplecropview.CropImageView;
import com.google.gson.Gson;
import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.fragment.ImageCropFragment;
import com.zenretia.invitationcardmaker.model.Advertise;
import com.zenretia.invitationcardmaker.utility.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BGImageActivityTest {
    /**
     * Prefix the activity puts before the server's relative background paths; results are compared
     * against it plus the file name.
     */
    private static final String BG = StubServer.BASE + "adminpanel/uploads/backgrounds/";

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    private static BGImageActivity start() {
        return Robolectric.buildActivity(BGImageActivity.class).setup().get();
    }

    /**
     * The category list and the grid fragment's list share the id overlay_artwork, so lookups for
     * the grid search inside frameContainerBackground first.
     */
    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.overlay_artwork);
    }

    /** Lets RecyclerViews lay out their children. */
    private static void frame() {
        // Runs 100 ms of main-looper time so queued layout passes create RecyclerView children
        // before tests call getChildAt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static RecyclerView loadedRows(BGImageActivity activity) throws InterruptedException {
        // The adapter is set only once categories arrive, so a non-null adapter marks the load as
        // done; frame then lays out the rows.
        StubServer.idleUntil(() -> rows(activity).getAdapter() != null);
        frame();
        return rows(activity);
    }

    @Test
    public void showsTheServerCategoriesAndHandsBackAPickedBackground() throws Exception {
        BGImageActivity activity = start();
        RecyclerView rows = loadedRows(activity);

        // The stub data has four categories: the first row is titled PASTEL and holds five
        // thumbnails, and index 3 is Classic.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
        assertEquals("PASTEL", ((TextView) rows.getChildAt(0).findViewById(R.id.snapTextView)).getText().toString());
        assertEquals("Classic", MainApplication.getInstance().thumbnails.get(3).getCategoryName());
        RecyclerView firstRow = rows.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(5, firstRow.getAdapter().getItemCount());

        // Child 1 of the first row is its second thumbnail, expected back as b1_2.png; a server
        // background carries no ratio extra.
        firstRow.getChildAt(1).findViewById(R.id.imageView).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(BG + "b1_2.png", result.getStringExtra("background"));
        assertFalse(result.hasExtra("ratio"));
    }

    @Test
    public void aCategoryGridPicksTheSameWayAndBackLeavesIt() throws Exception {
        BGImageActivity activity = start();
        RecyclerView rows = loadedRows(activity);
        // Clicking the second row's title opens that category's grid, which holds six backgrounds.
        rows.getChildAt(1).findViewById(R.id.snapTextView).performClick();
        frame();
        RecyclerView grid = activity.findViewById(R.id.frameContainerBackground).findViewById(R.id.overlay_artwork);
        assertEquals(6, grid.getAdapter().getItemCount());

        // Back with the grid open pops the fragment instead of finishing, leaving the back stack
        // empty, and the row can be opened again.
        activity.onBackPressed();
        frame();
        assertFalse(activity.isFinishing());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        rows.getChildAt(1).findViewById(R.id.snapTextView).performClick();
        frame();
        grid = activity.findViewById(R.id.frameContainerBackground).findViewById(R.id.overlay_artwork);
        // The sixth cell, clicked on its main view, returns b2_6.png with RESULT_OK, just as a row
        // thumbnail does.
        grid.getChildAt(5).findViewById(R.id.main).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(BG + "b2_6.png", shadowOf(activity).getResultIntent().getStringExtra("background"));
    }

    @Test
    public void aLongCategoryGridShowsItsNextPageWhenScrolledToTheEnd() throws Exception {
        // Builds 25 backgrounds, long1 to long25, so the grid has more than one 20-item page.
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            list.append(i > 1 ? "," : "").append("{\"bg_image\":\"uploads/backgrounds/long").append(i).append(".png\"}");
        }
        // A category added to the cached thumbnails before start is shown without waiting on the
        // server, as row 0.
        MainApplication.getInstance().thumbnails.add(new Gson().fromJson(
                "{\"category_name\":\"Long\",\"category_list\":[" + list + "]}", Advertise.Thumbnail.class));
        BGImageActivity activity = start();
        frame();
        rows(activity).getChildAt(0).findViewById(R.id.snapTextView).performClick();
        frame();
        RecyclerView grid = activity.findViewById(R.id.frameContainerBackground).findViewById(R.id.overlay_artwork);
        // Only the first 20 items show at first; scrolling to the end loads the other 5, with 4
        // seconds of looper time allowed for that.
        assertEquals(20, grid.getAdapter().getItemCount());

        grid.scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(25, grid.getAdapter().getItemCount());
        grid.scrollBy(0, 10000);
        frame();
        // findViewHolderForAdapterPosition is used because, after scrolling, child indexes no
        // longer match adapter positions.
        grid.findViewHolderForAdapterPosition(24).itemView.findViewById(R.id.main).performClick();
        assertEquals(BG + "long25.png", shadowOf(activity).getResultIntent().getStringExtra("background"));
    }

    @Test
    public void aGalleryImageComesBackCroppedWithItsRatio() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The gallery path is tested with both storage permissions granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "gallery.png");
        // A solid blue 400 x 300 PNG in the cache dir is the picture handed back as the pick
        // result.
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BGImageActivity activity = start();
        loadedRows(activity);

        activity.findViewById(R.id.btnGalleryPicker).performClick();
        // The button launches a chooser; the GET_CONTENT image intent itself is inside its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Feeding the file URI back as the chooser's result opens ImageCropFragment in
        // R.id.container.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        frame();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ImageCropFragment);
        CropImageView crop = activity.findViewById(R.id.container).findViewById(R.id.cropImageView);
        // The crop view gets its source after the fragment appears, so the buttons are pressed
        // only once a source URI is set.
        StubServer.idleUntil(() -> crop.getSourceUri() != null);
        // 16:9, then Fit: the whole picture comes back with its own ratio.
        activity.findViewById(R.id.button16_9).performClick();
        activity.findViewById(R.id.buttonFitImage).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        // The crop is saved asynchronously, so the test waits for the activity to finish.
        StubServer.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // Fit overrides the 16:9 choice, so the ratio is the picture's own 400:300, and the saved
        // file in the cache dir keeps 400 x 300.
        assertEquals("400:300", result.getStringExtra("ratio"));
        File cropped = new File(result.getStringExtra("background"));
        assertEquals(app.getCacheDir(), cropped.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
    }

    @Test
    public void cachedCategoriesAreShownWithoutARequestAndAFailedRequestSaysSo() throws Exception {
        // With the API URL pointed where no stub server listens, the request fails: a toast
        // appears, loading is hidden and no adapter is set.
        AppConfig.adminPanelsApiUrl = "http://127.0.0.1:9/adminpanels/API/V1/";
        BGImageActivity offline = start();
        StubServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load backgrounds"));
        assertEquals(View.GONE, offline.findViewById(R.id.loading_view).getVisibility());
        assertNull(rows(offline).getAdapter());

        // A first visit filled the cache; the next one shows it though the server is unreachable.
        AppConfig.adminPanelsApiUrl = StubServer.BASE + "adminpanels/API/V1/";
        // A visit against the stub server fills the cache; the next start, failing again, still
        // shows all four rows at once without waiting.
        loadedRows(start());
        AppConfig.adminPanelsApiUrl = "http://127.0.0.1:9/adminpanels/API/V1/";
        BGImageActivity cached = start();
        assertEquals(4, rows(cached).getAdapter().getItemCount());
        assertEquals(View.GONE, cached.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aCancelledGalleryPickOpensNoCropAndBackReturnsNothing() throws Exception {
        BGImageActivity activity = start();
        loadedRows(activity);
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with no data intent must not open the crop fragment.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        frame();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container));

        // Back with no fragment open finishes the activity with RESULT_CANCELED rather than a
        // background.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
