/*
 * Robolectric tests of StickerImageActivity, the sticker picker, run against the stub server. The
 * @Before method opens the picker with permissions granted and waits for the first page of
 * categories. Tests then walk the category rows and sticker cells through row, cell and download.
 * A picked sticker must finish the activity with RESULT_OK, a file path and a colour, which
 * assertPicked checks. Other tests cover the category grid, back navigation, gallery, cached and
 * camera images through the crop screen, and offline or failed downloads.
 */
package com.zenretia.invitationcardmaker.activity.stickeractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.isseiaoki.simplecropview.CropImageView;
import com.karumi.dexter.DexterActivity;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.ProgressUpdateDialogFragment;
import com.zenretia.invitationcardmaker.utility.PreferenceHelper;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StickerImageActivityTest {
    /**
     * The Robolectric application, whose shadow grants or denies permissions and holds the network
     * state.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StickerImageActivity activity;

    @Before
    public void openPicker() throws Exception {
        StubServer.start();
        // Storage and camera are granted before the activity is built, so the picker can start
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // What the editor sends: no extras.
        activity = Robolectric.buildActivity(StickerImageActivity.class, new Intent(app, StickerImageActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.overlay_artwork);
        // The category list has no adapter until the server's data is in; this waits for it before
        // frames(300) below.
        StubServer.idleUntil(() -> list.getAdapter() != null);
        frames(300); // the first page comes 200 ms later
    }

    private static void frames(long ms) {
        // Unlike Screens.run, this moves only the main looper on in one step, with no real sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static StickerListAdapter.StickerViewHolder row(RecyclerView list, int position) {
        // The 50 ms of frames after scrolling let RecyclerView lay out the target row, so a holder
        // is there to find.
        list.scrollToPosition(position);
        frames(50);
        return (StickerListAdapter.StickerViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static View cell(RecyclerView stickers, int position) {
        stickers.scrollToPosition(position);
        frames(50);
        return stickers.findViewHolderForAdapterPosition(position).itemView;
    }

    private void assertPicked(String file, String color) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The sticker path must sit in the .Sticker directory under the given file name; the
        // colour extra must match exactly.
        assertEquals(new File(StorageUtils.getDirectory(activity, ".Sticker"), file).getPath(), result.getStringExtra("sticker"));
        assertEquals(color, result.getStringExtra("color"));
        // Equal byte lengths with the stub server's file show that the download wrote the whole
        // sticker.
        assertEquals(new File("stubs/server/files/adminpanels/uploads/stickers/" + file).length(),
                new File(result.getStringExtra("sticker")).length());
    }

    /** Taps Download on a cell and waits until the list shows the sticker as on the device. */
    private static void download(RecyclerView stickers, int position) throws Exception {
        cell(stickers, position).findViewById(R.id.imgDownload).performClick();
        // cell is called again on each check rather than holding one view, so the check reads
        // whichever holder is bound at that moment.
        StubServer.idleUntil(() -> cell(stickers, position).findViewById(R.id.imgDownload).getVisibility() == View.GONE
                && cell(stickers, position).findViewById(R.id.progressBar1).getVisibility() == View.GONE);
    }

    @Test
    public void showsTheServerCategoriesFiveRowsAPage() {
        RecyclerView list = activity.findViewById(R.id.overlay_artwork);
        // 7 categories: the first page holds 5 rows and the loading row.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("BALLOONS", row(list, 0).titleView.getText().toString());
        // The second title has a trailing space, as the server data gives it; the assertion
        // compares it exactly.
        assertEquals("BALLOONS ", row(list, 1).titleView.getText().toString());
        assertEquals(5, row(list, 0).stickerRecycler.getAdapter().getItemCount());

        // Scrolling to the loading row at position 5 asks for the next page; after 2000 ms it is
        // replaced by the last two categories, making 5 + 2 = 7 items.
        list.scrollToPosition(5);
        frames(2000);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("GIFTS", row(list, 6).titleView.getText().toString());
        assertEquals("RIBBONS ", row(list, 5).titleView.getText().toString());
        // Scrolling back to the top and down to the end again, then waiting, must leave 7 items:
        // no further page is added.
        row(list, 0);
        row(list, 6);
        frames(2000);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void withStorageAccessRefusedTheStickersStillShow() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerImageActivity refused = Robolectric.buildActivity(StickerImageActivity.class).setup().get();
        // The refused activity starts DexterActivity to ask again; it is built from that intent so
        // its permission request can be answered by hand.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(ask).getLastRequestedPermission();
        // Both requested permissions come back denied.
        ask.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        frames(300);
        // Even after the refusal, the first page still gives 5 rows plus the loading row.
        assertEquals(6, ((RecyclerView) refused.findViewById(R.id.overlay_artwork)).getAdapter().getItemCount());
    }

    @Test
    public void aStickerDownloadsThenATapReturnsItWithItsColour() throws Exception {
        RecyclerView stickers = row(activity.findViewById(R.id.overlay_artwork), 1).stickerRecycler;
        // Before the sticker is downloaded, tapping its image must not pick it or finish the
        // activity.
        cell(stickers, 0).findViewById(R.id.imageView).performClick();
        assertFalse(activity.isFinishing());

        download(stickers, 0);
        cell(stickers, 0).findViewById(R.id.imageView).performClick();
        // The file name follows the row and cell: row 1, cell 0 gives s2_1.png.
        assertPicked("s2_1.png", "white");
    }

    @Test
    public void theCategoryGridOpensAndPicksTheSameWay() throws Exception {
        // Tapping a row's title opens the full grid for that category in frameContainerBackground.
        row(activity.findViewById(R.id.overlay_artwork), 0).titleView.performClick();
        frames(100);
        Fragment grid = activity.getSupportFragmentManager().findFragmentById(R.id.frameContainerBackground);
        RecyclerView stickers = grid.getView().findViewById(R.id.overlay_artwork);
        // The grid shows all seven stickers of the first category, not just the five in the row.
        assertEquals(7, stickers.getAdapter().getItemCount());

        download(stickers, 6);
        cell(stickers, 6).findViewById(R.id.imageView).performClick();
        // Cell 6 of the first category is s1_7.png, returned as colored.
        assertPicked("s1_7.png", "colored");
    }

    @Test
    public void backClosesTheGridBeforeThePicker() {
        row(activity.findViewById(R.id.overlay_artwork), 0).titleView.performClick();
        frames(100);
        // The first back press only pops the grid fragment; the second finishes the picker.
        activity.onBackPressed();
        frames(100);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(R.id.frameContainerBackground));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGalleryImageIsCroppedAndReturnedAsAPng() throws Exception {
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 300 by 200 JPEG in the cache stands in for the gallery image returned below.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery button starts a chooser for a result; the GET_CONTENT request is wrapped
        // inside it.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The chooser's result carries the file URI, which the activity opens in the crop fragment
        // in R.id.container.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        frames(100);

        View crop = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        // Done is pressed only once the crop view has a crop rectangle.
        StubServer.idleUntil(() -> cropView.getActualCropRect() != null);
        crop.findViewById(R.id.buttonDone).performClick();
        StubServer.idleUntil(activity::isFinishing);

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("colored", result.getStringExtra("color"));
        String path = result.getStringExtra("sticker");
        assertTrue(path, path.startsWith(activity.getCacheDir().getPath()) && path.endsWith(".png"));
        // A PNG file whose header gives the default frame: the largest centred square.
        ByteBuffer png = ByteBuffer.wrap(Files.readAllBytes(new File(path).toPath()));
        // In the PNG format, width and height sit at bytes 16 and 20, after the 8-byte signature
        // and the IHDR chunk's length and type; for 300 by 200 the centred square is 200 by 200.
        assertEquals(0x89504e470d0a1a0aL, png.getLong(0));
        assertEquals(200, png.getInt(16));
        assertEquals(200, png.getInt(20));
    }

    @Test
    public void offlineTheCellSaysSoAndDownloadsNothing() {
        RecyclerView stickers = row(activity.findViewById(R.id.overlay_artwork), 0).stickerRecycler;
        // The network is cleared directly on the shadow after the row is shown, so only the
        // download tap sees it offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        cell(stickers, 0).findViewById(R.id.imgDownload).performClick();
        frames(500);
        assertEquals("No Internet Connection!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, cell(stickers, 0).findViewById(R.id.imgDownload).getVisibility());
        assertEquals(View.GONE, cell(stickers, 0).findViewById(R.id.progressBar1).getVisibility());
        // Row 0, cell 0 would be saved as s1_1.png, and that file must not exist.
        assertFalse(new File(StorageUtils.getDirectory(activity, ".Sticker"), "s1_1.png").exists());
    }

    @Test
    public void aFailedDownloadLeavesTheCellReadyToTryAgain() throws Exception {
        RecyclerView stickers = row(activity.findViewById(R.id.overlay_artwork), 0).stickerRecycler;
        // Both views are fetched while the server is still up; the clicks happen after it stops.
        View first = cell(stickers, 0).findViewById(R.id.imgDownload);
        View second = cell(stickers, 1).findViewById(R.id.imgDownload);
        StubServer.stop();
        try {
            first.performClick();
            second.performClick();
            // After the second tap, while a download is already under way, the latest toast is
            // Please wait..
            assertEquals("Please wait..", ShadowToast.getTextOfLatestToast());
            // The server is restarted only after the failure toast, so both downloads have failed
            // first.
            StubServer.idleUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            StubServer.start();
        }
        frames(100);
        // After the failure, cell 0 shows the download icon again with no progress bar, and a new
        // download then succeeds.
        assertEquals(View.VISIBLE, cell(stickers, 0).findViewById(R.id.imgDownload).getVisibility());
        assertEquals(View.GONE, cell(stickers, 0).findViewById(R.id.progressBar1).getVisibility());
        download(stickers, 0);
    }

    @Test
    public void aCachedImageIsOfferedForCroppingOnlyWhenItIsThere() throws Exception {
        // The cache key names last.png, but no such file exists yet.
        new PreferenceHelper(activity).getSharedPreferences().edit().putString(AppConfig.PREF_CACHE_KEY, "last.png").commit();
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        // The real sleep and the frames give any background check time to finish, so the missing
        // dialog is a result, not a race.
        Thread.sleep(500);
        frames(100);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));

        File cached = new File(activity.getCacheDir(), "last.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Once a 30 by 20 PNG exists under the cached name, the same tap must offer it in the
            // dialog.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.btnGalleryPicker).performClick();
        StubServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog") != null);
        ProgressUpdateDialogFragment dialog =
                (ProgressUpdateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog");
        assertEquals(View.VISIBLE, dialog.downloadSuccessButton.getVisibility());
        dialog.downloadSuccessButton.performClick();
        frames(100);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("ProgressDialog"));
        Fragment crop = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The crop fragment receives the cached file's URI as its uri argument.
        assertEquals(Uri.fromFile(cached).toString(), crop.getArguments().getString("uri"));
    }

    @Test
    public void aCameraPhotoGoesThroughTheFileProviderToTheCrop() throws Exception {
        Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Without a registered activity for ACTION_IMAGE_CAPTURE, the capture intent would have no
        // camera to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(capture, camera);
        activity.findViewById(R.id.btnTakePicture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri photo = sent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".fileprovider", photo.getAuthority());
        // The test writes a 40 by 60 JPEG through the content resolver to the EXTRA_OUTPUT URI.
        try (java.io.OutputStream out = app.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result has no data intent, so the photo must be found through the EXTRA_OUTPUT URI
        // the activity sent.
        shadowOf(activity).receiveResult(sent, Activity.RESULT_OK, null);
        frames(100);
        View crop = activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        CropImageView cropView = crop.findViewById(R.id.cropImageView);
        StubServer.idleUntil(() -> cropView.getActualCropRect() != null);
        assertEquals(photo, cropView.getSourceUri());
    }
}
