/*
 * Finds services of one mDNS type with JmDNS and reports ADDED and REMOVED changes to a Listener
 * on the Android main thread. start() sets running and creates the JmDNS instance on an io thread.
 * serviceAdded records a name. serviceResolved, for a recorded name, stores the event and feeds it
 * into the ExpiringMap, while serviceRemoved feeds a null, so a loss is reported only after the
 * timeout and is dropped if the service resolves again in that time. stop() clears all state and
 * closes JmDNS on an io thread.
 */
package com.lge.media.lgsmartspeaker.connection.wifi.discovery;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Objects;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MdnsDiscovery {
    private static final String TAG = "a";

    public enum ChangeType {
        ADDED,
        REMOVED
    };

    public interface Listener {

        void onServicesChanged(ChangeType changeType, String serviceName, ServiceEvent serviceInfo);
    }

    private final Listener listener;
    private final String serviceType;
    private JmDNS jmDns = null;
    /**
     * Guards the creation and closing of jmDns. startJmdns and stopJmdns both take it before this
     * object's own lock, so the two locks are always taken in one order.
     */
    private final Object jmdnsLock = new Object();
    /**
     * Latest event for each service name. A name must be added here by serviceAdded before
     * serviceResolved reports it, and it leaves only on a reported removal or on stop().
     */
    private final HashMap<String, ServiceEvent> services = new HashMap<>();
    /**
     * Hands each value it reports to updateService. It uses the constructor's timeoutMillis, so a
     * timeout of 0 reports losses at once.
     */
    private final ExpiringMap<String, Object> dispatcher;
    private boolean running = false;
    private ServiceListener jmdnsListener = new ServiceListener() {
        private void removeService(String name, Integer i) {
            dispatcher.put2(name, null);
        }

        @Override
        public void serviceAdded(ServiceEvent serviceEvent) {
            // When the developer flag in shared_prefs is on, the event is also written through
            // AppUtils.writeLog.
            SharedPreferences sharedPreferences = MediaApplication.getInstance().getSharedPreferences("shared_prefs",
                    Context.MODE_PRIVATE);
            if (sharedPreferences!=null) {
                if (sharedPreferences.getBoolean(".developer" + ".enabled", false))
                    AppUtils.writeLog("onServiceFound() serviceInfo = [" + serviceEvent.getInfo() + "]");
            }
            Log.d(TAG, "onServiceFound() serviceInfo = [" + serviceEvent.getInfo() + "]");

            synchronized (MdnsDiscovery.this) {
                if (running) {
                    String name = serviceEvent.getName();
                    Log.d(TAG, "name : " + name);

                    // The first event for a name is kept, and later adds for that name are ignored
                    // until it is removed.
                    if (!services.containsKey(name)) {
                        services.put(name, serviceEvent);
                    }
                }
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent serviceEvent) {
            SharedPreferences sharedPreferences = MediaApplication.getInstance().getSharedPreferences("shared_prefs",
                    Context.MODE_PRIVATE);
            if (sharedPreferences!=null) {
                if (sharedPreferences.getBoolean(".developer" + ".enabled", false))
                        AppUtils.writeLog("onServiceLost() serviceInfo = [" + serviceEvent.getInfo() + "]");
            }


            Log.d(TAG, "onServiceLost() serviceInfo = [" + serviceEvent.getInfo() + "]");

            synchronized (MdnsDiscovery.this) {
                if (running) {
                    String name = serviceEvent.getName();
                    Log.d(TAG, "name : " + name);
                    // The null put is made on the main thread, as are the resolved puts from
                    // putService, so both kinds of put reach the ExpiringMap on one thread.
                    Observable.just(1)
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(i -> removeService(name, i), Throwable::printStackTrace);
                }
            }
        }

        @Override
        public void serviceResolved(ServiceEvent event) {
            SharedPreferences sharedPreferences = MediaApplication.getInstance().getSharedPreferences("shared_prefs",
                    Context.MODE_PRIVATE);
            if (sharedPreferences!=null) {
                if (sharedPreferences.getBoolean(".developer" + ".enabled", false)) {
                    AppUtils.writeLog("serviceResolved() serviceInfo = [" + event.getInfo() + "]");
                }
            }
            Log.d(TAG, "serviceResolved() serviceInfo = [" + event.getInfo() + "]");

            synchronized (MdnsDiscovery.this) {
                if (running) {
                    String name = event.getName();
                    String subType = event.getInfo().getSubtype();
                    Log.d(TAG, "name : " + name);
                    Log.d(TAG, "subType : " + subType);

                    ServiceInfo serviceInfo = event.getInfo();
                    if (serviceInfo != null) {
                        String ipv4 = serviceInfo.getPropertyString("ipv4");
                        String ipv6 = serviceInfo.getPropertyString("ipv6");
                        if (ipv4 == null && ipv6 == null) {
                            // When the event has neither an ipv4 nor an ipv6 TXT property, it is
                            // dropped if its subtype contains _sub, or if it carries more than one
                            // IPv4 or more than one IPv6 address. An event that has either
                            // property always passes.
                            if (!(TextUtils.isEmpty(subType) || (!subType.contains("_sub"))) ||
                                    event.getInfo().getInet4Addresses().length > 1 || event.getInfo().getInet6Addresses().length > 1) {
                                return;
                            }
                        }
                    }

                    // A name not recorded by serviceAdded is not reported.
                    if (services.containsKey(name)) {
                        putService(name, event);
                    }

                }
            }
        }
    };

    public MdnsDiscovery(Context context, String serviceType, Listener listener,
                         int timeoutMillis) {
        Objects.requireNonNull(context, "context was null");
        Objects.requireNonNull(serviceType, "serviceType was null");
        Objects.requireNonNull(listener, "listener was null");
        this.serviceType = serviceType;
        this.listener = listener;
        dispatcher = new ExpiringMap<>(timeoutMillis, (name, service) -> updateService(name, service));
    }

    private void dispatchServicesChanged2(ChangeType changeType, String name, ServiceEvent service) {
        Log.d(TAG, "dispatchServicesChanged()");

        if (!running) {
            throw new IllegalStateException();
        } else {
            Observable.just(1)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(i -> notifyServicesChanged(changeType, name, service, i), Throwable::printStackTrace);
        }
    }

    private void notifyServicesChanged(ChangeType changeType, String name, ServiceEvent service, Integer i) {
        synchronized (this) {
            // running is checked again here because stop() may have run between the post and its
            // delivery; in that case the change is dropped.
            if (running) {
                listener.onServicesChanged(changeType, name, service);
            }
        }
    }

    private void stopJmdns(Integer i) {
        synchronized (jmdnsLock) {
            synchronized (this) {
                // A later start() keeps the current instance.
                if (running) {
                    return;
                }
            }
            try {
                if (jmDns != null) {
                    // An exception here is only logged. If it comes before jmDns is cleared, the
                    // old instance stays set and a later startJmdns returns without creating a new
                    // one.
                    jmDns.removeServiceListener(serviceType, jmdnsListener);
                    jmDns.unregisterAllServices();
                    jmDns.close();
                    jmDns = null;
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }

    private void updateService(String name, Object service) {
        synchronized (this) {
            if (running) {
                ChangeType changeType;
                // A non-null value is a resolved event and gives ADDED. Null means the removal
                // timeout has passed and gives REMOVED, and only then is the name dropped from
                // services.
                if (service != null) {
                    Log.d(TAG, "add: " + name);
                    changeType = ChangeType.ADDED;
                } else {
                    Log.d(TAG, "remove: " + name);
                    if (name != null) {
                        services.remove(name);
                    }
                    changeType = ChangeType.REMOVED;
                }
                dispatchServicesChanged2(changeType, name, (ServiceEvent) service);
            }
        }
    }

    private void putService(String name, ServiceEvent event) {
        // Replaces any stored event with the resolved one, so listeners get the latest
        // ServiceInfo.
        services.put(name, event);

        Observable.just(1)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(i -> notifyService(name, event, i), Throwable::printStackTrace);
    }

    private void notifyService(String name, ServiceEvent event, Integer i) {
        dispatcher.put2(name, event);
    }

    private void startJmdns(Integer i) {
        synchronized (jmdnsLock) {
            synchronized (this) {
                // Nothing is created after stop(), or when an instance already exists.
                if (!running || jmDns != null) {
                    return;
                }
            }
            try {
                Log.e(TAG, "InetAddress.getLocalHost() :" + AppUtils.getLocalIpAddress());
                // JmDNS is bound to the address from AppUtils.getLocalIpAddress(), with that
                // address's string as its name. On failure running is reset, so a later start() is
                // allowed.
                InetAddress addr = InetAddress.getByName(AppUtils.getLocalIpAddress());
                jmDns = JmDNS.create(addr, addr.toString());
                jmDns.addServiceListener(serviceType, jmdnsListener);
            } catch (Exception e) {
                e.printStackTrace();
                running = false;
            }
        }

    }

    private static Observable<Integer> stopObservable() {
        return Observable.just(1);
    }

    private static Observable<Integer> startObservable() {
        return Observable.just(1);
    }

    /**
     * Throws if already running. running is set at once so that callbacks are accepted, while
     * JmDNS itself is created later on an io thread.
     */
    public synchronized void start() {
        if (running) {
            throw new IllegalStateException();
        } else {
            running = true;
            try {
                Observable.defer(MdnsDiscovery::startObservable)
                        .observeOn(Schedulers.io())
                        .subscribe(i -> startJmdns((Integer) i), Throwable::printStackTrace);
            } catch (Exception e) {
                e.printStackTrace();
                running = false;
            }
        }
    }

    public synchronized void stop() {
        if (!running) {
            throw new IllegalStateException();
        } else {
            // Closing is queued first, but running is cleared synchronously below, so the io task
            // sees false unless start() is called again in between.
            Observable.defer(MdnsDiscovery::stopObservable)
                    .observeOn(Schedulers.io())
                    .subscribe(i -> stopJmdns((Integer) i), Throwable::printStackTrace);
            // Clearing the dispatcher drops pending removals, so services lost before stop() get
            // no REMOVED report.
            dispatcher.clear();
            services.clear();
            running = false;
        }
    }
}
