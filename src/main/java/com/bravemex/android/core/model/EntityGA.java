/*
 * Table row mapped by ORMLite whose id is generated by the database, with a record status and
 * last-update timestamp like EntityA. ORMLite assigns the id on create and writes it back into the
 * field.
 */
package com.bravemex.android.core.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class EntityGA implements Entity {

	private static final long serialVersionUID = 1403736612369743701L;

	/**
	 * With generatedId the field is normally left null before create and filled in afterwards.
	 */
	@DatabaseField(columnName = "id", dataType = DataType.LONG_OBJ, index = true, generatedId = true, canBeNull = false)
	private Long id;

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
