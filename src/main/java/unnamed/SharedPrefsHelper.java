/*
 * Static wrappers that read and write single values in a named private SharedPreferences file,
 * opening it again on every call. A null context makes each put do nothing and each get return its
 * default: 0 for getLong, null for getString, and the caller's value for getInt and getBoolean.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

	public static void putString(Context context, String fileName, String key,
			String value) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			// commit saves synchronously, blocking the caller until the write finishes; its
			// boolean result is discarded.
			editor.commit();
		}
	}

	public static void putInt(Context context, String fileName, String key,
			int value) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			editor.commit();
		}
	}

	public static void putLong(Context context, String fileName, String key,
			long value) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			editor.commit();
		}
	}
	
	public static long getLong(Context context, String fileName, String key) {
		long value = 0;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			// getLong and getString also fall back to their default when key is null, while getInt
			// and getBoolean pass key through unchanged.
			if (prefs != null && key != null) {
				// A stored 0 and an absent key both return 0, so the two cannot be told apart
				// here.
				value = prefs.getLong(key, 0);
			}
		}
		return value;
	}

	public static String getString(Context context, String fileName, String key) {
		String value = null;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			if (prefs != null && key != null) {
				// A null result can mean a missing key, a null key or a null context.
				value = prefs.getString(key, null);
			}
		}
		return value;
	}

	public static int getInt(Context context, String fileName, String key,
			int defaultValue) {
		int value = defaultValue;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				value = prefs.getInt(key, defaultValue);
			}
		}
		return value;
	}

	public static boolean getBoolean(Context context, String fileName,
			String key, boolean defaultValue) {
		boolean value = defaultValue;
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			if (prefs != null) {
				value = prefs.getBoolean(key, defaultValue);
			}
		}
		return value;
	}

	public static void putBoolean(Context context, String fileName,
			String key, boolean value) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(fileName,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}
}
