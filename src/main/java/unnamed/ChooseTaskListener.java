/*
 * Ad result listener built for ChooseActivity's task host; its callback only reads the result and
 * ignores the host.
 */
package unnamed;

import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

public class ChooseTaskListener implements ResultListener<Void> {
    public ChooseTaskListener(ChooseActivity.TaskHost host) {
    }

    @Override
    public void onResult(AdResult<Void> adResult) {
        adResult.getResult();
    }
}
