/*
 * Builds MaskImageAc from an intent whose data is a picture PNG and whose extras carry a mask PNG
 * path and a 100 by 100 size, then presses its save button. open() writes both bitmaps into the
 * cache folder and drains the main looper so the screen is laid out before any test reads it. One
 * test decodes the returned PNG and checks pixels on each side of the mask's split. The other test
 * blocks the output folder twice and checks that the progress dialog closes while the screen stays
 * open with no result.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MaskImageAcTest {

    /**
     * Fill colour of the picture. It is fully opaque, so the lossless PNG round trip gives back
     * exactly this value where the mask lets the picture through.
     */
    private static final int PICTURE = 0xFF2E7D32;

    /**
     * Writes the bitmap as a PNG with the given name in the app's cache folder, replacing any
     * older file. Try-with-resources closes the stream even if compress throws.
     */
    private static File png(Context context, String name, Bitmap bitmap) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // A solid picture and a mask opaque on its left half, transparent on its right half.
    private static MaskImageAc open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The picture is 80 by 60 while the mask and the size extras are 100 by 100, so the
        // result's size comes from the frame, not from the picture.
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PICTURE);
        Bitmap mask = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // A fresh ARGB_8888 bitmap starts fully transparent, so only columns 0 to 49 become opaque
        // and columns 50 to 99 stay clear.
        for (int x = 0; x < 50; x++) {
            for (int y = 0; y < 100; y++) {
                mask.setPixel(x, y, Color.BLACK);
            }
        }
        Intent intent = new Intent(context, MaskImageAc.class)
                .setData(Uri.fromFile(png(context, "picture.png", picture)))
                .putExtra("str_image", png(context, "mask.png", mask).getPath())
                .putExtra("width", 100)
                .putExtra("height", 100);
        MaskImageAc activity = Robolectric.buildActivity(MaskImageAc.class, intent).setup().get();
        // Runs the posted layout work, so maskFrame has its measured size when the tests read it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void savesThePictureThroughTheMaskAsPngAndReturnsItsPath() throws Exception {
        MaskImageAc activity = open();
        assertEquals(activity.maskFrame.getWidth(), activity.maskFrame.getHeight());

        activity.findViewById(R.id.btn).performClick();
        // Saving finishes later than the click, so idleUntil keeps running queued work until the
        // activity starts finishing.
        StubServer.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File saved = new File(shadowOf(activity).getResultIntent().getStringExtra("str"));
        assertEquals(StorageUtils.getOutputDirectory(activity), saved.getParentFile());
        assertTrue(saved.getName().matches("Photo_\\d+\\.png"));
        Bitmap result = BitmapFactory.decodeFile(saved.getPath());
        int w = result.getWidth();
        int h = result.getHeight();
        assertEquals(activity.maskFrame.getWidth(), w);
        // x = w/4 falls under the opaque left half and x = 3w/4 under the clear right half. With w
        // = 400 these are 100 and 300, either side of a split at 200.
        assertEquals(PICTURE, result.getPixel(w / 4, h / 2));
        assertEquals(0, Color.alpha(result.getPixel(w * 3 / 4, h / 2)));
    }

    @Test
    public void whenThePngCannotBeWrittenTheDialogClosesAndTheScreenStaysWithoutResult() throws Exception {
        MaskImageAc activity = open();
        // a plain file where the output folder goes
        File folder = StorageUtils.getOutputDirectory(activity);
        // The folder must be empty or absent here, or createNewFile finds it still in place and
        // the assertion fails.
        folder.delete();
        assertTrue(folder.createNewFile());

        activity.findViewById(R.id.btn).performClick();
        StubServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());

        // the output folder missing and impossible to make: a link to a folder under a plain file
        assertTrue(folder.delete());
        File plain = new File(activity.getCacheDir(), "plain");
        assertTrue(plain.createNewFile());
        Files.createSymbolicLink(folder.toPath(), new File(plain, "Mask").toPath());
        activity.findViewById(R.id.btn).performClick();
        StubServer.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // In both setups the PNG cannot be written, yet the dialog must close and the activity
        // keep running.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
