/*
 * Every public method hands its fields to one of two helpers. call serves the main web service and
 * turns the answer into a JSONObject. pay serves the card service: it adds a bearer token header
 * and maps the answer onto a Gson type. Both pass their fields as alternating name and value
 * arguments to post, which builds the JSON body, opens one HttpURLConnection per request, applies
 * the configured timeout and disconnects afterwards. Apart from the two Gson type tokens, nothing
 * is kept between requests; the URLs, timeout, email address and token are read again on each
 * call.
 */
package main;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.TimeoutException;

import main.payment.PaymentUtils;
import main.payment.models.ResponseCreatePaymentToken;
import main.payment.models.ResponseDeletePaymentToken;
import main.payment.models.ResponseGetStoredTokens;
import main.payment.models.ResponseMakePayment;
import main.payment.models.ResponseValidatePromoCode;
import main.payment.models.UserBillingInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client of the back-end web service. Each call POSTs a JSON object, its fields named as the
 * method's parameters (the handset id as "HandsetID"; the registration calls add the stored email
 * address as "email", which the details screen changes through registerCLIVerified), to
 * Settings.getURLWebServices() plus the method's name and returns the JSON object of the answer,
 * which always carries "RespCode". A read timeout is thrown as TimeoutException; an answer that
 * cannot be had or read gives null, which the callers treat as a failure like a timeout. The card
 * payment calls (AC*) go to Settings.getMiPayUrl() with the bearer token and return the payment
 * models; a refused payment call throws an IOException whose message is the answer's PaymentError
 * JSON.
 */
public class API
{
	/** Recorded by Settings.init and StartingHelper; a change reloads the defaults and re-registers. */
	public static final String VERSION = "2.1";

	/** A change rewrites the app contact's name and photo once (ContactUtils). */
	public static final int CONTACT_INFO_VERSION = 1;

	/**
	 * Gson needs these TypeToken subclasses to keep the generic map arguments at run time.
	 * ACTokenizationResult reads its answer as a map of strings; ACPaymentResult reads its answer
	 * as a map of objects.
	 */
	private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {}.getType();
	private static final Type OBJECT_MAP = new TypeToken<Map<String, Object>>() {}.getType();

	/**
	 * A CLI as the back-end writes it in FromCLI and ToCLI: "+" and its digits, the form the app
	 * stores.
	 */
	public static String normalizedCLI(String cli)
	{
		// Every non-digit is removed and "+" put in front, so "07700 900123" becomes
		// "+07700900123"; digits are kept as typed, with no country code added. A null cli throws
		// NullPointerException.
		return "+" + cli.replaceAll("\\D", "");
	}

	// Registration, login and verification

	public static JSONObject login(String cli, String pan, String registrationId, String configFileVersion, String rateTableVersion) throws TimeoutException
	{ return call("login", "cli", cli, "pan", pan, "registrationId", registrationId, "configFileVersion", configFileVersion, "rateTableVersion", rateTableVersion); }

	/**
	 * reVerify is boxed and put as a JSON boolean rather than text, since post passes each value
	 * to JSONObject.put as it stands.
	 */
	public static JSONObject checkCli(String cli, String handsetId, String appVersion, boolean reVerify) throws TimeoutException
	{ return call("checkCli", "cli", cli, "HandsetID", handsetId, "appVersion", appVersion, "reVerify", reVerify); }

	/**
	 * Settings.getEmailAddress() is read when the request is built, so a changed address goes out
	 * with the next registration call. A null address is simply left out of the body.
	 */
	public static JSONObject registerNewCard(String cli, String handsetId, String appVersion) throws TimeoutException
	{ return call("registerNewCard", "cli", cli, "HandsetID", handsetId, "appVersion", appVersion, "email", Settings.getEmailAddress()); }

	public static JSONObject registerWithMatchedCard(String cli, String pan, String handsetId, String appVersion) throws TimeoutException
	{ return call("registerWithMatchedCard", "cli", cli, "pan", pan, "HandsetID", handsetId, "appVersion", appVersion, "email", Settings.getEmailAddress()); }

	public static JSONObject registerWithExistingCard(String cli, String pin, String handsetId, String appVersion) throws TimeoutException
	{ return call("registerWithExistingCard", "cli", cli, "pin", pin, "HandsetID", handsetId, "appVersion", appVersion, "email", Settings.getEmailAddress()); }

	public static JSONObject registerCLIVerified(String cli, String pan, String handsetId, String appVersion) throws TimeoutException
	{ return call("registerCLIVerified", "cli", cli, "pan", pan, "HandsetID", handsetId, "appVersion", appVersion, "email", Settings.getEmailAddress()); }

	public static JSONObject registerCLIVerifiedPin(String cli, String pan, String pin, String handsetId, String appVersion) throws TimeoutException
	{ return call("registerCLIVerifiedPin", "cli", cli, "pan", pan, "pin", pin, "HandsetID", handsetId, "appVersion", appVersion, "email", Settings.getEmailAddress()); }

	/**
	 * Unlike the register calls, the verification-code requests carry no email field.
	 */
	public static JSONObject sendCLIVerification(String cli, String handsetId, String appVersion) throws TimeoutException
	{ return call("sendCLIVerification", "cli", cli, "HandsetID", handsetId, "appVersion", appVersion); }

	/** callback true asks for the code by a call instead of a text. */
	public static JSONObject sendCLIVerificationWithOptions(String cli, String handsetId, String appVersion, boolean callback) throws TimeoutException
	{ return call("sendCLIVerificationWithOptions", "cli", cli, "HandsetID", handsetId, "appVersion", appVersion, "callback", callback); }

	public static JSONObject registerValidationMatchedCard(String cli, String pan, String handsetId, String appVersion, String code) throws TimeoutException
	{ return call("registerValidationMatchedCard", "cli", cli, "pan", pan, "HandsetID", handsetId, "appVersion", appVersion, "code", code, "email", Settings.getEmailAddress()); }

	public static JSONObject regiserValidationExistingCard(String cli, String pan, String pin, String handsetId, String appVersion, String code) throws TimeoutException
	{ return call("regiserValidationExistingCard", "cli", cli, "pan", pan, "pin", pin, "HandsetID", handsetId, "appVersion", appVersion, "code", code, "email", Settings.getEmailAddress()); }

	public static JSONObject registerValidationNew(String cli, String handsetId, String appVersion, String code) throws TimeoutException
	{ return call("registerValidationNew", "cli", cli, "HandsetID", handsetId, "appVersion", appVersion, "code", code, "email", Settings.getEmailAddress()); }

	public static JSONObject sendPIN(String cli, String pan, String registrationId, String handsetId) throws TimeoutException
	{ return call("sendPIN", "cli", cli, "pan", pan, "registrationId", registrationId, "HandsetID", handsetId); }

	// Credit

	public static JSONObject promoCredit(String cli, String pan, String registrationId, String promoCode, String handsetId) throws TimeoutException
	{ return call("promoCredit", "cli", cli, "pan", pan, "registrationId", registrationId, "promoCode", promoCode, "HandsetID", handsetId); }

	public static JSONObject eVoucherCredit(String cli, String pan, String registrationId, String voucherCode, String handsetId) throws TimeoutException
	{ return call("eVoucherCredit", "cli", cli, "pan", pan, "registrationId", registrationId, "voucherCode", voucherCode, "HandsetID", handsetId); }

	public static JSONObject inAppPurchaseCredit(String cli, String pan, String registrationId, String googleResponse, String handsetId) throws TimeoutException
	{ return call("inAppPurchaseCredit", "cli", cli, "pan", pan, "registrationId", registrationId, "googleResponse", googleResponse, "HandsetID", handsetId); }

	/**
	 * denomination is boxed to Double and written as a JSON number. A NaN or infinite value makes
	 * the body fail to build; that surfaces here as a null answer.
	 */
	public static JSONObject transferCredit(String registrationId, String cli, String targetNumber, String appVersion, double denomination) throws TimeoutException
	{ return call("transferCredit", "registrationId", registrationId, "cli", cli, "targetNumber", targetNumber, "appVersion", appVersion, "denomination", denomination); }

	public static JSONObject getTopupAmountDetails(String registrationId, String cli, String appVersion) throws TimeoutException
	{ return call("getTopupAmountDetails", "registrationId", registrationId, "cli", cli, "appVersion", appVersion); }

	// Calls

	public static JSONObject callStart(String cli, String pan, String registrationId, String destination) throws TimeoutException
	{ return call("callStart", "cli", cli, "pan", pan, "registrationId", registrationId, "destination", destination); }

	public static JSONObject callStartUserToUser(String cli, String pan, String registrationId, String destination) throws TimeoutException
	{ return call("callStartUserToUser", "cli", cli, "pan", pan, "registrationId", registrationId, "destination", destination); }

	public static JSONObject callStartVOIP(String cli, String pan, String registrationId, String destination) throws TimeoutException
	{ return call("callStartVOIP", "cli", cli, "pan", pan, "registrationId", registrationId, "destination", destination); }

	/** messageIds is a JSON array of message ids. */
	public static JSONObject callStatusUpdate(String cli, String messageIds, String handsetId, String registrationId) throws TimeoutException
	{ return call("callStatusUpdate", "cli", cli, "messageIds", messageIds, "HandsetID", handsetId, "registrationId", registrationId); }

	public static JSONObject getCallDetails(String registrationId, String cli, String identifier, String number) throws TimeoutException
	{ return call("getCallDetails", "registrationId", registrationId, "cli", cli, "identifier", identifier, "number", number); }

	// Instant messages; time is yyyyMMddHHmmssSSS in UTC

	public static JSONObject getInstantMessagesBefore(String cli, String registrationId, String handsetId, String messageCount, String time) throws TimeoutException
	{ return call("getInstantMessagesBefore", "cli", cli, "registrationId", registrationId, "HandsetID", handsetId, "messageCount", messageCount, "time", time); }

	public static JSONObject getInstantMessagesAfter(String cli, String registrationId, String handsetId, String messageCount, String time) throws TimeoutException
	{ return call("getInstantMessagesAfter", "cli", cli, "registrationId", registrationId, "HandsetID", handsetId, "messageCount", messageCount, "time", time); }

	public static JSONObject getIncomingCallForNotification(String cli, String registrationId, String handsetId, String messageCount, String time) throws TimeoutException
	{ return call("getIncomingCallForNotification", "cli", cli, "registrationId", registrationId, "HandsetID", handsetId, "messageCount", messageCount, "time", time); }

	public static JSONObject getInstantMessagesForConversationBefore(String cli, String registrationId, String handsetId, String fromCli, String messageCount, String time) throws TimeoutException
	{ return call("getInstantMessagesForConversationBefore", "cli", cli, "registrationId", registrationId, "HandsetID", handsetId, "fromCli", fromCli, "messageCount", messageCount, "time", time); }

	public static JSONObject getInstantMessagesForConversationAfter(String cli, String registrationId, String handsetId, String fromCli, String messageCount, String time) throws TimeoutException
	{ return call("getInstantMessagesForConversationAfter", "cli", cli, "registrationId", registrationId, "HandsetID", handsetId, "fromCli", fromCli, "messageCount", messageCount, "time", time); }

	public static JSONObject sendMessage(String cli, String registrationId, String handsetId, String content, String destination, String time) throws TimeoutException
	{ return call("sendMessage", "cli", cli, "registrationId", registrationId, "HandsetID", handsetId, "content", content, "destination", destination, "time", time); }

	public static JSONObject deleteMessage(String cli, String registrationId, String handsetId, String messageId) throws TimeoutException
	{ return call("deleteMessage", "cli", cli, "registrationId", registrationId, "HandsetID", handsetId, "messageId", messageId); }

	// Contacts and presence; the number lists are JSON arrays

	public static JSONObject getPresence(String cli, String registrationId) throws TimeoutException
	{ return call("getPresence", "cli", cli, "registrationId", registrationId); }

	/**
	 * addNumbers and removeNumbers are Strings, so each JSON array travels as quoted text inside
	 * the body, not as a nested array. The same holds for messageIds in callStatusUpdate and
	 * friends in referFriend. Only storeUserSettingsV2 and ACCreatePaymentToken pass a JSONObject,
	 * which post nests as an object.
	 */
	public static JSONObject syncContactsFull(String cli, String registrationId, String addNumbers) throws TimeoutException
	{ return call("syncContactsFull", "cli", cli, "registrationId", registrationId, "addNumbers", addNumbers); }

	public static JSONObject syncContactsPartial(String cli, String registrationId, String addNumbers, String removeNumbers) throws TimeoutException
	{ return call("syncContactsPartial", "cli", cli, "registrationId", registrationId, "addNumbers", addNumbers, "removeNumbers", removeNumbers); }

	/** friends is a JSON array of numbers or a single number. */
	public static JSONObject referFriend(String cli, String friends, String message, String registrationId) throws TimeoutException
	{ return call("referFriend", "cli", cli, "friends", friends, "message", message, "registrationId", registrationId); }

	// Configuration, rates, variants and user settings

	public static JSONObject getRates(String cli, String rateTableVersion, String registrationId) throws TimeoutException
	{ return call("getRates", "cli", cli, "rateTableVersion", rateTableVersion, "registrationId", registrationId); }

	public static JSONObject getConfig(String cli, String configFileVersion, String registrationId) throws TimeoutException
	{ return call("getConfig", "cli", cli, "configFileVersion", configFileVersion, "registrationId", registrationId); }

	public static JSONObject getProductVarientsPT(String handsetId, String version, String productName) throws TimeoutException
	{ return call("getProductVarientsPT", "HandsetID", handsetId, "version", version, "productName", productName); }

	/** settings maps UserSettingsUtil ids ("1" to "4") to their values. */
	public static JSONObject storeUserSettingsV2(String registrationId, String cli, String appVersion, JSONObject settings) throws TimeoutException
	{ return call("storeUserSettingsV2", "registrationId", registrationId, "cli", cli, "appVersion", appVersion, "settings", settings); }

	public static JSONObject getUserSettingsV2(String registrationId, String cli, String appVersion) throws TimeoutException
	{ return call("getUserSettingsV2", "registrationId", registrationId, "cli", cli, "appVersion", appVersion); }

	// Debug log and device information

	public static JSONObject sendDebugLog(String cli, String handsetId, String registrationId, String base64Message, long sequenceId) throws TimeoutException
	{ return call("sendDebugLog", "cli", cli, "HandsetID", handsetId, "registrationId", registrationId, "message", base64Message, "sequenceId", sequenceId); }

	/**
	 * rooted is a String, so the body carries it as JSON text, not as a boolean.
	 */
	public static JSONObject updateUpsertData(String registrationId, String handsetId, String appVersion, String appBuildNumber, String osVersion, String osBuildNumber, String carrier, String deviceManufacturer, String deviceModel, String rooted) throws TimeoutException
	{ return call("updateUpsertData", "registrationId", registrationId, "HandsetID", handsetId, "appVersion", appVersion, "appBuildNumber", appBuildNumber, "osVersion", osVersion, "osBuildNumber", osBuildNumber, "carrier", carrier, "deviceManufacturer", deviceManufacturer, "deviceModel", deviceModel, "rooted", rooted); }

	// Mobile top-up abroad; numberShort is the number without "+"

	public static JSONObject getIMTUOperators(String registrationId, String cli, String handsetId, String numberCC, String numberShort, String countryCode, String language, String productName) throws TimeoutException
	{ return call("getIMTUOperators", "registrationId", registrationId, "cli", cli, "HandsetID", handsetId, "numberCC", numberCC, "numberShort", numberShort, "countryCode", countryCode, "language", language, "productName", productName); }

	public static JSONObject getIMTUTopupProducts(String registrationId, String cli, String handsetId, String numberCC, String numberShort, String countryCode, String language, String providerCode, String productName) throws TimeoutException
	{ return call("getIMTUTopupProducts", "registrationId", registrationId, "cli", cli, "HandsetID", handsetId, "numberCC", numberCC, "numberShort", numberShort, "countryCode", countryCode, "language", language, "providerCode", providerCode, "productName", productName); }

	public static JSONObject IMTUTopupNumber(String registrationId, String cli, String handsetId, String numberCC, String numberShort, String countryCode, String productId, String payCurrency, String payAmount) throws TimeoutException
	{ return call("IMTUTopupNumber", "registrationId", registrationId, "cli", cli, "HandsetID", handsetId, "numberCC", numberCC, "numberShort", numberShort, "countryCode", countryCode, "productId", productId, "payCurrency", payCurrency, "payAmount", payAmount); }

	// Card payments

	public static ResponseGetStoredTokens ACGetStoredTokens(Context context) throws IOException, TimeoutException
	{ return pay(context, "ACGetStoredTokens", ResponseGetStoredTokens.class); }

	/**
	 * context is used only to look up the bearer token inside pay.
	 */
	public static ResponseDeletePaymentToken ACDeletePaymentToken(Context context, String tokenId) throws IOException, TimeoutException
	{ return pay(context, "ACDeletePaymentToken", ResponseDeletePaymentToken.class, "tokenId", tokenId); }

	/**
	 * billingInfo must not be null, because jObj() is called on it before any request is built.
	 */
	public static ResponseCreatePaymentToken ACCreatePaymentToken(Context context, String returnUrl, UserBillingInfo billingInfo) throws IOException, TimeoutException
	{ return pay(context, "ACCreatePaymentToken", ResponseCreatePaymentToken.class, "returnUrl", returnUrl, "billingInfo", billingInfo.jObj()); }

	/**
	 * The answer is read as a flat map of strings, so nested objects in it cannot be mapped.
	 */
	public static Map<String, String> ACTokenizationResult(Context context, String temporaryPaymentTokenId) throws IOException, TimeoutException
	{ return pay(context, "ACTokenizationResult", STRING_MAP, "temporaryPaymentTokenId", temporaryPaymentTokenId); }

	/**
	 * amount is boxed to Float by the varargs and written as a JSON number.
	 */
	public static ResponseValidatePromoCode ACValidatePromoCode(Context context, String code, float amount, String currency) throws IOException, TimeoutException
	{ return pay(context, "ACValidatePromoCode", ResponseValidatePromoCode.class, "code", code, "amount", amount, "currency", currency); }

	public static ResponseMakePayment ACMakePayment(Context context, float amount, String currency, String tokenId, String returnUrl, String promoCode) throws IOException, TimeoutException
	{ return pay(context, "ACMakePayment", ResponseMakePayment.class, "amount", amount, "currency", currency, "tokenId", tokenId, "returnUrl", returnUrl, "promoCode", promoCode); }

	/**
	 * Read through OBJECT_MAP, so values may be numbers (which Gson gives as Double), booleans,
	 * lists or nested maps.
	 */
	public static Map<String, Object> ACPaymentResult(Context context, String temporaryOrderID) throws IOException, TimeoutException
	{ return pay(context, "ACPaymentResult", OBJECT_MAP, "temporaryOrderID", temporaryOrderID); }

	/**
	 * Wraps post for the main service, with no Authorization header. Any IOException, including a
	 * non-2xx answer or a body that fails to build, becomes null, and so does an answer that is
	 * not a JSON object. Only a timeout leaves as an exception.
	 */
	private static JSONObject call(String method, Object... fields) throws TimeoutException
	{
		try
		{
			// new JSONObject throws JSONException for an empty answer or one that is not an
			// object; the catch below turns that into null.
			return new JSONObject(post(Settings.getURLWebServices(), method, null, fields));
		}
		catch (IOException | JSONException e)
		{
			return null;
		}
	}

	/**
	 * Unlike call, pay lets IOException through, so a refused payment reaches the caller with the
	 * error body as its message. An empty 2xx answer makes Gson return null, and malformed JSON
	 * throws Gson's unchecked JsonSyntaxException.
	 */
	private static <T> T pay(Context context, String method, Type type, Object... fields) throws IOException, TimeoutException
	{
		// The bearer token is fetched before post runs, so it is read anew for each payment
		// request. A new Gson instance is built for every call.
		return new Gson().fromJson(post(Settings.getMiPayUrl(), method, "Bearer " + PaymentUtils.GetBearerToken(context), fields), type);
	}

	/**
	 * Posts the name/value pairs in fields as a JSON object (null values left out) to baseUrl plus
	 * method and returns the answer's text. An answer other than 2xx is thrown as an IOException
	 * with the answer's text as its message; a connect or read timeout as TimeoutException.
	 */
	private static String post(String baseUrl, String method, String authorization, Object... fields) throws IOException, TimeoutException
	{
		// Declared outside the try so that the finally block can disconnect whatever connection
		// was opened, even if writing or reading fails.
		HttpURLConnection connection = null;
		try
		{
			JSONObject body = new JSONObject();
			// fields alternates names and values and must have an even length. For example,
			// ("cli", cli, "pan", pan) becomes {"cli":…,"pan":…}, and each name must be a String.
			for (int i = 0; i < fields.length; i += 2)
				body.put((String) fields[i], fields[i + 1]);
			// baseUrl and method are joined with no separator, so baseUrl must already end with
			// the one the service expects; a base ending in "/" with "login" gives …/login.
			connection = (HttpURLConnection) new URL(baseUrl + method).openConnection();
			// Settings gives seconds, so 30 becomes 30000 ms. That value is set as both the
			// connect and the read limit, and each limit applies on its own.
			int timeout = Settings.getWebServicesTimeoutSeconds() * 1000;
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (authorization != null)
				connection.setRequestProperty("Authorization", authorization);
			// Closing the stream finishes the body before getResponseCode sends the request and
			// waits for the answer.
			try (OutputStream out = connection.getOutputStream())
			{
				out.write(body.toString().getBytes("UTF-8"));
			}
			int status = connection.getResponseCode();
			// getErrorStream can return null when the answer has no body; the next line
			// substitutes an empty stream for that case.
			InputStream in = status / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
			// With the \A delimiter, the Scanner's first token is the whole stream, so next()
			// returns the body in one piece. An empty body has no token and gives "".
			Scanner scanner = new Scanner(in == null ? new ByteArrayInputStream(new byte[0]) : in, "UTF-8").useDelimiter("\\A");
			String answer = scanner.hasNext() ? scanner.next() : "";
			// status / 100 groups codes by hundreds: 201 gives 2 and returns, while 404 gives 4
			// and is thrown with the body as its message.
			if (status / 100 != 2)
				throw new IOException(answer);
			return answer;
		}
		catch (SocketTimeoutException e)
		{
			// Connect and read timeouts both arrive as SocketTimeoutException and become a
			// TimeoutException naming the method, e.g. "login timed out".
			throw new TimeoutException(method + " timed out");
		}
		catch (JSONException e)
		{
			// Only building the body raises JSONException here, for example a null name or a NaN
			// or infinite number. Rethrown as IOException, it makes call return null and reaches
			// pay's callers as an IOException.
			throw new IOException(e);
		}
		finally
		{
			// Runs after success and after every exception, so each request's connection is
			// released.
			if (connection != null)
				connection.disconnect();
		}
	}
}
