package main;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import main.data.CallingCard;
import main.data.ContactData;
import main.data.InviteContactData;
import main.data.SyncedContactData;
import main.utils.PhoneNumber;

/**
 * Application's Contact and Phone Number utilities.
 */
public class ContactUtils {

	public static final int APP_CONTACT_NAME = R.string.app_name;
	public static int CONTACT_RESOURCE_ID = R.drawable.static_icon;
	private static final int NEW_APP_CONTACT_NAME = R.string.app_name;
	/**
	 * This array is built once, when the class is first loaded, from the configured access number,
	 * with a single "+" added if missing. Settings must already hold that number before
	 * ContactUtils is first touched, and later changes to it are not picked up.
	 */
	private static final String[] TESCO_CONTACT_PHONES = new String[] {
			Settings.getConfigDDIAccessNumber().startsWith("+") ?
					Settings.getConfigDDIAccessNumber() : "+" + Settings.getConfigDDIAccessNumber()
	};

	private static final String[] NUMBERS_TO_DELETE = {
		"02079460000", "02079460001"
	};

	/**
	 * Given a phone number, this method will query the device contact details (contact database)
	 * and return a array of Strings.
	 * 
	 * @param context
	 *            Activity/Application context.
	 * @param number
	 *            phone number to query in contact database.
	 * @return String array in format (
	 *         ContactsContract.PhoneLookup.DISPLAY_NAME, type label built from
	 *         ContactsContract.PhoneLookup.TYPE and ContactsContract.PhoneLookup.LABEL,
	 *         ContactsContract.PhoneLookup.LOOKUP_KEY,
	 *         ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER );
	 */
	public static CharSequence[] lookupContact(Context context, String number) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {
			Cursor cs = null;
			Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));

			cs = context
					.getContentResolver()
					.query(uri,
							new String[] {
									PhoneLookup.DISPLAY_NAME, // 0
									PhoneLookup.TYPE, // 1
									PhoneLookup.LABEL, // 2
									PhoneLookup.LOOKUP_KEY, // 3
									PhoneLookup._ID, // 4
									PhoneLookup.NUMBER // 5
							}, null, null, null);

			try {
				// Only the first match is returned. The indices follow the projection order above,
				// so the two must change together.
				if (cs.moveToFirst()) {
					return new CharSequence[] { cs.getString(0),
							Phone.getTypeLabel(context.getResources(), cs.getInt(1), cs.getString(2)),
							cs.getString(3), "" + cs.getInt(4), cs.getString(5) };
				}
			} finally {
				cs.close();
			}

		}
		// Null means either no READ_CONTACTS permission or no matching contact.
		return null;
	}

	/**
	 * Given a Contact Id, this contact checks the contact details of phone contact (contact
	 * database) and return a array of Strings.
	 * 
	 * @param context
	 *            Activity/Application context.
	 * @param contactId
	 *            Contact Id to be used for retrieving details from contact book.
	 * @return String array in format (
	 *         ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, type label built from
	 *         ContactsContract.CommonDataKinds.Phone.TYPE and ContactsContract.CommonDataKinds.Phone.LABEL,
	 *         ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
	 *         ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER );
	 */
	public static CharSequence[] lookupContactViaContactId(Context context, String contactId) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {
			Cursor cs = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] {
							ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, // 0
							ContactsContract.CommonDataKinds.Phone.TYPE, // 1
							ContactsContract.CommonDataKinds.Phone.LABEL, // 2
							ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, // 3
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 4
							ContactsContract.CommonDataKinds.Phone.NUMBER // 5
					}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", // selection
					new String[] { contactId }, // selectionArgs
					null);
			try {
				// Only the first phone row of the contact is used, which may be any of its
				// numbers.
				if (cs.moveToFirst()) {
					return new CharSequence[] {
							cs.getString(0),
							Phone.getTypeLabel(context.getResources(), cs.getInt(1), cs.getString(2)),
							cs.getString(3), "" + cs.getInt(4), cs.getString(5) };
				}
			} finally {
				cs.close();
			}

		}
		// Null means either no READ_CONTACTS permission or no phone row for this contact id.
		return null;
	}

	/**
	 * Given a phone number, this method will prepare the number and also
	 * handles the dialing/country code part.
	 * 
	 * @param context
	 *            Activity/Application context.
	 * @param phoneNumber
	 *            Phone number
	 * @return {@link PhoneNumber} object the encapsulate the prepared phone number information.
	 */
	public static PhoneNumber prepareNumber(Context context, String phoneNumber) {
		return prepareNumber(context, phoneNumber, PrepareType.NORMALIZE);
	}

	/**
	 * Given a phone number, this method will prepare the number and also
	 * handles the dialing/country code part.
	 * 
	 * @param context
	 *            Activity/Application context.
	 * @param phoneNumber
	 *            Phone number
	 * @param prepareType
	 *            {@link PrepareType} for specifying the output.
	 * @return {@link PhoneNumber} object the encapsulate the prepared phone number information.
	 */
	private static PhoneNumber prepareNumber(Context context, String phoneNumber,
			PrepareType prepareType) {
		Cursor cursor;

		String normalizedNumber = null;
		String dialingCode = null;
		String[] projection = new String[] {
				"_id", // 0
				"destination", // 1
				"country_code", // 2
				"dialling_code", // 3
				"code_lookup", // 4
				"exit_code", // 5
				"trunk_code" // 6
		};

		// All whitespace is removed before any prefix matching, so "+44 7700" and "+447700" are
		// treated alike.
		String formattedNumber = phoneNumber.replaceAll("\\s", "");
		PhoneNumber number = new PhoneNumber(formattedNumber);

		int selection = formattedNumber.length();
		TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// countrycode of the device will be given
		String countryCode = tm.getSimCountryIso();
		String variantCountryCode = Settings.getVarientCountryCode();
		String where = null;
		// The country chosen in Settings takes precedence over the SIM's ISO code here, unlike the
		// convert methods. The LIKE match is on a substring, and only the first matching
		// destination row is used.
		if(!TextUtils.isEmpty(variantCountryCode)){
			where = "country_code LIKE '%" + variantCountryCode + "%'";
		}
		else if (!TextUtils.isEmpty(countryCode)) {
			where = "country_code LIKE '%" + countryCode.toUpperCase() + "%'";
		} else{
			// With no country known, the number is returned with only whitespace removed. No
			// dialing code or selection is set on it.
			return number;
		}
		cursor = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
					projection, where, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					// code_lookup is read as a flag; any positive value counts as set.
					boolean codeLookup = cursor.getInt(cursor
							.getColumnIndex("code_lookup")) > 0;
					dialingCode = cursor.getString(cursor
							.getColumnIndex("dialling_code"));
					String exitCode = cursor.getString(cursor
							.getColumnIndex("exit_code"));
					String trunkCode = cursor.getString(cursor
							.getColumnIndex("trunk_code"));
					
					switch (prepareType) {
					case NORMALIZE:
						normalizedNumber = normalizedNumber(formattedNumber, dialingCode, exitCode,
								trunkCode);
						break;

					case NORMALIZE_WITHOUT_COUNTRY_CODE:
						normalizedNumber = normalizedNumberWithoutCountryCode(formattedNumber,
								dialingCode, exitCode, trunkCode, codeLookup);
						break;

					case NORMALIZE_WITH_COUNTRY_CODE_WITHOUT_PLUS:
						normalizedNumber = normalizedNumberWithCountryCodeWithoutPlus(
								formattedNumber, dialingCode, exitCode, trunkCode, codeLookup);
						break;
					}

				}
			} catch (Exception e) {
				Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
			} finally {
				cursor.close();
			}
		}

		// The selection defaults to the length of the whitespace-stripped input. It becomes the
		// dialing-code length only when normalisation changed the number. For example, "07700
		// 900123" gives a default of 11, but normalised to "+447700900123" with "+44" it gives 3.
		if (!TextUtils.isEmpty(normalizedNumber) && !TextUtils.isEmpty(dialingCode)) {
			if (!normalizedNumber.equals(formattedNumber)) {
				selection = dialingCode.length();
			}
		}

		if (!TextUtils.isEmpty(normalizedNumber)) {
			number.setPhoneNumber(normalizedNumber);
		}

		if (!TextUtils.isEmpty(dialingCode)) {
			number.setDialingCode(dialingCode);
		}

		number.setSelection(selection);

		return number;
	}

	/**
	 * Selects which normaliser prepareNumber applies to the looked-up country codes.
	 */
	private static enum PrepareType {
		NORMALIZE, NORMALIZE_WITHOUT_COUNTRY_CODE, NORMALIZE_WITH_COUNTRY_CODE_WITHOUT_PLUS;
	}

	/**
	 * This will normalized the given numbers list based on the environment. It will use the dialed
	 * codes, exit codes and trunk codes obtained from the
	 * {@link CallingCard.Destinations#CONTENT_URI}
	 * and accordingly transform the the number to a e164 format.
	 * 
	 * @param context
	 *            Activity/Application context.
	 * @param phoneNumbers
	 *            List {@link ContactData} with valid phone numbers.
	 * @return Normalized list of {@link ContactData} with updated Phone number being an e164
	 *         number.
	 */
	public static List<ContactData> convertNumbersList(Context context,
			List<ContactData> phoneNumbers) {
		Cursor cursor;
		String normalizedNumber = null;
		String dialingCode = null;
		String exitCode = null;
		String trunkCode = null;

		String[] projection = new String[] {
				"_id", // 0
				"destination", // 1
				"country_code", // 2
				"dialling_code", // 3
				"code_lookup", // 4
				"exit_code", // 5
				"trunk_code" // 6
		};

		TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// countrycode of the device will be given
		String countryCode = tm.getSimCountryIso();
		String country_code = Settings.getCountryCode();
		String where = null;

		// The SIM's ISO code takes precedence over the country stored in Settings.
		if (!TextUtils.isEmpty(countryCode)) {
			where = "country_code LIKE '%" + countryCode.toUpperCase() + "%'";
		} else if (!TextUtils.isEmpty(country_code)) {
			where = "country_code LIKE '%" + country_code + "%'";
		} else{
			// As a fallback this persists "United Kingdom" and "GB" into Settings, so later calls
			// find a stored country code instead of reaching this branch.
			Settings.setCountry("United Kingdom");
			Settings.setCountryCode("GB");
			where = "country_code LIKE '%GB%'";
		}
		cursor = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
					projection, where, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					dialingCode = cursor.getString(cursor
							.getColumnIndex("dialling_code"));
					exitCode = cursor.getString(cursor.getColumnIndex("exit_code"));
					trunkCode = cursor.getString(cursor
							.getColumnIndex("trunk_code"));

				}
			} catch (Exception e) {
				Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
			} finally {
				cursor.close();
			}
		}

		// The result is null, not the input list, when no destination row supplied a dialing code.
		// Callers must handle both.
		if (dialingCode == null) {
			return null;
		}

		for (ContactData contact : phoneNumbers) {

			String contactNumber = contact.getPhoneNumber();

			normalizedNumber = normalizedNumber(contactNumber.replaceAll("\\s", ""), dialingCode,
					exitCode, trunkCode);

			// Stored numbers carry no "+". Whitespace is stripped in this variant only; the Map
			// and invite variants normalise the raw value.
			contact.setPhoneNumber(normalizedNumber.replace("+", ""));
		}
		return phoneNumbers;
	}

	/**
     * this will normalized the given numbers list based on the environment. It
     * will use the dialed codes, exit codes and trunk codes obtained from the
     * corresponding database and accordingly transform the
     * the number to a e164 format. The numbers are updated in place.
     *
     * @param context
     * 			  Activity/Application context.
     * @param phoneNumbers
     * 		      Map of {@link SyncedContactData} with valid phone numbers.
     */
	public static void convertNumbersList(Context context, Map<String, SyncedContactData> phoneNumbers) {
		Cursor cursor;
        String normalizedNumber = null;
        String dialingCode = null;
        String exitCode = null;
        String trunkCode = null;

        String[] projection = new String[] {
                "_id", // 0
                "destination", // 1
                "country_code", // 2
                "dialling_code", // 3
                "code_lookup", // 4
                "exit_code", // 5
                "trunk_code" // 6
        };
        
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // countrycode of the device will be given
        String countryCode = tm.getSimCountryIso();
        String country_code = Settings.getCountryCode();
        String where = null;
        
        // Same country precedence as the List variant, but with no GB fallback; nothing is changed
        // when no country is known.
        if (!TextUtils.isEmpty(countryCode)) {
            where = "country_code LIKE '%" + countryCode.toUpperCase() + "%'";
        } else if (!TextUtils.isEmpty(country_code)) {
            where = "country_code LIKE '%" + country_code + "%'";
        } else{
            return;
        }
        cursor = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                    projection, where, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {

                    dialingCode = cursor.getString(cursor
                            .getColumnIndex("dialling_code"));
                    exitCode = cursor.getString(cursor.getColumnIndex("exit_code"));
                    trunkCode = cursor.getString(cursor
                            .getColumnIndex("trunk_code"));

                }
            } catch (Exception e) {
                Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
            } finally {
                cursor.close();
            }
        }

        // Without a dialing code the map is left untouched.
        if (dialingCode == null) {
            return;
        }
        
        for(Entry<String, SyncedContactData> contactEntry : phoneNumbers.entrySet()){
            final SyncedContactData contact = contactEntry.getValue();
            List<String> numbers = contact.getPhones();
            
            for(int x=0;x<numbers.size();x++){
                String contactNumber = numbers.get(x);

                normalizedNumber = normalizedNumber(contactNumber, dialingCode,
                        exitCode, trunkCode);
                
                // Numbers are replaced in place, so the list from getPhones must accept set().
                numbers.set(x, normalizedNumber.replace("+", ""));
            }
        }
    }
	
	/**
     * this will normalized the given numbers list based on the environment. It
     * will use the dialed codes, exit codes and trunk codes obtained from the
     * corresponding database and accordingly transform the
     * the number to a e164 format. The numbers are updated in place.
     *
     * @param context
     * 			  Activity/Application context.
     * @param phoneNumbers
     * 		      List of {@link InviteContactData} with valid phone numbers.
     */
	public static void convertSyncNumbersList(Context context, List<InviteContactData> phoneNumbers) {
		Cursor cursor;
		String normalizedNumber = null;
		String dialingCode = null;
		String exitCode = null;
		String trunkCode = null;

		String[] projection = new String[] {
                "_id", // 0
                "destination", // 1
                "country_code", // 2
                "dialling_code", // 3
                "code_lookup", // 4
                "exit_code", // 5
                "trunk_code" // 6
		};

		TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// countrycode of the device will be given
		String countryCode = tm.getSimCountryIso();
		String country_code = Settings.getCountryCode();
		String where = null;

		// Same country precedence as the other convert methods; the invite list is left untouched
		// when no country is known.
		if (!TextUtils.isEmpty(countryCode)) {
			where = "country_code LIKE '%" + countryCode.toUpperCase() + "%'";
		} else if (!TextUtils.isEmpty(country_code)) {
			where = "country_code LIKE '%" + country_code + "%'";
		} else{
			return;
		}
		cursor = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
				projection, where, null, null);

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {

					dialingCode = cursor.getString(cursor
							.getColumnIndex("dialling_code"));
					exitCode = cursor.getString(cursor.getColumnIndex("exit_code"));
					trunkCode = cursor.getString(cursor
							.getColumnIndex("trunk_code"));

				}
			} catch (Exception e) {
				Log.e("CountryInfoActivity", "Some problem occured while accessing cursor", e);
			} finally {
				cursor.close();
			}
		}

		// Without a dialing code the invite numbers are left as they are.
		if (dialingCode == null) {
			return;
		}

		for (InviteContactData contact : phoneNumbers) {
			
			String contactNumber = contact.getPhone();

			normalizedNumber = normalizedNumber(contactNumber, dialingCode,
					exitCode, trunkCode);

			contact.setPhone(normalizedNumber.replace("+", ""));
		}
	}
	
	/**
     * this will fetch the dialing code from CallingCard.Destinations for the country of
     * the device
     *
     * @param context
     * Activity/Application context.
     * @return dialingcode or empty string
     */
	public static String getDialingCodeForDevice(Context context) {
        Cursor cursor;
        String dialingCode = "";

        String[] projection = new String[] {
                "dialling_code", // 0
        };

        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // countrycode of the device will be given
        String countryCode = tm.getSimCountryIso();
        String country_code = Settings.getCountryCode();
        String where = null;

        if (!TextUtils.isEmpty(countryCode)) {
            where = "country_code LIKE '%" + countryCode.toUpperCase() + "%'";
        } else if (!TextUtils.isEmpty(country_code)) {
            where = "country_code LIKE '%" + country_code + "%'";
        } else{
            where = "country_code LIKE '%GB%'";
        }
        cursor = context.getContentResolver().query(CallingCard.Destinations.CONTENT_URI,
                    projection, where, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    dialingCode = cursor.getString(cursor
                            .getColumnIndex("dialling_code"));
                }
            } catch (Exception e) {
                // Ignore exception
            } finally {
                cursor.close();
            }
        }

        return dialingCode;
    }
	
	/**
	 * Prepare a normalized number provided from the phone contacts.
	 * 
	 * @param number 
	 * 				Number from the phone contacts
	 * @param dialingCode 
	 * 				Device dial code
	 * @param exitCode 
	 * 				Device exit code
	 * @param trunkCode 
	 * 				Device trunk code
	 * @return Normalized and prepared number
	 */
	public static String normalizedNumber(String number, String dialingCode, String exitCode,
			String trunkCode) {

		// Numbers already in "+" form are returned unchanged.
		if (number.startsWith("+"))
			return number;

		if (!TextUtils.isEmpty(exitCode) && number.startsWith(exitCode)) {
			// The exit code is replaced by "+". For example, "00447700900123" with exit code "00"
			// becomes "+447700900123".
			return "+" + number.substring(exitCode.length());
		}

		if (!TextUtils.isEmpty(trunkCode) && number.startsWith(trunkCode)) {
			// The whole trunk code is dropped. For example,
			// "07700900123" with dialing code "+44" and trunk code "0" becomes "+447700900123".
			return dialingCode + number.substring(trunkCode.length());
		}

		// With no recognised prefix, the dialing code is simply prepended, so the result starts
		// with "+" only if dialingCode does.
		return dialingCode + number;
	}
	
	/**
	 * Prepare a normalized number provided from the phone contacts without country code(+NN).
	 * 
	 * @param number
	 * 				Number from the phone contacts
	 * @param dialingCode
	 * 				Device dial code
	 * @param exitCode
	 * 				Device exit code
	 * @param trunkCode
	 * 				Device trunk code
	 * @param codeLookup
	 * 				Whether a leading dialing code (without "+") is stripped
	 * @return Normalized and prepared number without prefix country code
	 */
	private static String normalizedNumberWithoutCountryCode(String number, String dialingCode,
			String exitCode, String trunkCode, boolean codeLookup) {

		// Exit and trunk prefixes are removed entirely, leaving the national part.
		if (!TextUtils.isEmpty(exitCode) && number.startsWith(exitCode)) {
			return number.substring(exitCode.length());
		}

		if (!TextUtils.isEmpty(trunkCode) && number.startsWith(trunkCode)) {
			return number.substring(trunkCode.length());
		}
		
		// This assumes dialingCode starts with one character to strip, as in "+44" becoming "44".
		// An empty dialing code throws here; in prepareNumber that throw is caught and logged, and
		// the number is left unnormalised.
		String dialCodeStripped = dialingCode.substring(1);

		if (number.startsWith(dialCodeStripped)) {
			// A leading country code without "+" is removed only when the destination row's
			// code_lookup flag is set. Otherwise the number is returned as given.
			if (codeLookup) {
				return number.substring(dialCodeStripped.length());
			}
		}

		return number;
	}

	/**
	 * Prepare a normalized number provided from the phone contacts with prefix country code(NN...)
	 * without the "+" sign
	 * 
	 * @param number
	 * 				Number from the phone contacts
	 * @param dialingCode
	 * 				Device dial code
	 * @param exitCode
	 * 				Device exit code
	 * @param trunkCode
	 * 				Device trunk code
	 * @param codeLookup
	 * 				Not used
	 * @return Normalized and prepared number with prefix country code.
	 */
	private static String normalizedNumberWithCountryCodeWithoutPlus(String number,
			String dialingCode, String exitCode, String trunkCode, boolean codeLookup) {

		String dialCodeStripped = dialingCode.substring(1);
		
		// A leading "+" is dropped and the rest is kept as it is.
		if (number.startsWith("+")) {
			return number.substring(1);
		}


		// The dial-code check runs before the exit and trunk checks, so "447700900123" is kept as
		// is. "00447700900123" and "07700900123" both become "447700900123" on the later branches.
		if (number.startsWith(dialCodeStripped)) {
			return number;
		}

		if (!TextUtils.isEmpty(exitCode) && number.startsWith(exitCode)) {
			return number.substring(exitCode.length());
		}

		if (!TextUtils.isEmpty(trunkCode) && number.startsWith(trunkCode)) {
			return dialCodeStripped + number.substring(trunkCode.length());
		}

		return dialCodeStripped + number;
	}
	
	/**
	 * Requires both WRITE_CONTACTS and READ_CONTACTS; without either, this does nothing.
	 */
	public static void ensureTescoContactPhoneNumber(Context context, String... phones) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
					== PackageManager.PERMISSION_GRANTED) {
				try {
					// The last path segment of the stored raw contact URI is used as the raw
					// contact id for both the lookup and the insert.
					String rawContactPath = Uri.parse(Settings.getTescoContactUri()).getLastPathSegment();

					for (String phone : phones) {
						Cursor cursor = context.getContentResolver().query(
								Data.CONTENT_URI, new String[] { Data._ID },
								RawContacts.Data.DATA1 + "=? AND " + RawContacts.Data.RAW_CONTACT_ID + "=?",
								new String[] { phone, rawContactPath }, null);

						if (cursor != null) {
							try {
								// A phone row is inserted only when that exact value is not
								// already stored on the raw contact, which keeps repeated calls
								// from adding duplicates.
								if (!cursor.moveToFirst()) {
									ContentValues values = new ContentValues();
									values.put(RawContacts.Data.RAW_CONTACT_ID, rawContactPath);
									values.put(RawContacts.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
									values.put(RawContacts.Data.DATA1, phone);
									values.put(RawContacts.Data.DATA2, Phone.TYPE_MAIN);

									context.getContentResolver().insert(Data.CONTENT_URI, values);
								}
							} finally {
								cursor.close();
							}
						}
					}
				} catch (Throwable t) {
					Log.w("ContactUtils", "Error updating Northwind contact", t);
				}
			}
		}
	}

	/**
	 * Requires both contact permissions; the contact is created only when tescoContactExists finds
	 * none.
	 */
	public static void ensureTescoContact(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
					== PackageManager.PERMISSION_GRANTED) {
				// Erroneous entries are removed before the existence check, so an entry deleted
				// there cannot be mistaken for the current contact.
				try {
					// Remove any erroneous data from the past
					deleteErroneousContactInfo(context);

					// Ensure that the pseudo contact exists
					if (tescoContactExists(context))
						return;

					ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

					// All data rows refer back to the raw contact inserted first
					int backIndex = 0;

					// Null account type and name create a local contact, not tied to any sync
					// account.
					operations.add(
							ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
													.withValue(RawContacts.ACCOUNT_TYPE, null)
													.withValue(RawContacts.ACCOUNT_NAME, null)
													.build()
					);

					// Add the name
					operations.add(
							ContentProviderOperation.newInsert(Data.CONTENT_URI)
													.withValueBackReference(RawContacts.Data.RAW_CONTACT_ID, backIndex)
													.withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
													.withValue(StructuredName.GIVEN_NAME, context.getResources()
															.getString(APP_CONTACT_NAME))
													.build()
					);

					// Add the picture
					operations.add(
							ContentProviderOperation.newInsert(Data.CONTENT_URI)
													.withValueBackReference(ContactsContract.RawContacts.Data.RAW_CONTACT_ID, backIndex)
													.withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
													.withValue(Photo.PHOTO, loadTescoContactPhoto(context))
													.build()
					);

					for (String phone : TESCO_CONTACT_PHONES) {
						operations.add(
								ContentProviderOperation.newInsert(Data.CONTENT_URI)
														.withValueBackReference(RawContacts.Data.RAW_CONTACT_ID, backIndex)
														.withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
														.withValue(RawContacts.Data.DATA1, phone)
														.withValue(RawContacts.Data.DATA2, Phone.TYPE_MAIN)
														.build()
						);
					}

					ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY,
							operations);

					// results[0] belongs to the raw-contact insert, since every data row
					// back-references index 0. The stored URI is therefore a raw contact URI, and
					// tescoContactExists and ensureTescoContactPhoneNumber read it back as one.
					Settings.setTescoContactUri(results[0].uri.toString());
				} catch (Throwable t) {
					Log.w("ContactUtils", "Error creating Northwind contact", t);
				}
			}
		}
	}

	/**
	 * Returns false without READ_CONTACTS, which leads ensureTescoContact to attempt a create;
	 * that create is gated by the same permission, so it does not run.
	 */
	private static boolean tescoContactExists(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {
			// First check if stored uri is valid
			String storedUri = Settings.getTescoContactUri();

			if (storedUri != null) {
				// The stored URI is trusted only while its raw contact row still exists and is not
				// flagged deleted.
				Cursor cursor = context.getContentResolver().query(Uri.parse(storedUri), new String[] { RawContacts.Entity._ID }, RawContacts.DELETED + "=0", null, null);

				if (cursor != null) {
					try {
						if (cursor.moveToFirst()) {
							// An existence check can also rewrite the contact's photo and name
							// when the stored contact info version differs from
							// API.CONTACT_INFO_VERSION. The version is recorded afterwards so this
							// runs once per version change.
							if (Settings.getContactInfoVersion() != API.CONTACT_INFO_VERSION) {
								updateContactInformation(
										cursor.getLong(0),
										context
								);

								Settings.setContactInfoVersion(API.CONTACT_INFO_VERSION);
							}

							return true;
						}
					} finally {
						cursor.close();
					}
				}
			}
			
			// This fallback recognises the contact by a structured-name row whose given name
			// equals the app name. A match is adopted as the stored URI, so a user contact with
			// that name counts as the app contact.
			Cursor cursor = context.getContentResolver().query(RawContactsEntity.CONTENT_URI,
					new String[] { RawContactsEntity._ID },
					StructuredName.GIVEN_NAME + "=? AND " + Data.MIMETYPE + "=? AND " + RawContacts.DELETED + "=0",
					new String[] { context.getResources().getString(APP_CONTACT_NAME),
						StructuredName.CONTENT_ITEM_TYPE }, null);

			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Found a contact, remember its uri
						String contactId = cursor.getString(0);

						Settings.setTescoContactUri(
								Uri.withAppendedPath(RawContacts.CONTENT_URI, contactId).toString()
						);

						return true;
					}
				} finally {
					cursor.close();
				}
			}
		}

		return false;
	}

	private static byte[] loadTescoContactPhoto(Context context) {
		ByteArrayOutputStream baos;
		InputStream is = context.getResources().openRawResource(R.drawable.static_icon);

		try {
			baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int read;

			// Reads the whole raw resource into memory in 1 KB chunks.
			while ((read = is.read(buff)) > 0) {
				baos.write(buff, 0, read);
			}

			return baos.toByteArray();
		} catch (IOException ioe) {
			// IO failures are rethrown as Error, so callers need not declare IOException.
			// ensureTescoContact's Throwable catch covers this; other callers do not catch it.
			throw new Error(ioe);
		} finally {
			try {
				is.close();
			} catch (final IOException e) {
				throw new Error(e);
			}
		}
	}

	/**
	 * This method is used to update contact information which is already exist
	 * inside Contact database
	 * 
	 * @param contactId
	 * 				Raw contact id which is going to update
	 * @param context
	 * 				Activity/Application context.
	 */
	public static void updateContactInformation(long contactId, Context context) {

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {

			ContentValues cv = new ContentValues();
			String where = ContactsContract.Data.RAW_CONTACT_ID + " = " + contactId + " AND "
					+ ContactsContract.Data.MIMETYPE + "=='"
					+ ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";

			Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
					where, null, null);
			int pictureOfContactId = -1;
			// Phone._ID is the same "_id" column as Data._ID, so this is the id of the existing
			// photo data row.
			int idx = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone._ID);
			if (c.moveToFirst()) {
				pictureOfContactId = c.getInt(idx);
			}
			c.close();

			cv.put(ContactsContract.Data.RAW_CONTACT_ID, contactId);
			cv.put(ContactsContract.Data.IS_SUPER_PRIMARY, 1);

			// DATA15 is the column Photo.PHOTO maps to, so this row holds the image bytes.
			cv.put(ContactsContract.Data.DATA15, loadTescoContactPhoto(context));
			cv.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);

			// An existing photo row is overwritten; otherwise a new one is inserted. Either way
			// the contact ends up with exactly one photo row written by this method, marked
			// super-primary.
			if (pictureOfContactId >= 0) {
				context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, cv,
						ContactsContract.Data._ID + " = " + pictureOfContactId, null);
			} else {
				context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, cv);
			}

			try {
				ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
				// The given name is reset to the current app name so that a changed string
				// resource reaches the existing contact.
				operations
						.add(ContentProviderOperation
								.newUpdate(ContactsContract.Data.CONTENT_URI)
								.withSelection(
										ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
												+ ContactsContract.Data.MIMETYPE + "='"
												+ ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'",
										new String[] { String.valueOf(contactId) })
								.withValue(
										ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
										context.getResources().getString(APP_CONTACT_NAME)).build());

				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires WRITE_CONTACTS; without it nothing is deleted and nothing is recorded in Settings.
	 */
	public static void deleteErroneousContactInfo(Context context) {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
				== PackageManager.PERMISSION_GRANTED) {

			for (String number : NUMBERS_TO_DELETE) {
				Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				Cursor cs = context.getContentResolver().query(uri, null, null, null, null);

				try {
					if (cs.moveToFirst()) {
						do {
							// Only contacts found under the listed numbers whose display name
							// equals the app name, ignoring case, are deleted. Each is removed as
							// a whole aggregate contact through its lookup key.
							if (cs.getString(cs.getColumnIndex(PhoneLookup.DISPLAY_NAME))
									.equalsIgnoreCase(
											context.getResources().getString(APP_CONTACT_NAME))) {

								String lookupKey = cs.getString(cs
										.getColumnIndex(PhoneLookup.LOOKUP_KEY));

								Uri deleteUri = Uri.withAppendedPath(Contacts.CONTENT_LOOKUP_URI,
										lookupKey);

								context.getContentResolver().delete(deleteUri, null, null);
							}
						} while (cs.moveToNext());
					}

				} catch (Exception e) {
					// ignore
				} finally {
					cs.close();
				}
			}

			// This is recorded as done even when a lookup or delete failed, because exceptions per
			// number are ignored above.
			Settings.setErroneousContactInfoRemoved();
		}
	}
}
