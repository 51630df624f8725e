/*
 * Holds one app-wide Volley request queue in a static field. init must run first: getRequestQueue
 * throws IllegalStateException until then, and addRequest and cancelAll both go through it.
 */
package com.taldero.common.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Volley request queue.
 */
public class RequestManager {
	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		// Calling init again replaces the queue; requests already added stay on the old one, out
		// of reach of cancelAll.
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			throw new IllegalStateException("RequestManager not initialized");
		}
		return mRequestQueue;
	}

	/** Queues the request; tag (usually the screen) lets cancelAll drop it later. */
	public static void addRequest(Request<?> request, Object tag) {
		// A null tag leaves the request's own tag unchanged.
		if (tag != null) {
			request.setTag(tag);
		}
		getRequestQueue().add(request);
	}

	public static void cancelAll(Object tag) {
		getRequestQueue().cancelAll(tag);
	}
}
