/*
 * Maps the feed table through ORMLite, each column named with the fee_ prefix; setId and
 * setStatusRecord, used by the tests, come from EntityA. The getters and setters do no checks, so
 * any field may be null.
 */
package com.talritro.model;

import com.bravemex.android.core.model.EntityA;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A feed item; the server gives its id.
 */
@DatabaseTable(tableName = "feed")
public class Feed extends EntityA {

	private static final long serialVersionUID = -6217310865457043291L;

	@DatabaseField(columnName = "fee_title")
	private String title;

	@DatabaseField(columnName = "fee_desc")
	private String desc;

	/**
	 * Stored with ORMLite's DATE type; FeedAdapter shows empty text when it is null.
	 */
	@DatabaseField(columnName = "fee_publish_date", dataType = DataType.DATE)
	private Date publishDate;

	@DatabaseField(columnName = "fee_link")
	private String link;

	@DatabaseField(columnName = "fee_source")
	private String source;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
