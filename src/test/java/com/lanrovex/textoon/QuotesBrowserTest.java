/*
 * Drives quotes_browser_online against a local QuotesServer that is started once for the class.
 * The browser fetches the language list, then the sections for the chosen language, then that
 * section's quotes, with each answer arriving asynchronously. The first test walks that chain and
 * checks that the picked quote comes back as the activity result. The second test points the
 * quotes address at a missing file through a system property and checks that the screen survives
 * the error, then sets the property back for later activities.
 */
package com.lanrovex.textoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import quotesserver.QuotesServer;

/** The quotes browser against the quotes stand-in server (stubs/quotesserver). */
@RunWith(RobolectricTestRunner.class)
public class QuotesBrowserTest {
    /**
     * Shared by both tests; it is started before the first test and stopped after the last.
     */
    private static QuotesServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = QuotesServer.startForApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Volley answers on the main looper from its own threads: run the looper until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of a 25 ms sleep plus 50 ms of looper time, about 5 s of real
        // sleeping. It returns quietly on timeout, leaving the assertions that follow to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // idleFor advances the looper's clock, so messages posted with a delay also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void languagesThenSectionsThenQuotesAndThePickedQuoteGoesBack() throws Exception {
        quotes_browser_online browser = Robolectric.buildActivity(quotes_browser_online.class).setup().get();
        waitFor(() -> browser.sectionSpinner.getVisibility() == View.VISIBLE);
        // Both lists come from the server's index, in its order.
        assertEquals(Arrays.asList("English", "हिन्दी"), browser.languageLabels);
        assertEquals(Arrays.asList("Life", "Friendship"), browser.sectionNames);

        browser.languageSpinner.setSelection(1);
        // The section spinner is already visible from the first language, so visibility alone
        // would pass too early; waiting for a Hindi section name proves the new sections arrived.
        waitFor(() -> browser.sectionSpinner.getVisibility() == View.VISIBLE && browser.sectionNames.contains("दोस्ती"));
        waitFor(() -> browser.quotesRecycler.getVisibility() == View.VISIBLE);
        browser.sectionSpinner.setSelection(1);
        waitFor(() -> browser.quoteItems.contains("एक और एक ग्यारह होते हैं।"));
        waitFor(() -> browser.quotesRecycler.findViewHolderForAdapterPosition(1) != null);

        // Tapping the second quote returns it, with result code 12 and the text in the
        // quoteExported extra.
        browser.quotesRecycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(12, shadowOf(browser).getResultCode());
        assertEquals("एक और एक ग्यारह होते हैं।", shadowOf(browser).getResultIntent().getStringExtra("quoteExported"));
    }

    @Test
    public void aServerErrorLeavesTheScreenUsable() throws Exception {
        // Redirecting the address to a path the server lacks makes the first request fail.
        System.setProperty("textoon.quotes.url", server.base + "/missing.json");
        quotes_browser_online browser = Robolectric.buildActivity(quotes_browser_online.class).setup().get();
        waitFor(() -> browser.progressLayout.getVisibility() == View.GONE);
        assertEquals(browser.getString(R.string.quotes_load_error), ShadowToast.getTextOfLatestToast());
        assertFalse(browser.isFinishing());
        // Put the normal address back so activities built afterwards load the index again.
        System.setProperty("textoon.quotes.url", server.base + "/index.json");
    }
}
