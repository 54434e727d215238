/*
 * Static read and write helpers over one private SharedPreferences file, reached through the
 * WifiTalkieApp singleton. A numeric code picks the typed getter or putter: 0 is boolean, 1 int, 2
 * string, 3 float and 4 long. For reads only, 5 is a boolean that defaults to true. Any other code
 * falls back to string. Only the last login name is exposed publicly.
 */
package com.dratano.wifiintercom;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	/**
	 * Returns a boxed value, or the type's default when the key is absent; for example, a missing
	 * int under code 1 gives -1. Returns null when prefs is null.
	 */
	private static Object getPreference(String prefName, int fieldType) {

		WifiTalkieApp app = WifiTalkieApp.getInstance();

		SharedPreferences prefs = app.getSharedPreferences("WifitalkiePreference", Context.MODE_PRIVATE);

		Object prefValue = null;

		if (prefs != null) {
			switch (fieldType) {
			// read booleans
			case 0:
				prefValue = prefs.getBoolean(prefName, false);
				break;

			// read ints
			case 1:
				prefValue = prefs.getInt(prefName, -1);
				break;

			// read strings
			case 2:
				prefValue = prefs.getString(prefName, null);
				break;

			// read floats
			case 3:
				prefValue = prefs.getFloat(prefName, 0);
				break;

			// read longs
			case 4:
				prefValue = prefs.getLong(prefName, 0);
				break;
			// getting boolean value
			case 5:
				prefValue = prefs.getBoolean(prefName, true);
				break;
			default:
				prefValue = prefs.getString(prefName, null);
				break;
			}
		}

		return prefValue;
	}

	/**
	 * Null until a name has been saved. Wifi_TalkieActivity uses this to decide whether to show
	 * the login dialog.
	 */
	public static String getLastLoginName() {
		return (String) getPreference("last_login_name", 2);
	}

	public static void setLastLoginName(final String name) {
		putPreference("last_login_name", name, 2);
	}

	/**
	 * prefValue must be the boxed type matching fieldType, or the cast throws ClassCastException.
	 * commit writes synchronously. updated only reports that prefs was found.
	 */
	private static boolean putPreference(String prefName, Object prefValue,
			int fieldType) {
		boolean updated = false;

		Context context = WifiTalkieApp.getInstance().getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences("WifitalkiePreference", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			switch (fieldType) {
			// save booleans
			case 0:
				editor.putBoolean(prefName, ((Boolean) prefValue).booleanValue());
				break;

			// save ints
			case 1:
				editor.putInt(prefName, ((Integer) prefValue).intValue());
				break;

			// save strings
			case 2:
				editor.putString(prefName, (String) prefValue);
				break;

			// save floats
			case 3:
				editor.putFloat(prefName, ((Float) prefValue).floatValue());
				break;

			// save longs
			case 4:
				editor.putLong(prefName, (((Long) prefValue).longValue()));
				break;
			default:
				editor.putString(prefName, (String) prefValue);
				break;
			}
			editor.commit();
			updated = true;
		}
		return updated;
	}
}
