/*
 * Shows the feed list and keeps it in step with the server. Refreshes are asked for by the pull
 * gesture, a new intent and onAssignValues, and the gesture's listener calls startSync, which
 * starts a WebService sync with this activity as its RequestListener and matches the push
 * subscription to the saved setting. The listener callbacks reload the adapter when the response
 * asks for it, show errors in a dialog and end the refresh animation. Tapping a feed opens its
 * link in WebViewActivity, and the header button opens SettingActivity, whose result code decides
 * whether the list is reloaded.
 */
package com.talritro.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;

import com.bravemex.android.core.activity.BaseActivity;
import com.bravemex.android.core.exception.BusinessException;
import com.bravemex.android.core.logger.Logger;
import com.bravemex.android.core.utils.DialogUtil;
import com.bravemex.android.core.widget.pulltorefreshlistview.PullToRefreshListView;
import com.talritro.R;
import com.talritro.adapter.FeedAdapter;
import com.talritro.model.Feed;
import com.talritro.service.http.RequestListener;
import com.talritro.service.http.WebService;
import com.talritro.util.AppSettingUtil;

import java.sql.SQLException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, RequestListener {

    /**
     * Request codes let onActivityResult tell which child activity returned.
     */
    private final int SETTING_REQUEST_CODE = 100;
    private final int DETAIL_REQUEST_CODE = 101;

    private ImageButton headerSettingButton;
    private PullToRefreshListView feedListView;

    public MainActivity() {
        super(R.layout.main_activity, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Scrolls to position 1 before asking the list to refresh, so a relaunch through a new
        // intent shows the refresh and a new sync.
        feedListView.setSelection(1);
        feedListView.onRefresh();
    }

    @Override
    protected void onInit() {
        findViewById(R.id.headerBackButton).setVisibility(View.GONE);

        headerSettingButton = (ImageButton) findViewById(R.id.headerSettingButton);
        headerSettingButton.setOnClickListener(this);

        feedListView = (PullToRefreshListView) findViewById(R.id.list_feed);
        feedListView.setOnItemClickListener(this);
        // Within this class, this listener is the only caller of startSync.
        feedListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                startSync();
            }
        });
    }

    @Override
    protected void onAssignValues() {

        // A failure to build the adapter is only logged. The first sync still starts, but the list
        // is then left without an adapter, which refreshListView skips.
        try {

            feedListView.setAdapter(new FeedAdapter(getBaseContext()));

        } catch (SQLException e) {

            Logger.e("MainActivity", e.getMessage(), e);
        }

        feedListView.onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is cast to Feed, so every row the adapter returns at a tapped position must be
        // a Feed.
        Feed feed = (Feed) parent.getItemAtPosition(position);

        // A feed with a null or empty link does nothing when tapped.
        if (feed.getLink() != null && feed.getLink().isEmpty() == false) {

            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", feed.getLink());
            startActivityForResult(intent, DETAIL_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // WebViewActivity calls no setResult, so returning from it lands here, as does
        // SettingActivity unless the cache was cleared. The refresh indicator is stopped after 50
        // ms.
        if (resultCode == RESULT_CANCELED) {

            feedListView.postDelayed(new Runnable() {
                @Override
                public void run () {
                    feedListView.onRefreshComplete();
                }
            }, 50);

        } else if (requestCode == SETTING_REQUEST_CODE) {

            // Only SettingActivity's CLEAR_CACHE_RESULT_CODE reaches this branch, after its tables
            // were reset, so the adapter reloads from the database.
            refreshListView();
        }
    }

    @Override
    public void onClick(View view) {

        if (view.equals(headerSettingButton)) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivityForResult(intent, SETTING_REQUEST_CODE);
        }
    }

    private void refreshListView() {

        FeedAdapter feedAdapter;

        // The list may wrap the feed adapter when header views are present
        if (feedListView.getAdapter() instanceof HeaderViewListAdapter) {

            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) feedListView.getAdapter();
            feedAdapter = (FeedAdapter) headerViewListAdapter.getWrappedAdapter();

        } else {
            feedAdapter = (FeedAdapter) feedListView.getAdapter();
        }

        try {

            // The adapter is null when building it failed in onAssignValues, so nothing is
            // reloaded then.
            if (feedAdapter != null) {
                feedAdapter.refresh();
            }

        } catch (SQLException e) {
            Logger.e("MainActivity", e.getMessage(), e);
        }
    }

    public void startSync() {

        // The sync is started first; the push call below runs without waiting for it and passes no
        // callback, so its outcome is not observed here.
        WebService.getInstance().onSync(this, this);

        if (AppSettingUtil.isNotification()) {
            AppSettingUtil.subscribePush(null);

        } else {
            AppSettingUtil.unsubscribePush(null);
        }
    }

    @Override
    public void onStartRequest() {}

    @Override
    public void onResponse(JSONObject response) throws JSONException {

        // getBoolean throws JSONException when "is_reload" is missing or not a boolean, and that
        // exception goes to the caller of onResponse.
        if (response.getBoolean("is_reload")) {
            refreshListView();
        }
    }

    @Override
    public void onErrorRequest(Throwable throwable) {

        // Only a BusinessException's own message reaches the user; any other failure shows this
        // fixed text.
        String errorMsg = "Invalid connection.";

        if (throwable instanceof BusinessException) {
            errorMsg = throwable.getMessage();
        }

        DialogUtil.createInfoDialog(this, errorMsg).show();
    }

    @Override
    public void onFinishRequest() {

        if (getBaseContext() == null) {
            Logger.d(getClass().getSimpleName(), "Base Context is null");
        }

        // The refresh animation is ended 50 ms later whether the request succeeded or failed; a
        // null base context is only logged and does not stop this.
        feedListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                feedListView.onRefreshComplete();
            }
        }, 50);
    }
}
