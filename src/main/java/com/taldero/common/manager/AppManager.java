/*
 * Process-wide registry of activities: callers add each activity, and the finish methods remove
 * and finish them. Every method synchronizes on the single instance. The loops iterate over a
 * copy, so finishActivity can remove entries mid-loop without a ConcurrentModificationException.
 */
package com.taldero.common.manager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so they can be closed together.
 */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		// No duplicate check: an activity added twice remains in the list once after a single
		// remove.
		activities.add(activity);
	}

	/** Removes the activity from the list and finishes it. */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			// Skips activities already finishing, so repeated calls don't call finish twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Finishes every open activity of the given class. */
	public synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// Matches the exact class, so subclasses of cls are left open.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	/** Leaves the app by finishing every open activity. */
	public synchronized void exitApplication(Context context) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
		activities.clear();
	}
}
