/*
 * Checks the share screen opened after an export: its preview, its share chooser, and deleting a
 * saved image from its list. Saved images are real files in the public pictures folder, and one is
 * marked as the last export through a static path that is cleared after each test. A small
 * MediaStore provider backed by an in-memory SQLite table stands in for the system one, so deletes
 * with a selection behave as on a device.
 */
package com.lanrovex.textoon.textoon_FOE.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.textoon.EditorTestSupport;
import com.lanrovex.textoon.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PermissionUtil;

/** The share screen after an export, and its list of saved images. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * MediaStore's files table as a device keeps it: a delete takes any selection (Robolectric's
     * FakeMediaProvider deletes single items only and throws when a selection matches none).
     */
    public static class MediaFiles extends ContentProvider {
        /**
         * An in-memory database (a null path), so each provider instance starts with an empty
         * table.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);
        /**
         * Only _id and _data are kept, which is all the delete test needs.
         */
        @Override public boolean onCreate() { db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)"); return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return db.query("files", columns, where, args, null, null, order); }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returns the collection URI with the new row id appended, as a media insert does.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, db.insert("files", null, values)); }
        /**
         * Deletes whatever rows the selection matches and returns their count; zero matches is not
         * an error.
         */
        @Override public int delete(Uri uri, String where, String[] args) { return db.delete("files", where, args); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void storageAsOnADevice() throws ReflectiveOperationException {
        // Sets up storage as on a device, so that public folders resolve to writable directories.
        EditorTestSupport.storageAsOnADevice();
    }

    private static File savedImage(String name) throws IOException {
        // Writes a 40 by 30 PNG into a folder under the public pictures directory, creating the
        // folder first if needed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Textoon");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @After
    public void forgetExport() {
        // lastSavedPath is static, so it is cleared after each test to keep one test's export out
        // of the next.
        PermissionUtil.lastSavedPath = null;
    }

    @Test
    public void showsTheExportedImageAndSharesIt() throws IOException {
        File exported = savedImage("20240101_120000.png");
        // The share screen reads the last export from this static field, so it must be set before
        // the screen is built.
        PermissionUtil.lastSavedPath = exported.getAbsolutePath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.iv_share_image)).getDrawable());

        share.findViewById(R.id.btn_share).performClick();
        // Share starts a chooser wrapping an ACTION_SEND with the PNG type.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's file provider, ending in the file's name.
        assertEquals("com.lanrovex.textoon.provider", stream.getAuthority());
        assertEquals(exported.getName(), stream.getLastPathSegment());
    }

    @Test
    public void deleteRemovesASavedImageAfterAsking() throws IOException {
        File older = savedImage("20240101_090000.png");
        File newer = savedImage("20240102_090000.jpg");
        // Registers the provider under the MediaStore authority and lists both files in it by
        // their canonical paths, so a delete by path can match them.
        MediaFiles media = Robolectric.setupContentProvider(MediaFiles.class, MediaStore.AUTHORITY);
        for (File file : new File[] {older, newer}) {
            ContentValues entry = new ContentValues();
            entry.put(MediaStore.MediaColumns.DATA, file.getCanonicalPath());
            media.insert(MediaStore.Files.getContentUri("external"), entry);
        }
        PermissionUtil.lastSavedPath = newer.getAbsolutePath(); // the preview shows the image deleted below
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        RecyclerView list = share.findViewById(R.id.rv_mycreation);
        // Measuring and laying out the list makes the adapter create its rows, so the first row's
        // delete button exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        // newest first: the first row is the newer image
        list.getChildAt(0).findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the newer file is gone; the list shrinks to one item and the older file stays.
        assertFalse(newer.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(older.exists());
        // the preview and the share button let go of it: share then sends nothing
        assertNull(((ImageView) share.findViewById(R.id.iv_share_image)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        // After its image is deleted, share starts nothing.
        assertNull(shadowOf(share).getNextStartedActivity());
        // The provider keeps exactly one row, the older file's path, so the delete also removed
        // the media entry.
        try (Cursor rows = media.query(null, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(older.getCanonicalPath(), rows.getString(0));
            assertFalse(rows.moveToNext());
        }
    }
}
