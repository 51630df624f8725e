/*
 * Copies a traceroute binary from the app's assets into its files directory and marks it
 * executable. installExecutable must run first because it sets the shared static path.
 * isTracerouteInstalled runs that path as a process to test for it, and getTraceroutePath returns
 * it; until then the path is null.
 */
package com.taldero.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TracerouteInstaller {
	private static FileOutputStream fout;
	private static String LOG_TAG = "TRCRT";
	
	private static String traceroutePath=null;

	public static String getTraceroutePath() {
		return traceroutePath;
	}

	public static boolean isTracerouteInstalled() {
		try {
			// Success only means the process could be started, since its exit code is ignored. Any
			// exception, including a null path or a missing file, gives false.
			Process process = Runtime.getRuntime().exec(traceroutePath);
			process.waitFor();
			process.destroy();
			return true;
		} catch (Exception ex) {
			LogUtils.d(LOG_TAG,"is_traceroute_installed: " + ex.getMessage());
			return false;
		}
	}

	public static boolean installExecutable(Context context) {

		try {
			
			// The path is computed once and reused by every later call.
			if (traceroutePath==null) {
				traceroutePath = context.getFilesDir().getPath() + "/traceroute";				
			}
			
			// copy the bundled binary from assets and make it executable
			if (!isTracerouteInstalled()) {
				InputStream inputStream = null;
				try {
					fout = new FileOutputStream(new File(traceroutePath));
					inputStream = context.getAssets().open("traceroute");
					int len = inputStream.available();
					LogUtils.d(LOG_TAG,"traceroute len: " + len);
					// available() is only an estimate and one read may return less: copy to the end.
					byte[] content = new byte[8192];
					while ((len = inputStream.read(content)) != -1) {
						fout.write(content, 0, len);
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					if (fout != null) {
						fout.close();
					}
				}
				// Waits for chmod to finish but does not check its exit status, so true is
				// returned either way.
				Process tmpProcess = Runtime.getRuntime().exec("chmod 755 " + traceroutePath);
				tmpProcess.waitFor();
				tmpProcess.destroy();
			}

		} catch (IOException ex) {
			ex.printStackTrace();
			LogUtils.d(LOG_TAG,"save_executable: " + ex.getMessage());
			return false;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
			LogUtils.d(LOG_TAG,"save_executable: " + ex.getMessage());
			return false;
		}

		LogUtils.d(LOG_TAG,"traceroute installed successfully");
		return true;
	}

}
