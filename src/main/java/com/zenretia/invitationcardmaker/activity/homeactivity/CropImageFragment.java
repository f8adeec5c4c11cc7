/*
 * Crop screen that loads an image URI into a simplecropview CropImageView and lets buttons change
 * the crop ratio, rotate the image or pick another one. On Done it crops, saves a file in the
 * cache directory and hands its path to the hosting StickerImageActivity as a "colored" sticker.
 * Loading and saving run as RxJava chains on a new thread, with results observed on the main
 * thread. Each subscription goes into one CompositeDisposable that onDestroyView disposes. The
 * source URI comes from the "uri" argument unless saved state restores one, and
 * onSaveInstanceState stores the crop rect and source so the crop box survives recreation.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.LoadingDialogFragment;
import com.zenretia.invitationcardmaker.activity.stickeractivity.StickerImageActivity;
import com.isseiaoki.simplecropview.CropImageView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropImageFragment extends Fragment {

    /**
     * Set in bindButtons; every load, crop, save and mode change goes through it, so it must be
     * bound before loadImage runs.
     */
    private CropImageView cropView;
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Passed to the save request and to createOutputUri through getOutputUri.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Restored from saved state and reset to null when a newly picked image arrives, so a restored
     * frame only applies when the same source is reloaded.
     */
    private RectF frameRect = null;
    /**
     * Image being cropped; loadImage stores it before requesting permission, and cropAndSave crops
     * from it.
     */
    private Uri sourceUri = null;
    /**
     * Created in onViewCreated; loadImage uses it to ask for WRITE_EXTERNAL_STORAGE before every
     * load.
     */
    RxPermissions permissions;

    /**
     * Crops the current image from sourceUri into a Bitmap, then saves it with compressFormat to a
     * new URI from getOutputUri, both on a new thread. The progress dialog is shown on subscribe
     * and hidden in doFinally, which runs on success, on error and on disposal. On success the
     * saved path goes to StickerImageActivity; on failure a toast is shown through the application
     * instance rather than the fragment's context.
     */
    private io.reactivex.disposables.Disposable cropAndSave() {
        return cropView.crop(sourceUri)
                .executeAsSingle()
                .flatMap(new io.reactivex.functions.Function<Bitmap, SingleSource<Uri>>() {
                    @Override
                    public SingleSource<Uri> apply(Bitmap bitmap) {
                        com.isseiaoki.simplecropview.SaveRequest cropper = cropView.save(bitmap);
                        cropper.compressFormat(compressFormat);
                        // getOutputUri builds a new millisecond-stamped cache file on each call,
                        // so repeated Done taps write separate files.
                        return cropper.executeAsSingle(getOutputUri());
                    }
                }).doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) {
                        showProgressDialog();
                    }
                }).doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Uri>() {
            // uri is the file URI built by createOutputUri, so getPath yields the cache file's
            // path on disk.
            @Override
            public void accept(Uri uri) {
                ((StickerImageActivity) getActivity()).returnStickerResult(uri.getPath(), "colored");

            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Toast.makeText(MainApplication.getInstance(), "Could not crop the image", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the path of a simplecropview folder under the system data directory, creating it if
     * needed. It returns an empty string when the data directory or the folder cannot be written:
     * with an unwritable data directory imageDir stays null and "" comes back.
     */
    public static String getCropDirectory() {
        String dirPath = "";
        File imageDir = null;
        File dataDir = Environment.getDataDirectory();
        if (dataDir.canWrite()) {
            imageDir = new File(dataDir.getPath() + "/simplecropview");
        }
        if (imageDir != null) {
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }
            if (imageDir.canWrite()) {
                dirPath = imageDir.getPath();
            }
        }
        return dirPath;
    }

    /**
     * Builds a yyyyMMdd_HHmmss title, an "scv" file name and MediaStore column values for a path
     * in the crop directory. The URI it returns points to "SampleCropImage" plus the current
     * milliseconds plus ".png" inside the context's cache directory. That file is not created
     * here.
     */
    public static Uri createOutputUri(Context context, Bitmap.CompressFormat format) {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String title = dateFormat.format(date);
        String dirPath = getCropDirectory();
        String fileName = "scv" + title + "." + formatExtension(format);
        String path = dirPath + "/" + fileName;
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + formatExtension(format));
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // MediaStore date columns hold seconds, so milliseconds are divided by 1000 with
        // truncation: 5,432 ms gives 5.
        long dateSeconds = dateTaken / 1000;
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, dateSeconds);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateSeconds);
        // SIZE is only set when a file already exists at that path.
        if (file.exists()) {
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        }
        // the cropped image is written to the app's cache directory
        String cacheFileName = "SampleCropImage" + System.currentTimeMillis() + ".png";
        File cacheFile = new File(context.getCacheDir(), cacheFileName);
        return Uri.fromFile(cacheFile);
    }

    /**
     * Records uri as the source, asks for WRITE_EXTERNAL_STORAGE and, only when it is granted,
     * loads the image into cropView as a thumbnail with the current frameRect. A denial is
     * filtered out, so the chain completes with no load and no toast. Load errors show "Could not
     * load the image".
     */
    private io.reactivex.disposables.Disposable loadImage(final Uri uri) {
        this.sourceUri = uri;
        return permissions.request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .filter(new Predicate<Boolean>() {
                    @Override public boolean test(Boolean granted) {
                        return granted;
                    }
        }).flatMapCompletable(new io.reactivex.functions.Function<Boolean, io.reactivex.CompletableSource>() {
            @Override
            public io.reactivex.CompletableSource apply(Boolean granted) {
                com.isseiaoki.simplecropview.LoadRequest loader = cropView.load(uri);
                loader.useThumbnail(true);
                // frameRect is read when the permission result arrives; onActivityResult clears it
                // so a newly picked image does not reuse the previous image's frame.
                loader.initialFrameRect(frameRect);

                return loader.executeAsCompletable();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Action() {
            @Override
            public void run() {
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override public void accept(Throwable throwable) {
                Toast.makeText(MainApplication.getInstance(), "Could not load the image", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps JPEG to "jpeg" and every other format, PNG included, to "png".
     */
    public static String formatExtension(Bitmap.CompressFormat format) {
        String fileExt;
        switch (format) {
            case JPEG:
                fileExt = "jpeg";
                break;
            default:
                fileExt = "png";
        }
        return fileExt;
    }

    /**
     * The URI is stored as a string; String.valueOf turns a null URI into "null", which
     * onViewCreated then parses with Uri.parse.
     */
    public static CropImageFragment newInstance(Uri uri) {
        CropImageFragment cropImageFragment = new CropImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri", String.valueOf(uri));
        cropImageFragment.setArguments(bundle);
        return cropImageFragment;
    }

    /**
     * Binds cropView and routes every toolbar button to the single cropModeListener, which
     * switches on the view id, so a new button needs a line here and a case there.
     */
    private void bindButtons(View view) {

        cropView = view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.buttonDone).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonFitImage).setOnClickListener(cropModeListener);
        view.findViewById(R.id.button1_1).setOnClickListener(cropModeListener);
        view.findViewById(R.id.button2_3).setOnClickListener(cropModeListener);
        view.findViewById(R.id.button3_2).setOnClickListener(cropModeListener);
        view.findViewById(R.id.button3_4).setOnClickListener(cropModeListener);
        view.findViewById(R.id.button4_3).setOnClickListener(cropModeListener);
        view.findViewById(R.id.button9_16).setOnClickListener(cropModeListener);
        view.findViewById(R.id.button16_9).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonFree).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonPickImage).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonCustom).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonCircle).setOnClickListener(cropModeListener);
        view.findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(cropModeListener);
    }

    /**
     * Adds a LoadingDialogFragment tagged "ProgressDialogs", which hideProgressDialog later looks
     * up by the same tag; commitAllowingStateLoss lets the commit go through even after state has
     * been saved.
     */
    public void showProgressDialog() {
        LoadingDialogFragment instance = LoadingDialogFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(instance, "ProgressDialogs");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.crop_sticker_image, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picks are handled; a cancelled pick keeps the current image and frame.
        if (resultCode == Activity.RESULT_OK) {
            frameRect = null;
            switch (requestCode) {
                // image picked with ACTION_OPEN_DOCUMENT
                case 10012:
                    // For the OPEN_DOCUMENT result the whole intent goes to ensureUriPermission,
                    // which yields the URI to load.
                    disposables.add(loadImage(com.isseiaoki.simplecropview.util.Utils.ensureUriPermission(getContext(), data)));
                    break;
                // image picked with ACTION_GET_CONTENT
                case 10011:
                    disposables.add(loadImage(data.getData()));
                    break;
                default:
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before loadImage, which uses it for the permission request.
        permissions = new RxPermissions(this);

        bindButtons(view);
        // Restored values win over the argument, so after recreation the URI cropView last held,
        // possibly a picked image, is reloaded with its crop rect.
        if (savedInstanceState != null) {


            frameRect = savedInstanceState.getParcelable("FrameRects");
            sourceUri = savedInstanceState.getParcelable("SourceUris");
        }
        if (sourceUri == null) {
            sourceUri = Uri.parse(getArguments().getString("uri"));
        }
        disposables.add(loadImage(sourceUri));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so sourceUri and frameRect keep their
        // values when the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes pending load and crop chains along with the view.
        disposables.dispose();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read from the view rather than from the fields, so the crop box and source currently
        // shown are stored under the keys onViewCreated reads back.
        outState.putParcelable("FrameRects", cropView.getActualCropRect());
        outState.putParcelable("SourceUris", cropView.getSourceUri());
    }

    /**
     * Called from the save step on the background thread; each call yields a new cache file URI.
     */
    public Uri getOutputUri() {
        return createOutputUri(getContext(), compressFormat);
    }


    /**
     * Does nothing when the isResumed() check fails, when there is no fragment manager, or when no dialog
     * with the tag is showing.
     */
    public void hideProgressDialog() {


        if (!isResumed()) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        // Same tag that showProgressDialog uses when adding the dialog.
        final LoadingDialogFragment fragment = (LoadingDialogFragment)
                fragmentManager.findFragmentByTag("ProgressDialogs");
        if (fragment != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Chooses the picker by platform level; the request codes 10011 and 10012 must stay in step
     * with the cases in onActivityResult.
     */
    public void pickImage() {
        Intent intent = null;
        int requestCode = 0;
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            requestCode = 10011;
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            requestCode = 10012;
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * One listener for all buttons. The 2:3 and 3:2 buttons use setCustomRatio, and so does the
     * custom button with a fixed 7:5; Done adds the crop-and-save subscription to disposables.
     */
    private final View.OnClickListener cropModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.buttonDone:
                    disposables.add(cropAndSave());
                    break;
                case R.id.buttonFitImage:
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.button1_1:
                    cropView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button3_4:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                case R.id.button2_3:
                    cropView.setCustomRatio(2, 3);
                    break;
                case R.id.button3_2:
                    cropView.setCustomRatio(3, 2);
                    break;
                case R.id.buttonCustom:
                    cropView.setCustomRatio(7, 5);
                    break;
                case R.id.buttonFree:
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.buttonPickImage:
                    pickImage();
                    break;
                case R.id.buttonRotateLeft:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.buttonCircle:
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
                default:
            }
        }
    };
}
