/*
 * Stores and reads boolean flags, under keys the caller chooses, in one private SharedPreferences
 * file.
 */
package com.jalnodor.tambola;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Util {

	public static final String TAG = "B=B Util";
	public static final String SHARED_PREFERENCE_TAMBOLA_PRIZE = "SHARED_PREFERENCE_TAMBOLA_PRIZE";

	public static void setSharedPreferences(Context context, String key, boolean value)
	{
		Log.d(TAG, "setSharedPreferences");

		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_TAMBOLA_PRIZE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously and returns whether it succeeded; that result is not used
		// here.
		editor.commit();
	}

	public static boolean getSharedPreferences(Context context, String key)
	{
		Log.d(TAG, "getSharedPreferences");
		SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCE_TAMBOLA_PRIZE, Context.MODE_PRIVATE);
		// Both a missing key and a null key yield true.
		boolean value = true;

		if(key!=null)
			value = sharedPreferences.getBoolean(key, true);
		return value;
	}
}
