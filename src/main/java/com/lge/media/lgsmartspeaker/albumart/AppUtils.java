/*
 * Static helpers used across the app: they format durations and clock times, read system settings,
 * launch apps or offer to install them, show alert dialogs, keep a timestamped log file in
 * app-private storage, and query network state and the Wi-Fi address. There is no instance state,
 * and most methods get their Context from MediaApplication.getInstance(). writeLog, readLogFile
 * and deleteLogFile all resolve their file through getLogFile and the mutable logFileName.
 * requestWifiNetwork can bind the process to Wi-Fi, and getNetworkType then prefers that bound
 * network. getLocalIpAddress builds on getWifiAddress, and clearTextLineCache uses the reflected
 * field that the static initializer resolves once.
 */
package com.lge.media.lgsmartspeaker.albumart;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.MusicflowAlertDialog;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.playback.dialog.DialogFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

public class AppUtils {
    private static final String logTag = AppUtils.class.getSimpleName();
    /**
     * Stays null if the reflection lookup fails; clearTextLineCache checks for that and does
     * nothing.
     */
    private static final Field textLineCache;

    static {
        // Any failure, such as a missing class or field, is caught, so class loading never fails
        // and the field is left null.
        Field field = null;
        try {
            field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        textLineCache = field;
    }

    public AppUtils() {
    }

    /**
     * Returns the digits after the midpoint only when the decimal string has an even length above
     * 2. For example, 1234 gives "1234", then substring(2) is "34", so it returns 34. The values
     * 123 (odd length) and 12 (length 2) come back unchanged.
     */
    public static int parseSecondHalf(int index) {
        String targetString = Integer.toString(index);
        if (targetString != null) {
            int length = targetString.length();
            if (length > 2 && length % 2 == 0) {
                index = Integer.parseInt(targetString.substring(length / 2));
            }
        }
        return index;
    }

    /**
     * Resolves the attribute against the application theme declared for this package rather than
     * against any Activity theme. The default applies when the theme lacks the attribute, but a
     * NameNotFoundException yields 0.
     */
    public static int getThemeColor(int attrResId, int defaultValue) {
        int themeColor = 0;
        Context context = MediaApplication.getInstance();
        String packageName = context.getPackageName();
        try {
            Context targetContext = context.createPackageContext(packageName, 0);
            targetContext.setTheme(context.getPackageManager().getApplicationInfo(packageName, 0).theme);
            TypedArray typedArray = targetContext.getTheme().obtainStyledAttributes(new int[]{attrResId});
            themeColor = typedArray.getColor(0, defaultValue);
            typedArray.recycle();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return themeColor;
    }

    /**
     * Returns the default display height in pixels, or 0 when no WindowManager is available.
     */
    public static int getScreenHeight(Activity activity) {
        int screenHeight = 0;
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }

        return screenHeight;
    }

    /**
     * Adding 0.5 before truncation rounds positive results to the nearest pixel. For example, 10.3
     * dp at density 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.
     */
    public static int dpToPx(Resources res, float dp) {
        float density = res.getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }

    /**
     * Reads only the hour, minute and second fields. For example, "01:02:03" gives (3600 + 120 +
     * 3) * 1000 = 3,723,000 ms. A ParseException leaves all three at 0, so the result is 0.
     */
    public static long parseTimeToMillis(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        int hour = 0;
        int minute = 0;
        int second = 0;

        try {
            Date date = simpleDateFormat.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
            second = calendar.get(Calendar.SECOND);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Uses int arithmetic before it widens to long; for a 23:59:59 maximum the result is
        // 86,399,000, which fits.
        return (hour * 60 * 60 + minute * 60 + second) * 1000;
    }

    /**
     * Queries the settings provider for the row whose name column equals key, with key passed as a
     * selection argument. It returns the int in the "value" column of the first row and closes the
     * cursor on every path. A null cursor or an empty result falls through to defaultValue.
     */
    private static int getSettingInt(Uri uri, String key, int defaultValue) {
        Cursor cursor = MediaApplication.getInstance().getContentResolver()
                .query(uri, null, "name = " + "?", new String[] {key}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(cursor.getColumnIndex("value"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return defaultValue;
    }

    /**
     * True only when the stored value is exactly 1, so a stored 2 reads as false. The boolean
     * default is mapped to 1 or 0 before the lookup.
     */
    private static boolean getSettingInt(Uri uri, String key, boolean defaultValue) {
        int defInt = defaultValue ? 1 : 0;
        return getSettingInt(uri, key, defInt) == 1;
    }

    public static boolean hasNetworkFlagEnabled() {
        // The || chain short-circuits, so later settings are not queried once one reads true. The
        // first two come from the System table and the third from the Secure table.
        return getSettingInt(Settings.System.CONTENT_URI, "lgupho_enabled", false)
                || getSettingInt(Settings.System.CONTENT_URI, "wifi_internet_unavailable", false)
                || getSettingInt(Settings.Secure.CONTENT_URI, "wifi_watchdog_poor_network_test_enabled", false);
    }

    /**
     * The menu must contain the media_route_menu_item entry. The custom DialogFactory is installed
     * only when that item has a MediaRouteActionProvider.
     */
    public static MenuItem setUpCastMenuItem(Menu menu) {
        MenuItem item = CastButtonFactory.setUpMediaRouteButton(MediaApplication.getInstance(), menu, R.id.media_route_menu_item);
        MediaRouteActionProvider provider = (MediaRouteActionProvider)MenuItemCompat.getActionProvider(item);
        if (provider != null) {
            provider.setDialogFactory(new DialogFactory());
        }

        return item;
    }

    /**
     * Formats as m:ss, or as h:mm:ss when at least one hour is present; minutes are zero-padded
     * only in the hour form. For example, 3,725,000 ms gives sec 3725, hour 1, min 2 and sec 5, so
     * "1:02:05". 65,000 ms gives "1:05".
     */
    public static String formatDuration(long durationInMills) {
        int sec = (int)(durationInMills / 1000L);
        int hour = sec / 3600;
        int min = sec % 3600 / 60;
        sec %= 60;
        StringBuilder duration = new StringBuilder();
        if (hour > 0) {
            duration.append(hour);
            duration.append(":");
            if (min < 10) {
                duration.append("0");
            }
        }

        duration.append(min);
        duration.append(":");
        if (sec < 10) {
            duration.append("0");
        }

        duration.append(sec);
        return duration.toString();
    }

    public static String getSongCountText(Context context, int count) {
        // Only a count of exactly 1 uses the singular string; every other count, including 0, uses
        // the format that embeds the number.
        return count == 1 ? context.getString(R.string.number_of_song) : context.getString(R.string.more_than_one_song, count);
    }

    /**
     * Builds localized text from unit labels. Hours appear only when above 0 and minutes only when
     * above 0, but seconds are always appended. A singular label is chosen for values of 0 or 1
     * and a plural label above 1. A minute value of 1 to 9 after an hour gets a leading "0"; for
     * 3,725,000 ms the result is 1, hour label, "02", minute label, then 5 with the plural second
     * label.
     */
    public static String getDurationText(Context context, long durationInMills) {
        int sec = (int)(durationInMills / 1000L);
        int hour = sec / 3600;
        int min = sec % 3600 / 60;
        sec %= 60;
        StringBuilder duration = new StringBuilder();
        if (hour > 0) {
            duration.append(hour);
            duration.append(context.getString(hour > 1 ? R.string.label_more_than_one_hour : R.string.label_hour));
            if (min > 0 && min < 10) {
                duration.append("0");
            }
        }

        if (min > 0) {
            duration.append(min);
            duration.append(context.getString(min > 1 ? R.string.label_more_than_one_minute : R.string.label_minute));
        }

        duration.append(sec);
        duration.append(context.getString(sec > 1 ? R.string.label_more_than_one_second : R.string.label_second));
        return duration.toString();
    }

    /**
     * Shows a cancelable, informational dialog whose only button runs a no-op handler; a null
     * context shows nothing.
     */
    public static void showListLimitDialog(Context context) {
        if (context == null) {
            return;
        }
        MusicflowAlertDialog dialog = new MusicflowAlertDialog(context);
        dialog.setButton(-1, context.getString(17039370), (dialogInterface, i) ->
                doNothing(dialogInterface, i));
        dialog.setTitle(context.getString(R.string.list_limit_title));
        dialog.setMessage(context.getString(R.string.list_limit_body));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Same pattern as showListLimitDialog, but with the queue-limit title and body.
     */
    public static void showQueueLimitDialog(Context context) {
        if (context == null) {
            return;
        }
        MusicflowAlertDialog dialog = new MusicflowAlertDialog(context);
        dialog.setButton(-1, context.getString(17039370), (dialogInterface, i) -> doNothingQueue(dialogInterface, i));
        dialog.setTitle(context.getString(R.string.queue_list_limit_title));
        dialog.setMessage(context.getString(R.string.queue_list_limit_body));
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Launches the package only when isPackageEnabled reports it installed and enabled; otherwise
     * it offers the install dialog. A null context or package name does nothing.
     */
    public static void launchApp(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }

        PackageManager packageManager = context.getPackageManager();
        if (isPackageEnabled(packageName)) {
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
        } else {
            showInstallDialog(packageName, context);
        }
    }

    /**
     * Returns false when the package is not installed; otherwise it returns the enabled flag from
     * its ApplicationInfo, so an installed but disabled app also counts as false.
     */
    public static boolean isPackageEnabled(String packageName) {
        PackageManager packageManager = MediaApplication.getInstance().getPackageManager();

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean hasBluetoothLe() {
        PackageManager packageManager = MediaApplication.getInstance().getPackageManager();

        // Use this check to determine whether BLE is supported on the device.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    private static void doNothing(DialogInterface dialogInterface, int i) {
    }

    private static void doNothingQueue(DialogInterface dialogInterface, int i) {
    }

    /**
     * Passing false hides the view and all its descendants from accessibility services, while true
     * restores automatic handling.
     */
    public static void setAccessibilityImportance(View view, boolean show) {
        view.setImportantForAccessibility(show ? View.IMPORTANT_FOR_ACCESSIBILITY_AUTO : View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    }

    /**
     * Installs the listener only if the view has a background at call time, but reads the
     * background again on every touch. Returning false leaves the event to the view's normal touch
     * handling, so clicks still work while the ripple follows the finger.
     */
    public static void setTouchHotspot(View target) {
        if (target == null) {
            return;
        }

        if (target.getBackground() != null) {
            target.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    target.getBackground().setHotspot(event.getX(), event.getY());
                    return false;
                }
            });
        }
    }

    /**
     * The -1 button opens the store page for the package and the -2 button cancels the dialog. The
     * dialog is not marked cancelable here, unlike the limit dialogs.
     */
    public static void showInstallDialog(String packageName, Context context) {
        MusicflowAlertDialog dialog = new MusicflowAlertDialog(context);
        dialog.setButton(-1, context.getString(17039370), (dialogInterface, i) -> openMarketPage(packageName, context, dialogInterface, i));
        dialog.setButton(-2, context.getString(17039360), (dialogInterface, i) -> cancelDialog(dialogInterface, i));
        dialog.setMessage(context.getString(R.string.no_app_installed));
        dialog.show();
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    private static void openMarketPage(String packageName, Context context, DialogInterface dialogInterface, int i) {
        // Builds a market details URI from the package id; when no activity can handle it, the
        // exception is only printed and nothing is shown.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // log file
    public static String logFileName = "logfile.txt";

    /**
     * Appends one line per call in the form "**", a yyyy-MM-dd HH:mm:ss timestamp, a tab and then
     * the message. A failed createNewFile is only printed, and the FileWriter opened in append
     * mode then attempts its own creation.
     */
    public static void writeLog(String log) {
        File logFile = getLogFile();
        if (logFile == null) {
            return;
        }
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            BufferedWriter bufWriter = new BufferedWriter(new FileWriter(logFile, true));
            try {
                bufWriter.append("**" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())  + "\t" + log);
                bufWriter.newLine();
            } catch (Throwable t) {
                try {
                    bufWriter.close();
                } catch (Throwable tt) {
                    t.addSuppressed(tt);
                }
                throw t;
            }
            bufWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when the directory or file is unavailable. Every line read is
     * followed by "\n", so a non-empty result always ends with a newline. An IOException mid-read
     * returns what was read so far.
     */
    public static String readLogFile() {
        File logFile = getLogFile();
        if (logFile == null) {
            return "";
        }
        if (!logFile.exists()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new FileReader(logFile));
            String line;
            while ((line = bufReader.readLine()) != null) {
                result.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result.toString();
    }

    public static void deleteLogFile() {
        File logFile = getLogFile();
        if (logFile == null) {
            return;
        }
        // The boolean result is logged at error level but not returned, so callers cannot tell
        // whether the file existed.
        boolean result = logFile.delete();
        Log.e(logTag, "log file deleted : " + result);
    }

    /**
     * Uses the app-private "log" directory from getDir and returns null only when that directory
     * is missing and cannot be created. The returned File may not exist yet.
     */
    public static File getLogFile() {
        Context context = MediaApplication.getInstance();
        File logDir = context.getDir("log", Context.MODE_PRIVATE);
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                return null;
            }
        }
        return new File(logDir, logFileName);
    }

    /**
     * Prefers the network the process is bound to, as set by requestWifiNetwork, and falls back to
     * the system's active network. Returns the ConnectivityManager type constant when connected,
     * or -1 when there is no manager, no network or no connection.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager)MediaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            Network network = ConnectivityManager.getProcessDefaultNetwork();
            if (network != null) {
                activeNetwork = cm.getNetworkInfo(network);
            } else {
                activeNetwork = cm.getActiveNetworkInfo();
            }
        }
        boolean isConnected = (activeNetwork != null) && activeNetwork.isConnected();
        return isConnected ? activeNetwork.getType() : -1;
    }

    /**
     * Considers only non-loopback addresses on the interface named wlan0 whose text does not start
     * with "fe80". An IPv6 match is kept but can be replaced by a later address, while an IPv4
     * match ends the scan of that interface's addresses, so IPv4 is preferred. Returns null when
     * nothing matches or enumeration fails.
     */
    public static InetAddress getWifiAddress() {
        InetAddress inetAddress = null;

        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            if (nis == null) {
                return null;
            }
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();

                Enumeration<InetAddress> addresses = ni.getInetAddresses();

                if (addresses == null) {
                    continue;
                }
                while (addresses.hasMoreElements()) {
                    InetAddress addr = addresses.nextElement();
                    if (!addr.isLoopbackAddress() && "wlan0".equals(ni.getName()) && !addr.getHostAddress().startsWith("fe80")) {
                        inetAddress = addr;
                        if (addr instanceof Inet4Address) {
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return inetAddress;
    }

    /**
     * Returns the Wi-Fi address as text, with IPv6 trimmed and bracketed so it can be dropped into
     * a host:port or URL string.
     */
    public static String getLocalIpAddress() {
        InetAddress inetAddress = getWifiAddress();
        if (inetAddress == null) {
            // Returned whenever no wlan0 address is found; the "speaker.localAddress" setting
            // overrides the default.
            return System.getProperty("speaker.localAddress", "192.168.43.1");
        }

        boolean isInet6Address = (inetAddress instanceof Inet6Address);
        String ipAddress = inetAddress.getHostAddress();
        if (isInet6Address) {
            // Cuts the text from the first "%3" onward before bracketing; for example, an address
            // with no such marker like "fd00::1" just becomes "[fd00::1]".
            if (ipAddress.contains("%3")) {
                ipAddress = ipAddress.substring(0, ipAddress.indexOf("%3"));
            }
            ipAddress = "[" + ipAddress + "]";
        }
        return ipAddress;
    }

    /**
     * Does nothing when there is no active network or it is already Wi-Fi. Otherwise it asks for
     * an unrestricted Wi-Fi network, and when one becomes available it binds the whole process to
     * it, so later sockets and getNetworkType use Wi-Fi. Any exception from the request is printed
     * and swallowed.
     */
    public static void requestWifiNetwork() {
        // request wifi network
        final ConnectivityManager connectivityManager = (ConnectivityManager)MediaApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return;
            }
            connectivityManager.requestNetwork(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .build(),
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // bindProcessToNetwork exists only from API 23; older releases use the
                            // static setProcessDefaultNetwork for the same effect.
                            if (Build.VERSION.SDK_INT >= 23) {
                                connectivityManager.bindProcessToNetwork(network);
                            } else {
                                ConnectivityManager.setProcessDefaultNetwork(network);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the static cache of android.text.TextLine through reflection.
     */
    public static void clearTextLineCache() {
        // Sets every element of the static array to null rather than replacing the array, so the
        // field keeps its original length and type. Returns early when the field could not be
        // resolved or read.
        if (textLineCache == null) {
            return;
        }

        Object textLines = null;
        try {
            textLines = textLineCache.get(null);
        } catch (Exception ignore) {
        }

        if (textLines != null) {
            int size = Array.getLength(textLines);
            for (int i = 0; i < size; i++) {
                Array.set(textLines, i, null);
            }
        }
    }

    /**
     * From API 24 it uses the first entry of the default LocaleList and returns null if that entry
     * is null; earlier releases use the JVM default Locale.
     */
    public static String getLanguageCode() {
        String languageCode;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale currentLocale = LocaleList.getDefault().get(0);
            languageCode = currentLocale != null ? currentLocale.getLanguage() : null;
        } else {
            languageCode = Locale.getDefault().getLanguage();
        }

        return languageCode;
    }
}
