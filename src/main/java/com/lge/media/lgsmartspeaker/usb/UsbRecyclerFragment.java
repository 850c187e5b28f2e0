/*
 * Shows a speaker's USB music folders and files in a list with playback controls, and sends
 * browse, play, control and seek requests through a UsbPresenter. onCreate resolves the speaker
 * from the name given to newInstance. onStart resolves it again, makes this fragment the
 * presenter's callback and asks for the list and play state, and onStop detaches it. Replies
 * arrive through the View2 callbacks, which rebuild the shown list or update the buttons, time
 * labels and seek bar. The shown list holds either the root entries or one folder's contents, and
 * rootItems keeps the root so it can be restored.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lge.media.lgsmartspeaker.MediaFragment;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;
import com.lge.media.lgsmartspeaker.albumart.EventLogger;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.PlayInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.SmartSpeakerRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UsbViewInfoRequest;
import com.lge.media.lgsmartspeaker.connection.wifi.connect.operations.UsbViewInfoResponse;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerInfo;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;
import com.lge.media.lgsmartspeaker.usb.model.BaseItem;
import com.lge.media.lgsmartspeaker.usb.model.FileItem;
import com.lge.media.lgsmartspeaker.usb.model.FileList;

import java.util.ArrayList;
import java.util.List;

public class UsbRecyclerFragment extends MediaFragment
    implements UsbRecyclerAdapter.BaseViewHolder.ItemClickListener, UsbContract.View2 {

  public static final String TAG = "UsbRecyclerFragment";

  // Bound by UsbRecyclerFragment_ViewBinding
  LinearLayout emptyView;
  RecyclerView recyclerView;
  TextView description;
  TextView songCount;
  ImageButton playButton;
  ImageButton pauseButton;
  ImageButton repeatButton;
  ImageButton shuffleButton;
  ImageButton parentFolderButton;
  TextView folderPath;
  TextView currentTimeView;
  TextView totalTimeView;
  SeekBar seekBar;

  private SpeakerInfo speaker;
  private UsbPresenter presenter;
  private UsbRecyclerAdapter adapter;

  private String speakerName;
  /**
   * Last repeat mode reported by the speaker; repeat() sends this stored value back unchanged.
   */
  private int repeatMode;
  /**
   * Last shuffle state reported by the speaker; shuffle() requests the opposite of it.
   */
  private boolean shuffleOn;
  /**
   * Index passed to onIndexChanged when the list is cleared, so no row is marked as playing.
   */
  private final int noIndex = -1;

  /**
   * Top-level entries from the last non-empty full list; goBackToParent restores them, and onStart
   * skips the list request while this is non-empty.
   */
  private List<BaseItem> rootItems = new ArrayList<>();
  /**
   * Entries currently shown; handed to the adapter at inflation, then changed in place with
   * notifyDataSetChanged after each change.
   */
  private List<BaseItem> items = new ArrayList<>();
  private int currentIndex = -1;

  public UsbRecyclerFragment() {
    // Required empty public constructor
  }

  private View inflateView(final LayoutInflater inflater, final ViewGroup container,
      final RecyclerView.LayoutManager layoutManager,
      final RecyclerView.ItemDecoration itemDecoration, final int layoutId) {
    View view = inflater.inflate(layoutId, container, false);

    // Binding must run first because it sets recyclerView, seekBar, parentFolderButton, folderPath
    // and the other view fields used below.
    ButterKnife.bind(this, view);

    adapter = new UsbRecyclerAdapter(getActivity(), items, this);
    adapter.setHasStableIds(true);

    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setItemAnimator(null);

    if (itemDecoration != null) {
      recyclerView.addItemDecoration(itemDecoration);
    }

    seekBar.setOnSeekBarChangeListener(seekListener);
    if (!parentFolderButton.isShown()) {
      folderPath.setText(R.string.folder_list);
    }
    return view;
  }

  /**
   * Touches the view only when its state differs from the wanted one; hidden means GONE rather
   * than INVISIBLE, and a null view is ignored.
   */
  private void setViewVisible(@Nullable final View view, final boolean visible) {
    if (view != null) {
      final int visibility = view.getVisibility();
      final int changedVisibility = visible ? View.VISIBLE : View.GONE;

      if (visible && visibility == View.VISIBLE) {
        return;
      }
      if (!visible && visibility == View.GONE) {
        return;
      }
      view.setVisibility(changedVisibility);
    }
  }

  @NonNull public static UsbRecyclerFragment newInstance(String speakerName) {
    UsbRecyclerFragment fragment = new UsbRecyclerFragment();
    Bundle args = new Bundle();
    // onCreate reads the name back under this same key.
    args.putString("selected_speaker", speakerName);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * A retry from the view closes this screen with RESULT_CANCELED instead of sending a new
   * request.
   */
  @Override public void onRetry() {
    finishWithResult(Activity.RESULT_CANCELED);
  }

  @Override public void onItemClick(View view, int position, long id) {
    // only accept position value when speaker exists
    if (speaker != null && position >= 0 && position < items.size()) {
      final BaseItem item = items.get(position);
      // A folder replaces the shown entries with its contents and shows the parent button; the
      // intermediate level is not stored, so going back always returns to rootItems.
      if (item instanceof FileList) {
        parentFolderButton.setVisibility(View.VISIBLE);
        FileList fileList = (FileList) item;
        if (!TextUtils.isEmpty(fileList.name)) {
          folderPath.setText(fileList.name);
        }
        items.clear();
        items.addAll(fileList.fileList);
        adapter.notifyDataSetChanged();
        recyclerView.requestFocus();
      } else if (item instanceof FileItem) {
        FileItem fileItem = (FileItem) item;
        // Files with a null index are ignored; otherwise the speaker is asked to play that index.
        if (fileItem.index != null) {
          presenter.sendRequest(speaker.getAddress(),
              new UsbViewInfoRequest.Data().playMusic(fileItem.index).build());
        }
      }
    }
  }

  @Override public void onUsbInfo(UsbViewInfoResponse response) {
    // An empty list leaves the screen untouched, including the song count; a non-empty list resets
    // the view to the root level with the folder-list title.
    if (!response.getUsbInfo().isEmpty()) {
      items.clear();
      items.addAll(response.getUsbInfo());

      rootItems.clear();
      rootItems.addAll(response.getUsbInfo());
      parentFolderButton.setVisibility(View.GONE);
      folderPath.setText(R.string.folder_list);

      if (response.getNumberOfSongs() != null) {
        songCount.setText(AppUtils.getSongCountText(getContext(), response.getNumberOfSongs()));
      }
      onIndexChanged(response.getIndex());
    }
  }

  @Override public void onShuffleChanged(boolean shuffleOn) {
    this.shuffleOn = shuffleOn;
    if (shuffleOn) {
      shuffleButton.setImageResource(R.drawable.icon_music_fm_repeat_shuffle_p);
      shuffleButton.setContentDescription(getString(R.string.label_shuffle_on));
    } else {
      shuffleButton.setImageResource(R.drawable.icon_music_fm_repeat_shuffle);
      shuffleButton.setContentDescription(getString(R.string.label_shuffle_off));
    }
  }

  @Override protected void setActionBarTitleRes(@StringRes int res) {
    final ActionBar actionBar = getSupportActionBarOrNull();
    if (actionBar == null) {
      return;
    }
    actionBar.setTitle(getString(res));
    if (!actionBar.isShowing()) {
      actionBar.show();
    }
  }

  @Override public void onRetryConnection() {
    folderPath.setText(R.string.folder_list);
    songCount.setText(AppUtils.getSongCountText(getContext(), 0));
    parentFolderButton.setVisibility(View.GONE);

    items.clear();
    rootItems.clear();
    onIndexChanged(noIndex);
  }

  @Override public void onIndexChanged(int index) {
    currentIndex = index;
    adapter.setPlayingPosition(index);
    adapter.notifyDataSetChanged();
  }

  @Override public void onRepeatChanged(int repeatMode) {
    this.repeatMode = repeatMode;
    // Values 0 to 3 choose the icon and spoken label, and 3 and 2 share the same icon; any other
    // value is stored but leaves the button as it was.
    switch (this.repeatMode) {
      case 3:
        repeatButton.setImageResource(R.drawable.icon_music_fm_repeat_all_p);
        repeatButton.setContentDescription(getString(R.string.label_repeat_all));
        break;
      case 2:
        repeatButton.setImageResource(R.drawable.icon_music_fm_repeat_all_p);
        repeatButton.setContentDescription(getString(R.string.label_repeat_folder));
        break;
      case 1:
        repeatButton.setImageResource(R.drawable.icon_music_fm_repeat_1_p);
        repeatButton.setContentDescription(getString(R.string.label_repeat_one));
        break;
      case 0:
        repeatButton.setImageResource(R.drawable.icon_music_fm_repeat);
        repeatButton.setContentDescription(getString(R.string.label_repeat_off));
        break;
    }
  }

  @Override public void disableCoachMark() {
    finishWithResult(Activity.RESULT_CANCELED);
  }

  @Override public void onPlayControlChanged(int playControl) {
    // 0 is the code that play() sends and shows the pause button, 1 is the code that pause() sends
    // and shows the play button; other codes change nothing.
    if (playControl == 0) {
      pauseButton.setVisibility(View.VISIBLE);
      playButton.setVisibility(View.GONE);
    } else if (playControl == 1) {
      pauseButton.setVisibility(View.GONE);
      playButton.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onPlayPositionChanged(int currentTime) {
    currentTimeView.setText(AppUtils.formatDuration(currentTime));
    // Progress shares units with the max set in onDurationChanged, so the thumb sits at the
    // position divided by the duration.
    seekBar.setProgress(currentTime);
  }

  @Override public void onDurationChanged(int totalTime) {
    totalTimeView.setText(AppUtils.formatDuration(totalTime));
    seekBar.setMax(totalTime);
  }

  void goBackToParent() {
    // Acts only when a non-empty folder listing is shown and its first entry is a file; for
    // example, a folder whose first entry is a subfolder cannot be left through this button.
    if (!items.isEmpty() && parentFolderButton.isShown() && items.get(0) instanceof FileItem) {
      parentFolderButton.setVisibility(View.GONE);
      folderPath.setText(R.string.folder_list);
      items.clear();
      items.addAll(rootItems);
      adapter.notifyDataSetChanged();
      recyclerView.requestFocus();
    }
  }

  /**
   * Despite the name, installs an empty-state listener that swaps the empty view and the list and
   * hides or shows the activity's bottom bar; it does nothing while the adapter is null.
   */
  @Override protected void showProgress() {
    final SlidingPanelActivity activity = (SlidingPanelActivity) getActivity();
    final UsbRecyclerAdapter.EmptyStateListener emptyStateListener = new UsbRecyclerAdapter.EmptyStateListener() {
      @Override public void onEmpty() {
        setViewVisible(emptyView, true);
        setViewVisible(recyclerView, false);
        if (activity != null) {
          activity.setBottomBarShown(false);
        }
      }

      @Override public void onNotEmpty() {
        setViewVisible(emptyView, false);
        setViewVisible(recyclerView, true);
        if (activity != null) {
          activity.setBottomBarShown(true);
        }
      }
    };
    if (adapter != null) {
      adapter.setEmptyStateListener(emptyStateListener);
    }
  }

  /**
   * Control codes sent: 5 here for next, 3 for previous, 1 for pause and 0 for play.
   */
  void next() {
    presenter.sendRequest(speaker.getAddress(),
        new PlayInfoRequest.Data().setControl(5).build());
  }

  void pause() {
    presenter.sendRequest(speaker.getAddress(),
        new PlayInfoRequest.Data().setControl(1).build());
  }

  void play() {
    presenter.sendRequest(speaker.getAddress(),
        new PlayInfoRequest.Data().setControl(0).build());
  }

  void previous() {
    presenter.sendRequest(speaker.getAddress(),
        new PlayInfoRequest.Data().setControl(3).build());
  }

  /**
   * Sends the stored repeatMode; when that value is 3, the same request also turns shuffle off.
   */
  void repeat() {
    if (repeatMode == 3) {
      presenter.sendRequest(speaker.getAddress(),
          new PlayInfoRequest.Data().setRepeat(repeatMode).setShuffle(false).build());
    } else {
      presenter.sendRequest(speaker.getAddress(), new PlayInfoRequest.Data().setRepeat(repeatMode).build());
    }
  }

  /**
   * Turning shuffle on also sends repeat 0 in the same request; turning it off sends only the
   * shuffle flag.
   */
  void shuffle() {
    if (!shuffleOn) {
      presenter.sendRequest(speaker.getAddress(),
          new PlayInfoRequest.Data().setShuffle(!shuffleOn).setRepeat(0).build());
    } else {
      presenter.sendRequest(speaker.getAddress(), new PlayInfoRequest.Data().setShuffle(!shuffleOn).build());
    }
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setActionBarTitleRes(R.string.usb);

    if (speaker != null) {
      description.setText(speaker.getName());
    }
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventLogger.logMonitorEvent("lg_mf2_monitoring_usb");

    speakerName = getArguments().getString("selected_speaker");
    speaker = SpeakerManager.getInstance().findSpeakerByName(speakerName);

    // The presenter is built even when no speaker matches the name, and in that case the activity
    // is finished right after.
    presenter = new UsbPresenter(speaker);

    if (speaker == null) {
      getActivity().finish();
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final Context context = inflater.getContext();
    return inflateView(inflater, container, new LinearLayoutManager(context),
        new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL),
        R.layout.fragment_usb);
  }

  @Override public void onStart() {
    super.onStart();
    // The callback is set and the listeners are added before any request goes out, so that replies
    // can reach onResponse.
    presenter.setCallback(this);
    presenter.start();
    presenter.register();
    // The speaker is looked up again on every start, so a speaker that no longer matches the name
    // finishes the activity here.
    speaker = SpeakerManager.getInstance().findSpeakerByName(speakerName);
    if (speaker == null) {
      getActivity().finish();
    } else {
      // The full list is requested only while no root list is held; play state is requested on
      // every start.
      if (rootItems.isEmpty()) {
        presenter.sendRequest(speaker.getAddress(),
            new UsbViewInfoRequest(SmartSpeakerRequest.COMMAND.GET));
      }
      presenter.sendRequest(speaker.getAddress(), new PlayInfoRequest(SmartSpeakerRequest.COMMAND.GET));
    }
    showProgress();
  }

  @Override public void onStop() {
    super.onStop();
    // Reverses onStart; with the callback cleared, any later reply is dropped by the presenter's
    // onResponse check.
    presenter.stop();
    presenter.unregister();
    presenter.clearCallback();
  }

  /**
   * Only releasing the drag sends a seek request with the final progress; intermediate changes
   * send nothing, and the time label updates locally without waiting for a reply.
   */
  private SeekBar.OnSeekBarChangeListener seekListener =
      new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          final int position = seekBar.getProgress();
          presenter.sendRequest(speaker.getAddress(), new PlayInfoRequest.Data().setPosition(position).build());
          currentTimeView.setText(AppUtils.formatDuration(position));
        }
      };
}
