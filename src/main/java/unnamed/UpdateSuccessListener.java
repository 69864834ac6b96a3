package unnamed;

import android.content.IntentSender;

import com.lanrovex.textoon.splash.UpdateActivity;

public class UpdateSuccessListener implements SuccessListener {

  public final UpdateActivity activity;

  @Override
  public void onSuccess(Object obj) {
    UpdateInfo info = (UpdateInfo) obj;
    // The flow starts only when availability is 2 and options for type 1 exist. Otherwise nothing
    // happens.
    if (info.getAvailability() == 2 && info.forOptions(UpdateOptions.of(1)) != null) {
      try {
        activity.reviewManager.startUpdateFlow(info, 1, activity, 11);
      } catch (IntentSender.SendIntentException exception) {
        exception.printStackTrace();
      }
    }
  }

  public UpdateSuccessListener(UpdateActivity activity) {
    this.activity = activity;
  }
}
