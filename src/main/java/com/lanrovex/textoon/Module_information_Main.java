/*
 * Shows a full-screen list of tappable rows beside a text area: tapping a row marks that row and
 * shows the text paired with it. onCreate runs first. It sets up the window, inflates the layout,
 * starts a native ad load, then looks up one text view and 58 row views and gives each row its own
 * click listener. Every listener calls resetItemColors, which passes blue_normal for all 58 rows,
 * and then passes blue_pressed for its own row, so the tapped row's color is the last one applied.
 * The row fields are shared state written once in onCreate and read by every listener and by
 * resetItemColors; onDestroy releases the ad and onResume clears the static FeatureFlags.enabled
 * flag.
 */
package com.lanrovex.textoon;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;

import unnamed.BaseActivity;
import unnamed.FeatureFlags;
import unnamed.NativeAdLoadListener;
import unnamed.StringUtils;

/**
 * Extends BaseActivity and uses the nativeAd field from it, which this class never declares, in
 * both onCreate and onDestroy; everything else the screen needs is held in the public fields
 * below.
 */
public class Module_information_Main extends BaseActivity {

    /**
     * Target of every row's click, since each listener writes its own row's string resource here,
     * so after a tap it holds the text for the last row tapped. It is assigned in onCreate after
     * setContentView and is null before that.
     */
    public TextView informationText;

    /**
     * Each row field N is filled from the layout id module_information_N with the same N and is
     * assigned once, in onCreate. A field stays null until onCreate reaches its lookup, so
     * resetItemColors, which reads every field, must not run before onCreate has finished.
     */
    public LinearLayout moduleInformationItem1;

    public LinearLayout moduleInformationItem2;
    /**
     * Several rows share one declaration here and in the groups below; the grouping only mirrors
     * the blocks of lookups in onCreate and changes nothing at runtime.
     */
    public LinearLayout
            moduleInformationItem3,
            moduleInformationItem4,
            moduleInformationItem5;

    public LinearLayout moduleInformationItem6;
    public LinearLayout moduleInformationItem7,
            moduleInformationItem8,
            moduleInformationItem9;

    public LinearLayout moduleInformationItem10;
    public LinearLayout moduleInformationItem11;
    public LinearLayout moduleInformationItem12;
    public LinearLayout moduleInformationItem13,
            moduleInformationItem14,
            moduleInformationItem15,
            moduleInformationItem16,
            moduleInformationItem17,
            moduleInformationItem18,
            moduleInformationItem19,
            moduleInformationItem20;

    public LinearLayout moduleInformationItem21,
            moduleInformationItem22,
            moduleInformationItem23,
            moduleInformationItem24,
            moduleInformationItem25,
            moduleInformationItem26,
            moduleInformationItem27,
            moduleInformationItem28,
            moduleInformationItem29,
            moduleInformationItem30,
            moduleInformationItem31;

    public LinearLayout moduleInformationItem32;
    /**
     * This declaration has no field for rows 37, 41, 42 or 44, and onCreate and resetItemColors
     * skip the same numbers. A row added for one of those numbers needs all four parts: a field, a
     * lookup, a listener and a line in resetItemColors.
     */
    public LinearLayout moduleInformationItem33,
            moduleInformationItem34,
            moduleInformationItem35,
            moduleInformationItem36,
            moduleInformationItem38,
            moduleInformationItem39,
            moduleInformationItem40,
            moduleInformationItem43,
            moduleInformationItem45,
            moduleInformationItem46;

    public LinearLayout moduleInformationItem47,
            moduleInformationItem48,
            moduleInformationItem49,
            moduleInformationItem50;

    /**
     * The last twelve rows, 51 to 62, bring the total to 58 row fields, and resetItemColors has
     * exactly one call for each of them.
     */
    public LinearLayout moduleInformationItem51,
            moduleInformationItem52,
            moduleInformationItem53,
            moduleInformationItem54,
            moduleInformationItem55,
            moduleInformationItem56,
            moduleInformationItem57,
            moduleInformationItem58,
            moduleInformationItem59,
            moduleInformationItem60,
            moduleInformationItem61,
            moduleInformationItem62;

    /**
     * Builds the whole screen in one pass: window setup, layout inflation, ad load, then view
     * lookups paired with listener registration. Each listener reads its row through the field
     * rather than through the clicked View v. That works because every field is assigned before
     * its listener is set, and taps are delivered on the UI thread only after onCreate has
     * returned.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added to the window, and the
        // platform throws if this is done after setContentView. That is why this call stays ahead
        // of both super.onCreate and the layout.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both the value and the mask, so only that one bit changes
        // and every other window flag keeps its current value.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // super.onCreate runs after the window setup but before setContentView, so whatever
        // BaseActivity does in its own onCreate happens before this layout is inflated.
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout. If an id is missing from
        // activity_module_information, findViewById returns null and the setOnClickListener call
        // that follows throws NullPointerException, which aborts onCreate.
        setContentView(R.layout.activity_module_information);

        String id = "YOUR_NATIVE_AD_PLACEMENT_ID";
        // The ad goes into the inherited nativeAd field so onDestroy can release it. A new one is
        // made on each onCreate, so a recreated activity gets a fresh ad object rather than
        // reusing the old one.
        nativeAd = new NativeAd(this, id);
        // Starts the load with a config whose listener is a NativeAdLoadListener built around this
        // activity. The result goes to that listener later, so onCreate does not wait for the ad
        // and carries straight on with the view setup below.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(new NativeAdLoadListener(this))
                .build());

        // The text view is looked up before any listener is set, because every listener writes its
        // row's string into it.
        informationText = (TextView) findViewById(R.id.tv_information);

        // Row 1 is looked up and wired on its own. Later groups look up several rows first and
        // wire them afterwards, and both patterns leave every field assigned before onCreate
        // returns.
        moduleInformationItem1 = (LinearLayout) findViewById(R.id.module_information_1);

        // Worked example for row 1: a tap runs resetItemColors, which passes blue_normal for all
        // 58 rows. Row 1 then gets blue_pressed, and informationText gets
        // string_module_information_1.
        moduleInformationItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset has to come first. If it ran after the next call, it would overwrite
                // row 1's blue_pressed with blue_normal and leave no row marked as selected.
                resetItemColors();
                // Uses the field moduleInformationItem1, which here is the same view as the
                // listener's v argument, because this listener is attached only to that view.
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem1);
                // Passes a string resource id, not literal text, along with this activity as the
                // context. The text view keeps this text until another row is tapped.
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_1, informationText);
            }
        });

        // Rows 2 to 5 are looked up as a block before their listeners are set. This works because
        // setOnClickListener only needs the field to be non-null at the moment it is called.
        moduleInformationItem2 = (LinearLayout) findViewById(R.id.module_information_2);
        moduleInformationItem3 = (LinearLayout) findViewById(R.id.module_information_3);
        moduleInformationItem4 = (LinearLayout) findViewById(R.id.module_information_4);
        moduleInformationItem5 = (LinearLayout) findViewById(R.id.module_information_5);

        // Row 2 follows the same reset, highlight and set-text order with index 2. Each listener
        // hard-codes its own row field and string id, so a handler whose field and string id
        // disagree would mark one row while showing another row's text.
        moduleInformationItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem2);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_2, informationText);
            }
        });

        // Row 3 works the same way: its own field gets blue_pressed and
        // string_module_information_3 goes into informationText.
        moduleInformationItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem3);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_3, informationText);
            }
        });

        // Row 4: after the reset, only row 4 gets blue_pressed, and the text becomes
        // string_module_information_4.
        moduleInformationItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem4);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_4, informationText);
            }
        });

        // Tapping row 5 right after row 2 sends row 2 back to blue_normal during the reset,
        // because resetItemColors covers every row, not just the one that was last highlighted.
        moduleInformationItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem5);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_5, informationText);
            }
        });

        // Row 6 is looked up on its own between the 2–5 and 7–9 blocks; the position of the lookup
        // has no effect on how the row behaves.
        moduleInformationItem6 = (LinearLayout) findViewById(R.id.module_information_6);

        // Row 6's listener pairs moduleInformationItem6 with string_module_information_6, so the
        // field number and the string number match.
        moduleInformationItem6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem6);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_6, informationText);
            }
        });

        // Rows 7 to 9 are assigned together. All three must exist in the layout, or the first
        // setOnClickListener on a null field throws and the rest of onCreate, including every
        // later row, never runs.
        moduleInformationItem7 = (LinearLayout) findViewById(R.id.module_information_7);
        moduleInformationItem8 = (LinearLayout) findViewById(R.id.module_information_8);
        moduleInformationItem9 = (LinearLayout) findViewById(R.id.module_information_9);

        // Worked example: tap row 7, then row 12. The first tap leaves row 7 with blue_pressed.
        // The second tap's reset returns row 7 to blue_normal, after which row 12 gets
        // blue_pressed and its own text.
        moduleInformationItem7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem7);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_7, informationText);
            }
        });

        // Row 8 keeps the same three-step order; tapping the same row twice in a row repeats the
        // reset and re-applies the same color and text.
        moduleInformationItem8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem8);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_8, informationText);
            }
        });

        // Row 9 is the last row of its lookup block; its listener depends only on its own field
        // and the shared informationText.
        moduleInformationItem9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem9);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_9, informationText);
            }
        });

        // Row 10 is looked up on its own and wired immediately after.
        moduleInformationItem10 = (LinearLayout) findViewById(R.id.module_information_10);

        // Row 10 shows string_module_information_10 after the reset.
        moduleInformationItem10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem10);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_10, informationText);
            }
        });

        // Row 11 is looked up on its own; its field is read both by its listener and by
        // resetItemColors.
        moduleInformationItem11 = (LinearLayout) findViewById(R.id.module_information_11);

        // Row 11's listener uses the same order: reset, blue_pressed on row 11, then
        // string_module_information_11.
        moduleInformationItem11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem11);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_11, informationText);
            }
        });

        // Row 12 is looked up on its own before its listener is attached.
        moduleInformationItem12 = (LinearLayout) findViewById(R.id.module_information_12);

        // Row 12 pairs its field with string_module_information_12; the index match between field
        // and string holds for every row in this class.
        moduleInformationItem12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem12);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_12, informationText);
            }
        });

        // Rows 13 to 20 come as eight lookups, followed by eight listeners in the same order.
        moduleInformationItem13 = (LinearLayout) findViewById(R.id.module_information_13);
        moduleInformationItem14 = (LinearLayout) findViewById(R.id.module_information_14);
        moduleInformationItem15 = (LinearLayout) findViewById(R.id.module_information_15);
        moduleInformationItem16 = (LinearLayout) findViewById(R.id.module_information_16);
        moduleInformationItem17 = (LinearLayout) findViewById(R.id.module_information_17);
        moduleInformationItem18 = (LinearLayout) findViewById(R.id.module_information_18);
        moduleInformationItem19 = (LinearLayout) findViewById(R.id.module_information_19);
        moduleInformationItem20 = (LinearLayout) findViewById(R.id.module_information_20);

        // Row 13 sets off the eight listeners of this block; each reads its own field, which was
        // assigned a few lines above.
        moduleInformationItem13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem13);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_13, informationText);
            }
        });

        // Row 14 follows the same reset, highlight and text pattern.
        moduleInformationItem14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem14);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_14, informationText);
            }
        });

        moduleInformationItem15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem15);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_15, informationText);
            }
        });

        // Row 16: the reset covers rows outside this block too, so a row marked in an earlier
        // block is cleared as well.
        moduleInformationItem16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem16);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_16, informationText);
            }
        });

        moduleInformationItem17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem17);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_17, informationText);
            }
        });

        moduleInformationItem18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem18);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_18, informationText);
            }
        });

        // Row 19 shows string_module_information_19 after the reset.
        moduleInformationItem19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem19);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_19, informationText);
            }
        });

        // Row 20 is the last listener of the 13–20 block.
        moduleInformationItem20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem20);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_20, informationText);
            }
        });

        // Rows 21 to 31 come as eleven lookups; all of them run before any of this block's
        // listeners.
        moduleInformationItem21 = (LinearLayout) findViewById(R.id.module_information_21);
        moduleInformationItem22 = (LinearLayout) findViewById(R.id.module_information_22);
        moduleInformationItem23 = (LinearLayout) findViewById(R.id.module_information_23);
        moduleInformationItem24 = (LinearLayout) findViewById(R.id.module_information_24);
        moduleInformationItem25 = (LinearLayout) findViewById(R.id.module_information_25);
        moduleInformationItem26 = (LinearLayout) findViewById(R.id.module_information_26);
        moduleInformationItem27 = (LinearLayout) findViewById(R.id.module_information_27);
        moduleInformationItem28 = (LinearLayout) findViewById(R.id.module_information_28);
        moduleInformationItem29 = (LinearLayout) findViewById(R.id.module_information_29);
        moduleInformationItem30 = (LinearLayout) findViewById(R.id.module_information_30);
        moduleInformationItem31 = (LinearLayout) findViewById(R.id.module_information_31);

        // Row 21 opens the next run of eleven listeners, each identical except for its row field
        // and string id.
        moduleInformationItem21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem21);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_21, informationText);
            }
        });

        moduleInformationItem22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem22);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_22, informationText);
            }
        });

        moduleInformationItem23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem23);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_23, informationText);
            }
        });

        // Row 24: once the reset has run, the only blue_pressed call in this handler targets row
        // 24.
        moduleInformationItem24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem24);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_24, informationText);
            }
        });

        moduleInformationItem25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem25);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_25, informationText);
            }
        });

        moduleInformationItem26.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem26);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_26, informationText);
            }
        });

        // Row 27 uses string_module_information_27.
        moduleInformationItem27.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem27);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_27, informationText);
            }
        });

        moduleInformationItem28.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem28);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_28, informationText);
            }
        });

        moduleInformationItem29.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem29);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_29, informationText);
            }
        });

        moduleInformationItem30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem30);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_30, informationText);
            }
        });

        // Row 31 is the last listener of this block.
        moduleInformationItem31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem31);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_31, informationText);
            }
        });

        // Row 32 is looked up and wired on its own.
        moduleInformationItem32 = (LinearLayout) findViewById(R.id.module_information_32);

        // Row 32 pairs moduleInformationItem32 with string_module_information_32.
        moduleInformationItem32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem32);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_32, informationText);
            }
        });

        // This block holds ten lookups: 33 to 36, 38 to 40, 43, 45 and 46. Ids
        // module_information_37, 41, 42 and 44 are not looked up anywhere in this class, so those
        // rows, if the layout has them, get no listener from here.
        moduleInformationItem33 = (LinearLayout) findViewById(R.id.module_information_33);
        moduleInformationItem34 = (LinearLayout) findViewById(R.id.module_information_34);
        moduleInformationItem35 = (LinearLayout) findViewById(R.id.module_information_35);
        moduleInformationItem36 = (LinearLayout) findViewById(R.id.module_information_36);
        moduleInformationItem38 = (LinearLayout) findViewById(R.id.module_information_38);
        moduleInformationItem39 = (LinearLayout) findViewById(R.id.module_information_39);
        moduleInformationItem40 = (LinearLayout) findViewById(R.id.module_information_40);
        moduleInformationItem43 = (LinearLayout) findViewById(R.id.module_information_43);
        moduleInformationItem45 = (LinearLayout) findViewById(R.id.module_information_45);
        moduleInformationItem46 = (LinearLayout) findViewById(R.id.module_information_46);

        // Row 33 opens the ten listeners that follow the block's lookups in the same order.
        moduleInformationItem33.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem33);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_33, informationText);
            }
        });

        moduleInformationItem34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem34);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_34, informationText);
            }
        });

        moduleInformationItem35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem35);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_35, informationText);
            }
        });

        // Row 36 is the last consecutive row before the skip to 38.
        moduleInformationItem36.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem36);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_36, informationText);
            }
        });

        // Row 38 directly follows row 36. The string id string_module_information_38 keeps the
        // row's number, so a text id follows the row number rather than the row's position in the
        // list.
        moduleInformationItem38.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem38);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_38, informationText);
            }
        });

        moduleInformationItem39.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem39);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_39, informationText);
            }
        });

        // Row 40 is followed by row 43 in this block.
        moduleInformationItem40.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem40);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_40, informationText);
            }
        });

        // Row 43 shows string_module_information_43, again matching its field number.
        moduleInformationItem43.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem43);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_43, informationText);
            }
        });

        // Row 45 uses string_module_information_45; there is no row 44 between 43 and 45.
        moduleInformationItem45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem45);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_45, informationText);
            }
        });

        // Row 46 is the last listener of the block that has the gaps.
        moduleInformationItem46.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem46);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_46, informationText);
            }
        });

        // Rows 47 to 50 come as four lookups before their four listeners.
        moduleInformationItem47 = (LinearLayout) findViewById(R.id.module_information_47);
        moduleInformationItem48 = (LinearLayout) findViewById(R.id.module_information_48);
        moduleInformationItem49 = (LinearLayout) findViewById(R.id.module_information_49);
        moduleInformationItem50 = (LinearLayout) findViewById(R.id.module_information_50);

        // Row 47: same order, reset first, then blue_pressed on this row, then its text.
        moduleInformationItem47.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem47);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_47, informationText);
            }
        });

        moduleInformationItem48.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem48);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_48, informationText);
            }
        });

        moduleInformationItem49.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem49);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_49, informationText);
            }
        });

        // Row 50 is the last listener of the 47–50 block.
        moduleInformationItem50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem50);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_50, informationText);
            }
        });

        // Rows 51 to 62 come as twelve lookups, the last block of the screen.
        moduleInformationItem51 = (LinearLayout) findViewById(R.id.module_information_51);
        moduleInformationItem52 = (LinearLayout) findViewById(R.id.module_information_52);
        moduleInformationItem53 = (LinearLayout) findViewById(R.id.module_information_53);
        moduleInformationItem54 = (LinearLayout) findViewById(R.id.module_information_54);
        moduleInformationItem55 = (LinearLayout) findViewById(R.id.module_information_55);
        moduleInformationItem56 = (LinearLayout) findViewById(R.id.module_information_56);
        moduleInformationItem57 = (LinearLayout) findViewById(R.id.module_information_57);
        moduleInformationItem58 = (LinearLayout) findViewById(R.id.module_information_58);
        moduleInformationItem59 = (LinearLayout) findViewById(R.id.module_information_59);
        moduleInformationItem60 = (LinearLayout) findViewById(R.id.module_information_60);
        moduleInformationItem61 = (LinearLayout) findViewById(R.id.module_information_61);
        moduleInformationItem62 = (LinearLayout) findViewById(R.id.module_information_62);

        // Row 51 opens the final twelve listeners.
        moduleInformationItem51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem51);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_51, informationText);
            }
        });

        moduleInformationItem52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem52);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_52, informationText);
            }
        });

        moduleInformationItem53.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem53);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_53, informationText);
            }
        });

        moduleInformationItem54.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem54);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_54, informationText);
            }
        });

        moduleInformationItem55.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem55);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_55, informationText);
            }
        });

        // Row 56: its tap leaves row 56 with blue_pressed and puts string_module_information_56 in
        // informationText.
        moduleInformationItem56.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem56);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_56, informationText);
            }
        });

        moduleInformationItem57.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem57);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_57, informationText);
            }
        });

        moduleInformationItem58.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem58);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_58, informationText);
            }
        });

        moduleInformationItem59.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem59);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_59, informationText);
            }
        });

        moduleInformationItem60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem60);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_60, informationText);
            }
        });

        // Row 61 pairs its field with string_module_information_61.
        moduleInformationItem61.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem61);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_61, informationText);
            }
        });

        // Row 62 is the last listener. After it, onCreate returns, and the row fields stay fixed
        // for the life of the activity because nothing else in this class reassigns them.
        moduleInformationItem62.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetItemColors();
                StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_pressed, moduleInformationItem62);
                StringUtils.setTextRes(Module_information_Main.this, R.string.string_module_information_62, informationText);
            }
        });
    }

    /**
     * Passes blue_normal for each of the 58 row fields, one call per row, in numeric order with
     * the same gaps as the fields. It reads the fields directly, so it expects onCreate to have
     * assigned all of them; every call site in this class is a click listener, which can only fire
     * after that. A row added to the layout but left out of this list would keep blue_pressed
     * after another row is tapped, so two rows would look selected.
     */
    public void resetItemColors() {
        // Rows 1 to 36 are reset one after another, each with this activity as the context and
        // blue_normal as the color.
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem1);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem2);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem3);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem4);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem5);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem6);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem7);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem8);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem9);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem10);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem11);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem12);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem13);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem14);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem15);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem16);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem17);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem18);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem19);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem20);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem21);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem22);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem23);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem24);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem25);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem26);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem27);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem28);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem29);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem30);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem31);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem32);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem33);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem34);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem35);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem36);
        // The list goes straight from row 36 to row 38, matching the field declarations.
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem38);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem39);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem40);
        // Row 43 comes right after 40, and 45 after 43, which are the same gaps as in onCreate.
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem43);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem45);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem46);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem47);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem48);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem49);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem50);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem51);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem52);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem53);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem54);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem55);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem56);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem57);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem58);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem59);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem60);
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem61);
        // Row 62 is the last field. After this call control returns to the listener, which then
        // applies blue_pressed to its own row.
        StringUtils.setBackgroundColorRes(Module_information_Main.this, R.color.blue_normal, moduleInformationItem62);
    }

    /**
     * Pressing back closes this activity by calling finish() directly rather than
     * super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Releases the ad first and then lets the superclass tear down.
     */
    @Override
    public void onDestroy() {
        // The check covers the case where nativeAd is null, which happens if onCreate stopped
        // before the ad was assigned.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // super.onDestroy runs last, after the ad has been released.
        super.onDestroy();
    }

    /**
     * Runs each time the activity comes to the foreground, including the first start after
     * onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
        // FeatureFlags.enabled is a static field, so this write is seen by every class that reads
        // it, not just this activity. It is cleared on each resume, and this class never sets it
        // back to true.
        FeatureFlags.enabled = false;
    }
}
