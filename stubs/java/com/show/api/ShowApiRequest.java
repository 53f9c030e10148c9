// Stand-in for the translation API's client (com.show.api): posts its text parameters as a form to
// its url and returns the reply's body, or "" when the request fails.
package com.show.api;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;

public class ShowApiRequest {

	private final String url;
	private final Map<String, String> textParas = new LinkedHashMap<String, String>();

	/**
	 * appid and secret are ignored in this stub, so the form carries only the added text
	 * parameters, unlike the real client, which uses them to sign the request.
	 */
	public ShowApiRequest(String url, String appid, String secret) {
		this.url = url;
	}

	public ShowApiRequest addTextPara(String name, String value) {
		textParas.put(name, value);
		return this;
	}

	public String post() {
		try {
			String form = "";
			for (Map.Entry<String, String> para : textParas.entrySet()) {
				form += (form.isEmpty() ? "" : "&") + URLEncoder.encode(para.getKey(), "UTF-8") + "="
						+ URLEncoder.encode(para.getValue(), "UTF-8");
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.getBytes("UTF-8"));
			Scanner body = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return body.hasNext() ? body.next() : "";
		} catch (Exception e) {
			return "";
		}
	}
}
