/*
 * Checks the launcher's start screen: its language choice, the offline dialog, the terms check
 * before moving on, the policy link and the in-app update check. Each test builds a fresh
 * UpdateActivity and runs the main looper so that posted work and animations end before asserting.
 * Choices made on one screen are checked on a second screen opened afterwards, which shows that
 * they were saved.
 */
package com.lanrovex.textoon.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.lanrovex.textoon.MyApplication;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

import java.time.Duration;

import unnamed.UpdateSuccessListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    /** The start screen as the launcher opens it, once the Start button's fade-in is over. */
    private static UpdateActivity start() {
        // Idling for two seconds lets the Start button's fade-in finish, so that clicks and
        // visibility checks see its final state.
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void launcherIsTheStartScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(UpdateActivity.class.getName(), launch.getComponent().getClassName());
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, launch).setup().get();
        // With a network present, the language list holds 8 entries and no offline dialog is
        // shown.
        assertEquals(8, activity.spLanguage.getCount());
        assertNull(activity.dialog);
    }

    @Test
    public void offlineDialogRetriesAndExits() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Removing the active network before the screen is built makes it show the offline dialog
        // instead of its normal content, so the spinner is never set up.
        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        AlertDialog offline = activity.dialog;
        assertTrue(offline.isShowing());
        assertNull(activity.spLanguage);

        // The network is restored before retry is pressed, so the retry finds it online, closes
        // the dialog and builds the content.
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offline.isShowing());
        assertNotNull(activity.spLanguage);

        shadowOf(cm).setActiveNetworkInfo(null);
        UpdateActivity other = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        // On a second screen that is still offline, the negative button finishes the activity.
        other.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void languageRelabelsAndStartSavesItOnceTermsAreAccepted() {
        UpdateActivity activity = start();
        // The start area stays hidden until a language is chosen.
        assertEquals(View.GONE, activity.startLayout.getVisibility());
        activity.spLanguage.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.startLayout.getVisibility());
        // Choosing entry 3 shows the start area and relabels the Start button in that language.
        assertEquals("शुरू करें", ((TextView) activity.findViewById(R.id.tv_go)).getText().toString());

        activity.iv_startapp.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Without accepted terms the click starts nothing and shows a snackbar instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Please Accept terms of Service to Continue", message.getText().toString());

        activity.termsCheckBox.setChecked(true);
        activity.iv_startapp.performClick();
        assertEquals(ChooseActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A second screen opens with the same language and the box still checked, showing that
        // both were saved when Start was pressed.
        UpdateActivity again = start();
        assertEquals(3, again.spLanguage.getSelectedItemPosition());
        assertTrue(again.termsCheckBox.isChecked());
    }

    @Test
    public void policyLinkOpensThePrivacyPage() {
        UpdateActivity activity = start();
        // The policy link opens the privacy page with a plain ACTION_VIEW intent.
        activity.ll_policy.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policy.example/privacy", intent.getDataString());
    }

    @Test
    public void updateCheckStartsTheImmediateFlowOnlyWhenAnUpdateIsAvailable() {
        UpdateActivity activity = start();
        // The fake update manager replaces the real one, so the listener's answer depends only on
        // what the fake reports.
        FakeAppUpdateManager play = new FakeAppUpdateManager(activity);
        activity.appUpdateManager = play;
        play.getAppUpdateInfo().addOnSuccessListener(new UpdateSuccessListener(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(play.isImmediateFlowVisible());

        // setUpdateAvailable takes a version code; only after it is set does the same listener
        // start the immediate update flow.
        play.setUpdateAvailable(2);
        play.getAppUpdateInfo().addOnSuccessListener(new UpdateSuccessListener(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(play.isImmediateFlowVisible());
    }
}
