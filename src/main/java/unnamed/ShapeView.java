/*
 * Implements a workspace object that shows an image shape, lets the user move, resize and rotate
 * it by touch, and renders it with layered effects. onTransform turns touch events into position,
 * size and rotation changes, snapping to the workspace, and on release writes the pre-gesture
 * geometry into the host's undo history. Setters store effect parameters and call markNeedsRedraw.
 * onDraw then rebuilds an offscreen drawnBitmap and separate stroke, shadow and inner-shadow
 * bitmaps once no gesture is active, and composites them with camera, perspective and 3D depth
 * transforms. toBundle and restoreState use the same keys, and restoreState scales geometry by the
 * ratio between the saved and current workspace size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.ZoomWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

/**
 * All shape state lives in public fields that other classes can reach directly. After changing an
 * effect field without its setter, call markNeedsRedraw so the cached render bitmaps are rebuilt.
 */
public class ShapeView extends BaseObjectView {
    public static final int DEFAULT_ZERO = 0;
    public ColorFilter colorFilter;
    public Rect srcRect;
    public BmpPathMaskSet bmpPathMasks;
    public TouchEventListener touchEventListener;
    public LayersListener layersListener;
    /**
     * Per-event drag movement in workspace units, which is the screen delta divided by the zoom
     * factor. It is reset on each touch down.
     */
    public float dragDx;
    public RectF imageDrawRect;
    public float dragDy;
    public RectF shapeRect;
    public float startHeight;
    /**
     * Gesture-start geometry is captured on touch down and compared on release to decide whether
     * anything changed and an undo entry or rotation notice is due.
     */
    public float startX;
    public float startY;
    public int rotationDegrees;
    /**
     * While true, the invalidate, postInvalidate and requestLayout overrides drop every request.
     * restoreState sets it so the many setters it calls cause no intermediate redraws.
     */
    public boolean invalidateBlocked;
    public float startWidth;
    public int rotationBeforeDrag;
    public float lastTouchX;
    public float lastTouchY;
    /**
     * When set, clampCameraAngle returns 0 for camera tilt, so onDraw shows the shape without its
     * X/Y rotation.
     */
    public boolean cameraPreviewOff;
    public int startRotation;
    /**
     * When set, onDraw skips the perspective matrix even if perspective is enabled.
     */
    public boolean perspectivePreviewOff;
    /**
     * When set, the view is rotated to 0 on screen while rotationDegrees keeps the real angle.
     * clearPreviewFlags reapplies the stored angle.
     */
    public boolean rotationPending;
    public int embossAmbient = 70;
    public int embossBevel = 40;
    public boolean embossEnabled = false;
    public int embossHardness = 20;
    public int embossIntensity = 80;
    public int embossLightAngle = 90;
    public int textRotationX = 0;
    public int textRotationY = 0;
    public Bundle arrowData = null;
    /**
     * Logical size in workspace units. The measured view size, the handle positions and every
     * offscreen bitmap size are derived from shapeWidth and shapeHeight.
     */
    public float shapeWidth = 300.0F;
    public Bundle bezierMaskBundle = null;
    public boolean bezierMaskEnabled = false;
    public boolean bezierMaskIn = true;
    public ArrayList<Path> bezierMaskPaths = null;
    /**
     * The rectangle the bezier mask paths were defined in. onDraw stretches this rectangle onto
     * the shape's current size.
     */
    public RectF bezierMaskBounds = new RectF();
    public Bundle bezierShapeData = null;
    /**
     * Hit and draw radius of the corner handle. It is also the unit for the edge-handle threshold
     * (three times it) and for shrinking the corner handle on tiny shapes (twice it).
     */
    public float handleRadiusBase = BitmapUtils.dpToPx(10);
    public int imageRotation = 0;
    /**
     * Crop of the main image in percent of the bitmap, 0 to 100 on each axis. toPixelRect converts
     * it to pixels for drawing.
     */
    public RectF textureCropRect = new RectF(0.0F, 0.0F, 100.0F, 100.0F);
    /**
     * After an emboss or 3D rebuild, embossBitmap and maskedBitmap reference drawnBitmap itself,
     * because both passes work in place. The stroke, shadow and inner-shadow bitmaps are separate
     * images derived from drawnBitmap.
     */
    public Bitmap embossBitmap = null;
    public Bitmap drawnBitmap = null;
    public Bitmap maskedBitmap = null;
    public Bitmap innerShadowBitmap = null;
    public Bitmap shadowBitmap = null;
    public Bitmap strokeBitmap = null;
    public int brightness = 0;
    public boolean circleCrop = false;
    public int colorOverlayColor = -65536;
    public boolean colorOverlayEnabled = false;
    public int colorOverlayFillType = 1;
    public int contrast = 0;
    public boolean flipHor = false;
    public boolean flipVer = false;
    public float shapeHeight = 300.0F;
    public int hue = 0;
    public ImageSource imageSource = new ImageSource();
    public Matrix tempMatrix = new Matrix();
    public int minShapeHeight = 1;
    public int minShapeWidth = 1;
    /**
     * When renderScaled is true, getRenderScaleF returns renderScale, so offscreen bitmaps are
     * rendered that many times larger. The selection frame and handles are then not drawn.
     */
    public boolean renderScaled = false;
    public float renderScale = 1.0F;
    public int saturation = 0;
    public Bundle shapeData = null;
    /**
     * Opacity in percent. applyOpacity leaves a paint untouched at 100 and otherwise overwrites
     * its alpha.
     */
    public int shapeOpacity = 100;
    public boolean shapeOpacityShadowInclude = false;
    public int shapeType = 1;
    public float handleRadius = BitmapUtils.dpToPx(4);
    public Bitmap textureBitmap = null;
    public boolean textureKeepAspect = false;
    public boolean textureMirror = false;
    public int textureRotation = 0;
    public boolean textureAspectLocked = false;
    /**
     * Texture crop in percent. It is passed to BitmapUtils.transformBitmap with textureRotation,
     * textureKeepAspect and textureMirror when the texture is decoded.
     */
    public RectF textureRect = new RectF(0.0F, 0.0F, 100.0F, 100.0F);
    /**
     * Texture tile scale in tenths: 10 leaves the fitted texture unchanged and 20 doubles it.
     */
    public int textureScale = 10;
    public ImageSource textureSource = new ImageSource();
    public int _3dDepth = 25;
    public boolean _3dDepthColorAutomatic = true;
    public int _3dDepthColorFill = -16776961;
    public int _3dDepthDarken = 30;
    public int _3dDepthFillType = 1;
    public boolean threeDEnabled = false;
    public boolean threeDLightingEnabled = true;
    public int _3dLightingIntensity = 80;
    public int _3dLightingShadow = 10;
    public int _3dLightingSpecularHardness = 80;
    public int _3dObliqueAngle = 45;
    /**
     * Depth layers per unit of depth. onDraw steps 1/_3dQuality between layers, so higher values
     * draw more and finer layers.
     */
    public int _3dQuality = 1;
    public boolean _3dStrokeInclude = true;
    /**
     * View type 1 draws depth layers by moving a Camera along Z and clamps the tilt to ±80
     * degrees. Type 3 offsets layers along _3dObliqueAngle and disables camera tilt.
     */
    public int threeDViewType = 1;
    public Canvas drawCanvas = new Canvas();
    public GradientMakerDialog.Gradient _3dDepthGradientFill;
    public GradientMakerDialog.Gradient colorOverlayGradient;
    public Boolean shadowEnabled;
    public float shadowRadius;
    public int shadowDx;
    public int shadowDy;
    public int shadowColor;
    /**
     * Padding around the shadow bitmap. setShadow sets it to the blur radius rounded up, so the
     * blur has room on every side.
     */
    public int shadowSpread;
    public Boolean innerShadowEnabled;
    public int innerShadowRadius;
    public int innerShadowDx;
    public int innerShadowDy;
    public int innerShadowColor;
    public Paint mainPaint;
    public Paint borderPaint;
    public Paint outerRingPaint;
    public Paint handlePaint;
    public Paint handleFillPaint;
    public Paint activeHandlePaint;
    public Paint arcPaint;
    public Paint arcShadowPaint;
    /**
     * Handle positions in local view coordinates. onDraw recomputes them each frame from the
     * current size, and onTransform hit-tests against the last computed values.
     */
    public PointF bigCirclePoint;
    public PointF heightHandlePoint;
    public PointF widthHandlePoint;
    public PointF rotateHandlePoint;
    public boolean selected;
    /**
     * Active gesture: -1 none, 0 corner scale keeping aspect, 2 width, 3 height, 4 drag, 5 rotate.
     * onDraw rebuilds cached bitmaps only at -1, and it hides shadow, stroke and inner shadow
     * while the mode is 0, 2 or 3.
     */
    public int touchMode;
    /**
     * Dirty flag for the offscreen render. onDraw clears it only after rebuilding drawnBitmap and
     * all of its effect bitmaps.
     */
    public boolean needsRedraw;
    public boolean perspectiveEnabled;
    /**
     * Target corners (top-left, top-right, bottom-right, bottom-left) as fractions of width and
     * height. The defaults map the shape onto itself.
     */
    public PointF perspectivePoint1;
    public PointF perspectivePoint2;
    public PointF perspectivePoint3;
    public PointF perspectivePoint4;
    public boolean removeColorEnabled;
    /**
     * initPaints and restoreState each seed a single (-1, 100) pair, so the list is not left empty
     * by this class.
     */
    public ArrayList<RemoveColorPair> removeColorPairs;
    public int removeColorBlur;
    public boolean strokeEnabled;
    public int strokeColor;
    public int strokeRadius;
    public boolean hidden;
    public boolean locked;
    /**
     * Set by hideTemporarily so that toBundle saves the shape as visible even while it is hidden.
     */
    public boolean hiddenTemporarily;
    /**
     * Reusable two-element buffers for the resize anchor correction in onTransform, so move events
     * allocate no arrays.
     */
    public float[] anchorBefore;
    public float[] anchorAfter;
    /**
     * Decoded source image. null means onDraw loads it again on the next dirty draw.
     */
    public Bitmap currBitmap;

    public boolean isThreeDDepthColorAutomatic() {
        return _3dDepthColorAutomatic;
    }

    public boolean isThreeDEnabled() {
        return threeDEnabled;
    }

    public boolean isThreeDLightingEnabled() {
        return threeDLightingEnabled;
    }

    public boolean isThreeDStrokeInclude() {
        return _3dStrokeInclude;
    }

    /**
     * Returns a new set with one new BmpPathMask per entry, carrying lineWidth, blurRadius and
     * filled. Returns null when no masks are set.
     */
    public BmpPathMaskSet getBmpPathMasks() {
        BmpPathMaskSet bmpPathMasks = this.bmpPathMasks;
        if (bmpPathMasks != null) {
            BmpPathMaskSet bmpPathMaskSet = new BmpPathMaskSet();
            for (BmpPathMask bmpPathMask : bmpPathMasks.masks) {
                BmpPathMask copy = new BmpPathMask(bmpPathMask.pathData, bmpPathMask.bounds);
                copy.filled = bmpPathMask.filled;
                copy.lineWidth = bmpPathMask.lineWidth;
                copy.blurRadius = bmpPathMask.blurRadius;
                bmpPathMaskSet.masks.add(copy);
            }
            return bmpPathMaskSet;
        }
        return null;
    }

    /**
     * Prefers the decoded bitmap's size, and otherwise reads the size from the source without
     * keeping the image. For an internal asset source the path is a folder, and its first listed
     * entry is measured. Any exception, including an empty folder listing, yields {1, 1}, never a
     * zero size.
     */
    public int[] getCurrBitmapDimensions() {
        Bitmap currBitmap = this.currBitmap;
        if (currBitmap != null) {
            return new int[]{currBitmap.getWidth(), this.currBitmap.getHeight()};
        }
        try {
            ImageSource imageSource = this.imageSource;
            if (imageSource.sourceType != ImageSource.SourceType.assets) {
                return BitmapUtils.getImageSize(imageSource.path);
            }
            String path = imageSource.path;
            return BitmapUtils.getAssetImageSize(imageSource.internal
                    ? path + "/" + getContext().getAssets().list(this.imageSource.path)[0] : path, getContext());
        } catch (Exception ex) {
            return new int[]{1, 1};
        }
    }

    /**
     * Returns the workspace zoom but never less than 1, and 1 when there is no zoom widget. Drag
     * deltas are divided by it: at zoom 2 a 40px finger move moves the shape 20 units, and zooming
     * out does not amplify moves.
     */
    public float getZoomFactor() {
        ZoomWidget zoomWidget = MainActivity.workspace.zoomWidget;
        return zoomWidget != null ? Math.max(zoomWidget.getZoomFactor(), 1.0F) : 1.0F;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Marks the cached render dirty and schedules a draw. onDraw rebuilds the offscreen bitmaps on
     * the next frame that has no gesture in progress.
     */
    public void markNeedsRedraw() {
        needsRedraw = true;
        invalidate();
    }

    /**
     * Returns false to let the event pass on when the shape is locked, when it is hidden and
     * unselected, or when a touch down misses both the shape and its handles. event.x/y are screen
     * coordinates used for drag deltas. localX/localY are view-local coordinates used for handle
     * hit tests and resizing.
     */
    @Override
    public boolean onTransform(TouchData event) {
        if (locked || (hidden && !selected)) {
            return false;
        }

        float eventX = event.x;
        float eventY = event.y;
        float localX = event.localX;
        float localY = event.localY;

        switch (event.action) {
            case 0: // MotionEvent.ACTION_DOWN
                dragDx = 0.0F;
                dragDy = 0.0F;
                lastTouchX = eventX;
                lastTouchY = eventY;

                // One radius serves all scale handles. getBigRadius shrinks it to 30% of the
                // larger side once that side is at most twice handleRadiusBase.
                float handleRadius2x = getBigRadius();
                startX = getX();
                startY = getY();
                startWidth = shapeWidth;
                // startHeight holds the height at gesture start. On release it is compared with
                // shapeHeight and stored as the undo height.
                startHeight = shapeHeight;
                startRotation = rotationDegrees;
                // Inside test in local coordinates, edges included. An unselected shape reacts
                // only to touches inside its own rectangle.
                boolean insideShape = localX <= startWidth && localY <= startHeight && localY >= 0.0F && localX >= 0.0F;

                if (!selected && !insideShape) {
                    return false;
                }

                // Handles are tried in priority order. First the corner, right edge and bottom
                // edge within one radius, then the body for a drag, then the three handles again
                // within twice the radius, and finally the rotate handle within twice the radius.
                // With radius 30, a touch 45 from the corner and outside the body still starts an
                // aspect scale.
                float distanceBig = distanceToPoint(localX, localY, bigCirclePoint);
                if (distanceBig <= handleRadius2x) {
                    touchMode = 0; // Scale keeping aspect
                } else {
                    float distanceH = distanceToPoint(localX, localY, heightHandlePoint);
                    // The right-edge handle at heightHandlePoint changes shapeWidth. It only
                    // counts when hasHeightHandle is true, meaning the shape is at least three
                    // base radii tall.
                    if (distanceH <= handleRadius2x && hasHeightHandle()) {
                        touchMode = 2; // Scale width
                    } else {
                        float distanceW = distanceToPoint(localX, localY, widthHandlePoint);
                        // The bottom-edge handle changes shapeHeight and only counts when
                        // hasWidthHandle is true.
                        if (distanceW <= handleRadius2x && hasWidthHandle()) {
                            touchMode = 3; // Scale height
                        } else {
                            if (insideShape) {
                                touchMode = 4; // Drag
                            } else if (distanceBig <= handleRadius2x * 2) {
                                touchMode = 0;
                            } else if (hasHeightHandle() && distanceH <= handleRadius2x * 2) {
                                touchMode = 2;
                            } else if (hasWidthHandle() && distanceW <= handleRadius2x * 2) {
                                touchMode = 3;
                            } else {
                                float dist3 = distanceToPoint(localX, localY, rotateHandlePoint);
                                if (dist3 > handleRadius2x * 2) {
                                    return false;
                                }
                                touchMode = 5; // Rotate
                            }
                        }
                    }
                }
                // Touching an unselected shape asks the listener to change the layer selection.
                // The listener must be a CanvasView, or the cast throws.
                TouchEventListener listener = this.touchEventListener;
                if (listener != null && !selected) {
                    CanvasView touchListener = (CanvasView) listener;
                    touchListener.selectText(-1);
                    touchListener.selectShape(id);
                }
                break;

            case 1: // MotionEvent.ACTION_UP
            case 3: // MotionEvent.ACTION_CANCEL
                // workspace.reset runs on every release. An undo entry or rotation notification
                // follows only if position, size or rotation differs from the gesture start.
                MainActivity.workspace.reset();
                if (getX() != startX || getY() != startY || startWidth != shapeWidth || startHeight != shapeHeight || startRotation != rotationDegrees) {
                    RotationListener rotationListener;
                    // A rotate gesture reports through rotationListener instead of writing undo
                    // history. Any other change, or a rotation with no listener, records the start
                    // geometry.
                    if (touchMode == 5 && (rotationListener = this.rotationListener) != null) {
                        rotationListener.onRotationChanged(rotationDegrees);
                    } else {
                        TouchEventListener touchEventListener = this.touchEventListener;
                        if (touchEventListener != null) {
                            // record the state before the gesture for undo
                            Bundle bundle = new Bundle();
                            // This flag makes restoreState apply only size, position and rotation,
                            // since the bundle holds none of the effect keys.
                            bundle.putBoolean("8PDnq", true);
                            bundle.putString("shapeReference", reference);
                            bundle.putString("shapeRotation", String.valueOf(startRotation));
                            // Position is truncated to whole units, while size and rotation are
                            // stored as strings of their float values.
                            bundle.putInt("shapeX", (int) startX);
                            bundle.putInt("shapeY", (int) startY);
                            bundle.putString("shapeWidth", String.valueOf(startWidth));
                            bundle.putString("shapeHeight", String.valueOf(startHeight));
                            // The current workspace size is saved so restoreState can rescale the
                            // geometry if the workspace is a different size at undo time.
                            bundle.putInt("shapeOldContainerWidth", MainActivity.workspace.getWidth());
                            bundle.putInt("shapeOldContainerHeight", MainActivity.workspace.getHeight());
                            // The listener is cast to CanvasView and its selection listener to
                            // MainActivity, as on touch down. Both casts throw if the objects are
                            // of another type.
                            CanvasView.SelectionListener host = ((CanvasView) touchEventListener).selectionListener;
                            if (host != null) {
                                ((MainActivity) host).history.add(bundle, ActionType.shape_action, reference);
                            }
                        }
                    }
                }
                // Returning to idle lets the next onDraw rebuild the cached bitmaps at the final
                // size.
                touchMode = -1;
                break;

            case 2: // MotionEvent.ACTION_MOVE
                // Snapping applies only to unrotated shapes and never while rotating. The local
                // point is converted to workspace coordinates, snapped, and converted back.
                if ((touchMode != 5) && (rotationDegrees == 0)) {
                    localX = MainActivity.workspace.snapX(getX() + localX, false) - getX();
                }
                if ((touchMode != 5) && (rotationDegrees == 0)) {
                    localY = MainActivity.workspace.snapY(getY() + localY, false) - getY();
                }

                if (touchMode == 4) { // Dragging the whole shape
                    dragDx = (eventX - lastTouchX) / getZoomFactor();
                    dragDy = (eventY - lastTouchY) / getZoomFactor();
                    lastTouchX = eventX;
                    lastTouchY = eventY;
                    // The candidate position and half the shape size go to the workspace mapping,
                    // and the coordinate it returns is the one applied.
                    setX(MainActivity.workspace.mapXWithOffset(getX() + dragDx, shapeWidth * 0.5f, true));
                    setY(MainActivity.workspace.mapYWithOffset(getY() + dragDy, shapeHeight * 0.5f, true));
                } else if (touchMode == 5) { // Rotating
                    // angleBetween receives the rotate handle, the shape centre and the touch
                    // point. Results under one degree in magnitude are ignored; otherwise the
                    // result is subtracted from rotationDegrees and applied with snapping.
                    float rot = BitmapUtils.angleBetween(rotateHandlePoint.x, rotateHandlePoint.y, this.shapeWidth / 2.0F, this.shapeHeight / 2.0F, localX, localY);
                    if (Math.abs(rot) >= 1.0F) {
                        setRotationAngle(rotationDegrees - rot, true);
                    }
                } else { // Resizing
                    // remember where the center lies before resizing, to keep the top-left corner pinned
                    BitmapUtils.rotatePointAround(0.0F, 0.0F, shapeWidth * 0.5f, shapeHeight * 0.5f, rotationDegrees, anchorBefore);

                    if (touchMode == 0) { // Scale keeping the aspect ratio
                        // The touch point's local coordinates are the candidate bottom-right
                        // corner, floored at the minimum size.
                        float potentialW = Math.max(this.minShapeWidth, localX);
                        float potentialH = Math.max(this.minShapeHeight, localY);
                        float scale;
                        // Takes the smaller of the two growth ratios so the aspect ratio is kept.
                        // Example: a 200x100 shape dragged to (300, 120) compares 2.5 with 2.0,
                        // takes 120/100 = 1.2, and becomes 240x120.
                        if (potentialW / potentialH > this.shapeWidth / this.shapeHeight) {
                            scale = potentialH / this.shapeHeight;
                        } else {
                            scale = potentialW / this.shapeWidth;
                        }
                        this.shapeWidth = Math.max(this.shapeWidth * scale, this.minShapeWidth);
                        this.shapeHeight = Math.max(this.shapeHeight * scale, this.minShapeHeight);
                    } else if (touchMode == 2) { // Scaling width only
                        this.shapeWidth = Math.max(this.minShapeWidth, localX);
                    } else if (touchMode == 3) { // Scaling height only
                        this.shapeHeight = Math.max(this.minShapeHeight, localY);
                    }

                    // requestLayout makes onMeasure pick up the new size. markNeedsRedraw flags
                    // the render, but the rebuild waits until touchMode returns to -1.
                    requestLayout();
                    markNeedsRedraw();

                    // The difference between the rotated centre offsets before and after the
                    // resize is added to X and Y. This cancels the shift the size change would
                    // otherwise cause for a rotated shape.
                    BitmapUtils.rotatePointAround(0.0F, 0.0F, shapeWidth * 0.5f, shapeHeight * 0.5f, rotationDegrees, anchorAfter);
                    setX(anchorBefore[0] - anchorAfter[0] + getX());
                    setY(anchorBefore[1] - anchorAfter[1] + getY());
                }
                return true;

            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Applies the emboss effect (or, for the 3D depth layers, the 3D lighting and depth fill)
     * to the given bitmap in place and returns it.
     */
    public Bitmap applyEmboss(Bitmap sourceBitmap, float size, boolean is3D) {
        Canvas canvas = new Canvas(sourceBitmap);

        Paint paint = new Paint();
        EmbossMaskFilter embossFilter;
        if (is3D) {
            embossFilter = getCurr3DEmbossEffect();
        } else {
            // The light direction is (-cos, sin, intensity/100) of the light angle, about (0, 1,
            // 0.8) at 90 degrees and intensity 80. Ambient 70 gives 0.7, hardness 20 gives a
            // specular value of 1.2, and bevel 40 at size 1 gives a blur of 10, capped at 100.
            double angleRad = Math.toRadians(embossLightAngle);
            if (!embossEnabled) {
                embossFilter = null;
            } else {
                float[] direction = {(float) (Math.cos(angleRad) * -1.0), (float) Math.sin(angleRad), embossIntensity / 100.0F};
                float ambient = embossAmbient / 100.0F;
                float specular = embossHardness * 6.0F / 100.0F;
                float blurRadius = Math.min(100.0F, embossBevel * size * 25.0F / 100.0F);
                embossFilter = new EmbossMaskFilter(direction, ambient, specular, blurRadius);
            }
        }
        paint.setMaskFilter(embossFilter);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        Shader shader;

        // A manual 3D fill replaces the bitmap's colours. Otherwise the bitmap is its own
        // repeating shader, so the emboss only relights the existing pixels.
        if (is3D && !_3dDepthColorAutomatic) {
            int fillType = this._3dDepthFillType;

            // Fill types other than 1 and 2 leave the paint with no shader and its default colour.
            if (fillType == 1) { // Solid color fill
                paint.setColor(_3dDepthColorFill);
            } else if (fillType == 2) { // Gradient fill
                GradientMakerDialog.Gradient gradient = _3dDepthGradientFill;

                // The gradient spans only the rows that contain visible pixels.
                int bitmapWidth = sourceBitmap.getWidth();
                int bitmapHeight = sourceBitmap.getHeight();

                // 1. Find the first visible row from the top
                int[] topRowPixels = new int[bitmapWidth];
                // If no row has a visible pixel, minY and rowsFromBottom both stay 0, so the
                // gradient covers the whole bitmap.
                int minY = 0;
                topScan:
                for (int currentY = 0; currentY < bitmapHeight; currentY++) {
                    sourceBitmap.getPixels(topRowPixels, 0, bitmapWidth, 0, currentY, bitmapWidth, 1);
                    for (int px = 0; px < bitmapWidth; px++) {
                        if (Color.alpha(topRowPixels[px]) != 0) {
                            minY = currentY;
                            break topScan;
                        }
                    }
                }
                int fullWidth = sourceBitmap.getWidth();
                int fullHeight = sourceBitmap.getHeight();

                // 2. Count the empty rows at the bottom
                int rowWidth = sourceBitmap.getWidth();
                int loopEndBottom = sourceBitmap.getHeight();
                int[] bottomRowPixels = new int[rowWidth];
                int rowsFromBottom = 0;
                bottomScan:
                for (int yFromBottom = loopEndBottom - 1; yFromBottom >= 0; yFromBottom--) {
                    sourceBitmap.getPixels(bottomRowPixels, 0, rowWidth, 0, yFromBottom, rowWidth, 1);
                    for (int px = 0; px < rowWidth; px++) {
                        if (Color.alpha(bottomRowPixels[px]) != 0) {
                            // Example: in a 100-row bitmap whose last visible row is 79,
                            // rowsFromBottom is 100 - 80 = 20.
                            rowsFromBottom = loopEndBottom - (yFromBottom + 1);
                            break bottomScan;
                        }
                    }
                }

                // The gradient spans only the visible rows, so its end colours fall on the shape's
                // top and bottom. Visible rows 10 to 79 of a 100-row bitmap give the rectangle (0,
                // 10, width, 80).
                shader = gradient.shaderForRect(new Rect(0, minY, fullWidth, fullHeight - rowsFromBottom));
                paint.setShader(shader);
            }
        } else {
            Shader.TileMode mode = Shader.TileMode.REPEAT;
            shader = new BitmapShader(sourceBitmap, mode, mode);
            paint.setShader(shader);
        }
        // On API 26 and later, a gradient depth fill is drawn without the 3D lighting mask filter.
        if (Build.VERSION.SDK_INT >= 26 && is3D && !_3dDepthColorAutomatic && _3dDepthFillType == 2) {
            paint.setMaskFilter(null);
        }
        // Draws the bitmap's alpha mask back onto itself with the prepared paint. Colours come
        // from the shader or fill, coverage comes from the original alpha, and the source bitmap
        // is modified in place.
        canvas.drawBitmap(sourceBitmap.extractAlpha(new Paint(1), null), 0.0F, 0.0F, paint);
        return sourceBitmap;
    }

    /**
     * Builds the 3D lighting filter from the shared light angle with a fixed blur radius of 10.
     * The shadow setting is inverted into the ambient term, so shadow 10 gives ambient 0.9.
     * Returns null when 3D lighting is off, which leaves the paint without a mask filter.
     */
    private EmbossMaskFilter getCurr3DEmbossEffect() {
        double angleRad = Math.toRadians(embossLightAngle);
        if (!threeDLightingEnabled) {
            return null;
        }
        return new EmbossMaskFilter(new float[]{(float) (Math.cos(angleRad) * -1.0), (float) Math.sin(angleRad),
                _3dLightingIntensity / 100.0F}, (100 - _3dLightingShadow) / 100.0F, _3dLightingSpecularHardness * 6.0F / 100.0F, 10.0F);
    }

    /**
     * Applies a bundle from toBundle or from a gesture in onTransform. Geometry is always applied,
     * scaled by the current-to-saved workspace ratio; all other state is applied only for full
     * bundles. dontMove keeps the current position and forces hidden and locked off. Redraw
     * requests are held back until the end and then issued once.
     */
    public void restoreState(Bundle _shapeInfo, boolean dontMove) {
        this.invalidateBlocked = true;
        // Example: a shape saved in a 1000-wide workspace and restored in a 500-wide one gets
        // wRatio 0.5. A saved width of 300 becomes 150, and x 200 becomes 100.
        float wRatio = (float) MainActivity.workspace.getWidth() / _shapeInfo.getInt("shapeOldContainerWidth");
        float hRatio = (float) MainActivity.workspace.getHeight() / _shapeInfo.getInt("shapeOldContainerHeight");
        float savedWidth = Float.parseFloat(_shapeInfo.getString("shapeWidth"));
        float savedHeight = Float.parseFloat(_shapeInfo.getString("shapeHeight"));
        shapeWidth = Math.max(savedWidth * wRatio, minShapeWidth);
        shapeHeight = Math.max(savedHeight * hRatio, minShapeHeight);
        if (!dontMove) {
            setX(_shapeInfo.getInt("shapeX") * wRatio);
            setY(_shapeInfo.getInt("shapeY") * hRatio);
        }
        // Rotation is applied without snapping and without notifying the rotation listener.
        setRotationAngle2((int) Float.parseFloat(_shapeInfo.getString("shapeRotation")));
        // A gesture bundle from onTransform carries this flag and skips everything below, leaving
        // the effects untouched.
        if (!_shapeInfo.getBoolean("8PDnq")) {
            // For a paste both flags end up false, even when the source shape was hidden or
            // locked.
            hidden = !dontMove && _shapeInfo.getBoolean("objectHidden");
            locked = !dontMove && _shapeInfo.getBoolean("objectLocked");
            setShadow(_shapeInfo.getBoolean("shapeShadowEnabled"), Float.valueOf(_shapeInfo.getString("shapeShadowRadius")), _shapeInfo.getInt("shapeShadowDx"), _shapeInfo.getInt("shapeShadowDy"), _shapeInfo.getInt("shapeShadowColor"));
            setInnerShadow(_shapeInfo.getBoolean("shapeInnerEnabled"), _shapeInfo.getInt("shapeInnerRadius"), _shapeInfo.getInt("shapeInnerDx"), _shapeInfo.getInt("shapeInnerDy"), _shapeInfo.getInt("shapeInnerColor"));
            // Missing keys fall back to the current values, so bundles written without these
            // settings leave them unchanged.
            setEmboss(_shapeInfo.getBoolean("shapeEmbossEnabled", embossEnabled), _shapeInfo.getInt("shapeEmbossLightAngle", getEmbossLightAngle()), _shapeInfo.getInt("shapeEmbossIntensity", getEmbossIntensity()), _shapeInfo.getInt("shapeEmbossAmbient", getEmbossAmbient()), _shapeInfo.getInt("shapeEmbossHardness", getEmbossHardness()), _shapeInfo.getInt("shapeEmbossBevel", getEmbossBevel()));
            setTextRotation(_shapeInfo.getInt("shapeRotationX", 0), _shapeInfo.getInt("shapeRotationY", 0));
            // The overlay gradient falls back to the current gradient's serialized form when its
            // key is missing.
            setColorOverlay(_shapeInfo.getBoolean("shapeColorOverlayEnabled", false), _shapeInfo.getInt("sCOfT", 1), _shapeInfo.getInt("shapeColorOverlayColor", -1), new GradientMakerDialog.Gradient(_shapeInfo.getString("shapeColorOverlayGradientV2", colorOverlayGradient.serialize())));
            // stroke
            setStroke(_shapeInfo.getBoolean("shapeStrokeEnabled", strokeEnabled), _shapeInfo.getInt("shapeStrokeWidth", strokeRadius), _shapeInfo.getInt("shapeStrokeColor", strokeColor));
            setShapeOpacity(_shapeInfo.getInt("shapeOpacity", getShapeOpacity()));
            setShapeOpacityShadowInclude(_shapeInfo.getBoolean("shapeOpacityShadowInclude", shapeOpacityShadowInclude));
            ArrayList<String> stringArrayList;
            // Newer bundles store colour/tolerance pairs as a flat string list. Older ones had a
            // single colour and tolerance, which become a one-pair list only when both are
            // non-zero.
            if (_shapeInfo.getStringArrayList("shapeRemoveColorCT") != null) {
                stringArrayList = _shapeInfo.getStringArrayList("shapeRemoveColorCT");
            } else {
                stringArrayList = null;
                if (_shapeInfo.getInt("shapeRemoveColorColor") != 0 && _shapeInfo.getInt("shapeRemoveColorTolerance") != 0) {
                    stringArrayList = new ArrayList<>();
                    stringArrayList.add(String.valueOf(_shapeInfo.getInt("shapeRemoveColorColor")));
                    stringArrayList.add(String.valueOf(_shapeInfo.getInt("shapeRemoveColorTolerance")));
                }
            }
            boolean removeEnabled = _shapeInfo.getBoolean("shapeRemoveColorEnabled", removeColorEnabled);
            int removeBlur = _shapeInfo.getInt("shapeRemoveColorBlur", getRemoveColorBlur());
            removeColorEnabled = removeEnabled;
            removeColorBlur = removeBlur;
            removeColorPairs.clear();
            int index = 0;
            // the list holds color and tolerance pairs
            while (stringArrayList != null) {
                int next = index + 1;
                try {
                    if (next < stringArrayList.size()) {
                        removeColorPairs.add(new RemoveColorPair(Integer.parseInt(stringArrayList.get(index)), Integer.parseInt(stringArrayList.get(next))));
                        index += 2;
                        continue;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    index += 2;
                    continue;
                }
                break;
            }
            // An empty result gets the default pair, so removeColorPairs is not left empty.
            if (removeColorPairs.isEmpty()) {
                removeColorPairs.add(new RemoveColorPair(-1, 100));
            }
            markNeedsRedraw();
            setPerspectiveEnabled(_shapeInfo.getBoolean("shapePerspectiveEnabled", perspectiveEnabled));
            if (perspectiveEnabled) {
                // Perspective points are stored as integer thousandths of width and height, so a
                // saved 0.12345 comes back as 0.123. Missing keys keep the current points.
                setPerspectivePoints(new PointF(_shapeInfo.getInt("shapePerspectiveP1X", (int) (perspectivePoint1.x * 1000)) / 1000f, _shapeInfo.getInt("shapePerspectiveP1Y", (int) (perspectivePoint1.y * 1000)) / 1000f), new PointF(_shapeInfo.getInt("shapePerspectiveP2X", (int) (perspectivePoint2.x * 1000)) / 1000f, _shapeInfo.getInt("shapePerspectiveP2Y", (int) (perspectivePoint2.y * 1000)) / 1000f), new PointF(_shapeInfo.getInt("shapePerspectiveP3X", (int) (perspectivePoint3.x * 1000)) / 1000f, _shapeInfo.getInt("shapePerspectiveP3Y", (int) (perspectivePoint3.y * 1000)) / 1000f), new PointF(_shapeInfo.getInt("shapePerspectiveP4X", (int) (perspectivePoint4.x * 1000)) / 1000f, _shapeInfo.getInt("shapePerspectiveP4Y", (int) (perspectivePoint4.y * 1000)) / 1000f));
            }
            set3dEnabled(_shapeInfo.getBoolean("shapeThreeDEnabled", threeDEnabled));
            if (threeDEnabled) {
                set3dViewType(_shapeInfo.getInt("shapeThreeDViewType", getThreeDViewType()));
                // Quality is not stored in the bundle, so the current quality is kept.
                setThreeDDepth(_shapeInfo.getInt("shapeThreeDDepth"), _shapeInfo.getInt("shapeThreeDDepthDarken", getThreeDDepthDarken()), getThreeDQuality(), _shapeInfo.getBoolean("shapeThreeDStokeInclude", _3dStrokeInclude));
                String gradient = _shapeInfo.getString("shapeThreeDDepthGradientFillV2");
                // Prefers the serialized gradient. Older bundles with only type, start and end
                // colour ints are converted, each value defaulting to the current gradient's.
                GradientMakerDialog.Gradient threeDDepthGradientFill = gradient == null ? new GradientMakerDialog.Gradient(_shapeInfo.getInt("shapeThreeDDepthGradientFillType", getThreeDDepthGradientFill().type), _shapeInfo.getInt("shapeThreeDDepthGradientFillStart", getThreeDDepthGradientFill().startColor), _shapeInfo.getInt("shapeThreeDDepthGradientFillEnd", getThreeDDepthGradientFill().endColor)) : new GradientMakerDialog.Gradient(gradient);
                setThreeDFill(_shapeInfo.getInt("shapeThreeDDepthFillType", getThreeDDepthFillType()), _shapeInfo.getInt("shapeThreeDDepthColorFill", getThreeDDepthColorFill()), threeDDepthGradientFill, _shapeInfo.getBoolean("shapeThreeDDepthColorAutomatic", _3dDepthColorAutomatic));
                // The 3D light angle is read from the emboss light-angle key, because both effects
                // share embossLightAngle.
                setThreeDLighting(_shapeInfo.getBoolean("shapeThreeDLightingEnabled", threeDLightingEnabled), _shapeInfo.getInt("shapeEmbossLightAngle", getEmbossLightAngle()), _shapeInfo.getInt("shapeThreeDLightingIntensity", getThreeDLightingIntensity()), _shapeInfo.getInt("shapeThreeDLightingShadow", getThreeDLightingShadow()), _shapeInfo.getInt("shapeThreeDLightingSpecularHardness", getThreeDLightingSpecularHardness()));
                int ShpThObAng = _shapeInfo.getInt("ShpThObAng", -1);
                // -1 marks a bundle with no stored oblique angle. The angle is then derived with
                // atan2 from the X and Y offsets, so offsets (1, 1) give 45 degrees. A stored
                // angle of -1 takes the same path.
                set3dObliqueAngle(ShpThObAng == -1 ? (int) Math.toDegrees(Math.atan2(_shapeInfo.getInt("shapeThreeDOffsetX", 1), _shapeInfo.getInt("shapeThreeDOffsetY", 1))) : ShpThObAng);
            }
            CropInfo cropInfo = new CropInfo(_shapeInfo.getBundle("J4lv1"));
            // The texture's keep-aspect and mirror flags travel in the crop bundle's flip fields,
            // matching how toBundle writes them.
            setTextureSource(new ImageSource(_shapeInfo.getBundle("sDFkd3")), cropInfo.rotation, cropInfo.cropRect, cropInfo.flipHorizontal, cropInfo.flipVertical);
            // Scale and aspect lock are set after setTextureSource because that call resets both
            // to their defaults.
            setTextureMaintainAspect(_shapeInfo.getBoolean("5cAUm", false));
            setTextureScale(_shapeInfo.getInt("M3XGT", 10));
            // Bundles without the V2 flag store a file type and path. Type 1 builds an ImageSource
            // from the path with true, and type 2 from the path alone. An empty path gives an
            // empty source with the current shape type, and any other type leaves the image
            // unchanged.
            if (!_shapeInfo.getBoolean("shapeImageSrcV2")) {
                int shapeImageFileType = _shapeInfo.getInt("shapeImageFileType");
                String shapeImageFileSrc = _shapeInfo.getString("shapeImageFileSrc");
                int shapeImageType = _shapeInfo.getInt("shapeImageShapeType");
                if (shapeImageFileSrc == null || shapeImageFileSrc.isEmpty()) {
                    setImageSource(new ImageSource(), shapeType);
                } else if (shapeImageFileType == 1) {
                    setImageSource(new ImageSource(shapeImageFileSrc, true), shapeImageType);
                } else if (shapeImageFileType == 2) {
                    setImageSource(new ImageSource(shapeImageFileSrc), shapeImageType);
                }
            } else {
                setImageSource(new ImageSource(_shapeInfo.getBundle("shapeImageSrc")), _shapeInfo.getInt("shapeImageShapeType"));
                setNewImgCropFromBundle(_shapeInfo.getBundle("shapeImageCropInfo"));
            }
            Bundle bundle = _shapeInfo.getBundle("shapeBmpErMa");
            setBmpPathMasks(bundle != null ? new BmpPathMaskSet(bundle) : null);
            setBezierShapeData(_shapeInfo.getBundle("DtF6Vu"));
            setArrowData(_shapeInfo.getBundle("cowrL"));
            setShapeData(_shapeInfo.getBundle("qUDmYrz"));
            bezierMaskEnabled = _shapeInfo.getBoolean("sBmE43");
            setBezierMaskIn(_shapeInfo.getBoolean("sBmI9O", true));
            setBezierMaskBundle(_shapeInfo.getBundle("sBmD21"));
            // Cleared so that onDraw parses the paths again from the restored bezier mask bundle.
            bezierMaskPaths = null;
            int int_hue = _shapeInfo.getInt("DL4VOEC");
            int int_saturation = _shapeInfo.getInt("Erasi");
            int int_brightness = _shapeInfo.getInt("wYdWdLnz");
            int int_conrast = _shapeInfo.getInt("gnnMUtYI");
            this.brightness = int_brightness;
            this.contrast = int_conrast;
            this.saturation = int_saturation;
            hue = int_hue;
            // The colour filter is built only when at least one adjustment is non-zero. null keeps
            // image drawing unfiltered.
            colorFilter = int_brightness != 0 || int_conrast != 0 || int_saturation != 0 || int_hue != 0 ? ColorFilterFactory.create(int_brightness, int_conrast, int_saturation, int_hue) : null;
            markNeedsRedraw();
        }
        this.invalidateBlocked = false;
        this.requestLayout();
        this.markNeedsRedraw();
    }

    public Bitmap getCurrBitmap() {
        return currBitmap;
    }

    public boolean isEmbossEnabled() {
        return embossEnabled;
    }

    /**
     * Radius, offsets and colour are overwritten only when enabled is true. Disabling keeps them,
     * so re-enabling shows the previous settings.
     */
    public void setInnerShadow(boolean enabled, int radius, int dx, int dy, int color) {
        innerShadowEnabled = enabled;
        if (enabled) {
            innerShadowRadius = radius;
            innerShadowDx = dx;
            innerShadowDy = dy;
            innerShadowColor = color;
        }
        markNeedsRedraw();
    }

    /**
     * Replaces the image source and shape type and drops any bitmap masks. The decoded bitmap is
     * discarded only when the path or internal flag changes, so changing only the shape type
     * reuses it. It sets needsRedraw without scheduling a draw, so the caller has to invalidate.
     */
    public void setImageSource(ImageSource cropOptions, int shapeType) {
        ImageSource oldSrc = imageSource.copy();
        bmpPathMasks = null;
        imageSource = cropOptions;
        this.shapeType = shapeType;
        if (!BitmapUtils.equalsNullSafe(oldSrc.path, cropOptions.path) || oldSrc.internal != cropOptions.internal) {
            currBitmap = null;
        }
        needsRedraw = true;
    }

    /**
     * An empty set is stored as null, so onDraw and toBundle see either null or a non-empty set.
     */
    public void setBmpPathMasks(BmpPathMaskSet bmpPathMasks) {
        this.bmpPathMasks = bmpPathMasks == null || bmpPathMasks.masks.isEmpty() ? null : bmpPathMasks;
        markNeedsRedraw();
    }

    /**
     * Loads the main image's crop rectangle, rotation, circular crop and flips from a CropInfo
     * bundle. Like setImageSource, it only flags the redraw.
     */
    public void setNewImgCropFromBundle(Bundle bundle) {
        CropInfo cropInfo = new CropInfo(bundle);
        textureCropRect = cropInfo.cropRect;
        imageRotation = cropInfo.rotation;
        circleCrop = cropInfo.circular;
        flipHor = cropInfo.flipHorizontal;
        flipVer = cropInfo.flipVertical;
        needsRedraw = true;
    }

    /**
     * Returns the axis-aligned bounds of rect rotated about its own centre; (0, 0, 200, 100) at 90
     * degrees gives (50, -50, 150, 150). onDraw draws the image into this rectangle on a canvas
     * rotated by the same angle, so a quarter-turned image still fills the shape.
     */
    public RectF rotateRect(RectF rect, int rotationDegrees) {
        RectF rotatedRect = new RectF(rect);
        Matrix matrix = new Matrix();
        matrix.setRotate(rotationDegrees, rect.centerX(), rect.centerY());
        matrix.mapRect(rotatedRect);
        return rotatedRect;
    }

    public void set3dEnabled(boolean enabled) {
        threeDEnabled = enabled;
        markNeedsRedraw();
    }

    public void setFlipHor(boolean flipHor) {
        this.flipHor = flipHor;
        markNeedsRedraw();
    }

    public void setFlipVer(boolean flipVer) {
        this.flipVer = flipVer;
        markNeedsRedraw();
    }

    /**
     * rotationDegrees is assigned several times, but on return it holds the normalized, optionally
     * snapped angle. The view itself shows 0 while rotationPending is set. Only snapped calls
     * notify the rotation listener.
     */
    public final void setRotationAngle(float rawAngle, boolean enforceSnap) {
        int currentAngle = BitmapUtils.normalizeAngle(rawAngle);
        this.rotationDegrees = currentAngle;

        // Snap to the nearby fixed angles while the user rotates
        if (enforceSnap) {
            currentAngle = snapAngle(currentAngle);
        }
        this.rotationDegrees = currentAngle;
        // While a temporary rotation is pending the view is shown unrotated
        int displayedAngle;
        if (rotationPending) {
            displayedAngle = 0;
        } else {
            displayedAngle = currentAngle;
        }
        this.rotationDegrees = displayedAngle;

        setRotation(displayedAngle);
        this.rotationDegrees = currentAngle;
        if (enforceSnap) {
            RotationListener rotationListener = this.rotationListener;
            if (rotationListener != null) {
                rotationListener.onRotationChanged(currentAngle);
            }
        }
    }

    /**
     * Angles within 5 degrees of a multiple of 45 snap to it.
     */
    public int snapAngle(int angle) {
        // Example: 47 rounds to 45 and is within 5, so it snaps to 45. 52 also rounds to 45 but is
        // 7 away and stays 52. 358 rounds to 360, which is then normalized.
        int nearest = Math.round(angle / 45.0F) * 45;
        return Math.abs(angle - nearest) <= 5 ? BitmapUtils.normalizeAngle(nearest) : angle;
    }

    public void setRotationAngle2(int i) {
        setRotationAngle(i, false);
    }

    /**
     * Acts only on an actual change. The layer list is asked to redraw, and a relayout plus redraw
     * shows or hides the selection frame and handles.
     */
    public void setShapeSelected(boolean z) {
        if (selected != z) {
            selected = z;
            LayersListener layersListener = this.layersListener;
            if (layersListener != null) {
                ((LayerView) layersListener).postInvalidate();
            }
            requestLayout();
            invalidate();
        }
    }

    /**
     * Creates a new shape of the given type, image and size; the bundle constructor repeats the
     * same defaults. initPaints has to run after removeColorPairs exists, because it seeds the
     * default pair into that list.
     */
    public ShapeView(Context context, int shapeType, ImageSource cropOptions, float width, float height, String reference) {
        super(context);
        Boolean disabled = Boolean.FALSE;
        _3dDepthGradientFill = new GradientMakerDialog.Gradient();
        colorOverlayGradient = new GradientMakerDialog.Gradient();
        shadowEnabled = disabled;
        shadowRadius = 10.0F;
        shadowDx = 0;
        shadowDy = 0;
        shadowColor = Color.BLACK;
        shadowSpread = 0;
        innerShadowEnabled = disabled;
        innerShadowRadius = 10;
        innerShadowDx = 0;
        innerShadowDy = 0;
        innerShadowColor = Color.BLACK;
        mainPaint = new Paint(1);
        borderPaint = new Paint(1);
        outerRingPaint = new Paint(1);
        handlePaint = new Paint(1);
        handleFillPaint = new Paint(1);
        activeHandlePaint = new Paint(1);
        arcPaint = new Paint(1);
        arcShadowPaint = new Paint(1);
        bigCirclePoint = new PointF();
        heightHandlePoint = new PointF();
        widthHandlePoint = new PointF();
        rotateHandlePoint = new PointF();
        selected = true;
        touchMode = -1;
        needsRedraw = true;
        perspectiveEnabled = false;
        perspectivePoint1 = new PointF(0.0F, 0.0F);
        perspectivePoint2 = new PointF(1.0F, 0.0F);
        perspectivePoint3 = new PointF(1.0F, 1.0F);
        perspectivePoint4 = new PointF(0.0F, 1.0F);
        removeColorEnabled = false;
        removeColorPairs = new ArrayList<>();
        removeColorBlur = 0;
        strokeEnabled = false;
        strokeColor = -1;
        strokeRadius = 2;
        this.reference = "0";
        hidden = false;
        locked = false;
        hiddenTemporarily = false;
        anchorBefore = new float[2];
        anchorAfter = new float[2];
        initPaints();
        this.reference = reference;
        this.shapeType = shapeType;
        imageSource = cropOptions;
        // Makes the framework call onDraw for this view.
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        shapeWidth = width;
        shapeHeight = height;
        currBitmap = null;
    }

    /**
     * Restores a shape from a saved or copied bundle. A non-paste bundle with its own reference
     * keeps that reference; otherwise the passed reference is used. MainActivity.workspace must
     * already exist, because restoreState reads its size.
     */
    public ShapeView(Context context, Bundle shapeData, boolean isPasteOperation, String reference) {
        super(context);
        Boolean disabled = Boolean.FALSE;
        _3dDepthGradientFill = new GradientMakerDialog.Gradient();
        colorOverlayGradient = new GradientMakerDialog.Gradient();
        shadowEnabled = disabled;
        shadowRadius = 10.0F;
        shadowDx = 0;
        shadowDy = 0;
        shadowColor = Color.BLACK;
        shadowSpread = 0;
        innerShadowEnabled = disabled;
        innerShadowRadius = 10;
        innerShadowDx = 0;
        innerShadowDy = 0;
        innerShadowColor = Color.BLACK;
        mainPaint = new Paint(1);
        borderPaint = new Paint(1);
        outerRingPaint = new Paint(1);
        handlePaint = new Paint(1);
        handleFillPaint = new Paint(1);
        activeHandlePaint = new Paint(1);
        arcPaint = new Paint(1);
        arcShadowPaint = new Paint(1);
        bigCirclePoint = new PointF();
        heightHandlePoint = new PointF();
        widthHandlePoint = new PointF();
        rotateHandlePoint = new PointF();
        selected = true;
        touchMode = -1;
        needsRedraw = true;
        perspectiveEnabled = false;
        perspectivePoint1 = new PointF(0.0F, 0.0F);
        perspectivePoint2 = new PointF(1.0F, 0.0F);
        perspectivePoint3 = new PointF(1.0F, 1.0F);
        perspectivePoint4 = new PointF(0.0F, 1.0F);
        removeColorEnabled = false;
        removeColorPairs = new ArrayList<>();
        removeColorBlur = 0;
        strokeEnabled = false;
        strokeColor = -1;
        strokeRadius = 2;
        this.reference = "0";
        hidden = false;
        locked = false;
        hiddenTemporarily = false;
        anchorBefore = new float[2];
        anchorAfter = new float[2];
        initPaints();
        if (!isPasteOperation && shapeData.getString("shapeReference") != null) {
            this.reference = shapeData.getString("shapeReference");
            setWillNotDraw(false);
            setDrawingCacheEnabled(false);
            tempMatrix = new Matrix();
            restoreState(shapeData, isPasteOperation);
            return;
        }
        // A paste, or a bundle without a reference, takes the given reference. For a paste,
        // restoreState keeps the default position and clears hidden and locked.
        this.reference = reference;
        setWillNotDraw(false);
        setDrawingCacheEnabled(false);
        tempMatrix = new Matrix();
        restoreState(shapeData, isPasteOperation);
    }

    public boolean isBezierMaskEnabled() {
        return bezierMaskEnabled;
    }

    /**
     * Stores the serialized mask without clearing bezierMaskPaths or scheduling a redraw.
     * restoreState clears the paths itself so onDraw reparses them.
     */
    public void setBezierMaskBundle(Bundle bundle) {
        bezierMaskBundle = bundle;
    }

    /**
     * Redraws only on an actual change; the same holds for setBezierMaskIn.
     */
    public void setBezierMaskEnabled(boolean enabled) {
        if (bezierMaskEnabled != enabled) {
            bezierMaskEnabled = enabled;
            markNeedsRedraw();
        }
    }

    public void setBezierMaskIn(boolean isIn) {
        if (bezierMaskIn != isIn) {
            bezierMaskIn = isIn;
            markNeedsRedraw();
        }
    }

    /**
     * Stores already-built paths and records the shape's current workspace rectangle as their
     * bounds, which onDraw then maps onto the shape.
     */
    public void setBezierMaskPath(ArrayList<Path> paths) {
        bezierMaskPaths = paths;
        bezierMaskBounds.set(getX(), getY(), getX() + shapeWidth, getY() + shapeHeight);
        markNeedsRedraw();
    }

    public void setTextureScale(int scale) {
        textureScale = scale;
        markNeedsRedraw();
    }

    /**
     * In onDraw, true stretches the texture to the shape on each axis, and false scales it
     * uniformly by the smaller of the two ratios.
     */
    public void setTextureMaintainAspect(boolean isMaintain) {
        textureAspectLocked = isMaintain;
        markNeedsRedraw();
    }

    public void setColorOverlayEnabled(boolean enabled) {
        colorOverlayEnabled = enabled;
        markNeedsRedraw();
    }

    public boolean isBezierMaskIn() {
        return bezierMaskIn;
    }

    /**
     * bezierShapeData, arrowData and shapeData are stored as given and written back by toBundle.
     * This class does not read their contents.
     */
    public void setBezierShapeData(Bundle bundle) {
        bezierShapeData = bundle;
    }

    public void setShapeData(Bundle bundle) {
        shapeData = bundle;
    }

    public void setArrowData(Bundle bundle) {
        arrowData = bundle;
    }

    /**
     * Returns a new bitmap. The source alpha is blurred by radius i, then the source is drawn over
     * it with SRC_IN, so its colours survive only where the blurred coverage reaches.
     */
    public Bitmap createBlurMask(Bitmap bitmap, int i) {
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setDither(true);
        Canvas canvas = new Canvas();
        canvas.setBitmap(createBitmap);
        paint.setMaskFilter(new BlurMaskFilter(i, BlurMaskFilter.Blur.NORMAL));
        canvas.drawBitmap(bitmap.extractAlpha(), 0.0F, 0.0F, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
        return createBitmap;
    }

    public boolean isPerspectiveEnabled() {
        return perspectiveEnabled;
    }

    /**
     * Only invalidates, because the perspective matrix is applied at composite time in onDraw and
     * the cached bitmaps stay valid.
     */
    public void setPerspectiveEnabled(boolean enabled) {
        perspectiveEnabled = enabled;
        invalidate();
    }

    public void set3dViewType(int viewType) {
        threeDViewType = viewType;
        markNeedsRedraw();
    }

    /**
     * Returns the tilt actually used. It is 0 while the matching preview flag is set (camera
     * preview off for forCamera, pending rotation otherwise) or in 3D view type 3. In view type 1
     * the angle is limited to -80..80, so 95 becomes 80.
     */
    public final int clampCameraAngle(int angle, boolean forCamera) {
        if (forCamera && cameraPreviewOff || !forCamera && rotationPending) {
            return 0;
        }
        if (threeDEnabled) {
            int viewType = threeDViewType;
            if (viewType == 3) {
                return 0;
            }
            if (viewType == 1) {
                if (angle > 80) {
                    angle = 80;
                } else if (angle < -80) {
                    angle = -80;
                }
            }
        }
        return angle;
    }

    /**
     * Copies the values into the existing points, so callers may reuse their PointF objects. Only
     * a redraw is needed.
     */
    public void setPerspectivePoints(PointF pointF, PointF pointF2, PointF pointF3, PointF pointF4) {
        perspectivePoint1.set(pointF.x, pointF.y);
        perspectivePoint2.set(pointF2.x, pointF2.y);
        perspectivePoint3.set(pointF3.x, pointF3.y);
        perspectivePoint4.set(pointF4.x, pointF4.y);
        invalidate();
    }

    public boolean isRemoveColorEnabled() {
        return removeColorEnabled;
    }

    public int getRemoveColorBlur() {
        return removeColorBlur;
    }

    public void setRemoveColorEnabled(boolean enabled) {
        removeColorEnabled = enabled;
        markNeedsRedraw();
    }

    /**
     * Redraws only when the effect is on, because the blur is applied only after colour removal.
     */
    public void setRemoveColorBlur(int blur) {
        removeColorBlur = blur;
        if (removeColorEnabled) {
            markNeedsRedraw();
        }
    }

    /**
     * false returns the live list, so edits to it affect the next rebuild once a redraw is
     * flagged. true returns new pair objects.
     */
    public ArrayList<RemoveColorPair> getRemoveColorPairs(boolean isDeepCopy) {
        if (!isDeepCopy) {
            return removeColorPairs;
        }
        ArrayList<RemoveColorPair> arrayList = new ArrayList<>(removeColorPairs.size());
        for (RemoveColorPair removeColorPair : removeColorPairs) {
            arrayList.add(new RemoveColorPair(removeColorPair.color, removeColorPair.tolerance));
        }
        return arrayList;
    }

    /**
     * Reads all pixels once, applies each pair to each pixel in list order, and writes the pixels
     * back. Only alpha changes: the closer a pixel is to a pair's colour, the lower its alpha, and
     * later pairs can only lower it further.
     */
    public final void applyRemoveColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] iArr = new int[width * height];
        bitmap.getPixels(iArr, 0, width, 0, 0, width, height);
        for (int i = 0; i < height; i++) {
            for (int i2 = 0; i2 < width; i2++) {
                int i3 = (i * width) + i2;
                int i4 = iArr[i3];
                for (RemoveColorPair removeColorPair : removeColorPairs) {
                    int red = Color.red(i4);
                    int g = Color.green(i4);
                    int blue = Color.blue(i4);
                    int alpha = Color.alpha(i4);
                    int red2 = Color.red(removeColorPair.color);
                    int green = Color.green(removeColorPair.color);
                    int blue2 = Color.blue(removeColorPair.color);
                    int i5 = removeColorPair.tolerance;
                    // The tolerance is squared and compared against the weighted distance, which
                    // is itself a sum of squared channel differences.
                    int i6 = i5 * i5;
                    // weighted color distance, weights depend on the mean red value
                    float meanRed = (red + red2) / 2.0F;
                    int i7 = red - red2;
                    int i8 = g - green;
                    float i9 = blue - blue2;
                    // Red and blue weights shift with the mean red of the two colours, and green
                    // counts four times. A pixel matching the pair exactly has distance 0 and
                    // becomes fully transparent.
                    int i10 = (int) (((255.0F - meanRed) / 256.0F + 2.0F) * i9 * i9
                            + ((meanRed / 256.0F + 2.0F) * (i7 * i7) + i8 * i8 * 4));
                    if (i10 <= i6) {
                        // Alpha becomes the distance as a fraction of the squared tolerance,
                        // scaled to 255 and never above the current alpha. Tolerance 100 gives
                        // 10000, and a distance of 2500 yields alpha 63. With tolerance 0 only
                        // exact matches qualify, and 0/0 gives NaN, which the int cast turns into
                        // 0.
                        i4 = Color.argb(Math.min((int) ((float) i10 / i6 * 255.0F), alpha), red, g, blue);
                    }
                }
                iArr[i3] = i4;
            }
        }
        bitmap.setPixels(iArr, 0, width, 0, 0, width, height);
    }

    public int getTextRotationX() {
        return textRotationX;
    }

    public int getTextRotationY() {
        return textRotationY;
    }

    /**
     * Sets the X/Y tilt that the Camera applies in onDraw. The tilt is clamped there by
     * clampCameraAngle, not here.
     */
    public void setTextRotation(int rotationX, int rotationY) {
        textRotationX = rotationX;
        textRotationY = rotationY;
        markNeedsRedraw();
    }

    /**
     * Writes everything restoreState reads, under the same keys. Size and rotation are strings,
     * position is truncated ints, and perspective points are thousandths. Optional bundles (bezier
     * mask, bitmap masks, shape, arrow and bezier shape data) are written only when present, and
     * restoreState treats their absence as null or default.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("shapeReference", reference);
        bundle.putString("shapeRotation", String.valueOf(rotationDegrees));
        bundle.putInt("shapeX", (int) getX());
        bundle.putInt("shapeY", (int) getY());
        bundle.putString("shapeWidth", String.valueOf(shapeWidth));
        bundle.putString("shapeHeight", String.valueOf(shapeHeight));
        bundle.putInt("shapeOldContainerWidth", MainActivity.workspace.getWidth());
        bundle.putInt("shapeOldContainerHeight", MainActivity.workspace.getHeight());
        bundle.putInt("shapeImageShapeType", shapeType);
        // A temporarily hidden shape is saved as visible.
        bundle.putBoolean("objectHidden", hidden && !hiddenTemporarily);
        bundle.putBoolean("objectLocked", locked);
        bundle.putBoolean("shapeImageSrcV2", true);
        bundle.putBundle("shapeImageSrc", imageSource.toBundle());
        // getBitmapInRotation supplies the main image's rotation for the crop info.
        bundle.putBundle("shapeImageCropInfo", CropInfo.toBundle(textureCropRect, getBitmapInRotation(), circleCrop, flipHor, flipVer));
        bundle.putInt("shapeShadowColor", shadowColor);
        bundle.putString("shapeShadowRadius", String.valueOf(shadowRadius));
        bundle.putInt("shapeShadowDx", shadowDx);
        bundle.putInt("shapeShadowDy", shadowDy);
        bundle.putBoolean("shapeShadowEnabled", shadowEnabled);
        bundle.putInt("shapeInnerColor", innerShadowColor);
        bundle.putInt("shapeInnerRadius", innerShadowRadius);
        bundle.putInt("shapeInnerDx", innerShadowDx);
        bundle.putInt("shapeInnerDy", innerShadowDy);
        bundle.putBoolean("shapeInnerEnabled", innerShadowEnabled);
        bundle.putBoolean("shapeEmbossEnabled", embossEnabled);
        bundle.putInt("shapeEmbossLightAngle", getEmbossLightAngle());
        bundle.putInt("shapeEmbossIntensity", getEmbossIntensity());
        bundle.putInt("shapeEmbossAmbient", getEmbossAmbient());
        bundle.putInt("shapeEmbossHardness", getEmbossHardness());
        bundle.putInt("shapeEmbossBevel", getEmbossBevel());
        bundle.putBoolean("shapeStrokeEnabled", strokeEnabled);
        bundle.putInt("shapeStrokeWidth", strokeRadius);
        bundle.putInt("shapeStrokeColor", strokeColor);
        bundle.putBoolean("shapeColorOverlayEnabled", colorOverlayEnabled);
        bundle.putInt("shapeColorOverlayColor", colorOverlayColor);
        bundle.putInt("sCOfT", colorOverlayFillType);
        bundle.putString("shapeColorOverlayGradientV2", colorOverlayGradient.serialize());
        bundle.putInt("shapeRotationX", textRotationX);
        bundle.putInt("shapeRotationY", textRotationY);
        bundle.putBoolean("shapeRemoveColorEnabled", removeColorEnabled);

        // Pairs are flattened into alternating colour and tolerance strings, the format
        // restoreState parses two at a time.
        ArrayList<String> removeColorPairsStrings = new ArrayList<>();
        for (RemoveColorPair removeColorPair : removeColorPairs) {
            removeColorPairsStrings.add(String.valueOf(removeColorPair.color));
            removeColorPairsStrings.add(String.valueOf(removeColorPair.tolerance));
        }
        bundle.putStringArrayList("shapeRemoveColorCT", removeColorPairsStrings);
        bundle.putInt("shapeRemoveColorBlur", getRemoveColorBlur());
        bundle.putInt("shapeOpacity", getShapeOpacity());
        bundle.putBoolean("shapeOpacityShadowInclude", shapeOpacityShadowInclude);
        bundle.putBoolean("shapePerspectiveEnabled", perspectiveEnabled);
        bundle.putInt("shapePerspectiveP1X", (int) (perspectivePoint1.x * 1000));
        bundle.putInt("shapePerspectiveP2X", (int) (perspectivePoint2.x * 1000));
        bundle.putInt("shapePerspectiveP3X", (int) (perspectivePoint3.x * 1000));
        bundle.putInt("shapePerspectiveP4X", (int) (perspectivePoint4.x * 1000));
        bundle.putInt("shapePerspectiveP1Y", (int) (perspectivePoint1.y * 1000));
        bundle.putInt("shapePerspectiveP2Y", (int) (perspectivePoint2.y * 1000));
        bundle.putInt("shapePerspectiveP3Y", (int) (perspectivePoint3.y * 1000));
        bundle.putInt("shapePerspectiveP4Y", (int) (perspectivePoint4.y * 1000));
        bundle.putBoolean("shapeThreeDEnabled", threeDEnabled);
        bundle.putInt("shapeThreeDViewType", getThreeDViewType());
        bundle.putInt("shapeThreeDDepth", getThreeDDepth());
        bundle.putInt("shapeThreeDDepthFillType", getThreeDDepthFillType());
        bundle.putInt("shapeThreeDDepthColorFill", getThreeDDepthColorFill());
        bundle.putString("shapeThreeDDepthGradientFillV2", getThreeDDepthGradientFill().serialize());
        bundle.putBoolean("shapeThreeDDepthColorAutomatic", _3dDepthColorAutomatic);
        bundle.putInt("shapeThreeDDepthDarken", getThreeDDepthDarken());
        bundle.putBoolean("shapeThreeDStokeInclude", _3dStrokeInclude);
        bundle.putInt("ShpThObAng", getThreeDObliqueAngle());
        bundle.putBoolean("shapeThreeDLightingEnabled", threeDLightingEnabled);
        bundle.putInt("shapeThreeDLightingIntensity", getThreeDLightingIntensity());
        bundle.putInt("shapeThreeDLightingShadow", getThreeDLightingShadow());
        bundle.putInt("shapeThreeDLightingSpecularHardness", getThreeDLightingSpecularHardness());
        bundle.putBoolean("sBmE43", bezierMaskEnabled);
        // The mask-in flag and mask data are written only for an enabled mask that has data. When
        // they are missing, restoreState defaults mask-in to true.
        if (bezierMaskEnabled && bezierMaskBundle != null) {
            bundle.putBoolean("sBmI9O", bezierMaskIn);
            bundle.putBundle("sBmD21", bezierMaskBundle);
        }
        BmpPathMaskSet bmpPathMasks = this.bmpPathMasks;
        if (bmpPathMasks != null) {
            Bundle bundle2 = new Bundle();
            int i = 0;
            // Each mask is stored under its index as a string, starting at "0". Its path is a
            // string list that begins with a fill-type marker followed by each segment's own
            // encoding, stored alongside bounds, line width, blur and the fill flag.
            for (BmpPathMask m : bmpPathMasks.masks) {
                String num = Integer.toString(i);
                Objects.requireNonNull(m);
                Bundle bundle3 = new Bundle();
                PathMaskData pathMaskData = m.pathData;
                Objects.requireNonNull(pathMaskData);
                Bundle bundle4 = new Bundle(pathMaskData.segments.size());
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.addAll(Arrays.asList(new String[]{"f", String.valueOf(pathMaskData.fillType)}));
                for (PathMaskData.Segment command : pathMaskData.segments) {
                    command.writeTo(arrayList);
                }
                bundle4.putStringArrayList("PtD", arrayList);
                bundle3.putBundle("PtD", bundle4);
                bundle3.putStringArrayList("Ea", BitmapUtils.rectToList(m.bounds));
                bundle3.putString("Ew", String.valueOf(m.lineWidth));
                bundle3.putInt("Eb", m.blurRadius);
                bundle3.putBoolean("Ef", m.filled);
                bundle2.putBundle(num, bundle3);
                i++;
            }
            bundle.putBundle("shapeBmpErMa", bundle2);
        }
        if (bezierShapeData != null) {
            bundle.putBundle("DtF6Vu", bezierShapeData);
        }
        if (arrowData != null) {
            bundle.putBundle("cowrL", arrowData);
        }
        if (shapeData != null) {
            bundle.putBundle("qUDmYrz", shapeData);
        }
        bundle.putBundle("sDFkd3", textureSource.toBundle());
        // The texture crop info always has circular set to false, and it carries the keep-aspect
        // and mirror flags in its flip fields.
        bundle.putBundle("J4lv1", CropInfo.toBundle(textureRect, textureRotation, false, textureKeepAspect, textureMirror));
        bundle.putBoolean("5cAUm", textureAspectLocked);
        bundle.putInt("M3XGT", getTextureScale());
        bundle.putInt("DL4VOEC", getHue());
        bundle.putInt("Erasi", getSaturation());
        bundle.putInt("wYdWdLnz", getBrightness());
        bundle.putInt("gnnMUtYI", getContrast());
        return bundle;
    }

    /**
     * Takes the square root of a value that StringUtils.lerp builds from the y coordinates and the
     * squared x offset. onTransform compares the result with the handle radii.
     */
    public float distanceToPoint(float f, float f2, PointF pointF) {
        float x = pointF.x;
        float y = pointF.y;
        return (float) Math.sqrt(StringUtils.lerp(f2, y, f2 - y, (f - x) * (f - x)));
    }

    /**
     * Does nothing when the size is unchanged. Otherwise it clamps to the minimum size, relayouts
     * and flags a redraw, and unlike a resize gesture it does not shift the position.
     */
    public void setShapeSize(float width, float height) {
        if (shapeWidth != width || shapeHeight != height) {
            shapeWidth = Math.max(minShapeWidth, width);
            shapeHeight = Math.max(minShapeHeight, height);
            requestLayout();
            markNeedsRedraw();
        }
    }

    /**
     * The bottom-edge handle is drawn and hit-tested only when the shape is at least three base
     * radii wide, e.g. 90 wide with a 30px base.
     */
    public boolean hasWidthHandle() {
        return shapeWidth >= handleRadiusBase * 3;
    }

    /**
     * The right-edge handle likewise needs a height of at least three base radii.
     */
    public boolean hasHeightHandle() {
        return shapeHeight >= handleRadiusBase * 3;
    }

    /**
     * With a 30px base, a 40x20 shape has a largest side of 40, which is at most 60, so the radius
     * is 12. A 100x50 shape uses the full 30.
     */
    public float getBigRadius() {
        return Math.max(shapeWidth, shapeHeight) <= (handleRadiusBase * 2) ? Math.max(shapeWidth, shapeHeight) * 0.3f : handleRadiusBase;
    }

    /**
     * Besides setting up the selection frame, handle and rotate-arc paints, adds the default
     * remove-colour pair. The arc shadow copies the arc paint, then takes a wider stroke and the
     * handle fill colour, so it outlines the arc drawn over it.
     */
    public final void initPaints() {
        removeColorPairs.add(new RemoveColorPair(-1, 100));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BitmapUtils.dpToPx(1));
        outerRingPaint.setColor(Color.argb(70, 0, 0, 0));
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(BitmapUtils.dpToPx(2));
        handlePaint.setColor(Color.WHITE);
        handleFillPaint.setColor(Color.argb(60, 0, 0, 0));
        handleFillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        handleFillPaint.setStrokeWidth(BitmapUtils.dpToPx(1));
        activeHandlePaint.setColor(Color.parseColor("#2db39f"));
        arcPaint.setColor(handlePaint.getColor());
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(BitmapUtils.dpToPx(3));
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcShadowPaint.set(arcPaint);
        arcShadowPaint.setStrokeWidth(BitmapUtils.dpToPx(4));
        arcShadowPaint.setColor(handleFillPaint.getColor());
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    /**
     * After an emboss rebuild, maskedBitmap is drawnBitmap itself, so both branches give the
     * current render. The fallback covers the time before the first emboss pass.
     */
    public Bitmap getBitmapToDraw() {
        if (embossEnabled) {
            Bitmap maskedBitmap = this.maskedBitmap;
            if (maskedBitmap != null) {
                return maskedBitmap;
            }
        }
        return drawnBitmap;
    }

    public int getBitmapInRotation() {
        return imageRotation;
    }

    /**
     * Builds a same-size image of the inner shadow; onDraw colours it later. First ret is filled
     * black, and the offset, blurred shape alpha is cut out with SRC_OUT, leaving black only where
     * the shifted shape does not reach. Then the shape alpha is drawn into a fresh bitmap and kept
     * with DST_IN only where ret is black, which is a band inside the shape's edges.
     */
    public Bitmap createInnerShadowBitmap(Bitmap u, float scale) {
        Bitmap ret = Bitmap.createBitmap(u.getWidth(), u.getHeight(), Bitmap.Config.ARGB_8888);

        Bitmap bitmap2 = Bitmap.createBitmap(u.getWidth(), u.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap alphaBitmap = u.extractAlpha();

        Canvas tempCanvas = new Canvas(ret);
        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setFilterBitmap(true);
        // Blur and offsets scale with the render scale, and the blur radius is kept above zero.
        float blurRadius = Math.max(0.1f, innerShadowRadius * scale);
        tempCanvas.drawColor(Color.BLACK);
        tempPaint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        tempCanvas.translate(innerShadowDx * scale, innerShadowDy * scale);
        tempCanvas.drawBitmap(alphaBitmap, new Rect(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight()), new Rect(0, 0, u.getWidth(), u.getHeight()), tempPaint);
        tempPaint.setMaskFilter(null);
        Canvas tempCanvas2 = new Canvas(bitmap2);
        tempPaint.setAlpha(Color.alpha(innerShadowColor));
        tempCanvas2.drawBitmap(alphaBitmap, new Rect(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight()), new Rect(0, 0, u.getWidth(), u.getHeight()), tempPaint);
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        tempCanvas2.drawBitmap(ret, new Rect(0, 0, ret.getWidth(), ret.getHeight()), new Rect(0, 0, u.getWidth(), u.getHeight()), tempPaint);
        return bitmap2;
    }

    /**
     * Returns a blurred silhouette, padded by twice the spread plus twice the stroke width when a
     * stroke is on; onDraw recolours it. At scale 1, a 300-wide shape with spread 10 gives 320
     * pixels. With stroke 2 the input is the 304-wide stroke bitmap, placed inside a 324-wide
     * bitmap.
     */
    public Bitmap createShadowBitmap(Bitmap u, float scale) {
        // the shadow bitmap is padded by the blur spread (and stroke) on each side
        float padding = (strokeEnabled ? shadowSpread + strokeRadius : shadowSpread) * 2;
        Bitmap ret = Bitmap.createBitmap((int) ((shapeWidth + padding) * scale), (int) ((shapeHeight + padding) * scale), Bitmap.Config.ARGB_8888);
        Bitmap alphaBitmap = u.extractAlpha();
        Canvas tempCanvas = new Canvas(ret);
        tempCanvas.save();
        // The inset uses only the spread. When a stroke is on, the input is the stroke bitmap,
        // which already carries its own stroke padding.
        float offset = shadowSpread * scale;
        tempCanvas.translate(offset, offset);
        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);
        tempPaint.setMaskFilter(new BlurMaskFilter(Math.max(0.1F, shadowRadius * scale), BlurMaskFilter.Blur.NORMAL));
        tempCanvas.drawBitmap(alphaBitmap, new Rect(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight()),
                new Rect(0, 0, u.getWidth(), u.getHeight()), tempPaint);
        return ret;
    }

    /**
     * Returns a bitmap padded by strokeRadius on every side and filled with strokeColor wherever
     * the shape's alpha, grown by the scaled stroke radius, has coverage. The growth is a
     * separable maximum filter: a vertical pass, a horizontal pass, then colouring. At scale 1
     * with strokeRadius 2, a single opaque pixel becomes a 5x5 square.
     */
    public Bitmap createStrokeBitmap(Bitmap u, float scale) {
        // 1. Calculate new bitmap size for stroke padding
        float finalWidth = shapeWidth + strokeRadius * 2;
        float finalHeight = shapeHeight + strokeRadius * 2;

        int newW = (int) (finalWidth * scale);
        int newH = (int) (finalHeight * scale);

        // Create empty bitmap with extra space for the stroke width
        Bitmap ret = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
        Bitmap alphaBitmap = u.extractAlpha();

        Canvas tempCanvas = new Canvas(ret);

        tempCanvas.save();
        Paint tempPaint = new Paint();
        tempPaint.setDither(true);
        tempPaint.setAntiAlias(true);

        // Offset the shape by the stroke width inside the larger bitmap
        float offsetX = strokeRadius * scale;
        float offsetY = strokeRadius * scale;
        tempCanvas.translate(offsetX, offsetY);

        Rect sourceRect = new Rect(0, 0, alphaBitmap.getWidth(), alphaBitmap.getHeight());
        Rect destRect = new Rect(0, 0, u.getWidth(), u.getHeight());

        // Draw the shape's alpha mask
        tempCanvas.drawBitmap(alphaBitmap, sourceRect, destRect, tempPaint);

        // --- Stroke effect: grow the alpha mask by the stroke radius ---
        int w = ret.getWidth();
        int h = ret.getHeight();
        int[] pixels = new int[w * h];
        ret.getPixels(pixels, 0, w, 0, 0, w, h);

        // Pass 1: vertical dilation, result kept in the red channel
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * w + x;
                int alpha = Color.alpha(pixels[index]);

                // Scan up and down within the stroke radius
                int radius = (int) Math.max(1, (Math.min(scale, scale) * strokeRadius));
                int yStart = Math.max(y - radius, 0);
                int yEnd = Math.min(y + radius, h - 1);
                int alphaMax = alpha;

                for (int yy = yStart; yy <= yEnd; yy++) {
                    int otherIndex = yy * w + x;
                    int otherAlpha = Color.alpha(pixels[otherIndex]);

                    // Stops early at 255, since no neighbour can raise the maximum further.
                    alphaMax = Math.max(alphaMax, otherAlpha);
                    if (alphaMax == 255) {
                        break;
                    }
                }
                // The original alpha stays in the alpha channel, so rows below still read
                // unmodified values. The vertical maximum goes into red.
                pixels[index] = Color.argb(alpha, alphaMax, 255, 255);
            }
        }

        // Pass 2: horizontal dilation, result kept in the green channel
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * w + x;
                // This reads the vertical result from red, not the pixel's own alpha.
                int alpha = Color.red(pixels[index]);

                // Scan left and right within the stroke radius
                int radius = (int) Math.max(1, (Math.min(scale, scale) * strokeRadius));
                int xStart = Math.max(x - radius, 0);
                int xEnd = Math.min(x + radius, w - 1);
                int alphaMax = alpha;

                for (int i = xStart; i <= xEnd; i++) {
                    int otherIndex = y * w + i;
                    int otherAlpha = Color.red(pixels[otherIndex]);

                    alphaMax = Math.max(alphaMax, otherAlpha);
                    if (alphaMax == 255) {
                        break;
                    }
                }
                // Red is kept intact so that pixels to the right still read their neighbours'
                // vertical results. The horizontal maximum goes into green.
                pixels[index] = Color.argb(255, alpha, alphaMax, 255);
            }
        }

        // Final pass: apply the stroke color with the grown alpha
        int r = Color.red(strokeColor);
        int g = Color.green(strokeColor);
        int b = Color.blue(strokeColor);

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index = y * w + x;
                // The stroke colour's own alpha is not used here; onDraw applies it through the
                // paint.
                int maskAlpha = Color.green(pixels[index]);

                pixels[index] = Color.argb(maskAlpha, r, g, b);
            }
        }

        ret.setPixels(pixels, 0, w, 0, 0, w, h);

        return ret;
    }

    /**
     * Rejects null, recycled and zero-sized bitmaps. onDraw uses it to choose between the real
     * render and the red placeholder.
     */
    public boolean isBitmapValid(Bitmap bmp) {
        return bmp != null && !bmp.isRecycled() && bmp.getWidth() > 0 && bmp.getHeight() > 0;
    }

    /**
     * Angle in degrees for view type 3. onDraw offsets the back layer by (cos, -sin) of this angle
     * times the depth.
     */
    public void set3dObliqueAngle(int oblique) {
        _3dObliqueAngle = oblique;
        markNeedsRedraw();
    }

    /*
     * Renders the shape with all its effects, then the selection border and handles.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Handle positions are recomputed on every draw from the current size, and onTransform
        // hit-tests against these values.
        bigCirclePoint.x = shapeWidth;
        bigCirclePoint.y = shapeHeight;
        rotateHandlePoint.x = 0.0F - getBigRadius() * 0.3f;
        rotateHandlePoint.y = getBigRadius() * 0.3f + shapeHeight;
        heightHandlePoint.x = shapeWidth;
        heightHandlePoint.y = shapeHeight / 2;
        widthHandlePoint.x = shapeWidth / 2;
        widthHandlePoint.y = shapeHeight;

        // The depth goes through pxToDp and is at least 1. It drives both the camera push-back and
        // the number of depth layers.
        int depthPx = Math.max(1, (int) BitmapUtils.pxToDp(_3dDepth));
        RectF rectF = new RectF(0, 0, shapeWidth, shapeHeight);
        canvas.save();
        // Maps the four corners onto the fractional perspective points; the default points give
        // the identity mapping. The save just above is popped by the last restore of onDraw.
        if (perspectiveEnabled && !perspectivePreviewOff) {
            Matrix matrix = new Matrix();
            float width = shapeWidth;
            float height = shapeHeight;
            float[] src = new float[]{0.0f, 0.0f, width, 0.0f, width, height, 0.0f, height};
            float[] dst = new float[]{this.perspectivePoint1.x * width, this.perspectivePoint1.y * height, this.perspectivePoint2.x * width, this.perspectivePoint2.y * height, this.perspectivePoint3.x * width, this.perspectivePoint3.y * height, this.perspectivePoint4.x * width, this.perspectivePoint4.y * height};
            matrix.setPolyToPoly(src, 0, dst, 0, 4);
            canvas.concat(matrix);
        }
        // camera gives the front-face tilt. camera2 has the same tilt but is pushed back by the
        // depth, for the shadow and depth layers in view type 1.
        Camera camera = new Camera();
        camera.rotateY(clampCameraAngle(textRotationY, true));
        camera.rotateX(clampCameraAngle(textRotationX, true));
        Camera camera2 = new Camera();
        camera2.rotateY(clampCameraAngle(textRotationY, true));
        camera2.rotateX(clampCameraAngle(textRotationX, true));
        float cameraTranslationDepth = depthPx;
        camera2.translate(0.0f, 0.0f, cameraTranslationDepth);
        // This save is closed by the restore after the placeholder branch. The shadow and depth
        // code below restores and re-saves it without breaking that pairing.
        canvas.save();
        applyCamera(canvas, camera);
        mainPaint.setAntiAlias(true);
        mainPaint.setFilterBitmap(true);
        mainPaint.setDither(true);
        mainPaint.setStrokeJoin(Paint.Join.ROUND);
        mainPaint.setStrokeWidth(1.0F);
        mainPaint.setStyle(Paint.Style.STROKE);
        mainPaint.setColor(Color.parseColor("#000000"));
        // The source image is decoded only when the render is dirty and no bitmap is cached.
        // Decode failures leave currBitmap null, which shows the placeholder.
        if (needsRedraw && currBitmap == null) {
            Bitmap loaded = null;
            if (imageSource.isSet()) {
                if (imageSource.sourceType == ImageSource.SourceType.assets) {
                    try {
                        String[] imgFileList = getContext().getAssets().list(imageSource.path);
                        // calculate image full size in pixels
                        int spaceMax = (int) (Math.max(shapeWidth, shapeHeight) * getRenderScaleF());

                        // take the first asset image that is at least as big as the space, if any
                        String chosenFile = imgFileList[0];
                        for (String fileName : imgFileList) {
                            if (!fileName.contains("thumb")) {
                                int[] imgSize = BitmapUtils.getAssetImageSize(imageSource.path + "/" + fileName, this.getContext());
                                // In render-scaled mode the size is reduced to the cropped
                                // fraction, so a 1024-pixel image cropped to 50% counts as 512.
                                imgSize[0] *= renderScaled ? (textureCropRect.width() / 100f) : 1.0F;
                                imgSize[1] *= renderScaled ? (textureCropRect.height() / 100f) : 1.0F;
                                int imgSpace = Math.max(imgSize[0], imgSize[1]);
                                if (imgSpace >= spaceMax) {
                                    chosenFile = fileName;
                                    break;
                                }
                            }
                        }
                        loaded = BitmapUtils.loadAssetBitmap(getContext(), imageSource.path + "/" + chosenFile, 1);
                    } catch (Exception ignored) {
                        loaded = null;
                    }
                    currBitmap = loaded;
                } else if (imageSource.sourceType == ImageSource.SourceType.local_file) {
                    try {
                        // calculate image full size in pixels
                        int[] imageSize = BitmapUtils.getImageSize(imageSource.path);
                        imageSize[0] *= renderScaled ? (textureCropRect.width() / 100f) : 1.0F;
                        imageSize[1] *= renderScaled ? (textureCropRect.height() / 100f) : 1.0F;
                        int maxSize = (int) (shapeWidth * getRenderScaleF());
                        int maxSize2 = (int) (shapeHeight * getRenderScaleF());
                        // downscale the file to optimized size
                        int sampleSize = BitmapUtils.computeInSampleSize(imageSize[0], imageSize[1], maxSize, maxSize2);
                        loaded = BitmapUtils.decodeScaledBitmap(imageSource.path, sampleSize);
                    } catch (Exception ignored) {
                        loaded = null;
                    }
                    currBitmap = loaded;
                }
            } else {
                currBitmap = null;
            }
            LayersListener layersListener = this.layersListener;
            if (layersListener != null) {
                View view = (LayerView) layersListener;
                // Layer thumbnails are refreshed only for normal renders.
                if (!renderScaled) {
                    view.postInvalidate();
                }
            }
        }
        if (isBitmapValid(currBitmap)) {
            // Redraw if invalid
            if (needsRedraw && touchMode == -1) {
                // The render bitmap is the shape size times the render scale, and the canvas is
                // scaled by the same factor so the drawing below uses shape units. At scale 2, a
                // 300x200 shape gets a 600x400 bitmap.
                drawnBitmap = Bitmap.createBitmap((int) (getRenderScaleF() * shapeWidth), (int) (getRenderScaleF() * shapeHeight), Bitmap.Config.ARGB_8888);
                (drawCanvas = new Canvas()).setBitmap(drawnBitmap);
                drawCanvas.save();
                drawCanvas.scale(getRenderScaleF(), getRenderScaleF());

                mainPaint.setFilterBitmap(true);
                mainPaint.setDither(true);

                shapeRect = new RectF(0, 0, shapeWidth, shapeHeight);
                RectF cropRect = textureCropRect;
                // The image is drawn into the rotated bounds on a canvas rotated about the shape
                // centre, so it covers shapeRect after rotation. Flips use the same centre.
                imageDrawRect = rotateRect(shapeRect, imageRotation);
                // Example: crop (10, 20, 60, 80) on a 200x100 bitmap selects pixels (20, 20, 120,
                // 80).
                srcRect = toPixelRect(cropRect, currBitmap.getWidth(), currBitmap.getHeight());

                // rotate and flip the src image
                drawCanvas.save();
                drawCanvas.scale(flipHor ? -1.0F : 1.0F, flipVer ? -1.0F : 1.0F, shapeRect.centerX(), shapeRect.centerY());
                drawCanvas.rotate(imageRotation, shapeRect.centerX(), shapeRect.centerY());

                mainPaint.setColorFilter(colorFilter);
                drawCanvas.drawBitmap(currBitmap, srcRect, imageDrawRect, mainPaint);
                mainPaint.setColorFilter(null);
                // if circlecrop, cut a circle from canvas
                Paint maskPaint = new Paint(1);

                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // The path is the rectangle plus an oval wound the opposite way. With the default
                // winding fill only the corners between them are filled, and the CLEAR paint
                // erases exactly those. The oval's bounds are rounded inward to whole pixels.
                if (circleCrop) {
                    Canvas canvas2 = drawCanvas;
                    RectF rect02 = rotateRect(shapeRect, imageRotation);
                    Path path = new Path();
                    path.addRect(rect02, Path.Direction.CW);
                    float l = (int) Math.ceil(rect02.left);
                    float t = (int) Math.ceil(rect02.top);
                    float r = (int) Math.floor(rect02.right);
                    float b = (int) Math.floor(rect02.bottom);
                    path.addOval(new RectF(l, t, r, b), Path.Direction.CCW);
                    canvas2.drawPath(path, maskPaint);
                }
                // bmp path masks
                if (bmpPathMasks != null) {
                    drawCanvas.save();
                    {
                        // Mask coordinates refer to the full image. The canvas is moved to the
                        // draw rectangle, scaled by 100 over the crop size and shifted back by the
                        // crop offset, so a crop 50% wide doubles the masks horizontally.
                        drawCanvas.translate(imageDrawRect.left, imageDrawRect.top);

                        drawCanvas.scale(100f / cropRect.width(), 100f / cropRect.height());
                        drawCanvas.translate(imageDrawRect.width() * (cropRect.left / 100f * -1f), imageDrawRect.height() * (cropRect.top / 100f * -1f));

                        Paint eraseMasksPaint = new Paint(1);
                        eraseMasksPaint.setStyle(Paint.Style.STROKE);
                        ImageEraseView.drawMasks(drawCanvas, eraseMasksPaint, bmpPathMasks, imageDrawRect, null);
                    }
                    drawCanvas.restore();
                }
                // Closes the flip/rotate save, so the bezier masks below use unrotated shape
                // coordinates.
                drawCanvas.restore();
                if (bezierMaskEnabled) {
                    if (bezierMaskPaths == null) {
                        // Paths are rebuilt from the bundle once and cached in bezierMaskPaths.
                        // Every key except the bounds key holds a path command list, and a bundle
                        // without the bounds key yields no paths.
                        if (bezierMaskBundle != null && bezierMaskBundle.getStringArrayList("BcR2") != null) {
                            bezierMaskPaths = new ArrayList<>();
                            for (String maskPathKey : bezierMaskBundle.keySet()) {
                                ArrayList<String> pointsStr = bezierMaskBundle.getStringArrayList(maskPathKey);
                                if ("BcR2".equals(maskPathKey)) {
                                    bezierMaskBounds = BitmapUtils.rectFromStrings(pointsStr);
                                    continue;
                                }

                                bezierMaskPaths.add(CurvePath.pathFromCommands(pointsStr));
                            }
                        }
                    }
                    // The stored bounds are stretched onto the shape: paths defined on a 100x100
                    // area apply to a 300x200 shape scaled 3x horizontally and 2x vertically.
                    // Mask-in clears inside the paths; otherwise the clip path built from the
                    // paths and bounds is cleared.
                    if (bezierMaskPaths != null && BitmapUtils.isValidRect(bezierMaskBounds)) {
                        drawCanvas.save();
                        drawCanvas.scale(shapeWidth / bezierMaskBounds.width(), shapeHeight / bezierMaskBounds.height());
                        drawCanvas.translate(-bezierMaskBounds.left, -bezierMaskBounds.top);
                        if (bezierMaskIn) {
                            for (Path path : bezierMaskPaths) {
                                drawCanvas.drawPath(path, maskPaint);
                            }
                        } else {
                            Path clipPath = BitmapUtils.buildClipPath(bezierMaskPaths, bezierMaskBounds.left, bezierMaskBounds.top, bezierMaskBounds.right, bezierMaskBounds.bottom);
                            drawCanvas.drawPath(clipPath, maskPaint);
                        }
                        drawCanvas.restore();
                    }
                }
                try {
                    drawCanvas.restore();
                } catch (IllegalStateException e) {
                    // the matching save may not have happened
                }

                // After a scaled render the source bitmap is dropped, so it is decoded again on
                // the next dirty draw.
                if (renderScaled) {
                    currBitmap = null; // keep the high resolution render bitmap out of the layers
                }

                if (textureSource.isSet() && textureBitmap == null) {
                    loadTextureFromFile();
                }
                // The texture replaces the image colours. The render's alpha is drawn back with a
                // repeating texture shader, so the texture shows only where the shape has
                // coverage.
                if (textureBitmap != null && textureSource.isSet()) {
                    // keep only the shape's alpha and fill it with the texture
                    drawCanvas.setBitmap(null);
                    drawCanvas = new Canvas();
                    Bitmap bmp = drawnBitmap.extractAlpha();
                    BitmapShader bitmapShader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    Matrix bmpShaderMatrix = new Matrix();
                    // scales texture up to fill the view
                    float scaleX = shapeWidth / textureBitmap.getWidth();
                    float scaleY = shapeHeight / textureBitmap.getHeight();
                    // Example: a 100x50 texture on a 300x200 shape gives scales 3 and 4. A locked
                    // aspect scales by 3 and 4; otherwise both axes use 3.
                    if (textureAspectLocked) {
                        bmpShaderMatrix.preScale(scaleX, scaleY);
                    } else {
                        bmpShaderMatrix.preScale(Math.min(scaleX, scaleY), Math.min(scaleX, scaleY));
                    }
                    // texture scale 10 means no extra scaling
                    float tScale = textureScale * renderScale / 10f;
                    bmpShaderMatrix.postScale(tScale, tScale);

                    bitmapShader.setLocalMatrix(bmpShaderMatrix);
                    Paint bmpPaint = new Paint(mainPaint);
                    bmpPaint.setFilterBitmap(true);
                    bmpPaint.setShader(bitmapShader);
                    drawCanvas.setBitmap(drawnBitmap);
                    drawCanvas.drawBitmap(bmp, 0.0F, 0.0F, bmpPaint);
                }
                if (removeColorEnabled) {
                    // Colour removal runs on the textured render. Its optional blur replaces
                    // drawnBitmap with a new bitmap, so drawCanvas is pointed at the new one.
                    applyRemoveColor(drawnBitmap);
                    if (removeColorBlur != 0) {
                        drawnBitmap = createBlurMask(drawnBitmap, (int) (getRenderScaleF() * removeColorBlur));
                        drawCanvas.setBitmap(drawnBitmap);
                    }
                }
                // stroke bitmap
                if (getStrokeEnabled()) {
                    // Stroke and shadow are built before colour overlay, inner shadow and emboss,
                    // and they use only the render's alpha. The shadow follows the stroked outline
                    // when a stroke bitmap exists.
                    strokeBitmap = createStrokeBitmap(drawnBitmap, getRenderScaleF());
                }
                // shadow bitmap
                if (shadowEnabled) {
                    if (getStrokeEnabled() && strokeBitmap != null) {
                        shadowBitmap = createShadowBitmap(strokeBitmap, getRenderScaleF());
                    } else {
                        shadowBitmap = createShadowBitmap(drawnBitmap, getRenderScaleF());
                    }
                }

                // tint img
                if (colorOverlayEnabled) {
                    Paint colorOverlayPaint = new Paint(1);
                    int w_ = drawnBitmap.getWidth();
                    int h_ = drawnBitmap.getHeight();
                    Rect rect2 = new Rect(0, 0, w_, h_);
                    if (colorOverlayFillType == 1) {
                        colorOverlayPaint.setColor(colorOverlayColor);
                    } else if (colorOverlayFillType == 2) {
                        colorOverlayPaint.setShader(colorOverlayGradient.shaderForRect(rect2));
                    }
                    // SRC_ATOP paints only over existing pixels and keeps their alpha, so the
                    // overlay tints the shape without filling transparent areas. Fill type 1 uses
                    // a solid colour and type 2 a gradient over the whole bitmap.
                    colorOverlayPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                    drawCanvas.drawRect(rect2, colorOverlayPaint);
                }
                // inner shadow
                if (innerShadowEnabled) {
                    innerShadowBitmap = createInnerShadowBitmap(drawnBitmap, getRenderScaleF());
                }
                // Both passes work in place on drawnBitmap. With both effects on, the 3D pass runs
                // on the already embossed pixels.
                if (embossEnabled) {
                    Bitmap target = drawnBitmap;
                    applyEmboss(target, getRenderScaleF(), false);
                    maskedBitmap = target;
                }
                if (threeDEnabled) {
                    Bitmap target = drawnBitmap;
                    applyEmboss(target, getRenderScaleF(), true);
                    embossBitmap = target;
                }

                // Cleared only here, after every effect bitmap has been rebuilt.
                needsRedraw = false;
            }

            if (!hidden && isBitmapValid(drawnBitmap)) {
                mainPaint.setFilterBitmap(true);
                mainPaint.setDither(true);
                // draw shadow
                if (shadowEnabled && touchMode != 0 && touchMode != 3 && touchMode != 2) {
                    Paint thePaintWithShadows = new Paint();
                    // The colour filter forces the shadow's opaque RGB onto the silhouette, and
                    // the shadow colour's alpha goes through the paint. When opacity is included,
                    // applyOpacity can replace that alpha.
                    PorterDuffColorFilter porterDuffColorFilter2 = new PorterDuffColorFilter(Color.argb(255, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor)), PorterDuff.Mode.SRC_ATOP);
                    thePaintWithShadows.setColorFilter(porterDuffColorFilter2);
                    thePaintWithShadows.setAlpha(Color.alpha(shadowColor));
                    if (shapeOpacityShadowInclude) {
                        applyOpacity(thePaintWithShadows);
                    }
                    thePaintWithShadows.setFilterBitmap(true);
                    thePaintWithShadows.setDither(true);
                    thePaintWithShadows.setAntiAlias(true);
                    // With 3D on, the shadow is cast from the back face: view type 1 draws it
                    // through camera2, and view type 3 offsets it by the oblique vector. The front
                    // camera is applied again afterwards.
                    if (threeDEnabled) {
                        canvas.restore();
                        canvas.save();
                        if (threeDViewType == 1) {
                            applyCamera(canvas, camera2);
                        } else if (threeDViewType == 3) {
                            float obliquePointX = (float) Math.cos(Math.toRadians(_3dObliqueAngle)) * cameraTranslationDepth;
                            float obliquePointY = (float) Math.sin(Math.toRadians(_3dObliqueAngle)) * -1.0F * cameraTranslationDepth;
                            PointF obliquePoint = new PointF(obliquePointX, obliquePointY);
                            canvas.translate(obliquePoint.x, obliquePoint.y);
                        }
                    }
                    canvas.save();
                    canvas.translate(shadowDx, shadowDy);
                    int totalShadowSpread;
                    if (strokeEnabled) {
                        totalShadowSpread = shadowSpread + strokeRadius;
                    } else {
                        totalShadowSpread = shadowSpread;
                    }
                    Bitmap bmpWithShadow = shadowBitmap;
                    Rect src = new Rect(0, 0, bmpWithShadow.getWidth(), bmpWithShadow.getHeight());
                    // The destination grows by the same amount the bitmap was padded with, so the
                    // silhouette lines up with the shape before shadowDx and shadowDy shift it.
                    RectF dst = new RectF(-totalShadowSpread, -totalShadowSpread, shapeWidth + totalShadowSpread, shapeHeight + totalShadowSpread);
                    canvas.drawBitmap(bmpWithShadow, src, dst, thePaintWithShadows);
                    canvas.restore();
                    if (threeDEnabled) {
                        canvas.restore();
                        canvas.save();
                        applyCamera(canvas, camera);
                    }
                }
                // draw depth
                if (threeDEnabled) {
                    Paint thePaintWith3D = new Paint();
                    thePaintWith3D.setAntiAlias(true);
                    thePaintWith3D.setDither(true);
                    thePaintWith3D.setFilterBitmap(true);
                    // Depth layers are the embossed render darkened by black at up to 220 alpha;
                    // darken 30 gives 66.
                    int grayShade = (int) (_3dDepthDarken / 100f * 220f);
                    int GrayColor = Color.argb(grayShade, 0, 0, 0);
                    applyOpacity(thePaintWith3D);
                    PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(GrayColor, PorterDuff.Mode.SRC_ATOP);
                    thePaintWith3D.setColorFilter(porterDuffColorFilter);
                    // Example: depth 10 at quality 2 gives a step of 0.5 and 20 layers.
                    float depthStep = 1.0F / Math.max(_3dQuality, 1);
                    int depthCount = (int) Math.ceil(cameraTranslationDepth / depthStep);
                    int eBW = embossBitmap.getWidth();
                    int eBH = embossBitmap.getHeight();
                    Rect embossBmpSrc = new Rect(0, 0, eBW, eBH);
                    RectF embossBmpDst = new RectF(0f, 0f, shapeWidth, shapeHeight);
                    Paint paintForStroke = new Paint();
                    paintForStroke.setAlpha(Color.alpha(strokeColor));
                    applyOpacity(paintForStroke);
                    paintForStroke.setFilterBitmap(true);
                    paintForStroke.setDither(true);
                    paintForStroke.setAntiAlias(true);
                    RectF _3dDepthStrokeRect;
                    Rect _3dDepthStrokeRectSrc;
                    if (strokeEnabled) {
                        // Stroke layers map the padded stroke bitmap onto the shape rectangle
                        // grown by strokeRadius, undoing the padding added by createStrokeBitmap.
                        int strokeMaxWidth = strokeBitmap.getWidth();
                        int strokeMaxHeight = strokeBitmap.getHeight();
                        Rect rectMain = new Rect(0, 0, strokeMaxWidth, strokeMaxHeight);
                        _3dDepthStrokeRectSrc = new Rect(rectMain);
                        int depthStokeTickness = strokeRadius;
                        float depthStrokeLeft = -depthStokeTickness;
                        float depthStrokeRight = shapeWidth + depthStokeTickness;
                        float depthStrokeBottom = shapeHeight + depthStokeTickness;
                        _3dDepthStrokeRect = new RectF(depthStrokeLeft, depthStrokeLeft, depthStrokeRight, depthStrokeBottom);
                    } else {
                        _3dDepthStrokeRectSrc = null;
                        _3dDepthStrokeRect = null;
                    }

                    // Drops the front camera, then moves camera2 forward one step per layer, from
                    // depth minus one step to about zero, drawing back to front. The save taken
                    // just before the break stays open, and the final applyCamera on it is undone
                    // by the camera restore at the end.
                    if (threeDViewType == 1) {
                        canvas.restore();
                        for (int i = 0; ; i++) {
                            canvas.save();
                            if (i >= depthCount) {
                                break;
                            }
                            camera2.translate(0.0F, 0.0F, depthStep * -1.0F);
                            applyCamera(canvas, camera2);
                            if (strokeEnabled && _3dStrokeInclude && _3dDepthStrokeRect != null) {
                                canvas.drawBitmap(strokeBitmap, _3dDepthStrokeRectSrc, _3dDepthStrokeRect, paintForStroke);
                            }
                            canvas.drawBitmap(embossBitmap, embossBmpSrc, embossBmpDst, thePaintWith3D);
                            canvas.restore();
                        }
                        applyCamera(canvas, camera);
                    } else if (threeDViewType == 3) {
                        // Starts at the full oblique offset and steps back toward the shape, so
                        // the last layer sits at offset zero. Angle 45 and depth 10 start at about
                        // (7.07, -7.07), the negative y being upward on the canvas.
                        canvas.save();
                        float obliquePointX = (float) Math.cos(Math.toRadians(_3dObliqueAngle)) * cameraTranslationDepth;
                        float obliquePointY = (float) Math.sin(Math.toRadians(_3dObliqueAngle)) * -1.0F * cameraTranslationDepth;
                        PointF obliquePoint = new PointF(obliquePointX, obliquePointY);
                        float count = depthCount;
                        PointF step = new PointF(obliquePoint.x / count, obliquePoint.y / count);
                        PointF backStep = new PointF(step.x * -1.0F, step.y * -1.0F);
                        canvas.translate(obliquePoint.x, obliquePoint.y);
                        for (int i = 0; i < depthCount; ++i) {
                            canvas.translate(backStep.x, backStep.y);
                            if (strokeEnabled && _3dStrokeInclude && _3dDepthStrokeRect != null) {
                                canvas.drawBitmap(strokeBitmap, _3dDepthStrokeRectSrc, _3dDepthStrokeRect, paintForStroke);
                            }
                            canvas.drawBitmap(embossBitmap, embossBmpSrc, embossBmpDst, thePaintWith3D);
                        }
                        canvas.restore();
                    }
                }

                // Outside resize gestures the stroke is drawn under the image, stretched over the
                // padded rectangle. At full opacity the stroke colour's alpha is used; otherwise
                // shape opacity replaces it.
                if (strokeEnabled && touchMode != 0 && touchMode != 3 && touchMode != 2) {
                    Paint thePaintWithStroke = new Paint();
                    if (shapeOpacity == 100) {
                        thePaintWithStroke.setAlpha(Color.alpha(strokeColor));
                    } else {
                        applyOpacity(thePaintWithStroke);
                    }

                    thePaintWithStroke.setFilterBitmap(true);
                    thePaintWithStroke.setDither(true);
                    thePaintWithStroke.setAntiAlias(true);

                    Bitmap bmpWithStroke = strokeBitmap;
                    int totalStrokeSpread = strokeRadius;
                    RectF dst = new RectF(-totalStrokeSpread, -totalStrokeSpread, shapeWidth + totalStrokeSpread, shapeHeight + totalStrokeSpread);
                    canvas.drawBitmap(bmpWithStroke, null, dst, thePaintWithStroke);
                }
                // Forces anti-aliasing and bitmap filtering (flags 1 and 2) for the final image
                // draw, which scales the render back to shape size.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
                Paint finalImgCanvasPaint = new Paint(2);
                finalImgCanvasPaint.setFilterBitmap(true);
                finalImgCanvasPaint.setDither(true);
                finalImgCanvasPaint.setAntiAlias(true);
                applyOpacity(finalImgCanvasPaint);
                // At render scale 2, the 600x400 render is drawn into the 300x200 shape rectangle.
                canvas.drawBitmap(getBitmapToDraw(), null, rectF, finalImgCanvasPaint);

                // The inner shadow is drawn on top of the image and, like shadow and stroke, is
                // hidden during resize gestures. It is coloured with the same colour-filter
                // technique as the outer shadow.
                if (innerShadowEnabled) {
                    if (touchMode != 0 && touchMode != 3 && touchMode != 2) {
                        Paint thePaintWithInnerShadows = new Paint();

                        PorterDuffColorFilter porterDuffColorFilter2 = new PorterDuffColorFilter(Color.argb(255, Color.red(innerShadowColor), Color.green(innerShadowColor), Color.blue(innerShadowColor)), PorterDuff.Mode.SRC_ATOP);
                        thePaintWithInnerShadows.setColorFilter(porterDuffColorFilter2);
                        thePaintWithInnerShadows.setAlpha(Color.alpha(innerShadowColor));
                        applyOpacity(thePaintWithInnerShadows);
                        thePaintWithInnerShadows.setFilterBitmap(true);
                        thePaintWithInnerShadows.setDither(true);
                        thePaintWithInnerShadows.setAntiAlias(true);

                        canvas.drawBitmap(innerShadowBitmap, null, rectF, thePaintWithInnerShadows);
                    }
                }
            }
        } else if (!hidden) {
            // placeholder for an image that could not be loaded
            Paint p = new Paint(1);
            p.setColor(Color.parseColor("#f44336"));
            canvas.drawRect(rectF, p);
            p.setColor(Color.WHITE);
            p.setStrokeWidth(3.0F);
            canvas.drawLine(shapeWidth * 0.30f, shapeHeight * 0.30f, shapeWidth * 0.70f, shapeHeight * 0.70f, p);
            canvas.drawLine(shapeWidth * 0.30f, shapeHeight * 0.70f, shapeWidth * 0.70f, shapeHeight * 0.30f, p);
        }
        canvas.restore(); // Restore camera
        canvas.restore(); // Restore perspective

        // Draw selection border and handles if selected
        if (selected && !renderScaled && !hidden) {
            canvas.drawRect(0, 0, shapeWidth, shapeHeight, outerRingPaint);

            canvas.drawRect(0, 0, shapeWidth, shapeHeight, borderPaint);

            // Draw the corner scale circle
            canvas.drawCircle(bigCirclePoint.x, bigCirclePoint.y, getBigRadius(), handleFillPaint);
            canvas.drawCircle(bigCirclePoint.x, bigCirclePoint.y, getBigRadius(), touchMode == 0 ? activeHandlePaint : handlePaint);

            // Draw the rotation arc
            canvas.drawArc(new RectF(rotateHandlePoint.x - getBigRadius(), rotateHandlePoint.y - getBigRadius(), rotateHandlePoint.x + getBigRadius(), rotateHandlePoint.y + getBigRadius()), 75.0F, 120f, false, arcShadowPaint);
            canvas.drawArc(new RectF(rotateHandlePoint.x - getBigRadius(), rotateHandlePoint.y - getBigRadius(), rotateHandlePoint.x + getBigRadius(), rotateHandlePoint.y + getBigRadius()), 75.0F, 120f, false, arcPaint);

            // Draw the width scale circle on the right edge
            if (hasHeightHandle()) {
                canvas.drawCircle(heightHandlePoint.x, heightHandlePoint.y, handleRadius, handleFillPaint);
                canvas.drawCircle(heightHandlePoint.x, heightHandlePoint.y, handleRadius, touchMode == 2 ? activeHandlePaint : handlePaint);
            }
            // Draw the height scale circle on the bottom edge
            if (hasWidthHandle()) {
                canvas.drawCircle(widthHandlePoint.x, widthHandlePoint.y, handleRadius, handleFillPaint);
                canvas.drawCircle(widthHandlePoint.x, widthHandlePoint.y, handleRadius, touchMode == 3 ? activeHandlePaint : handlePaint);
            }
        }
    }

    /**
     * Unrotated bounds in parent coordinates, from the view position and logical size.
     */
    public RectF getBoundsRect() {
        return new RectF(getX(), getY(), getX() + shapeWidth, getY() + shapeHeight);
    }

    /**
     * Converts percent edges to pixels, truncating each edge toward zero.
     */
    public Rect toPixelRect(RectF percentRect, int bitmapW, int bitmapH) {
        return new Rect((int) (percentRect.left / 100f * bitmapW), (int) (percentRect.top / 100f * bitmapH), (int) (percentRect.right / 100f * bitmapW), (int) (percentRect.bottom / 100f * bitmapH));
    }

    public ImageSource getImageSource() {
        return imageSource.copy();
    }

    public void setShapeOpacityShadowInclude(boolean include) {
        shapeOpacityShadowInclude = include;
        invalidate();
    }

    /**
     * This override and the invalidate family below drop requests while invalidateBlocked is set.
     * Dropped requests are not queued, so whoever clears the flag must request again, as
     * restoreState does.
     */
    @Override
    public void requestLayout() {
        if (!invalidateBlocked) {
            super.requestLayout();
        }
    }

    @Override
    public void invalidate() {
        if (!invalidateBlocked) {
            super.invalidate();
        }
    }

    @Override
    public void postInvalidate() {
        if (!invalidateBlocked) {
            super.postInvalidate();
        }
    }

    @Override
    public void invalidate(int i, int i2, int i3, int i4) {
        if (!invalidateBlocked) {
            super.invalidate(i, i2, i3, i4);
        }
    }

    @Override
    public void postInvalidate(int i, int i2, int i3, int i4) {
        if (!invalidateBlocked) {
            super.postInvalidate(i, i2, i3, i4);
        }
    }

    @Override
    public void invalidate(Rect rect) {
        if (!invalidateBlocked) {
            super.invalidate(rect);
        }
    }

    /**
     * Sets a draw filter that turns anti-aliasing on while the view's content is drawn.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(1, 1));
        super.dispatchDraw(canvas);
    }

    /**
     * Camera matrices pivot at the origin, so the matrix is wrapped in translations by half the
     * content size to rotate about the centre. The integer halves drop the fractional half pixel
     * for odd sizes, and tempMatrix is overwritten on each call.
     */
    public void applyCamera(Canvas canvas, Camera camera) {
        camera.getMatrix(tempMatrix);
        tempMatrix.preTranslate(-(getWidth() - getPaddingLeft() - getPaddingRight()) / 2,
                -(getHeight() - getPaddingTop() - getPaddingBottom()) / 2);
        tempMatrix.postTranslate((getWidth() - getPaddingLeft() - getPaddingRight()) / 2,
                (getHeight() - getPaddingTop() - getPaddingBottom()) / 2);
        canvas.concat(tempMatrix);
    }

    /**
     * All offscreen bitmap sizes, blur radii and offsets use this factor. renderScale has no
     * effect unless renderScaled is set.
     */
    public float getRenderScaleF() {
        if (renderScaled) {
            return renderScale;
        }
        return 1.0F;
    }

    public float getShapeWidth() {
        return shapeWidth;
    }

    public float getShapeHeight() {
        return shapeHeight;
    }

    public int getThreeDDepth() {
        return _3dDepth;
    }

    public int getThreeDQuality() {
        return _3dQuality;
    }

    /**
     * Depth, darken and quality decide how many depth layers onDraw draws and how dark they are.
     * The stroke flag adds stroke layers to the depth.
     */
    public void setThreeDDepth(int depth, int darken, int quality, boolean stroke) {
        _3dDepth = depth;
        _3dDepthDarken = darken;
        _3dQuality = quality;
        _3dStrokeInclude = stroke;
        markNeedsRedraw();
    }

    /**
     * Fill type 1 uses color and type 2 uses gradient. Both apply only when autoColor is false;
     * otherwise the depth reuses the shape's own pixels.
     */
    public void setThreeDFill(int type, int color, GradientMakerDialog.Gradient gradient, boolean autoColor) {
        _3dDepthFillType = type;
        _3dDepthColorFill = color;
        _3dDepthGradientFill = gradient;
        _3dDepthColorAutomatic = autoColor;
        markNeedsRedraw();
    }

    public int getThreeDDepthFillType() {
        return _3dDepthFillType;
    }

    public int getThreeDDepthColorFill() {
        return _3dDepthColorFill;
    }

    public GradientMakerDialog.Gradient getThreeDDepthGradientFill() {
        return _3dDepthGradientFill;
    }

    public int getThreeDDepthDarken() {
        return _3dDepthDarken;
    }

    /**
     * angle writes the shared embossLightAngle, so it also moves the light of the plain emboss
     * effect.
     */
    public void setThreeDLighting(boolean enabled, int angle, int intensity, int shadow, int hardness) {
        threeDLightingEnabled = enabled;
        embossLightAngle = angle;
        _3dLightingIntensity = intensity;
        _3dLightingShadow = shadow;
        _3dLightingSpecularHardness = hardness;
        markNeedsRedraw();
    }

    public int getThreeDLightingIntensity() {
        return _3dLightingIntensity;
    }

    public int getThreeDLightingShadow() {
        return _3dLightingShadow;
    }

    public int getThreeDLightingSpecularHardness() {
        return _3dLightingSpecularHardness;
    }

    public int getThreeDViewType() {
        return threeDViewType;
    }

    public int getThreeDObliqueAngle() {
        return _3dObliqueAngle;
    }

    /**
     * The angle is shared with 3D lighting, so this also changes the 3D light direction.
     */
    public void setEmboss(boolean enabled, int angle, int intensity, int ambient, int hardness, int bevel) {
        embossEnabled = enabled;
        embossLightAngle = angle;
        embossIntensity = intensity;
        embossAmbient = ambient;
        embossHardness = hardness;
        embossBevel = bevel;
        markNeedsRedraw();
    }

    public int getEmbossIntensity() {
        return embossIntensity;
    }

    public int getEmbossAmbient() {
        return embossAmbient;
    }

    public int getEmbossHardness() {
        return embossHardness;
    }

    public int getEmbossBevel() {
        return embossBevel;
    }

    public int getEmbossLightAngle() {
        return embossLightAngle;
    }

    public boolean getShadowEnabled() {
        return shadowEnabled;
    }

    public int getShadow_dx() {
        return shadowDx;
    }

    public int getShadow_dy() {
        return shadowDy;
    }

    /**
     * Truncates the float radius, so 7.8 reads as 7.
     */
    public int getShadow_radius() {
        return (int) shadowRadius;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public boolean getInnerShadowEnabled() {
        return innerShadowEnabled;
    }

    public int getInnerShadow_dx() {
        return innerShadowDx;
    }

    public int getInnerShadow_dy() {
        return innerShadowDy;
    }

    public int getInnerShadow_radius() {
        return innerShadowRadius;
    }

    public int getInnerShadowColor() {
        return innerShadowColor;
    }

    public boolean getStrokeEnabled() {
        return strokeEnabled;
    }

    public int getStrokeRadius() {
        return strokeRadius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /**
     * i is the fill type (1 solid, 2 gradient) and i2 the solid colour.
     */
    public void setColorOverlay(boolean enabled, int i, int i2, GradientMakerDialog.Gradient gradient) {
        colorOverlayEnabled = enabled;
        colorOverlayFillType = i;
        colorOverlayColor = i2;
        colorOverlayGradient = gradient;
        markNeedsRedraw();
    }

    public int getColorOverlayFillType() {
        return colorOverlayFillType;
    }

    public int getColorOverlayColor() {
        return colorOverlayColor;
    }

    public boolean isColorOverlayEnabled() {
        return colorOverlayEnabled;
    }

    public GradientMakerDialog.Gradient getColorOverlayGradient() {
        return colorOverlayGradient;
    }

    public int getHue() {
        return hue;
    }

    public int getSaturation() {
        return saturation;
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    public ImageSource getTextureSrc() {
        return textureSource.copy();
    }

    public int getTextureScale() {
        return textureScale;
    }

    public boolean isTextureMaintainAspect() {
        return textureAspectLocked;
    }

    /**
     * Example: opacity 50 sets alpha 127. At 100 the paint's existing alpha, such as a shadow
     * colour's alpha, is kept.
     */
    public final void applyOpacity(Paint paint) {
        int finalAlpha = shapeOpacity;
        if (finalAlpha != 100) {
            int alpha = (int) ((finalAlpha / 100f) * 255);
            paint.setAlpha(alpha);
        }
    }

    public int getShapeOpacity() {
        return shapeOpacity;
    }

    /**
     * No redraw flag is needed, because opacity is applied only when compositing.
     */
    public void setShapeOpacity(int opacity) {
        shapeOpacity = opacity;
        invalidate();
    }

    /**
     * Resets the scale to 10 and clears the aspect lock, and drops the cached texture so onDraw
     * decodes it again. Callers restoring scale or lock must set them after this call.
     */
    public void setTextureSource(ImageSource textureSrc, int textureRotate, RectF textureRect, boolean keepAspectRatio, boolean invert) {
        textureSource = textureSrc;
        textureRotation = textureRotate;
        this.textureRect = textureRect;
        textureKeepAspect = keepAspectRatio;
        textureMirror = invert;
        textureScale = 10;
        textureAspectLocked = false;
        textureBitmap = null;
        markNeedsRedraw();
    }

    /**
     * Only local files are decoded. For other sources textureBitmap stays null, and onDraw tries
     * again on every rebuild. Sizing mirrors the main image: cropped size in scaled mode,
     * subsampled to the shape's pixel size, then cropped, rotated and optionally mirrored by
     * transformBitmap. Failures leave no texture.
     */
    public final void loadTextureFromFile() {
        ImageSource textureSource = this.textureSource;
        if (textureSource.sourceType == ImageSource.SourceType.local_file) {
            try {
                int[] imgSize = BitmapUtils.getImageSize(textureSource.path);
                imgSize[0] *= (renderScaled ? textureRect.width() / 100f : 1.0F);
                imgSize[1] *= (renderScaled ? textureRect.height() / 100f : 1.0F);
                int sampleSize = BitmapUtils.computeInSampleSize(imgSize[0], imgSize[1], (int) (shapeWidth * (getRenderScaleF())), (int) (shapeHeight * (getRenderScaleF())));
                textureBitmap = BitmapUtils.transformBitmap(BitmapUtils.decodeScaledBitmap(this.textureSource.path, sampleSize), textureRect, textureRotation, textureKeepAspect, textureMirror);
            } catch (Exception e) {
                textureBitmap = null;
            }
        }
    }

    @Override
    public void onMeasure(int i, int i2) {
        setMeasuredDimension((int) Math.max(minShapeWidth, shapeWidth), (int) Math.max(minShapeHeight, shapeHeight));
    }

    public void setLayersListener(LayersListener layersListener) {
        this.layersListener = layersListener;
    }

    /**
     * Swaps the image and resets the main crop, circle crop and bitmap masks, but keeps rotation
     * and flips. With adjustSize the new size is clamped to the minimum and laid out, and the
     * position stays unchanged.
     */
    public void resetImage(int shapeType, ImageSource cropOptions, boolean adjustSize, float width, float height) {
        this.shapeType = shapeType;
        imageSource = cropOptions;
        textureCropRect = new RectF(0.0f, 0.0f, 100.0f, 100.0f);
        circleCrop = false;
        currBitmap = null;
        bmpPathMasks = null;
        if (adjustSize) {
            shapeWidth = Math.max(width, minShapeWidth);
            shapeHeight = Math.max(height, minShapeHeight);
            requestLayout();
        }
        markNeedsRedraw();
    }

    /**
     * Empty marker type. The shape casts the listener to LayerView to redraw it.
     */
    public interface LayersListener {}

    public boolean isShapeOpacityShadowInclude() {
        return shapeOpacityShadowInclude;
    }

    /**
     * Reverses setPreviewFlags: camera and perspective are re-enabled, and a pending rotation
     * reapplies the stored angle to the view without notifying listeners.
     */
    public void clearPreviewFlags() {
        cameraPreviewOff = false;
        perspectivePreviewOff = false;
        if (rotationPending) {
            rotationPending = false;
            setRotationAngle2(this.rotationDegrees);
        }
        this.invalidate();
    }

    /**
     * temporaryRotate makes setRotationAngle2 show the view at 0 while rotationDegrees keeps the
     * real angle. The other two flags only affect the next onDraw.
     */
    public void setPreviewFlags(boolean temporaryRotate, boolean disableCamera, boolean disablePerspective) {
        perspectivePreviewOff = disablePerspective;
        rotationPending = temporaryRotate;
        cameraPreviewOff = disableCamera;
        if (temporaryRotate) {
            setRotationAngle2(rotationDegrees);
        }
        this.invalidate();
    }

    /**
     * Parameters change only when enabling. The spread is the radius rounded up, so 7.2 gives 8,
     * and it pads the shadow bitmap.
     */
    public void setShadow(boolean z, float radius, int dx, int dy, int color) {
        shadowEnabled = z;
        if (z) {
            shadowRadius = radius;
            shadowDx = dx;
            shadowDy = dy;
            shadowColor = color;
            shadowSpread = (int) Math.ceil(radius);
        }
        markNeedsRedraw();
    }

    /**
     * Unlike setShadow, the width and colour are stored even when disabling.
     */
    public void setStroke(boolean z, int i, int i2) {
        strokeEnabled = z;
        this.strokeRadius = i;
        strokeColor = i2;
        markNeedsRedraw();
    }

    /**
     * Only a real change invalidates. A hidden shape draws neither the image nor the selection UI.
     */
    public void setHidden(boolean z) {
        boolean z2 = this.hidden;
        this.hidden = z;
        if (z2 != z) {
            invalidate();
        }
    }

    /**
     * A locked shape ignores all touch input in onTransform.
     */
    public void setLocked(boolean z) {
        boolean z2 = this.locked;
        this.locked = z;
        if (z2 != z) {
            invalidate();
        }
    }

    public void setTouchEventListener(TouchEventListener touchEventListener2) {
        touchEventListener = touchEventListener2;
    }

    /**
     * Empty marker type. onTransform casts the listener to CanvasView.
     */
    public interface TouchEventListener {}

    // temporarily hides the shape
    public void hideTemporarily() {
        // Does nothing if the shape is already hidden, so a shape the user hid is not marked
        // temporary and is still saved as hidden.
        if (!hidden) {
            setHidden(true);
            hiddenTemporarily = true;
        }
    }

    /**
     * color is an ARGB int whose RGB is matched. tolerance is squared and compared with the
     * weighted colour distance in applyRemoveColor.
     */
    public static class RemoveColorPair {
        public int color;
        public int tolerance;

        public RemoveColorPair(int color, int tolerance) {
            this.color = color;
            this.tolerance = tolerance;
        }
    }
}
