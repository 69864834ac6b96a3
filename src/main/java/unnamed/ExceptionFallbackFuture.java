/*
 * Specializes AbstractCatchingFuture, which receives the input future, the exception class to
 * handle and a fallback function. doFallback gets that fallback as obj and applies it to the
 * throwable. setResult publishes the value with set.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdvz;
import com.google.android.gms.internal.ads.zzdzw;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class ExceptionFallbackFuture<V, X extends Throwable> extends AbstractCatchingFuture {
    public ExceptionFallbackFuture(zzdzw<? extends V> input, Class<X> cls, zzdvz<? super X, ? extends V> fallback) {
        super(input, cls, fallback);
    }


    @Override
    public final void setResult(@NullableDecl Object obj) {
        set((V) obj);
    }

    @Override
    @NullableDecl
    public final Object doFallback(Object obj, Throwable th) {
        return ((zzdvz) obj).apply(th);
    }
}
