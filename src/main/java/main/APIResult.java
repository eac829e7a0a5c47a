/*
 * Static helpers that read named fields from JSON API responses and from the destination-rate
 * objects inside them. String fields go through getString, which returns null when a key is absent
 * or holds JSON null, and otherwise returns the value's toString form. The response code and the
 * lookup flag go through getInt and getBoolean, which have no default. destinationRates wraps the
 * "Rates" array in an Iterable that fetches elements lazily by index. Every JSONException is
 * rethrown as an unchecked Error, so callers never catch checked exceptions but a malformed
 * response ends the calling thread unless something catches Error.
 */
package main;

import java.util.Iterator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIResult
{
	/**
	 * Missing "RespCode", or a value org.json cannot coerce to int, throws Error rather than
	 * giving a default such as 0.
	 */
	public static int  respCode(JSONObject result)					{ return getInt(result, "RespCode"); }
	/**
	 * Goes through getString, so a numeric JSON value such as 12.5 comes back as the string
	 * "12.5", and a missing key gives null.
	 */
	public static String  rateTableVersion(JSONObject result)		{ return getString(result, "UpdatedRateTableVersion"); }
	public static String  configFileVersion(JSONObject result)		{ return getString(result, "UpdatedConfigFileVersion"); }
	public static String  pan(JSONObject result)					{ return getString(result, "PAN"); }
	public static String  registrationId(JSONObject result)			{ return getString(result, "RegistrationID"); }
	public static String  creditAmount(JSONObject result)			{ return getString(result, "CreditAmount"); }
	public static String  balance(JSONObject result)				{ return getString(result, "Balance"); }
	public static String  cardExpiry(JSONObject result)				{ return getString(result, "CardExpiryDate"); }
	public static String  tescoClubCard(JSONObject result)			{ return getString(result, "TescoClubCard"); }
	public static String  DDI(JSONObject result)					{ return getString(result, "DDI"); }
	public static String  respMessage(JSONObject result)			{ return getString(result, "RespMsg"); }
	public static String  errorMessage(JSONObject result)			{ return getString(result, "RespErrMsg"); }
	public static String  loginMessage(JSONObject result)			{ return getString(result, "LoginMessage"); }
	public static String  messageID(JSONObject result)				{ return getString(result, "MessageID"); }

	/**
	 * The array is looked up once here, so a missing "Rates" key or a non-array value fails at
	 * once with an Error. The elements themselves are read only as the iterator advances.
	 */
	@NonNull
	public static Iterable<JSONObject> destinationRates(JSONObject result)
	{
		try
		{
			JSONArray jsonArray = result.getJSONArray("Rates");
			return new JSONArrayIterable(jsonArray);
		}
		catch (JSONException e)
		{
			throw new Error(e);
		}
	}

	public static String destinationName(@NonNull JSONObject destination)			{ return getString(destination, "Destination"); }
	public static String destinationRate(@NonNull JSONObject destination)			{ return getString(destination, "Rate"); }
	public static String destinationRateType(@NonNull JSONObject destination)		{ return getString(destination, "RateType"); }
	public static String destinationDescription(@NonNull JSONObject destination)	{ return getString(destination, "SpecialDescription"); }
	public static String destinationCountryCode(@NonNull JSONObject destination)	{ return getString(destination, "CountryCode"); }
	public static String destinationDiallingCode(@NonNull JSONObject destination)	{ return getString(destination, "DiallingCode"); }
	/**
	 * Unlike the string accessors, a missing "CountryCodeLookup" throws Error instead of yielding
	 * null or false. org.json's getBoolean also accepts the strings "true" and "false" in any
	 * case.
	 */
	public static boolean destinationCodeLookup(@NonNull JSONObject destination)	{ return getBoolean(destination, "CountryCodeLookup"); }
	public static String destinationExitCode(@NonNull JSONObject destination)		{ return getString(destination, "ExitCode"); }
	public static String destinationTrunkCode(@NonNull JSONObject destination)		{ return getString(destination, "TrunkCode"); }
	public static String destinationMobileCodes(@NonNull JSONObject destination)	{ return getString(destination, "MobileCodes"); }
	public static String destinationLandlineCodes(@NonNull JSONObject destination)	{ return getString(destination, "LandlineCodes"); }
	public static String destinationRoot(@NonNull JSONObject destination)			{ return getString(destination, "Root"); }
	public static String destinationRoutingCodes(@NonNull JSONObject destination)	{ return getString(destination, "RoutingCodes"); }
	public static String destinationChannels(@NonNull JSONObject destination)		{ return getString(destination, "Channels"); }
	public static String destinationFlags(@NonNull JSONObject destination)			{ return getString(destination, "Flags"); }

	/**
	 * Returned as text, so a JSON boolean true arrives as "true" and the caller compares strings.
	 */
	public static String debugging(@NonNull JSONObject result)						{ return getString(result, "DebuggingEnabled"); }

	/**
	 * Public so other code can read keys that have no named accessor here. It never throws for a
	 * missing key.
	 */
	@Nullable
	public static String getString(@NonNull JSONObject result, String key)
	{
		try
		{
			if (result.has(key))
			{
				Object o = result.get(key);
				// has() is true for a key set to an explicit JSON null, and
				// JSONObject.NULL.toString() is "null". Without this check, such a key would
				// return the text "null" instead of null.
				if (o != null && o != JSONObject.NULL)
				{
					return o.toString();
				}
			}
			return null;
		}
		catch (JSONException e)
		{
			throw new Error(e);
		}
	}

	/**
	 * org.json coerces numeric strings, so "0" reads as 0. An absent key or non-numeric text
	 * becomes an Error.
	 */
	private static int getInt(@NonNull JSONObject result, String key)
	{
		try
		{
			return result.getInt(key);
		}
		catch (JSONException e)
		{
			throw new Error(e);
		}
	}

	@SuppressWarnings("all")
	private static boolean getBoolean(@NonNull JSONObject result, String key)
	{
		try
		{
			return result.getBoolean(key);
		}
		catch (JSONException e)
		{
			throw new Error(e);
		}
	}

	/**
	 * A read-only view of a JSONArray. Each iterator() call makes a fresh iterator starting at
	 * index 0, so the same Iterable can be looped over more than once.
	 */
	private static class JSONArrayIterable implements Iterable<JSONObject>
	{
		private final JSONArray array;

		public JSONArrayIterable(JSONArray array)
		{
			this.array = array;
		}

		@NonNull
		@Override
		public Iterator<JSONObject> iterator()
		{
			return new JSONArrayIterator();
		}

		private class JSONArrayIterator implements Iterator<JSONObject>
		{
			private int index = 0;

			@Override
			public boolean hasNext()
			{
				// Reads the array length on every call, so the bound is whatever the array holds
				// at that moment.
				return index < array.length();
			}

			@Override
			public JSONObject next()
			{
				try
				{
					// The index is incremented before getJSONObject runs, so a non-object element
					// still advances the position while throwing Error. Calling next past the end
					// also surfaces as an Error wrapping the JSONException, not a
					// NoSuchElementException.
					return array.getJSONObject(index++);
				}
				catch (JSONException e)
				{
					throw new Error(e);
				}
			}

			@Override
			public void remove()
			{
				// The view is read-only; elements cannot be removed through it.
				throw new UnsupportedOperationException();
			}
		}
	}
}
