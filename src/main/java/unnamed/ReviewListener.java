/*
 * Completion callback for a ReviewInfo task: on success the result is stored in the activity's
 * reviewInfo field, otherwise a short toast reports the failure.
 */
package unnamed;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.lanrovex.textoon.MainActivity;

public class ReviewListener implements OnCompleteListener<ReviewInfo> {

  public final MainActivity activity;

  @Override
  public void onComplete(Task<ReviewInfo> task) {
    if (task.isSuccessful()) {
      activity.reviewInfo = task.getResult();
    } else {
      Toast.makeText(activity, "There was some error while existing some review", Toast.LENGTH_SHORT).show();
    }
  }

  public ReviewListener(MainActivity activity) {
    this.activity = activity;
  }
}
