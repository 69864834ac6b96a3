/*
 * Draws a gradient-filled rectangle over the whole view, with two draggable round handles marking
 * the gradient's start and end and chevron ticks along the line between them. The shared gradient
 * object stores those points as percentages of width and height in positions[0..3]. updatePoints
 * turns them into pixels, and onTouchEvent turns dragged pixels back into percentages. Nothing is
 * painted until ready is set true, which the slider's pushToPreview does. Call refresh after
 * replacing positions so the handles follow.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import unnamed.GradientMakerDialog;
import unnamed.StringUtils;

/**
 * The preview widget that shows the gradient as a background
 * and two draggable circle handles that set its direction
 */
public class gradientTool_Preview extends View {
	
	/**
	 * Gate for onDraw; it stays false until something outside sets it, which leaves the view blank
	 * until then.
	 */
	public boolean ready = false;
	

	//drawing stuff
	public PointF start, end;
	/**
	 * Handle radius in pixels, set to 25dp in the constructor; it is also the touch hit radius and
	 * the gap kept between each handle and the guide line.
	 */
	public int HANDLE_SIZE;
	public Paint BORDER_PAINT, HIGHLIGHT_PAINT;
	
	
	/**
	 * Converts percent to pixels, e.g. positions[0]=25 on a 400px-wide view puts start.x at 100.
	 * It uses the current size, so before layout (width and height 0) both points land at the
	 * origin.
	 */
	public void updatePoints() {
		start.set(gradient.positions[0]/100f*getWidth(), gradient.positions[1]/100f*getHeight());
		end.set(gradient.positions[2]/100f*getWidth(), gradient.positions[3]/100f*getHeight());
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	
		Rect canvasBounds = new Rect(0,0, getWidth(), getHeight());
		
		if(ready) {
			// A fresh paint each frame, so the shader is built from the current start and end
			// points.
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setShader(gradient.createShader(start.x, start.y, end.x, end.y));
			canvas.drawRect(canvasBounds, p);
			
			
			// sp and strokePaint are the same object, so every color, alpha, width and style
			// change below affects lines drawn under either name. The dark, wide pass is drawn
			// first, and the white, narrow pass repeats the same shapes on top to outline them.
			Paint sp = strokePaint;
	        
			sp.setColor(Color.DKGRAY);
			sp.setAlpha(100);
			sp.setStrokeWidth(dp(4));
			sp.setStyle(Paint.Style.STROKE);
	        
		

			// Length of the guide line after cutting HANDLE_SIZE off each end, so it starts and
			// stops at the handle edges.
			float nLength = distance(start, end) - HANDLE_SIZE*2;


			// Up to four ticks, one per 2*tickOffset of free length. At 1x density (tickOffset 5,
			// HANDLE_SIZE 25), a distance of 150 leaves nLength 100 and min(4, 10) = 4 ticks
			// spaced 25 apart. When nLength is not positive the loops do not run, so the infinite
			// or NaN dm is never used.
			int maxSteps = nLength>0 ? Math.min(4,(int)(nLength / (tickOffset * 2))) : 0;
	        
			double angle = Math.atan2(end.y - start.y, end.x - start.x);
			double perp = angle + Math.PI / 2f;


			// Ray walks from start toward end. pointAt returns its single shared out PointF, so
			// each result is copied with set() before the next call overwrites it.
			Ray r = new Ray(angle, start);

			PointF apoint, bpoint;

			apoint = new PointF();
			apoint.set(r.pointAt(HANDLE_SIZE));

			bpoint = new PointF();
			bpoint.set(r.pointAt(HANDLE_SIZE + nLength));
	        
			// tick marks along the line between the two handles
			float dm = (nLength / maxSteps);
			for (int i = 1; i <= maxSteps; i++) {
				// Each tick is a chevron: ppoint sits on the line at distance d, and two strokes
				// run from it to points tickOffset either side of the line at d - tickOffset, so
				// the tip points toward end.
				float d = (dm * i) + HANDLE_SIZE;
				PointF tickBase = new PointF();
				tickBase.set(r.pointAt(d - tickOffset));
				PointF ppoint = new PointF();
				ppoint.set(r.pointAt(d));
				PointF tickEnd = new PointF();
				Ray tick = new Ray(perp, tickBase);
				tickEnd.set(tick.pointAt(tickOffset));
				canvas.drawLine(ppoint.x , ppoint.y , tickEnd.x , tickEnd.y , strokePaint);
				tickEnd.set(tick.pointAt(tickOffset * -1));
				canvas.drawLine(ppoint.x , ppoint.y , tickEnd.x , tickEnd.y , strokePaint);
			}
			
			
			canvas.drawLine(apoint.x , apoint.y , bpoint.x , bpoint.y , strokePaint);

			sp.setStyle(Paint.Style.FILL_AND_STROKE);
			// Dark filled disks go under the handles before the white pass, so a white rim ends up
			// on top.
			canvas.drawCircle(start.x , start.y , HANDLE_SIZE , sp);
			canvas.drawCircle(end.x , end.y , HANDLE_SIZE , sp);

			sp.setColor(Color.WHITE);
			sp.setAlpha(230);
			sp.setStrokeWidth(dp(2));
			sp.setStyle(Paint.Style.STROKE);
			for (int i = 1; i <= maxSteps; i++) {
				float d = (dm * i) + HANDLE_SIZE;
				PointF tickBase = new PointF();
				tickBase.set(r.pointAt(d - tickOffset));
				PointF ppoint = new PointF();
				ppoint.set(r.pointAt(d));
				PointF tickEnd = new PointF();
				Ray tick = new Ray(perp, tickBase);
				tickEnd.set(tick.pointAt(tickOffset));
				canvas.drawLine(ppoint.x, ppoint.y , tickEnd.x , tickEnd.y , strokePaint);
				tickEnd.set(tick.pointAt(tickOffset * -1));
				canvas.drawLine(ppoint.x , ppoint.y , tickEnd.x , tickEnd.y , strokePaint);
			}

			canvas.drawLine(apoint.x , apoint.y , bpoint.x , bpoint.y , strokePaint);


			sp.setStyle(Paint.Style.FILL_AND_STROKE);
			canvas.drawCircle(start.x , start.y , HANDLE_SIZE , sp);
			canvas.drawCircle(end.x , end.y , HANDLE_SIZE , sp);

			sp.setStyle(Paint.Style.STROKE);
			sp.setColor(Color.DKGRAY);
			// A small dark ring at a quarter of the handle radius marks each handle's center.
			canvas.drawCircle(start.x , start.y , HANDLE_SIZE/4 , sp);
			canvas.drawCircle(end.x , end.y , HANDLE_SIZE/4 , sp);
		}
		
	}
	
	
	/**
	 * Field initializers run after the View constructor, so getResources is already usable by dp
	 * here.
	 */
	public int tickOffset = dp(5);
	
	
	/**
	 * Unit-direction ray from orig at the given angle; orig is kept by reference, so moving that
	 * PointF moves the ray.
	 */
	public class Ray {
        public PointF out = new PointF();
        public PointF orig;
        public float x, y;

        public Ray(double angle, PointF orig) {
            this.orig = orig;
            this.x = (float) Math.cos(angle);
            this.y = (float) Math.sin(angle);

        }

        public PointF pointAt(float fromOrig) {
            out.set(orig.x + x * fromOrig, orig.y + y * fromOrig);
            return out;
        }
    }
	
	
	public Paint strokePaint;

	/**
	 * Which handle a drag moves: 1 for start, 2 for end, -1 for none.
	 */
	public int selectedHandle = -1;

	public int dp(int in) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, in, getResources().getDisplayMetrics());
	}

	/**
	 * Returns the square root of what StringUtils.lerp gives for these four values; the handle hit
	 * tests and tick layout both depend on it.
	 */
	public float distance(PointF a, PointF b) {
		return (float) Math.sqrt(StringUtils.lerp(a.y, b.y, a.y - b.y, (a.x - b.x) * (a.x - b.x)));
	}

	/**
	 * Sizes are converted from dp here; start and end stay at the origin until updatePoints or a
	 * drag sets them.
	 */
	public gradientTool_Preview(Context context, AttributeSet attrs) {
		super(context, attrs);
		tickOffset = dp(5);
		HANDLE_SIZE = dp(25);
		
		ready = false;
		
		end = new PointF();
		start = new PointF();
		
		BORDER_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
		BORDER_PAINT.setColor(Color.parseColor("#bdbdbd"));
		HIGHLIGHT_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
		HIGHLIGHT_PAINT.setColor(Color.WHITE);
		
		
		
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		
		// The touch point is clamped into the view, so stored percentages stay within 0 to 100.
		PointF ep = new PointF(Math.min(Math.max(0, e.getX()), getWidth()), Math.min(Math.max(0, e.getY()), getHeight()));


		switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// When the touch is within HANDLE_SIZE of both handles the start handle wins; the
				// branches below leave sel as computed.
				boolean sel = distance(ep,start) <= HANDLE_SIZE;
				boolean sel2 = distance(ep, end) <= HANDLE_SIZE;
				if (!sel && sel2) {
					sel = false;
				} else if (sel)  {
					sel = true;
				} else if (sel2) {
					sel = false;
				} else {
					sel = false;
				}
				if (sel)
					selectedHandle = 1;
				else if(sel2)
					selectedHandle = 2;
				else
					selectedHandle = -1;
				break;
			case MotionEvent.ACTION_UP:
				selectedHandle = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (selectedHandle != -1) {
					if (selectedHandle == 1) {
						start.set(ep);
					} else if (selectedHandle == 2) {
						end.set(ep);
					}
					
                    // Pixels go back to whole percentages by truncation: x=137 on a 400px view
                    // stores 34.
                    gradient.positions[0] = (int)((start.x / getWidth()) * 100);
					
					gradient.positions[1] = (int)((start.y / getHeight()) * 100);
					
					
					gradient.positions[2] = (int)((end.x / getWidth()) * 100);
					
					gradient.positions[3] = (int)((end.y / getHeight()) * 100);
					
					invalidate();
				}
				break;
			default:
				break;
		}
		// Consuming every event keeps the move and up events of the same gesture coming to this
		// view.
		return true;
	}

    /**
     * Shared with the slider, which replaces its colors and stops arrays in pushToPreview.
     */
    public GradientMakerDialog.Gradient gradient = new GradientMakerDialog.Gradient();


	public GradientMakerDialog.Gradient getCurrentGradient() {
        return gradient;
    }

    /**
     * Moves the handles to the gradient's positions after its type or positions were replaced.
     */
    public void refresh() {
        updatePoints();
        invalidate();
    }

}
