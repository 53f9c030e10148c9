/*
 * Gson target for a translation reply: the queried word, its translations, dictionary
 * explanations, and web phrases, each paired with several values.
 */
package com.quabezo.translation.bean;

import java.util.List;

/** The translation service's reply. */
public class WordBean {

	public Body showapi_res_body;

	public static class Body {
		public String query;
		public List<String> translation;
		public Basic basic;
		public List<Web> web;
	}

	public static class Basic {
		public List<String> explains;
	}

	public static class Web {
		public String key;
		public List<String> value;
	}
}
