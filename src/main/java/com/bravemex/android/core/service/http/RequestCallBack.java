/*
 * Receives the stages of an HTTP request: start, parsed JSON response, failure, and finish.
 */
package com.bravemex.android.core.service.http;

import org.json.JSONObject;

public interface RequestCallBack {
    public void onStart();

    public void onRespone(JSONObject json);

    public void onFailure(Throwable throwable);

    public void onFinish();

}
