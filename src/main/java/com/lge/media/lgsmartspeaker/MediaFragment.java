/*
 * Base fragment for media screens that handles shared UI work: action-bar titles, one reusable
 * dialog and toast, a progress counter, fragment replacement, and a one-time coach mark pointing
 * at the cast button in the toolbar. The coach mark depends on the shared preference
 * key_mediaroute_button_enable. When setupCoachMarks or a cast-state broadcast fires,
 * createCoachMarks builds a hidden overlay and a layouter, and updateCoachMarks then checks the
 * visibility conditions and runs the layouter to position and show it. Closing the mark, or
 * pressing back while it is shown, turns the preference off. onCreate must run before the
 * coach-mark methods because it fills the static preferences field.
 */
package com.lge.media.lgsmartspeaker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.media.lgsmartspeaker.coachmark.CircleAnchor;
import com.lge.media.lgsmartspeaker.coachmark.CoachMarkTarget;
import com.lge.media.lgsmartspeaker.permission.PermissionChecker;
import com.lge.media.lgsmartspeaker.albumart.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaFragment extends DiscoveryFragment {
    public static final String TAG = "l";
    /**
     * Static, so every instance shares one handle. It is assigned in each onCreate and read by all
     * the coach-mark methods, which dereference it directly and so depend on an onCreate having
     * run first.
     */
    protected static SharedPreferences preferences;
    /**
     * Only one dialog is kept. Showing a new one dismisses the current one, and onDestroy
     * dismisses any dialog still open.
     */
    protected MusicflowAlertDialog dialog = null;
    protected TextView countText;
    protected View actionBarCustomView;
    protected View loadingView;

    protected MenuItem mediaRouteMenuItem;
    protected MenuItem mediaRouteMenuItemHidden;

    /**
     * Counts setBusy(true) calls that have not yet been matched by setBusy(false). The progress
     * indicator is hidden only when this count returns to zero.
     */
    protected int activeRequests = 0;

    /**
     * Null until createCoachMarks runs, and set back to null when the mark is disabled or the
     * fragment is destroyed. Several checks read null as "overlay not built".
     */
    protected com.lge.media.lgsmartspeaker.coachmark.CoachMarkView coachMarkView;
    /**
     * Set in createCoachMarks to a callback that positions and shows the overlay. updateCoachMarks
     * invokes it once all visibility conditions hold.
     */
    protected com.lge.media.lgsmartspeaker.coachmark.CoachMarkLayouter coachMarkLayouter;
    /**
     * Kept so that setupCoachMarks can unregister an earlier listener before adding a new one.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * On the cast-state action, this builds the overlay if none exists and then re-checks whether
     * it should be shown.
     */
    protected BroadcastReceiver castStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String intentAction = intent.getAction();
            if ("googlecast_state_change".equals(intentAction)) {
                if (coachMarkView == null) {
                    createCoachMarks();
                }
                updateCoachMarks();
            }
        }
    };

    /**
     * Installed as the activity's back-press handler while the mark is set up. It returns true,
     * consuming the press, only when the overlay is on screen, and in that case it disables the
     * mark.
     */
    private BackPressListener dismissListener;
    /**
     * A single toast is created in onCreate and reused, so each message replaces the previous text
     * instead of stacking new toasts.
     */
    private Toast toast;

    public MediaFragment() {
        dismissListener = () -> dismissCoachMarkIfShown();
    }


    protected void setActionBarTitle(CharSequence title) {
        ActionBar actionBar = getSupportActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Inflates a fresh custom view on every call and installs it as the action bar's custom view,
     * with the count shown as decimal text (12 becomes "12").
     */
    protected void setTitleWithCount(CharSequence title, int cnt) {
        ActionBar actionBar = getSupportActionBarOrNull();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View v = inflater.inflate(R.layout.custom_actionbar_for_nowplaying, null);
            ((TextView) v.findViewById(R.id.title_text)).setText(title);
            ((TextView) v.findViewById(R.id.count_text)).setText(String.valueOf(cnt));
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    protected void setTitleWithSubtitle(CharSequence title, CharSequence subTitle) {
        ActionBar actionBar = getSupportActionBarOrNull();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View v = inflater.inflate(R.layout.custom_actionbar, null);
            ((TextView) v.findViewById(R.id.title_text)).setText(title);
            TextView subTitleView = (TextView) v.findViewById(R.id.sub_title_text);
            subTitleView.setText(subTitle);
            // An empty or null subtitle collapses its view, so no blank line sits under the title.
            subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }
    }

    protected void setActionBarTitleRes(int resId) {
        ActionBar actionBar = getSupportActionBarOrNull();
        if (actionBar != null) {
            actionBar.setTitle(getString(resId));
            // Shows the action bar again if it is currently hidden.
            if (!actionBar.isShowing()) {
                actionBar.show();
            }
        }
    }

    protected void showCustomDialog(String title, View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = new MusicflowAlertDialog(getActivity());
        this.dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(android.R.string.ok),
                (dialog, which) -> onDialogOk(dialog, which));
        this.dialog.setTitle(title);
        this.dialog.setView(view);
        this.dialog.show();
    }

    protected void showMessageDialog(String title, CharSequence message) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = new MusicflowAlertDialog(getActivity());
        this.dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(android.R.string.ok),
                (dialog, id) -> onDialogDismiss(dialog, id));
        this.dialog.setTitle(title);
        this.dialog.setMessage(message);
        this.dialog.show();
    }

    public void showToastRes(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        if (this.toast != null && isAdded()) {
            // Any positive duration maps to LENGTH_LONG; zero or below maps to LENGTH_SHORT.
            // LENGTH_SHORT is 0, so showToastRes produces a short toast. Nothing is shown before
            // onCreate has created the toast or while the fragment is detached.
            this.toast.setDuration(duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            this.toast.setText(resId);
            this.toast.show();
        }
    }

    public void showText(CharSequence text) {
        showTextWithDuration(text, Toast.LENGTH_SHORT);
    }

    public void showTextWithDuration(CharSequence text, int duration) {
        if (this.toast != null && isAdded()) {
            // Uses the same duration mapping and guards as showToast, but for plain text instead
            // of a resource.
            this.toast.setDuration(duration > 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            this.toast.setText(text);
            this.toast.show();
        }
    }


    protected void requestAppPermissions(String[] requestedPermissions, int requestCode, boolean showOptions) {
        // The static flag is set before the request is issued, so it already holds showOptions
        // when the permission result arrives.
        PermissionChecker.permissionRequestPending = showOptions;
        requestPermissions(requestedPermissions, requestCode);
    }

    public void startActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
        startActivityForResult(intent, requestCode, options);
    }

    protected void finishWithResult(int resultCode) {
        // The result code and the finish both go to the hosting activity. When the fragment is
        // detached, nothing happens.
        if (isAdded() && getActivity() != null) {
            getActivity().setResult(resultCode);
            getActivity().finish();
        }
    }

    protected void sendLocalBroadcast(String intentAction) {
        if (getActivity() != null) {
            android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(intentAction));
        }
    }

    /**
     * Calls are counted. Two setBusy(true) calls followed by one setBusy(false) leave
     * activeRequests at 1, and the progress stays visible; a second setBusy(false) brings it to 0
     * and hides it. Extra false calls at zero leave the count at zero. The method is synchronized
     * so concurrent calls cannot lose a count.
     */
    protected synchronized void setBusy(boolean busy) {
        if (busy) {
            this.activeRequests++;
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).showProgress(true);
            }
        } else {
            if (this.activeRequests > 0) {
                this.activeRequests--;
            }
            if (this.activeRequests == 0 && getActivity() != null) {
                ((BaseActivity) getActivity()).showProgress(false);
            }
        }
    }


    protected ActionBar getSupportActionBarOrNull() {
        if (getActivity() != null) {
            // Assumes the host is an AppCompatActivity. Returns null only while the fragment has
            // no activity.
            return ((AppCompatActivity) getActivity()).getSupportActionBar();
        }
        return null;
    }

    protected void replaceFragment(android.support.v4.app.Fragment fragment, boolean addToBackStack) {
        if (getActivity() != null) {
            (addToBackStack
                    ? getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack((String) null)
                    : getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment)).commitAllowingStateLoss();
        }
    }

    private static void onDialogOk(DialogInterface dialog, int which) {
    }

    private static void onDialogDismiss(DialogInterface dialog, int id) {
    }

    private static void onCastButtonClick(View view) {
    }

    /**
     * Handles the close button. disableCoachMark also turns the preference off, so the mark stays
     * away afterwards.
     */
    private void onCoachMarkExitClick(View view) {
        disableCoachMark();
    }


    /**
     * Requires the host to be a SlidingPanelActivity. It builds the overlay with the cast
     * description view and a full-width close bar and keeps it GONE. It also stores a layouter
     * that captures both views, so a later update can position them.
     */
    protected void createCoachMarks() {
        final SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();
        if (panelActivity == null) {
            return;
        }

        final LayoutInflater inflater = panelActivity.getLayoutInflater();
        this.coachMarkView = new com.lge.media.lgsmartspeaker.coachmark.CoachMarkView.CoachMarkViewBuilder(panelActivity).build();
        final View google_cast_coach_mark = inflater.inflate(R.layout.coach_mark_googlecast, null);

        this.coachMarkView.setOnClickListener(view -> onCastButtonClick(view));

        this.coachMarkView.addWrapContentView(google_cast_coach_mark);

        View exit_coach_mark = inflater.inflate(R.layout.coach_mark_close, null);
        ((ImageButton) exit_coach_mark.findViewById(R.id.googlecast_coachmark_exit_button)).setOnClickListener(v -> onCoachMarkExitClick(v));
        this.coachMarkView.addViewWithSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, exit_coach_mark);

        this.coachMarkView.setVisibility(View.GONE);
        this.coachMarkLayouter = () -> showCoachMarks(google_cast_coach_mark, exit_coach_mark, panelActivity);
    }


    /**
     * First registers the back-press handler, then hides the child views and builds the anchor;
     * with no anchor it returns with everything hidden. Otherwise it centers the description's
     * arrow under the anchor. For example, anchor left 900 and right 1000, narrow description
     * width 200 and arrow width 40 give x = 950 - 200 + 20 = 770, at y = anchor bottom. The close
     * bar goes at x 0, a fixed dimension above the screen bottom, and the bottom bar is hidden.
     */
    private void showCoachMarks(View google_cast_coach_mark, View exit_coach_mark, SlidingPanelActivity panelActivity) {
        onRetryConnection();
        CircleAnchor anchor;
        this.coachMarkView.hideViews();
        List<CoachMarkTarget> coachMarkTargets = new ArrayList();
        anchor = buildCoachMarkAnchor();
        if (anchor == null) {
            return;
        }
        coachMarkTargets.add(anchor);
        this.coachMarkView.moveView(google_cast_coach_mark, (((anchor.getRight() + anchor.getLeft()) / 2) - getResources().getDimensionPixelOffset(R.dimen.coach_mark_desc_width_narrow) + (getResources().getDimensionPixelSize(R.dimen.coach_mark_arrow_01_width) / 2)), anchor.getBottom());
        this.coachMarkView.moveView(exit_coach_mark, 0, AppUtils.getScreenHeight(panelActivity) - getResources().getDimensionPixelSize(R.dimen.coach_mark_mediaroute_position_y_from_bottomside));
        google_cast_coach_mark.setVisibility(View.VISIBLE);
        exit_coach_mark.setVisibility(View.VISIBLE);
        this.coachMarkView.setVisibility(View.VISIBLE);
        this.coachMarkView.setTargets(coachMarkTargets);
        SlidingPanelActivity panelActivity2 = (SlidingPanelActivity) getActivity();
        if (panelActivity2 != null) {
            panelActivity2.setBottomBarShown(false);
        }
    }

    /**
     * Builds a circle at the cast button's spot on the toolbar, with radius equal to half the
     * toolbar height. Without the hidden menu item, the centre sits at the toolbar's right edge.
     * For example, a toolbar at (0, 72) with width 1080, height 168 and a 12 px margin gives
     * radius 84, centre (1080 - 84 + 12, 72 + 84) = (1008, 156) and drawn radius 72. With the
     * hidden item, x is inset by a fixed dimension instead. Returns null when detached.
     */
    protected CircleAnchor buildCoachMarkAnchor() {
        final SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();
        if (panelActivity == null) {
            return null;
        }

        Toolbar toolbar = panelActivity.getToolbar();

        final int[] pos = new int[2];
        final int expandMarginPx = AppUtils.dpToPx(getResources(), 4);
        final float radius = (float) (toolbar.getHeight() / 2);

        // Fills pos with the toolbar's left and top in window coordinates.
        toolbar.getLocationInWindow(pos);

        if (this.mediaRouteMenuItemHidden == null) {
            return new CircleAnchor(panelActivity, (int) (((float) (pos[0] + toolbar.getWidth())) - radius + ((float) expandMarginPx)), (int) (((float) pos[1]) + radius), radius - ((float) expandMarginPx));
        }
        return new CircleAnchor(panelActivity, (pos[0] + toolbar.getWidth()) - getResources().getDimensionPixelSize(R.dimen.coach_mark_mediaroute_position_x_from_rightside), (int) (((float) pos[1]) + radius), radius - ((float) expandMarginPx));
    }

    /**
     * Routes back presses to dismissListener; clearActivityListener undoes this.
     */
    private void onRetryConnection() {
        SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();
        if (panelActivity != null) {
            panelActivity.setBackPressHandler(this.dismissListener);
        }
    }

    /**
     * Acts only when the preference is on. It drops any earlier global layout listener and
     * registers one that builds and shows the mark on a later layout pass. If the fragment has no
     * view yet, layoutListener is still replaced but nothing is registered.
     */
    protected void setupCoachMarks() {
        if (preferences.getBoolean("key_mediaroute_button_enable", false)) {
            if (this.layoutListener != null) {
                removeLayoutListener();
            }
            this.layoutListener = () -> showCoachMarkIfEnabled();
            if (getView() != null) {
                getView().getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
            }
        }
    }

    /**
     * Hides and releases the overlay, restores the bottom bar, stores the preference as false and
     * removes the back-press handler. The activity steps still run when the overlay is already
     * null.
     */
    private void disableCoachMark() {
        if (this.coachMarkView != null) {
            this.coachMarkView.setVisibility(View.GONE);
            this.coachMarkView.removeAllViews();
            this.coachMarkView = null;
        }
        SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();
        if (panelActivity != null) {
            panelActivity.setBottomBarShown(true);
        }
        preferences.edit().putBoolean("key_mediaroute_button_enable", false).apply();
        clearActivityListener();
    }

    /**
     * Returns false when no overlay exists or it is not on screen, so normal back handling
     * continues.
     */
    private boolean dismissCoachMarkIfShown() {
        if (this.coachMarkView == null || !this.coachMarkView.isShown()) {
            return false;
        }
        disableCoachMark();
        return true;
    }

    protected void updateCoachMarks() {
        SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();
        // The mark is laid out only if all of these hold: the fragment is attached, the panel is
        // not expanded, the preference is on, the cast menu item exists and is visible, and the
        // overlay is built but not currently shown. If any fails, an existing overlay is set GONE.
        if (!isAdded() || panelActivity == null || panelActivity.isPanelExpanded()
                || !preferences.getBoolean("key_mediaroute_button_enable", false)
                || this.mediaRouteMenuItem == null || !this.mediaRouteMenuItem.isVisible()
                || this.coachMarkView == null || this.coachMarkView.isShown()) {
            if (this.coachMarkView != null) {
                this.coachMarkView.setVisibility(View.GONE);
            }
        } else if (this.coachMarkLayouter != null) {
            this.coachMarkLayouter.layoutCoachMarkView();
        }
    }

    /**
     * The layout listener stays registered, so this runs on every layout pass. The null check on
     * coachMarkView stops the overlay from being rebuilt after the first pass creates it.
     */
    private void showCoachMarkIfEnabled() {
        if (preferences.getBoolean("key_mediaroute_button_enable", false) && this.mediaRouteMenuItem != null && this.coachMarkView == null) {
            createCoachMarks();
            updateCoachMarks();
        }
    }

    /**
     * Does nothing when the fragment has no view.
     */
    protected void removeLayoutListener() {
        if (getView() != null) {
            getView().getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        }
    }

    protected void showProgress() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    protected void clearActivityListener() {
        SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();
        if (panelActivity != null) {
            panelActivity.setBackPressHandler(null);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 121 with result_add_to_playlist set to true. In that case it
        // reloads loader 0, if present, and sends a local action_update_user_playlists broadcast.
        if (requestCode == 121 && data.getExtras().getBoolean("result_add_to_playlist", false)) {
            android.support.v4.content.Loader loader = getLoaderManager().getLoader(0);
            if (loader != null) {
                loader.forceLoad();
            }

            sendLocalBroadcast("action_update_user_playlists");

            String showText = null;
            int numberOfSongs = data.getIntExtra("number_of_songs", 0);
            String resultPlaylist = data.getStringExtra("playlist_name");

            // Picks the message by count. Adding 3 songs to a playlist named "Road" gives the
            // plural string with "Road" and 3; 1 song gives the singular string; 0 leaves showText
            // null, so no toast appears.
            if (numberOfSongs > 1) {
                showText = getString(R.string.zz_android_add_more_than_one_song_to_playlist, resultPlaylist, numberOfSongs);
            } else if (numberOfSongs == 1) {
                showText = getString(R.string.zz_android_add_one_song_to_playlist, resultPlaylist);
            }
            if (!TextUtils.isEmpty(showText)) {
                showText(showText);
            }
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mode 0 is MODE_PRIVATE. The toast is built on the application context, so it does not
        // hold this fragment's activity.
        preferences = MediaApplication.getInstance().getSharedPreferences("shared_prefs", 0);
        this.toast = Toast.makeText(MediaApplication.getInstance(), "", Toast.LENGTH_SHORT);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        if (this.coachMarkView != null) {
            SlidingPanelActivity panelActivity = (SlidingPanelActivity) getActivity();
            // Restores the bottom bar only if the overlay was visible, because that is when
            // showCoachMarks hid it. The preference is left unchanged, so the mark can appear
            // again later.
            if (panelActivity != null && this.coachMarkView.getVisibility() == View.VISIBLE) {
                panelActivity.setBottomBarShown(true);
            }
            clearActivityListener();
            this.coachMarkView.removeAllViews();
            this.coachMarkView = null;
        }
    }
}
