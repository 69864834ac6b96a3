/*
 * Static helpers the editor tests share. openEditor builds and fully sets up MainActivity from an
 * intent, then idle drains the main looper so everything startup posted has run before the test
 * looks. waitFor alternates short sleeps with looper drains so results from background threads get
 * delivered, and fails after ten seconds. storageAsOnADevice clears state that would otherwise
 * carry over between tests, so it belongs before the editor opens. find walks a view tree to pick
 * out a widget by class and predicate.
 */
package com.lanrovex.textoon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Opens the editor as the app does and lets its UI and background work (TaskRunner) run to the end. */
public final class EditorTestSupport {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private EditorTestSupport() {
    }

    /** The editor opened from the home screen's Start (a plain intent), with its default preset loaded. */
    public static MainActivity openEditor() {
        return openEditor(new Intent());
    }

    public static MainActivity openEditor(Intent intent) {
        // This changes the caller's intent in place and keeps any action, data and type it
        // carries. A plain intent therefore opens the default preset, while an ACTION_EDIT or
        // ACTION_VIEW intent opens a picture.
        intent.setClassName("com.lanrovex.textoon", MainActivity.class.getName());
        // setup() takes the activity through create, start, resume and visible, as a real launch
        // does.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Drain posted work so the returned editor has run everything its startup queued on the
        // main thread.
        idle();
        return controller.get();
    }

    /**
     * Storage as on a device: the public Pictures folder inside external storage (the root of
     * file_paths' external-path and of MediaStore's files), where Robolectric gives each its own
     * temp folder; and FileProvider's static root cache, which would hold an earlier test's folders,
     * emptied.
     */
    public static void storageAsOnADevice() throws ReflectiveOperationException {
        // Point the public Pictures root at the external storage folder Robolectric made for this
        // test, so both resolve to the same place.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // getDeclaredField throws NoSuchFieldException if FileProvider has no such private field,
        // and the cast below assumes the field holds a Map.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until nothing is left to do. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, giving background tasks time, until the condition holds (fails after 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds ahead, in nanoseconds from the monotonic clock.
        long end = System.nanoTime() + 10_000_000_000L;
        // Drain once first, so a condition already met by posted work returns without sleeping.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for the editor");
            }
            try {
                // The sleep lets background threads finish and post their results; the idle below
                // then runs those posts on the main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }

    /** The first view below root (root included, depth first) of the class that passes the test. */
    public static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        // The root is tested before its children, so the first match in a depth-first walk wins;
        // null means no view matched.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
