/*
 * Success callback for an AppUpdateInfo request that may launch the update flow from the given
 * UpdateActivity.
 */
package unnamed;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.lanrovex.textoon.splash.UpdateActivity;

public class UpdateSuccessListener implements OnSuccessListener<AppUpdateInfo> {

  public final UpdateActivity activity;

  @Override
  public void onSuccess(AppUpdateInfo info) {
    // Starts the flow through the activity's appUpdateManager with type 1 and request code 11 only
    // when availability is 2 and type 1 is allowed; a SendIntentException is printed and otherwise
    // ignored.
    if (info.updateAvailability() == 2 && info.isUpdateTypeAllowed(1)) {
      try {
        activity.appUpdateManager.startUpdateFlowForResult(info, 1, activity, 11);
      } catch (IntentSender.SendIntentException exception) {
        exception.printStackTrace();
      }
    }
  }

  public UpdateSuccessListener(UpdateActivity activity) {
    this.activity = activity;
  }
}
