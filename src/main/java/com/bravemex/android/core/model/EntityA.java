/*
 * Table row mapped by ORMLite, with an id the caller must set before creating it, since the column
 * is a plain id and not generated. It also holds a record status and a last-update timestamp.
 */
package com.bravemex.android.core.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class EntityA implements Entity {

	private static final long serialVersionUID = 5834703638916699799L;

	@DatabaseField(columnName = "id", dataType = DataType.LONG_OBJ, index = true, id = true, canBeNull = false)
	private Long id;

	/**
	 * ENUM_INTEGER stores the constant's ordinal rather than getValue(), so ACTIVE is stored as 0.
	 */
	@DatabaseField(columnName = "status_record", dataType = DataType.ENUM_INTEGER)
	private StatusRecord statusRecord;

	@DatabaseField(columnName = "last_update", dataType = DataType.DATE)
	private Date lastUpdate;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public StatusRecord getStatusRecord() {
		return statusRecord;
	}

	public void setStatusRecord(StatusRecord statusRecord) {
		this.statusRecord = statusRecord;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

}
