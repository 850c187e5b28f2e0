/*
 * Browses the folder tree of one UPnP media server through its ContentDirectory service, showing
 * each folder's subfolders and audio tracks. onDragStart fetches a node's children once on a
 * background thread, and browseInBackground turns them into a MatrixCursor shown on the main
 * thread. Tapping a folder descends and extends the path subtitle; goBack and failed browses
 * reload the parent and pop the path. Receivers finish the activity when Wi-Fi disconnects or the
 * shown server is reported removed.
 */
package com.lge.media.lgsmartspeaker.music.remote.mediacontent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.lge.media.lgsmartspeaker.CursorListFragment;
import com.lge.media.lgsmartspeaker.CursorRecyclerAdapter;
import com.lge.media.lgsmartspeaker.MediaMapper;
import com.lge.media.lgsmartspeaker.MediaRecyclerAdapter;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.item.MediaItem2;
import com.lge.media.lgsmartspeaker.item.keyed.FlaggedMediaItem;
import com.lge.media.lgsmartspeaker.playback.PlaybackController;
import com.lge.media.lgsmartspeaker.upnp.BrowseNode;
import com.lge.media.lgsmartspeaker.upnp.MediaServerDevice;
import com.lge.media.lgsmartspeaker.upnp.MediaServerUpnpService;

import java.util.Stack;

import org.jupnp.android.AndroidUpnpService;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionException;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UDAServiceId;
import org.jupnp.model.types.UDN;
import org.jupnp.support.contentdirectory.callback.Browse;
import org.jupnp.support.model.BrowseFlag;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.DIDLObject;
import org.jupnp.support.model.ProtocolInfo;
import org.jupnp.support.model.container.Container;
import org.jupnp.support.model.item.Item;
import org.jupnp.util.MimeType;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@CursorListFragment.SkipAutoLoad
public class MediaContentsFragment extends CursorListFragment implements MediaMapper<Cursor, MediaItem2> {

    // 로그를 출력하는 데 사용되는 태그 이름을 정의한다.
    public static final String TAG5 = "a";

    // 서버의 이름을 정의하고 udn을 null로 한다.
    private String serverName = null;
    /**
     * Both are set in onCreate from the arguments of newInstance.
     */
    private String udn = null;

    /**
     * The subtitle under the server name: the titles of the opened folders joined with "/", for
     * example "/Music/Jazz".
     */
    private String pathText = "";

    /**
     * The node being shown; buildCursor reads its children, onItemClick descends into them, and
     * goBack climbs to its parent.
     */
    private BrowseNode serverItem;
    /**
     * Set when a folder tap starts a browse and cleared in showCursor, so further folder taps are
     * ignored until the listing appears.
     */
    private boolean loading = false;
    private boolean hasAudio = false;
    /**
     * One entry per opened level, holding exactly what that level added to pathText.
     */
    private Stack<String> pathStack = new Stack<>();

    // 이 메서드는 인수를 사용하여 프래그먼트를 만들고, 새로 설정하여 반환한다.
    public static MediaContentsFragment newInstance(String udn, String serverName) {
        MediaContentsFragment fragment = new MediaContentsFragment();
        Bundle args = new Bundle();
        args.putString("udn", udn);
        args.putString("server", serverName);
        fragment.setArguments(args);
        return fragment;
    }

    // Wi-Fi 연결이 끊기면 액티비티를 끝낸다.
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo networkInfo = (NetworkInfo) intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                // Only a Wi-Fi disconnect ends browsing; other connectivity changes are ignored.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
                    getActivity().finish();
                }
            }
        }
    };

    // 지금 보고 있는 서버가 사라지면 액티비티를 끝낸다.
    private BroadcastReceiver serverChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.lge.media.lgsmartspeaker.remote.media_server_changed".equals(intent.getAction())) {
                int status = intent.getIntExtra("status", -1);
                // Only status 0 for the UDN being browsed ends the activity. A missing status
                // reads as -1 and is ignored.
                if (status == 0
                        && !TextUtils.isEmpty(udn) && udn.equals(intent.getStringExtra("udn"))) {
                    getActivity().finish();
                }
            }
        }
    };

    /**
     * Runs on the main thread once a listing is built. It puts the cursor in the adapter, scrolls
     * to the top, clears the loading and busy state, and rebuilds the options menu.
     */
    private void showCursor(MatrixCursor cursor) {
        ((MediaContentsAdapter) adapter).swapCursor(cursor);
        recyclerView.scrollToPosition(0);
        ((MediaContentsActivity)getActivity()).setupPanelListeners();
        showProgress();
        if (((MediaContentsAdapter) adapter).getItems() != null && ((MediaContentsAdapter) adapter).getItems().size() > 0)
            ((MediaContentsAdapter) adapter).getItems().clear();
        ((MediaContentsAdapter) adapter).notifyEmptyState(this);
        loading = false;
        setBusy(false);
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Makes deviceItem the shown node and lists its children. Children are fetched from the server
     * only while getChildren() is null; later visits reuse the stored list. If the server has left
     * the map or the UPnP service is gone, the activity finishes.
     */
    private void onDragStart(final BrowseNode deviceItem) {
        final AndroidUpnpService service = MediaServerUpnpService.getUpnpService();
        final MediaServerDevice device = MediaServerUpnpService.getMediaServers().get(UDN.valueOf(udn));
        // serverItem is set before the fetch, so buildCursor, showNoSongs and goBack all act on
        // the new node.
        serverItem = deviceItem;
        if (device == null || service == null) {
            finishWithError();
            return;
        }

        if (deviceItem.getChildren() == null) {
            setBusy(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A DIRECT_CHILDREN browse returns only the container's immediate children;
                    // the top level uses id "0".
                    ActionCallback callback = new Browse(
                            device.getDevice().findService(new UDAServiceId("ContentDirectory")),
                            deviceItem.getContainer().getId(), BrowseFlag.DIRECT_CHILDREN) {

                        @Override
                        public void updateStatus(Status status) {
                        }

                        @Override
                        public void failure(ActionInvocation invocation,
                                            UpnpResponse operation,
                                            String defaultMsg) {
                            // Failures are logged and passed to reportBrowseFailure, which shows a
                            // toast and returns to the parent folder.
                            Log.e(TAG5, invocation.toString());
                            reportBrowseFailure();
                        }

                        @Override
                        public void received(ActionInvocation actionInvocation,
                                             DIDLContent didl) {
                            try {
                                // Containers are added before items, so folders come first in the
                                // list, each group in the server's order.
                                for (org.jupnp.support.model.container.Container c : didl.getContainers()) {
                                    deviceItem.addChild(new BrowseNode(deviceItem, c));
                                }
                                for (final Item item : didl.getItems()) {
                                    DIDLObject.Class clazz = item.getClazz();
                                    if (clazz != null) {
                                        final String clazzName = clazz.getValue();
                                        // Only items whose UPnP class contains "audioItem" and
                                        // whose first resource has a duration become children. For
                                        // example, a music track with a duration is kept, while
                                        // image items and audio without a duration are dropped.
                                        if (!TextUtils.isEmpty(clazzName) && clazzName.contains("audioItem")
                                                && (item.getFirstResource().getDuration() != null)) {
                                            deviceItem.addChild(new BrowseNode(deviceItem, item));
                                        }
                                    }
                                }
                                // A folder with no usable children is treated as a failure, so the
                                // user sees the no-song message and goes back up.
                                if (deviceItem.getChildren() == null || deviceItem.getChildren().size() == 0) {
                                    throw new Exception("no Items");
                                }
                                browseInBackground();
                            } catch (Exception ex) {
                                // Parse errors and empty folders re-enter failure with the
                                // invocation marked failed, so both follow the same path.
                                actionInvocation.setFailure(
                                        new ActionException(ErrorCode.ACTION_FAILED,
                                                "Can't create tree child nodes: " + ex, ex));
                                failure(actionInvocation, null);
                            }
                        }
                    };
                    // The invocation runs synchronously on this thread, so its outcome can be
                    // checked right afterwards. A failed invocation finishes the activity.
                    // Otherwise the Browse callback's success parses the DIDL result, which leads
                    // to received.
                    ActionInvocation actionInvocation = callback.getActionInvocation();
                    new ActionCallback.Default(actionInvocation,
                            service.getControlPoint()).run();
                    if (actionInvocation.getFailure() != null) {
                        finishWithError();
                    } else {
                        callback.success(actionInvocation);
                    }
                }
            }).start();
        } else {
            // The children are already known, so only the cursor is rebuilt.
            browseInBackground();
        }
    }


    /**
     * The argument is only the value emitted by reportBrowseFailure. At the top folder the list
     * stays as it is. Otherwise the parent is reloaded and one path level popped: a failed "Empty"
     * folder under "/Music" returns to "/Music".
     */
    private void showNoSongs(Integer integer) {
        showToastRes(R.string.no_song);

        if (serverItem.getParent() == null) {
            setBusy(false);
            return;
        }
        onDragStart(serverItem.getParent());
        popPath();
    }

    // 불러온 커서를 보여준다.
    private void onCursorLoaded(MatrixCursor cursor) {
        showCursor(cursor);
    }

    /**
     * defer makes buildCursor run on an io thread when subscribed, not on the caller's thread. The
     * cursor is shown on the main thread, and errors are only printed.
     */
    private void browseInBackground() {
        Observable.defer((rx.functions.Func0<Observable<MatrixCursor>>) this::buildCursorObservable)
                .doOnError((rx.functions.Action1<Throwable>) Throwable::printStackTrace)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCursorLoaded, Throwable::printStackTrace);
    }

    // 커서를 작성한다.
    private MatrixCursor buildCursor() {
        // The capacity is the child count; items without a first resource are skipped, so the
        // cursor can hold fewer rows.
        MatrixCursor cursor = new MatrixCursor(FlaggedMediaItem.PROJECTION_WITH_KEY, serverItem.getChildren().size());
        hasAudio = false;
        for (BrowseNode entry :  serverItem.getChildren()) {
            String t, a, album, alUri, mime, dataStr;
            long duration = 0, albumId=0, size =0;
            // Written as the last column: 0 for a container row and 1 for a playable item.
            int isContainer = 1;

            if (!entry.isItem()) { // container
                t = entry.getContainer().getTitle();
                a = "";
                album = "";
                alUri = "";
                mime = "";
                dataStr = "";
                isContainer = 0;
            } else { // media item
                Item item = entry.getItem();
                if (item.getFirstResource() != null) {
                    t = item.getTitle();
                    a = item.getCreator();

                    // The duration string is converted to milliseconds by
                    // AppUtils.parseTimeToMillis.
                    duration = AppUtils.parseTimeToMillis(item.getFirstResource().getDuration());
                    dataStr = item.getFirstResource().getValue();
                    mime = "";
                    try {
                        // A missing size makes the unboxing throw, and the row stores 0 instead.
                        size = item.getFirstResource().getSize();
                    } catch (Exception e) {
                        size = 0;
                        e.printStackTrace();
                    }
                    // The MIME type comes from the resource's protocol info, such as "audio/mpeg",
                    // and stays empty when absent.
                    ProtocolInfo protocolInfo = item.getFirstResource().getProtocolInfo();
                    if (protocolInfo != null) {
                        MimeType mimeType = protocolInfo.getContentFormatMimeType();
                        if (mimeType != null) {
                            mime = mimeType.toString();
                        }
                    }
                    // Album art URI and album name are empty strings when the item lacks those
                    // properties.
                    alUri = item.hasProperty(DIDLObject.Property.UPNP.ALBUM_ART_URI.class) ?
                            item.getFirstProperty(DIDLObject.Property.UPNP.ALBUM_ART_URI.class).toString() : "";
                    albumId = 0;
                    album = item.hasProperty(DIDLObject.Property.UPNP.ALBUM.class)? (String)item.getFirstProperty(DIDLObject.Property.UPNP.ALBUM.class).getValue() : "";


                    hasAudio = true;
                } else {
                    continue;
                }
            }
            // Values are positional and must follow FlaggedMediaItem.PROJECTION_WITH_KEY; toMedia
            // reads them back by column name.
            cursor.newRow()
                    .add(-1l)// id
                    .add(t) // title
                    .add(a) // artist
                    .add(duration)
                    .add(album) // album
                    .add(albumId) // album id
                    .add(dataStr)
                    .add(size)
                    .add(mime)
                    .add(alUri)
                    .add(isContainer);
        }
        return cursor;
    }

    private void reportBrowseFailure() {
        // Browse failures arrive on a background thread, so the toast and navigation in
        // showNoSongs are moved to the main thread.
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showNoSongs, Throwable::printStackTrace);
    }

    // 서비스나 기기 항목이 없으면 메시지를 보여주고 액티비티를 끝낸다.
    private void finishWithError() {
        showText("service or deviceItem is null");
        // The activity can already be gone when this runs from the browse thread, so a null
        // activity is skipped.
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    // 커서를 생성한다.
    private Observable<MatrixCursor> buildCursorObservable() {

        // buildCursor is evaluated when the deferred observable is subscribed, on the io
        // scheduler.
        return Observable.just(buildCursor());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // No loader is used; listings come from browseInBackground.
        return null;
    }

    @Override
    public MediaItem2 toMedia(Cursor cursor) {
        // Maps one cursor row back into a FlaggedMediaItem by column name; container rows give
        // empty strings, which parse to empty URIs.
        int idColIndex = cursor.getColumnIndex("title");
        int artColIndex = cursor.getColumnIndex("artist");
        int albumColIndex = cursor.getColumnIndex("album");
        int durationColIndex = cursor.getColumnIndex("duration");
        int albumIdColIndex = cursor.getColumnIndex("album_id");
        int dataColIndex = cursor.getColumnIndex("_data");
        int sizeColIndex = cursor.getColumnIndex("_size");
        int mimeColIndex = cursor.getColumnIndex("mime_type");
        int albumArtUriColIndex = cursor.getColumnIndex("album_art");
        int isFlaggedIndex = cursor.getColumnIndex("key_type");
        return new FlaggedMediaItem(
                cursor.getString(idColIndex),
                cursor.getString(albumColIndex),
                Uri.parse(cursor.getString(albumArtUriColIndex)),
                cursor.getString(artColIndex),
                cursor.getLong(durationColIndex),
                cursor.getLong(albumIdColIndex),
                Uri.parse(cursor.getString(dataColIndex)),
                cursor.getLong(sizeColIndex),
                cursor.getString(mimeColIndex),
                cursor.getInt(isFlaggedIndex)
        );
    }

    /**
     * @return CursorRecyclerAdapter The adapter.
     */
    @Override
    protected CursorRecyclerAdapter getTagName() {
        // Supplies the list adapter through registerCastReceiver.
        return registerCastReceiver();
    }

    /**
     *
     * @param view The item which is clicked.
     * @param position The position of item.
     * @param id The id of item.
     */
    @Override
    public void onItemClick(View view, int position, long id) {

        if (position >= 0) {
            if (((FlaggedMediaItem) ((MediaContentsAdapter) adapter).getItems().get(position)).getFlagged()) {
                // Only one folder browse at a time; the row position indexes the shown node's
                // children.
                if (!loading) {
                    loading = true;
                    onDragStart(serverItem.getChildren().get(position));

                    String title = ((MediaItem2) ((MediaContentsAdapter) adapter).getItems().get(position)).getTrackTitle();

                    // Each level pushes "/" plus its title, so popPath can remove exactly that
                    // suffix. An empty title pushes an empty entry.
                    pathStack.add(TextUtils.isEmpty(title) ? "" : "/" + title);
                    if (!TextUtils.isEmpty(title)) {
                        // For example, a pathText of "/Music" plus a tap on "Jazz" becomes
                        // "/Music/Jazz".
                        pathText += "/" + title;
                        setTitleWithSubtitle(serverName, pathText);
                    }
                }
            } else {
                // A row that is not flagged is handed to PlaybackController as a MediaItem2.
                PlaybackController.getInstance().playOrAppend((MediaItem2) ((MediaContentsAdapter) adapter).getItems().get(position));
            }
        }
    }

    /**
     * @return MediaContentsAdapter 생성하는 adapter.
     */
    @Override
    protected MediaRecyclerAdapter dismissCoachMarkIfShown() {
        return registerCastReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleWithSubtitle(serverName, "");
        // Browsing starts at a parentless root node whose container has id "0", with an empty path
        // subtitle.
        onDragStart(new BrowseNode((BrowseNode) null, unregisterCastReceiver()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 인수에서 udn과 서버 이름을 가져온다.
        Bundle args = getArguments();
        udn = args.getString("udn");
        serverName = args.getString("server");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // 이 프레그먼트에는 옵션 메뉴를 추가한다.
        menu.clear();
        inflater.inflate(R.menu.ab_global, menu);
        menu.findItem(R.id.media_search_menu_item).setVisible(false);
        mediaRouteMenuItem = AppUtils.setUpCastMenuItem(menu);
    }


    @Override
    public void onStart() {
        super.onStart();
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // networkReceiver listens for system broadcasts through the activity.
        // serverChangedReceiver uses LocalBroadcastManager, and both are unregistered in onStop.
        getActivity().registerReceiver(networkReceiver, netFilter);

        final IntentFilter serverChangedIntentFilter = new IntentFilter();
        serverChangedIntentFilter
                .addAction("com.lge.media.lgsmartspeaker.remote.media_server_changed");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(serverChangedReceiver, serverChangedIntentFilter);
    }

    @Override
    public void onStop() {
        // Exceptions while unregistering are only printed, so super.onStop still runs.
        try {
            getActivity().unregisterReceiver(networkReceiver);
            LocalBroadcastManager.getInstance(getActivity())
                    .unregisterReceiver(serverChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * 콘텐츠 목록을 보여줄 {@link MediaContentsAdapter}를 새로 만든다.
     * @return MediaContentsAdapter 생성하는 adapter.
     */
    protected MediaContentsAdapter registerCastReceiver() {
        // Passing this fragment as the item listener sends row taps to onItemClick.
        return new MediaContentsAdapter(getActivity(), null, MediaContentsFragment.this);
    }

    // 서버의 최상위 디렉터리를 나타내는 컨테이너를 만든다.
    protected Container unregisterCastReceiver() {
        Container container;
        container = new Container();
        // Id "0" is the ContentDirectory root, which goBack treats as the top level.
        container.setId("0");
        container.setTitle("Content Directory on " + serverName);
        return container;
    }

    /**
     * 이전 디렉터리가 있으면 이전 디렉터리를 불러온다.
     */
    public boolean goBack() {

        // Moves up only when the shown node has a parent and its container id is neither empty nor
        // "0". It returns true after starting the parent reload; false tells the activity to
        // finish.
        if (serverItem != null && serverItem.getContainer() != null && serverItem.getParent() != null) {
            String id = serverItem.getContainer().getId();

            if (!TextUtils.isEmpty(id) && !"0".equals(id)) {

                onDragStart(serverItem.getParent());
                popPath();
                return true;
            }
        }
        return false;
    }

    public void popPath() {

        // The popped entry is what the matching descent added to pathText.
        String key = pathStack.pop();

        if (!TextUtils.isEmpty(key)) {
            // lastIndexOf cuts at the last occurrence of the key. For example, "/Music/Jazz" with
            // key "/Jazz" leaves "/Music". An empty key, from an untitled folder, leaves pathText
            // unchanged.
            pathText = pathText.substring(0, pathText.lastIndexOf(key));
            setTitleWithSubtitle(serverName, pathText);
        }
    }
}
