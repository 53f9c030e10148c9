/*
 * Common status fields that Gson fills for every reply type; a field absent from the JSON keeps
 * its default of 0, null or false.
 */
package com.quabezo.translation.bean;

/**
 * The fields every server reply has: ret is 200 when the server handled the call, success tells
 * whether the call itself worked, msg_text is the server's message.
 */
public class BaseJsonInfo {

	public int ret;
	public String msg_text;
	public boolean success;

	public boolean isSuccess() {
		return success;
	}
}
