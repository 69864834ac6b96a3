/*
 * Wires the buttons of an inflated control row to the gradient slider held in slider, which must
 * be assigned before any button is clicked. The color button opens a picker and writes the chosen
 * color into the selected handle. Add inserts a handle between the selected one and its neighbor,
 * minus deletes the selected handle, left and right move the selection to the nearest handle on
 * that side, and flip mirrors every handle. Positions run on a 0 to 1000 scale, and each change
 * ends by rebuilding the slider's color and stop arrays and pushing them to the preview.
 */
package com.lanrovex.textoon.textoon_controls.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanrovex.textoon.R;

import unnamed.ColorPickerDialog2;
import unnamed.SliderThumb;

public class gradientTool_controls extends LinearLayout
{
	/**
	 * Assigned from outside; each listener reads it at click time.
	 */
	public gradientTool_slider slider;
	public ImageButton selectColorButton;

	public gradientTool_controls(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(getContext(), R.layout.gradient_controls, this);

		View left = findViewById(R.id.select_left);
		View right = findViewById(R.id.select_right);
		View add = findViewById(R.id.addColor);
		View minus = findViewById(R.id.removeColor);
		View flipPos = findViewById(R.id.flipPos);


		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(dp(40), dp(40));
		para.gravity = Gravity.CENTER;
		para.rightMargin = para.leftMargin = dp(3);
		
		selectColorButton = (ImageButton) findViewById(R.id.select_color);
		
		selectColorButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View p1) {
					// The picker starts from the selected handle's current color.
					ColorPickerDialog2 picker = new ColorPickerDialog2(getContext(), slider.selectedHandle.getColor(), new ColorPickerDialog2.ColorSelectedListener(){


							@Override
							public void onColorSelected(int color) {
								if (slider != null) {
									if (slider.selectedHandle != null) {
										slider.selectedHandle.setColor(color);
										gradientTool_slider s = slider;
										// Rebuilds the parallel arrays the way updateColors does,
										// but without re-sorting handles, since recoloring moves
										// no handle.
										s.colors = new int[s.handles.size()];
										s.positions = new float[s.handles.size()];
										int p = 0;
										for (SliderThumb handle : s.handles) {
											s.colors[p] = handle.getColor();
											s.positions[p] = handle.getPosition() / 1000f;
											p++;
										}
										s.background.colors = s.colors;
										s.background.positions = s.positions;
										s.invalidate();
										s.pushToPreview();
									}
								}
							}
						});
					picker.show();
				}
			});
        
        /* set add button on click */
        
        add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View p1) {
                    gradientTool_slider s = slider;
                    if (s.selectedHandle != null) {

                        int mpos = s.selectedHandle.getPosition();
                        int mcol = s.selectedHandle.getColor();

                        // A handle at or left of the middle (mpos <= 500) looks right for a
                        // neighbor, and one past the middle looks left, so the new handle goes
                        // toward the wider side.
                        boolean forwardSearch = mpos <= 500;

                        // dest starts at the edge being searched toward and dlta at the distance
                        // to it, so a neighbor replaces it only when it is at least as close; ties
                        // go to the later child.
                        int dest = forwardSearch ? 1000 : 0;

                        int dlta = Math.abs(dest - mpos);
                        boolean change = false;
                        int oCol = 0;
                        // Every child is cast to SliderThumb, so the slider must hold no other
                        // child views.
                        for (int i = 0; i < s.getChildCount(); i++) {
                            SliderThumb thb = (SliderThumb) s.getChildAt(i);
							if (forwardSearch) {
								if (thb.getPosition() > mpos && Math.abs(thb.getPosition() - mpos) <= dlta) {
									change = true;
									dest = thb.getPosition();
									dlta = Math.abs(thb.getPosition() - mpos);
									oCol = thb.getColor();
								}
							} else {
								if (thb.getPosition() < mpos && Math.abs(thb.getPosition() - mpos) <= dlta) {
									change = true;
									dest = thb.getPosition();
									dlta = Math.abs(thb.getPosition() - mpos);
									oCol = thb.getColor();
								}
                            }
                        }

                        // Example: selected at 200 with a neighbor at 600 gives 400; with no
                        // neighbor to the right, dest stays 1000 and the new handle goes to 600.
                        int mid = (dest + mpos) / 2;

                        if (change) {
                            int ownColor = mcol;
                            int neighborColor = oCol;

                            // Averages each ARGB channel with integer division, so opaque red and
                            // opaque blue give alpha 255, red 127, green 0, blue 127. Without a
                            // neighbor the selected color is copied unchanged.
                            int mine = Color.alpha(ownColor);
                            int theirs = Color.alpha(neighborColor);
                            int a = (mine + theirs) / 2;

                            mine = Color.red(ownColor);
                            theirs = Color.red(neighborColor);
                            int r = (mine + theirs) / 2;

                            mine = Color.green(ownColor);
                            theirs = Color.green(neighborColor);
                            int g = (mine + theirs) / 2;

                            mine = Color.blue(ownColor);
                            theirs = Color.blue(neighborColor);
                            int b = (mine + theirs) / 2;

                            mcol = Color.argb(a, r, g, b);

                        }

                        // addColorHandle also selects the new handle and pushes the updated
                        // gradient to the preview.
                        s.addColorHandle(mcol, mid);


                    }
                }
            });
        
        /* set -1 button on click */
        
        minus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View p1) {
                    gradientTool_slider s = slider;
                    // At least two handles always remain.
                    if (s.getChildCount() > 2) {
                        s.handles.remove(s.selectedHandle);
                        s.removeView(s.selectedHandle);
                        // After removal the last child in drawing order becomes selected, and
                        // bringToFront keeps the selected thumb drawn above the others.
                        s.selectedHandle = (SliderThumb) s.getChildAt(s.getChildCount()-1);
                        s.selectedHandle.highlighted = true;
                        s.selectedHandle.invalidate();
                        s.selectedHandle.bringToFront();
                        s.requestLayout();
                        s.updateColors();
                    }
                }
            });
        
        /* set button right on click*/
        
        right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View p1) {
                    gradientTool_slider s = slider;
                    if (s.selectedHandle != null) {
                        int mpos = s.selectedHandle.getPosition();
                        // 1001 exceeds any gap on the 0 to 1000 scale, so the first handle to the
                        // right is accepted and closer ones replace it.
                        int dlta = 1001;

                        SliderThumb found = null;

                        for (SliderThumb h : s.handles) {
							// Only strictly greater positions count, so a handle at the same
							// position is never picked and the rightmost handle finds nothing.
							if (h.getPosition() > mpos && Math.abs(h.getPosition() - mpos) <= dlta && h != s.selectedHandle) {
                                dlta = Math.abs(h.getPosition() - mpos);
                                found = h;
                            }
                        }

                        // Nothing changes when no handle lies to the right.
                        if (found != null) {
                            s.selectedHandle.highlighted = false;
                            s.selectedHandle.invalidate();
                            found.highlighted = true;
                            found.invalidate();
                            s.selectedHandle = found;
                            s.selectedHandle.bringToFront();
                            s.requestLayout();
                        }
                    }
                }
            });
        
        /* set left button on click */
        
        left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View p1) {
                    gradientTool_slider s = slider;
                    if (s.selectedHandle != null) {

                        int mpos = s.selectedHandle.getPosition();
                        int dlta = 1001;

                        SliderThumb found = null;

                        for (SliderThumb h : s.handles) {
							// Mirror of the right button: picks the nearest handle with a strictly
							// smaller position.
							if (h.getPosition() < mpos && Math.abs(h.getPosition() - mpos) <= dlta && h != s.selectedHandle) {
                                dlta = Math.abs(h.getPosition() - mpos);
                                found = h;
                            }
                        }

                        if (found != null) {
                            s.selectedHandle.highlighted = false;
                            s.selectedHandle.invalidate();
                            found.highlighted = true;
                            found.invalidate();
                            s.selectedHandle = found;
                            s.selectedHandle.bringToFront();
                            s.requestLayout();
                        }

                    }
                }
            });
        
        /* set click listener on flip button */
        
        flipPos.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View p1) {
                    gradientTool_slider s = slider;
                    // The flip runs only while a handle is selected, but it applies to all
                    // handles.
                    if (s.selectedHandle != null) {

                        // Maps each position p to 1000 - p and recomputes its margin with the
                        // slider's formula. For example, 250 becomes 750, and on a 300px slider
                        // with a 26px handle width the margin becomes (274*750)/1000 = 205.
                        for (SliderThumb h : s.handles) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) h.getLayoutParams();
                            int pos = 1000 - h.getPosition();

                            h.setPosition(pos);
                            params.leftMargin = (int) (((s.getWidth() - s.handleWidth) * pos) / 1000f);
                            params.rightMargin = -250;
                            h.setLayoutParams(params);
                        }
                        // updateColors re-sorts the handles, whose order the flip reversed, before
                        // rebuilding the gradient.
                        s.requestLayout();
                        s.updateColors();
                    }
                }
            });
	}

	public int dp(int in) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, in, getResources().getDisplayMetrics());
	}

}
