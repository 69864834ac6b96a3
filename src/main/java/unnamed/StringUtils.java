/*
 * Stateless static helpers for joining strings, building a path under a public storage directory,
 * a linear-interpolation formula, adding a point to a list, and setting a view's colour or text
 * from resources. appendPicturesDir writes into a builder that appendPath can then extend and turn
 * into a String.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Small static helpers for strings, paths, points and views.
 */
public class StringUtils {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static String concat(String a, String b) {
        // Java's + writes a null argument as the text "null" rather than throwing.
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendNumber(String s, int number) {
        return s + number;
    }

    /**
     * Appends the absolute path of the public directory of the given type, e.g. Pictures.
     */
    public static void appendPicturesDir(String dirType, StringBuilder builder) {
        builder.append(Environment.getExternalStoragePublicDirectory(dirType).getAbsolutePath());
    }

    public static String appendPath(StringBuilder builder, String separator, String tail) {
        // Example: a builder holding /storage/Pictures, with separator / and tail out, gives
        // /storage/Pictures/out; the builder keeps the appended text.
        return builder.append(separator).append(tail).toString();
    }

    // (a - b) * c + d; with b and d the same value it is the linear interpolation from b to a
    public static float lerp(float a, float b, float c, float d) {
        // Example: a=10, b=2, c=0.5 and d=2 give (10 - 2) * 0.5 + 2 = 6, halfway from 2 to 10.
        return (a - b) * c + d;
    }

    public static void addPoint(float x, float y, List<PointF> points) {
        points.add(new PointF(x, y));
    }

    public static void setBackgroundColorRes(Context context, int colorRes, View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    public static void setTextRes(Context context, int stringRes, TextView textView) {
        textView.setText(context.getString(stringRes));
    }

    public static void setViewColor(Context context, int colorRes, View view) {
        // Same as setBackgroundColorRes, with the same arguments.
        setBackgroundColorRes(context, colorRes, view);
    }

    public static void setTextFromRes(Context context, int stringRes, TextView textView) {
        // Same as setTextRes, with the same arguments.
        setTextRes(context, stringRes, textView);
    }
}
