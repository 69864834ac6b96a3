/*
 * Dialog click handler that builds a market-scheme details URI from the activity's package name,
 * opens it through an ACTION_VIEW intent, and then dismisses the dialog.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

public class MarketRedirectListener implements DialogInterface.OnClickListener {

	public final ChooseActivity activity;

	public MarketRedirectListener(ChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Uri uri = Uri
				.parse(StringUtils.newBuilder("market://details?id=")
				.append(activity
				.getPackageName()).toString());
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		// If no installed app handles the intent, the exception is only logged and the dialog
		// still closes.
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		dialog.dismiss();
	}
}
