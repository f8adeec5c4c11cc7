// Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview): shows a picture with a
// crop frame, the largest centred rectangle of the chosen ratio (not dragged by touch), and rotates,
// crops and saves it. The picture is kept at full size, so a crop cuts from it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_M90D(-90), ROTATE_90D(90);

        final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private Uri sourceUri;
    private int angle;
    private CropMode mode = CropMode.SQUARE;
    private int customX = 1;
    private int customY = 1;
    // the frame in pixels of the rotated picture
    private RectF frame;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(this, uri);
    }

    // uri names the loaded picture, which this view keeps at full size and crops from.
    public CropRequest crop(Uri uri) {
        // The uri argument is ignored, and the crop is cut from the bitmap this view already
        // holds, whereas SimpleCropView decodes the picture again from that uri.
        return new CropRequest(this);
    }

    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(this, bitmap);
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    public RectF getActualCropRect() {
        return frame == null ? null : new RectF(frame);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        fitFrame();
    }

    public void setCustomRatio(int x, int y) {
        customX = x;
        customY = y;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        angle = (angle + degrees.value + 360) % 360;
        fitFrame();
    }

    // Decodes the picture on the calling thread, then shows it on the main thread and calls done.
    void loadPicture(final Uri uri, final RectF initialFrame, final Runnable done) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        final Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (decoded == null) {
            throw new IOException("cannot decode " + uri);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                sourceUri = uri;
                bitmap = decoded;
                angle = 0;
                fitFrame();
                if (initialFrame != null) {
                    frame = new RectF(initialFrame);
                }
                done.run();
            }
        });
    }

    Bitmap cropPicture() {
        Bitmap picture = bitmap;
        if (angle != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            picture = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.min(picture.getWidth(), Math.round(frame.right)) - left;
        int height = Math.min(picture.getHeight(), Math.round(frame.bottom)) - top;
        Bitmap cropped = Bitmap.createBitmap(picture, left, top, width, height);
        if (mode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap round = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, width, height), circle);
        circle.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, circle);
        return round;
    }

    private float pictureWidth() {
        return angle % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private float pictureHeight() {
        return angle % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    private void fitFrame() {
        if (bitmap == null) {
            return;
        }
        float w = pictureWidth();
        float h = pictureHeight();
        float ratio;
        switch (mode) {
            case SQUARE: case CIRCLE: case CIRCLE_SQUARE: ratio = 1f; break;
            case RATIO_3_4: ratio = 3f / 4f; break;
            case RATIO_4_3: ratio = 4f / 3f; break;
            case RATIO_9_16: ratio = 9f / 16f; break;
            case RATIO_16_9: ratio = 16f / 9f; break;
            case CUSTOM: ratio = (float) customX / customY; break;
            // FIT_IMAGE and FREE both land here and fix the frame to the whole picture, since
            // nothing in this stub lets the frame be resized; SimpleCropView lets the user drag a
            // FREE frame to any shape.
            default: ratio = w / h;
        }
        float fw = w;
        float fh = w / ratio;
        if (fh > h) {
            fh = h;
            fw = h * ratio;
        }
        frame = new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || frame == null) {
            return;
        }
        float w = pictureWidth();
        float h = pictureHeight();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(vw / w, vh / h);
        // picture pixels -> view: rotate, move back into place, scale, centre
        Matrix toView = new Matrix();
        toView.postRotate(angle);
        RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        toView.mapRect(bounds);
        toView.postTranslate(-bounds.left, -bounds.top);
        toView.postScale(scale, scale);
        toView.postTranslate(getPaddingLeft() + (vw - w * scale) / 2, getPaddingTop() + (vh - h * scale) / 2);
        canvas.drawBitmap(bitmap, toView, paint);

        Matrix frameToView = new Matrix();
        frameToView.postScale(scale, scale);
        frameToView.postTranslate(getPaddingLeft() + (vw - w * scale) / 2, getPaddingTop() + (vh - h * scale) / 2);
        RectF picture = new RectF(0, 0, w, h);
        RectF shown = new RectF(frame);
        frameToView.mapRect(picture);
        frameToView.mapRect(shown);
        boolean round = mode == CropMode.CIRCLE || mode == CropMode.CIRCLE_SQUARE;
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(picture, Path.Direction.CW);
        if (round) {
            outside.addOval(shown, Path.Direction.CW);
        } else {
            outside.addRect(shown, Path.Direction.CW);
        }
        Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
        shade.setColor(0xAA000000);
        canvas.drawPath(outside, shade);
        // Only the frame's outline is drawn here; SimpleCropView also draws corner handles and
        // guide lines on the frame.
        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        line.setStyle(Paint.Style.STROKE);
        line.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        line.setColor(Color.WHITE);
        if (round) {
            canvas.drawOval(shown, line);
        } else {
            canvas.drawRect(shown, line);
        }
    }
}
