package com.fenvovel.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class ReportsTest extends AppHost {
    @Test
    public void loadsTheAccountsReport() throws Exception {
        TrackViewerActivity main = logIn(EMAIL, PASSWORD);
        main.getTabHost().setCurrentTabByTag(TrackViewerActivity.REPORTS);
        ReportsActivity reports = (ReportsActivity) tab(main, TrackViewerActivity.REPORTS);
        String url = shadowOf((WebView) reports.findViewById(R.id.reportview)).getLastLoadedUrl();
        assertEquals(server.url() + "/tdx20/html/iphone/m2mreport.htm?pwd=fleet%20pass%2B1&email=" + EMAIL, url);
        InputStream in = new URL(url).openStream();
        String page = new String(in.readAllBytes(), "UTF-8");
        in.close();
        assertTrue(page, page.contains("Report for " + EMAIL) && page.contains("Trailer 3"));
    }
}
