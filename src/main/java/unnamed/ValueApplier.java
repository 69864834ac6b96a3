/*
 * Rotates each CurvePath it visits by the value given at construction.
 */
package unnamed;

public class ValueApplier implements BezierEditorView.BezierVisitor
{
    public final int value;

    public ValueApplier(final BezierEditorView editor, int value)
    {
        this.value = value;
    }

    @Override
    public void apply(final CurvePath q) {
        q.rotate(value);
    }
}
