/*
 * Replaces AssetManager's native listing: it takes the full recursive listing from the
 * binary-resources shadow and cuts each entry down to its first path segment.
 */
package com.lanrovex.textoon;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Lists an asset folder as a device does: its files, and its sub-folders by name. Robolectric 4.18.1
 * (binary resources) lists every file below the folder with its sub-path, so the asset browsers (themes,
 * stickers, shapes, backgrounds) would find no items. Tests that open them use
 * {@code @Config(shadows = DeviceAssetList.class)}.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class DeviceAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        // Calls the older shadow's static implementation directly to get the raw recursive
        // listing.
        String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
        if (all == null) {
            // A null listing is passed on unchanged.
            return null;
        }
        // LinkedHashSet drops duplicates and keeps first-seen order, so "a/x.png", "a/y.png" and
        // "b.txt" give "a" and "b.txt".
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : all) {
            int slash = name.indexOf('/');
            names.add(slash < 0 ? name : name.substring(0, slash));
        }
        return names.toArray(new String[0]);
    }
}
