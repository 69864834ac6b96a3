/*
 * Draws film grain from one 64 x 64 tile of black and white dots with random alpha, which a
 * BitmapShader repeats. The tile is built once, on the first draw with a non-zero size. Each draw
 * rescales the shader so numberToRepeat tiles span the width, and effectAlpha fades the whole
 * layer.
 */
package com.lanrovex.textoon.textoon_effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.Random;

/**
 * Grain over the background: a tile of random light and dark dots repeated numberToRepeat times
 * across the width, so a higher number gives a finer grain. It is drawn with the view's own size.
 */
public class noise_bg extends pattern_bg {
    public static final int TILE_SIZE = 64;

    public Bitmap tile;
    public Paint paint = new Paint();
    public Matrix tileMatrix = new Matrix();

    public noise_bg(Context context, AttributeSet attrs) {
        // Starts with 7 tiles across and alpha 50.
        super(context, attrs, 7, 50);
    }

    public void makeTile() {
        int[] pixels = new int[TILE_SIZE * TILE_SIZE];
        // a fixed seed gives the same grain on screen and in the saved image
        Random random = new Random(TILE_SIZE);
        for (int i = 0; i < pixels.length; i++) {
            int value = random.nextBoolean() ? 255 : 0;
            // Each pixel is pure white or pure black, and its alpha (0 to 255) sets how strongly
            // it shows.
            pixels[i] = Color.argb(random.nextInt(256), value, value, value);
        }
        tile = Bitmap.createBitmap(pixels, TILE_SIZE, TILE_SIZE, Bitmap.Config.ARGB_8888);
        paint.setShader(new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (tile == null) {
            makeTile();
        }
        // On a 448 px wide view with 7 repeats, each tile spans 64 px, so the scale is 1; 14
        // repeats give 0.5.
        float scale = width / (float) numberToRepeat / TILE_SIZE;
        tileMatrix.setScale(scale, scale);
        paint.getShader().setLocalMatrix(tileMatrix);
        // The paint alpha multiplies the tile's own pixel alphas.
        paint.setAlpha(effectAlpha);
        canvas.drawRect(0, 0, width, height, paint);
    }
}
