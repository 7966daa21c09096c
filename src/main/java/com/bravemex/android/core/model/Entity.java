/*
 * Base type for stored rows, identified by a Long id.
 */
package com.bravemex.android.core.model;

import java.io.Serializable;

public interface Entity extends Serializable {

	public Long getId();

	public void setId(Long id);

}
