/*
 * Calls WebService.request directly against the local sync server, and records which
 * RequestListener callbacks arrive. Each test starts one or more requests with a Recorder, then
 * waits or sleeps before reading the recorded fields. Together they cover a successful response,
 * error statuses whose JSON body carries the server's message, and a request cancelled for its
 * context.
 */
package com.talritro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bravemex.android.core.exception.BusinessException;
import com.loopj.android.http.RequestParams;
import com.talritro.AppTestBase;
import com.talritro.service.http.RequestListener;
import com.talritro.service.http.WebService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WebService.request against the sync stand-in (stubs/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest extends AppTestBase {

    /**
     * Keeps the last response, the last error and whether onFinishRequest ran, so tests can poll
     * them; onStartRequest is ignored.
     */
    static class Recorder implements RequestListener {
        JSONObject response;
        Throwable error;
        boolean finished;

        @Override
        public void onResponse(JSONObject response) {
            this.response = response;
        }

        @Override
        public void onErrorRequest(Throwable t) {
            error = t;
        }

        @Override
        public void onStartRequest() {}

        @Override
        public void onFinishRequest() {
            finished = true;
        }
    }

    /**
     * Requests and cancel are keyed by this context, so cancel in the last test targets the
     * request it started.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statusOkGivesResponse() throws Exception {
        RequestParams params = new RequestParams();
        params.put("mAPIKey", "key");
        Recorder recorder = new Recorder();
        WebService.getInstance().request(context, "syncFeeds.json", params, recorder);
        // Waiting for either callback means a failed request ends the wait too, and is then caught
        // by the assertNull on the error.
        runUntil(() -> recorder.response != null || recorder.error != null);
        assertNull(recorder.error);
        // The raw payload holds four feeds, one more than the main screen lists.
        assertEquals(4, recorder.response.getJSONArray("feeds").length());
        assertEquals("2026-12-13 10:00:00", recorder.response.getString("lastMofifyDate"));
    }

    @Test
    public void errorStatusWithJsonGivesBusinessExceptionWithServerMessage() throws Exception {
        Recorder missingKey = new Recorder();
        // Both requests start before the wait, so they run at the same time.
        WebService.getInstance().request(context, "syncFeeds.json", new RequestParams(), missingKey);
        Recorder otherAction = new Recorder();
        WebService.getInstance().request(context, "other.json", new RequestParams(), otherAction);
        runUntil(() -> missingKey.error != null && otherAction.error != null);
        // The server's JSON error body becomes a BusinessException carrying the server's message.
        assertTrue(missingKey.error instanceof BusinessException);
        assertEquals("mAPIKey is missing.", missingKey.error.getMessage());
        assertEquals("Unknown action: /other.json", otherAction.error.getMessage());
        assertNull(missingKey.response);
    }

    @Test
    public void cancelStopsRunningRequest() throws Exception {
        RequestParams params = new RequestParams();
        params.put("mAPIKey", "key");
        Recorder recorder = new Recorder();
        WebService.getInstance().request(context, "syncFeeds.json", params, recorder);
        // Cancelled right after starting, so no callback has run yet.
        WebService.getInstance().cancel(context);
        // The pause and looper drain give any late callback time to arrive before the checks.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder.response);
        // A cancelled request reports neither a response nor onFinishRequest.
        assertFalse(recorder.finished);
    }
}
