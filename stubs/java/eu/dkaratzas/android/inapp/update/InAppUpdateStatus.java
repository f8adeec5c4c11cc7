// Stand-in for android-inapp-update's InAppUpdateStatus: nothing is ever downloaded.
package eu.dkaratzas.android.inapp.update;

public class InAppUpdateStatus {

    public boolean isDownloaded() {
        return false;
    }
}
