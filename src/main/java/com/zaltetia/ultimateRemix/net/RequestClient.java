package com.zaltetia.ultimateRemix.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 所有请求共用一个AsyncHttpClient.
 */
public class RequestClient {
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * The library refers to a handler only weakly once its request has run, so a handler could be
	 * collected before its response reaches the main thread; it is held here until its onFinish.
	 */
	static final Set<AsyncHttpResponseHandler> running = Collections.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void get(String url, AsyncHttpResponseHandler handler) {
		running.add(handler);
		client.get(url, handler);
	}
}
