package com.fenvovel.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = ReportsTest.PostingWebView.class)
public class ReportsTest extends AppHost {
    @Test
    public void postsTheAccountsLoginForItsReport() throws Exception {
        TrackViewerActivity main = logIn(EMAIL, PASSWORD);
        main.getTabHost().setCurrentTabByTag(TrackViewerActivity.REPORTS);
        ReportsActivity reports = (ReportsActivity) tab(main, TrackViewerActivity.REPORTS);
        PostingWebView web = Shadow.extract(reports.findViewById(R.id.reportview));
        // No loadUrl call may have happened at all.
        assertNull("no password in a URL", web.getLastLoadedUrl());
        assertEquals(server.url() + "/tdx20/html/iphone/m2mreport.htm", web.postedUrl);
        // The body is form-encoded: a space becomes %20, + becomes %2B and @ becomes %40.
        assertEquals("pwd=fleet%20pass%2B1&email=fleet%40example.com", web.postedData);
        HttpURLConnection post = (HttpURLConnection) new URL(web.postedUrl).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(web.postedData.getBytes("UTF-8"));
        // The page must name the account and list its devices.
        String page = new String(post.getInputStream().readAllBytes(), "UTF-8");
        assertTrue(page, page.contains("Report for " + EMAIL) && page.contains("Trailer 3"));
    }

    /** Robolectric's WebView records loadUrl only; this records postUrl too. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // The posted bytes are kept as UTF-8 text so they can be compared and replayed.
            postedData = new String(postData, StandardCharsets.UTF_8);
        }
    }
}
