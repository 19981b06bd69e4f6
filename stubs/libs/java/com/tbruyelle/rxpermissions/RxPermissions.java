package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Stand-in for the RxPermissions library (RxJava 1): asks for runtime permissions and emits one
 * Boolean, true only when every permission is granted. The answer comes at once from the
 * permissions held now; the ones missing are asked from Android (REQUEST_CODE) for later use,
 * so a first request that is not yet granted answers false.
 */
public class RxPermissions {

    /**
     * Code of the Android request for missing permissions; its result is not read here.
     */
    private static final int REQUEST_CODE = 100;

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
        return Observable.just(missing.isEmpty());
    }
}
