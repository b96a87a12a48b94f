package com.sybetro.AdManager;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encoding of the messages sent to the game's servers: URL-safe Base64 of the UTF-8 text,
 * without line breaks or padding, so it can stand in a query string or a POST body as it is.
 */
public class SendRecvHTTPMessageEncode {
	public static String GetEncode(String strMessage) {
		return Base64.encodeToString(strMessage.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
