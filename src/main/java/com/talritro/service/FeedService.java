/*
 * Keeps feed articles from the sync server in the local database, and keeps the server's
 * last-modified marker in preferences. save(JSONObject) applies one batch from the server. Each
 * entry is inserted, updated or deleted by its record status, and the marker is stored after the
 * last entry. list() reads back only active rows, newest first. WebService reads the marker before
 * a sync and passes the reply to save.
 */
package com.talritro.service;

import android.content.Context;

import com.bravemex.android.core.logger.Logger;
import com.bravemex.android.core.model.StatusRecord;
import com.bravemex.android.core.service.entity.generic.impl.EntityServiceImpl;
import com.bravemex.android.core.utils.DateUtils;
import com.bravemex.android.core.utils.PreferencesUtils;
import com.talritro.model.Feed;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedService extends EntityServiceImpl<Feed> {

	private static FeedService instance = null;

	/**
	 * Creates the shared instance on first use. If construction throws SQLException, the error is
	 * logged and null is returned, and the next call tries again.
	 */
	public static FeedService getInstance(Context context) {
		if (instance == null) {
			try {
				instance = new FeedService(context);
			} catch (SQLException e) {
				Logger.e(FeedService.class.getSimpleName(), e.getMessage());
			}
		}
		return instance;
	}

	public FeedService(Context context) throws SQLException {
		super(context, Feed.class);
	}

	@Override
	public List<Feed> list() throws SQLException {
		QueryBuilder<Feed, Long> queryBuilder = getQueryBuilder();
		// false sorts descending, so the latest publish date comes first.
		queryBuilder.orderBy("fee_publish_date", false);
		queryBuilder.where().eq("status_record", StatusRecord.ACTIVE);
		return super.list(queryBuilder);
	}

	public String getLastUpdate() {
		// Returns an empty string until a sync has stored a marker, and that empty string is what
		// the first sync sends.
		return PreferencesUtils.getInstance().getString("feedModifyDate", "");
	}

	public void setLastUpdate(String lastUpdate) {
		PreferencesUtils.getInstance().putString("feedModifyDate", lastUpdate);
	}

	/**
	 * Returns true only when the reply holds a non-empty "feeds" array. A null object or an empty
	 * array returns false and leaves the marker unchanged. A missing key throws JSONException.
	 */
	public boolean save(JSONObject jsonFeed) throws JSONException, SQLException, ParseException {
		if (jsonFeed != null) {
			JSONArray feeds = jsonFeed.getJSONArray("feeds");
			if (feeds != null && feeds.length() > 0) {
				for (int i = 0; i < feeds.length(); i++) {
					JSONObject feed = feeds.getJSONObject(i);
					StatusRecord statusRecord = StatusRecord.valueOf(feed.getInt("record_status"));
					// A null result means the id is not stored yet, so a new Feed is built with
					// the server's id, and later that decides between save and update.
					Feed article = this.get(feed.getLong("id"));
					boolean isSave = article == null;
					if (isSave) {
						article = new Feed();
						article.setId(feed.getLong("id"));
					}
					if (statusRecord == StatusRecord.ACTIVE) {
						article.setTitle(feed.getString("title").trim());
						article.setDesc(feed.getString("description").trim());
						article.setPublishDate(DateUtils.getDateTime(feed.getString("pubDate")));
						article.setLink(feed.getString("link"));
						article.setSource(feed.getString("source"));
						article.setStatusRecord(statusRecord);
						article.setLastUpdate(DateUtils.getDateTime(feed.getString("dt_upd")));
						if (isSave) {
							this.save(article);
						} else {
							this.update(article);
						}
					} else {
						// Any status other than ACTIVE removes the entry instead of storing its
						// fields.
						this.delete(article);
					}
				}
				// This runs only after every entry succeeds. An exception part way through keeps
				// the old marker, so the next sync asks again from that date.
				this.setLastUpdate(jsonFeed.getString("lastMofifyDate"));
				return true;
			}
		}
		return false;
	}
}
