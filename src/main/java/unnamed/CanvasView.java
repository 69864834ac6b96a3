/*
 * Owns the editor's canvas objects and routes gestures to them. addShape bumps the counter,
 * registers the view, selects it, makes this canvas its touch listener and records the creation.
 * removeObject records the delete before the view leaves its map and the layout. Every selection
 * change ends in notifySelection and every change to the children ends in notifyLayers, and those
 * reach MainActivity and LayersHolder only through instanceof checks on the two listener fields.
 * onTouchEvent puts local coordinates into the shared touchData through mapToObject and sends the
 * gesture to whichever object claimed the DOWN.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.textoon_layers.LayersHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The canvas: holds the text and shape objects as children, in z-order (last child on top), keeps
 * them in two maps by id, tracks the selected text and shape, and hands touches to the objects.
 * At most one object is selected: callers deselect one kind before selecting the other.
 */
public class CanvasView extends RelativeLayout implements ShapeView.TouchEventListener, OutlineTextView.TouchEventListener {

    /**
     * Texts by id. The same views are also children of this layout, so the map and the children
     * must change together.
     */
    public HashMap<Integer, OutlineTextView> textLayers = new HashMap<>();
    /**
     * Shapes by id, kept in step with the children in the same way as textLayers.
     */
    public HashMap<Integer, ShapeView> shapeLayers = new HashMap<>();
    /**
     * Callers increase a counter before using it as the new object's id, so ids start at 1 and -1
     * stays "none".
     */
    public int textIdCounter = 0;
    /**
     * Shapes count separately from texts, so a text and a shape can share an id; only the map
     * tells which one is meant.
     */
    public int shapeIdCounter = 0;
    public int selectedTextId = -1;
    public int selectedShapeId = -1;
    public SelectionListener selectionListener;
    public LayersListener layersListener;
    /**
     * Set before the working area is re-fitted. The next size change then moves and scales the
     * objects with the canvas.
     */
    public boolean relayoutPending = false;

    /**
     * The object that took the current gesture's DOWN. Later events go only to it, and it is
     * cleared on UP, CANCEL, its removal or removeAll.
     */
    public BaseObjectView touchTarget = null;
    /**
     * One TouchData is refilled for every event, so its values hold only during the onTransform
     * call that receives them.
     */
    public TouchData touchData = new TouchData();
    /**
     * Views hidden by isolateObjects, kept so the later call with isolate false shows exactly
     * these again.
     */
    public ArrayList<View> isolatedViews = new ArrayList<>();
    /**
     * While set, added children do not refresh the layers list.
     */
    public boolean layersQuiet = false;

    public CanvasView(Context context) {
        super(context);
        // The handles of a selected object reach outside its bounds.
        setClipChildren(false);
    }

    /**
     * Uniqueness is not checked here, so a repeated reference would make the reference lookups
     * return whichever match they meet first.
     */
    public static String randomReference(int len) {
        return BitmapUtils.randomString(len);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setLayersListener(LayersListener layersListener) {
        this.layersListener = layersListener;
    }

    /**
     * Selects the text with this id and deselects every other text. An unknown id, or -1, leaves no
     * text selected.
     */
    public void selectText(int id) {
        selectedTextId = textLayers.containsKey(id) ? id : -1;
        for (Map.Entry<Integer, OutlineTextView> entry : textLayers.entrySet()) {
            // Every text is updated, not just the old and new one, so no selection flag can drift
            // from selectedTextId.
            entry.getValue().setTextSelected(entry.getKey() == selectedTextId);
        }
        // notifySelection looks at both ids, so the quick actions stay shown while a shape is
        // still selected.
        notifySelection();
    }

    public void selectShape(int id) {
        // Same rule as selectText: an id missing from shapeLayers becomes -1 and deselects every
        // shape.
        selectedShapeId = shapeLayers.containsKey(id) ? id : -1;
        for (Map.Entry<Integer, ShapeView> entry : shapeLayers.entrySet()) {
            entry.getValue().setShapeSelected(entry.getKey() == selectedShapeId);
        }
        notifySelection();
    }

    /**
     * The quick actions of the editor follow whether anything is selected.
     */
    public void notifySelection() {
        // Only a MainActivity listener is called; any other listener, or null, gets nothing.
        if (selectionListener instanceof MainActivity) {
            ((MainActivity) selectionListener).showQuickActions(selectedTextId != -1 || selectedShapeId != -1);
        }
    }

    public HistoryManager getHistory() {
        // The history lives on MainActivity. Without it this returns null and every call site here
        // skips recording.
        return selectionListener instanceof MainActivity ? ((MainActivity) selectionListener).history : null;
    }

    public OutlineTextView getCurrentText() {
        return selectedTextId != -1 ? textLayers.get(selectedTextId) : null;
    }

    public ShapeView getCurrentShape() {
        return selectedShapeId != -1 ? shapeLayers.get(selectedShapeId) : null;
    }

    public HistoryManager.ElementType getCurrentSelectedType() {
        // Texts are checked first, so a text's kind wins if both ids were ever set.
        if (getCurrentText() != null) {
            return HistoryManager.ElementType.text;
        }
        if (getCurrentShape() != null) {
            return HistoryManager.ElementType.shape;
        }
        return null;
    }

    /**
     * "0" when nothing is selected.
     */
    public String getSelectedReference() {
        if (getCurrentText() != null) {
            return getCurrentText().reference;
        }
        if (getCurrentShape() != null) {
            return getCurrentShape().reference;
        }
        return "0";
    }

    public OutlineTextView findTextByReference(String reference) {
        // A linear scan of the map's values; objects with a null reference are skipped rather than
        // compared.
        for (OutlineTextView text : textLayers.values()) {
            if (text.reference != null && text.reference.equals(reference)) {
                return text;
            }
        }
        return null;
    }

    public ShapeView findShapeByReference(String reference) {
        for (ShapeView shape : shapeLayers.values()) {
            if (shape.reference != null && shape.reference.equals(reference)) {
                return shape;
            }
        }
        return null;
    }

    public BaseObjectView findObject(String reference) {
        BaseObjectView object = findTextByReference(reference);
        // Texts are searched before shapes, so a text wins when both carry the same reference.
        return object != null ? object : findShapeByReference(reference);
    }

    /**
     * Creates a shape on top of the others, selects it and records its creation. A centered shape
     * is placed in the middle of the visible area and x, y are ignored. Returns the new reference.
     */
    public String addShape(int shapeType, ImageSource src, boolean centered, float x, float y, float w, float h) {
        // The counter goes up before it is used, so the first shape gets id 1.
        shapeIdCounter++;
        String reference = randomReference(5);
        ShapeView shape = new ShapeView(getContext(), shapeType, src, w, h, reference);
        shapeLayers.put(shapeIdCounter, shape);
        shape.id = shapeIdCounter;
        // Texts are deselected first, which keeps the rule of at most one selected object.
        selectText(-1);
        selectShape(shapeIdCounter);
        shape.setTouchEventListener(this);
        if (centered) {
            // Example: a centre of (540, 960) and a 200×100 shape give a top-left of (440, 910),
            // so the shape's middle sits on the centre.
            PointF center = MainActivity.workspace.getCenter();
            shape.setX(center.x - w / 2);
            shape.setY(center.y - h / 2);
        } else {
            shape.setX(x);
            shape.setY(y);
        }
        // addView calls onViewAdded, which refreshes the layers list because layersQuiet is false
        // here.
        addView(shape);
        HistoryManager history = getHistory();
        if (history != null) {
            // Only the reference and kind are recorded for a creation, after the view is already
            // on the canvas.
            history.addCreation(reference, HistoryManager.ElementType.shape);
        }
        return reference;
    }

    public void replaceShapeImage(int shapeType, ImageSource src, boolean adjustSize, float w, float h) {
        // Acts only on the selected shape; with none selected nothing changes.
        ShapeView shape = getCurrentShape();
        if (shape != null) {
            shape.resetImage(shapeType, src, adjustSize, w, h);
        }
    }

    /**
     * Removes the object from the canvas and its map. With record, the delete is added to the
     * history with the object's data and child index, so it can be undone.
     */
    public void removeObject(BaseObjectView object, boolean record) {
        // Null is accepted so that callers can pass getCurrentText(), getCurrentShape() or a
        // failed lookup directly.
        if (object == null) {
            return;
        }
        HistoryManager history = getHistory();
        if (object instanceof OutlineTextView) {
            if (record && history != null) {
                // The bundle and child index are taken before removal, while indexOfChild still
                // finds the view, so undo can put it back at the same depth.
                history.recordDelete(((OutlineTextView) object).toBundle(), indexOfChild(object), object.reference, HistoryManager.ElementType.text);
            }
            textLayers.remove(object.id);
            // Going through selectText also refreshes the other texts' flags and the quick
            // actions.
            if (selectedTextId == object.id) {
                selectText(-1);
            }
        } else if (object instanceof ShapeView) {
            if (record && history != null) {
                history.recordDelete(((ShapeView) object).toBundle(), indexOfChild(object), object.reference, HistoryManager.ElementType.shape);
            }
            shapeLayers.remove(object.id);
            if (selectedShapeId == object.id) {
                selectShape(-1);
            }
        }
        // Dropping the gesture target keeps later move events from reaching a removed view.
        if (touchTarget == object) {
            touchTarget = null;
        }
        removeView(object);
    }

    public void removeSelected() {
        // Both kinds are tried, and removeObject ignores the null one, so whichever object is
        // selected gets deleted.
        removeObject(getCurrentText(), true);
        removeObject(getCurrentShape(), true);
        notifyLayers(false);
    }

    public void removeObjects(ArrayList<String> references) {
        for (String reference : references) {
            // Each removal records its own delete entry; references with no match give null and
            // are skipped.
            removeObject(findObject(reference), true);
        }
        notifyLayers(false);
    }

    /**
     * Empties the canvas without history; callers clear the history themselves.
     */
    public void removeAll() {
        // The id counters are not reset, so new ids keep growing after a clear.
        removeAllViews();
        textLayers.clear();
        shapeLayers.clear();
        selectedTextId = -1;
        selectedShapeId = -1;
        touchTarget = null;
        notifySelection();
        notifyLayers(false);
    }

    /**
     * Removes one object by kind and reference, recording the delete. updateLayers is false when
     * the caller updates the layers list itself.
     */
    public void removeLayer(HistoryManager.ElementType type, String reference, boolean updateLayers) {
        // A null type, or any other kind, removes nothing, though the layers list may still be
        // refreshed.
        if (type == HistoryManager.ElementType.text) {
            removeObject(findTextByReference(reference), true);
        } else if (type == HistoryManager.ElementType.shape) {
            removeObject(findShapeByReference(reference), true);
        }
        if (updateLayers) {
            notifyLayers(false);
        }
    }

    /**
     * Moves the object to the given child index, 0 being the bottom.
     */
    public void moveLayer(String reference, View layer, int index, boolean updateLayers) {
        // A null view, or one that is not a child, is not moved, but the layers list is still
        // refreshed when asked.
        if (layer != null && indexOfChild(layer) != -1) {
            // The index is clamped to the child range. With 5 children, 9 becomes 4 (the top) and
            // -2 becomes 0.
            index = Math.max(0, Math.min(getChildCount() - 1, index));
            if (indexOfChild(layer) != index) {
                // layersQuiet stops the re-add from refreshing the layers list mid-move; one
                // animated refresh follows instead.
                layersQuiet = true;
                removeView(layer);
                addView(layer, index);
                layersQuiet = false;
            }
        }
        if (updateLayers) {
            notifyLayers(true);
        }
    }

    /**
     * Gathers the listed objects next to each other in the z-order, keeping their order: on top of
     * the others, or with toFront false at the bottom.
     */
    public void groupObjects(ArrayList<String> references, boolean toFront) {
        ArrayList<View> members = new ArrayList<>();
        // Members are gathered in child order, bottom to top, so their relative order is known
        // before any of them moves.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseObjectView && references.contains(((BaseObjectView) child).reference)) {
                members.add(child);
            }
        }
        layersQuiet = true;
        for (int i = 0; i < members.size(); i++) {
            // To the front, members are re-added bottom one first, each going on top; to the back,
            // the top one first, each at index 0. Example: A under B ends up as A then B, either
            // at the top or at indices 0 and 1.
            View member = toFront ? members.get(i) : members.get(members.size() - 1 - i);
            removeView(member);
            if (toFront) {
                addView(member);
            } else {
                addView(member, 0);
            }
        }
        layersQuiet = false;
        notifyLayers(true);
        invalidate();
    }

    /**
     * With isolate, only the listed objects stay visible (for rendering them alone). isolate false
     * shows again what was hidden here.
     */
    public void isolateObjects(ArrayList<String> references, boolean isolate) {
        if (isolate) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only visible objects are hidden and remembered, so objects that were already
                // hidden stay hidden afterwards. A null list hides every object.
                if (child instanceof BaseObjectView && child.getVisibility() == View.VISIBLE
                        && (references == null || !references.contains(((BaseObjectView) child).reference))) {
                    // INVISIBLE keeps the view's space in the layout, so the other objects do not
                    // shift.
                    child.setVisibility(View.INVISIBLE);
                    isolatedViews.add(child);
                }
            }
        } else {
            // Isolating twice without showing adds to the list, and this one pass shows all of
            // them.
            for (View view : isolatedViews) {
                view.setVisibility(View.VISIBLE);
            }
            isolatedViews.clear();
        }
    }

    /**
     * In preview mode the objects render at the given scale and without handles; the source
     * images are reloaded for the new scale.
     */
    public void setPreviewMode(boolean preview, float scale) {
        for (ShapeView shape : shapeLayers.values()) {
            shape.renderScaled = preview;
            shape.renderScale = scale;
            // Only shapes drop their cached bitmap; texts are just marked for a redraw.
            shape.currBitmap = null;
            shape.markNeedsRedraw();
        }
        for (OutlineTextView text : textLayers.values()) {
            text.renderScaled = preview;
            text.renderScale = scale;
            text.markNeedsRedraw();
        }
    }

    public void refreshObjects() {
        for (ShapeView shape : shapeLayers.values()) {
            shape.markNeedsRedraw();
        }
        for (OutlineTextView text : textLayers.values()) {
            text.markNeedsRedraw();
        }
        requestLayout();
        invalidate();
    }

    /**
     * Turns the selected shape back to no rotation and no tilt. The state before is recorded.
     */
    public void resetShapeTransform() {
        ShapeView shape = getCurrentShape();
        if (shape != null) {
            HistoryManager history = getHistory();
            if (history != null) {
                // The bundle is taken before the reset, so undo brings back the old rotation and
                // tilt.
                history.add(shape.toBundle(), ActionType.shape_action, shape.reference);
            }
            shape.setRotationAngle2(0);
            shape.setTextRotation(0, 0);
        }
    }

    public void resetTextTransform() {
        OutlineTextView text = getCurrentText();
        if (text != null) {
            HistoryManager history = getHistory();
            if (history != null) {
                // As for shapes, the state is saved before the angles are zeroed.
                history.add(text.toBundle(), ActionType.text_action, text.reference);
            }
            text.setAngle(0);
            text.setTextRotation(0, 0);
        }
    }

    /**
     * Aligns the listed objects on an edge or centre line of their common bounds; a single object
     * is aligned within the canvas.
     */
    public void alignSelection(ArrayList<String> references, Alignment alignment) {
        ArrayList<BaseObjectView> objects = findObjects(references);
        if (objects.isEmpty()) {
            return;
        }
        // One object aligns within the canvas rect (0, 0, width, height). Several objects align
        // within the union of their rotated bounds.
        RectF area = objects.size() == 1 ? new RectF(0, 0, getWidth(), getHeight()) : getBoundsOf(objects);
        for (BaseObjectView object : objects) {
            // The bounds include rotation, so the visible edge of a rotated object is what meets
            // the line.
            RectF bounds = getBoundsOf(object);
            float dx = 0, dy = 0;
            switch (alignment) {
                case top:
                    // Example: an area top of 100 and an object top of 160 give dy -60, which
                    // moves the object up to 100.
                    dy = area.top - bounds.top;
                    break;
                case bottom:
                    dy = area.bottom - bounds.bottom;
                    break;
                case left:
                    dx = area.left - bounds.left;
                    break;
                case right:
                    dx = area.right - bounds.right;
                    break;
                case center_ver:
                    // Example: an area centerY of 400 and an object centerY of 350 give dy 50.
                    dy = area.centerY() - bounds.centerY();
                    break;
                case center_hor:
                    dx = area.centerX() - bounds.centerX();
                    break;
            }
            // Only the position changes; size and rotation stay as they were.
            object.setX(object.getX() + dx);
            object.setY(object.getY() + dy);
        }
    }

    public void moveBy(ArrayList<String> references, float dx, float dy) {
        // Every found object moves by the same offset; unknown references are skipped.
        for (BaseObjectView object : findObjects(references)) {
            object.setX(object.getX() + dx);
            object.setY(object.getY() + dy);
        }
    }

    /**
     * The pivot of the object (its centre) in canvas coordinates.
     */
    public PointF getCenterOf(View object) {
        // getX includes translation, and the pivot is the view's centre unless it was set
        // elsewhere.
        return new PointF(object.getX() + object.getPivotX(), object.getY() + object.getPivotY());
    }

    /**
     * Centre of the common bounds of the listed objects.
     */
    public PointF getSelectionCenter(ArrayList<String> references) {
        ArrayList<BaseObjectView> objects = findObjects(references);
        if (objects.isEmpty()) {
            // With no match this gives the canvas centre rather than null.
            return new PointF(getWidth() / 2.0F, getHeight() / 2.0F);
        }
        RectF bounds = getBoundsOf(objects);
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    public ArrayList<BaseObjectView> findObjects(ArrayList<String> references) {
        ArrayList<BaseObjectView> objects = new ArrayList<>();
        // A null list gives an empty result instead of an exception.
        if (references != null) {
            for (String reference : references) {
                BaseObjectView object = findObject(reference);
                if (object != null) {
                    objects.add(object);
                }
            }
        }
        return objects;
    }

    /**
     * The drawn bounds of the object in canvas coordinates, with its rotation.
     */
    public RectF getBoundsOf(View object) {
        // Example: a 100×50 view at left 10, top 20, scaled 2 about its centre, maps to (-50, -25,
        // 150, 75), which the offset turns into (-40, -5, 160, 95).
        RectF bounds = new RectF(0, 0, object.getWidth(), object.getHeight());
        object.getMatrix().mapRect(bounds);
        bounds.offset(object.getLeft(), object.getTop());
        return bounds;
    }

    public RectF getBoundsOf(ArrayList<BaseObjectView> objects) {
        // An empty list returns null; the callers here check for empty first.
        RectF union = null;
        for (BaseObjectView object : objects) {
            if (union == null) {
                union = getBoundsOf(object);
            } else {
                union.union(getBoundsOf(object));
            }
        }
        return union;
    }

    /**
     * A DOWN goes to the objects from the top one down; the first that takes it receives the rest
     * of the gesture. A DOWN that no object takes clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Raw screen coordinates are stored as they are; mapToObject adds the local point for each
        // object.
        touchData.action = action;
        touchData.x = event.getRawX();
        touchData.y = event.getRawY();
        if (action == MotionEvent.ACTION_DOWN) {
            // Each DOWN starts fresh, dropping any target left over from a gesture that never
            // ended.
            touchTarget = null;
            // Children are tried from last to first, so the topmost visible object that accepts
            // the touch wins.
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof BaseObjectView && child.getVisibility() == View.VISIBLE) {
                    // The point is mapped again for each candidate, since each object has its own
                    // frame.
                    mapToObject(child, event.getX(), event.getY());
                    if (((BaseObjectView) child).onTransform(touchData)) {
                        touchTarget = (BaseObjectView) child;
                        return true;
                    }
                }
            }
            // No object took the DOWN, so everything is deselected. Returning false here means
            // this view gets no further events of the gesture.
            selectText(-1);
            selectShape(-1);
            return false;
        }
        BaseObjectView target = touchTarget;
        if (target == null) {
            return false;
        }
        mapToObject(target, event.getX(), event.getY());
        // The target's result is ignored after DOWN; the canvas keeps the gesture either way.
        target.onTransform(touchData);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing on UP or CANCEL ends the gesture, so the next one must start with a DOWN.
            touchTarget = null;
        }
        return true;
    }

    /**
     * Puts the canvas point into the object's own unrotated frame.
     */
    public void mapToObject(View object, float x, float y) {
        // Subtracting the layout position (not the translation) leaves the view's matrix to undo
        // translation, scale and rotation.
        float[] point = {x + getScrollX() - object.getLeft(), y + getScrollY() - object.getTop()};
        Matrix matrix = object.getMatrix();
        if (!matrix.isIdentity()) {
            Matrix inverse = new Matrix();
            // A matrix that cannot be inverted, such as one with scale 0, leaves the point
            // unmapped.
            if (matrix.invert(inverse)) {
                inverse.mapPoints(point);
            }
        }
        touchData.localX = point[0];
        touchData.localY = point[1];
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // layersQuiet lets moveLayer and groupObjects re-add views without one refresh per view.
        if (!layersQuiet) {
            notifyLayers(false);
        }
    }

    public void notifyLayers(boolean animate) {
        // Only a LayersHolder is updated; any other listener, or null, is ignored.
        if (layersListener instanceof LayersHolder) {
            ((LayersHolder) layersListener).update(animate);
        }
    }

    /**
     * After a re-fit of the working area the objects keep their place and size relative to the
     * canvas: positions and shape sizes follow each axis, text sizes the smaller ratio.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // oldw and oldh must be above 0, so the first layout, which comes from size 0, never
        // scales anything.
        if (relayoutPending && oldw > 0 && oldh > 0) {
            // Example: going from 1000×500 to 500×400 gives wRatio 0.5 and hRatio 0.8. A shape at
            // (200, 100) sized 400×200 moves to (100, 80) and becomes 200×160, while text sizes
            // scale by 0.5.
            float wRatio = (float) w / oldw;
            float hRatio = (float) h / oldh;
            for (ShapeView shape : shapeLayers.values()) {
                shape.setX(shape.getX() * wRatio);
                shape.setY(shape.getY() * hRatio);
                shape.setShapeSize(shape.shapeWidth * wRatio, shape.shapeHeight * hRatio);
            }
            for (OutlineTextView text : textLayers.values()) {
                text.setX(text.getX() * wRatio);
                text.setY(text.getY() * hRatio);
                // Text uses the smaller ratio, so it shrinks or grows no more than the tighter
                // axis.
                text.setTextSize(text.getTextSize() * Math.min(wRatio, hRatio));
            }
        }
        // The flag is cleared on every size change, so a later size change without a pending
        // re-fit leaves the objects alone.
        relayoutPending = false;
    }

    /**
     * MainActivity implements it; selection changes reach it through showQuickActions.
     */
    public interface SelectionListener {
    }

    /**
     * The layers panel (LayersHolder) implements it.
     */
    public interface LayersListener {
    }

    /**
     * Targets for alignSelection: center_ver matches vertical centres by moving in y, and
     * center_hor matches horizontal centres by moving in x.
     */
    public enum Alignment {
        top,
        bottom,
        left,
        right,
        center_ver,
        center_hor
    }
}
