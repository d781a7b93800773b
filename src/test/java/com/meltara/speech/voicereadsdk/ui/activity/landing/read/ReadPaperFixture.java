/*
 * Shows a read-paper ad through the test ad server as a host would and keeps what the host's
 * listener heard. It also gives the tests the reader's side: plain HTTP GET and POST against the
 * server, and a wait for the next intent that views a web address. It adds small clock and text
 * helpers. With loginForgotten set, showAd clears the server's tokens right after the show, so
 * later requests that name no user find none.
 */
package com.meltara.speech.voicereadsdk.ui.activity.landing.read;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import adserver.AdServer;
import adserver.TestAdServer;
import speech.ad.AdManager;

/**
 * A read-paper ad of the stand-in, loaded and shown through AdManager as a host does, and what
 * the host's listener heard; plus the reader's side: fetching an article, posting to the server.
 */
public class ReadPaperFixture {
    /**
     * Rewards and closes the listener heard, in order.
     */
    public final TestAdServer.Heard heard = new TestAdServer.Heard();
    /** Whether the server forgets the device's login once the ad is shown, so a request naming no user names none. */
    public boolean loginForgotten;

    /** The landing page details the entry page of a shown read-paper ad was opened with. */
    public LandingPageDetails showAd(TestAdServer server) throws Exception {
        // server.readPaper turns every ad served into a read-paper ad.
        server.adEdit = ad -> {
            ad.put("advertType", AdServer.READ_PAPER_TYPE);
            server.readPaper(ad);
        };
        // As the app's reward screens do, the slot names no user: the server knows it by its login.
        Intent shown = TestAdServer.showAd(null, heard);
        if (loginForgotten) {
            // Dropping the tokens after the show lets the show itself succeed but leaves later
            // requests without a user.
            server.tokens.clear();
        }
        // The entry page's intent carries the details that the tests route with LandingRoutes.
        return shown.getParcelableExtra("extra_landing_page_details");
    }

    /** Fetches a page as the reading app or browser does. */
    public static String get(String url) throws Exception {
        // A plain GET. getInputStream throws on an error status, so a failed fetch fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static String post(TestAdServer server, String endpoint, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + endpoint).openConnection();
        // Writing to the output turns the request into a POST with the JSON as its body; no
        // content type is set.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The next started activity that views a web address. */
    public static Intent viewed() throws InterruptedException {
        Intent[] found = new Intent[1];
        TestAdServer.waitFor(() -> {
            // Drains started activities, dropping any that are not ACTION_VIEW; waitFor retries
            // until a view intent turns up.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(next.getAction())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static void idle(int seconds) {
        // Unlike the live test's helper, this one counts whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
