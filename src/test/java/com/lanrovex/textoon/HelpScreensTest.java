/*
 * Checks both help activities with the same steps. assertRowOpensItsTopic taps one row and then
 * another, and expects the second row's topic text with only that row highlighted. The two tests
 * then differ in what back does: the editor's help only finishes, while the home help starts
 * ChooseActivity.
 */
package com.lanrovex.textoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two help screens: a tapped row shows its topic and is the only highlighted row. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
    private static void assertRowOpensItsTopic(Activity help) {
        // Tapping row 62 first makes the later check meaningful: the highlight must move to row 5
        // and leave 62 on the normal colour, rather than both rows staying highlighted.
        help.findViewById(R.id.module_information_62).performClick();
        help.findViewById(R.id.module_information_5).performClick();
        assertEquals(help.getString(R.string.string_module_information_5),
                ((TextView) help.findViewById(R.id.tv_information)).getText().toString());
        // The casts assume each row's background is a plain ColorDrawable; blue_pressed marks the
        // chosen row.
        assertEquals(ContextCompat.getColor(help, R.color.blue_pressed),
                ((ColorDrawable) help.findViewById(R.id.module_information_5).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(help, R.color.blue_normal),
                ((ColorDrawable) help.findViewById(R.id.module_information_62).getBackground()).getColor());
    }

    @Test
    public void editorHelpRowOpensItsTopicAndBackReturnsToTheEditor() {
        Module_information_Main help = Robolectric.buildActivity(Module_information_Main.class).setup().get();
        assertRowOpensItsTopic(help);
        help.onBackPressed();
        // isFinishing being true shows that back closes this screen, returning to whatever started
        // it.
        assertTrue(help.isFinishing());
    }

    @Test
    public void homeHelpRowOpensItsTopicAndBackReturnsHome() {
        Module_information help = Robolectric.buildActivity(Module_information.class).setup().get();
        assertRowOpensItsTopic(help);
        help.onBackPressed();
        // Back here launches ChooseActivity explicitly, and the shadow records it as the next
        // started activity.
        assertEquals(ChooseActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
    }
}
