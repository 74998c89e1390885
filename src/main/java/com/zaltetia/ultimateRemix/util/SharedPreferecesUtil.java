/*
 * Saves one string under key in the private preferences file prefsName; commit writes it before
 * returning.
 */
package com.zaltetia.ultimateRemix.util;

import android.content.Context;

public class SharedPreferecesUtil {

	public static void putString(Context context, String prefsName, String key, String value) {
		context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
