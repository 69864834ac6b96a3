/*
 * Bridges zzaxw result calls to a public QueryInfoGenerationCallback. Each success wraps the query
 * string, with extras when given, in a QueryInfo and puts it with its uuid into the object
 * returned by zzwr.zzqv(). It then hands the QueryInfo to onSuccess, and errors pass their message
 * to onFailure.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;
import com.google.android.gms.internal.ads.zzaxw;
import com.google.android.gms.internal.ads.zzwr;
import com.google.android.gms.internal.ads.zzzx;

public final class QueryInfoBridge extends zzaxw {
  public final QueryInfoGenerationCallback callback;

  public QueryInfoBridge(final QueryInfoGenerationCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void zzj(String query, String uuid) {
    QueryInfo queryInfo = new QueryInfo(new zzzx(query, /* extras */ null));
    // The put happens before onSuccess, so the callback receives a QueryInfo that is already
    // stored against its uuid.
    zzwr.zzqv().put(queryInfo, uuid);
    callback.onSuccess(queryInfo);
  }

  @Override
  public final void zza(String query, String uuid, Bundle extras) {
    QueryInfo queryInfo = new QueryInfo(new zzzx(query, extras));
    zzwr.zzqv().put(queryInfo, uuid);
    callback.onSuccess(queryInfo);
  }

  @Override
  public final void onError(String errorMessage) {
    callback.onFailure(errorMessage);
  }
}
