package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.zenretia.invitationcardmaker.model.Text_info;

/**
 * A text layer: its Text_info drawn in a box of the given size, at the largest text size that
 * fits. Every draw reads the text info afresh, so a change to it shows on the next draw.
 */
public class TextSticker extends Sticker {
    private final Context context;
    private final Text_info textInfo;
    private final int width, height;
    private Typeface typeface;
    /** The shadow's offset from the text, in the sticker's own pixels. */
    private float shadowDx, shadowDy;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();

    /** The font is read from assets/font/<font name>; "default" or a missing font is the system's. */
    public TextSticker(Context context, Text_info textInfo, int width, int height) {
        this.context = context;
        this.textInfo = textInfo;
        this.width = width;
        this.height = height;
        Typeface font;
        try {
            font = Typeface.createFromAsset(context.getAssets(), "font/" + textInfo.getFontName());
        } catch (RuntimeException e) {
            font = Typeface.DEFAULT;
        }
        typeface = font;
    }

    @Override
    public Text_info getTextInfo() {
        return textInfo;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void moveShadow(float dx, float dy) {
        shadowDx += dx;
        shadowDy += dy;
    }

    public int getTextColor() {
        return textInfo.getTextColor();
    }

    /** 0 (clear) to 255 (solid). */
    public int getOpacity() {
        return textInfo.getTextAlpha();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Text_info info = textInfo;
        canvas.save();
        canvas.concat(getMatrix());
        if (info.getBgColor() != 0) {
            bgPaint.setColor(info.getBgColor());
            bgPaint.setAlpha(info.getBgAlpha());
            canvas.drawRect(0, 0, width, height, bgPaint);
        } else if (!"0".equals(info.getBgDrawable())) {
            int id = context.getResources().getIdentifier(info.getBgDrawable(), "drawable", context.getPackageName());
            if (id != 0) {
                Drawable bg = context.getDrawable(id);
                bg.setBounds(0, 0, width, height);
                bg.setAlpha(info.getBgAlpha());
                bg.draw(canvas);
            }
        }
        paint.setTypeface(Typeface.create(typeface, (info.getBold() == 1 ? Typeface.BOLD : 0) | (info.getItalic() == 1 ? Typeface.ITALIC : 0)));
        paint.setColor(info.getTextColor());
        paint.setAlpha(info.getTextAlpha());
        paint.setUnderlineText(info.getUnderline() == 1);
        paint.setStrikeThruText(info.getStrike() == 1);
        paint.setLetterSpacing(info.getLetterSpacing() / 100f);
        paint.setShadowLayer(info.getShadowSize(), shadowDx, shadowDy, info.getShadowSize() > 0 ? info.getShadowColor() : 0);
        String text = info.getText() == null ? "" : info.getText();
        // The text size that fits the box: measured at 100 px, then scaled (line spacing counts a
        // tenth of the text size per step).
        paint.setTextSize(100);
        String[] lines = text.split("\n");
        float widest = 1;
        for (String line : lines) widest = Math.max(widest, paint.measureText(line));
        float lineHeight = paint.getFontSpacing() + info.getLineSpacing() * 10;
        paint.setTextSize(0.95f * 100 * Math.min(width / widest, height / (lines.length * lineHeight)));
        if (info.getCurve() == null || info.getCurve() == 0) {
            Layout.Alignment alignment = info.getAlignment() == 1 ? Layout.Alignment.ALIGN_NORMAL
                    : info.getAlignment() == 3 ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_CENTER;
            StaticLayout layout = new StaticLayout(text, paint, width, alignment, 1, info.getLineSpacing() * paint.getTextSize() / 10, false);
            canvas.translate(0, (height - layout.getHeight()) / 2f);
            layout.draw(canvas);
        } else {
            // Curved text runs on an arc of curve degrees, as long as the text: bowed up for a
            // positive curve, down for a negative one.
            String line = text.replace('\n', ' ');
            float sweep = info.getCurve(), length = paint.measureText(line);
            float radius = (float) (length / Math.toRadians(Math.abs(sweep)));
            float centerY = height / 2f + (sweep > 0 ? radius : -radius);
            Path arc = new Path();
            arc.addArc(new RectF(width / 2f - radius, centerY - radius, width / 2f + radius, centerY + radius),
                    sweep > 0 ? 270 - sweep / 2 : 90 - sweep / 2, sweep);
            canvas.drawTextOnPath(line, arc, 0, paint.getTextSize() / 3, paint);
        }
        canvas.restore();
    }
}
