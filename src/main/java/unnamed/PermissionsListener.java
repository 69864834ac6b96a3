/*
 * Dispatches on the id of the home-screen view that started the request. Once Dexter reports, it
 * starts the editor flow, shows the rating dialog, opens the privacy page, shares the store link
 * or opens the saved images. The answer in the report has no effect on which of these runs.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;
import com.lanrovex.textoon.textoon_FOE.Activity.DismissClickListener;
import com.lanrovex.textoon.textoon_FOE.Activity.OpenMarketClickListener;
import com.lanrovex.textoon.textoon_FOE.Activity.ShareActivity;

import java.util.List;

/**
 * Runs the home screen button that asked for the permissions once they are answered. The buttons
 * work whatever the answer (from API 33 the storage permissions are never granted).
 */
public class PermissionsListener implements MultiplePermissionsListener {
    public final ChooseActivity activity;
    /**
     * One of the R.id values tested below; any other id makes onPermissionsChecked do nothing.
     */
    public final int viewId;

    public PermissionsListener(ChooseActivity activity, int viewId) {
        this.activity = activity;
        this.viewId = viewId;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (viewId == R.id.ll_start) {
            // The editor opens once the interstitial is over, or at once when none loads.
            if (NetworkUtils.isOnline(activity)) {
                // loadInterstitialAd is static and is given the activity; the offline branch only
                // calls showNoInternetDialog.
                ChooseActivity.loadInterstitialAd(activity);
            } else {
                ChooseActivity.showNoInternetDialog(activity);
            }
        } else if (viewId == R.id.ll_myrate) {
            // Rating now goes to OpenMarketClickListener and later to DismissClickListener, both
            // bound to this activity.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.rate_dialog_title)
                    .setMessage(R.string.rate_dialog_msg)
                    .setPositiveButton(R.string.rate, new OpenMarketClickListener(activity))
                    .setNegativeButton(R.string.rate_later, new DismissClickListener(activity))
                    .show();
        } else if (viewId == R.id.rl_privacy) {
            // With no app able to handle ACTION_VIEW for the URI, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")));
        } else if (viewId == R.id.rl_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The store link is built from the running package name, so it matches whichever build
            // is installed.
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you Text on photo application\n\n"
                    + "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
            // createChooser always shows the picker, even when a default app for text/plain is
            // set.
            activity.startActivity(Intent.createChooser(sendIntent, "choose one"));
        } else if (viewId == R.id.ll_mycreation) {
            // The saved images are listed on the share screen.
            activity.startActivity(new Intent(activity, ShareActivity.class));
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Goes on at once without a rationale screen, letting Dexter move straight to the system
        // prompt.
        token.continuePermissionRequest();
    }
}
