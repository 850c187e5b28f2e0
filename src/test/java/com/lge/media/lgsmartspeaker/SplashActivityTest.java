package com.lge.media.lgsmartspeaker;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.content.DialogInterface;

import com.google.android.gms.common.ConnectionResult;
import com.lge.media.lgsmartspeaker.testing.Device;
import com.lge.media.lgsmartspeaker.testing.PlayServices;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: the launcher's start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServices.class)
public class SplashActivityTest {

    @After
    public void restorePlayServices() {
        PlayServices.result = ConnectionResult.SUCCESS;
    }

    @Test
    public void withPlayServicesMainActivityFollowsAfterTheDelay() {
        long start = System.nanoTime();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Device.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
        assertTrue(System.nanoTime() - start >= 1_500_000_000L);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(splash.getSharedPreferences("shared_prefs", 0).getBoolean("display_terminate_dialog", false));
    }

    @Test
    public void withoutPlayServicesTheDialogShowsAndOkClosesTheApp() {
        PlayServices.result = ConnectionResult.SERVICE_MISSING;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.not_support_google_play_service), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(splash.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitFor(() -> false, 2000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
