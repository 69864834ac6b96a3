/*
 * Holds an event name and its parameter Bundle, and when applied passes both to the given zzbfu
 * connector's logEvent with the fixed first argument "am".
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.internal.ads.zzbfu;

public final class AnalyticsEventLogger implements AnalyticsSink {

  public final Bundle params;
  public final String eventName;

  public AnalyticsEventLogger(String event, Bundle params) {
        this.eventName = event;
        this.params = params;
      }

  @Override
  public final void apply(zzbfu analyticsConnector) {
        analyticsConnector.logEvent("am", eventName, params);
      }
}
