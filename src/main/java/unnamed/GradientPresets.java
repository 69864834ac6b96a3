/*
 * Maps a preset number to a gradient type code plus two points given in percent of the gradient
 * area, passed as one x1, y1, x2, y2 array.
 */
package unnamed;

/**
 * The six preset types of the gradient editor. Only the type and the x1, y1, x2, y2 percentages
 * change; colours and stops stay.
 */
public class GradientPresets {

    /**
     * 1 left to right, 2 top to bottom, 3 top-left to bottom-right, 4 bottom-left to top-right,
     * 5 radial from the centre to the side, 6 radial from the centre to the corner. Other types
     * leave the gradient as it is.
     */
    public static void apply(GradientMakerDialog.Gradient gradient, int type) {
        switch (type) {
            case 1:
                // The linear presets use gradient type 3; this one runs from (0, 50) to (100, 50).
                gradient.setTypeAndPositions(3, new int[]{0, 50, 100, 50});
                break;
            case 2:
                gradient.setTypeAndPositions(3, new int[]{50, 0, 50, 100});
                break;
            case 3:
                gradient.setTypeAndPositions(3, new int[]{0, 0, 100, 100});
                break;
            case 4:
                gradient.setTypeAndPositions(3, new int[]{0, 100, 100, 0});
                break;
            case 5:
                // The radial presets use type 4, centred at (50, 50). The second point sets the
                // radius: 50 to the side edge, or about 71 (the square root of 50² + 50²) to a
                // corner.
                gradient.setTypeAndPositions(4, new int[]{50, 50, 100, 50});
                break;
            case 6:
                gradient.setTypeAndPositions(4, new int[]{50, 50, 100, 100});
                break;
            default:
                break;
        }
    }
}
