/*
 * The header's top padding follows the finger, and touch events move a small state machine from
 * DONE through PULL_TO_REFRESH and RELEASE_TO_REFRESH to REFRESHING. Releasing past the header's
 * height calls onRefresh, which shows the progress and calls the listener. While REFRESHING,
 * touches are not tracked, so the caller must call onRefreshComplete when its work ends, or no
 * further pull is possible.
 */
package com.bravemex.android.core.widget.pulltorefreshlistview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravemex.android.core.R;

/**
 * A ListView whose header is pulled down from the top of the list to ask for a refresh. The header
 * is hidden by a negative top padding of its own height.
 */
public class PullToRefreshListView extends ListView {

    /**
     * REFRESHING blocks pull tracking until onRefreshComplete sets DONE again.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private final View header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    /**
     * Measured once with unspecified specs, giving the header's natural height; it serves as both
     * the hidden offset and the release threshold.
     */
    private final int headerHeight;

    private int state = DONE;
    /**
     * Where the gesture started, or -1 when it did not start at the top of the list.
     */
    private float startY = -1;
    /**
     * SwipeRefreshLayout's listener interface is used here as a plain callback; may stay null, in
     * which case a refresh only changes the header.
     */
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with this list as parent for its layout params but not attached; addHeaderView
        // attaches it.
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
        headerText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
        headerProgress = (ProgressBar) header.findViewById(R.id.pull_to_refresh_progress);
        // Measured before any layout pass, so headerHeight does not depend on the list's size.
        header.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        headerHeight = header.getMeasuredHeight();
        // Not selectable, so it is never handed to the item click listener.
        addHeaderView(header, null, false);
        // A top padding of minus its height pushes the whole header out of view.
        setHeaderTop(-headerHeight);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Shows the refreshing header and calls the listener.
     */
    public void onRefresh() {
        // Public, so code can show the refreshing header without a pull; the state change also
        // stops onTouchEvent from tracking until onRefreshComplete.
        state = REFRESHING;
        setHeaderTop(0);
        headerProgress.setVisibility(View.VISIBLE);
        headerText.setText(R.string.pull_to_refresh_refreshing_label);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Resets the header and hides it.
     */
    public void onRefreshComplete() {
        state = DONE;
        headerProgress.setVisibility(View.GONE);
        headerText.setText(R.string.pull_to_refresh_pull_label);
        setHeaderTop(-headerHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != REFRESHING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only while the first row, the header, is in view; otherwise
                    // -1 makes every move below count as no pull.
                    startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The header follows half the distance pulled.
                    int pulled = startY < 0 ? 0 : (int) ((event.getY() - startY) / 2);
                    // Zero or upward moves leave the state and the header as they were.
                    if (pulled > 0) {
                        // With headerHeight 60, a finger 150 px below startY gives pulled 75, at
                        // least 60, so RELEASE_TO_REFRESH and a header top of 15; 80 px gives 40,
                        // PULL_TO_REFRESH and a top of -20.
                        state = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
                        headerText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
                                : R.string.pull_to_refresh_pull_label);
                        setHeaderTop(pulled - headerHeight);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    startY = -1;
                    // A release short of the threshold hides the header again; in DONE nothing was
                    // pulled, so nothing changes.
                    if (state == RELEASE_TO_REFRESH) {
                        onRefresh();
                    } else if (state == PULL_TO_REFRESH) {
                        onRefreshComplete();
                    }
                    break;
                default:
                    break;
            }
        }
        // The list still handles every event, so it scrolls while pulling and during a refresh
        // too.
        return super.onTouchEvent(event);
    }

    private void setHeaderTop(int top) {
        // Only the top padding moves; the other three are kept as they are.
        header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
    }
}
