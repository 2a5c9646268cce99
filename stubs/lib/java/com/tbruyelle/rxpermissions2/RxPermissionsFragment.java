// Small replacement of RxPermissions (its request fragment), written for this app.
package com.tbruyelle.rxpermissions2;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import io.reactivex.ObservableEmitter;

import java.util.Map;

/**
 * Launches the system permission request and hands the result to the waiting emitter.
 */
public class RxPermissionsFragment extends Fragment {

    /**
     * Only one pending emitter is held, and a new request replaces it, unlike the library's
     * fragment, which keeps a separate subject for each permission.
     */
    private ObservableEmitter<Boolean> mEmitter;

    private final ActivityResultLauncher<String[]> mLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            new ActivityResultCallback<Map<String, Boolean>>() {
                @Override
                public void onActivityResult(Map<String, Boolean> result) {
                    boolean granted = !result.isEmpty();
                    for (Boolean value : result.values()) {
                        granted &= Boolean.TRUE.equals(value);
                    }
                    if (mEmitter != null) {
                        ObservableEmitter<Boolean> emitter = mEmitter;
                        mEmitter = null;
                        emitter.onNext(granted);
                        emitter.onComplete();
                    }
                }
            });

    void request(String[] permissions, ObservableEmitter<Boolean> emitter) {
        mEmitter = emitter;
        mLauncher.launch(permissions);
    }
}
