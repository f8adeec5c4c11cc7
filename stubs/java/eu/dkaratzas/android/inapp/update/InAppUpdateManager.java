// Stand-in for android-inapp-update's InAppUpdateManager (eu.dkaratzas): there is no Play Store
// here, so every check reports a status with no update available.
package eu.dkaratzas.android.inapp.update;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Mode, resume flag and request code are ignored, and completeUpdate does nothing where the
 * library installs a downloaded flexible update.
 */
public class InAppUpdateManager {

    public interface InAppUpdateHandler {

        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }

    private InAppUpdateHandler handler;

    private InAppUpdateManager() {
    }

    public static InAppUpdateManager Builder(AppCompatActivity activity, int requestCode) {
        return new InAppUpdateManager();
    }

    public InAppUpdateManager mode(Constants.UpdateMode mode) {
        return this;
    }

    public InAppUpdateManager resumeUpdates(boolean resumeUpdates) {
        return this;
    }

    public InAppUpdateManager handler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    public void checkForAppUpdate() {
        if (handler != null) {
            handler.onInAppUpdateStatus(new InAppUpdateStatus());
        }
    }

    public void completeUpdate() {
    }
}
