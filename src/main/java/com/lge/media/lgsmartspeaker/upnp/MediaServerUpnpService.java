/*
 * Android service that runs a shared UPnP stack while the phone is on an ordinary Wi-Fi network,
 * and tracks the UPnP media servers it finds. onCreate binds SmartSpeakerUpnpService and registers
 * wifiReceiver. A Wi-Fi connect or the start action passes through onNetworkChanged and a 3-second
 * timer to bindSmartSpeaker; once connected, the service adds the registry listener, registers the
 * cast device and starts a search. Registry callbacks then add or remove entries in the static
 * mediaServers map and announce each change with a local broadcast.
 */
package com.lge.media.lgsmartspeaker.upnp;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.setup.wifi.prepare.ChangeApFragment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.model.meta.Device;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.types.UDAServiceId;
import org.jupnp.model.types.UDN;
import org.jupnp.registry.Registry;
import org.jupnp.registry.RegistryListener;

import rx.Observable;

/**
 * Service to receive UpnP events
 *
 */
public class MediaServerUpnpService extends Service implements RegistryListener {
    public static final String TAG = MediaServerUpnpService.class.getSimpleName();
    /**
     * Returned from onBind; it only carries a reference to this service.
     */
    private LocalBinder binder = new LocalBinder(this);

    /**
     * True while a bindService call has succeeded and not been undone; other classes read it
     * through isBound.
     */
    private static boolean bound;

    /**
     * Set when SmartSpeakerUpnpService connects and cleared on disconnect or registry shutdown, so
     * callers of getUpnpService must expect null.
     */
    protected static AndroidUpnpService upnpService;

    /**
     * Keyed by UDN so that repeated add or update events for one device keep a single entry. It is
     * a concurrent map because registry callbacks write it while other classes read it through
     * getMediaServers.
     */
    private static Map<UDN, MediaServerDevice> mediaServers = new ConcurrentHashMap<>();


    public static class LocalBinder extends Binder {
        private MediaServerUpnpService service;

        public LocalBinder(MediaServerUpnpService service) {
            this.service = service;
        }
    }

    /**
     * Handles Wi-Fi connectivity changes and the app's own start action, both of which lead to
     * onNetworkChanged. A Wi-Fi disconnect instead tears the UPnP service down.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String ssid = null;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                // Only Wi-Fi events matter; events for other network types are ignored.
                if (networkInfo == null || networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
                    return;

                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null)
                    return;

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // The SSID here still carries its surrounding quotes. A network whose name
                    // contains the setup prefix, or any event that arrives while the app is in the
                    // background, does not start UPnP.
                    if (wifiInfo.getSSID() != null &&
                            !wifiInfo.getSSID().contains(ChangeApFragment.SSID_PREFIX) &&
                            MediaApplication.isAppInForeground()) {
                        onNetworkChanged(wifiInfo.getSSID());
                    }

                } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    // Unbinding and clearing bound here stops onDestroy from unbinding the same
                    // connection again. Stopping the UPnP service then shuts its stack down in its
                    // onDestroy.
                    if (upnpService != null && bound) {
                        unbindService(serviceConnection);
                        bound = false;
                    }
                    stopService(new Intent(MediaServerUpnpService.this, SmartSpeakerUpnpService.class));
                }
            } else if ("com.lge.media.musicflow.start_upnp_service".equals(action)) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null)
                    return;
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && wifiInfo.getSSID() != null) {
                    // strip the surrounding quotes of the SSID
                    if (wifiInfo.getSSID().indexOf('"') > -1) {
                        // A quote anywhere in the SSID causes the first and last characters to be
                        // trimmed, so the quoted six-character "Home" becomes Home.
                        onNetworkChanged(wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1));
                    } else {
                        onNetworkChanged(wifiInfo.getSSID());
                    }
                }
            }
        }
    };

    /**
     * Connection to service
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The returned binder implements AndroidUpnpService and is kept statically for
            // getUpnpService.
            upnpService = (AndroidUpnpService) iBinder;
            GoogleCastService castService = PlaybackController.getInstance().getCastService();
            // Without a cast service, nothing is registered or searched, even though upnpService
            // is already set.
            if (castService == null)
                return;

            // onDelayedTask runs only when no playback manager exists yet, because the lines below
            // read the manager's device.
            if (castService.getPlaybackManager() == null)
                castService.onDelayedTask();

            // The listener is added before the phone's own server and the search so that it and the
            // devices that answer reach addMediaServer.
            upnpService.getRegistry().addListener(MediaServerUpnpService.this);
            upnpService.getRegistry().addDevice(castService.getPlaybackManager().getDevice());
            // Sends a network search; devices that answer arrive later through remoteDeviceAdded.
            upnpService.getControlPoint().search();

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // On an unexpected disconnect, the handle, the flag and the known servers are reset
            // together, and no broadcast is sent.
            upnpService = null;
            bound = false;

            mediaServers.clear();
        }
    };

    /**
     * The timer's tick value t1 is unused. On Android O and later the UPnP service is started with
     * startForegroundService, which its onStartCommand matches by calling startForeground.
     * Starting it as well as binding keeps it alive after an unbind.
     */
    private void bindSmartSpeaker(Long t1) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SmartSpeakerUpnpService.class));
        } else {
            startService(new Intent(this, SmartSpeakerUpnpService.class));
        }
        bound = bindService(new Intent(this, SmartSpeakerUpnpService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void onNetworkChanged(String ssid) {
        // A second check that skips setup networks by their literal name. Any other SSID calls
        // AppUtils.requestWifiNetwork and binds after 3 seconds on the main thread; timer errors
        // are only printed.
        if (ssid!=null && !ssid.contains("MusicFlow_Setup")) {
            AppUtils.requestWifiNetwork();

            // bind the UPnP service after a short delay
            Observable.timer(3000L, TimeUnit.MILLISECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(t1 -> bindSmartSpeaker(t1), t2 -> t2.printStackTrace());
        }
    }

    public static boolean isBound() {
        return bound;
    }

    public static AndroidUpnpService getUpnpService() {
        return upnpService;
    }

    private void addMediaServer(final Device<?, ?, ?> device) {
        // Keeps only devices of type schemas-upnp-org MediaServer that expose a ContentDirectory
        // service. The first sighting of a UDN is stored and announced with status 1; later
        // sightings change nothing.
        if (device.findService(new UDAServiceId("ContentDirectory")) != null &&
                ("schemas-upnp-org").equals(device.getType().getNamespace()) &&
                ("MediaServer").equals(device.getType().getType())) {
            if (!mediaServers.containsKey(device.getIdentity().getUdn())) {
                mediaServers.put(device.getIdentity().getUdn(), new MediaServerDevice(device));
                Intent intent = new Intent("com.lge.media.lgsmartspeaker.remote.media_server_changed");
                intent.putExtra("status", 1);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    public static Map<UDN, MediaServerDevice> getMediaServers() {
        return mediaServers;
    }

    private void updateMediaServer(Device<?, ?, ?> device) {
        // Updates go through the add path, so an update only has an effect for a UDN not yet
        // stored.
        addMediaServer(device);
    }

    public void removeMediaServer(final Device<?, ?, ?> device) {
        // Matches on the type name alone, not on namespace or ContentDirectory, and broadcasts
        // status 0 with the UDN string whether or not that UDN was stored.
        if (device.getType().getType().equals("MediaServer") && device.getIdentity().getUdn() != null) {
            mediaServers.remove(device.getIdentity().getUdn());
            Intent intent = new Intent("com.lge.media.lgsmartspeaker.remote.media_server_changed");
            intent.putExtra("status", 0);
            intent.putExtra("udn", device.getIdentity().getUdn().toString());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void remoteDeviceDiscoveryStarted(Registry registry, RemoteDevice remoteDevice) {}

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry,RemoteDevice remoteDevice, Exception e) {}

    @Override
    public void remoteDeviceAdded(Registry registry, RemoteDevice remoteDevice) {
        addMediaServer(remoteDevice);
    }

    @Override
    public void remoteDeviceUpdated(Registry registry, RemoteDevice remoteDevice) {
        updateMediaServer(remoteDevice);
    }

    @Override
    public void remoteDeviceRemoved(Registry registry, RemoteDevice remoteDevice) {
        removeMediaServer(remoteDevice);
    }

    @Override
    public void localDeviceAdded(Registry registry, LocalDevice localDevice) {
        // Local devices registered on this registry go through the same filter as remote ones.
        addMediaServer(localDevice);
    }

    @Override
    public void localDeviceRemoved(Registry registry, LocalDevice localDevice) {
        removeMediaServer(localDevice);
    }

    @Override
    public void beforeShutdown(Registry registry) {
        // Before the stack shuts down, all devices are dropped from the registry, and the handle
        // and server map are cleared, so getUpnpService returns null afterwards.
        registry.removeAllRemoteDevices();
        registry.removeAllLocalDevices();
        upnpService = null;
        mediaServers.clear();
    }

    @Override
    public void afterShutdown() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Binding with BIND_AUTO_CREATE starts the UPnP stack right away, without the Wi-Fi checks
        // the receiver applies.
        bound = bindService(new Intent(this, SmartSpeakerUpnpService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The custom action lets other parts of the app ask for UPnP on the current Wi-Fi network.
        intentFilter.addAction("com.lge.media.musicflow.start_upnp_service");

        registerReceiver(wifiReceiver, intentFilter);
        // permitAll lifts StrictMode limits for the thread running onCreate, which is the
        // service's main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onDestroy() {
        if (upnpService != null) {
            // The listener is removed before unbinding, while the handle can still reach the
            // registry.
            upnpService.getRegistry().removeListener(this);
        }
        if (bound){
            bound = false;
            unbindService(serviceConnection);
        }
        try {
            // Wrapped because unregisterReceiver throws when the receiver is not registered.
            unregisterReceiver(wifiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A service started with startForegroundService must call startForeground.
        // stopForeground(true) right after it removes the notification again, and the service
        // keeps running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(this, "smartspeaker_channel_id")
                    .setContentTitle(getString(R.string.zz_android_app_name))
                    .setAutoCancel(true)
                    .build();

            startForeground(444, notification);
            stopForeground(true);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
