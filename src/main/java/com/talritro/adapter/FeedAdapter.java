/*
 * Adapts the Feed rows that FeedService returns into feed_item views. The list is loaded in the
 * constructor and replaced only by refresh, so between those calls it is a snapshot. Database
 * errors from either load reach the caller as SQLException. Each row shows title, description,
 * formatted publish date and source, and item ids are the feeds' own ids.
 */
package com.talritro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravemex.android.core.utils.DateUtils;
import com.talritro.R;
import com.talritro.model.Feed;
import com.talritro.service.FeedService;

import java.sql.SQLException;
import java.util.List;

/**
 * Lists the stored feeds as FeedService orders them.
 */
public class FeedAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Not final, because refresh replaces the whole list.
     */
    private List<Feed> feeds;

    public FeedAdapter(Context context) throws SQLException {
        this.context = context;
        this.feeds = FeedService.getInstance(context).list();
    }

    /**
     * Re-reads the feeds from the database.
     */
    public void refresh() throws SQLException {
        feeds = FeedService.getInstance(context).list();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Feed getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Unboxes the entity's Long id, so item ids match the ids the server gave.
        return feeds.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when the list has no recycled row to reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.feed_item, parent, false);
        }
        // Every field of the row is set again from this feed, and a null date becomes empty text,
        // so a recycled row keeps nothing from its last feed.
        Feed feed = getItem(position);
        ((TextView) view.findViewById(R.id.feedTitle)).setText(feed.getTitle());
        ((TextView) view.findViewById(R.id.feedDesc)).setText(feed.getDesc());
        ((TextView) view.findViewById(R.id.feedDate)).setText(
                feed.getPublishDate() == null ? "" : DateUtils.getDisplayDateTime(feed.getPublishDate()));
        ((TextView) view.findViewById(R.id.feedSource)).setText(feed.getSource());
        return view;
    }
}
