/*
 * Holds the key and cache metadata of one cached response, and moves it to and from a binary
 * stream. An entry is built in one of two ways. It can come from a response, whose header list is
 * used as given or rebuilt from its header map. It can also come from readHeader, which reads the
 * fields in exactly the order writeHeader writes them, so changing one order without the other
 * makes stored headers unreadable.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzao;
import com.google.android.gms.internal.ads.zzav;
import com.google.android.gms.internal.ads.zzn;
import com.google.android.gms.internal.ads.zzv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Handles holding onto the cache headers for an entry.
 */
public final class DiskCacheEntry {
    /**
     * The size of the data identified by this entry.
     */
    public long size;

    public final String key;

    public final long serverDate;

    public final String etag;

    public final long lastModified;

    public final long ttl;

    public final long softTtl;

    public final List<zzv> responseHeaders;

    public DiskCacheEntry(String key, zzn response) {
        // The response fields zzr through zzv map, in order, to etag, serverDate, lastModified,
        // ttl and softTtl.
        this(key, response.zzr, response.zzs, response.zzt, response.zzu, response.zzv, headerList(response));
    }

    public DiskCacheEntry(String key, String etag,
                         long serverDate, long lastModified, long ttl, long softTtl,
                         List<zzv> responseHeaders) {
        this.key = key;
        // An empty etag is kept as null, and writeHeader writes null back as an empty string, so
        // both forms round-trip to the same stored value.
        this.etag = "".equals(etag) ? null : etag;
        this.serverDate = serverDate;
        this.lastModified = lastModified;
        this.ttl = ttl;
        this.softTtl = softTtl;
        this.responseHeaders = responseHeaders;
    }

    private static List<zzv> headerList(zzn response) {
        List<zzv> headerList = response.zzx;
        // The response's own list is used as is when present; otherwise each map entry is copied
        // into a new pair, so a map of three headers gives a three-element list.
        if (headerList == null) {
            Map<String, String> allHeaders = response.zzw;
            headerList = new ArrayList<>(allHeaders.size());

            for (Map.Entry<String, String> header : allHeaders.entrySet()) {
                headerList.add(new zzv(header.getKey(), header.getValue()));
            }
        }

        return headerList;
    }

    /**
     * Reads the header of a cache file from the specified input.
     *
     * @param inputStream The inputStream from which to read.
     * @throws IOException if fails to read the Header from inputStream.
     */
    public static DiskCacheEntry readHeader(CacheInputStream inputStream) throws IOException {
        // Cache file magic number
        int magic = zzav.zzb((InputStream) inputStream);
        // Any other leading int means the stream does not hold a header in this format, so reading
        // stops with IOException before any field is read.
        if (magic != 538247942) {
            throw new IOException();
        }

        String key = zzav.zza(inputStream);
        String etag = zzav.zza(inputStream);
        long serverDate = zzav.zzc(inputStream);
        long lastModified = zzav.zzc(inputStream);
        long ttl = zzav.zzc(inputStream);
        long softTtl = zzav.zzc(inputStream);
        List<zzv> responseHeaders = zzav.zzb(inputStream);

        return new DiskCacheEntry(key, etag, serverDate, lastModified, ttl, softTtl, responseHeaders);
    }

    /**
     * Writes the contents of this entry's header to the specified OutputStream.
     */
    public final boolean writeHeader(OutputStream os) {
        try {
            zzav.zza(os, 538247942);
            zzav.zza(os, key);
            zzav.zza(os, etag == null ? "" : etag);
            zzav.zza(os, serverDate);
            zzav.zza(os, lastModified);
            zzav.zza(os, ttl);
            zzav.zza(os, softTtl);
            List<zzv> list = responseHeaders;

            // A null header list is stored as a count of zero with no name-value pairs after it.
            if (list != null) {

                zzav.zza(os, list.size());

                for (zzv header : list) {
                    zzav.zza(os, header.getName());
                    zzav.zza(os, header.getValue());
                }
            } else {
                zzav.zza(os, 0);
            }
            os.flush();
            return true;
        } catch (IOException e) {
            zzao.d("%s", e.toString());
            return false;
        }
    }
}
