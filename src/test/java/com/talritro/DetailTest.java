/*
 * Checks the path from the feed list into WebViewActivity and the browser controls inside it.
 * Tapping a synced feed that has a link starts the detail screen for a result, with the link in
 * the url extra. On the detail screen the refresh, back and forward buttons follow the WebView's
 * history and page-load callbacks, the progress bar follows the chrome client, and the list button
 * finishes the screen.
 */
package com.talritro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.talritro.activity.MainActivity;
import com.talritro.activity.WebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DetailTest extends AppTestBase {

    @Test
    public void tappingFeedWithLinkOpensItsPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // syncedList is the setup shared with FeedSyncTest.
        ListView list = FeedSyncTest.syncedList(main);
        // Rows after the header: feeds 2, 3 (no link), 1.
        list.performItemClick(null, 2, 0);
        // Position 2 is the feed without a link, so nothing starts.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Position 1 is feed 2, whose link goes into the url extra.
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8300/feeds/2", intent.getStringExtra("url"));
    }

    @Test
    public void buttonsWalkTheHistoryAndFollowPageLoads() throws Exception {
        Intent intent = new Intent().putExtra("url", "http://127.0.0.1:8300/feeds/1");
        WebViewActivity detail = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = detail.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(webView);
        View refresh = detail.findViewById(R.id.btnRefresh);
        View back = detail.findViewById(R.id.btnBackward);
        View forward = detail.findViewById(R.id.btnForward);
        assertEquals("http://127.0.0.1:8300/feeds/1", shadow.getLastLoadedUrl());
        // All three buttons stay disabled until a page finishes.
        assertFalse(refresh.isEnabled() || back.isEnabled() || forward.isEnabled());

        // The shadow keeps no history of its own: each load is pushed as the engine would.
        shadow.pushEntryToHistory("http://127.0.0.1:8300/feeds/1");
        // The client returns true and loads the link itself in the same view.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8300/feeds/2"));
        assertEquals("http://127.0.0.1:8300/feeds/2", shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("http://127.0.0.1:8300/feeds/2");
        shadow.getWebViewClient().onPageFinished(webView, "http://127.0.0.1:8300/feeds/2");
        // With two history entries, back is possible and forward is not.
        assertTrue(refresh.isEnabled() && back.isEnabled());
        assertFalse(forward.isEnabled());
        // A new load disables refresh until it finishes.
        shadow.getWebViewClient().onPageStarted(webView, "http://127.0.0.1:8300/feeds/2", null);
        assertFalse(refresh.isEnabled());

        // Back moves to the first entry; once that finishes, back turns off and forward on.
        back.performClick();
        shadow.getWebViewClient().onPageFinished(webView, "http://127.0.0.1:8300/feeds/1");
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        forward.performClick();
        // Forward returns to index 1.
        assertEquals(1, webView.copyBackForwardList().getCurrentIndex());
        refresh.performClick();
        // Refresh reloads the page rather than loading the URL again.
        assertEquals(1, shadow.getReloadInvocations());

        View progress = detail.findViewById(R.id.progressView);
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Integer division comes first: for a width of 1080, 1080 / 100 is 10, and times 40 gives
        // 400.
        assertEquals(detail.getResources().getDisplayMetrics().widthPixels / 100 * 40, progress.getLayoutParams().width);
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        // At 100 the bar hides after a delay, so the looper clock is advanced 100 ms.
        shadowOf(detail.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, progress.getVisibility());

        detail.findViewById(R.id.btnList).performClick();
        // The list button finishes the detail screen.
        assertTrue(detail.isFinishing());
    }
}
