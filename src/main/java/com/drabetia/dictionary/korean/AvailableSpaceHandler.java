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
	 * Free space of the data partition.
	 */
	public static long getInternalAvailableSpaceInBytes() {
		return Environment.getDataDirectory().getUsableSpace();
	}

	/**
	 * 0 when external storage is not available (getExternalFilesDir returns null).
	 */
	public static long getExternalAvailableSpaceInBytes(Context ctx) {
		File dir = ctx.getExternalFilesDir(null);
		return dir == null ? 0 : dir.getUsableSpace();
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
