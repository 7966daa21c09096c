/*
 * Callbacks for one request: start, then a response or an error, then finish.
 */
package com.talritro.service.http;

import org.json.JSONException;
import org.json.JSONObject;

public interface RequestListener {

	void onResponse(JSONObject response) throws JSONException;

	void onErrorRequest(Throwable t);

	void onStartRequest();

	void onFinishRequest();

}
