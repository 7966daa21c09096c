/*
 * Record status, each constant carrying an integer code that valueOf(int) looks up.
 */
package com.bravemex.android.core.model;

public enum StatusRecord {

	ACTIVE(1), INACTIVE(0);

	private Integer value;

	private StatusRecord(Integer value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Linear search by code; valueOf(0) gives INACTIVE, and an unknown code gives null.
	 */
	public static StatusRecord valueOf(int value) {
		for (StatusRecord item : values()) {
			if (item.getValue() == value) {
				return item;
			}
		}
		return null;
	}

}
