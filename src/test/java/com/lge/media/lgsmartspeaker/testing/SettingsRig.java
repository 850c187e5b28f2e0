package com.lge.media.lgsmartspeaker.testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.playback.services.GoogleCastService;
import com.lge.media.lgsmartspeaker.playback.services.PlaybackService;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerListPresenter;
import com.lge.media.lgsmartspeaker.speakerlist.SpeakerManager;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import standin.speaker.SpeakerStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The speaker-settings tests' home: one speaker stand-in (a copy of living-room.json on its own address), found the way
 * the app finds it (mDNS, then the speaker list's requests), and helpers to open its screens as a user does.
 */
public final class SettingsRig {
    public final SpeakerStandIn speaker;
    /** The stand-in's config (it reads its switches, e.g. "calibrationFails", from this object while it runs). */
    public final JsonObject config;
    public final String id;
    private final SpeakerListPresenter list = new SpeakerListPresenter();

    /** address: one of 127.0.0.20-29; edit changes the copied config before the speaker starts. */
    public SettingsRig(String address, Consumer<JsonObject> edit) throws IOException {
        id = "SPK-SETTINGS-" + address.substring(address.lastIndexOf('.') + 1);
        config = SpeakerRig.config("living-room", address, id);
        if (edit != null) {
            edit.accept(config);
        }
        Device.homeWifi("HomeNetwork");
        Device.runServices(PlaybackService.class, GoogleCastService.class);
        speaker = new SpeakerStandIn(config);
        try {
            speaker.announce();
            list.register(); // the speaker list's part: asks each found speaker for its list info (GoogleCastService discovers)
            BooleanSupplier found = () -> SpeakerManager.getInstance().findSpeakerByName(id) != null;
            if (!Device.waitFor(found, 20000)) {
                list.reset(); // as a user whose speaker is missing pulls the list down: discovery starts again
            }
            assertTrue("speaker not found", Device.waitFor(found, 30000));
        } catch (IOException | RuntimeException | Error e) {
            close(); // the test's tearDown never sees this rig, and the next test needs the speaker's address
            throw e;
        }
    }

    public void close() {
        list.unregister();
        SpeakerManager.getInstance().stopDiscovery();
        SpeakerManager.getInstance().clearSpeakers();
        speaker.close();
    }

    /** Opens an activity of the settings as the screen before it asked (intent with "selected_speaker"). */
    public <T extends Activity> T open(Class<T> cls) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls).putExtra("selected_speaker", id);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The state field the stand-in holds, as a string. */
    public String state(String msg, String field) {
        JsonObject state = speaker.state(msg);
        return state.has(field) ? state.get(field).getAsString() : null;
    }

    public boolean waitState(String msg, String field, String value) {
        return Device.waitFor(() -> value.equals(state(msg, field)), 10000);
    }

    /** The row of the shown settings list whose title is the given one (scrolled into view), or null. */
    public static View row(Activity activity, String title) {
        RecyclerView list = first(activity.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && title.contentEquals(((TextView) holder.itemView.findViewById(R.id.setting_list_item_title)).getText())) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Waits for the row and clicks it as a finger does. */
    public static View click(Activity activity, String title) {
        assertTrue("no row " + title, Device.waitFor(() -> row(activity, title) != null, 10000));
        View row = row(activity, title);
        row.performClick();
        Device.waitFor(() -> false, 100);
        return row;
    }

    /** What TalkBack says for a row (its texts, then On/Off for a switch, "Selected" for a chosen radio). */
    public static String spoken(View row) {
        return String.valueOf(row.createAccessibilityNodeInfo().getContentDescription());
    }

    /** The option text a row shows at the right. */
    public static String option(Activity activity, String title) {
        View row = row(activity, title);
        return row == null ? null : ((TextView) row.findViewById(R.id.setting_list_option_text)).getText().toString();
    }

    /** The dialog fragment shown under the tag, once it is there. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(FragmentActivity activity, String tag) {
        assertTrue("no dialog " + tag, Device.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing();
        }, 10000));
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Presses one of an alert dialog's buttons (DialogInterface.BUTTON_*). */
    public static void press(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        Device.waitFor(() -> false, 100);
    }

    /** A user drags a seek bar to a position and lets go. */
    public static void drag(SeekBar bar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
    }

    /** The first view of the given type in the tree. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
