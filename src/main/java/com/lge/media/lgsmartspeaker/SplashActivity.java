/*
 * Shows a splash screen, then opens MainActivity after 1.5 seconds if Google Play services is
 * available. Otherwise it shows a dialog whose OK button or cancellation ends the activity. The
 * timer subscription is the one piece of shared state. Back, leaving through onUserLeaveHint and
 * onDestroy all unsubscribe it, so MainActivity is not started after the splash has gone.
 */
package com.lge.media.lgsmartspeaker;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = "SplashActivity";
    private rx.Subscription timerSubscription;

    /**
     * Any dialog button just ends the splash.
     */
    private void onDialogButtonClick(DialogInterface dialog, int which) {
        unsubscribeAndFinish();
    }

    private void onDelayFinished(Long tick) {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Tolerates a null subscription, as on the Play services failure path, where no timer is
     * started.
     */
    private void unsubscribeAndFinish() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        finish();
    }

    public boolean isPlayServicesAvailable() {
        // Any result other than SUCCESS, such as a missing or outdated install, counts as
        // unavailable.
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handled on key up and consumed, so Back cancels the pending timer and closes without the
        // default Back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            unsubscribeAndFinish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        SharedPreferences prefs = getSharedPreferences("shared_prefs", MODE_PRIVATE);
        if (prefs != null) {
            // The flag is set back to true on every launch.
            prefs.edit().putBoolean("display_terminate_dialog", true).apply();
        }
        if (isPlayServicesAvailable()) {
            getWindow().setFormat(PixelFormat.UNKNOWN);
            // observeOn makes onDelayFinished run on the main thread; timer errors are only
            // printed.
            timerSubscription = Observable.timer(1500L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(tick -> onDelayFinished(tick), Throwable::printStackTrace);
        } else {
            MusicflowAlertDialog alertDialog = new MusicflowAlertDialog(this);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok), (dialog, which) -> onDialogButtonClick(dialog, which));
            alertDialog.setMessage(getString(R.string.not_support_google_play_service));
            alertDialog.setCancelable(true);
            alertDialog.setOnCancelListener(dialog -> unsubscribeAndFinish());
            alertDialog.show();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        unsubscribeAndFinish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops the timer from opening MainActivity after this activity is
        // destroyed.
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
    }
}
