/*
 * Lists the roots of mounted storage volumes and reports byte sizes for a path. getStoragePaths
 * reaches StorageManager's volume methods through reflection and keeps only volumes whose state is
 * mounted. When that yields nothing, it falls back to the primary external directory, so the
 * returned array always has at least one entry.
 */
package com.taldero.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage volumes and their sizes.
 */
public class SDcardUtil {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Root paths of the mounted storage volumes; the primary external storage when the system
	 * does not list them.
	 */
	public static String[] getStoragePaths(Context context) {
		List<String> paths = new ArrayList<String>();
		try {
			StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			// Both methods are looked up by name at run time; if either is absent or cannot be
			// invoked, the exception lands in the catch below and the fallback path is used.
			Method getVolumePaths = sm.getClass().getMethod("getVolumePaths");
			Method getVolumeState = sm.getClass().getMethod("getVolumeState", String.class);
			String[] all = (String[]) getVolumePaths.invoke(sm);
			if (all != null) {
				for (String path : all) {
					if (Environment.MEDIA_MOUNTED.equals(getVolumeState.invoke(sm, path))) {
						paths.add(path);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.d("no volume list: " + e);
		}
		if (paths.isEmpty()) {
			paths.add(Environment.getExternalStorageDirectory().getPath());
		}
		return paths.toArray(new String[paths.size()]);
	}

	/** Free bytes on the volume at path. */
	public static long getAvailableSizeByPath(String path) {
		// File.getUsableSpace and getTotalSpace return 0 for a path that does not name a
		// partition, rather than throwing.
		return new File(path).getUsableSpace();
	}

	/** Size in bytes of the volume at path. */
	public static long getTotalSizeByPath(String path) {
		return new File(path).getTotalSpace();
	}
}
