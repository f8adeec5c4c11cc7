/*
 * Keeps the card's stickers in a list that is drawn bottom first over the FrameLayout's own
 * content, draws a frame around the selected sticker, and turns touches into moves, scales and
 * turns of that sticker's matrix. The selection can change from code (addSticker, remove,
 * setStickerVisibility, setHandlingSticker) or from a touch (ACTION_DOWN), and either way the
 * OnStickerSelected listener is told. createBitmap is the one exception: it clears the selection
 * only while it draws. Each gesture phase copies the sticker's matrix into downMatrix, and each
 * move rebuilds the matrix from that copy, so the change always measures from the start of the
 * phase.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The card: its background, then its stickers bottom first. A touch selects the top-most visible
 * sticker under it; one finger moves it, two scale and turn it, unless it is locked.
 */
public class StickerView extends FrameLayout {
    /**
     * Index 0 is drawn first and so lies at the bottom. A touch searches from the end, so the
     * top-most sticker wins.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * The selected sticker, or null. Gestures act on it and dispatchDraw draws its frame.
     */
    private Sticker handlingSticker;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The selected sticker's matrix as it was when the current one-finger or two-finger phase
     * began. ACTION_MOVE restarts from it on every event.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The sticker's centre in view coordinates when the second finger came down. Two-finger
     * scaling and turning both happen about this point.
     */
    private PointF pivot;
    /**
     * downX and downY hold the first finger's position at the start of a drag. downDistance and
     * downAngle hold the fingers' spread and direction at the start of a two-finger phase.
     */
    private float downX, downY, downDistance, downAngle;
    /**
     * Set by a second finger coming down and cleared when a finger lifts. It makes ACTION_MOVE
     * scale and turn instead of drag.
     */
    private boolean twoFingers;
    private OnStickerSelected onStickerSelected;

    /** Told of the sticker a touch or setHandlingSticker selects (null for none). */
    public interface OnStickerSelected {
        void onStickerSelected(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, so the frame looks equally thick on any screen.
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.argb(255, 0, 150, 255));
    }

    /** Adds the sticker on top and selects it. */
    public void addSticker(Sticker sticker) {
        stickers.add(sticker);
        setHandlingSticker(sticker);
    }

    public boolean remove(Sticker sticker) {
        // The selection is cleared first, so no frame or gesture is left on a sticker that has
        // left the list, and the listener hears of it.
        if (sticker == handlingSticker) setHandlingSticker(null);
        boolean removed = stickers.remove(sticker);
        invalidate();
        return removed;
    }

    public void setHandlingSticker(Sticker sticker) {
        handlingSticker = sticker;
        invalidate();
        if (onStickerSelected != null) onStickerSelected.onStickerSelected(sticker);
    }

    public void setOnStickerSelected(OnStickerSelected listener) {
        onStickerSelected = listener;
    }

    public Sticker getHandlingSticker() {
        return handlingSticker;
    }

    /** Redraws after the sticker's isVisibility changed; a hidden sticker is no longer selected. */
    public void setStickerVisibility(Sticker sticker) {
        if (!sticker.isVisibility && sticker == handlingSticker) setHandlingSticker(null);
        invalidate();
    }

    /** Moves the sticker at index oldPos of getStickers (0 = bottom) to index newPos. */
    public void sendToLayer(int oldPos, int newPos) {
        // remove returns the element, and add then inserts it at newPos of the already shortened
        // list. For example, with A, B, C, sendToLayer(0, 2) gives B, C, A.
        stickers.add(newPos, stickers.remove(oldPos));
        invalidate();
    }

    /** Bottom first. */
    public List<Sticker> getStickers() {
        return stickers;
    }

    /** The card drawn at the given size, without the selection frame. */
    public Bitmap createBitmap(int width, int height) {
        Sticker selected = handlingSticker;
        // Cleared so that dispatchDraw leaves out the frame, then restored below. The listener is
        // not told, because the change lasts only for this call.
        handlingSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Maps the view's coordinates onto the bitmap. For example, a view 540 px wide drawn into
        // 1080 px has everything doubled.
        canvas.scale(width / (float) getWidth(), height / (float) getHeight());
        draw(canvas);
        handlingSticker = selected;
        return bitmap;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The background and children are drawn first, so the stickers lie above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            if (sticker.isVisibility) sticker.draw(canvas);
        }
        if (handlingSticker != null) {
            float[] c = handlingSticker.getMappedCorners();
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            // Starts at corner 0, draws lines to corners 1 to 3, and close() adds the last side
            // back to the start.
            for (int i = 2; i < 8; i += 2) frame.lineTo(c[i], c[i + 1]);
            frame.close();
            canvas.drawPath(frame, borderPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Hit test from the top-most sticker down, stopping at the first visible one that
                // contains the point. A touch on empty card leaves nothing selected.
                handlingSticker = null;
                for (int i = stickers.size() - 1; i >= 0 && handlingSticker == null; i--) {
                    Sticker sticker = stickers.get(i);
                    if (sticker.isVisibility && sticker.contains(event.getX(), event.getY())) handlingSticker = sticker;
                }
                downX = event.getX();
                downY = event.getY();
                twoFingers = false;
                // Snapshot that ACTION_MOVE builds the drag from.
                if (handlingSticker != null) downMatrix.set(handlingSticker.getMatrix());
                invalidate();
                if (onStickerSelected != null) onStickerSelected.onStickerSelected(handlingSticker);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a scale-and-turn; a third finger starts nothing
                // new.
                if (handlingSticker != null && event.getPointerCount() == 2) {
                    twoFingers = true;
                    pivot = handlingSticker.getMappedCenterPoint();
                    downDistance = distance(event);
                    downAngle = angle(event);
                    downMatrix.set(handlingSticker.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A locked sticker stays selected but ignores movement.
                if (handlingSticker != null && !handlingSticker.isLocked) {
                    Matrix matrix = handlingSticker.getMatrix();
                    // Starting again from the snapshot makes each change relative to the start of
                    // the gesture rather than to the previous event.
                    matrix.set(downMatrix);
                    if (!twoFingers) {
                        matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    } else if (event.getPointerCount() >= 2) {
                        // The current finger spread over the starting spread. For example, fingers
                        // that start 200 px apart and are now 300 px apart give 1.5.
                        float scale = distance(event) / downDistance;
                        matrix.postScale(scale, scale, pivot.x, pivot.y);
                        // Turns by how far the line between the fingers has turned since the
                        // second finger came down.
                        matrix.postRotate(angle(event) - downAngle, pivot.x, pivot.y);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left down starts a new move from where the sticker is now.
                int left = event.getActionIndex() == 0 ? 1 : 0;
                // left is pointer 1 when pointer 0 is the one lifting, and pointer 0 otherwise.
                downX = event.getX(left);
                downY = event.getY(left);
                twoFingers = false;
                if (handlingSticker != null) downMatrix.set(handlingSticker.getMatrix());
                return true;
        }
        // Other actions, such as ACTION_UP, are consumed too. The matrix stays as the last move
        // left it.
        return true;
    }

    private static float distance(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // Angle in degrees of the line from pointer 0 to pointer 1, between -180 and 180. Because
        // y grows downward, a rising angle is a clockwise turn on screen, which matches
        // postRotate.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
