/*
 * Browses quotes fetched as JSON over the network in three steps. onCreate starts loading a native
 * banner ad and queues a GET for the address returned by CipherClient.Quotes_Link(), whose reply
 * goes to LanguagesSuccessListener. Choosing a language queues a request for the matching entry of
 * languageCodes, handled by CategoryListCallback. Choosing a section queues one for the matching
 * entry of sectionCodes, handled by QuotesSuccessListener. Spinner positions index straight into
 * these lists, so each list must line up with its spinner's entries, and every failure goes to
 * QuotesErrorListener.
 */
package com.lanrovex.textoon;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.NativeBannerAd;

import java.util.ArrayList;

import net.idik.lib.cipher.so.CipherClient;

import unnamed.AppCallback;
import unnamed.BaseActivity;
import unnamed.CategoryListCallback;
import unnamed.FeatureFlags;
import unnamed.LanguagesSuccessListener;
import unnamed.NativeBannerAdListener;
import unnamed.ProtoUtil;
import unnamed.QuotesErrorListener;
import unnamed.QuotesSuccessListener;

public class quotes_browser_online extends BaseActivity implements AppCallback {

    public Spinner languageSpinner, sectionSpinner;
    public RecyclerView quotesRecycler;
    public LinearLayout progressLayout;
    public NativeBannerAd nativeBannerAd;
    /**
     * Position i in a spinner is looked up as index i in languageCodes or sectionCodes.
     */
    public ArrayList<String> languageLabels, languageCodes, quoteItems;
    public ArrayList<String> sectionNames, sectionCodes;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_browser_1);

        // Kept in a field so onDestroy can destroy the ad.
        nativeBannerAd = new NativeBannerAd(this, "YOUR_PLACEMENT_ID");
        NativeBannerAdListener nativeAdListener = new NativeBannerAdListener(this);
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
        languageLabels = new ArrayList<>();
        languageCodes = new ArrayList<>();
        languageSpinner = findViewById(R.id.quote_lang);
        sectionSpinner = findViewById(R.id.quote_section);
        progressLayout = findViewById(R.id.llProgress);
        quotesRecycler = findViewById(R.id.rv_allData);
        // The section spinner stays hidden until a language has been chosen.
        sectionSpinner.setVisibility(View.GONE);
        RequestQueue queue = ProtoUtil.getRequestQueue(this);
        String quotesUrl = CipherClient.Quotes_Link();
        // Method 0 is Volley's GET; the null body means nothing is sent with the request.
        JsonObjectRequest json_quotesIndex = new JsonObjectRequest(0, quotesUrl,
                null,
                new LanguagesSuccessListener(this),
                new QuotesErrorListener(this));
        queue.add(json_quotesIndex);


        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fresh lists on each language choice, so sections from the previous language do
                // not linger.
                sectionNames = new ArrayList<>();
                sectionCodes = new ArrayList<>();
                // Shows the progress view and hides the section spinner and list until the reply
                // arrives.
                progressLayout.setVisibility(View.VISIBLE);
                sectionSpinner.setVisibility(View.GONE);
                quotesRecycler.setVisibility(View.GONE);
                // The entry at the selected position is used directly as the request URL.
                String languageCode = languageCodes.get(position);
                RequestQueue queue = ProtoUtil.getRequestQueue(quotes_browser_online.this);

                JsonObjectRequest sectionsRequest = new JsonObjectRequest(0, languageCode,
                        null,
                        new CategoryListCallback(quotes_browser_online.this),
                        new QuotesErrorListener(quotes_browser_online.this));
                queue.add(sectionsRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hides the old quotes and shows progress while the chosen section loads.
                quotesRecycler.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                // The section's entry in sectionCodes serves as the URL for its quotes.
                String categoryUrl = sectionCodes.get(position);
                RequestQueue queue = ProtoUtil.getRequestQueue(quotes_browser_online.this);
                JsonObjectRequest sectionRequest = new JsonObjectRequest(0, categoryUrl,
                        null,
                        new QuotesSuccessListener(quotes_browser_online.this),
                        new QuotesErrorListener(quotes_browser_online.this));
                queue.add(sectionRequest);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy tears down the activity.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared static flag on every resume; UpdateActivity sets the same flag to false
        // on its resume.
        FeatureFlags.enabled = true;
    }

}
