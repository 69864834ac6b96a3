/*
 * Creates Typefaces from font resource entries and caches the results in a 16-entry LruMap keyed
 * by package, resource id and style. Fonts come either from provider-backed families fetched
 * through FontFetcher or from local font files built by a TypefaceCompatBaseImpl chosen for the
 * API level. loadFromEntry picks one of four paths: an immediate FontFetcher cache hit, a blocking
 * fetch on the caller's thread, a blocking fetch on FontFetcher's background thread with a
 * timeout, or an asynchronous fetch whose result is dispatched to the callbacks queued for the
 * same font. loadFromResource handles single font files, and createCacheKey builds the key both
 * loaders use.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;

import androidx.core.content.res.FontResourcesParserCompat$FamilyResourceEntry;
import androidx.core.graphics.TypefaceCompatBaseImpl;
import androidx.core.provider.SelfDestructiveThread;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class TypefaceLoader {

    // Implementation to use for creating a font family.
    public static final TypefaceCompatBaseImpl IMPL;
    /**
     * Constructed with capacity 16 and shared by both loaders under keys from createCacheKey.
     */
    public static final LruMap<String, Typeface> typefaceCache;


    static {
        // Chooses the newest implementation the running API level supports, testing from 29
        // downward; the choice is made once, when the class initialises.
        int version = Build.VERSION.SDK_INT;
        if (version >= 29) {
            IMPL = new TypefaceApi29Impl();
        } else if (version >= 28) {
            IMPL = new TypefaceApi28Impl();
        } else if (version >= 26) {
            IMPL = new TypefaceApi26Impl();
        } else if (version >= 24 && TypefaceApi24Impl.addFontWeightStyle != null) {
            IMPL = new TypefaceApi24Impl();
        } else if (version >= 21) {
            IMPL = new TypefaceApi21Impl();
        } else {
            IMPL = new TypefaceCompatBaseImpl();
        }
        typefaceCache = new LruMap<>(16);

    }


    /**
     * Creates a Typeface from the given family entry for the given style and caches it.
     *
     * @param context       The Context of Application or Activity.
     * @param entry         A family entry to be queried.
     * @param resources     A resources instance.
     * @param id            A resource ID, used in the cache key.
     * @param style         A text style.
     * @param callback      A callback notified of the result, may be null.
     * @param handler       The handler the callback is posted to.
     * @param isRequestFont Whether the entry's fetch strategy and timeout are used.
     * @return A created Typeface object, or null.
     */
    public static Typeface loadFromEntry(Context context,
                                         FontResourcesParserCompat$FamilyResourceEntry entry, Resources resources, int id,
                                         int style, FontResultCallback callback, Handler handler,
                                         boolean isRequestFont) {
        Typeface typeface;
        // Breaking out of this block jumps to the caching step with typeface still null; this
        // happens when a fetch for the same font is already pending.
        lookup:
        {
            if (entry instanceof FontFamilyEntry) {
                final FontFamilyEntry providerEntry = (FontFamilyEntry) entry;
                // A request font follows the entry's fetch mode, where 0 means blocking; any other
                // font blocks only when there is no callback to notify.
                final boolean isBlockingFetch = isRequestFont ? providerEntry.fetchMode == 0
                        : callback == null;
                // -1 means no timeout, and only request fonts use the entry's timeoutMs.
                final int timeout = isRequestFont ? providerEntry.timeoutMs : -1;
                FontQuery request = providerEntry.request;
                // Key for FontFetcher.cache and for the pending replies: identifier abc with style
                // 1 gives abc-1.
                String cacheId = request.identifier + "-" + style;
                typeface = FontFetcher.cache.get(cacheId);
                // On a cache hit the callback gets onFontRetrieved rather than the handler-posted
                // success call.
                if (typeface != null) {
                    if (callback != null) {
                        callback.onFontRetrieved(typeface);
                    }
                } else if (isBlockingFetch && timeout == -1) {
                    // Blocking fetch without a timeout runs on the calling thread
                    FontFetcher.TypefaceResult result = FontFetcher.getFontInternal(context, request, style);
                    // Result code 0 means success; any other code goes to callbackFailAsync, and
                    // result.typeface is still returned below.
                    if (callback != null) {
                        int resultCode = result.result;
                        if (resultCode == 0) {
                            callback.callbackSuccessAsync(result.typeface, handler);
                        } else {
                            callback.callbackFailAsync(resultCode, handler);
                        }
                    }
                    typeface = result.typeface;
                } else {
                    FontLoadCallable fetcher = new FontLoadCallable(context, request, style, cacheId);
                    typeface = null;
                    if (isBlockingFetch) {
                        try {
                            // Waits up to timeout for the background thread; if postAndWait throws
                            // InterruptedException, typeface stays null.
                            typeface = FontFetcher.backgroundThread.postAndWait(fetcher, timeout).typeface;
                        } catch (InterruptedException e) {
                        }
                    } else {
                        FontReplyCallback reply;
                        // Without a callback nothing is queued for reply, but the fetch is still
                        // posted below.
                        if (callback == null) {
                            reply = null;
                        } else {
                            reply = new FontReplyCallback(callback, handler);
                        }
                        // Holding the lock makes the lookup and the insert on pendingReplies one
                        // step, so a second caller for the same cacheId finds the list registered
                        // by the first.
                        synchronized (FontFetcher.lock) {
                            SimpleMap<String, ArrayList<SelfDestructiveThread.ReplyCallback<FontFetcher.TypefaceResult>>> pending = FontFetcher.pendingReplies;
                            ArrayList<SelfDestructiveThread.ReplyCallback<FontFetcher.TypefaceResult>> replies = pending.get(cacheId);
                            if (replies != null) {
                                // A fetch for this font is already running; wait for its result
                                if (reply != null) {
                                    replies.add(reply);
                                }
                                // This caller's reply joins the existing list, and this call
                                // returns null without caching anything.
                                break lookup;
                            }
                            // A list is registered only when there is a reply, so a caller with no
                            // callback leaves no entry, and a later caller for the same font
                            // starts its own fetch.
                            if (reply != null) {
                                ArrayList<SelfDestructiveThread.ReplyCallback<FontFetcher.TypefaceResult>> newReplies = new ArrayList<>();
                                newReplies.add(reply);
                                pending.put(cacheId, newReplies);
                            }
                        }
                        SelfDestructiveThread thread = FontFetcher.backgroundThread;
                        PendingReplyDispatcher dispatcher = new PendingReplyDispatcher(cacheId);
                        // The no-argument Handler binds to the calling thread's Looper and throws
                        // if that thread has none.
                        Handler replyHandler = new Handler();
                        // typeface stays null on this path; the font reaches the caller only
                        // through the dispatched replies.
                        thread.post(new PostAndReplyTask(thread, fetcher, replyHandler, dispatcher));
                    }
                }
            } else {
                // Any entry that is not a FontFamilyEntry is cast to FontInfoFamily and built
                // synchronously by IMPL; other entry types fail the cast with ClassCastException.
                typeface = IMPL.createFromFontFamilyFilesResourceEntry(context, (FontInfoFamily) entry, resources, style);
                if (callback != null) {
                    if (typeface != null) {
                        callback.callbackSuccessAsync(typeface, handler);
                    } else {
                        // -3 is the failure code passed when IMPL returns null.
                        callback.callbackFailAsync(-3, handler);
                    }
                }
            }
        }
        // Only non-null results are cached, under the resource-based key rather than the provider
        // cacheId.
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }


    public static Typeface loadFromResource(Context context,
                                            Resources resources, int id, String path, int style) {
        // Uses the same rule as loadFromEntry: a null from IMPL is returned without being cached.
        final Typeface typeface = IMPL.createFromResourcesFontFile(context, resources, id, path, style);
        if (typeface != null) {
            typefaceCache.put(createCacheKey(resources, id, style), typeface);
        }
        return typeface;
    }


    public static String createCacheKey(Resources resources, int id, int style) {
        // Package pkg, id 2131296256 and style 1 give pkg-2131296256-1; the package name keeps
        // equal ids from different packages apart. An unknown id makes getResourcePackageName
        // throw Resources.NotFoundException.
        return resources.getResourcePackageName(id) + "-"
                + id + "-" + style;
    }
}
