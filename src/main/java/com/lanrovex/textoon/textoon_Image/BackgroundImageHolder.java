/*
 * A custom View that paints a background described by a UsedImage: a solid color, a gradient, or a
 * decoded bitmap drawn with crop, mirroring and rotation. onDraw picks the branch from
 * usedImage.type and loads the bitmap lazily through loadBitmap, which sizes decoding against the
 * view's size (times renderScale when renderScaled is set). The brightness, contrast, saturation
 * and hue setters rebuild one ColorFilter, put it on the three drawing paints and invalidate.
 * isBrightBackground and getContrastColor sample the background's top-left color to choose a
 * readable foreground color. setUsedImage must be called before drawing or querying, since these
 * paths dereference usedImage.
 */
package com.lanrovex.textoon.textoon_Image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ImageSource;
import unnamed.BitmapUtils;
import unnamed.ColorFilterFactory;
import unnamed.GradientMakerDialog;
import unnamed.UsedImage;

public class BackgroundImageHolder extends View {
    public boolean renderScaled = false;
    public float renderScale = 1.f;

    public Bitmap currentBitmap = null;
    public int brightness = 0;
    public int contrast = 0;
    public int saturation = 0;
    public int hue = 0;

    public UsedImage usedImage;

    public Rect bounds = new Rect(0, 0, 100, 100);

    public Paint fillPaint, shaderPaint;
    public Paint bitmapPaint;
    public Paint clearPaint;

    public BackgroundImageHolder(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A software layer gives the view its own offscreen buffer, so the CLEAR path drawn in
        // onDraw erases pixels of this view's layer only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        fillPaint = new Paint();
        shaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shaderPaint.setDither(true);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint.setFilterBitmap(true);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setFilterBitmap(true);
    }

    public void setUsedImage(UsedImage usedImage) {
        this.usedImage = usedImage;
    }

    /**
     * Judges only the top-left color: gradients are rendered into a 2x2 bitmap and pixel (0,0) is
     * read, falling back to black (so false) on failure. Images use pixel (0,0) of the whole
     * decoded bitmap, not of the crop. Any other type uses usedImage.color.
     */
    public boolean isBrightBackground() {
        // type 2: gradient
        if (usedImage.type == 2) {
            int topColor = Color.BLACK;
            try {
                GradientMakerDialog.Gradient gradient = usedImage.getGradient();
                // RGB_565 has no alpha channel, so the sampled color is never treated as
                // transparent by isLightColor.
                Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setShader(gradient.shaderForRect(new Rect(0, 0, 2, 2)));
                canvas.drawRect(0, 0, 2, 2, paint);

                int pixel;
                try {
                    pixel = bitmap.getPixel(0, 0);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    pixel = Color.BLACK;
                }

                bitmap.recycle();
                topColor = pixel;
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return isLightColor(topColor);
        }
        // type 4: image
        else if (usedImage.type == 4) {
            if (currentBitmap == null){
                loadBitmap();
            }

            if (currentBitmap == null){
                return false;
            }
            else {
                try {
                    int topColor = currentBitmap.getPixel(0, 0);
                    return isLightColor(topColor);
                }
                catch (Exception e) {
                    return false;
                }
            }
        }

        return isLightColor(usedImage.color);
    }

    /**
     * Picks a decode sample size by comparing the source size with the target size (view size
     * times getRenderScaleF()). When renderScaled, only the cropped share counts: cropRect is in
     * percent, so a 4000 px wide file with a crop 50 wide counts as 2000 px. If no source is set,
     * or the source type is neither handled kind, currentBitmap is left as it was; any exception
     * leaves it null.
     */
    public void loadBitmap() {
        try {
            if (usedImage.getImageSource().isSet()) {
                float scale = getRenderScaleF();

                int inWidth = getWidth();
                int inHeight = getHeight();

                int outWidth = (int) (inWidth * scale);
                int outHeight = (int) (inHeight * scale);

                if (usedImage.getImageSource().sourceType == ImageSource.SourceType.local_file) {
                    int[] _size = BitmapUtils.getImageSize(usedImage.getImageSource().path);
                    int sizeWidth = (int) (_size[0] * (renderScaled ? (usedImage.cropRect.width() / 100) : 1));
                    int sizeHeight = (int) (_size[1] * (renderScaled ? (usedImage.cropRect.height() / 100) : 1));

                    currentBitmap = BitmapUtils.decodeScaledBitmap(usedImage.getImageSource().path,
                            BitmapUtils.computeInSampleSize(sizeWidth, sizeHeight, outWidth, outHeight));
                }
                else if (usedImage.getImageSource().sourceType == ImageSource.SourceType.assets) {
                    int[] _size = BitmapUtils.getAssetImageSize(usedImage.getImageSource().path, getContext());
                    int sizeWidth = (int) (_size[0] * (renderScaled ? (usedImage.cropRect.width() / 100) : 1));
                    int sizeHeight = (int) (_size[1] * (renderScaled ? (usedImage.cropRect.height() / 100) : 1));

                    currentBitmap = BitmapUtils.loadAssetBitmap(getContext(), usedImage.getImageSource().path,
                            BitmapUtils.computeInSampleSize(sizeWidth, sizeHeight, outWidth, outHeight));
                }
            }
        }
        catch (Exception e){
            currentBitmap = null;
            e.printStackTrace();
        }
    }

    public Bitmap getCurrentBitmap() {
        // Returns the bitmap only for the image type and only when it has non-zero dimensions;
        // callers get null otherwise.
        if(usedImage.type == 4 && currentBitmap != null && currentBitmap.getWidth() > 0 && currentBitmap.getHeight() > 0) {
            return currentBitmap;
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isInEditMode()) {
            canvas.drawColor(Color.parseColor("#f44336"));
            return;
        }

        // Consumes the reload flag by dropping the cached bitmap, so the image branch below
        // decodes it again.
        if (usedImage.needsReload) {
            currentBitmap = null;
            usedImage.needsReload = false;
        }

        // type 1: solid color
        if (usedImage.type == 1) {
            // Non-image types drop the bitmap reference so a later switch back to the image type
            // reloads it.
            currentBitmap = null;

            fillPaint.setColor(usedImage.color);
            canvas.drawRect(bounds, fillPaint);
        }
        // type 2: gradient
        else if(usedImage.type == 2) {
            currentBitmap = null;

            shaderPaint.setShader(usedImage.getGradient().shaderForRect(bounds));
            canvas.drawRect(bounds, shaderPaint);
        }
        // type 4: image
        else if(usedImage.type == 4){
            if (currentBitmap == null){
                loadBitmap();
            }

            if (currentBitmap != null) {
                canvas.save();
                // Scaling by -1 about the center mirrors the canvas; the rotation is then applied
                // on top of the mirrored canvas.
                canvas.scale(
                        usedImage.flipHorizontal ? -1 : 1,
                        usedImage.flipVertical ? -1 : 1,
                        bounds.exactCenterX(), bounds.exactCenterY()
                );
                canvas.rotate(usedImage.rotation, bounds.exactCenterX(), bounds.exactCenterY());

                Bitmap bitmap = currentBitmap;

                RectF crop = usedImage.cropRect;
                boolean flipX = usedImage.flipHorizontal;
                boolean flipY = usedImage.flipVertical;

                // Mirror crop rect to match the flips
                crop = new RectF(
                        flipX ? (100 - crop.right) : (crop.left), flipY ? (100 - crop.bottom) : (crop.top),
                        flipX ? (100 - crop.left) : (crop.right), flipY ? (100 - crop.top) : (crop.bottom)
                );
                // The crop is in percent of the bitmap: with w = 1000 and a mirrored crop of
                // 40..90, src spans pixels 400..900 horizontally.
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Rect src = new Rect(
                        (int)(crop.left / 100.0F * w),
                        (int)(crop.top / 100.0F * h),
                        (int)(crop.right / 100.0F * w),
                        (int)(crop.bottom / 100.0F * h)
                );

                // The destination is bounds rotated by the same angle as the canvas, so for 90° on
                // bounds 0,0,200,100 it becomes 50,-50,150,150 and the rotated image covers the
                // view again.
                canvas.drawBitmap(bitmap, src, rotateRect(bounds, usedImage.rotation), bitmapPaint);

                // Only clearPaint carries the CLEAR mode; it never gets the color filter, since
                // applyColorFilter sets it on the other three paints.
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                if (usedImage.keepTransparency) {
                    // Clear everything outside the ellipse
                    RectF rotated = rotateRect(bounds, usedImage.rotation);

                    // The rectangle is added clockwise and the oval counter-clockwise, so under
                    // the default winding fill the oval nets to zero and only the corners between
                    // them are filled, and thus cleared. The oval edges are rounded inward with
                    // ceil and floor.
                    Path path = new Path();
                    path.addRect(rotated, Path.Direction.CW);
                    path.addOval(new RectF(
                            (int) Math.ceil(rotated.left),
                            (int) Math.ceil(rotated.top),
                            (int) Math.floor(rotated.right),
                            (int) Math.floor(rotated.bottom)
                    ), Path.Direction.CCW);
                    canvas.drawPath(path, clearPaint);
                }

                // Restoring undoes the mirror and rotation so later drawing uses the unmodified
                // canvas.
                canvas.restore();
            }
        }

        // In scaled rendering the bitmap is not kept, so each draw decodes it afresh for the
        // current scale.
        if (renderScaled) {
            currentBitmap = null;
        }
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;

        applyColorFilter();
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;

        applyColorFilter();
    }

    public void setHue(int hue) {
        this.hue = hue;

        applyColorFilter();
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;

        applyColorFilter();
    }

    /**
     * A filter is built only when some adjustment is non-zero; all zeros pass null, which removes
     * any earlier filter from the paints.
     */
    public void applyColorFilter() {
        ColorFilter cf = null;

        if (brightness != 0 || contrast != 0 || saturation != 0 || hue != 0) {
            cf = ColorFilterFactory.create(brightness, contrast, saturation, hue);
        }

        fillPaint.setColorFilter(cf);
        shaderPaint.setColorFilter(cf);
        bitmapPaint.setColorFilter(cf);

        invalidate();
    }

    public int getBrightness() {
        return brightness;
    }

    public int getContrast() {
        return contrast;
    }

    /**
     * White text suits a dark background and dark gray suits a bright one, as judged by
     * isBrightBackground.
     */
    public int getContrastColor() {
        boolean bright = isBrightBackground();

        if (!bright) {
            return Color.WHITE;
        }

        return Color.DKGRAY;
    }

    public int getHue() {
        return hue;
    }

    public int getSaturation() {
        return saturation;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bounds follow the view size; until the first layout they stay at the initial 100x100.
        bounds.set(
                0,
                0,
                w,
                h
        );
    }

    /**
     * renderScale has an effect only while renderScaled is true; otherwise decoding targets the
     * view's own size.
     */
    public float getRenderScaleF() {
        float scale = 1f;
        if(renderScaled){
            scale = renderScale;
        }
        return scale;
    }

    /**
     * Uses luma weights 0.299, 0.587, 0.114 on 0..255 channels with a threshold of 186; fully
     * transparent colors count as black. Yellow (255,255,0) gives about 226, so it is light; mid
     * gray 128 gives 128, so it is dark.
     */
    public final boolean isLightColor(int color) {
        if (Color.alpha(color) == 0) {
            color = Color.rgb(0,0,0);
        }
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) > 186;
    }

    /**
     * Returns the axis-aligned bounding box of the rectangle rotated about its own center, so for
     * 90° width and height swap.
     */
    public RectF rotateRect(Rect oldR, int angle) {
        RectF r = new RectF(oldR);

        Matrix m = new Matrix();
        m.setRotate(angle, oldR.exactCenterX(), oldR.exactCenterY());
        m.mapRect(r);

        return r;
    }
}
