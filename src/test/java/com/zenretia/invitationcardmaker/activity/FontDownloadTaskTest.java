/*
 * Checks BaseActivity's FontDownloadTask against the stub server. With no font list the task
 * returns 0. With a list, it downloads each listed font into the .font folder of the storage
 * directory and leaves a file already stored under the same name untouched. It writes nothing
 * outside that folder for a name holding a parent-directory step, and it drives the activity's
 * progress bar to 100.
 */
package com.zenretia.invitationcardmaker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.zenretia.invitationcardmaker.StubServer;
import com.zenretia.invitationcardmaker.model.DataItem;
import com.zenretia.invitationcardmaker.utility.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FontDownloadTaskTest {

    /**
     * Builds a DataItem through Gson from JSON with the server's field names: files holds the path
     * fetched from the server and font_name the name the font is stored under.
     */
    private static DataItem font(String files, String name) {
        return new Gson().fromJson("{\"files\":\"" + files + "\",\"font_name\":\"" + name + "\"}", DataItem.class);
    }

    @Test
    public void downloadsTheListedFontsSkipsStoredOnesAndReportsProgressTo100() throws Exception {
        StubServer.start();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Before the list is set, there is nothing to download.
        BaseActivity.dataItems = null;
        // execute().get() blocks until the task ends and unboxes its Integer result, which must be
        // 0 for a null list.
        assertEquals(0, (int) activity.new FontDownloadTask().execute().get());
        File fontDir = new File(StorageUtils.getStorageDirectory(activity), ".font");
        fontDir.mkdirs();
        byte[] stored = "already here".getBytes();
        Files.write(new File(fontDir, "Stored.ttf").toPath(), stored);
        BaseActivity.dataItems = new ArrayList<>();
        BaseActivity.dataItems.add(font("uploads/fonts/DejaVuSans.ttf", "DejaVuSans.ttf"));
        BaseActivity.dataItems.add(font("uploads/fonts/DejaVuSans.ttf", "Stored.ttf"));
        // All three entries share one source path and differ only in name, so each of the three
        // outcomes follows from the name alone.
        BaseActivity.dataItems.add(font("uploads/fonts/DejaVuSans.ttf", "../outside.ttf"));
        // The task reports progress through this field, so a horizontal bar must be set before the
        // run.
        activity.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);

        activity.new FontDownloadTask().execute();
        File downloaded = new File(fontDir, "DejaVuSans.ttf");
        // This run is not awaited with get(), so the test waits until the bar reads 100 and the
        // downloaded file exists.
        StubServer.idleUntil(() -> activity.progressBar.getProgress() == 100 && downloaded.exists());

        assertEquals(100, activity.progressBar.getProgress());
        assertTrue(downloaded.length() > 1000);
        assertArrayEquals(stored, Files.readAllBytes(new File(fontDir, "Stored.ttf").toPath()));
        assertTrue(!new File(fontDir.getParentFile(), "outside.ttf").exists());
    }
}
