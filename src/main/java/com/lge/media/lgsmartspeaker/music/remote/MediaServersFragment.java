/*
 * Lists the UPnP media servers that MediaServerUpnpService knows about, and opens a server's
 * contents when it is tapped. onStart builds a MatrixCursor from the service's server map and
 * registers a local receiver, so each "media_server_changed" broadcast rebuilds the list; onStop
 * unregisters it. A tap needs a UPnP service and an active Wi-Fi connection, and then starts
 * MediaContentsActivity with the row's UDN and title. Both adapter hooks return a new
 * MediaServerAdapter whose item listener is this fragment.
 */
package com.lge.media.lgsmartspeaker.music.remote;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lge.media.lgsmartspeaker.BaseActivity;
import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaApplication;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaRecyclerFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.item.MediaColumns;
import com.lge.media.lgsmartspeaker.music.remote.mediacontent.MediaContentsActivity;
import com.lge.media.lgsmartspeaker.upnp.MediaServerDevice;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;

import java.util.Map;

import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.types.UDN;

/**
 * 네트워크에서 찾은 미디어 서버 목록을 보여주는 프래그먼트이다.
 */
@MediaRecyclerFragment.MultiSelect
@CursorListFragment.SkipAutoLoad
public class MediaServersFragment extends CursorListFragment {

    // 로그를 출력하는 데 사용되는 태그 이름이다.
    public static String TAG = "MediaServersFragment";

    // 미디어 서버가 바뀌었다는 알림을 받으면 목록을 다시 읽는다.
    private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lge.media.lgsmartspeaker.remote.media_server_changed".equals(intent.getAction())) {
                reloadServers();
            }
        }
    };

    // 이 메서드는 프레그먼트를 새로 만들고 그것을 반환한다.
    public static MediaServersFragment newInstance() {
        MediaServersFragment fragment = new MediaServersFragment();
        return fragment;
    }

    // 미디어 서버 목록으로 커서를 만들어 어댑터에 넣는다.
    private void reloadServers() {
        // Each call rebuilds the whole list from the current snapshot of servers, so added and
        // removed servers both show up, and an empty map gives an empty cursor.
        Map<UDN, MediaServerDevice> devices = MediaServerUpnpService.getMediaServers();
        MatrixCursor cursor = new MatrixCursor(MediaColumns.PROJECTION, devices.size());
        for (MediaServerDevice mediaServerDevice : devices.values()) {
            // The icon URI stays null when the device has no icons, or is neither remote nor
            // local. A failure for one device is caught inside the loop, so the other devices are
            // still listed.
            String iconUriToLoadStr = null;
                try {
                    if (mediaServerDevice.getDevice() instanceof RemoteDevice) {
                        iconUriToLoadStr = "http://"
                                +
                                ((RemoteDevice)mediaServerDevice.getDevice()).getIdentity()
                                        .getDescriptorURL().getAuthority() +
                                mediaServerDevice.getDevice().getIcons()[0].getUri();
                    } else if(mediaServerDevice.getDevice() instanceof LocalDevice) {
                        iconUriToLoadStr = mediaServerDevice.getDevice().getIcons()[0].getUri().toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // Values are positional, so their order must match MediaColumns.PROJECTION. The
            // adapter reads "title" and "album_art" by name, and onItemClick reads "udn" and
            // "title".
            cursor.newRow()
                    .add(-1l)
                    .add(mediaServerDevice.getDevice().getDetails().getFriendlyName())
                    .add(iconUriToLoadStr)
                    .add(mediaServerDevice.getDevice().getDetails().getManufacturerDetails().getManufacturer())
                    .add(mediaServerDevice.getDevice().getIdentity().getUdn());
        }

        ((MediaServerAdapter) adapter).swapCursor(cursor);
        showProgress();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No loader is created, because the list is filled only by reloadServers.
        return null;
    }

    /**
     * @return CursorRecyclerAdapter The adapter.
     */
    @Override
    protected CursorRecyclerAdapter getTagName() {
        // Supplies the list adapter through unregisterCastReceiver.
        return unregisterCastReceiver();
    }

    /**
     *
     * @param view The item which is clicked.
     * @param position The position of item.
     * @param id The id of item.
     */
    @Override
    public void onItemClick(View view, int position, long id) {
        // Opening a server needs both a non-null UPnP service and Wi-Fi that is enabled and is the
        // current network type. If either check fails, a short toast appears and nothing opens.
        WifiManager wfm = (WifiManager) MediaApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (MediaServerUpnpService.getUpnpService() == null || !(wfm.isWifiEnabled() &&  (AppUtils.getNetworkType()==ConnectivityManager.TYPE_WIFI))) {
            Toast.makeText(getActivity().getApplicationContext(),
                    "upnp service is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // The result of isItemSelected is used as a cursor at the tapped row; a null result means
        // there is no row, and the tap is ignored.
        Cursor cursor = (Cursor) ((MediaServerAdapter) adapter).isItemSelected(position);
        if (cursor == null) return;
        Intent intent = new Intent(getActivity(), MediaContentsActivity.class);
        intent.putExtra("udn", cursor.getString(cursor.getColumnIndex("udn")));
        intent.putExtra("server", cursor.getString(cursor.getColumnIndex("title")));
        // The activity is started through the host activity with request code 15, so any result
        // goes to that activity's onActivityResult and not to this fragment.
        getActivity().startActivityForResult(intent, 15);
    }

    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return unregisterCastReceiver();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The version check limits this title update to hosts below Android M; onAttach(Context)
        // sets the same title for any BaseActivity host.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && activity instanceof BaseActivity) {
            ((BaseActivity) activity).updateTitle(R.id.nav_server);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).updateTitle(R.id.nav_server);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records one monitoring event each time the fragment is created.
        EventLogger.logMonitorEvent("lg_mf2_monitoring_media_server");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 이 프레그먼트에는 옵션 메뉴를 추가한다.
        menu.clear();
        inflater.inflate(R.menu.ab_global, menu);
        // The search item is hidden here, and the cast item is kept in the inherited
        // mediaRouteMenuItem field.
        menu.findItem(R.id.media_search_menu_item).setVisible(false);
        mediaRouteMenuItem = AppUtils.setUpCastMenuItem(menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // countText is used only after super.onCreateView returns.
        countText.setText(R.string.no_media_server);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is rebuilt before the receiver is registered, so server changes announced while
        // the fragment was stopped still show up.
        reloadServers();
        final IntentFilter serverChangedIntentFilter = new IntentFilter();
        serverChangedIntentFilter
                .addAction("com.lge.media.lgsmartspeaker.remote.media_server_changed");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(serverChangedReceiver, serverChangedIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any exception while unregistering is only printed, so onStop still finishes.
        try {
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(serverChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 서버 목록을 보여줄 {@link MediaServerAdapter}를 새로 만든다.
     * @return MediaServerAdapter 생성하는 adapter.
     */
    protected MediaServerAdapter unregisterCastReceiver() {
        // Passing this fragment as the item listener sends row taps to onItemClick.
        return new MediaServerAdapter(getActivity(), null, MediaServersFragment.this);
    }

}
