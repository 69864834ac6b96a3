/*
 * An Android view for editing a list of cubic Bézier curves laid over a text layer, a shape layer
 * or both, whose paths become those layers' masks. setTargets or startNew begins a session by
 * loading saved curves or placing a default one, and reset ends it. Touches are mapped back
 * through the target's rotation, then add points, drag points and handles, or move whole curves,
 * depending on editMode. The selected curve is the first one in beziers with a non-null
 * selectedPoint. Each change ends in onCurveChanged, which repaints and pushes every path to the
 * layers as a mask, waiting for touch-up while a drag is in progress. saveState and restoreBezier
 * convert curves to and from Bundles of coordinate strings.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.ZoomWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * Acts as the listener for its curves, for the stroke and opacity panel, and for zoom changes.
 */
public class BezierEditorView extends View implements CurvePath.CurveListener, StrokeCapPanel.StyleListener, ZoomWidget.ZoomListener {

    /**
     * Starts in point-adding mode; setTargets switches to dragP so that editing an existing mask
     * selects points instead of adding them.
     */
    public EditMode editMode = EditMode.addP;
    public Paint strokePaint;
    /**
     * Order matters: saveState uses each curve's position as its key, and the selected curve is
     * the first one that has a selectedPoint.
     */
    public ArrayList<CurvePath> beziers = new ArrayList<>();
    /**
     * Last touch position in curve coordinates, after the inverse rotation; each MOVE event drags
     * by its difference from this.
     */
    public float lastX = 0, lastY = 0;
    /**
     * Base offset for duplicates (twice this), for the steps between auto-placement tries, and for
     * the upward shift of each default curve.
     */
    public float spacing = BitmapUtils.dpToPx(5);
    public float dragDx = 0;
    public float dragDy = 0;
    /**
     * Supplies saved curve data to autoPlace(true); reset makes it visible again if it was hidden
     * temporarily.
     */
    public ShapeView targetShape = null;
    /**
     * Replaced by a new object when rotation is non-zero, so don't keep a reference to it between
     * events.
     */
    public PointF touchPoint = new PointF();
    /**
     * True only while the current event is ACTION_MOVE; onCurveChanged uses it to put off mask
     * updates.
     */
    public boolean isMoving = false;
    public EditorListener listener = null;
    /**
     * Set by setTargets; while true, deleteSelectedPoint only works on curves with at least three
     * points.
     */
    public boolean isNewDraw = false;
    /**
     * True only while renderBitmap draws, so onDraw leaves out the editing overlays.
     */
    public boolean isExporting = false;
    /**
     * Counts default curves created so far; each new one is raised by spacing times this count.
     */
    public int addedCount = 0;
    public OutlineTextView textLayer = null;
    public ShapeView shapeLayer = null;
    /**
     * Set when a curve changes during a drag; the ACTION_UP or ACTION_CANCEL handler then calls
     * updateMasks once.
     */
    public boolean needsMaskUpdate = false;


    /**
     * Copied from the target layer; onDraw rotates the canvas by this angle about rotationCenter
     * and onTouchEvent rotates touches back by the negative angle.
     */
    public float rotation = 0f;
    public PointF rotationCenter = new PointF();
    public Paint shadowPaint;
    public BezierEditorView(Context context) {
        super(context);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(BitmapUtils.dpToPx(1));
        strokePaint.setStyle(Paint.Style.STROKE);
        shadowPaint = new Paint(strokePaint);
        shadowPaint.setColor(Color.BLACK);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Ends an editing session. It drops every curve, detaches the listener, takes both layers out
     * of their editing state, and shows targetShape again if it was hidden only temporarily.
     */
    public void reset() {
        beziers.clear();
        addedCount = 0;
        editMode = EditMode.addP;
        listener = null;
        if (textLayer != null) {
            textLayer.editingBezier = false;
            textLayer.bezierLocked = false;
            // A mask change still pending on the text layer is discarded, and its rotation is
            // applied again through applyRotation.
            if (textLayer.maskDirty) {
                textLayer.maskDirty = false;
                textLayer.applyRotation(textLayer.rotation);
            }
            textLayer.invalidate();
        }
        if (shapeLayer != null) {
            shapeLayer.clearPreviewFlags();
        }

        // The layer references are cleared only after the steps above, because those steps go
        // through them.
        shapeLayer = null;
        textLayer = null;
        // restore a layer that was hidden temporarily
        if (targetShape != null && targetShape.hiddenTemporarily) {
            targetShape.setHidden(false);
            targetShape.hiddenTemporarily = false;
        }
        targetShape = null;

        rotation = 0f;
        rotationCenter.set(0, 0);
    }

    public void setListener(EditorListener listener) {
        this.listener = listener;
    }

    /**
     * With keep, writes 100 and 0 straight into scalePercent and angle; otherwise it asks each
     * curve to rescale to 100 and rotate to 0. Either way, bounds are marked for recomputation and
     * the change is reported.
     */
    public void finishTransform(boolean keep) {
        for (CurvePath curve : beziers) {
            if (keep) {
                curve.scalePercent = 100;
                curve.angle = 0;
            } else {
                curve.rescale(100);
                curve.rotate(0);
            }
            curve.invalidated = true;
            // The cast expects the listener to be a BezierEditorView, which holds for curves
            // created in this class since they are given this view.
            if (curve.listener != null) {
                ((BezierEditorView) curve.listener).onCurveChanged(curve);
            }
        }
    }

    /**
     * Appends a copy of the selected curve, shifted by twice spacing on both axes and deep-copying
     * its gradients. For example, if spacing is 10 px, an end point at (100, 100) becomes (120,
     * 120), and both handles move by the same amount.
     */
    public void duplicateBezier() {
        // get selectedPath
        CurvePath base = getSelectedBezier();
        if (base != null) {
            float space = spacing * 2;
            CurvePath copied = new CurvePath(BezierEditorView.this);
            // The copied list and points are inner-class instances created through the source
            // curve, but they hold fresh coordinates.
            CurvePath.PointList copiedPoints = base.new PointList();
            copied.points = copiedPoints;
            CurvePath.PointList basePoints = base.points;
            if (!basePoints.isEmpty()) {
                for (CurvePath.ControlPoint p = basePoints.head; p != null; p = p.next) {
                    copiedPoints.addNode(base.new ControlPoint(
                            p.c1x + space, p.c1y + space,
                            p.c2x + space, p.c2y + space,
                            p.endX + space, p.endY + space));
                }
            }
            copied.dirty = true;
            copied.closed = base.closed;
            BezierStyle baseStyle = base.style;
            GradientMakerDialog.Gradient fillGradient = baseStyle.fillGradient;
            GradientMakerDialog.Gradient strokeGradient = baseStyle.strokeGradient;
            copied.style = new BezierStyle(baseStyle.fillType, baseStyle.fillColor,
                    fillGradient != null ? fillGradient.copy() : null,
                    baseStyle.strokeType, baseStyle.strokeColor,
                    strokeGradient != null ? strokeGradient.copy() : null,
                    baseStyle.strokeWidth, baseStyle.strokeCap);
            copied.fillAlpha = base.fillAlpha;
            copied.strokeAlpha = base.strokeAlpha;
            // The source must lose its selection: the copy is added at the end, and selection is
            // found by scanning from the front, so otherwise the source would stay selected.
            getSelectedBezier().selectedPoint = null;
            copied.selectLast();
            beziers.add(copied);
            copied.notifyChanged();
            notifySelection();
        }
    }

    /**
     * Draws the view into a new ARGB bitmap scaled by resMultiplier. For example, a 400x300 view
     * with a multiplier of 2 gives an 800x600 bitmap. Bitmap.createBitmap throws when the
     * multiplier makes either side zero or negative.
     */
    public Bitmap renderBitmap(int resMultiplier) {
        Rect bitmapRect = new Rect(0, 0, getWidth(), getHeight());
        Bitmap result = Bitmap.createBitmap(
                bitmapRect.width() * resMultiplier,
                bitmapRect.height() * resMultiplier,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.scale(resMultiplier, resMultiplier);
        // The rect's left and top are 0, so this translation moves nothing.
        canvas.translate(bitmapRect.left * -1, bitmapRect.top * -1);
        // isExporting is only true around draw, so points and handles stay out of the exported
        // image.
        isExporting = true;

        draw(canvas);

        isExporting = false;
        return result;

    }

    /**
     * The list is new, but it holds the curves' own Path objects, so later edits to a curve change
     * the masks that received them.
     */
    public ArrayList<Path> getAllPaths() {
        ArrayList<Path> paths = new ArrayList<>(beziers.size());
        for (CurvePath curve : beziers) {
            paths.add(curve.path);
        }
        return paths;
    }

    /**
     * Starts editing the given layers and does nothing when both are null. A shape layer supplies
     * the rotation and center first; a text layer, when also given, overrides them.
     */
    public void setTargets(OutlineTextView x, ShapeView y) {
        if (x == null && y == null) {
            return;
        }
        rotation = 0f;
        rotationCenter.set(0, 0);
        setVisibility(VISIBLE);
        shapeLayer = y;
        textLayer = x;
        if (y != null) {
            // Puts the shape layer into a preview state that reset undoes with clearPreviewFlags.
            y.setPreviewFlags(false, true, true);
            rotation = y.rotationDegrees;
            rotationCenter.set((float) (y.getX() + y.shapeWidth * 0.5), (float) (y.getY() + y.shapeHeight * 0.5));
        }
        // When both layers are given, the text layer's rotation and center overwrite those of the
        // shape layer.
        if (x != null) {
            x.bezierLocked = true;
            x.maskDirty = false;
            x.editingBezier = true;
            x.invalidate();
            rotation = x.rotation;
            rotationCenter.set(x.getX() + x.textWidth * 0.5f, x.getY() + x.textHeight * 0.5f);
        }

        // Existing masks open in point-dragging mode, and isNewDraw sets the stricter
        // point-deletion rule.
        editMode = EditMode.dragP;
        isNewDraw = true;
        // The early return guarantees that one layer is non-null, and shapeLayer wins when both are
        // given.
        final RectF boundsRect = (shapeLayer!=null) ? shapeLayer.getBoundsRect() : textLayer.getBoundsRect();
        final Bundle bN = (shapeLayer!=null) ? shapeLayer.bezierMaskBundle : textLayer.bezierMaskBundle;
        // Saved data is used only when it has the "BcR2" reference bounds plus at least one other
        // entry. Each coordinate list is then mapped from those bounds into the layer's current
        // bounds. Style entries, whose keys end in "st", are skipped, so restored curves are left
        // to curve.reset() (restoreBezier gets a null style).
        if (bN != null && bN.getStringArrayList("BcR2") != null && bN.size() >= 2) {
            RectF r2 = BitmapUtils.rectFromStrings(bN.getStringArrayList("BcR2"));
            Set<String> keyset = bN.keySet();
            for (String key : keyset) {
                if ("BcR2".equals(key)) continue;
                if (key.endsWith("st")) continue;
                restoreBezier(bN.getStringArrayList(key), r2, boundsRect, null);
            }

        } else {
            // Without usable saved data, a single default curve fitted to the layer's bounds is
            // created.
            createDefaultBezier(boundsRect);
        }
        // Only the first curve stays selected, on its last point; every other curve loses its
        // selection.
        if (!beziers.isEmpty()) {
            deselectOthers(beziers.get(0));
        }
    }


    /**
     * include style here
     *
     * @return bundle
     */
    public Bundle saveState(final boolean saveStyle) {
        // Returns null when there is nothing to save. Curve i is stored under key "i" as a flat
        // list of six strings per point: c1x, c1y, c2x, c2y, endX, endY. For example, a curve with
        // two points gives 12 strings.
        if (beziers == null || beziers.isEmpty()) return null;
        Bundle doc = new Bundle(beziers.size());
        int index = 0;
        for (CurvePath curve : beziers) {
            ArrayList<String> path = new ArrayList<>();
            CurvePath.ControlPoint p = curve.points.head;
            while (p != null) {
                path.addAll(Arrays.asList(
                        String.valueOf(p.c1x), String.valueOf(p.c1y),
                        String.valueOf(p.c2x), String.valueOf(p.c2y),
                        String.valueOf(p.endX), String.valueOf(p.endY)
                ));
                p = p.next;
            }
            if (saveStyle) {
                // The style key is built before index is incremented below, so style "0st" pairs
                // with path "0".
                String paintkey = String.valueOf(index) + "st";
                BezierStyle style = curve.style;
                Bundle pstyle = new Bundle();
                pstyle.putInt("NyqG", style.fillType);
                pstyle.putInt("9vwh", style.fillColor);
                // Both gradients are serialized without a null check, so saving with styles needs
                // a non-null fillGradient and strokeGradient.
                pstyle.putString("A67W", style.fillGradient.serialize());
                pstyle.putInt("JrtC", style.strokeType);
                pstyle.putInt("UJ3K", style.strokeColor);
                pstyle.putString("5CVh", style.strokeGradient.serialize());
                pstyle.putInt("vtf8", style.strokeWidth);
                // 0 = round, 1 = butt, 2 = square
                int capIndex = 2;
                if (style.strokeCap == Paint.Cap.ROUND) {
                    capIndex = 0;
                } else if (style.strokeCap == Paint.Cap.BUTT) {
                    capIndex = 1;
                }
                pstyle.putInt("yMR4", capIndex);
                // restoreBezier reads this value back as closed whenever the string is non-empty.
                pstyle.putString("lAc1", BitmapUtils.boolToFlag(curve.closed));
                pstyle.putInt("Kzd2", curve.fillAlpha);
                pstyle.putInt("Qs16", curve.strokeAlpha);
                doc.putBundle(paintkey, pstyle);
            }
            // The post-increment gives curve i the key "i" and moves on for the next curve.
            String myname = String.valueOf(index++);

            doc.putStringArrayList(myname, path);

        }
        return doc;
    }


    /**
     * Removes the selected point only if a curve is selected, the isNewDraw rule allows it, and
     * the deletion won't remove the last remaining curve. For example, a single curve with one
     * point can't be deleted. When a curve loses its last point, the curve itself is removed and
     * the last remaining curve becomes selected.
     */
    public void deleteSelectedPoint() {
        CurvePath p = getSelectedBezier();
        if (p != null && (!isNewDraw || p.pointCount() >= 3)
                && (beziers.size() >= 2 || p.points.size() >= 2)) {
            CurvePath.PointList points = p.points;
            CurvePath.ControlPoint removed = p.selectedPoint;
            CurvePath.ControlPoint newSelection = null;
            // Nothing is unlinked when no point is selected, but the curve is still marked dirty
            // and reported.
            if (removed != null && !points.isEmpty()) {
                CurvePath.ControlPoint next = removed.next;
                // Selection moves to the next point, or to the previous one when the tail is
                // removed.
                newSelection = next != null ? next : removed.prev;
                if (next != null) {
                    // the following point takes over the removed point's first control point
                    next.c1x = removed.c1x;
                    next.c1y = removed.c1y;
                    next.prev = removed.prev;
                } else {
                    // Removing the tail moves the tail back. With a single point, head and tail
                    // both become null below, and the list becomes empty.
                    points.tail = removed.prev;
                }
                CurvePath.ControlPoint prev = removed.prev;
                if (prev != null) {
                    prev.next = next;
                } else {
                    points.head = next;
                }
                removed.prev = null;
                removed.next = null;
            }
            p.selectedPoint = newSelection;
            p.dirty = true;
            p.notifyChanged();

            if (p.points.isEmpty()) {
                beziers.remove(p);
                if (!beziers.isEmpty()) {
                    deselectOthers(beziers.get(beziers.size() - 1));
                }
                notifySelection();
                invalidate();
            }
        }

        // Runs even when nothing was deleted, so listeners always get the current state.
        notifyModeChanged();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole pass is drawn in the target's rotated frame. The matching restore at the end
        // of the method undoes the save.
        if (rotation != 0) {
            canvas.save();
            canvas.rotate(rotation, rotationCenter.x, rotationCenter.y);
        }
        for (CurvePath curve : beziers) {
            // Bounds are recomputed only for invalidated curves that use a gradient (type 2),
            // since only gradient shaders need them. A solid curve keeps its invalidated flag, so
            // its bounds are rebuilt once a gradient is chosen.
            if (curve.invalidated) {
                final BezierStyle s = curve.style;
                if (s.fillType == 2 || s.strokeType == 2) {
                    final CurvePath.PointList points = curve.points;
                    final RectF bounds = curve.bounds;
                    float strokeHalf = s.strokeWidth * 0.5f;
                    CurvePath.ControlPoint poi = points.head;

                    if (poi != null) {
                        // Bounds start as a 2x2 box around the head's end point, grow to cover
                        // every end point, then cover the extreme points of each segment, and
                        // finally grow outward by half the stroke width. For example, a straight
                        // segment from (0,0) to (10,0) with width 4 gives (-1,-1,10,1), and then
                        // (-3,-3,12,3).
                        bounds.set(poi.endX - 1f, poi.endY - 1f, poi.endX + 1f, poi.endY + 1f);
                        for (poi = points.head; poi != null; poi = poi.next) {
                            bounds.set(
                                    Math.min(poi.endX, bounds.left), Math.min(poi.endY, bounds.top),
                                    Math.max(poi.endX, bounds.right), Math.max(poi.endY, bounds.bottom)
                            );
                        }
                        poi = points.head;
                        while ((poi = poi.next) != null) {
                            for (PointF px : BitmapUtils.cubicPointsAtExtrema(
                                    new PointF(poi.prev.endX, poi.prev.endY),
                                    new PointF(poi.c1x, poi.c1y), new PointF(poi.c2x, poi.c2y),
                                    new PointF(poi.endX, poi.endY))) {
                                bounds.set(
                                        Math.min(px.x, bounds.left), Math.min(px.y, bounds.top),
                                        Math.max(px.x, bounds.right), Math.max(px.y, bounds.bottom)
                                );
                            }
                        }
                        // A closed curve also has a segment from the tail back to the head, which
                        // uses the head's handles.
                        if (curve.closed && points.size() > 1) {
                            for (PointF pm : BitmapUtils.cubicPointsAtExtrema(
                                    new PointF(points.tail.endX, points.tail.endY),
                                    new PointF(points.head.c1x, points.head.c1y),
                                    new PointF(points.head.c2x, points.head.c2y),
                                    new PointF(points.head.endX, points.head.endY)
                            )) {
                                bounds.set(
                                        Math.min(pm.x, bounds.left), Math.min(pm.y, bounds.top),
                                        Math.max(pm.x, bounds.right), Math.max(pm.y, bounds.bottom)
                                );
                            }
                        }

                        bounds.inset(-strokeHalf, -strokeHalf);
                    } else {
                        // A curve with no points gets a 1x1 placeholder so the gradient has a
                        // non-empty rect.
                        bounds.set(0, 0, 1, 1);
                    }
                    curve.invalidated = false;
                }
            }
            if (curve.style.fillType == 2) {
                curve.fillPaint.setShader(curve.style.fillGradient.shaderForRectF(curve.bounds));
            } else {
                curve.fillPaint.setShader(null);
                curve.fillPaint.setColor(curve.style.fillColor);
            }
            // fillAlpha and strokeAlpha are written by setFillOpacity and setStrokeOpacity.
            curve.fillPaint.setAlpha(curve.fillAlpha);
            if (curve.style.strokeType == 2) {
                curve.strokePaint.setShader(curve.style.strokeGradient.shaderForRectF(curve.bounds));
            } else {
                curve.strokePaint.setShader(null);
                curve.strokePaint.setColor(curve.style.strokeColor);
            }
            curve.strokePaint.setAlpha(curve.strokeAlpha);
            curve.strokePaint.setStrokeWidth(curve.style.strokeWidth);
            curve.style.applyOpacity(curve.strokePaint);
            curve.style.applyOpacity(curve.fillPaint);
            // A Paint with stroke width 0 draws a hairline, so a zero-width stroke is skipped
            // entirely.
            if (curve.strokePaint.getStrokeWidth() != 0f) {
                canvas.drawPath(curve.path, curve.strokePaint);
            }
            // The fill is drawn after the stroke, so it lies on top of the stroke's inner half.
            canvas.drawPath(curve.path, curve.fillPaint);
            // The curve overlay is drawn twice, first with the fourth argument false and then
            // true, so whatever the second pass draws sits on top. Both passes are left out while
            // exporting.
            if (!isExporting)
                curve.draw(canvas, editMode == EditMode.dragP, false, zoomScale);

            if (!isExporting)
                curve.draw(canvas, editMode == EditMode.dragP, true, zoomScale);
        }
        if (rotation != 0) {
            canvas.restore();
        }
    }

    /**
     * Current zoom of the workspace. It is passed to hit tests and overlay drawing, and bounds the
     * end-point hit distance in dragP mode.
     */
    public float zoomScale = 1f;

    @Override
    public void onZoomChanged(float zoom) {
        zoomScale = zoom;
        invalidate();
    }

    /**
     * Handles every touch in curve coordinates. If no curve exists, the first touch creates one
     * containing the touch point. Without a selected curve, the event is consumed and ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        CurvePath.Selection currP = CurvePath.Selection.currP;
        CurvePath.Selection whole = CurvePath.Selection.whole;
        isMoving = me.getActionMasked() == MotionEvent.ACTION_MOVE;
        touchPoint.set(me.getX(), me.getY());
        if (rotation != 0) {
            touchPoint = BitmapUtils.rotatePoint(touchPoint, rotationCenter, -1f * rotation);
        }
        float tx = touchPoint.x;
        float ty = touchPoint.y;

        if (beziers.isEmpty()) {
            CurvePath emptyBezier = addNewBezier();
            emptyBezier.addPoint(new PointF(tx, ty));
            notifySelection();
        }
        CurvePath selcurve = getSelectedBezier();
        if (selcurve == null) {
            return true;
        }

        switch (me.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any curve near the touch becomes selected as a whole. The loop does not stop at
                // the first match, so the last matching curve in the list wins. The whole
                // selection makes MOVE translate every point.
                if (editMode == EditMode.moveB) {
                    for (CurvePath curve : beziers) {
                        if (curve.selectNear(tx, ty, zoomScale)) {
                            if (curve == selcurve) continue;
                            selcurve.selectedPoint = null;
                            if (listener != null) {
                                listener.onSelectionChanged(beziers.indexOf(curve));
                            }
                            curve.selection = whole;
                            selcurve = curve;
                        }
                    }
                    selcurve.selection = whole;

                } else if (editMode == EditMode.dragP) {
                    // The hit area around the end point is handleSize * 2 / min(zoom, 3) on each
                    // axis. For example, handleSize 12 gives 24 px at zoom 1 and 8 px at zoom 4. A
                    // touch inside it drags the point; outside it, the nearer existing handle is
                    // chosen.
                    selcurve.selectNear(tx, ty, zoomScale);
                    float boundAdd = zoomScale;
                    CurvePath.Selection cps = CurvePath.Selection.prevP;
                    CurvePath.Selection cpe = CurvePath.Selection.nextP;
                    if(selcurve.selectedPoint!=null) {
                        PointF ptE = new PointF(selcurve.selectedPoint.endX, selcurve.selectedPoint.endY);
                        float selDist = Math.min(boundAdd, 3f);
                        if(Math.abs(ptE.x-tx) >= selcurve.handleSize / selDist*2 || Math.abs(ptE.y-ty) >= selcurve.handleSize / selDist*2){
                            // The incoming handle is the point's own c2 and exists when there is a
                            // previous point or the curve is closed. The outgoing handle is the
                            // next point's c1, or the head's c1 for the tail of a closed curve.
                            PointF ptPrev = (selcurve.selectedPoint.prev != null || selcurve.closed) ? new PointF(selcurve.selectedPoint.c2x, selcurve.selectedPoint.c2y) : null;
                            PointF ptNext = (selcurve.selectedPoint.next != null) ? new PointF(selcurve.selectedPoint.next.c1x, selcurve.selectedPoint.next.c1y) : selcurve.closed ? new PointF(selcurve.points.head.c1x, selcurve.points.head.c1y) : null;
                            if (ptPrev == null && ptNext == null) {
                                selcurve.selection = currP;
                            } else if (ptPrev == null) {
                                selcurve.selection = cpe;
                            } else if (ptNext == null) {
                                selcurve.selection = cps;
                            } else {
                                float pdx = ptPrev.x - tx;
                                float pdy = ptPrev.y - ty;
                                float d1 = (float) Math.sqrt(pdy * pdy + pdx * pdx);
                                float ndx = ptNext.x - tx;
                                float ndy = ptNext.y - ty;
                                float d2 = (float) Math.sqrt(ndy * ndy + ndx * ndx);
                                selcurve.selection = (d1 < d2) ? cps : cpe;
                            }
                        } else {
                            selcurve.selection = currP;
                        }
                    }
                    notifyModeChanged();

                } else {
                    // If the selected curve rejects the new point (addPoint returns false), a new
                    // curve is started at the touch instead.
                    boolean newDraw = !selcurve.addPoint(new PointF(tx, ty));
                    if (newDraw) {
                        CurvePath newCurve = addNewBezier();
                        newCurve.addPoint(new PointF(tx, ty));
                        notifySelection();
                    } else {
                        notifyModeChanged();
                    }
                    selcurve.selection = CurvePath.Selection.currP;
                }
                // Dragging starts measuring from the down position, with no delta yet.
                lastX = tx;
                lastY = ty;
                dragDx = 0;
                dragDy = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are measured from the previous event, not from the down position.
                dragDx = tx - lastX;
                dragDy = ty - lastY;
                lastX = tx;
                lastY = ty;

                if (selcurve.selection == whole) {
                    float dx = dragDx, dy = dragDy;
                    // With snapping on, the delta is adjusted so the curve's centroid lands on a
                    // snapped coordinate. For example, with a centroid x of 98 and dx 3, if
                    // snapX(101) returns 100, then dx becomes 2.
                    if (MainActivity.workspace.zoomOverlay != null ? MainActivity.workspace.zoomOverlay.snapEnabled : false) {
                        PointF pf = selcurve.points.centroid();
                        dx = MainActivity.workspace.snapX(pf.x + dx, true) - pf.x;
                        dy = MainActivity.workspace.snapY(pf.y + dy, true) - pf.y;
                    }
                    CurvePath.ControlPoint pm = selcurve.points.head;
                    while (pm != null) {
                        pm.c1x += dx;
                        pm.c2x += dx;
                        pm.endX += dx;
                        pm.c1y += dy;
                        pm.c2y += dy;
                        pm.endY += dy;
                        pm = pm.next;
                    }
                    selcurve.dirty = true;
                    selcurve.notifyChanged();
                    return true;
                }
                if (selcurve.selectedPoint == null) {
                    return true;
                }
                // prevP drags the selected point's c2 and falls through to nextP when there is no
                // incoming segment. nextP drags the outgoing handle. currP moves the end point and
                // carries its c2 and the outgoing c1 with it.
                switch (selcurve.selection) {
                    case prevP:
                        if (selcurve.selectedPoint.prev != null || selcurve.closed) {
                            selcurve.selectedPoint.c2x = selcurve.snapHorizontal(selcurve.selectedPoint.c2x + dragDx);
                            selcurve.selectedPoint.c2y = selcurve.snapVertical(selcurve.selectedPoint.c2y + dragDy);
                            break;
                        }
                    case nextP:
                        if (selcurve.selectedPoint.next == null && selcurve.closed) {
                            selcurve.points.head.c1x = selcurve.snapHorizontal(selcurve.points.head.c1x + dragDx);
                            selcurve.points.head.c1y = selcurve.snapVertical(selcurve.points.head.c1y + dragDy);
                        } else if (selcurve.selectedPoint.next != null) {
                            selcurve.selectedPoint.next.c1x = selcurve.snapHorizontal(selcurve.selectedPoint.next.c1x + dragDx);
                            selcurve.selectedPoint.next.c1y = selcurve.snapVertical(selcurve.selectedPoint.next.c1y + dragDy);
                        }
                        break;
                    case currP: {
                        // The end point is snapped, and the delta actually applied is then added
                        // to both neighbouring handles, so they keep their offset from the point.
                        float prm = selcurve.snapHorizontal(selcurve.selectedPoint.endX + dragDx) - selcurve.selectedPoint.endX;
                        float prn = selcurve.snapVertical(selcurve.selectedPoint.endY + dragDy) - selcurve.selectedPoint.endY;
                        selcurve.selectedPoint.endX += prm;
                        selcurve.selectedPoint.endY += prn;
                        // c2 only exists as part of an incoming segment, so it moves only when
                        // there is a previous point or the curve is closed.
                        if (selcurve.selectedPoint.prev != null || selcurve.closed) {
                            selcurve.selectedPoint.c2x += prm;
                            selcurve.selectedPoint.c2y += prn;
                        }
                        CurvePath.ControlPoint pm = selcurve.selectedPoint.next;
                        // For the tail of a closed curve, the outgoing handle belongs to the head.
                        if (pm == null && selcurve.closed) {
                            pm = selcurve.points.head;
                        }
                        if (pm != null) {
                            pm.c1x += prm;
                            pm.c1y += prn;
                        }
                    }
                    break;
                }
                selcurve.dirty = true;
                selcurve.notifyChanged();

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Puts the view back at the origin, ends the drag selection, resets the workspace,
                // and applies any mask update that was put off during the move.
                setX(0);
                setY(0);
                selcurve.selection = CurvePath.Selection.none;
                MainActivity.workspace.reset();
                if (needsMaskUpdate) {
                    updateMasks();
                }
                break;
        }
        return true;
    }

    /**
     * With loadSaved and saved data on targetShape, restores those curves with their styles,
     * mapped into the workspace's full size, and reports dragP mode. Otherwise it appends a
     * two-point curve placed by createHandles.
     */
    public void autoPlace(boolean loadSaved) {
        if (loadSaved && targetShape != null && targetShape.bezierShapeData != null) {
            RectF boundsRect = new RectF(0, 0, MainActivity.workspace.getWidth(), MainActivity.workspace.getHeight());
            final Bundle bN = targetShape.bezierShapeData;
            if (bN != null && bN.getStringArrayList("BcR2") != null && bN.size() >= 2) {
                RectF r2 = BitmapUtils.rectFromStrings(bN.getStringArrayList("BcR2"));
                Set<String> keyset = bN.keySet();
                for (String key : keyset) {
                    if ("BcR2".equals(key)) continue;
                    if (key.endsWith("st")) continue;
                    restoreBezier(bN.getStringArrayList(key), r2, boundsRect, bN.getBundle(key + "st"));
                }
                if (!beziers.isEmpty()) {
                    deselectOthers(beziers.get(0));
                }
                if (listener != null)
                    listener.onModeChanged(EditMode.dragP);
                return;
            }
        }
        int width = getWidth();
        int height = getHeight();
        boolean done = false;
        int pi = 0;
        PointF defPos = new PointF(width * 0.5f, height * 0.5f);
        // Starts at the view's center and, for up to 100 tries, steps by spacing in x and three
        // times spacing in y, wrapping at the view's size, while some curve already contains both
        // handles for that position. For example, in a 400x300 view with spacing 10, (200,150)
        // becomes (210,180).
        while (pi++ < 100 && !done) {
            done = true;
            for (CurvePath curve : beziers) {

                CurvePath.ControlPoint[] points = curve.createHandles(defPos, width);
                boolean exists = (curve.points.contains(points[0]) && curve.points.contains(points[1]));
                if (exists) {
                    defPos.x = (defPos.x + spacing) % getWidth();
                    defPos.y = (defPos.y + spacing * 3) % getHeight();
                    done = false;
                    break;
                }
            }
        }

        CurvePath dem = addNewBezier();
        CurvePath.ControlPoint[] points = dem.createHandles(defPos, width);
        // The handles are created on the new curve and become its only two points, with the second
        // one selected.
        dem.points.clear();
        dem.points.addNode(points[0]);
        dem.points.addNode(points[1]);
        dem.selectedPoint = dem.points.tail;
        dem.closed = false;
        dem.dirty = true;
        dem.notifyChanged();
        notifySelection();

    }

    public class AutoPlaceTask implements Runnable {
        @Override
        public void run() {
            autoPlace(true);
        }
    }


    /**
     * autoPlace is posted instead of called directly, so it reads the view's width and height on a
     * later pass of the UI thread, after it has been made visible.
     */
    public void startNew() {
        rotation = 0f;
        rotationCenter.set(0, 0);
        setVisibility(View.VISIBLE);
        post(new AutoPlaceTask());
    }

    /**
     * Gives each target layer a fresh list of the current Path objects, then clears the pending
     * flag.
     */
    public final void updateMasks() {
        if (shapeLayer != null) {
            shapeLayer.setBezierMaskPath(getAllPaths());
        }
        if (textLayer != null) {
            textLayer.setBezierMaskPath(getAllPaths());
        }
        needsMaskUpdate = false;
    }

    public void notifySelection() {
        CurvePath curve = getSelectedBezier();
        if (listener != null && curve != null) {
            listener.onSelectionChanged(beziers.indexOf(curve));
        }
        invalidate();
    }

    /**
     * Every curve edit repaints. Mask rebuilding is put off until touch-up while a MOVE is in
     * progress, and done at once otherwise.
     */
    public void onCurveChanged(CurvePath curve) {
        invalidate();
        if (isMoving) {
            needsMaskUpdate = true;
        } else {
            updateMasks();
        }
    }

    private CurvePath getSelectedBezier() {
        return findSelectedBezier(null);
    }

    /**
     * Returns the first curve with a selected point and applies the visitor to it. With no
     * selection, nothing is applied, so the style setters below do nothing.
     */
    public final CurvePath findSelectedBezier(BezierVisitor visitor) {
        CurvePath selcurve = null;
        for (CurvePath curve : beziers) {
            if (curve.selectedPoint != null) {
                selcurve = curve;
                break;
            }
        }
        if (selcurve != null && visitor != null) visitor.apply(selcurve);
        return selcurve;
    }

    /**
     * Deletes the selected curve but always keeps at least one. Selection goes to the previous
     * curve, or to the next one when the first is deleted. For example, deleting index 0 of 3
     * selects index 1, which becomes index 0 after removal.
     */
    public void deleteSelected() {
        if (beziers.size() < 2) {
            return;
        }
        int i = beziers.indexOf(getSelectedBezier());
        if (i == -1) {
            return;
        }
        int selIndex = (i - 1 >= 0) ? i - 1 : Math.min(beziers.size() - 1, i + 1);
        beziers.get(selIndex).selectLast();
        beziers.remove(i);
        notifySelection();
        updateMasks();
    }

    /**
     * Reports the point count, whether the tail is selected, the closed state and whether move
     * mode is on. Nothing is sent without a listener and a selection.
     */
    public void notifyModeChanged() {
        CurvePath curve = getSelectedBezier();
        if (listener != null && curve != null) {
            listener.onStateChanged(
                    curve.pointCount(), curve.selectedPoint == curve.points.tail,
                    curve.closed, editMode == EditMode.moveB);
        }
    }

    public void clear() {
        reset();
    }

    /**
     * Leaves exactly the given curve selected, on its last point.
     */
    public void deselectOthers(CurvePath ignore) {
        for (CurvePath other : beziers) {
            if (other != ignore) {
                other.selectedPoint = null;
            } else {
                other.selectLast();
            }
        }
    }

    /**
     * Clears selection on every existing curve. The new curve has no selected point until one is
     * set on it, so it is not found as selected before then.
     */
    public final CurvePath addNewBezier() {
        for (CurvePath others : beziers) {
            others.selectedPoint = null;
        }
        CurvePath demo = new CurvePath(BezierEditorView.this);
        beziers.add(demo);
        return demo;
    }

    @Override
    public void setCurrMode(final EditMode mode) {
        editMode = mode;
        notifyModeChanged();
        invalidate();
    }

    @Override
    public void setFillOpacity(final int opacity) {
        findSelectedBezier(new BezierVisitor() {
            @Override
            public void apply(CurvePath curve) {
                curve.fillAlpha = opacity;
                invalidate();
            }
        });
    }

    @Override
    public void setStrokeCap(final Paint.Cap cap) {
        findSelectedBezier(new BezierVisitor() {
            @Override
            public void apply(CurvePath curve) {
                curve.style.strokeCap = cap;
                invalidate();
            }
        });
    }

    @Override
    public void setStrokeOpacity(final int opacity) {
        findSelectedBezier(new BezierVisitor() {
            @Override
            public void apply(CurvePath curve) {
                curve.strokeAlpha = opacity;
                invalidate();
            }
        });
    }

    /**
     * Bounds include half the stroke width, so a width change marks them for recomputation, unlike
     * the opacity and cap setters.
     */
    @Override
    public void setStrokeWidth(final int width) {
        findSelectedBezier(new BezierVisitor() {
            @Override
            public void apply(CurvePath curve) {
                curve.style.strokeWidth = width;
                curve.invalidated = true;
                invalidate();
            }
        });
    }

    // restore bezier

    public void restoreBezier(ArrayList<String> coords, RectF cBounds, RectF tBounds, Bundle pstyle) {
        // Requires a coordinate list, a non-null target rect and two rects that
        // BitmapUtils.isValidRect accepts. setPoints gets a shift of minus the saved rect's
        // origin, the target origin, and the width and height ratios. For example, a saved rect
        // 100 wide and a target 200 wide give an x ratio of 2.
        if (coords == null || tBounds == null || !BitmapUtils.isValidRect(cBounds) || !BitmapUtils.isValidRect(tBounds)) {
            return;
        }
        CurvePath curve = addNewBezier();
        if (pstyle != null) {
            BezierStyle style = curve.style;
            int bs = pstyle.getInt("yMR4", 0);
            // Reverses saveState's cap codes; a missing entry reads as 0, which is ROUND.
            style.strokeCap = (bs == 0) ? Paint.Cap.ROUND : (bs == 1) ? Paint.Cap.BUTT : Paint.Cap.SQUARE;
            style.fillType = pstyle.getInt("NyqG");
            style.fillColor = pstyle.getInt("9vwh");
            style.fillGradient = new GradientMakerDialog.Gradient(pstyle.getString("A67W"));
            style.strokeType = pstyle.getInt("JrtC");
            style.strokeColor = pstyle.getInt("UJ3K");
            style.strokeGradient = new GradientMakerDialog.Gradient(pstyle.getString("5CVh"));
            style.strokeWidth = pstyle.getInt("vtf8");
            curve.fillAlpha = pstyle.getInt("Kzd2");
            curve.strokeAlpha = pstyle.getInt("Qs16");
            // The style bundle must contain "lAc1", since getString would return null for a
            // missing key and isEmpty would then fail.
            curve.closed = !pstyle.getString("lAc1").isEmpty();
        } else {
            curve.reset();
        }
        curve.setPoints(coords,
                -1f * cBounds.left, -1f * cBounds.top,
                tBounds.left, tBounds.top,
                tBounds.width() / cBounds.width(), tBounds.height() / cBounds.height()
        );
        notifySelection();
    }

    public void createDefaultBezier(RectF boundsRect) {

        if (boundsRect == null) return;

        CurvePath defaultCurve = addNewBezier();
        defaultCurve.reset();

        // Each default curve is raised by spacing times the number created before it.
        float customOffset = spacing * (addedCount++);
        defaultCurve.points.clear();
        float left = boundsRect.left;
        float top = boundsRect.top - customOffset;
        float right = boundsRect.right;
        float bottom = boundsRect.bottom - customOffset;

        float width = right - left;
        float height = bottom - top;
        // Builds four points: bottom-left, the center, bottom-right, and a point below the middle
        // at bottom plus 10% of the height. For example, with bounds (0,0,100,100) they are
        // (0,100), (50,50), (100,100) and (50,110), the first two joined through handles (0,70)
        // and (20,50).
        CurvePath.PointList.appendAt(defaultCurve.points, left, bottom);
        defaultCurve.points.addNode(defaultCurve.new ControlPoint(
                left, top + height * 0.7f,
                left + width * 0.2f, top + height * 0.5f,
                (left + right) * 0.5f, (top + bottom) * 0.5f));
        defaultCurve.points.addNode(defaultCurve.new ControlPoint(
                left + width * 0.8f, top + height * 0.5f,
                right, top + height * 0.7f,
                right, bottom));
        defaultCurve.points.addNode(defaultCurve.new ControlPoint(
                right, top + height * 1.3f,
                left + width * 0.8f, (11f * bottom - top) * 0.1f,
                (left + right) * 0.5f, (11f * bottom - top) * 0.1f));

        defaultCurve.selectedPoint = defaultCurve.points.head;
        defaultCurve.dirty = true;
        defaultCurve.notifyChanged();
        notifySelection();
    }

    /**
     * Visitor for findSelectedBezier that opens the selected curve.
     */
    public class UncloseAction implements BezierVisitor {

        @Override
        public void apply(CurvePath curve) {
            curve.setClosed(false);
        }
    }

    /**
     * Visitor for findSelectedBezier that closes the selected curve.
     */
    public class CloseAction implements BezierVisitor {

        @Override
        public void apply(CurvePath curve) {
            curve.setClosed(true);
        }
    }


    public interface BezierVisitor {
        void apply(CurvePath curve);
    }

    /**
     * Splits the segment leaving the selected point at t = 0.5. This is the segment to the next
     * point, or to the head for the tail of a closed curve. The new point is inserted right after
     * the selected one and then selected. A point without an outgoing segment is left as it is.
     */
    public class DivideAction implements BezierVisitor {

        @Override
        public void apply(CurvePath curve) {
            // selectedPoint is non-null when this runs through findSelectedBezier.
            CurvePath.ControlPoint coor1 = curve.selectedPoint;
            CurvePath.ControlPoint coor2 = null;
            if (curve.points.size() >= 2) {
                coor2 = curve.selectedPoint.next;
                if (coor2 == null && curve.closed) {
                    coor2 = curve.points.head;
                }
                if (coor2 != null) {
                    PointF p0 = new PointF(coor1.endX, coor1.endY);
                    PointF p1 = new PointF(coor2.c1x, coor2.c1y);
                    PointF p2 = new PointF(coor2.c2x, coor2.c2y);
                    PointF p3 = new PointF(coor2.endX, coor2.endY);
                    PointF[] result = BitmapUtils.splitBezier(p0, p1, p2, p3, 0.5f);
                    // The split results are used by index: 0 and 2 become the new point's handles,
                    // 4 becomes its end point, and 3 and 1 become the following point's handles.
                    coor2.c1x = result[3].x;
                    coor2.c1y = result[3].y;
                    coor2.c2x = result[1].x;
                    coor2.c2y = result[1].y;
                    PointF sc1 = new PointF(result[0].x, result[0].y);
                    PointF sc2 = new PointF(result[2].x, result[2].y);
                    PointF sep = new PointF(result[4].x, result[4].y);
                    CurvePath.ControlPoint newPoint = curve.new ControlPoint(sc1.x, sc1.y, sc2.x, sc2.y, sep.x, sep.y);
                    if (coor1.next != null) {
                        newPoint.next = coor1.next;
                        coor1.next.prev = newPoint;
                    }
                    newPoint.prev = coor1;
                    coor1.next = newPoint;
                    curve.selectedPoint = newPoint;

                    // Splitting the closing segment of a closed curve appends the new point after
                    // the tail, so it becomes the new tail.
                    if (newPoint.next == null) {
                        curve.points.tail = newPoint;
                    }
                    curve.dirty = true;
                    curve.notifyChanged();
                }
            }
        }
    }


    /**
     * addP adds points on touch, dragP selects and drags points or handles, and moveB moves whole
     * curves.
     */
    public enum EditMode {addP, dragP, moveB}

    /**
     * Receives selection, state and mode reports; in this class, onModeChanged is only called from
     * autoPlace.
     */
    public interface EditorListener {
        void onSelectionChanged(int index);

        void onStateChanged(int pointCount, boolean lastPointSelected, boolean closed, boolean moveMode);

        void onModeChanged(EditMode mode);
    }

}
