/*
 * Base activity that loads two Montserrat typefaces from assets in onCreate, offers a
 * share-chooser helper, and runs a background task that fetches missing font files into a .font
 * folder under app storage. The task reads the static dataItems list and builds each download URL
 * from AppConfig.adminPanelsUrl. It reports progress as an equal share per item to progressBar
 * when one is set. Fonts already present, unnamed, or resolving outside the folder are counted
 * without being downloaded.
 */
package com.zenretia.invitationcardmaker.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.model.DataItem;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.StorageUtils;
import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    /**
     * This field is static, so the list set by any activity is what every FontDownloadTask run
     * reads. A null list means there is nothing to fetch.
     */
    public static ArrayList<DataItem> dataItems;
    public Typeface semiBoldFont;
    public Typeface mediumFont;
    ProgressBar progressBar;
    /**
     * These values are shared between doInBackground and the download callbacks, and are reset at
     * the start of each run.
     */
    float progressStep = 0f, progress = 0;

    public Typeface getSemiBoldFont() {
        return semiBoldFont;
    }

    public Typeface getMediumFont() {
        return mediumFont;
    }

    public void shareFile(Uri uri) {
        try {
            if (uri != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("*/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The shared text is the share_text string followed by the app's Play Store page.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share via"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediumFont = Typeface.createFromAsset(getAssets(), "font/Montserrat-Medium.ttf");
        semiBoldFont = Typeface.createFromAsset(getAssets(), "font/Montserrat-SemiBold.ttf");
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Appending the separator stops a sibling such as ".fontX" from passing the prefix
            // test. Canonical paths resolve ".." in file names first. An IOException counts as
            // outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    // Downloads the font files that are not stored yet and reports the overall progress
    public class FontDownloadTask extends AsyncTask<String, Integer, Integer> {


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(String... aurl) {
            File rootDir = new File(StorageUtils.getStorageDirectory(getApplicationContext()).getPath() + File.separator + ".font/");
            if (!rootDir.exists()) {
                rootDir.mkdirs();
            }
            // Each item is worth an equal share; for example, 3 items give 33.33 each, published
            // as 33, 67 and 100. With an empty list the division yields Infinity, but the loop
            // never adds it.
            progressStep = dataItems == null ? 0 : 100f / dataItems.size();
            progress = 0;
            if (dataItems != null) {
                for (int position = 0; position < dataItems.size(); position++) {
                    String fontUrl = AppConfig.adminPanelsUrl + dataItems.get(position).getFiles();
                    String fontFileName = dataItems.get(position).getFontName();
                    File file = new File(rootDir.getPath() + "/" + dataItems.get(position).getFontName());
                    // A null name, or a name that escapes rootDir, skips the item but still
                    // advances progress, so the bar can reach 100.
                    if (fontFileName == null || !isInsideDirectory(rootDir, file)) {
                        progress = progress + progressStep;
                        publishProgress(Math.round(progress));
                    } else if (file.exists()) {
                        progress = progress + progressStep;
                        publishProgress(Math.round(progress));
                    } else {
                        // PRDownloader starts the transfer and returns at once, and success and
                        // error both add one step later. So the value doInBackground returns
                        // counts only the items skipped or already present at that moment.
                        PRDownloader.download(fontUrl, rootDir.getPath(), fontFileName).build().start(new OnDownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                Log.e("BaseActivity", "onDownloadComplete: ");
                                progress = progress + progressStep;
                                publishProgress(Math.round(progress));
                            }

                            @Override
                            public void onError(Error error) {
                                progress = progress + progressStep;
                                publishProgress(Math.round(progress));
                            }
                        });
                    }
                }
            }

            return Math.round(progress);
        }

        @Override
        protected void onPostExecute(Integer result) {
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the rounded percentage. Nothing is shown when progressBar is unset.
            if (progressBar != null) {
                progressBar.setProgress(progress[0]);
            }
        }

    }
}
