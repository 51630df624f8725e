/*
 * Subclass of Volley's NetworkImageView that adds no behaviour of its own; its three constructors
 * pass straight to the parent, so it can be created in code or inflated from a layout.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own NetworkImageView for list rows (teacher portraits); loads like Volley's.
 */
public class NetworkImageView2 extends NetworkImageView {

	public NetworkImageView2(Context context) {
		super(context);
	}

	public NetworkImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NetworkImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
