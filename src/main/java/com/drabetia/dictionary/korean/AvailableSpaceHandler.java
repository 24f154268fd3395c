package com.drabetia.dictionary.korean;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Free space usable by the app on internal storage (the data partition) and on the app's external
 * files folder. SharedClass.setDB compares the byte counts with the space the dictionary needs and
 * reports the GB figures to analytics.
 */
public class AvailableSpaceHandler {
	private static final double BYTES_PER_GB = 1024d * 1024d * 1024d;

	/**
	 * Free space of the data partition. When that folder cannot be read (not found), the app's
	 * files folder (SharedClass.dir, on the same partition) is measured instead, if known.
	 */
	public static long getInternalAvailableSpaceInBytes() {
		try {
			File data = Environment.getDataDirectory();
			if ((data == null || !data.exists()) && SharedClass.dir != null) {
				data = SharedClass.dir;
			}
			return data == null ? 0 : data.getUsableSpace();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 0 when external storage is not available (getExternalFilesDir returns null).
	 */
	public static long getExternalAvailableSpaceInBytes(Context ctx) {
		try {
			File dir = ctx == null ? null : ctx.getExternalFilesDir(null);
			return dir == null ? 0 : dir.getUsableSpace();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * In GB, rounded to two decimals.
	 */
	public static double getExternalAvailableSpaceInGB(Context ctx) {
		return toGB(getExternalAvailableSpaceInBytes(ctx));
	}

	public static double getInternalAvailableSpaceInGB() {
		return toGB(getInternalAvailableSpaceInBytes());
	}

	private static double toGB(long bytes) {
		return Math.round(bytes / BYTES_PER_GB * 100d) / 100d;
	}
}
