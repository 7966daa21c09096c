/*
 * Sends POST requests to the sync server through one shared asynchronous HTTP client, and turns
 * each outcome into RequestListener callbacks. onSync posts the stored last-modified date, hands
 * the JSON reply to FeedService.save, and passes the listener only an "is_reload" flag. request
 * posts any action and passes the reply on as it is. keep holds each handler in the running set
 * from the post until its onFinish removes it. Failures go through sendFailure, which chooses
 * between a BusinessException with the server's message and a Throwable with a generic message.
 */
package com.talritro.service.http;

import android.content.Context;

import com.bravemex.android.core.exception.BusinessException;
import com.bravemex.android.core.logger.Logger;
import com.talritro.service.FeedService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService {

	private static WebService instance;

	/**
	 * The sync server, from the talritro.syncUrl setting.
	 */
	private static final String BASE_URL = System.getProperty("talritro.syncUrl", "https://sync-host.example/");

	/**
	 * One lazily made instance, so every caller shares the client and the running set.
	 */
	public static WebService getInstance() {
		if (instance == null) {
			instance = new WebService();
		}
		return instance;
	}

	/**
	 * The client is shared, so a timeout set by request stays in effect for every later call,
	 * onSync included.
	 */
	private final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The client's messages reach a handler only through a weak reference, so a handler that
	 * nothing else holds may be collected before its result arrives, and the result is lost: each
	 * one is held here until it finishes.
	 */
	private final Set<JsonHttpResponseHandler> running = Collections.synchronizedSet(new HashSet<JsonHttpResponseHandler>());

	/**
	 * The handler is added before client.post receives it, so it is held from the moment the
	 * request starts.
	 */
	private JsonHttpResponseHandler keep(JsonHttpResponseHandler handler) {
		running.add(handler);
		return handler;
	}

	public void onSync(final Context context, final RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("mAPIKey", "YOUR_API_KEY");
		params.put("mFeedModifyDate", FeedService.getInstance(context).getLastUpdate());
		client.post(context, BASE_URL + "syncFeeds.json", params, keep(new JsonHttpResponseHandler() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStartRequest();
				}
			}

			@Override
			public void onFinish() {
				// This drops the last strong reference held here, so the handler can be collected
				// afterwards.
				running.remove(this);
				if (listener != null) {
					listener.onFinishRequest();
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				Logger.d("Response", response.toString());
				// The reply is stored only when a listener is given; with a null listener it is
				// just logged.
				if (listener != null) {
					try {
						boolean isReload = FeedService.getInstance(context).save(response);
						JSONObject jsonResponse = new JSONObject();
						// For example, a reply with two feeds gives true, and one with an empty
						// "feeds" array gives false.
						jsonResponse.put("is_reload", isReload);
						listener.onResponse(jsonResponse);
					} catch (JSONException e) {
						Logger.e("Error", e.getMessage());
						listener.onErrorRequest(new Throwable(e.getMessage(), e));
					} catch (SQLException e) {
						Logger.e("Error", e.getMessage());
						listener.onErrorRequest(new Throwable(e.getMessage(), e));
					} catch (ParseException e) {
						Logger.e("Error", e.getMessage());
						listener.onErrorRequest(new Throwable(e.getMessage(), e));
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A non-null error makes sendFailure replace content with "Invalid Connection.".
				sendFailure(listener, error, content);
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				try {
					// Passes a null error so the server's "msg" reaches the listener unchanged; with
					// no body at all, as when the server can't be reached, the error is passed.
					if (errorResponse == null) {
						sendFailure(listener, error, null);
						return;
					}
					sendFailure(listener, null, errorResponse.getString("msg"));
				} catch (JSONException e) {
					// A body without "msg" falls back to the original error and the generic
					// message.
					sendFailure(listener, error, "Invalid Connection.");
				}
			}

		}));
	}

	public void request(Context context, String action, RequestParams params, RequestListener listener) {
		// The client takes this timeout in milliseconds, so the default is ten seconds.
		this.request(context, action, params, 10000, listener);
	}

	public void request(Context context, String action, RequestParams params, int timeOut, RequestListener listener) {
		client.setTimeout(timeOut);
		String url = BASE_URL + action;
		client.post(context, url, params, keep(new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStartRequest();
				}
			}

			@Override
			public void onSuccess(int statusCode, JSONObject response) {
				Logger.d("Response", response.toString());
				try {
					if (listener != null) {
						// The client also calls onSuccess for other 2xx codes. A 201 reply, for
						// example, reaches the listener as a BusinessException built from the
						// body's "msg".
						if (statusCode == 200) {
							listener.onResponse(response);
						} else {
							String errorMsg = response.getString("msg");
							Logger.e("Error", errorMsg);
							listener.onErrorRequest(new BusinessException(errorMsg));
						}
					}
				} catch (JSONException e) {
					Logger.e("Error", e.getMessage());
					listener.onErrorRequest(new Throwable(e.getMessage(), e));
				}
			}

			@Override
			public void onFinish() {
				running.remove(this);
				if (listener != null) {
					listener.onFinishRequest();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// With no body at all, the listener gets the generic connection message.
				sendFailure(listener, error, null);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The error is dropped here, so the raw body text becomes the BusinessException
				// message.
				sendFailure(listener, null, content);
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				try {
					if (errorResponse == null) {
						sendFailure(listener, error, null);
						return;
					}
					sendFailure(listener, null, errorResponse.getString("msg"));
				} catch (JSONException e) {
					// The JSONException from reading "msg" is passed as the cause instead of the
					// request's error.
					sendFailure(listener, e, "Invalid Connection.");
				}
			}

		}));
	}

	public void cancel(Context context) {
		// This cancels every request started with this context, and true lets requests already
		// running be interrupted.
		client.cancelRequests(context, true);
	}

	// Any underlying error replaces the message with a generic connection error; without one, the
	// server's own message goes on as a BusinessException.
	private void sendFailure(RequestListener listener, Throwable error, String content) {
		// With a null listener, nothing is reported or printed.
		if (listener != null) {
			if (error != null) {
				content = "Invalid Connection.";
			}
			if (error != null && error.getCause() != null) {
				error.printStackTrace();
			}
			// For example, (listener, null, "Bad key") gives BusinessException("Bad key"), and
			// (listener, ioError, "x") gives Throwable("Invalid Connection.", ioError).
			listener.onErrorRequest(error == null ? new BusinessException(content) : new Throwable(content, error));
		}
	}

}
