/*
 * Runs one HTTP call on AsyncTask's background thread and reports back through ICallback on the
 * main thread. doInBackground opens the URL, writes any form pairs as a UTF-8 url-encoded body,
 * and reads the whole reply. onPostExecute then routes by the result's type, which is why an
 * exception and a body share one Object return. The token given at creation comes back unchanged,
 * so one callback can tell several requests apart.
 */
package com.quabezo.translation.http;

import android.os.AsyncTask;

import com.quabezo.translation.http.callback.ICallback;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

/**
 * One request to the server: sent off the main thread, its reply (the body as a String, or the
 * exception) handed to the callback on the main thread with the request's token.
 */
public class Request extends AsyncTask<Void, Void, Object> {

	public enum RequestMethod {
		GET, POST
	}

	private final ICallback callback;
	private final String url;
	private final RequestMethod method;
	private final int token;
	private List<NameValuePair> entity;

	private Request(ICallback callback, String url, RequestMethod method, int token) {
		this.callback = callback;
		this.url = url;
		this.method = method;
		this.token = token;
	}

	/**
	 * The only way to build a Request; the caller sets the entity if needed and then starts it as
	 * an AsyncTask.
	 */
	public static Request getinstance(ICallback callback, String url, RequestMethod method, int token) {
		return new Request(callback, url, method, token);
	}

	/** The pairs posted as a form; null sends no body. */
	public void setEntity(List<NameValuePair> entity) {
		this.entity = entity;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method.name());
			// Without pairs no body is written and no Content-Type is set.
			if (entity != null) {
				StringBuilder form = new StringBuilder();
				for (NameValuePair pair : entity) {
					// Joins the pairs as name=value separated by &, with each side URL-encoded;
					// e.g. msg "a b" and uid "007" give msg=a+b&uid=007.
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(pair.getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body has no token, hence the empty-string fallback.
			Scanner body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			String result = body.hasNext() ? body.next() : "";
			body.close();
			return result;
		} catch (Exception e) {
			// Every failure is returned, not thrown, including an error status of 400 or more that
			// makes getInputStream throw, so onPostExecute can tell it apart by type.
			return e;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		// A body is always a String here, so onSuccess callers may cast it.
		if (result instanceof Exception) {
			callback.onFilure((Exception) result, token);
		} else {
			callback.onSuccess(result, token);
		}
	}
}
