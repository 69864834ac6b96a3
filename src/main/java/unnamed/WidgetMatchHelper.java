/*
 * Resolves a widget whose dimension is MATCH_PARENT directly against its container, writing fixed
 * edge equalities into the LinearSystem instead of leaving those edges to the general solve.
 */
package unnamed;

import androidx.constraintlayout.solver.LinearSystem;

public class WidgetMatchHelper {
    public static boolean[] flags;

    static {
        WidgetMatchHelper.flags = new boolean[3];
    }

    /**
     * Each axis is handled separately, and only when the container is not WRAP_CONTENT, because a
     * wrapping container has no fixed size to match. Both resolution markers start at -1 and
     * become 2 for an axis resolved here. Example: container width 100, left margin 10 and right
     * margin 5 give left = 10, right = 95, x = 10 and width 85, raised to minWidth if that is
     * larger.
     */
    public static void applyMatchParent(final ConstraintContainer s, final LinearSystem system, final ConstraintWidget2 r) {
        r.horizontalResolution = -1;
        r.verticalResolution = -1;
        if (s.dimensionBehaviours[0] != ConstraintWidget2.DimensionBehaviour.WRAP_CONTENT && r.dimensionBehaviours[0] == ConstraintWidget2.DimensionBehaviour.MATCH_PARENT) {
            final int margin = r.left.margin;
            final int n = s.getWidth() - r.right.margin;
            r.left.solverVariable = system.createObjectVariable(r.left);
            r.right.solverVariable = system.createObjectVariable(r.right);
            system.addEquality(r.left.solverVariable, margin);
            system.addEquality(r.right.solverVariable, n);
            r.horizontalResolution = 2;
            r.x = margin;
            r.width = n - margin;
            if (r.width < r.minWidth) {
                r.width = r.minWidth;
            }
        }
        if (s.dimensionBehaviours[1] != ConstraintWidget2.DimensionBehaviour.WRAP_CONTENT && r.dimensionBehaviours[1] == ConstraintWidget2.DimensionBehaviour.MATCH_PARENT) {
            final int margin2 = r.top.margin;
            final int n2 = s.getHeight() - r.bottom.margin;
            r.top.solverVariable = system.createObjectVariable(r.top);
            r.bottom.solverVariable = system.createObjectVariable(r.bottom);
            system.addEquality(r.top.solverVariable, margin2);
            system.addEquality(r.bottom.solverVariable, n2);
            // A baseline variable is pinned at the top margin plus baselineDistance when the
            // widget has a baseline distance or its visibility is 8.
            if (r.baselineDistance > 0 || r.visibility == 8) {
                r.baseline.solverVariable = system.createObjectVariable(r.baseline);
                system.addEquality(r.baseline.solverVariable, margin2 + r.baselineDistance);
            }
            r.verticalResolution = 2;
            r.y = margin2;
            r.height = n2 - margin2;
            if (r.height < r.minHeight) {
                r.height = r.minHeight;
            }
        }
    }

    /**
     * True when every bit of n2 is set in n: hasFlag(6, 2) is true, hasFlag(6, 1) is false, and n2
     * = 0 always gives true.
     */
    public static final boolean hasFlag(final int n, final int n2) {
        return (n & n2) == n2;
    }
}
