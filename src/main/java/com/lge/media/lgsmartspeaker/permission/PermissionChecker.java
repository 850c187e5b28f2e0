/*
 * Static helpers that report whether storage or location permission is currently granted. Each
 * check uses the application context from MediaApplication.getInstance(), so it works without an
 * activity. The location check picks fine or coarse location by OS version.
 */
package com.lge.media.lgsmartspeaker.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.lge.media.lgsmartspeaker.MediaApplication;

/**
 * Checks the app's runtime permissions.
 */
public class PermissionChecker {
    /**
     * PermissionFragment clears this flag whenever a permission result arrives.
     */
    public static boolean permissionRequestPending = false;
    public static boolean permissionPromptShown = false;

    public static boolean hasStoragePermission() {
        // The literal string is the same permission name as
        // Manifest.permission.READ_EXTERNAL_STORAGE.
        return ContextCompat.checkSelfPermission(MediaApplication.getInstance(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCoarseLocationPermission() {
        return ContextCompat.checkSelfPermission(MediaApplication.getInstance(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFineLocationPermission() {
        return ContextCompat.checkSelfPermission(MediaApplication.getInstance(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Android 10 and later need fine location; older versions need coarse location.
     */
    public static boolean hasLocationPermission() {
        // This uses the same version split as PermissionFragment.next, so the permission checked
        // here is the one that was requested.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? hasFineLocationPermission() :
                hasCoarseLocationPermission();
    }
}
