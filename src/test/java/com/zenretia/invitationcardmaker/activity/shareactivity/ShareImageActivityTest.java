/*
 * Checks that ShareImageActivity shows a saved poster file and shares it. The share button must
 * start a chooser that wraps an ACTION_SEND, whose stream is a FileProvider content URI and whose
 * text begins with the app's share text.
 */
package com.zenretia.invitationcardmaker.activity.shareactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareImageActivityTest {

    @Test
    public void showsThePosterAndSendsItThroughTheShareChooser() throws Exception {
        File poster = new File(StorageUtils.getSavedPostersDir(RuntimeEnvironment.getApplication()), "Poster_1.png");
        // Files.copy fails if Poster_1.png already exists, so the test needs the saved posters
        // directory to start without that file.
        Files.copy(Paths.get("stubs/server/files/adminpanel/uploads/posters/101.png"), poster.toPath());
        // The way extra is what the action bar is expected to show as its title.
        Intent intent = new Intent().setData(Uri.fromFile(poster)).putExtra("way", "Poster");
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();

        assertNotNull(((ImageView) activity.findViewById(R.id.share_image)).getDrawable());
        assertEquals("Poster", activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The authority is the package name plus .fileprovider, and the path ends with the copied
        // file's place under Posters.
        assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/Posters/Poster_1.png"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_text)));
    }
}
