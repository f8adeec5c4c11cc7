/*
 * Lets the user crop an image, with buttons to pick another image, rotate it and choose a crop
 * shape or ratio, then saves the crop and hands its Uri and "w:h" size to BGImageActivity.
 * onViewCreated takes the source Uri, result flag and optional fixed ratio from saved state or
 * else from the arguments. It then binds every button and starts loadSource, which asks for
 * storage write permission before loading the image. The Done button runs cropAndSave off the main
 * thread, with a LoadingDialogFragment shown until it ends. Both Rx chains are added to one
 * CompositeDisposable, which onDestroyView disposes.
 */
package com.zenretia.invitationcardmaker.activity.backgroundactivity.fragment;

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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenretia.invitationcardmaker.MainApplication;
import com.zenretia.invitationcardmaker.R;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.BGImageActivity;
import com.zenretia.invitationcardmaker.activity.backgroundactivity.LoadingDialogFragment;
import com.isseiaoki.simplecropview.CropImageView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageCropFragment extends Fragment {
    /**
     * Sent with the result: the cropped picture's width and height ("w:h"), set in cropAndSave
     * whichever crop mode was used.
     */
    private String cropRatio = "1:1";
    /**
     * Set in bindViews; every crop, rotate, ratio and load call goes through this view.
     */
    private CropImageView cropView;
    /**
     * Hidden in bindViews when a fixed ratio is passed in, so the ratio buttons cannot override
     * it.
     */
    private LinearLayout tabLayout;
    /**
     * Holds the load and crop subscriptions so onDestroyView can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Picks the save format in cropAndSave and the extension and MIME type in createOutputUri.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    RxPermissions permissions;
    /**
     * Initial crop frame for the next load. It is restored from saved state and reset to null when
     * a newly picked image arrives, which leaves the frame to the crop view's default.
     */
    private RectF frameRect = null;
    /**
     * Set by loadSource before loading starts, and cropped by cropAndSave.
     */
    private Uri sourceUri = null;
    private boolean resultActivity = false;
    /**
     * "" means no fixed ratio. Otherwise it holds "w:h" integers, which bindViews parses.
     */
    private String ratioArg = "";

    /**
     * One listener serves every button bound in bindViews and dispatches on the view id. Ratio
     * buttons set both the crop mode and cropRatio. Fit, free and circle modes leave cropRatio as
     * it is, which does not matter because cropAndSave overwrites it from the cropped bitmap.
     */
    private final View.OnClickListener ratioClickListener = new View.OnClickListener() {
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
                        cropRatio = "1:1";
                        break;
                    case R.id.button3_4:
                        cropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                        cropRatio = "3:4";
                        break;
                    case R.id.button4_3:
                        cropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                        cropRatio = "4:3";
                        break;
                    case R.id.button9_16:
                        cropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                        cropRatio = "9:16";
                        break;
                    case R.id.button16_9:
                        cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                        cropRatio = "16:9";
                        break;
                    case R.id.buttonFree:
                        cropView.setCropMode(CropImageView.CropMode.FREE);
                        break;
                    case R.id.buttonPickImage:
                        openImagePicker();
                        break;
                    case R.id.buttonRotateLeft:
                        cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                        break;
                    case R.id.buttonRotateRight:
                        cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                        break;
                    case R.id.buttonCustom:
                        // Seven by five has no preset mode, so it is set as a custom ratio.
                        cropView.setCustomRatio(7, 5);
                        cropRatio = "7:5";
                        break;
                    case R.id.buttonCircle:
                        cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                        break;
                    case R.id.buttonShowCircleButCropAsSquare:
                        cropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                        break;
                    case R.id.button2_3:
                        cropView.setCustomRatio(2, 3);
                        cropRatio = "2:3";
                        break;
                    case R.id.button3_2:
                        cropView.setCustomRatio(3, 2);
                        cropRatio = "3:2";
                        break;
                }
            }

    };

    /**
     * Crops sourceUri to a bitmap. In flatMap it records the bitmap's size and saves it to a new
     * getOutputUri location in compressFormat. The chain is subscribed on a new thread and
     * observed on the main thread, so the success and error callbacks run on the UI thread. The
     * progress dialog appears on subscribe and is hidden in doFinally whether the chain succeeds
     * or fails.
     */
    private io.reactivex.disposables.Disposable cropAndSave() {
        return cropView.crop(sourceUri)
                .executeAsSingle()
                .flatMap(new io.reactivex.functions.Function<Bitmap, SingleSource<Uri>>() {
                    @Override
                    public SingleSource<Uri> apply(Bitmap bitmap) {
                        // Stores the pixel size unreduced: a 1200x900 crop gives "1200:900", not
                        // "4:3".
                        cropRatio = bitmap.getWidth() + ":" + bitmap.getHeight();
                        com.isseiaoki.simplecropview.SaveRequest builder = cropView.save(bitmap);
                        builder.compressFormat(compressFormat);
                        return builder.executeAsSingle(getOutputUri());
                    }
                })
                .doOnSubscribe(new io.reactivex.functions.Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(io.reactivex.disposables.Disposable disposable) {
                        showProgressDialog();
                    }
                })
                .doFinally(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Uri>() {
                    // The host activity must be a BGImageActivity, or this cast fails when the
                    // result arrives.
                    @Override
                    public void accept(Uri uri) {
                        ((BGImageActivity) getActivity()).onImageCropped(uri, cropRatio);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Uses the application context, so the toast does not depend on this
                        // fragment still being attached.
                        Toast.makeText(MainApplication.getInstance(), "Could not crop the image", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns the path of a "simplecropview" folder under the external storage root, creating it
     * if it is missing. It returns "" when that root or the folder is not writable. The mkdirs
     * result is not checked, but a folder it failed to create fails the canWrite test.
     */
    public static String getCropFolder() {
        File folder = null;
        File ext_sd;
        boolean canWrite_sd = false;
        // check public dir is writable
        ext_sd = Environment.getExternalStorageDirectory();
        canWrite_sd = ext_sd.canWrite();

        if (canWrite_sd) {
            folder = new File(ext_sd.getPath() + "/simplecropview");
        }

        if (folder != null) {
            if (!folder.exists()) {
                folder.mkdirs();
            }
            if (folder.canWrite()) {
                return folder.getPath();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Needs getContext(), so it only works while the fragment is attached.
     */
    public Uri getOutputUri() {
        return createOutputUri(getContext(), compressFormat);
    }


    /**
     * Fills media-store values for a timestamped "scv" file in the crop folder. The Uri it
     * returns, however, points to a new file in the app's cache directory.
     */
    public static Uri createOutputUri(Context context, Bitmap.CompressFormat compressFormat) {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        // When this returns "", filePath becomes "/scv" plus the timestamp and extension, at the
        // filesystem root.
        String path = getCropFolder();
        String filename = "scv" + timestamp + "." + getFormatExtension(compressFormat);
        String filePath = path + "/" + filename;
        File file = new File(filePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, timestamp);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + getFormatExtension(compressFormat));
        values.put(MediaStore.MediaColumns.DATA, filePath);
        // Media-store dates are in seconds, so milliseconds are divided by 1000; for example, now
        // = 5999 gives 5.
        values.put(MediaStore.MediaColumns.DATE_ADDED, now / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, now / 1000);
        // SIZE is only added when a file with this exact timestamped name already exists.
        if (file.exists()) {
            values.put(MediaStore.MediaColumns.SIZE, file.length());
        }

        // the cropped image is written to a file in the cache directory
        StringBuilder builder;
        // The current milliseconds make each name distinct between calls. The extension is always
        // ".png", whatever compressFormat is.
        builder = new StringBuilder();
        builder.append("SampleCropImage");
        builder.append(System.currentTimeMillis());
        builder.append(".png");
        return Uri.fromFile(new File(context.getCacheDir(), builder.toString()));
    }

    /**
     * uri is stored as its string form, so a null uri is stored as "null". ratio is "w:h" to
     * lock a ratio, or "" to show all ratio buttons.
     */
    public static ImageCropFragment newInstance(Uri uri, boolean isResult, String ratio) {
        ImageCropFragment fragment = new ImageCropFragment();
        Bundle args = new Bundle();
        args.putString("uri", String.valueOf(uri));
        args.putString("isRatioString", ratio);
        args.putBoolean("isResultActivity", isResult);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Records the uri before requesting permission, so cropAndSave uses it even if loading never
     * happens. A denied permission is dropped by the filter, so nothing loads and no toast
     * appears. A granted one loads a thumbnail into the crop view with frameRect as the starting
     * frame.
     */
    private io.reactivex.disposables.Disposable loadSource(final Uri uri) {
        sourceUri = uri;

        return permissions.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean granted) {
                        return granted;
                    }
                })
                .flatMapCompletable(new io.reactivex.functions.Function<Boolean, io.reactivex.CompletableSource>() {
                    @Override
                    public io.reactivex.CompletableSource apply(Boolean granted) {
                        com.isseiaoki.simplecropview.LoadRequest builder = cropView.load(uri);
                        builder.useThumbnail(true);
                        builder.initialFrameRect(frameRect);
                        return builder.executeAsCompletable();
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public void run() {
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Toast.makeText(MainApplication.getInstance(), "Could not load the image", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * JPEG maps to "jpeg"; every other format, including PNG and WEBP, maps to "png".
     */
    public static String getFormatExtension(Bitmap.CompressFormat compressFormat) {
        switch (compressFormat) {
            case JPEG:
                return "jpeg";
            default:
                return "png";
        }
    }

    /**
     * A non-empty ratioArg such as "3:4" becomes setCustomRatio(3, 4) and hides the ratio tabs.
     * ratioArg must not be null here. A value without two integers around ":" throws, for example
     * "3" throws ArrayIndexOutOfBoundsException and "a:b" throws NumberFormatException.
     */
    private void bindViews(View v) {
        tabLayout = v.findViewById(R.id.tab_layout);
        cropView = v.findViewById(R.id.cropImageView);
        if (!ratioArg.equals("")) {
            tabLayout.setVisibility(View.GONE);
            String[] parts = ratioArg.split(":");
            cropView.setCustomRatio(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        }

        // Every button goes to the same listener, which tells them apart by id.
        v.findViewById(R.id.buttonDone).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonFitImage).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.button1_1).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.button2_3).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.button3_2).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.button3_4).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.button4_3).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.button9_16).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.button16_9).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonFree).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonPickImage).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonRotateLeft).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonRotateRight).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonCustom).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonCircle).setOnClickListener(ratioClickListener);
        v.findViewById(R.id.buttonShowCircleButCropAsSquare).setOnClickListener(ratioClickListener);
    }

    /**
     * Adds the dialog under the tag "ProgressDialog", which hideProgressDialog searches for.
     * commitAllowingStateLoss avoids an exception if state was already saved.
     */
    public void showProgressDialog() {
        LoadingDialogFragment newFragment = LoadingDialogFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(newFragment, "ProgressDialog");
        transaction.commitAllowingStateLoss();
    }

    /**
     * When the fragment is not resumed or has no fragment manager, this returns early and the
     * dialog stays.
     */
    public void hideProgressDialog() {
        if (!isResumed())
            return;
        FragmentManager manager = getFragmentManager();
        if (manager == null)
            return;
        LoadingDialogFragment dialog = (LoadingDialogFragment) manager.findFragmentByTag("ProgressDialog");
        if (dialog != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(dialog);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.crop_image, null, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current image in place.
        if (resultCode != Activity.RESULT_OK)
            return;

        // A new image starts from the default frame instead of the previous image's crop
        // rectangle.
        frameRect = null;
        Uri uri;
        // The codes match openImagePicker. A 10011 result's Uri is used as is; a 10012 result
        // first goes through com.isseiaoki.simplecropview.util.Utils.ensureUriPermission.
        switch (requestCode) {
            case 10011:
                disposables.add(loadSource(data.getData()));
                break;
            case 10012:
                uri = com.isseiaoki.simplecropview.util.Utils.ensureUriPermission(getContext(), data);
                disposables.add(loadSource(uri));
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must exist before loadSource runs below, since the load waits on its permission request.
        permissions = new RxPermissions(this);

        if (savedInstanceState != null) {
            frameRect = savedInstanceState.getParcelable("FrameRect");
            sourceUri = savedInstanceState.getParcelable("SourceUri");
            resultActivity = savedInstanceState.getBoolean("isResultActivity");
        } else {
            resultActivity = getArguments().getBoolean("isResultActivity", false);
            // Pointing savedInstanceState at the arguments lets the next line read "isRatioString"
            // from whichever bundle is in use.
            savedInstanceState = getArguments();
        }
        // the ratio comes from the saved state or else from the arguments
        ratioArg = savedInstanceState.getString("isRatioString");
        bindViews(view);

        // Null on a fresh start, or when saved state had no source, so the "uri" argument string
        // is parsed instead.
        if (sourceUri == null) {
            sourceUri = Uri.parse(getArguments().getString("uri"));
        }
        disposables.add(loadSource(sourceUri));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance and its fields, such as sourceUri and cropRatio, outlive configuration
        // changes while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending load or crop so its callbacks do not run against the destroyed view.
        disposables.dispose();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The crop view's actual rectangle and source are saved so onViewCreated can reload the
        // same image with the same frame.
        outState.putParcelable("FrameRect", cropView.getActualCropRect());
        outState.putParcelable("SourceUri", cropView.getSourceUri());
        outState.putBoolean("isResultActivity", resultActivity);
        outState.putString("isRatioString", ratioArg);
    }

    /**
     * Below KitKat it uses ACTION_GET_CONTENT with code 10011. From KitKat on it uses
     * ACTION_OPEN_DOCUMENT for openable images with code 10012. onActivityResult dispatches on
     * these two codes.
     */
    public void openImagePicker() {
        Intent intent;
        int requestCode;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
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
}
