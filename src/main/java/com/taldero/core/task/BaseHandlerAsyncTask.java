/*
 * Wraps AsyncTask so a result or failure reaches a handler. The overloaded execute stores the
 * handler and fires onTaskStart; the framework then runs onPreExecute, the subclass's
 * doInBackground, and on the UI thread onPostExecute. onPostExecute dismisses the dialog and
 * branches on the exception field. A cancelled task gets only onCancelled, which logs and
 * dismisses the dialog but tells the handler nothing.
 */
package com.taldero.core.task;

import android.app.Dialog;
import android.os.AsyncTask;

import com.taldero.common.util.LogUtils;

/**
 * AsyncTask that reports to an {@link AsyncTaskHandlerImpl}. A subclass returns its result from
 * doInBackground, or sets {@link #exception} on failure; the handler then gets onTaskFailed
 * instead of onTaskFinish. A {@link #dialog} set by the subclass is dismissed when the task ends.
 */
public abstract class BaseHandlerAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * Any non-null value makes onPostExecute report failure, even when doInBackground also
	 * returned a result.
	 */
	protected Exception exception;
	protected Dialog dialog;
	private AsyncTaskHandlerImpl<Params, Progress, Result> handler;

	/** Name of the task, used in the log. */
	protected abstract String taskName();

	/**
	 * Starts the task with the given handler. The handler's onTaskStart runs here, before
	 * onPreExecute, on the calling thread.
	 */
	public final AsyncTask<Params, Progress, Result> execute(
			AsyncTaskHandlerImpl<Params, Progress, Result> handler, Params... params) {
		// Stored before execute(params) so onPostExecute can see it. A null handler is allowed,
		// and the task then only logs.
		this.handler = handler;
		if (handler != null) {
			handler.onTaskStart();
		}
		// Hands off to AsyncTask's own execute, which throws IllegalStateException if this
		// instance has already run.
		return execute(params);
	}

	@Override
	protected void onPreExecute() {
		LogUtils.d(taskName() + " start");
	}

	@Override
	protected void onPostExecute(Result result) {
		dismissDialog();
		if (exception != null) {
			LogUtils.d(taskName() + " failed: " + exception);
			if (handler != null) {
				handler.onTaskFailed(result, exception);
			}
		} else {
			LogUtils.d(taskName() + " finished");
			if (handler != null) {
				handler.onTaskFinish(result);
			}
		}
	}

	@Override
	protected void onCancelled() {
		LogUtils.d(taskName() + " cancelled");
		dismissDialog();
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// the window may already be gone
				LogUtils.exception(e);
			}
		}
	}
}
