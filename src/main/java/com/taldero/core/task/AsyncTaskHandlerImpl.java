/*
 * Callback base with empty defaults that BaseHandlerAsyncTask invokes. execute calls onTaskStart,
 * then onPostExecute calls either onTaskFinish or onTaskFailed; neither is called when the task is
 * cancelled.
 */
package com.taldero.core.task;

import com.taldero.common.util.LogUtils;

/**
 * Callbacks of a {@link BaseHandlerAsyncTask}, all run on the UI thread. Callers subclass it
 * anonymously and override what they need.
 */
public class AsyncTaskHandlerImpl<Params, Progress, Result> {

	/** Called on the calling thread right before the task starts. */
	public void onTaskStart() {
	}

	/** Called when the task ended without an exception. */
	public void onTaskFinish(Result result) {
	}

	/** Called when the task set an exception. */
	public void onTaskFailed(Result result, Exception ex) {
		// An override that does not call super loses this logging.
		if (ex != null) {
			LogUtils.exception(ex);
		}
	}
}
