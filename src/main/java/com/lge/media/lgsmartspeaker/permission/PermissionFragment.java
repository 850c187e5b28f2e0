/*
 * Setup screen that shows an animated illustration and two buttons: skip and request location
 * permission. PermissionFragment_ViewBinding wires the buttons to skip and next and fills
 * locationAnimation. onCreateView then takes the animation from that image, and onResume and
 * onPause start and stop it. next asks for fine or coarse location by OS version. A grant finishes
 * the activity with RESULT_OK. A denial with no rationale shows PermissionDialogFragment. Skip and
 * the back key both store skip_setup_wizard and finish with RESULT_CANCELED.
 */
package com.lge.media.lgsmartspeaker.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;

/**
 * Setup screen that asks for the location permission.
 */
public class PermissionFragment extends MediaFragment {
    /**
     * PermissionActivity uses this tag when adding the fragment.
     */
    public static final String TAG = "PermissionFragment";
    /**
     * Filled by PermissionFragment_ViewBinding during ButterKnife.bind.
     */
    ImageView locationAnimation;
    private AnimationDrawable animation;

    public PermissionFragment() {
    }

    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    /**
     * Only the back key is handled; returning false for other keys lets them pass through.
     */
    private boolean handleBackKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Back behaves exactly like skip: it records the skip and ends the activity as cancelled.
        preferences.edit().putBoolean("skip_setup_wizard", true).apply();
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
        return true;
    }

    /**
     * The request codes 2 and 3 are the only ones onRequestPermissionsResult acts on.
     */
    void next() {
        // Android 10 and later need fine location (request code 3), older versions coarse location (request code 2).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            requestAppPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 3, true);
        } else {
            requestAppPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 2, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);
        ButterKnife.bind(this, view);
        ((TextView) view.findViewById(android.R.id.title)).setText(R.string.location_permission_title);
        ((Button) view.findViewById(android.R.id.button1)).setText(R.string.skip);
        ((Button) view.findViewById(android.R.id.button2)).setText(R.string.location_permission_setting);
        // Runs after bind, because locationAnimation is null before it. The image's background
        // must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) locationAnimation.getBackground();
        // The root view needs focus in order to receive key events, including back, through the
        // listener set next.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(this::handleBackKey);
        return view;
    }

    @Override
    public void onDestroyView() {
        AnimationDrawable animationDrawable = animation;
        if (animationDrawable != null) {
            // Resets the animation to its first frame before the reference is dropped.
            animationDrawable.selectDrawable(0);
            animation = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        AnimationDrawable animationDrawable = animation;
        // Stops the frames while the screen is not visible; onResume restarts them.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animation.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared for every result, including request codes this fragment does not handle.
        PermissionChecker.permissionRequestPending = false;
        if (requestCode == 2 || requestCode == 3) {
            // An empty grantResults array means the request was interrupted, so it counts as not
            // granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                // shouldShowRequestPermissionRationale needs a permission name, so an empty array
                // skips the dialog.
                if (permissions.length > 0) {
                    boolean shouldShowPermissionRationale =
                            ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]);
                    // After a denial, a false value means the system will not prompt again. The
                    // only remaining route is the settings dialog. When it is true, nothing
                    // happens and the user stays on this screen.
                    if (!shouldShowPermissionRationale) {
                        PermissionDialogFragment.newInstance()
                                .show(getActivity().getSupportFragmentManager(), "permission_enable_dialog");
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnimationDrawable animationDrawable = animation;
        // The isRunning check avoids restarting an animation that is already playing. A null value
        // means the view has been destroyed.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animation.start();
        }
    }

    /**
     * Stores the skip in preferences and tells the caller with RESULT_CANCELED.
     */
    void skip() {
        preferences.edit().putBoolean("skip_setup_wizard", true).apply();
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }
}
