/*
 * Contract between screens and Request: sendHttp starts a call, and exactly one of onSuccess or
 * onFilure later receives its outcome with the same token.
 */
package com.quabezo.translation.http.callback;

import com.quabezo.translation.http.Request;

/** Sends a request and takes its reply; token tells the replies apart. */
public interface ICallback {

	void sendHttp(ICallback callback, String url, Request.RequestMethod requestMethod, Object data, int token);

	void onSuccess(Object result, int token);

	void onFilure(Exception result, int token);
}
