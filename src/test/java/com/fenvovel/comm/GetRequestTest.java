package com.fenvovel.comm;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.fenvovel.comm.RequestManager.RequestListener;
import com.fenvovel.trackviewer.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GetRequestTest extends AppHost {
    @Test
    public void aMissingPageOrAClosedPortIsAFailure() {
        final List<String> failed = new ArrayList<String>();
        RequestListener listener = new RequestListener() {
            public void requestSuccessed(String node) {
            }

            public void requestFailed(String rowData) {
                failed.add(rowData);
            }
        };
        String missing = server.url() + "/none";
        // Port 1 is expected to refuse the connection, taking the exception path rather than the
        // status path.
        String closed = "http://127.0.0.1:1/";
        // nativeSend runs on this thread, so the assertion needs no waiting.
        new GetRequester().nativeSend(missing, listener);
        new GetRequester().nativeSend(closed, listener);
        assertEquals(asList(missing, closed), failed);
    }
}
