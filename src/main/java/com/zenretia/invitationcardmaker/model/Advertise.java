package com.zenretia.invitationcardmaker.model;

import java.util.ArrayList;

/**
 * Ad settings from the ads URL (birthdayinvitationcardmaker.php). flag 1 selects AdMob, any other
 * value Facebook; is_quick 2 means no interstitial. The nested classes are the sticker and
 * background category lists of the admin panel.
 */
public class Advertise {
    private int flag;
    private int is_quick;
    private String admob_intertial;
    private String admob_native;
    private String facebook_banner;
    private String facebook_intertial;
    private String facebook_native;
    private String facebook_small;
    private String is_app_update;
    private String is_shut_down;
    private String new_app_link;
    private String notify_update;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getIs_quick() {
        return is_quick;
    }

    public String getAdmobIntertial() {
        return admob_intertial;
    }

    public String getAdmobNative() {
        return admob_native;
    }

    public String getFacebookIntertial() {
        return facebook_intertial;
    }

    public void setFacebookIntertial(String facebookIntertial) {
        this.facebook_intertial = facebookIntertial;
    }

    public String getFacebookNative() {
        return facebook_native;
    }

    public void setFacebookNative(String facebookNative) {
        this.facebook_native = facebookNative;
    }

    public void setFacebookBanner(String facebookBanner) {
        this.facebook_banner = facebookBanner;
    }

    public void setFacebookSmall(String facebookSmall) {
        this.facebook_small = facebookSmall;
    }

    public void setIsAppUpdate(String isAppUpdate) {
        this.is_app_update = isAppUpdate;
    }

    public void setIsShutDown(String isShutDown) {
        this.is_shut_down = isShutDown;
    }

    public void setNewAppLink(String newAppLink) {
        this.new_app_link = newAppLink;
    }

    public void setNotifyUpdate(String notifyUpdate) {
        this.notify_update = notifyUpdate;
    }

    /** One background category: its name and its images. */
    public static class Thumbnail {
        private String category_name;
        private ArrayList<CategoryList> category_list;

        public String getCategoryName() {
            return category_name;
        }

        public ArrayList<CategoryList> getCategoryList() {
            return category_list;
        }
    }

    /** One sticker category: its name (a "white" one holds white stickers) and its stickers. */
    public static class ThumbnailSticker {
        private String category_name;
        private ArrayList<StickerCategoryList> category_list;

        public String getCategoryName() {
            return category_name;
        }

        public ArrayList<StickerCategoryList> getCategoryList() {
            return category_list;
        }
    }

    /** Answer of GET Stiker; error "1" means the list is valid. */
    public static class Sticker {
        private String error;
        private ArrayList<ThumbnailSticker> thumbnail_bg;

        public String getError() {
            return error;
        }

        public ArrayList<ThumbnailSticker> getThumbnailBg() {
            return thumbnail_bg;
        }
    }
}
