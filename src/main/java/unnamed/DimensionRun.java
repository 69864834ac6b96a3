/*
 * A WidgetRun that picks its dimension axis from the widget type. Once it is resolved with a size,
 * it stores that size and updates its dependencies.
 */
package unnamed;

import androidx.constraintlayout.solver.widgets.analyzer.Dependency;

public class DimensionRun extends WidgetRun {
    public int size;
    public DimensionRun(ConstraintWidget widget) {
        super(widget);
        // Any widget that is not a HorizontalWidget is treated as vertical.
        if (widget instanceof HorizontalWidget) {
            this.dimensionType = WidgetRun.DimensionType.HORIZONTAL_DIMENSION;
        } else {
            this.dimensionType = WidgetRun.DimensionType.VERTICAL_DIMENSION;
        }
    }

    @Override
    public void resolve(int size) {
        // Resolution happens only once; later calls with another size are ignored, and
        // dependencies are not updated again.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = size;
        for (Dependency dependency : this.dependencies) {
            dependency.update(dependency);
        }
    }
}
