/*
 * Checks that CookieManager picks JSESSIONID out of Set-Cookie headers and skips other headers and
 * other cookies. It must build a Cookie request header from it and save it to the "cookie" record
 * file. A later empty JSESSIONID must replace the kept value.
 */
package com.fenvovel.comm;

import static org.junit.Assert.assertEquals;

import com.fenvovel.database.BaseRecorder;
import com.fenvovel.trackviewer.AppHost;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.junit.Test;

public class CookieTest extends AppHost {
    @Test
    public void keepsTheSetCookieValueAndGivesItBack() {
        CookieManager cookies = CookieManager.getInstance();
        // The manager is a singleton that outlives tests, so it is emptied first.
        cookies.removeAll();
        cookies.update(new Header[] { new BasicHeader("Content-Type", "text/html"),
                new BasicHeader("Set-Cookie", "JSESSIONID=abc123; Path=/; HttpOnly"),
                new BasicHeader("Set-Cookie", "other=1") });
        Header header = cookies.getHeader();
        assertEquals("Cookie", header.getName());
        assertEquals("JSESSIONID=abc123;", header.getValue());
        // A fresh recorder reads the file back, so this proves the value was saved, not just held
        // in memory.
        assertEquals("abc123", new BaseRecorder("cookie").get("JSESSIONID"));

        cookies.update(new Header[] { new BasicHeader("Set-Cookie", "JSESSIONID=; Max-Age=0") });
        assertEquals("JSESSIONID=;", cookies.getHeader().getValue());
    }
}
