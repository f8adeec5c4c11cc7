// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks for runtime permissions through a
// headless fragment added to the given fragment and emits whether all of them were granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

/**
 * Checks the grant state as soon as request is called rather than on subscription, as the library
 * does, so a result subscribed to later can be stale.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissions";

    private final Fragment fragment;

    public RxPermissions(Fragment fragment) {
        this.fragment = fragment;
    }

    // Call on the main thread. Emits true at once when all are granted, else the user's answer.
    public Observable<Boolean> request(final String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        PermissionsFragment asker = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (asker == null) {
            asker = new PermissionsFragment();
            manager.beginTransaction().add(asker, TAG).commitNow();
        }
        return asker.ask(permissions);
    }

    public static class PermissionsFragment extends Fragment {

        /**
         * One subject serves every request, so each waiting subscriber takes the next answer
         * whatever it asked for, while the library keeps a subject per permission.
         */
        private final PublishSubject<Boolean> answers = PublishSubject.create();

        Observable<Boolean> ask(final String[] permissions) {
            return answers.take(1).doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(Disposable disposable) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            requestPermissions(permissions, 42);
                        }
                    });
                }
            });
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            answers.onNext(granted);
        }
    }
}
