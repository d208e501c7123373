// Stand-in for RxPermissions 0.10 (RxJava 2) (the library is not served here).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

/** Asks the system, through a headless fragment, for the permissions not yet granted. */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final PermissionsFragment fragment;

    public RxPermissions(FragmentActivity activity) {
        fragment = attach(activity.getSupportFragmentManager());
    }

    public RxPermissions(Fragment fragment) {
        this.fragment = attach(fragment.getChildFragmentManager());
    }

    private static PermissionsFragment attach(FragmentManager fm) {
        PermissionsFragment f = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new PermissionsFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /** Emits once, on the main thread: true only when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String p : permissions) {
            granted &= ContextCompat.checkSelfPermission(fragment.requireContext(), p) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) return Observable.just(true);
        // The answer arrives later on the main thread; an AsyncSubject keeps it for a late subscriber.
        AsyncSubject<Boolean> result = AsyncSubject.create();
        fragment.ask(permissions, result);
        return result;
    }

    public static class PermissionsFragment extends Fragment {
        private final SparseArray<AsyncSubject<Boolean>> pending = new SparseArray<>();
        private int nextCode = 1;

        void ask(String[] permissions, AsyncSubject<Boolean> result) {
            int code = nextCode++ & 0xff;
            pending.put(code, result);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            AsyncSubject<Boolean> result = pending.get(requestCode);
            if (result == null) return;
            pending.remove(requestCode);
            // An interrupted request answers with no results: that is a denial.
            boolean granted = grantResults.length > 0;
            for (int g : grantResults) granted &= g == PackageManager.PERMISSION_GRANTED;
            result.onNext(granted);
            result.onComplete();
        }
    }
}
