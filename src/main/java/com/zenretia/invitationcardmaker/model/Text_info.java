/*
 * Carries a text layer's content and styling between Android components as a Parcelable. Field
 * initialisers give new instances an opaque text and background, no background drawable, centred
 * alignment and a zero curve; the no-argument constructor keeps them. The Parcel constructor reads
 * every field in the same order writeToParcel writes them, so a new field must be added to both at
 * the same place. The setters store values as given, with no range checks.
 */
package com.zenretia.invitationcardmaker.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text of a template, also the text info a TextSticker keeps in step with the text panels.
 * Colours are ARGB ints; text_alpha and bg_alpha run from 0 to 255; bg_color 0 means none and
 * bg_drawable "0" means none, else it names a drawable. pos_x, pos_y (top left), width and height
 * are fractions of the card's width and height; rotation is in degrees. alignment: 1 left,
 * 2 center, 3 right; bold, italic, underline and strike are 0 or 1; curve runs from -360 to 360.
 */
public class Text_info implements Parcelable {
    private String text;
    private String font_name;
    private int text_color;
    /**
     * Starts at 255, fully opaque, so new text is visible before an alpha is set.
     */
    private int text_alpha = 255;
    private int shadow_color;
    private int shadow_size;
    /**
     * The string "0", not null, is the no-drawable value, so new instances start with no drawable.
     */
    private String bg_drawable = "0";
    private int bg_color;
    private int bg_alpha = 255;
    private float pos_x;
    private float pos_y;
    private float width;
    private float height;
    private float rotation;
    /**
     * 2 is centred, the default for new text.
     */
    private int alignment = 2;
    private int bold;
    private int italic;
    private int underline;
    private int strike;
    /**
     * Boxed, so it can hold null, unlike the other floats; it starts at 0, no curve.
     */
    private Float curve = 0f;
    private float letter_spacing;
    private float line_spacing;

    /**
     * Keeps every field initialiser above, so the defaults hold for texts built in code.
     */
    public Text_info() {
    }

    /**
     * Reads the same 22 fields writeToParcel writes, in the same order; a mismatch shifts every
     * later value into the wrong field.
     */
    protected Text_info(Parcel in) {
        text = in.readString();
        font_name = in.readString();
        text_color = in.readInt();
        text_alpha = in.readInt();
        shadow_color = in.readInt();
        shadow_size = in.readInt();
        bg_drawable = in.readString();
        bg_color = in.readInt();
        bg_alpha = in.readInt();
        pos_x = in.readFloat();
        pos_y = in.readFloat();
        width = in.readFloat();
        height = in.readFloat();
        rotation = in.readFloat();
        alignment = in.readInt();
        bold = in.readInt();
        italic = in.readInt();
        underline = in.readInt();
        strike = in.readInt();
        // readValue reads the type tag written by writeValue and returns a Float or null, so a
        // null curve survives the round trip.
        curve = (Float) in.readValue(Float.class.getClassLoader());
        letter_spacing = in.readFloat();
        line_spacing = in.readFloat();
    }

    public static final Creator<Text_info> CREATOR = new Creator<Text_info>() {
        @Override
        public Text_info createFromParcel(Parcel in) {
            return new Text_info(in);
        }

        @Override
        public Text_info[] newArray(int size) {
            return new Text_info[size];
        }
    };

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFontName() {
        return font_name;
    }

    public void setFontName(String fontName) {
        this.font_name = fontName;
    }

    public int getTextColor() {
        return text_color;
    }

    public void setTextColor(int textColor) {
        this.text_color = textColor;
    }

    public int getTextAlpha() {
        return text_alpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.text_alpha = textAlpha;
    }

    public int getShadowColor() {
        return shadow_color;
    }

    public void setShadowColor(int shadowColor) {
        this.shadow_color = shadowColor;
    }

    public int getShadowSize() {
        return shadow_size;
    }

    public void setShadowSize(int shadowSize) {
        this.shadow_size = shadowSize;
    }

    public String getBgDrawable() {
        return bg_drawable;
    }

    public int getBgColor() {
        return bg_color;
    }

    public int getBgAlpha() {
        return bg_alpha;
    }

    public float getPosX() {
        return pos_x;
    }

    public float getPosY() {
        return pos_y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getRotation() {
        return rotation;
    }

    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public int getBold() {
        return bold;
    }

    public void setBold(int bold) {
        this.bold = bold;
    }

    public int getItalic() {
        return italic;
    }

    public void setItalic(int italic) {
        this.italic = italic;
    }

    public int getUnderline() {
        return underline;
    }

    public void setUnderline(int underline) {
        this.underline = underline;
    }

    public int getStrike() {
        return strike;
    }

    public void setStrike(int strike) {
        this.strike = strike;
    }

    public Float getCurve() {
        return curve;
    }

    /**
     * Accepts null, which the parcel code carries as is.
     */
    public void setCurve(Float curve) {
        this.curve = curve;
    }

    public float getLetterSpacing() {
        return letter_spacing;
    }

    public void setLetterSpacing(float letterSpacing) {
        this.letter_spacing = letterSpacing;
    }

    public float getLineSpacing() {
        return line_spacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.line_spacing = lineSpacing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(font_name);
        dest.writeInt(text_color);
        dest.writeInt(text_alpha);
        dest.writeInt(shadow_color);
        dest.writeInt(shadow_size);
        dest.writeString(bg_drawable);
        dest.writeInt(bg_color);
        dest.writeInt(bg_alpha);
        dest.writeFloat(pos_x);
        dest.writeFloat(pos_y);
        dest.writeFloat(width);
        dest.writeFloat(height);
        dest.writeFloat(rotation);
        dest.writeInt(alignment);
        dest.writeInt(bold);
        dest.writeInt(italic);
        dest.writeInt(underline);
        dest.writeInt(strike);
        // writeValue is used because curve is a boxed Float that may be null; writeFloat would
        // fail on null when unboxing.
        dest.writeValue(curve);
        dest.writeFloat(letter_spacing);
        dest.writeFloat(line_spacing);
    }
}
