/*
 * Checks the home screen's Start and Rate buttons. Start opens the editor when no interstitial
 * loads; on a new install it first asks for storage and camera access through Dexter's activity
 * and opens the editor even when the user refuses. Rate asks in a dialog, then opens the store
 * page.
 */
package com.lanrovex.textoon.textoon_FOE.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.DexterActivity;
import com.lanrovex.textoon.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChooseActivityTest {
    private ChooseActivity home;

    @Before
    public void openHome() {
        // Granting the permissions before the screen is built lets Start go straight to the editor
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        home = Robolectric.buildActivity(ChooseActivity.class).setup().get();
    }

    @Test
    public void startOpensTheEditorWhenNoInterstitialLoads() {
        // No ad is loaded under test, so Start falls through to opening the editor at once.
        home.findViewById(R.id.ll_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("com.lanrovex.textoon.MainActivity", intent.getComponent().getClassName());
    }

    @Test
    public void startOnANewInstallAsksThroughDextersActivityThenOpensTheEditor() {
        // With the permissions denied, Start must ask through Dexter's activity before the editor.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // undeclared activities throw
        home.findViewById(R.id.ll_start).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());

        // the user says no (the system's permission screen is no activity of the app): the editor still opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // Dexter's activity is built from the captured intent, and every permission it asked for
        // is answered as denied.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(0, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();
        // After the refusal, the home screen still starts the editor.
        assertEquals("com.lanrovex.textoon.MainActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateAsksThenOpensTheStorePage() {
        // The rate button shows a dialog; its positive button opens the store page for the app's
        // package.
        home.findViewById(R.id.ll_myrate).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.lanrovex.textoon", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
