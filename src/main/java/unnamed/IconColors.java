/*
 * A mutable static shared by every panel, so a change applies to icons tinted afterwards.
 */
package unnamed;

/**
 * The colour the option panels tint their icon buttons with (ImageView.setColorFilter).
 */
public class IconColors {
    public static int tint = 0xFF424242;
}
