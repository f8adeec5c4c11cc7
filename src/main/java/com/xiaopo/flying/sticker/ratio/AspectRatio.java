/*
 * Holds a width and height pair and builds its "w:h" text once at construction, so 16 and 9 give
 * "16:9".
 */
package com.xiaopo.flying.sticker.ratio;

import java.io.Serializable;

public class AspectRatio implements Serializable {
    private int width;
    private int height;
    private String ratioText;

    public AspectRatio(int w, int h) {
        width = w;
        height = h;
        ratioText = "" + width + ":" + height;
    }

    public String getRatioText() {
        return ratioText;
    }
}
