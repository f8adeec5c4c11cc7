/*
 * Shared equals and hashCode for ImageSize values, based only on width and height.
 */
package com.zenretia.invitationcardmaker.activity.homeactivity;

class ImageSizes {
    static  int hashCode (ImageSize imageSize) {
        // Example: width 100 and height 50 give 31*100+50 = 3150.
        return 31 * imageSize.getWidth() + imageSize.getHeight();
    }
    /**
     * Accepts any ImageSize implementation whose dimensions match, not only the same class.
     */
    static  boolean equals (ImageSize imageSize, Object obj) {
        if (imageSize == obj) {
            return true;
        }
        if (obj != null) {
            if (obj instanceof ImageSize) {
                ImageSize ims = (ImageSize) obj;
                if (imageSize.getWidth() != ims.getWidth()) {
                    return false;
                }
                if (imageSize.getHeight() != ims.getHeight()) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
