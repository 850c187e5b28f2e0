/*
 * Base screen for the Bluetooth setup steps that reacts when the Bluetooth adapter turns off. Each
 * instance registers a broadcast receiver on its activity in onCreate and removes it in onDestroy.
 * What the receiver does depends on both the hosting activity and the concrete fragment subclass.
 * createConnectionCallbacks lets subclasses show a dialog asking the user to select a speaker,
 * always on the main thread.
 */
package com.lge.media.lgsmartspeaker.setup.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.lge.media.lgsmartspeaker.MusicflowAlertDialog;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.setup.WifiConnectFragment;
import com.lge.media.lgsmartspeaker.setup.ble.found.ConnectActivity;
import com.lge.media.lgsmartspeaker.setup.ble.guide.BluetoothConnectionGuideActivity;
import com.lge.media.lgsmartspeaker.setup.ble.prepare.PrepareFragment;
import com.lge.media.lgsmartspeaker.setup.ble.search.SpeakerSearchFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class BleBaseFragment extends WifiConnectFragment {
    /**
     * Acts only on adapter state-change broadcasts that report the off state; the state extra
     * defaults to -1, so a broadcast without it is ignored.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 10 is the adapter's "off" state
            if (action != null && "android.bluetooth.adapter.action.STATE_CHANGED".equals(action) && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 10) {
                FragmentActivity currentActivity = BleBaseFragment.this.getActivity();
                if (currentActivity != null) {
                    // Inside ConnectActivity the whole activity finishes with RESULT_OK (-1),
                    // handing the result back to whoever started it.
                    if (currentActivity instanceof ConnectActivity) {
                        currentActivity.setResult(-1);
                        currentActivity.finish();
                    } else if (currentActivity instanceof BleSetupActivity) {
                        FragmentManager fm = currentActivity.getSupportFragmentManager();
                        if (fm != null) {
                            // The search step is popped off the back stack. isAdded skips a
                            // fragment that is already detached, and the try catches the exception
                            // popBackStack throws once the activity's state has been saved.
                            if (BleBaseFragment.this instanceof SpeakerSearchFragment) {
                                if (fm.getBackStackEntryCount() > 0 && BleBaseFragment.this.isAdded()) {
                                    try {
                                        fm.popBackStack();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if ((BleBaseFragment.this instanceof PrepareFragment) && fm.getBackStackEntryCount() == 1) {
                                currentActivity.startActivityForResult(new Intent(currentActivity, BluetoothConnectionGuideActivity.class), 7);
                            }
                        }
                    }
                }
            }
        }
    };

    private static void onDialogOk(DialogInterface dialog, int which) {
    }

    /**
     * Ignores the emitted value. The OK button's handler does nothing beyond the dialog's own
     * dismissal, and the dialog can also be cancelled with back.
     */
    private void onRetry(Integer retry) {
        MusicflowAlertDialog dialog = new MusicflowAlertDialog(getActivity());
        dialog.setButton(-1, getString(android.R.string.ok), (okDialog, which) -> onDialogOk(okDialog, which));
        dialog.setMessage(getString(R.string.ble_setup_select_speaker));
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Registered on the activity context, so it stays active until onDestroy even while
            // the view is gone; if the activity is null here, nothing is registered.
            getActivity().registerReceiver(this.bluetoothStateReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver was never registered, for example when
        // getActivity() was null in onCreate, so the error is caught and logged instead of
        // breaking destruction.
        try {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(this.bluetoothStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    protected void createConnectionCallbacks() {
        // Emits a single value and delivers it on the main thread, where the dialog has to be
        // created and shown.
        Observable.just(Integer.valueOf(1)).observeOn(AndroidSchedulers.mainThread()).subscribe(retry -> onRetry(retry), Throwable::printStackTrace);
    }
}
