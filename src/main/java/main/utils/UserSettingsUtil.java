/*
 * Encodes user settings as JSON objects keyed by a numeric setting id, for one setting, two
 * settings or a list. toInt supplies those ids, and fromInt maps a number back to the enum.
 */
package main.utils;

import android.app.Application;

import java.util.LinkedList;

import org.json.JSONObject;

public class UserSettingsUtil {

	public enum USE {
		MarketingOptIn, IsAutoTopup, AutoTopupThreshold, AutoTopupAmont, NOTSET
	}

	public static class UserSetting {

		public USE use;
		public int val;

		public UserSetting(USE use, int val) {
			this.use = use;
			this.val = val;
		}

		public String toJsonString() {

			JSONObject data = new JSONObject();

			try {

				// MarketingOptIn and IsAutoTopup values are stored as strings and the rest as
				// numbers, so AutoTopupAmont 5 gives {"4":5} while MarketingOptIn 1 gives
				// {"1":"1"}.
				data.put(
						String.valueOf(UserSettingsUtil.toInt(use)),
						use == USE.MarketingOptIn || this.use == USE.IsAutoTopup ? String
								.valueOf(this.val) : this.val);

			} catch (Exception ex) {

			}

			return data.toString();

		}

	}

	/**
	 * The Application argument is not read.
	 */
	public static JSONObject settingsToJObj(UserSetting us1, Application app) {

		JSONObject data = new JSONObject();

		try {

			data.put(String.valueOf(UserSettingsUtil.toInt(us1.use)),
					us1.use == USE.MarketingOptIn || us1.use == USE.IsAutoTopup ? String
							.valueOf(us1.val) : us1.val);

		} catch (Exception ex) {

		}

		return data;

	}

	public static JSONObject settingsToJObj(UserSetting us1, UserSetting us2) {

		JSONObject data = new JSONObject();

		try {

			data.put(String.valueOf(UserSettingsUtil.toInt(us1.use)),
					us1.use == USE.MarketingOptIn || us1.use == USE.IsAutoTopup ? String
							.valueOf(us1.val) : us1.val);

			// If both settings share the same use, this put replaces the first value under the
			// same key.
			data.put(String.valueOf(UserSettingsUtil.toInt(us2.use)),
					us2.use == USE.MarketingOptIn || us2.use == USE.IsAutoTopup ? String
							.valueOf(us2.val) : us2.val);

		} catch (Exception ex) {

		}

		return data;

	}

	public static JSONObject settingsToJObj(LinkedList<UserSetting> uss) {

		JSONObject data = new JSONObject();

		try {

			// The exception is caught outside the loop, so a failure part way through returns only
			// the settings put before it; duplicate uses keep the last value.
			for (UserSetting us : uss) {

				data.put(String.valueOf(UserSettingsUtil.toInt(us.use)),
						us.use == USE.MarketingOptIn || us.use == USE.IsAutoTopup ? String
								.valueOf(us.val) : us.val);

			}

		} catch (Exception ex) {

		}

		return data;

	}

	/**
	 * NOTSET maps to -1, while fromInt turns 0 and any unknown number into NOTSET, so NOTSET does
	 * not return to the same number.
	 */
	public static int toInt(USE use) {

		if (use == USE.MarketingOptIn) {

			return 1;

		} else if (use == USE.IsAutoTopup) {

			return 2;

		} else if (use == USE.AutoTopupThreshold) {

			return 3;

		} else if (use == USE.AutoTopupAmont) {

			return 4;

		} else {

			return -1;

		}

	}

	public static USE fromInt(int in) {

		switch (in) {

		case 0:
			return USE.NOTSET;
		case 1:
			return USE.MarketingOptIn;
		case 2:
			return USE.IsAutoTopup;
		case 3:
			return USE.AutoTopupThreshold;
		case 4:
			return USE.AutoTopupAmont;
		default:
			return USE.NOTSET;
		}

	}

}
