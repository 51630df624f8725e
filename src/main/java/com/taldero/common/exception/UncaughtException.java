/*
 * Installs a process-wide handler that, when any thread dies from an uncaught throwable, shows a
 * non-cancelable dialog with the stack trace and ends the process once the button is tapped.
 * Callers take the shared instance from getInstance, give it a Context with setContext, then call
 * init. The Context is read only at crash time, when the dialog is built.
 */
package com.taldero.common.exception;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * 异常捕获
 */
public class UncaughtException implements Thread.UncaughtExceptionHandler {
	private static UncaughtException mUncaughtException;
	private Context context;
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still share one instance.
	 */
	public static synchronized UncaughtException getInstance(){
		if (mUncaughtException == null) {
			mUncaughtException = new UncaughtException();
		}
		return mUncaughtException;
	}
	
	public void init(){
		// Registers the static instance rather than this, so getInstance must have run first.
		Thread.setDefaultUncaughtExceptionHandler(mUncaughtException);		
	}
	
	/**
	 * set context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		showDialog(ex);
	}
	
	private void showDialog(final Throwable ex){
		// A new thread is used; Looper.prepare gives it the message queue the dialog needs, and
		// Looper.loop keeps it running until System.exit ends the process.
		new Thread(){
			public void run() {
				Looper.prepare();
				AlertDialog dialog = new AlertDialog.Builder(context)
						.setTitle("崩溃信息")
						.setCancelable(false)
						.setMessage(getStack(ex))
						.setNeutralButton("我知道了", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								System.exit(0);								
							}
						}).create();
				dialog.show();
				Looper.loop();
			}
			
			/**
			 * 获取错误堆栈信息
			 * @param e
			 * @return
			 */
			private String getStack(Throwable e) {
			    // Prints the full trace into an in-memory buffer; a null throwable leaves the
			    // result null, and if printing fails, toString is used instead.
			    String error = null;
			    ByteArrayOutputStream baos = null;
			    PrintStream ps = null;
			    try {
			        if (e != null) {
			            baos = new ByteArrayOutputStream();
			            ps = new PrintStream(baos);
			            e.printStackTrace(ps);
			            error = baos.toString();
			            baos.close();
			            ps.close();
			        }
			    } catch (Exception ex) {
			        error = e.toString();
			    }
			    return error;
			}
		}.start();
	}
}
