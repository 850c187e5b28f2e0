/*
 * Collects the phone's current Wi-Fi details and gates further work on location permission and
 * settings. refreshWifiInfo copies the connected SSID with quotes stripped, the network id and the
 * BSSID into static fields shared by every instance. findSecurityForSsid matches that SSID against
 * scan results to choose WEP, PSK or Open. dismissCoachMarkIfShown shows a dialog when AppUtils
 * reports the network flag; otherwise it checks location permission and calls onPermissionGranted
 * once the permission is held. An optional Google API client, built with a location-settings
 * request, connects on start, disconnects on stop and backs the location-settings check.
 */
package com.lge.media.lgsmartspeaker.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.permission.PermissionActivity;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.setup.dialog.SmartWifiOffDialog;
import com.lge.media.lgsmartspeaker.setup.dialog.WifiPasswordDialog;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class WifiConnectFragment extends MediaFragment {

    /**
     * These are static, so values set through one instance are seen by every other.
     * findSecurityForSsid and showPasswordDialog both clear password.
     */
    protected static String ssid, password, security, bssid;
    protected static int networkId;
    protected boolean connecting = false;

    protected GoogleApiClient googleApiClient;
    protected LocationSettingsRequest locationSettingsRequest;

    private WifiPasswordDialog passwordDialog = null;

    private static void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Checks PSK before WEP by scanning the array backwards. So "[WPA2-PSK-CCMP][ESS]" gives
     * "PSK", "[WEP][ESS]" gives "WEP", and a string with neither, such as "[ESS]", gives "Open".
     */
    protected static String getSecurityType(ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        String[] types = {"WEP", "PSK"};
        for (int i = types.length-1; i >= 0; i--) {
            if (capabilities.contains(types[i])) {
                return types[i];
            }
        }
        return "Open";
    }

    /**
     * Only the resolution-required code is handled, and other codes are ignored.
     * startResolutionForResult is given the activity, so the 999 result returns to the activity
     * rather than to this fragment.
     */
    private void onLocationSettingsResult(LocationSettingsResult result) {
        final Status status = result.getStatus();
        switch (status.getStatusCode()) {
            case 6: // resolution required
                try {
                    status.startResolutionForResult(getActivity(), 999);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    // Called once location permission is granted; subclasses override.
    protected void onPermissionGranted() {
    }

    /**
     * Runs after result 201 from the Wi-Fi-off dialog, posted to the main thread.
     */
    private void onRetry(Integer ignore) {
        checkLocationPermission();
    }


    private GoogleApiClient.ConnectionCallbacks createConnectionCallbacks() {
        return new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
            }

            @Override
            public void onConnectionSuspended(int i) {
            }
        };
    }

    private GoogleApiClient.OnConnectionFailedListener createConnectionFailedListener() {
        return WifiConnectFragment::onConnectionFailed;
    }

    /**
     * Refreshes the static Wi-Fi fields first; the first scan result whose SSID equals the
     * connected one then decides the type. Open networks clear password. It returns null and
     * clears password when there is no connection, no WifiManager or no match.
     */
    protected String findSecurityForSsid() {
        if (refreshWifiInfo()) {
            WifiManager wifiMgr = (WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiMgr != null) {
                List<ScanResult> results = wifiMgr.getScanResults();
                if (!results.isEmpty()) {
                    for (ScanResult result : results) {
                        if (result.SSID.equals(WifiConnectFragment.ssid)) {
                            String security = getSecurityType(result);
                            if (security.equals("Open")) {
                                WifiConnectFragment.password = null;
                            }
                            return security;
                        }
                    }
                }
            }
        }
        WifiConnectFragment.password = null;
        return null;
    }

    /**
     * Does nothing unless attached and both arguments are non-null. The stored password is cleared
     * before the dialog opens, and the dialog targets this fragment with request code 543.
     */
    protected void showPasswordDialog(String ssid, String security, boolean reuseNetworkId) {
        if (getActivity() != null && ssid != null && security != null) {
            WifiConnectFragment.password = null;
            passwordDialog = WifiPasswordDialog.newInstance(ssid, security, reuseNetworkId);
            passwordDialog.setTargetFragment(this, 543);
            passwordDialog.show(getActivity().getSupportFragmentManager(), WifiPasswordDialog.TAG);
        }
    }

    /**
     * Returns the connected SSID without updating the static fields. If it contains a double quote
     * anywhere, the first and last characters are dropped, so "\"Home\"" becomes "Home". It
     * returns null without connection info.
     */
    public String disableCoachMark() {
        WifiManager wifiMgr = (WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                if (wifiInfo.getSSID().indexOf('"') > -1) {
                    return wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
                }
                return wifiInfo.getSSID();
            }
        }
        return null;
    }

    /**
     * Gives the Wi-Fi-off dialog priority; the permission check runs only when no dialog was
     * shown.
     */
    public void dismissCoachMarkIfShown() {
        if (!showCoachMarkIfEnabled()) {
            checkLocationPermission();
        }
    }

    /**
     * Returns true only when the dialog is shown. Request code 102 routes its result to
     * onActivityResult here.
     */
    protected boolean showCoachMarkIfEnabled() {
        if (getActivity() != null) {
            if (AppUtils.hasNetworkFlagEnabled()) {
                SmartWifiOffDialog dlg = SmartWifiOffDialog.newInstance();
                dlg.setTargetFragment(this, 102);
                dlg.show(getActivity().getSupportFragmentManager(), "smart_wifi_turn_off_dialog");
                return true;
            }
        }
        return false;
    }

    /**
     * Request code 1 matches the branch in onActivityResult that calls onPermissionGranted on
     * RESULT_OK.
     */
    protected void checkLocationPermission() {
        if (PermissionChecker.hasLocationPermission()) {
            onPermissionGranted();
        } else {
            Intent intent = new Intent(getActivity(), PermissionActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Returns false, leaving the static fields untouched, when there is no WifiManager or SSID.
     * Security and password are not changed here.
     */
    public boolean refreshWifiInfo() {
        WifiManager wifiMgr = (WifiManager) MediaApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                WifiConnectFragment.ssid = (wifiInfo.getSSID().indexOf('"') > -1)
                        ? wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length()-1)
                        : wifiInfo.getSSID();
                WifiConnectFragment.networkId = wifiInfo.getNetworkId();
                WifiConnectFragment.bssid = wifiInfo.getBSSID();
                return true;
            }
        }
        return false;
    }

    /**
     * Builds only once; later calls keep the existing client and request. It does not connect, so
     * a client built after onStart stays disconnected until the next onStart. Both intervals are
     * 1000 ms.
     */
    protected void buildLocationClient() {
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(MediaApplication.getInstance())
                    .addConnectionCallbacks(createConnectionCallbacks())
                    .addOnConnectionFailedListener(createConnectionFailedListener())
                    .addApi(LocationServices.API)
                    .build();

            LocationRequest mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000L);
            mLocationRequest.setFastestInterval(1000L);
            mLocationRequest.setPriority(100);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            locationSettingsRequest = builder.build();
        }
    }

    /**
     * Request 1 is the permission screen; request 102 carries the Wi-Fi-off dialog's answer, 200
     * or 201. Every code still goes to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                onPermissionGranted();
            }
        } else if (requestCode == 102) {
            switch (resultCode) {
                case 200: // open Wi-Fi settings
                    // A specific settings package, when enabled, replaces the system Wi-Fi
                    // settings screen.
                    if (AppUtils.isPackageEnabled("com.lguplus.ho_client_impl")) {
                        Intent actionIntent = new Intent();
                        actionIntent.setClassName("com.lguplus.ho_client_impl", "com.lguplus.ho_client_impl.SettingsActivity");
                        startActivity(actionIntent);
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                    break;
                case 201: // retry the permission check
                    // Posting to the main thread makes the permission check run after this
                    // callback returns.
                    Observable.just(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onRetry, Throwable::printStackTrace);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Drops the client reference; onStop has already disconnected it.
     */
    @Override
    public void onDestroy() {
        if (googleApiClient != null) {
            googleApiClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (googleApiClient != null && !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Does nothing until buildLocationClient has run; the result arrives in
     * onLocationSettingsResult.
     */
    protected void requestLocationSettings() {
        if (googleApiClient != null && locationSettingsRequest != null) {
            LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest).setResultCallback(this::onLocationSettingsResult);
        }
    }


}
