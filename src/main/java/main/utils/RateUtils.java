package main.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.LinkedList;

import main.CallingCardApplication;
import main.ContactUtils;
import main.Settings;
import main.data.CallingCard;
import main.enums.RateType;
import main.objects.CountryRateObject;
import main.objects.SupportedVarient;

/**
 * Class with methods which deal with Rates.
 */
public class RateUtils {

	/**
	 * getPerMinuteRateForCli needs a normalized number strictly longer than this, so at least 7
	 * digits.
	 */
	static final int MINIMUM_CLI_CHECK_LENGTH = 6;

	/**
	 * Method to return specific ContentProvider record.
	 * 
	 * @return Cursor row.
	 */
	public static Cursor fetchRateRow(Activity activity, long rateId) {
		// Looks up one destination by its _id. This projection has no trunk, exit or routing
		// codes. The caller closes the returned cursor.
		return activity.getContentResolver().query(
				CallingCard.Destinations.CONTENT_URI,
				new String[] {
						"destination",
						"description",
						"rate",
						"rate_type",
						"country_code",
						"dialling_code" },
				"_id=?",
				new String[] { Long.toString(rateId) }, null);
	}

	/**
	 * Method to return specific ContentProvider records.
	 * 
	 * @return Cursor with the non-root rows for the given country code.
	 */
	public static Cursor fetchChildDestinationsForRoot(Activity activity,
			String countryCode) {
		// Returns only rows with root='0', matched exactly on country_code. The caller closes the
		// cursor.
		return activity.getContentResolver().query(
				CallingCard.Destinations.CONTENT_URI,
				new String[] {
						"destination",
						"description",
						"rate",
						"rate_type",
						"country_code",
						"dialling_code",
						"trunk_code",
						"exit_code" },
				"root='0'"
						+ " AND "
						+ "country_code"
						+ "=?", new String[] { countryCode }, null);
	}

	/**
	 * Method to return specific ContentProvider record for dialing code.
	 * 
	 * @return Cursor row.
	 */
	public static Cursor fetchRateRowForDialingCode(Activity activity,
			String dialingCode) {
		// This Activity overload also projects routing_codes. getPerMinuteRateForCli reads that
		// column for every row, so it must use this overload.
		return activity.getContentResolver().query(
				CallingCard.Destinations.CONTENT_URI,
				new String[] {
						"destination",
						"description",
						"rate",
						"rate_type",
						"country_code",
						"dialling_code",
						"trunk_code",
						"exit_code",
						"routing_codes" },
				"dialling_code=?",
				new String[] { dialingCode }, null);
	}

	/**
	 * Method to return specific ContentProvider record for dialing code.
	 * 
	 * @return Cursor row.
	 */
	public static Cursor fetchRateRowForDialingCode(Context context,
			String dialingCode) {
		// Unlike the Activity overload, this projection has no routing_codes, so its rows cannot
		// be passed to getBestForCli.
		return context.getContentResolver().query(
				CallingCard.Destinations.CONTENT_URI,
				new String[] {
						"destination",
						"description",
						"rate",
						"rate_type",
						"country_code",
						"dialling_code",
						"trunk_code",
						"exit_code" },
				"dialling_code=?",
				new String[] { dialingCode }, null);
	}

	/**
	 * Method to return specific ContentProvider record for country code.
	 * 
	 * @return Cursor row.
	 */
	public static Cursor fetchRateRowForCountryCode(Activity activity,
			String countryCode) {
		// LIKE is used rather than =, so % or _ in the argument act as wildcards. Also projects
		// routing_codes.
		return activity.getContentResolver().query(
				CallingCard.Destinations.CONTENT_URI,
				new String[] {
						"destination",
						"description",
						"rate",
						"rate_type",
						"country_code",
						"dialling_code",
						"trunk_code",
						"exit_code",
						"routing_codes" },
				"country_code LIKE ?",
				new String[] { countryCode }, null);
	}

	/**
	 * Method to return specific ContentProvider record for country code.
	 * 
	 * @return Cursor row.
	 */
	public static Cursor fetchRateRowForCountryCode(Context context,
			String countryCode) {
		// Same lookup as the Activity overload, but without routing_codes.
		return context.getContentResolver().query(
				CallingCard.Destinations.CONTENT_URI,
				new String[] {
						"destination",
						"description",
						"rate",
						"rate_type",
						"country_code",
						"dialling_code",
						"trunk_code",
						"exit_code" },
				"country_code LIKE ?",
				new String[] { countryCode }, null);
	}

	/**
	 * Method for getting country rate for cli. Obtains country from cli, then
	 * it obtains country rate rows, picks the best matching one, calculates the
	 * normalized number and returns the matching country rate.
	 * 
	 * @param cli
	 *            String format containing phone number inputed by user.
	 * @return String country rate per minute. Null if the number cannot be
	 *         resolved or is too short.
	 */
	public static String getPerMinuteRateForCli(Activity activity, String cli) {

		// Prepare number.
		cli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();

		// Return null in case number is empty.
		if (cli.length() == 0) {
			return null;
		}

		// Obtain cursor matching dialling code.
		PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(activity);
		
		String dialingCode;
		String nationalNumber;
		Phonenumber.PhoneNumber pn = null;
		
		// A leading "+" means the number carries its own country code, so the unknown region "zz"
		// is enough to parse it. A parse failure leaves pn null.
		if(cli.startsWith("+")) {
						
			try {
				pn = pnu.parse(cli, "zz");
			} catch (Exception e) { }
			
			if(pn == null) {
				return null;
			}
						
			dialingCode = "+"+pn.getCountryCode();
			nationalNumber = ""+pn.getNationalNumber();
			
		} else {
			
			// A number without "+" is taken as local to the device's dialing code. That code is
			// stripped only when the number starts with it.
			dialingCode = ContactUtils.getDialingCodeForDevice(activity);
			
			if(cli.startsWith(dialingCode)) {
				nationalNumber = cli.substring(dialingCode.length());
			} else {
				nationalNumber = cli;
			}
			
		}
		
		String countryCode = null;
		
		// A region code exists only for a parsed "+" number. Local numbers are always looked up by
		// dialing code.
		if(pn != null) {
			countryCode = pnu.getRegionCodeForNumber(pn);
		}
		
		Cursor c = null;
		if(countryCode != null) {
			c = fetchRateRowForCountryCode(activity, countryCode);
		} else {
			c = fetchRateRowForDialingCode(activity, dialingCode);
		}
		
		// A null or empty cursor gives null.
		if(c != null && !c.moveToFirst()) {
			c.close();
		} else if(c != null) {
			
			LinkedList<CountryRateObject> crs = new LinkedList<CountryRateObject>();
			
			do {
				
				crs.add(new CountryRateObject(c.getString(c.getColumnIndex("rate")),
						c.getString(c.getColumnIndex("country_code")),
						c.getString(c.getColumnIndex("trunk_code")),
						c.getString(c.getColumnIndex("exit_code")),
						c.getString(c.getColumnIndex("routing_codes"))));
				
			} while (c.moveToNext());
			
			c.close();
			
			// Several rows can share one country. The row whose routing code best fits the number
			// supplies the trunk code, exit code and rate.
			CountryRateObject cro = getBestForCli(crs, cli);
			
			// The normalized number is compared as digits only, so the "+" is dropped.
			String nNumber = ContactUtils.normalizedNumber(nationalNumber, dialingCode, cro.getExitCode(),cro.getTrunkCode()).replace("+","");
			
			if (nNumber.length() > MINIMUM_CLI_CHECK_LENGTH) {

				Object[] codeMatch = findMobileOrLandlineCodeMatchForCli(
						activity, cro.getCountryCode(), nNumber);
				if (codeMatch == null) {
					return null;
				} else {
					return cro.getRate();
				}

			} else {
				return null;
			}
			
		}

		return null;

	}
	
	/**
	 * Precondition: crs is not empty, because getFirst throws on an empty list; the caller only
	 * calls this after reading at least one row. Routing codes are ';'-separated and tested with
	 * contains, not startsWith. The longest matching code wins, and on a tie the earlier row
	 * stays. With no match, the first row is returned. An empty routing code matches every number
	 * but has length 0, so it never wins: for codes "447;4475" and cli "447512...", the match
	 * length is 4.
	 */
	private static CountryRateObject getBestForCli(LinkedList<CountryRateObject> crs, String cli) {
		
		CountryRateObject bestCro = crs.getFirst();
		int bestMatchForCLI = 0;
		
		for(CountryRateObject cro : crs) {
			
			String[] routingCodes = cro.getRoutingCodes().split(";");
			
			for(int i = 0; i<routingCodes.length;i++) {
				if(cli.contains(routingCodes[i])) {
					if(routingCodes[i].length()>bestMatchForCLI) {
						
						bestCro = new CountryRateObject(cro);
						bestMatchForCLI = routingCodes[i].length();
					}
				}
			}
			
		}
		
		return bestCro;
		
	}

	/**
	 * Returns null for an empty number or an unparseable "+" number. Returns "" when there is no
	 * cursor, no row, no country_code column, or the read throws. Otherwise returns country_code
	 * from the first row.
	 */
	public static String getCountryCodeForCli(Activity activity, String cli) {

		Object[] rv = fetchCursorForRateCheck(activity, cli);

		if (rv == null) {
			return null;
		}

		Cursor c = (Cursor) rv[0];

		if (c == null) {
			return "";
		}

		if (c.moveToFirst() && c.getColumnIndex("country_code") != -1) {

			try {

				String countryCode = c.getString(c
						.getColumnIndex("country_code"));

				c.close();

				return countryCode;

			} catch (Exception ex) {
				c.close();
				return "";
			}

		} else {
			c.close();
			return "";
		}

	}
	/**
	 * Same contract as the Activity overload, but the lookup runs through the Context query
	 * overloads.
	 */
	public static String getCountryCodeForCli(Context context, String cli) {

		Object[] rv = fetchCursorForRateCheck(context, cli);

		if (rv == null) {
			return null;
		}

		Cursor c = (Cursor) rv[0];

		if (c == null) {
			return "";
		}

		if (c.moveToFirst() && c.getColumnIndex("country_code") != -1) {

			try {

				String countryCode = c.getString(c
						.getColumnIndex("country_code"));

				c.close();

				return countryCode;

			} catch (Exception ex) {
				c.close();
				return "";
			}

		} else {
			c.close();
			return "";
		}

	}	

	/**
	 * Returns {Cursor, dialingCode, nationalNumber}, or null when the prepared number is empty or
	 * a "+" number fails to parse. The cursor may be null, and the caller owns and closes it.
	 * Local numbers are always looked up by dialing code.
	 */
	public static Object[] fetchCursorForRateCheck(Activity activity, String cli) {

		// Prepare number.
		cli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();

		// Return null in case number is empty.
		if (cli.length() == 0) {
			return null;
		}

		// Obtain cursor matching dialling code.
		Cursor rc;
		
		String dialingCode;
		String nationalNumber;
		
		if(cli.startsWith("+")) {
						
			Phonenumber.PhoneNumber pn = null;
			PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(activity);
			
			try {
				pn = pnu.parse(cli, "zz");
			} catch (Exception e) { }
			
			if(pn == null) {
				return null;
			}
						
			dialingCode = "+"+pn.getCountryCode();
			nationalNumber = ""+pn.getNationalNumber();
			
			String countryCode = pnu.getRegionCodeForNumber(pn);
			
			if(countryCode != null) {
				rc = fetchRateRowForCountryCode(activity, countryCode);
			} else {
				rc = fetchRateRowForDialingCode(activity, dialingCode);
			}

			return new Object[]{rc, dialingCode, nationalNumber};
						
		} else {
			
			dialingCode = ContactUtils.getDialingCodeForDevice(activity);
			
			if(cli.startsWith(dialingCode)) {
				nationalNumber = cli.substring(dialingCode.length());
			} else {
				nationalNumber = cli;
			}
			
		}

		rc = fetchRateRowForDialingCode(activity, dialingCode);

		return new Object[]{rc, dialingCode, nationalNumber};
	}
	
	/**
	 * Same contract as the Activity overload. Its cursor comes from the Context queries, which
	 * carry no routing_codes.
	 */
	public static Object[] fetchCursorForRateCheck(Context context, String cli) {

		// Prepare number.
		cli = ContactUtils.prepareNumber(context, cli).getPhoneNumber();

		// Return null in case number is empty.
		if (cli.length() == 0) {
			return null;
		}

		// Obtain cursor matching dialling code.
		Cursor rc;
		
		String dialingCode;
		String nationalNumber;
		
		if(cli.startsWith("+")) {
						
			Phonenumber.PhoneNumber pn = null;
			PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(context);
			
			try {
				pn = pnu.parse(cli, "zz");
			} catch (Exception e) { }
			
			if(pn == null) {
				return null;
			}
						
			dialingCode = "+"+pn.getCountryCode();
			nationalNumber = ""+pn.getNationalNumber();
			
			String countryCode = pnu.getRegionCodeForNumber(pn);
			
			if(countryCode != null) {
				rc = fetchRateRowForCountryCode(context, countryCode);
			} else {
				rc = fetchRateRowForDialingCode(context, dialingCode);
			}

			return new Object[]{rc, dialingCode, nationalNumber};
						
		} else {
			
			dialingCode = ContactUtils.getDialingCodeForDevice(context);
			
			if(cli.startsWith(dialingCode)) {
				nationalNumber = cli.substring(dialingCode.length());
			} else {
				nationalNumber = cli;
			}
			
		}

		rc = fetchRateRowForDialingCode(context, dialingCode);

		return new Object[]{rc, dialingCode, nationalNumber};
	}

	/**
	 * Method to get mobile codes for specific country.
	 * 
	 * @param countryCode
	 *            String country code.
	 * @return ArrayList of String of mobile codes.
	 */
	public static ArrayList<String> getMobileCodesForCountry(
			Activity activity, String countryCode) {

		// Codes are ordered by length, shortest first. An empty cursor leaves the list empty,
		// because the loop runs getCount() times.
		ArrayList<String> rows = new ArrayList<String>();

		// Query for country mobile codes cursor.
		Cursor c = activity
				.getContentResolver()
				.query(CallingCard.MobileCodes.CONTENT_URI,
						new String[] { "code" },
						"country_code"
								+ "=?",
						new String[] { countryCode },
						"length(" + "code"
								+ ")");

		// If resulting cursor is not null add mobile codes to ArrayList.
		if (c != null) {

			c.moveToFirst();

			for (int i = 0; i < c.getCount(); i++) {
				rows.add(c.getString(0));
				c.moveToNext();
			}

			c.close();

		}

		return rows;

	}

	/**
	 * Returns {RateType, prefix length} for the first row whose code (column 0) prefixes
	 * mobileNumber. Row order is the provider's, since no sort is given. With no match it returns
	 * {null, 0}, never null. Any type other than "mobile" (ignoring case) counts as LANDLINE. The
	 * selection is null while two arguments are passed, so the provider itself must bind both
	 * country codes. mobileNumber is expected as digits without "+".
	 */
	public static Object[] findMobileOrLandlineCodeMatchForCli(
			Activity activity, String countryCode, String mobileNumber) {

		Cursor c = activity.getContentResolver().query(
				Uri.parse("content://com.wavecrest.worldcalling.data.CallingCard"
						+ "/mobile_and_landline_codes"), null, null,
				new String[] { countryCode, countryCode }, null);

		if (c != null) {

			c.moveToFirst();

			for (int i = 0; i < c.getCount(); i++) {

				String code = c.getString(0);

				if (mobileNumber.startsWith(code)) {

					String type = c.getString(c.getColumnIndex("type"));

					c.close();

					if (type.equalsIgnoreCase("mobile")) {
						return new Object[] { RateType.MOBILE, code.length() };
					} else {
						return new Object[] { RateType.LANDLINE,
								code.length() };
					}

				} else {
					c.moveToNext();
				}

			}

			c.close();

		}

		return new Object[] { null, 0 };

	}
	
	/**
	 * The region is chosen in this order: saved country code, then variant country code, then the
	 * SIM's ISO code. Empty strings count as absent. The SIM code is upper-cased to the region
	 * form libphonenumber expects.
	 */
	public static boolean isMobileNumberFast(Activity activity, String cli) {
		
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String countryCodeFromTelephony = tm.getSimCountryIso();
		
		if (countryCodeFromTelephony != null && countryCodeFromTelephony.equals("")) {
			countryCodeFromTelephony = null;
		}

		String countryCodeFromSettings = Settings.getCountryCode();

		if (countryCodeFromSettings != null
				&& countryCodeFromSettings.equals("")) {
			countryCodeFromSettings = null;
		}

		String countryCodeFromVarientSettings = Settings.getVarientCountryCode();

		if (countryCodeFromVarientSettings != null
				&& countryCodeFromVarientSettings.equals("")) {
			countryCodeFromVarientSettings = null;
		}
		
		PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(activity);
		
		if(countryCodeFromSettings != null) {	
			
			return isMobileNumberH(cli, countryCodeFromSettings, pnu);
			
		} else {
			
			if(countryCodeFromVarientSettings != null) {
				
				return isMobileNumberH(cli, countryCodeFromVarientSettings, pnu);
				
			} else {
				
				return isMobileNumberH(cli, countryCodeFromTelephony == null ? null : countryCodeFromTelephony.toUpperCase(), pnu);
				
			}
			
		}
		
	}
	
	/**
	 * Parses cli relative to currentCountryCode. Only type MOBILE counts, so FIXED_LINE_OR_MOBILE
	 * yields false. Parse errors yield false.
	 */
	public static boolean isMobileNumberH(String cli, String currentCountryCode, PhoneNumberUtil pnu) {
		
		try {
			
			Phonenumber.PhoneNumber pn = pnu.parse(cli, currentCountryCode);
			
			if(pn != null) {
				
				// Numbers with country code 880 are always treated as mobile.
				if(pnu.getNumberType(pn) == PhoneNumberUtil.PhoneNumberType.MOBILE || pn.getCountryCode() == 880) {
					
					return true;
					
				} else {
					
					return false;
					
				}
				
			}
			
		} catch (Exception e) { }

		return false;
		
	}

	/**
	 * Method for determining if cli is mobile. If it is a valid mobile number
	 * and current country list of mobile codes is empty then it is a mobile
	 * number and returns true. If current country list of mobile codes not
	 * empty, then if it starts with code then code matches in list so it is a
	 * mobile number and returns true.
	 * 
	 * @param cli
	 *            String containing number.
	 * @return true if number is mobile, false otherwise.
	 */
	public static boolean isMobileNumber(Activity activity, String cli) {

		// Prepare number.
		cli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();

		// Return false if phone empty.
		if (cli.length() == 0) {
			return false;
		}
		
		String dialingCode;
		String nationalNumber;
		
		if(cli.startsWith("+")) {
						
			Phonenumber.PhoneNumber pn = null;
			PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(activity);
			
			try {
				// The region may be empty because a "+" number carries its own country code.
				pn = pnu.parse(cli, "");
			} catch (Exception e) { }
			
			if(pn == null) {
				return false;
			}
						
			dialingCode = "+"+pn.getCountryCode();
			nationalNumber = ""+pn.getNationalNumber();
			
		} else {
			
			dialingCode = ContactUtils.getDialingCodeForDevice(activity);
			
			if(cli.startsWith(dialingCode)) {
				nationalNumber = cli.substring(dialingCode.length());
			} else {
				nationalNumber = cli;
			}
			
		}

		// Get current mobile codes list for countryCode.
		ArrayList<String> mCodes = getMobileCodesForDialingCode(activity,
				dialingCode);

		// Mobile codes are matched against country-code digits plus the national number: "+44" and
		// "7700900123" become "447700900123".
		cli = dialingCode.replace("+", "") + nationalNumber;
		
		// If mobile codes list empty then return true.
		if (mCodes.size() == 0) {
			return true;
		}

		// For every code in list check if cli starts with it,
		// if it does then return true
		for (String code : mCodes) {
			if (cli.startsWith(code)) {
				return true;
			}
		}

		return false;

	}

	/**
	 * This is a prefix test on the raw string, with no preparation. Only the exact listed forms of
	 * 44 and 353 pass; spacing or other prefixes change the result.
	 */
	public static boolean isMobileNumberSupportedForReferal(String cli) {

		if (cli.startsWith("+44") || cli.startsWith("00 44")
				|| cli.startsWith("0044") || cli.startsWith("44")
				|| cli.startsWith("353") || cli.startsWith("+353")) {
			return true;
		}

		return false;

	}
	/**
	 * Method for determining if cli is a mobile number of a supported varient
	 * country. If the dialing code belongs to a supported varient and current
	 * country list of mobile codes is empty then it is a mobile number and
	 * returns true. If current country list of mobile codes not empty, then if
	 * it starts with code then code matches in list so it is a mobile number
	 * and returns true.
	 * 
	 * @param cli
	 *            String containing number.
	 * @return true if number is mobile, false otherwise.
	 */
	public static boolean isMobileNumberForSupportedVarient(Activity activity, String cli) {

		// Prepare number.
		cli = ContactUtils.prepareNumber(activity, cli).getPhoneNumber();

		// Return false if phone empty.
		if (cli.length() == 0) {
			return false;
		}
		
		String dialingCode;
		String nationalNumber;
		
		if(cli.startsWith("+")) {
						
			Phonenumber.PhoneNumber pn = null;
			PhoneNumberUtil pnu = PhoneNumberUtil.createInstance(activity);
			try {

				pn = pnu.parse(cli, "");
				
			} catch (Exception e) { }
			
			if(pn == null) {
				return false;
			}
						
			dialingCode = "+"+pn.getCountryCode();
			nationalNumber = ""+pn.getNationalNumber();
			
		} else {
			
			dialingCode = ContactUtils.getDialingCodeForDevice(activity);
			
			if(cli.startsWith(dialingCode)) {
				nationalNumber = cli.substring(dialingCode.length());
			} else {
				nationalNumber = cli;
			}
			
		}
		
		boolean isVarientCountry = false;
		
		ArrayList<SupportedVarient> supportedVarients = CallingCardApplication.getSupportedVarients();
		
		// Stops at the first supported variant whose dialing code equals this one exactly, "+"
		// included.
		for(int i = 0; i<supportedVarients.size() && !isVarientCountry; i++) {
			if(supportedVarients.get(i).getDialingCode().equals(dialingCode)) {
				isVarientCountry = true;
			}
		}
		
		// A number outside a supported variant country is never treated as mobile here.
		if(isVarientCountry) {

			// Get current mobile codes list for countryCode.
			ArrayList<String> mCodes = getMobileCodesForDialingCode(activity,
					dialingCode);

			cli = dialingCode.replace("+", "") + nationalNumber;
			
			// If mobile codes list empty then return true.
			if (mCodes.size() == 0) {
				return true;
			}

			// For every code in list check if cli starts with it,
			// if it does then return true
			for (String code : mCodes) {
				if (cli.startsWith(code)) {
					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Method to get mobile codes for specific dialing code.
	 * 
	 * @param dialingCode
	 *            String dialing code.
	 * @return ArrayList of String of mobile codes.
	 */
	public static ArrayList<String> getMobileCodesForDialingCode(
			Activity activity, String dialingCode) {

		// Codes are ordered by length, shortest first, and filtered on the dialing_code column. A
		// null cursor gives an empty list.
		ArrayList<String> rows = new ArrayList<String>();

		// Query for mobile codes cursor.
		Cursor c = activity
				.getContentResolver()
				.query(CallingCard.MobileCodes.CONTENT_URI,
						new String[] { "code" },
						"dialing_code"
								+ "=?",
						new String[] { dialingCode },
						"length(" + "code"
								+ ")");

		// If resulting cursor is not null add mobile codes to ArrayList.
		if (c != null) {

			c.moveToFirst();

			for (int i = 0; i < c.getCount(); i++) {
				rows.add(c.getString(0));
				c.moveToNext();
			}

			c.close();

		}

		return rows;

	}
}
