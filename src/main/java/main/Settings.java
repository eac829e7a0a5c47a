/*
 * Keeps the app's configuration and account state as key/value entries in one private
 * shared-preferences file, reached only through static getters and setters. init must run first:
 * it stores the context and opens the preferences, and every accessor then reads the two static
 * fields it fills. When the file is empty or the registered API version differs from API.VERSION,
 * init loads defaults from a JSON asset into the preferences and starts a background load of a
 * rates asset into the destinations content provider. A change of the installed versionCode
 * reloads the configuration asset as well. Configurations received later go through
 * updateConfigFile into the same flat key space, and the varient methods copy one parsed varient
 * entry into it.
 */
package main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import main.activities.SplashActivity;
import main.data.CallingCard;
import main.data.CallingCardData;
import main.enums.NavigationPage;
import main.objects.SupportedVarient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the application settings inside shared preferences. Default values are
 * loaded from the configuration file in the assets and can later be updated
 * from a received configuration.
 */

public class Settings {

	/**
	 * Opened by init and read by every accessor, so any call before init throws
	 * NullPointerException.
	 */
	private static SharedPreferences sharedPreferences;
	/**
	 * Context saved by init; it is used for the assets, the package info lookup and the balance,
	 * card expiry and travel mode broadcasts.
	 */
	private static Context context;

	/**
	 * Preference key shared by setProductVarientsJsonString and getProductVarientsJsonString.
	 */
	private static final String ProductVarientsJsonString = "productVarientsJsonString";

	/**
	 * Returns true only when an existing file was registered under a different API version. For
	 * example, a stored "1.0" against an API.VERSION of "1.1" reloads the defaults, clears the
	 * terms agreement and returns true. A first run reloads the defaults but returns false. Any
	 * exception is rethrown as an Error, so a bad asset stops the app instead of being reported to
	 * the caller.
	 */
	public static boolean init(final Context context) {
		Settings.context = context;

		try {
			boolean updateSettings = false;
			boolean isNewVersionAvailable = false;
			sharedPreferences = context.getSharedPreferences("config_file", Context.MODE_PRIVATE);
			// Read before the emptiness check; on an empty file this yields "0.0", because
			// getRegisteredApiVersion maps a missing value to that.
			String registeredApiVersion = Settings.getRegisteredApiVersion();
			// An empty file is treated as a first install: the defaults are loaded, but the terms
			// agreement is not cleared and no new version is reported.
			if (sharedPreferences.getAll().isEmpty()) {
				updateDefaults();

				setRegisteredApiVersion(API.VERSION);
				updateSettings = true;
			} else if (!API.VERSION.equalsIgnoreCase(registeredApiVersion)) {
				updateDefaults();

				setRegisteredApiVersion(API.VERSION);
				// After this, hasAgreedTermsAndConditions returns false until
				// setAgreedTermsAndConditions is called again.
				resetAgreedTermsAndConditions();
				updateSettings = true;
				isNewVersionAvailable = true;
			}
			// Passing !updateSettings keeps the configuration asset from being loaded a second
			// time when updateDefaults has just loaded it; the versionCode is still recorded
			// either way.
			checkAppVersionCode(!updateSettings);

			return isNewVersionAvailable;
		} catch (Exception e) {
			throw new Error(e);
		}

	}

	/**
	 * Sets all of the current varient's properties
	 *
	 * @param context
	 */
	public static void updateCurrentVarient(Context context) {
		// Uses the context passed in, not the stored one, so it can run with whatever context the
		// caller holds.
		ArrayList<SupportedVarient> varients = SupportedVarient.parseSupportedVarients(context);
		boolean varientNotSet = true;
		// varientNotSet stops the loop at the first entry whose country code matches, ignoring
		// case. If none matches, nothing is written. The stored varient country code must already
		// be set, because a null from getVarientCountryCode makes equalsIgnoreCase throw
		// NullPointerException.
		for (int i = 0; i < varients.size() && varientNotSet; i++) {
			SupportedVarient supportedVarient = varients.get(i);
			if (getVarientCountryCode().equalsIgnoreCase(supportedVarient.getCountryCode())) {
				setVarientClientIdVersion(supportedVarient.getClientIdVersion());
				setVarientCountryCode(supportedVarient.getCountryCode());
				setVarientDialingCode(supportedVarient.getDialingCode());
				setVarientCurrency(supportedVarient.getDefaultCurrency());
				setVarientCliNumberOfDigits(supportedVarient.getNunmberOfDigits());
				setVarientCurrencyCode(supportedVarient.getCurrencyCode());
				// A missing default call type falls back to "PSTN". Because setDefaultCallType
				// also writes the preferred call type, this call overwrites any choice the user
				// saved earlier.
				setDefaultCallType(supportedVarient.getDefaultCallType() == null ? "PSTN" : supportedVarient.getDefaultCallType());
				setToppupTypes(supportedVarient.getTopUpTypes());
				setCallTypes(supportedVarient.getCallTypes());
				varientNotSet = false;
			}
		}
	}

	/**
	 * Compares the installed application versionCode with the stored one and
	 * records it when it changed
	 */
	private static boolean checkAppVersionCode(boolean updateDefaults) {
		// versionCode stays 0 when the package lookup throws. For example, a stored 0 and an
		// installed 42 do not match, so 42 is stored, the do-not-update flag is cleared and the
		// configuration asset is reloaded if updateDefaults is true.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
					0).versionCode;
		} catch (Exception e) {
		}
		// If the lookup failed and nothing was ever stored, both values are 0 and the method
		// returns false without writing anything.
		boolean codeNotMatching = versionCode != getCodeVersion();
		if (codeNotMatching) {
			// The flag is cleared on every change of the installed versionCode, whichever
			// direction the change goes.
			Settings.setDoNoUpdateConfigAfterUpdate(false);
			setCodeVersion(versionCode);
			if (updateDefaults) {
				getDefaultSettings(context);
			}
			return true;
		}
		return false;
	}

	/**
	 * Loads the configuration synchronously, but the rates on a new thread, so this returns before
	 * the destinations are written. forceUpdate is false here, so the stored rate table version is
	 * not touched.
	 */
	public static void updateDefaults() {
		getDefaultSettings(context);
		getDefaultRates(context, false);
	}

	/**
	 * Sets the topup and call types of the varient matching the stored client id version
	 *
	 * @param context
	 */
	public static void UpdateCallAndTopupTypesValuesFromOldSupportedVariantsString(Context context) {
		// Unlike updateCurrentVarient, this matches on the stored client id version and writes
		// only the top-up and call type masks. The break makes the first matching entry win. An
		// entry with a null client id version makes equalsIgnoreCase throw NullPointerException.
		ArrayList<SupportedVarient> varients = SupportedVarient.parseSupportedVarients(context);
		String clientIdVersion = getVarientClientIdVersion();
		for (SupportedVarient supportedVarient : varients) {
			if (supportedVarient.getClientIdVersion().equalsIgnoreCase(clientIdVersion)) {
				setToppupTypes(supportedVarient.getTopUpTypes());
				setCallTypes(supportedVarient.getCallTypes());
				break;
			}
		}
	}

	/**
	 * Stores every non-object value of a nested JSON object as a string
	 * preference under its key
	 *
	 * @param jsonObject
	 * @throws JSONException
	 */
	private static void editPreferences(JSONObject jsonObject) throws JSONException {
		// Every scalar is stored with toString, so numbers and booleans become strings such as
		// "30" or "true", and getters such as getWebServicesTimeoutSeconds parse them back. Nested
		// objects are flattened: {"Sip":{"SipRealm":"x"}} stores SipRealm as "x" and nothing under
		// "Sip". A key repeated at different depths ends up with whichever value is written last.
		// A JSONArray is stored as its JSON text. Each level of nesting writes through its own
		// editor and commits separately.
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		Iterator<String> iterator = jsonObject.keys();
		while (iterator.hasNext()) {

			String currentKey = iterator.next();
			String currentValue = jsonObject.get(currentKey).toString();

			if (jsonObject.get(currentKey) instanceof JSONObject) {
				editPreferences((JSONObject) jsonObject.get(currentKey));
			} else {

				preferencesEditor.putString(currentKey, currentValue);
			}
		}
		// commit writes to disk synchronously on the calling thread before returning.
		preferencesEditor.commit();
	}

	/**
	 * Gets the default settings from assets.
	 *
	 */
	private static void getDefaultSettings(final Context context) {
		// Reads the whole asset into one string, parses it and merges it into the preferences.
		// Keys missing from the asset keep their current values. A missing asset or malformed JSON
		// is rethrown as an Error.
		try {

			AssetManager mg = context.getAssets();
			InputStream is = mg.open("default_configuration.json");
			String response = StreamUtils.convertStreamToString(is);
			JSONObject jsonResult = new JSONObject(response);
			editPreferences(jsonResult);
			return;
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	public static String getProductName(Context context) {
		return context.getResources().getString(R.string.product_name);
	}

	/**
	 * Runs on its own thread, so an Error thrown here ends that thread rather than reaching the
	 * caller of updateDefaults. The whole parsed rates object is handed to
	 * CallingCardData.addDestinations. ratesForceUpdated is set to true only after addDestinations
	 * returns without throwing.
	 */
	private static void getDefaultRates(final Context context, final boolean forceUpdate) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					AssetManager mg = context.getAssets();
					InputStream is = mg.open("default_rates.json");
					String response = StreamUtils.convertStreamToString(is);
					JSONObject jsonResult = new JSONObject(response);
					String whereClause = "country_code=  ?";
					String[] selectionArgs = {"GB"};

					Cursor query = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI, null, whereClause, selectionArgs, "_id DESC");
					if (query != null)
						query.close();

					new CallingCardData(context).addDestinations(jsonResult);

					if (forceUpdate) {
						// Only a forced update rewrites the rate table version; the call from
						// updateDefaults leaves it as it was.
						setRateTableVersion("1.0");
					}
					setRatesForceUpdated(true);
				} catch (Exception e) {
					throw new Error(e);
				}
			}
		}).start();
	}

	/**
	 * Pass the new/received json file to update the shared preferences file
	 *
	 * @param json
	 */
	public static void updateConfigFile(JSONObject json) {
		// Merges into the existing preferences with the same flattening as the defaults. Keys
		// absent from json keep their old values; there is no step that removes keys.
		try {
			editPreferences(json);
		} catch (Exception e) {
			throw new Error(e);
		}
	}

	/**
	 * The numeric codes 0, 1 and 2 are what gets stored under PreferedCallType_. fromInt and toInt
	 * must stay in step, or stored choices would read back as different types.
	 */
	public enum CallType {
		PSTN, WIFI, DATA;
		/**
		 * Any value outside 0 to 2 returns null, so a stray stored value makes getPreferedCallType
		 * return null.
		 */
		public static CallType fromInt(int value) {
			switch (value) {
			case 0:
				return PSTN;
			case 1:
				return WIFI;
			case 2:
				return DATA;
			default:
				return null;
			}
		}

		public int toInt() {
			switch (this) {
			case PSTN:
				return 0;
			case WIFI:
				return 1;
			case DATA:
				return 2;
			}
			// Never reached while the switch covers all three constants, but Java requires a
			// return after a switch on an enum.
			return 1;
		}
	}

	/**
	 * The sentinel -3 separates "never stored" from a stored 0, which means PSTN. Once
	 * setDefaultCallType or setPreferedCallType has run, the stored int is always used and the
	 * default string is ignored.
	 */
	public static CallType getPreferedCallType() {
		int storedCallType = sharedPreferences.getInt("PreferedCallType_", -3); // -3 if it has never been set
		if (storedCallType == -3) {
			String callType = Settings.getDefaultCallType();
			if (callType == null) {
				return CallType.PSTN;
			}
			// A switch on a String compares with equals, so matching is case-sensitive: "wifi"
			// falls through to PSTN, and only "WiFi" selects WIFI.
			switch (callType) {
				case "PSTN": {
					return CallType.PSTN;
				}
				case "WiFi": {
					return CallType.WIFI;
				}
				case "MobileData": {
					return CallType.DATA;
				}
				default: {
					return CallType.PSTN;
				}
			}
		} else {
			return CallType.fromInt(storedCallType);
		}
	}

	/**
	 * A null type throws NullPointerException from toInt.
	 */
	public static void setPreferedCallType(CallType type) {
		setInt("PreferedCallType_", type.toInt());
	}

	public static void setDefaultCallType(String defaultCallType) {
		// A null argument throws NullPointerException at the switch, which is why
		// updateCurrentVarient substitutes "PSTN". An unrecognised string maps the preference to
		// PSTN but is still stored as given.
		switch (defaultCallType) {
		case "PSTN":
			setPreferedCallType(CallType.PSTN);
			break;
		case "WiFi":
			setPreferedCallType(CallType.WIFI);
			break;
		case "MobileData":
			setPreferedCallType(CallType.DATA);
			break;
		default:
			setPreferedCallType(CallType.PSTN);
			break;
		}
		setString("DefaultCallType", defaultCallType);
	}

	public static String getDefaultCallType() {
		return getString("DefaultCallType");
	}

	public static boolean hasUserPhoneNumber() {
		// Depends on getString returning null for a missing key; an empty string still counts as
		// having a number.
		return Settings.getCLI() != null;
	}

	public static boolean hasCardRegistered() {
		return Settings.getPAN() != null;
	}

	public static boolean getAppForcedWifi() {
		return getBoolean("AppForcedWiFI");
	}

	public static void setVarientClientIdVersion(String clientIdVersion) {
		setString("VarientClientIdVersion", clientIdVersion);
	}

	public static void setVarientCountryCode(String countryCode) {
		setString("VarientCountryCode", countryCode);
	}

	public static void setVarientDialingCode(String dialingCode) {
		setString("VarientDialingCode", dialingCode);
	}

	public static void setVarientCurrency(String currency) {
		setString("VarientCurrency", currency);
	}

	public static void setVarientCurrencyCode(String currencyCode) {
		setString("CurrencyCode", currencyCode);
	}

	public static void setToppupTypes(int topupTypes) {
		setInt("TopUpTypes", topupTypes);
	}

	public static void setCallTypes(int callTypes) {
		setInt("CallTypes", callTypes);
	}

	public static int getCallTypes() {
		return getInt("CallTypes");
	}

	/**
	 * Call types form a bit mask: 4 is PSTN, 2 is VOIP and 1 is DATA. A mask of 0, which is also
	 * what an unset key returns, allows all three. For example, 6 allows PSTN and VOIP but not
	 * DATA.
	 */
	public static boolean canDoPSTN() {
		int callTypes = getCallTypes();
		if (callTypes == 0) {
			return true;
		} else {
			return ((callTypes & 4) == 4);
		}

	}

	/**
	 * Bit 2 of the same mask; 0 again allows everything.
	 */
	public static boolean canDoVOIP() {
		int callTypes = getCallTypes();
		if (callTypes == 0) {
			return true;
		} else {
			return ((callTypes & 2) == 2);
		}
	}

	/**
	 * Bit 1 of the same mask; 0 again allows everything.
	 */
	public static boolean canDoDATA() {
		int callTypes = getCallTypes();
		if (callTypes == 0) {
			return true;
		} else {
			return ((callTypes & 1) == 1);
		}
	}

	public static int getTopupTypes() {
		return getInt("TopUpTypes");
	}

	/**
	 * The top-up mask has no zero fallback: 0 or unset disables both methods. 4 allows card top-up
	 * and 2 allows PIN top-up, so 6 allows both.
	 */
	public static boolean canTopupByCard() {
		return (getTopupTypes() & 4) == 4;
	}

	public static boolean canTopupByPin() {
		return (getTopupTypes() & 2) == 2;
	}

	public static void setVarientCliNumberOfDigits(int numberOfDigits) {
		setInt("VarientNumberOfDigits", numberOfDigits);
	}

	public static void setMadeSilentRegistration() {
		setBoolean("MadeSilentRegistration", true);
	}

	public static boolean getMadeSilentRegistration() {
		return getBoolean("MadeSilentRegistration");
	}

	public static void setLanguage(String language) {
		setString("language", language);
	}

	public static String getCLIFormat() {
		return getString("CLIFormat");
	}

	public static String getPANFormat() {
		return getString("PANFormat");
	}

	public static String getFirstRunFlag() {
		return getString("FirstRun");
	}

	public static void setFirstRunFlag(String value) {
		setString("FirstRun", value);
	}

	public static void setSipProxy(String value) {
		setString("SipProxy_V1", value);
	}

	public static String getSipProxy() {
		return getString("SipProxy_V1");
	}

	// Web services
	public static String getURLWebServices() {
		return getString("URLWebServices");
	}

	public static int getWebServicesTimeoutSeconds() {
		// Stored as a string by editPreferences. A missing key throws NumberFormatException from
		// Integer.parseInt.
		return Integer.parseInt(getString("WebServicesTimeoutSeconds"));
	}

	public static String getURLWebPurchase() {
		return getString("URLCreditCardTopUp");
	}

	// SIP config
	public static int getSipRegistrationRefresh() {
		// Same string parsing: a missing or non-numeric value throws NumberFormatException.
		return Integer.parseInt(getString("SipRegistrationRefresh"));
	}

	public static String getSipTLSEnabled() {
		return getString("SipTLSEnabled");
	}

	public static void setSipTLSEnabled(String value) {
		setString("SipTLSEnabled", value);
	}

	public static String getSipRealm() {
		return getString("SipRealm");
	}

	public static void setSipRealm(String value) {
		setString("SipRealm", value);
	}

	public static String getSipRegistrar() {
		return getString("SipRegistrar");
	}

	public static void setSipRegistrar(String value) {
		setString("SipRegistrar", value);
	}

	public static List<String> getSipCodecPriority() {
		String codecs = getString("SipCodecPriority");
		// Splits on commas and trims the whitespace around them, so "a , b,c" gives [a, b, c]. A
		// missing key throws NullPointerException. Arrays.asList returns a fixed-size list, so
		// callers cannot add or remove entries.
		return Arrays.asList(codecs.split("\\s*,\\s*"));
	}

	public static String getMiPayUrl() {
		return getString("MiPayURL");
	}

	public static void setMiPayUrl(String value) {
		setString("MiPayURL", value);
	}

	public static String getCLI() {
		return getString("CLI");
	}

	public static String getPAN() {
		return getString("PAN");
	}

	public static String getRegistrationId() {
		return getString("RegistrationID");
	}

	public static String getConfigFileVersion() {
		return getString("CurrentConfigVersion");
	}

	public static String getRateTableVersion() {
		return getString("CurrentRateSheetVersion");
	}

	public static String getBalanceNoSign() {
		return getString("Balance");
	}

	public static String getBalance() {

		String extractedBalance = getString("Balance");

		// Puts the currency in front of the stored text, so "12.50" with a currency of "$" gives
		// "$12.50". No balance gives null.
		return extractedBalance == null ? null : getVarientCurrency() + extractedBalance;
	}

	public static Double getBalanceDouble() {
		// A missing balance throws NullPointerException and a non-numeric one throws
		// NumberFormatException; setBalance relies on catching these.
		return Double.valueOf(getString("Balance"));
	}

	public static String getTescoClubCard() {
		return getString("TescoClubCard");
	}

	public static String getCardExpiry() {
		return getString("CardExpiry");
	}

	// Setters

	public static void setCLI(String value) {
		setString("CLI", value);
	}

	public static void setPAN(String value) {
		setString("PAN", value);
	}

	public static void setCreditAmount(String value) {
		setString("PromoCreditAmount", value);
	}

	/**
	 * A null value is ignored: nothing is stored and nothing is broadcast. Otherwise the first
	 * top-up is marked when the rise reaches the threshold, an initial balance was already
	 * recorded and no top-up was marked yet. For example, going from 5.00 to 15.00 is a change of
	 * 10.0, which counts when the threshold is 10.0 or less.
	 */
	public static void setBalance(String value) {
		if (value != null) {

			try {
				Double previousBalance = getBalanceDouble();
				Double newBalace = Double.valueOf(value);

				double balanceChange = newBalace - previousBalance;

				if ((balanceChange >= Constants.REPORT_BALANCE_CHANGE_AS_TOPUP_THRESHOLD) && (getInitialAccountBalanceSet())
						&& (!getFirstTopupMade())) {
					setFirstTopupMade();
				}
				// Set after the comparison, so the very first balance ever stored cannot itself
				// count as a top-up.
				setInitialAccountBalanceSet();
			} catch (Exception e) {
			}

			// Stored and broadcast even when the comparison above threw, for example when there
			// was no previous balance.
			setString("Balance", value);
			context.sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
		}
	}

	public static void setCardExpiry(String value) {
		setString("CardExpiry", value);
		// Sends the same intent as a balance change, so receivers of that intent also refresh on a
		// new expiry.
		context.sendBroadcast(new Intent(Constants.BALANCE_CHANGED_INTENT));
	}

	public static void setTescoClubCard(String value) {
		setString("TescoClubCard", value);
	}

	public static void setRegistrationId(String value) {
		setString("RegistrationID", value);
	}

	public static void setConfigFileVersion(String value) {
		setString("CurrentConfigVersion", value);
	}

	public static void setRateTableVersion(String value) {
		setString("CurrentRateSheetVersion", value);
	}

	public static String getRegistrationPromoCode() {
		return getString("RegistrationPromoCode");
	}

	// Support channels
	public static String getSupportEmail() {
		return getString("CustomerServicesEmail");
	}

	public static String getPaSupportEmail() {
		return getString("PennyAppealEmail");
	}

	public static String getSupportPhone() {
		return getString("DDICustomerServices");
	}

	public static String getPaSupportPhone() {
		return getString("PennyAppealPhone");
	}

	public static String getInviteMessage() {
		return getString("InviteMessage");
	}

	public static String getInviteLink() {
		return getString("InviteLink");
	}

	public static String getSupportHours() {
		return getString("CustomerServicesHoursOfOperation");
	}

	/**
	 * this is a JSONObject containing an array of string devices which are
	 * hacked
	 *
	 * @return
	 */
	public static JSONObject getHackedDevices() {
		return getJSON("HackedDevicesList");
	}

	// DDI config
	public static String getConfigDDIAccessNumber() {
		return getString("DDIAccess");
	}

	public static void setLoginDDIAccessNumber(String value) {
		setString("LoginDDIAccessNumber", value);
	}

	public static String getDDICreditCardTopUp() {
		return getString("DDICreditCardTopUp");
	}

	public static String getDDIEVoucherTopUp() {
		return getString("DDIEVoucherTopUp");
	}

	public static String getLoginDDIAccessNumber() {
		return getString("LoginDDIAccessNumber");
	}

	public static String getConnectionFee() {
		return getString("ConnectionFee");
	}

	public static String getTescoContactUri() {
		return getString("TescoContactUri");
	}

	/**
	 * this value will be the maximum messages to fetch per page
	 *
	 * @return
	 */
	public static String getMessagesPerPage() {
		return getString("MessagesPerPage");
	}

	public static void setTescoContactUri(String value) {
		setString("TescoContactUri", value);
	}

	// Retrieval utilities
	protected static String getString(String key) {
		// Every absent key gives null, and many callers use null to mean "not set".
		return sharedPreferences.getString(key, null);
	}

	public static int getInt(String key) {
		return sharedPreferences.getInt(key, 0);
	}

	/**
	 * Commits synchronously; the background rates thread also writes through these helpers.
	 */
	public static void setInt(String key, int value) {
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		preferencesEditor.putInt(key, value);

		preferencesEditor.commit();
	}

	/**
	 * A null value removes the key, which the clear and reset methods use to unset entries.
	 */
	protected static void setString(String key, String value) {
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		preferencesEditor.putString(key, value);
		preferencesEditor.commit();
	}

	protected static void setLong(String key, long value) {
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		preferencesEditor.putLong(key, value);
		preferencesEditor.commit();
	}

	protected static long getLong(String key) {
		return sharedPreferences.getLong(key, 0L);
	}

	public static boolean getBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	public static void setBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * Tries to parse the string stored under the key into a json object
	 *
	 * @param key
	 * @return
	 */
	private static JSONObject getJSON(String key) {
		// Text that cannot be parsed gives an empty object instead of an exception.
		try {
			return new JSONObject(getString(key));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	/**
	 * When no PAN is stored, new StringBuilder(null) throws inside getFormatedPAN, the exception
	 * is caught there and null is returned.
	 */
	public static String getFormatedPAN() {
		String pan = Settings.getPAN();
		return getFormatedPAN(pan);
	}

	public static String getAccountNumber() {
		if (Settings.getPAN() == null) {
			return null;
		}
		String pan = Settings.getPAN();
		pan = formatAccountNumber(pan);
		return pan;
	}

	public static String getNonformattedAccount() {
		if (Settings.getPAN() == null) {
			return null;
		}
		return getPAN();
	}

	public static String formatAccountNumber(String pan) {
		// Takes eight characters ending one before the last. For "1234567890123456789" (19
		// characters) that is substring(10, 18), which is "12345678". A string shorter than 9
		// characters throws StringIndexOutOfBoundsException.
		pan = pan.substring(pan.length() - 9, pan.length() - 1);
		return pan;
	}

	public static String getFormatedPAN(String pan) {
		// splits the PAN into groups of 6, 4 and 8 digits followed by the rest
		try {
			// Each insert shifts the later positions, so 11 is 6+4+1 and 20 is 11+8+1. For
			// example, "1234567890123456789" becomes "123456 7890 12345678 9". If the PAN is too
			// short for an insert, the exception is caught and the unspaced PAN is returned
			// unchanged.
			StringBuilder stb = new StringBuilder(pan);
			stb.insert(6, " ");
			stb.insert(11, " ");
			stb.insert(20, " ");
			pan = stb.toString();
		} catch (Exception e) {
		}
		return pan;
	}

	/**
	 * Stores the card and registration id, and clears the no-SIM and add-number flags. It also
	 * saves the current handset id and flags the profile attributes for update before clearing
	 * SplashActivity.canStartMain.
	 */
	public static void setActivated(String cardNumber, String registrationId) {
		setActivationFlag(true);
		setDeviceWithoutSim(false);
		setShowAddNumberButton(false);
		setPAN(cardNumber);
		setRegistrationId(registrationId);
		setPreviousHandsetId(CallingCardApplication.getSavedHandsetId());
		setProfileAttributesNeedUpdating(true);
		SplashActivity.canStartMain = false;
	}

	/**
	 * The balance is removed through setString directly, so no balance broadcast is sent and
	 * setBalance's null guard is not involved. Promotions are switched back on, and the CLI is
	 * kept unless resetCli is true.
	 */
	public static void clearRegistration(boolean resetCli) {
		setString("Balance", null);
		setCreditAmount(null);
		setPAN(null);
		setActivationFlag(false);
		setLatestMessageTimestamp(0);
		setRegistrationId(null);
		setSendPromotions(true);
		setLocalyticsProfileAttributesInitialSet(false);
		setWavecrestPaymentIV(null);
		setWavecrestPaymentToken(null);
		if (resetCli) {
			setCLI(null);
		}
	}

	public static void resetConfigs() {
		// Sets both stored versions to "0.0".
		setConfigFileVersion("0.0");
		setRateTableVersion("0.0");
	}

	/**
	 * The order of precedence is the argument, then the login access number, then the access
	 * number from the configuration. The result is null when all three are absent.
	 */
	public static String getResolvedDDIAccessNumber(String clicallableddi) {
		if (clicallableddi != null) {
			return clicallableddi;
		}
		String result = Settings.getLoginDDIAccessNumber();
		if (result != null) {
			return result;
		} else {
			return Settings.getConfigDDIAccessNumber();
		}
	}

	public static void setConfigUpdated(boolean b) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("configUpdated", b);
		editor.commit();
	}

	public static void setRegisteredApiVersion(String version) {
		setString("RegisteredApiVersion", version);
	}

	public static String getRegisteredApiVersion() {
		String version = getString("RegisteredApiVersion");
		// Both a missing and an empty value give "0.0", so init sees a version mismatch on a file
		// whose registered version was never written.
		return TextUtils.isEmpty(version) ? "0.0" : version;
	}

	public static void setCodeVersion(int version) {
		setInt("CodeVersion", version);
	}

	public static int getCodeVersion() {
		return getInt("CodeVersion");
	}

	public static boolean getActivationFlag() {
		return getBoolean("ActivationFlag");
	}

	public static void setActivationFlag(boolean b) {
		setBoolean("ActivationFlag", b);
	}

	public static String getCountry() {
		return getString("country");
	}

	public static String getCountryCode() {
		return getString("countryCode");
	}

	public static void setCountry(String country) {
		setString("country", country);
	}

	public static void setCountryCode(String countryCode) {
		setString("countryCode", countryCode);
	}

	public static void setDebuggingEnabled(String string) {
		setString("DebuggingEnabled", string);

	}

	public static boolean getDebuggingEnabled() {
		// Only a stored "1" gives true. A missing key or text such as "true" throws
		// NumberFormatException.
		return Integer.parseInt(Settings.getString("DebuggingEnabled")) == 1;
	}

	public static boolean getRatesForceUpdated() {
		return getBoolean("ratesForceUpdated");
	}

	public static void setRatesForceUpdated(boolean isForceUpdated) {
		setBoolean("ratesForceUpdated", isForceUpdated);
	}

	public static void setAgreedTermsAndConditions() {
		setString("AgreedTermsAndConditions", "true");
	}

	public static void resetAgreedTermsAndConditions() {
		setString("AgreedTermsAndConditions", null);
	}

	public static boolean hasAgreedTermsAndConditions() {
		// Any non-null value counts as agreed; resetAgreedTermsAndConditions removes the key.
		return getString("AgreedTermsAndConditions") != null;
	}

	public static void setSendPromotions(boolean b) {
		setBoolean("sendPromotions", b);
	}

	public static boolean getSendPromotions() {
		return getBoolean("sendPromotions");
	}

	public static void setShowAddNumberButton(boolean b) {
		setBoolean("showAddNumber", b);
	}

	public static boolean getShowAddNumberButton() {
		return getBoolean("showAddNumber");
	}

	public static void setNeedVerifyCLI(boolean b) {
		setBoolean("needVerifyCLI", b);
	}

	public static boolean getNeedVerifyCLI() {
		return getBoolean("needVerifyCLI");
	}

	public static void setSkippedSettings(boolean b) {
		setBoolean("skippedSettings", b);
	}

	public static boolean getSkippedSettings() {
		return getBoolean("skippedSettings");
	}

	public static void setContactsSynced(boolean contactsSynced) {
		setBoolean("contactsSynced", contactsSynced);
	}

	public static boolean isContactsSynced() {
		return getBoolean("contactsSynced");
	}

	public static void setDeviceWithoutSim(boolean value) {
		setBoolean("deviceWithoutSim", value);
	}

	public static boolean isDeviceWithoutSim() {
		return getBoolean("deviceWithoutSim");
	}

	public static void setScreenToShowOnStartup(NavigationPage screenType) {
		// Stores the page's numeric type. An unset key reads back as 0 and is passed to
		// getTypeForInt.
		setInt("ScreenToShowOnStartUp", screenType.getNumericType());
	}

	public static NavigationPage getScreenToShowOnStartup() {
		return NavigationPage.getTypeForInt(getInt("ScreenToShowOnStartUp"));
	}

	public static void setGCMRegistrationId(String value) {
		setString("gcmRegistrationId", value);
	}

	public static String getGCMRegistrationId() {
		return getString("gcmRegistrationId");
	}

	public static void setGCMSavedAppVersion(String value) {
		setString("gcmSavedAppVersion", value);
	}

	public static String getGCMSavedAppVersion() {
		return getString("gcmSavedAppVersion");
	}

	public static void setGCMIdSaved(boolean value) {
		setBoolean("gcmIdSaved", value);
	}

	public static boolean getGCMIdSaved() {
		return getBoolean("gcmIdSaved");
	}

	public static boolean askForUserEmail() {
		// True only for "1"; a missing key or any other value gives false.
		return Settings.getString("AskForUserEmail") != null &&
				Settings.getString("AskForUserEmail").equalsIgnoreCase("1");

	}

	public static void setEmailAddress(String emailAddress) {
		setString("emailAddress", emailAddress);
	}

	public static String getEmailAddress() {
		String emailAdrees = getString("emailAddress");
		// An empty string is treated the same as no address.
		if (emailAdrees == null || emailAdrees.isEmpty()) {
			return null;
		}
		return emailAdrees;
	}

	public static void setShowCallConfirmation(boolean show) {
		// Stored as the text "true" or "false", not as a boolean entry.
		setString("ShowCallConfirmation", Boolean.toString(show));
	}

	public static boolean showCallConfirmation() {
		// Defaults to true when unset, unlike the boolean getters, which default to false.
		String show = getString("ShowCallConfirmation");
		if (show == null) {
			return true;
		}
		return Boolean.parseBoolean(show);
	}

	public static void setPreferWifi(boolean value) {
		setBoolean("PreferWifi", value);
	}

	public static boolean getPreferWifi() {
		return getBoolean("PreferWifi");
	}

	/**
	 * Enabling travel mode also turns on PreferWifi, but disabling it leaves PreferWifi as it was.
	 * The intent is broadcast in both cases.
	 */
	public static void setTravelModeEnabled(boolean value) {
		setBoolean("travelMode", value);
		if (value) {
			setBoolean("PreferWifi", value);
		}
		Intent intent = new Intent(Constants.TRAVEL_MODE_INTENT);
		context.sendBroadcast(intent);
	}

	public static boolean isTravelModeEnabled() {
		return getBoolean("travelMode");
	}

	public static void setIsAllowMobileData(boolean value) {
		setBoolean("allowMobileData", value);
	}

	public static boolean isAllowMobileData() {
		return getBoolean("allowMobileData");
	}

	public static void setIsShowNotification(boolean value) {
		setBoolean("showNotifications", value);
	}

	public static boolean isShowNotifications() {
		return getBoolean("showNotifications");
	}

	public static void setLatestMessageTimestamp(long value) {
		setLong("LatestMessageTimestamp", value);
	}

	public static long getLatestMessageTimestamp() {
		return getLong("LatestMessageTimestamp");
	}

	public static void setRecentsNeedSync(boolean value) {
		setBoolean("recentsNeedSync", value);
	}

	public static void setProductVarientsJsonString(String value) {
		setString(ProductVarientsJsonString, value);
	}

	public static boolean getRecentsNeedSync() {
		return getBoolean("recentsNeedSync");
	}

	public static void setContactsNeedsSync(boolean value) {
		setBoolean("contactsNeedSync", value);
	}

	public static boolean getContactsNeedsSync() {
		return getBoolean("contactsNeedSync");
	}

	public static void setHeartbeatInterval(String value) {
		setString("HeartbeatIntervalSeconds", value);
	}

	public static String getHeartbeatInterval() {
		return getString("HeartbeatIntervalSeconds");
	}

	public static String getFacebookShareMessage() {
		return getString("FacebookShareMessage");
	}

	public static String getTwitterShareMessage() {
		return getString("TwitterShareMessage");
	}

	public static void setAdXCalLTracked(boolean value) {
		setBoolean("isAdXCallTracked", value);
	}

	public static boolean isAdXCallTracked() {
		return getBoolean("isAdXCallTracked");
	}

	public static void setTescoContactImageUpdated() {
		setBoolean("TescoContactImageUpdated", true);
	}

	public static boolean isTescoContactImageUpdated() {
		return getBoolean("TescoContactImageUpdated");
	}

	public static void setErroneousContactInfoRemoved() {
		setBoolean("IsErroneousContactInfoRemoved", true);
	}

	public static boolean isErroneousContactInfoRemoved() {
		return getBoolean("IsErroneousContactInfoRemoved");
	}

	public static void setWalkthroughShown() {
		setBoolean("WalkthroughShown", true);
	}

	public static boolean isWalkthroughShown() {
		return getBoolean("WalkthroughShown");
	}

	public static void setRateAlertDismissVersion(String value) {
		setString("RateAlertDismissVersion", value);
	}

	public static String getRateAlertDismissVersion() {
		return getString("RateAlertDismissVersion");
	}

	public static void setInviteAlertDismissVersion(String value) {
		setString("InviteAlertDismissVersion", value);
	}

	public static String getInviteAlertDismissVersion() {
		return getString("InviteAlertDismissVersion");
	}

	public static void setFullSyncNeededOnNextLogin(boolean value) {
		setBoolean("FullSyncNeededOnNextLogin", value);
	}

	public static boolean getFullSyncNeededOnNextLogin() {
		return getBoolean("FullSyncNeededOnNextLogin");
	}

	public static String getReferralOfferText() {
		return getString("ReferralOfferText");
	}

	public static void setLoginForBalanceUpdate(boolean value) {
		setBoolean("LoginForBalanceUpdate", value);
	}

	public static boolean getLoginForBalanceUpdate() {
		return getBoolean("LoginForBalanceUpdate");
	}

	public static void setDoNoUpdateConfigAfterUpdate(boolean value) {
		// checkAppVersionCode clears this flag on every change of the installed versionCode.
		setBoolean("DoNoUpdateConfigAfterUpdate", value);
	}

	public static boolean getDoNoUpdateConfigAfterUpdate() {
		return getBoolean("DoNoUpdateConfigAfterUpdate");
	}

	public static void setFavoritesNeedsSync(boolean value) {
		setBoolean("favoritesNeedsSync", value);
	}

	public static boolean getFavoritesNeedsSync() {
		return getBoolean("favoritesNeedsSync");
	}

	public static String getProductVarientsJsonString() {
		return getString(ProductVarientsJsonString);
	}

	public static String getVarientClientIdVersion() {
		return getString("VarientClientIdVersion");
	}

	public static String getVarientCountryCode() {
		return getString("VarientCountryCode");
	}

	public static String getVarientCurrencyCode() {
		return getString("CurrencyCode");
	}

	public static String getVarientDialingCode() {
		return getString("VarientDialingCode");
	}

	public static String getVarientCurrency() {
		return getString("VarientCurrency");
	}

	public static int getVarientCliNumberOfDigits() {
		return getInt("VarientNumberOfDigits");
	}

	public static String getLanguage() {
		return getString("language");

	}

	public static void setUpsertRegistrationId(String upsertRegistrationId) {
		setString("UpsertRegistrationId", upsertRegistrationId);
	}

	public static String getUpsertRegistrationId() {
		return getString("UpsertRegistrationId");
	}

	public static void setUpsertHandsetId(String upsertHandsetId) {
		setString("UpsertHandsetId", upsertHandsetId);
	}

	public static String getUpsertHandsetId() {
		return getString("UpsertHandsetId");
	}

	public static void setUpsertApplicationVersion(String applicationVersion) {
		setString("UpsertApplicationVersion", applicationVersion);
	}

	public static String getUpsertApplicationVersion() {
		return getString("UpsertApplicationVersion");
	}

	public static void setUpsertApplicationBuildNumber(String applicationBuildNumber) {
		setString("UpsertApplicationBuildNumber", applicationBuildNumber);
	}

	public static String getUpsertAppliationBuildNumber() {
		return getString("UpsertApplicationBuildNumber");
	}

	public static void setUpsertOsVersion(String osVersion) {
		setString("UpsertOsVersion", osVersion);
	}

	public static String getUpsertOsVersion() {
		return getString("UpsertOsVersion");
	}

	public static void setUpsertOsBuildNumber(String osBuildNumber) {
		setString("UpsertOsBuildNumber", osBuildNumber);
	}

	public static String getUpsertOsBuildNumber() {
		return getString("UpsertOsBuildNumber");
	}

	public static void setUpsertCarrier(String carrier) {
		setString("UpsertCarrier", carrier);
	}

	public static String getUpsertCarrier() {
		return getString("UpsertCarrier");
	}

	public static void setUpsertDeviceManufacturer(String deviceManufacturer) {
		setString("UpsertDeviceManufacturer", deviceManufacturer);
	}

	public static String getUpsertDeviceManufacturer() {
		return getString("UpsertDeviceManufacturer");
	}

	public static void setUpsertDeviceModel(String deviceModel) {
		setString("UpsertDeviceModel", deviceModel);
	}

	public static String getUpsertDeviceModel() {
		return getString("UpsertDeviceModel");
	}

	public static void setUpsertRooted(boolean rooted) {
		setBoolean("UpsertRooted", rooted);
	}

	public static boolean getUpsertRooted() {
		return getBoolean("UpsertRooted");
	}

	public static void setInitialAccountBalanceSet() {
		setBoolean("InitialAccountBalanceSet", true);
	}

	/**
	 * Set by setBalance after its first comparison that does not throw; clearRegistration does not
	 * reset it.
	 */
	public static boolean getInitialAccountBalanceSet() {
		return getBoolean("InitialAccountBalanceSet");
	}

	public static void setContactInfoVersion(int contactInfoVersion) {
		setInt("ContactInfoVersion", contactInfoVersion);
	}

	public static int getContactInfoVersion() {
		return getInt("ContactInfoVersion");
	}

	public static void setLocalyticsProfileAttributesInitialSet(boolean set) {
		setBoolean("LocalyticsProfileAttributesInitial", set);
	}

	public static boolean getLocalyticsProfileAttributesInitialSet() {
		return getBoolean("LocalyticsProfileAttributesInitial");
	}

	public static boolean getWelcomeTracked() {
		return getBoolean("LocalyticsWelcomeTracked");
	}

	public static void setWelcomeTracked() {
		setBoolean("LocalyticsWelcomeTracked", true);
	}

	public static boolean getEnterCliTracked() {
		return getBoolean("LocalyticsEnterCliTracked");
	}

	public static void setEnterCliTracked() {
		setBoolean("LocalyticsEnterCliTracked", true);
	}

	public static boolean getRegistrationTracked() {
		return getBoolean("LocalyticsRegistrationTracked");
	}

	public static void setRegistrationTracked() {
		setBoolean("LocalyticsRegistrationTracked", true);
	}

	public static boolean getFirstTopupMade() {
		return getBoolean("LocalyticsFirstTopupMade");
	}

	/**
	 * Written by setBalance when a large enough rise in the balance is seen.
	 */
	public static void setFirstTopupMade() {
		setBoolean("LocalyticsFirstTopupMade", true);
	}

	public static boolean getFirstCallMade() {
		return getBoolean("FirstCallMade");
	}

	public static void setIsUpgrade(boolean fromPreviousVersion) {
		setBoolean("LocalyticsIsUpgrade", fromPreviousVersion);
	}

	public static void setShowUpgradeFlow(boolean showUpgrade) {
		setBoolean("ShowUpgradeFlow", showUpgrade);
	}

	public static boolean getShowUpgradeFlow() {
		return getBoolean("ShowUpgradeFlow");
	}

	public static void setPreviousHandsetId(String previousHandsetId) {
		setString("previousHandsetId", previousHandsetId);
	}

	public static String getPreviousHandsetId() {
		return getString("previousHandsetId");
	}

	public static void setLastCallDestination(String lastCallDestination) {
		setString("lastCallDestination", lastCallDestination);
	}

	public static String getLastCallDestination() {
		return getString("lastCallDestination");
	}

	public static String getTermsURL() {
		return Settings.getString("URLTerms");
	}

	public static String getFaqURL() {
		return Settings.getString("URLFaqs");
	}

	public static void setCurrentPSTNCallIdentifier(String currentPSTNCallIdentifier) {
		setString("CurrentPSTNCallIdentifier", currentPSTNCallIdentifier);
	}

	public static void setCurrentPSTNCallDestination(String currentPSTNCallDestination) {
		setString("currentPSTNCallDestination", currentPSTNCallDestination);
	}

	public static String getCurrentPSTNCallIdentifier() {
		return getString("CurrentPSTNCallIdentifier");
	}

	public static String getCurrentPSTNCallDestination() {
		return getString("currentPSTNCallDestination");
	}

	public static void setProfileAttributesNeedUpdating(boolean b) {
		setBoolean("profileAttributesNeedUpdating", b);
	}

	public static boolean getProfileAttributesNeedUpdating() {
		return getBoolean("profileAttributesNeedUpdating");
	}

	public static String getVarientLowestDenomination() {
		return getString("VarientLowestDenomination");
	}

	public static void setVarientLowestDenomination(String value) {
		setString("VarientLowestDenomination", value);
	}

	public static void setVarientCLIValidationRegEx(String value) {
		setString("CLIValidationRegEx", value);
	}

	public static void setVarientPhoneNumbersMayStartWithDiallingCode(boolean value) {
		setBoolean("PhoneNumbersMayStartWithDiallingCode", value);
	}

	public static void setVarientPhoneNumbersMayStartWithDiallingCodeIsSet() {
		setBoolean("PhoneNumbersMayStartWithDiallingCodeIsSet", true);
	}

	public static boolean getAllowMobileData() {
		return Settings.getBoolean("AllowMobileData");
	}

	public static String getWavecrestPaymentIV() {
		return getString("WavecrestPaymentIV");
	}

	public static String getWavecrestPaymentToken() {
		return getString("WavecrestPaymentToken");
	}

	public static void setWavecrestPaymentIV(String value) {
		setString("WavecrestPaymentIV", value);
	}

	public static void setWavecrestPaymentToken(String value) {
		setString("WavecrestPaymentToken", value);
	}

	public static String getRSAKey() {
		return getString("RSAKeyPEM");
	}

	public static void setAppRated(boolean value) {
		setBoolean("isAppRated", value);
	}

	public static boolean isAppRated() {
		// Reads directly with the same false default that getBoolean uses.
		return sharedPreferences.getBoolean("isAppRated", false);
	}

	public static void setLastAppRateDate(String date) {
		setString("appRatelastDateShown", date);
	}

	public static String getLastAppRateDateShown() {
		// Defaults to an empty string rather than null, unlike getString.
		return sharedPreferences.getString("appRatelastDateShown", "");
	}

	public static void setLastCallIdCheckedForRateDialog(long id) {
		setLong("lastCallIdCheckedForRateDialog", id);
	}

	public static long getLastCallIdCheckedForRateDialog() {
		return getLong("lastCallIdCheckedForRateDialog");
	}

	/**
	 * The count starts at 0 when unset, so the first call stores 1.
	 */
	public static void increaseAppRateCallsByOne() {
		int currentNumber = Settings.getNumberOfAppRateCalls();
		setInt("appRateCalls", currentNumber + 1);
	}

	public static String getTopUpDenominationValues() {
		return getString("TopupDenominationValues");
	}

	public static String getTransferDenominationValues() {
		return getString("BalanceTransferDenominationValues");
	}

	public static int getNumberOfAppRateCalls() {
		return sharedPreferences.getInt("appRateCalls", 0);
	}
	/**
	 * Returns true without reading the preferences.
	 */
	public static boolean isConfigUpdated() {
		return true;
	}

	/**
	 * Returns true without reading the preferences.
	 */
	public static boolean getAllowsIMTU() {
		return true;
	}

	//Privacy URL
	public static String getPrivacyUrl(){
		return getString("PrivacyLink");
	}

	//Marketing opt-in
	public static boolean isMarketingOptInShown(){
		// Uses the same key that setMarketingOptIn writes.
		return  getBoolean("marketingOptInPush");
	}

	public static void setMarketingOptIn( boolean shown){
		setBoolean("marketingOptInPush", shown);
	}

	//Earn credit marketing opt-in
	public static void setEarnCreditMarketingOptIn(boolean value){
		setBoolean("earnCreditMarketingOptIn", value);
	}

	public  static boolean getEarnCreditMarketingOptIn(){
		return getBoolean("earnCreditMarketingOptIn");
	}

	//Transfer credit marketing opt-in
	public static void setTransferCreditMarketingOptIn(boolean value){
		setBoolean("transferCreditMarketingOptIn", value);
	}

	public  static boolean getTransferCreditMarketingOptIn(){
		return getBoolean("transferCreditMarketingOptIn");
	}

	public static int getSavedVersionCode() {
		// Kept under its own key, separate from the CodeVersion entry that checkAppVersionCode
		// maintains.
		return getInt("savedVerionCode");
	}

	public static void saveVersionCode(int versionCode) {
		setInt("savedVerionCode", versionCode);
	}

}
