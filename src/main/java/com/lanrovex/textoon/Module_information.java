/*
 * Shows a screen of tappable module entries, each a LinearLayout, plus one TextView that shows the
 * description of whichever entry was tapped last. onCreate hides the title and status bars,
 * inflates the layout and starts loading a native ad. It then finds every entry by id and attaches
 * a click listener to it. Each listener calls resetItemColors to repaint all entries with the
 * normal color, then paints its own entry with the pressed color and writes its own string
 * resource into the TextView, so the entry fields and that view are the state all listeners share.
 * The back key opens ChooseActivity, onDestroy releases the ad, and onResume clears a static flag.
 */
package com.lanrovex.textoon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.lanrovex.textoon.textoon_FOE.Activity.ChooseActivity;

import unnamed.BaseActivity;
import unnamed.FeatureFlags;
import unnamed.NativeAdLoadListener;
import unnamed.StringUtils;

/**
 * Each item field holds the view found under the id with the same number. The fields are assigned
 * only in onCreate, so they stay null until onCreate has run. The numbers run from 1 to 62, with
 * no field for 37, 41, 42 or 44, which gives 58 entries.
 */
public class Module_information extends BaseActivity{

    /**
     * These declarations are not in numeric order: 27 to 40 come first, then 61 and 62, then 43
     * onward, with the low numbers interleaved. The order has no effect, because onCreate assigns
     * each field by name and resetItemColors lists each one by name.
     */
    public LinearLayout moduleInformationItem27;
    public LinearLayout moduleInformationItem28;
    public LinearLayout moduleInformationItem29;
    public LinearLayout moduleInformationItem30;
    public LinearLayout moduleInformationItem31;
    public LinearLayout moduleInformationItem32;
    public LinearLayout moduleInformationItem33;
    public LinearLayout moduleInformationItem34;
    public LinearLayout moduleInformationItem35;
    public LinearLayout moduleInformationItem36;
    public LinearLayout moduleInformationItem38;
    public LinearLayout moduleInformationItem39;
    public LinearLayout moduleInformationItem40;
    public LinearLayout moduleInformationItem61;
    public LinearLayout moduleInformationItem62;
    public LinearLayout moduleInformationItem43;
    public LinearLayout moduleInformationItem45;
    public LinearLayout moduleInformationItem46;
    public LinearLayout moduleInformationItem47;
    public LinearLayout moduleInformationItem48;
    public LinearLayout moduleInformationItem49;
    public LinearLayout moduleInformationItem50;
    public LinearLayout moduleInformationItem51;
    public LinearLayout moduleInformationItem52;
    public LinearLayout moduleInformationItem53;
    public LinearLayout moduleInformationItem54;
    public LinearLayout moduleInformationItem1;
    /**
     * This is the only output view. Every click handler writes the string of the tapped entry into
     * it, so it reflects the last tap. Before any tap it shows whatever the layout gives it,
     * because onCreate sets no text.
     */
    public TextView informationText;
    public LinearLayout moduleInformationItem55;
    public LinearLayout moduleInformationItem2;
    public LinearLayout moduleInformationItem56;
    public LinearLayout moduleInformationItem3;
    public LinearLayout moduleInformationItem57;
    public LinearLayout moduleInformationItem4;
    public LinearLayout moduleInformationItem58;
    public LinearLayout moduleInformationItem5;
    public LinearLayout moduleInformationItem59;
    public LinearLayout moduleInformationItem6;
    public LinearLayout moduleInformationItem60;
    public LinearLayout moduleInformationItem7;
    public LinearLayout moduleInformationItem8;
    public LinearLayout moduleInformationItem9;
    public LinearLayout moduleInformationItem10;
    public LinearLayout moduleInformationItem11;
    public LinearLayout moduleInformationItem12;
    public LinearLayout moduleInformationItem13;
    public LinearLayout moduleInformationItem14;
    public LinearLayout moduleInformationItem15;
    public LinearLayout moduleInformationItem16;
    public LinearLayout moduleInformationItem17;
    public LinearLayout moduleInformationItem18;
    public LinearLayout moduleInformationItem19;
    public LinearLayout moduleInformationItem20;
    public LinearLayout moduleInformationItem21;
    public LinearLayout moduleInformationItem22;
    public LinearLayout moduleInformationItem23;
    public LinearLayout moduleInformationItem24;
    public LinearLayout moduleInformationItem25;
    public LinearLayout moduleInformationItem26;

    /**
     * Wires the whole screen in one pass: window setup, layout, ad load, then one lookup and one
     * listener per entry. Every id used below must exist in activity_module_information and belong
     * to a view of the field's type. For a missing id, findViewById returns null and the following
     * setOnClickListener throws a NullPointerException. A view of another type throws a
     * ClassCastException. Either one ends onCreate at that entry.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // call has to stay ahead of setContentView. Requesting a feature after content exists
        // makes Android throw an AndroidRuntimeException.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both the value and the mask, so only that bit changes and
        // every other window flag keeps its value. Together with the title removal above, this
        // hides the status bar as well as the title.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Inflating the layout is what lets the lookups below find the entries. Any lookup moved
        // above this line would return null.
        setContentView(R.layout.activity_module_information);
        // nativeAd is not declared in this class, so it is a field inherited from the superclass
        // chain. Storing the ad there is what lets onDestroy release this same instance.
        nativeAd = new NativeAd(this, "YOUR_NATIVE_AD_PLACEMENT_ID");
        // The load runs asynchronously and this activity is handed to NativeAdLoadListener. The ad is
        // released in onDestroy, so a load still pending when the screen closes ends with that
        // destroy call.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdLoadListener(this)).build());


        // The explicit cast here and the uncast assignments of the entries below behave the same.
        // Both end in a run-time cast to the field's type, so a view of the wrong type under the
        // id fails in the same way.
        informationText = (TextView) this.findViewById(R.id.tv_information);

        // Each entry from here on repeats the same wiring with its own number N: the id
        // module_information_N, the field moduleInformationItemN and the string
        // string_module_information_N. Keeping those three numbers equal is what ties an entry to
        // its text. A mismatch would still compile and would show another entry's description or
        // highlight another entry.
        moduleInformationItem1 = this.findViewById(R.id.module_information_1);
        // setOnClickListener also makes the view clickable, so the LinearLayout responds to taps
        // even if the layout does not mark it clickable. The listener is an anonymous inner class
        // that holds a reference to this activity and reads the field when the click happens.
        moduleInformationItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset must come first. resetItemColors paints every entry, this one
                // included, with blue_normal, so running it after the next line would undo the
                // highlight and leave no entry marked.
                resetItemColors();
                // Module_information.this is needed because a plain this inside the anonymous
                // class would be the OnClickListener rather than the activity, and StringUtils
                // takes the activity as its first argument.
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem1);
                // Tapping the same entry twice repeats the same reset, highlight and text write,
                // so the screen ends up as it was after the first tap.
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_1, informationText);
            }
        });

        // Example: tap entry 1, then entry 2. The second tap's reset paints entry 1 back to
        // blue_normal, entry 2 is then painted blue_pressed, and the text view was last written
        // from string_module_information_2.
        moduleInformationItem2 = this.findViewById(R.id.module_information_2);
        moduleInformationItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem2);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_2, informationText);
            }
        });

        // The View passed to onClick is the clicked entry, the same object as
        // moduleInformationItem3. Each handler uses its field instead of that parameter, and both
        // give the same result.
        moduleInformationItem3 = this.findViewById(R.id.module_information_3);
        moduleInformationItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click events are delivered on the main thread one at a time, so two handlers
                // never interleave. A reset and the highlight that follows it always run together
                // before the next tap is handled.
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem3);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_3, informationText);
            }
        });

        // Each block creates its own listener object, so the 58 entries have 58 separate anonymous
        // listener instances. They all share the activity's fields through the outer reference.
        moduleInformationItem4 = this.findViewById(R.id.module_information_4);
        moduleInformationItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem4);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_4, informationText);
            }
        });

        // Nothing in this class records which entry is selected. If the activity is recreated,
        // onCreate runs again, creates fresh listeners and highlights no entry until the next tap.
        moduleInformationItem5 = this.findViewById(R.id.module_information_5);
        moduleInformationItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem5);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_5, informationText);
            }
        });

        // Only the per-entry handlers and resetItemColors change entry colors in this class. Any
        // other code that paints an entry would have its color overwritten by the next tap's
        // reset.
        moduleInformationItem6 = this.findViewById(R.id.module_information_6);
        moduleInformationItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap here means 58 reset calls plus one highlight call, whatever was selected
                // before, because resetItemColors does not know which entry is currently pressed.
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem6);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_6, informationText);
            }
        });

        // An exception in any lookup ends onCreate at that block. There is no per-entry fallback,
        // so one bad id stops the whole screen from starting.
        moduleInformationItem7 = this.findViewById(R.id.module_information_7);
        moduleInformationItem7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem7);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_7, informationText);
            }
        });

        // The highlight uses R.color.blue_pressed and the reset uses R.color.blue_normal. These
        // are resource ids that StringUtils receives together with the activity, not color values
        // built here.
        moduleInformationItem8 = this.findViewById(R.id.module_information_8);
        moduleInformationItem8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem8);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_8, informationText);
            }
        });

        moduleInformationItem9 = this.findViewById(R.id.module_information_9);
        moduleInformationItem9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem9);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_9, informationText);
            }
        });

        // The number in each id, field and string name is part of the name, not an index computed
        // at run time. Adding an entry means adding a field, adding a block like this one and
        // adding a line to resetItemColors.
        moduleInformationItem10 = this.findViewById(R.id.module_information_10);
        moduleInformationItem10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem10);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_10, informationText);
            }
        });

        // Entries are wired in numeric order, which only sets the order of the lookups. The
        // screen's order comes from the layout file, not from this sequence.
        moduleInformationItem11 = this.findViewById(R.id.module_information_11);
        moduleInformationItem11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem11);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_11, informationText);
            }
        });

        moduleInformationItem12 = this.findViewById(R.id.module_information_12);
        moduleInformationItem12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem12);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_12, informationText);
            }
        });

        moduleInformationItem13 = this.findViewById(R.id.module_information_13);
        moduleInformationItem13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem13);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_13, informationText);
            }
        });

        moduleInformationItem14 = this.findViewById(R.id.module_information_14);
        moduleInformationItem14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem14);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_14, informationText);
            }
        });

        moduleInformationItem15 = this.findViewById(R.id.module_information_15);
        moduleInformationItem15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem15);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_15, informationText);
            }
        });

        moduleInformationItem16 = this.findViewById(R.id.module_information_16);
        moduleInformationItem16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem16);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_16, informationText);
            }
        });

        moduleInformationItem17 = this.findViewById(R.id.module_information_17);
        moduleInformationItem17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem17);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_17, informationText);
            }
        });

        moduleInformationItem18 = this.findViewById(R.id.module_information_18);
        moduleInformationItem18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem18);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_18, informationText);
            }
        });

        moduleInformationItem19 = this.findViewById(R.id.module_information_19);
        moduleInformationItem19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem19);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_19, informationText);
            }
        });

        moduleInformationItem20 = this.findViewById(R.id.module_information_20);
        moduleInformationItem20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem20);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_20, informationText);
            }
        });

        // As in every block, the handler reads informationText when the click happens. That field
        // is assigned before any listener is attached, so it is already set when a tap arrives.
        moduleInformationItem21 = this.findViewById(R.id.module_information_21);
        moduleInformationItem21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem21);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_21, informationText);
            }
        });

        moduleInformationItem22 = this.findViewById(R.id.module_information_22);
        moduleInformationItem22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem22);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_22, informationText);
            }
        });

        moduleInformationItem23 = this.findViewById(R.id.module_information_23);
        moduleInformationItem23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem23);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_23, informationText);
            }
        });

        moduleInformationItem24 = this.findViewById(R.id.module_information_24);
        moduleInformationItem24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem24);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_24, informationText);
            }
        });

        moduleInformationItem25 = this.findViewById(R.id.module_information_25);
        moduleInformationItem25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem25);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_25, informationText);
            }
        });

        moduleInformationItem26 = this.findViewById(R.id.module_information_26);
        moduleInformationItem26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem26);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_26, informationText);
            }
        });

        // Fields 27 to 36 are declared first in the class but are wired here in numeric order
        // after 26. Declaration order and wiring order are independent.
        moduleInformationItem27 = this.findViewById(R.id.module_information_27);
        moduleInformationItem27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem27);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_27, informationText);
            }
        });

        moduleInformationItem28 = this.findViewById(R.id.module_information_28);
        moduleInformationItem28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem28);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_28, informationText);
            }
        });

        moduleInformationItem29 = this.findViewById(R.id.module_information_29);
        moduleInformationItem29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem29);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_29, informationText);
            }
        });

        moduleInformationItem30 = this.findViewById(R.id.module_information_30);
        moduleInformationItem30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem30);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_30, informationText);
            }
        });

        moduleInformationItem31 = this.findViewById(R.id.module_information_31);
        moduleInformationItem31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem31);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_31, informationText);
            }
        });

        moduleInformationItem32 = this.findViewById(R.id.module_information_32);
        moduleInformationItem32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem32);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_32, informationText);
            }
        });

        moduleInformationItem33 = this.findViewById(R.id.module_information_33);
        moduleInformationItem33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem33);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_33, informationText);
            }
        });

        moduleInformationItem34 = this.findViewById(R.id.module_information_34);
        moduleInformationItem34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem34);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_34, informationText);
            }
        });

        moduleInformationItem35 = this.findViewById(R.id.module_information_35);
        moduleInformationItem35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem35);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_35, informationText);
            }
        });

        // Entry 36 is followed directly by 38. There is no field, lookup or handler for 37, and
        // resetItemColors skips it as well, so the two lists stay in step.
        moduleInformationItem36 = this.findViewById(R.id.module_information_36);
        moduleInformationItem36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem36);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_36, informationText);
            }
        });

        moduleInformationItem38 = this.findViewById(R.id.module_information_38);
        moduleInformationItem38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem38);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_38, informationText);
            }
        });

        moduleInformationItem39 = this.findViewById(R.id.module_information_39);
        moduleInformationItem39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem39);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_39, informationText);
            }
        });

        // After entry 40 the numbering jumps to 43. Entries 41 and 42 appear neither in the fields
        // nor here nor in the reset list.
        moduleInformationItem40 = this.findViewById(R.id.module_information_40);
        moduleInformationItem40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem40);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_40, informationText);
            }
        });

        // Entry 43 is followed by 45. Entry 44 does not appear anywhere in this class.
        moduleInformationItem43 = this.findViewById(R.id.module_information_43);
        moduleInformationItem43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem43);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_43, informationText);
            }
        });

        moduleInformationItem45 = this.findViewById(R.id.module_information_45);
        moduleInformationItem45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem45);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_45, informationText);
            }
        });

        moduleInformationItem46 = this.findViewById(R.id.module_information_46);
        moduleInformationItem46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem46);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_46, informationText);
            }
        });

        moduleInformationItem47 = this.findViewById(R.id.module_information_47);
        moduleInformationItem47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem47);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_47, informationText);
            }
        });

        moduleInformationItem48 = this.findViewById(R.id.module_information_48);
        moduleInformationItem48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem48);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_48, informationText);
            }
        });

        moduleInformationItem49 = this.findViewById(R.id.module_information_49);
        moduleInformationItem49.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem49);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_49, informationText);
            }
        });

        // Because every handler calls resetItemColors, an entry wired here but missing from that
        // list would keep its pressed color after another entry is tapped, leaving two entries
        // highlighted.
        moduleInformationItem50 = this.findViewById(R.id.module_information_50);
        moduleInformationItem50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem50);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_50, informationText);
            }
        });

        moduleInformationItem51 = this.findViewById(R.id.module_information_51);
        moduleInformationItem51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem51);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_51, informationText);
            }
        });

        moduleInformationItem52 = this.findViewById(R.id.module_information_52);
        moduleInformationItem52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem52);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_52, informationText);
            }
        });

        moduleInformationItem53 = this.findViewById(R.id.module_information_53);
        moduleInformationItem53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem53);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_53, informationText);
            }
        });

        moduleInformationItem54 = this.findViewById(R.id.module_information_54);
        moduleInformationItem54.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem54);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_54, informationText);
            }
        });

        moduleInformationItem55 = this.findViewById(R.id.module_information_55);
        moduleInformationItem55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem55);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_55, informationText);
            }
        });

        moduleInformationItem56 = this.findViewById(R.id.module_information_56);
        moduleInformationItem56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem56);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_56, informationText);
            }
        });

        moduleInformationItem57 = this.findViewById(R.id.module_information_57);
        moduleInformationItem57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem57);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_57, informationText);
            }
        });

        moduleInformationItem58 = this.findViewById(R.id.module_information_58);
        moduleInformationItem58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem58);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_58, informationText);
            }
        });

        moduleInformationItem59 = this.findViewById(R.id.module_information_59);
        moduleInformationItem59.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem59);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_59, informationText);
            }
        });

        moduleInformationItem60 = this.findViewById(R.id.module_information_60);
        moduleInformationItem60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem60);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_60, informationText);
            }
        });

        // Entries 61 and 62 are declared near the top, among 27 to 40, but are wired last. Each is
        // looked up by its own id, so this causes no problem.
        moduleInformationItem61 = this.findViewById(R.id.module_information_61);
        moduleInformationItem61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem61);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_61, informationText);
            }
        });

        // This is the last entry wired. onCreate returns after this block, and only then can click
        // events reach any listener. By that point every field that resetItemColors reads has been
        // assigned.
        moduleInformationItem62 = this.findViewById(R.id.module_information_62);
        moduleInformationItem62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setViewColor(Module_information.this, R.color.blue_pressed, moduleInformationItem62);
                StringUtils.setTextFromRes(Module_information.this, R.string.string_module_information_62, informationText);
            }
        });
    }

    /**
     * Paints all 58 entry fields with blue_normal in numeric order, skipping 37, 41, 42 and 44
     * exactly as the fields do. Each click handler calls it before highlighting its own entry,
     * which is why exactly one entry stays in blue_pressed after any tap. The list must match the
     * set of wired entries, or an entry left out would keep its highlight.
     */
    public void resetItemColors(){
        // Here the activity is passed as plain this, because this method belongs to the activity.
        // The click handlers must write Module_information.this because they run inside anonymous
        // classes.
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem1);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem2);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem3);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem4);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem5);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem6);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem7);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem8);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem9);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem10);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem11);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem12);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem13);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem14);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem15);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem16);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem17);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem18);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem19);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem20);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem21);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem22);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem23);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem24);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem25);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem26);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem27);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem28);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem29);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem30);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem31);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem32);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem33);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem34);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem35);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem36);
        // Entry 38 follows 36 directly, matching the absent 37 in the fields and in onCreate.
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem38);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem39);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem40);
        // Entry 43 follows 40 and entry 45 follows 43, matching the fields, which have no 41, 42
        // or 44.
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem43);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem45);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem46);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem47);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem48);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem49);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem50);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem51);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem52);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem53);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem54);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem55);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem56);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem57);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem58);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem59);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem60);
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem61);
        // This is the last of the 58 calls. When an entry is added to or removed from onCreate,
        // this list must change with it.
        StringUtils.setViewColor(this, R.color.blue_normal, moduleInformationItem62);
    }

    /**
     * Opens ChooseActivity on every back press in place of the default behavior.
     * super.onBackPressed is not called, so this activity is not finished here. The Intent carries
     * no flags, so ChooseActivity starts on top and this screen stays in the back stack beneath
     * it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ChooseActivity.class));
    }

    /**
     * Releases the native ad created in onCreate, then calls super.onDestroy last. The null check
     * skips destroy when nativeAd was never assigned, for example if onCreate stopped before
     * creating the ad.
     */
    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Runs on first start and again each time the screen returns to the foreground, after
     * super.onResume. FeatureFlags.enabled is a static field, so setting it to false affects every
     * reader in the process, not just this activity. It stays false until other code sets it
     * again.
     */
    @Override
    public void  onResume(){

        super.onResume();

        FeatureFlags.enabled = false;
    }
}
