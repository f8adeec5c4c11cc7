/*
 * Shows a picture from the launching intent's data URI inside a frame masked by a bitmap read from
 * a file path in the extras, with the frame sized to a width:height ratio also taken from the
 * extras. A button tap draws the masked frame into a bitmap. A background thread then writes that
 * bitmap as a PNG into the app's output directory and announces it to the media scanner. The
 * thread and the UI share the outputFile and compressed fields. When the progress dialog is
 * dismissed, its listener reads them and either returns the saved path as result extra "str" or
 * shows a failure toast.
 */
package com.zenretia.invitationcardmaker.activity.editingactivity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.utility.AppConfig;
import com.zenretia.invitationcardmaker.utility.MaskableFrameLayout;
import com.zenretia.invitationcardmaker.utility.StorageUtils;
import com.zenretia.invitationcardmaker.utility.WindowInsetsUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.io.FileOutputStream;

public class MaskImageAc extends AppCompatActivity {
    Button maskButton;
    PhotoView photoView;
    ConstraintLayout rootLayout;

    Uri imageUri;
    /**
     * Set by the save thread before writing, and read by the dismiss listener to return the saved
     * path.
     */
    File outputFile;
    /**
     * Holds the result of the PNG compress call. It stays false when the directory can't be made
     * or writing throws, and then the dismiss listener shows the failure toast.
     */
    boolean compressed;

    MaskableFrameLayout maskFrame;

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        WindowInsetsUtils.setActionBarTitle(actionBar, "Masking");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        AppConfig.styleToolbar(toolbar, this);
    }

    /**
     * Draws the view's current content, mask included, into a new ARGB_8888 bitmap of its laid-out
     * size. A view not yet laid out has width or height 0, and createBitmap throws for that.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
             bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }

        return bitmap;
    }



    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through back handling, so the activity closes without calling
        // setResult.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Shows a non-cancelable wait dialog, then writes on a worker thread. Dismissing the dialog is
     * the signal back to the UI: the listener registered below acts on the outcome.
     */
    public void saveMaskedBitmap(Bitmap bitmap) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.plzwait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File directory = StorageUtils.getOutputDirectory(getApplicationContext());
                    // Goes on only if the directory exists or could be created. Otherwise the
                    // dialog is dismissed at once with compressed still false.
                    if (directory.exists() || directory.mkdirs()) {
                        // A name of the form Photo_<current millis>.png keeps successive saves
                        // from writing over each other.
                        String name = "Photo_" + System.currentTimeMillis();
                        name = name + ".png";
                        String filename = directory.getPath() + File.separator + name;
                        outputFile = new File(filename);
                        try {
                            if (!outputFile.exists()) {
                                outputFile.createNewFile();
                            }
                            FileOutputStream out = new FileOutputStream(outputFile);
                            try {
                                // PNG is lossless, so the quality value 100 has no effect.
                                // compress returns whether the bitmap was written to the stream.
                                compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                out.flush();
                            } finally {
                                out.close();
                            }
                            // Broadcasts a media-scan request for the new file, so it is indexed
                            // along with other media.
                            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(outputFile));
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Keeps the dialog up for two seconds after writing. The dismiss that
                        // follows triggers the outcome listener.
                        Thread.sleep(2000);
                        progressDialog.dismiss();
                        return;
                    }
                    progressDialog.dismiss();

                } catch (Exception e) {}
            }
        }).start();
        // Runs on the UI thread once the dialog closes, and decides from the fields the worker
        // thread set.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // When saving failed, the dialog closes, the user is told, and the activity stays
                // open with no result set.
                if (compressed) {
                    Intent intent = new Intent();
                    // The caller receives the saved file's path under the extra key "str".
                    intent.putExtra("str", outputFile.getPath());
                    MaskImageAc.this.setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(MaskImageAc.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.mask_activity);
        ViewGroup viewGroup = findViewById(R.id.con);
        WindowInsetsUtils.applyInsets(viewGroup);
        setupToolbar();
        rootLayout = findViewById(R.id.con);

        // The extras carry str_image (the mask's file path), width and height. The picture itself
        // comes from the intent's data URI.
        Bundle extras = getIntent().getExtras();
        maskFrame = findViewById(R.id.frm_mask_animated);
        photoView = findViewById(R.id.photo_view);
        maskButton = findViewById(R.id.btn);



        // Without extras, the frame gets no mask and no ratio, but the save button is still wired
        // below.
        if (extras != null) {
            this.imageUri = getIntent().getData();
            photoView.setImageURI(this.imageUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The mask is decoded straight from the file path with default options, so it is
            // loaded at full size. decodeFile returns null if it can't decode.
            Bitmap maskBitmap = BitmapFactory.decodeFile(extras.getString("str_image"), options);

            BitmapDrawable mask = new BitmapDrawable(getResources(),maskBitmap);

            // getInt returns 0 for a missing key.
            int width = extras.getInt("width");
            int height = extras.getInt("height");

            ConstraintSet ratioSet = new ConstraintSet();
            ratioSet.clone(rootLayout);

            // For example, width 600 and height 800 give the ratio string "600:800", so the frame
            // keeps a 3:4 shape within its constraints.
            ratioSet.setDimensionRatio(maskFrame.getId(), String.valueOf(width) + ":" + String.valueOf(height));
            ratioSet.applyTo(rootLayout);

            // This second clone starts from the layout that already has the ratio applied, so
            // adding the button constraint keeps that ratio.
            ConstraintSet buttonSet = new ConstraintSet();
            buttonSet.clone(rootLayout);

            // places the button's top below the mask frame's bottom
            buttonSet.connect(maskButton.getId(), ConstraintSet.TOP, maskFrame.getId(), ConstraintSet.BOTTOM);
            buttonSet.applyTo(rootLayout);
            maskFrame.setMask(mask);
        }
        // The capture happens on the UI thread at tap time, and only the file writing moves to the
        // background.
        maskButton.setOnClickListener(v -> {

            saveMaskedBitmap(captureView(maskFrame));

        });

    }
}
