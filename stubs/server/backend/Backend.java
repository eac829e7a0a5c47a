/*
 * Each request enters handle, which takes the method name from the last path segment and, holding
 * the Backend's lock, passes AC calls with their bearer token to payment and all other calls to
 * answer. Both work on the same cards, messages and maps, and nextId numbers the registrations,
 * messages, tokens, orders and top-ups. Calls outside answer's first switch go through signedIn,
 * so a number has to be registered before it can use them.
 */
package backend;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's back-end web service, for tests and the start harness; not the real
 * service. An in-process HTTP server on 127.0.0.1 at a port chosen at start, answering the calls
 * of main.API (a JSON object POSTed to base URL + method name, a JSON object with RespCode back)
 * from state kept in memory and seeded from accounts.json and catalogue.json beside this file.
 * Card payment (AC*) and in-app purchase are a billing stand-in that answers unpaid: no card is
 * confirmed and payments are declined with a PaymentError, until a test calls setPaid(true).
 * Response codes: 0 done, 2 number unknown, 4 wrong PIN, 5 unknown version, 6 registration
 * details, number not verified or wrong code, 7 unknown code or item, 8 expired, 9 already used,
 * 11 too little balance, 99 purchase not confirmed.
 */
public class Backend {
	private static final String DATA = "stubs/server/backend/";

	private final HttpServer server;
	private final Random random = new Random();
	private final JSONObject catalogue;
	private final String accessNumber;
	private final List<JSONObject> cards = new ArrayList<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private final Map<String, List<String>> contacts = new HashMap<>();
	private final Map<String, JSONObject> userSettings = new HashMap<>();
	private final Map<String, JSONObject> vouchers = new HashMap<>();
	private final Map<String, JSONObject> promos = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Set<String> verified = new HashSet<>();
	private final List<JSONObject> tokens = new ArrayList<>();
	private final Map<String, JSONObject> orders = new HashMap<>();
	private final List<String> debugLogs = new ArrayList<>();
	private long nextId = 10000;
	private boolean paid;

	/** Thrown by a payment call; answered with the HTTP status and a PaymentError body. */
	private static class Declined extends Exception {
		final int status;
		final String errorCode;

		Declined(int status, String errorCode, String message) {
			super(message);
			this.status = status;
			this.errorCode = errorCode;
		}
	}

	private Backend() throws IOException, JSONException {
		JSONObject seed = read("accounts.json");
		catalogue = read("catalogue.json");
		accessNumber = seed.getString("accessNumber");
		cards.addAll(list(seed.getJSONArray("cards")));
		messages.addAll(list(seed.getJSONArray("messages")));
		for (JSONObject voucher : list(seed.getJSONArray("vouchers"))) {
			vouchers.put(voucher.getString("code"), voucher.put("used", false));
		}
		for (JSONObject promo : list(seed.getJSONArray("promos"))) {
			promos.put(promo.getString("code"), promo.put("usedBy", new JSONArray()));
		}
		JSONObject seedContacts = seed.getJSONObject("contacts");
		for (Iterator<String> it = seedContacts.keys(); it.hasNext(); ) {
			String cli = it.next();
			contacts.put(cli, strings(seedContacts.getJSONArray(cli)));
		}
		JSONObject seedSettings = seed.getJSONObject("userSettings");
		for (Iterator<String> it = seedSettings.keys(); it.hasNext(); ) {
			String cli = it.next();
			userSettings.put(cli, seedSettings.getJSONObject(cli));
		}
		// Port 0 lets the system pick a free port, which url() reads back; with no executor set,
		// requests run one at a time on the server's own thread.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
	}

	/** Starts a stand-in with fresh state from the data files, on a free loopback port. */
	public static Backend start() throws IOException, JSONException {
		Backend backend = new Backend();
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL the app's URLWebServices and MiPayURL settings take. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Points the app at this stand-in; call after the Application was created (it loads the defaults). */
	public Backend pointApp(Context context) {
		// commit() writes at once, so the app reads both URLs as soon as this returns.
		context.getSharedPreferences("config_file", Context.MODE_PRIVATE).edit()
				.putString("URLWebServices", url()).putString("MiPayURL", url()).commit();
		return this;
	}

	/** The verification code last sent to the number and not yet used, or null. */
	public synchronized String codeSentTo(String cli) {
		return codes.get(normalized(cli));
	}

	public synchronized double balance(String cli) {
		return byCli(cli).optDouble("balance");
	}

	/** The debug messages received, decoded, each as "CLI: message", oldest first. */
	public synchronized List<String> debugLogs() {
		return new ArrayList<>(debugLogs);
	}

	/** For tests only: makes card payments and in-app purchases go through. */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String method = path.substring(path.lastIndexOf('/') + 1);
		int status = 200;
		String answer;
		try (InputStream in = exchange.getRequestBody()) {
			JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			// The test accessors lock the same object, so a test never reads a half-applied
			// request.
			synchronized (this) {
				answer = (method.startsWith("AC") ? payment(method, exchange.getRequestHeaders().getFirst("Authorization"), request)
						: answer(method, request)).toString();
			}
		} catch (Declined e) {
			status = e.status;
			// A declined payment answers with the status the Declined carries, in a body without
			// RespCode.
			answer = "{\"errorCode\":" + JSONObject.quote(e.errorCode) + ",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
		} catch (Exception e) {
			status = 500;
			// Any other failure, such as an empty or non-JSON body, gives status 500 with RespCode
			// 99 and the exception's text.
			answer = "{\"RespCode\":99,\"RespErrMsg\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(String method, JSONObject r) throws JSONException {
		String cli = normalized(r.optString("cli"));
		switch (method) {
			case "getProductVarientsPT":
				return r.optString("version").matches("[12]\\.0") ? reply(0, "Variants", catalogue.getJSONArray("variants"))
						: reply(5, "RespErrMsg", "Unknown version.");
			case "checkCli": {
				JSONObject card = byCli(cli);
				return card == null ? reply(2, "RespErrMsg", "No account uses this number.")
						: reply(0, "PAN", card.getString("pan"), "Balance", money(card.optDouble("balance")));
			}
			case "sendCLIVerification":
			case "sendCLIVerificationWithOptions":
				if (cli.length() < 8) {
					return reply(6, "RespErrMsg", "This is not a phone number.");
				}
				// Four digits with leading zeros kept, e.g. 7 becomes "0007"; nothing is sent, and
				// the code is only stored for the validation calls and codeSentTo.
				codes.put(cli, String.format(Locale.UK, "%04d", random.nextInt(10000)));
				return reply(0);
			case "registerNewCard":
				return registered(newCard(), r);
			case "registerWithMatchedCard":
			case "registerWithExistingCard":
				return register(r);
			case "registerCLIVerified":
			case "registerCLIVerifiedPin":
				// A card named by its PAN or PIN proves itself; a new card needs the number verified on this phone.
				return r.optString("pan").isEmpty() && r.optString("pin").isEmpty() && !verified.contains(cli + " " + r.optString("HandsetID"))
						? reply(6, "RespErrMsg", "This number is not verified on this phone.") : register(r);
			case "registerValidationMatchedCard":
			case "regiserValidationExistingCard":
			case "registerValidationNew":
				if (!r.optString("code").equals(codes.get(cli))) {
					return reply(6, "RespErrMsg", "The code is not correct.");
				}
				// Removing the code makes it usable once.
				codes.remove(cli);
				return register(r);
			case "updateUpsertData": {
				JSONObject card = find("registrationId", r.optString("registrationId"));
				if (card == null) {
					return invalid();
				}
				card.put("device", r);
				return reply(0);
			}
		}
		JSONObject card = signedIn(cli, r);
		if (card == null) {
			return invalid();
		}
		switch (method) {
			case "login":
				return reply(0, "DDI", accessNumber, "CardExpiryDate", card.optString("cardExpiry"), "Balance", money(card.optDouble("balance")),
						"TescoClubCard", card.optString("clubCard"), "UpdatedRateTableVersion", catalogue.getString("ratesVersion"),
						"UpdatedConfigFileVersion", catalogue.getString("configVersion"), "LoginMessage", card.opt("loginMessage"));
			case "sendPIN":
				return reply(0, "RespMsg", "The PIN was sent by text to " + cli + ".");
			case "promoCredit": {
				JSONObject promo = promos.get(r.optString("promoCode").toUpperCase(Locale.UK));
				int refusal = refusal(promo, promo != null && strings(promo.getJSONArray("usedBy")).contains(cli));
				if (refusal != 0) {
					return refused(refusal, "promo code");
				}
				promo.getJSONArray("usedBy").put(cli);
				return credited(card, promo.getDouble("credit"));
			}
			case "eVoucherCredit": {
				JSONObject voucher = vouchers.get(r.optString("voucherCode"));
				int refusal = refusal(voucher, voucher != null && voucher.getBoolean("used"));
				if (refusal != 0) {
					return refused(refusal, "voucher");
				}
				voucher.put("used", true);
				return credited(card, voucher.getDouble("credit"));
			}
			case "inAppPurchaseCredit": {
				if (!paid) {
					return reply(99, "RespErrMsg", "The purchase could not be confirmed.");
				}
				String product = new JSONObject(r.optString("googleResponse")).optString("productId");
				for (JSONObject amount : list(catalogue.getJSONArray("topupAmounts"))) {
					if (amount.optString("Id").equals(product)) {
						return credited(card, amount.getDouble("ActualTopup"));
					}
				}
				return reply(7, "RespErrMsg", "Unknown product.");
			}
			case "transferCredit": {
				JSONObject target = byCli(r.optString("targetNumber"));
				double amount = r.optDouble("denomination");
				if (target == null) {
					return reply(2, "RespErrMsg", "No account uses that number.");
				}
				// A missing denomination gives NaN, which !(amount > 0) also refuses.
				if (!(amount > 0) || card.optDouble("balance") < amount) {
					return reply(11, "RespErrMsg", "Not enough credit.");
				}
				target.put("balance", target.optDouble("balance") + amount);
				return reply(0, "Balance", money(card.put("balance", card.optDouble("balance") - amount).optDouble("balance")));
			}
			case "getTopupAmountDetails":
				return reply(0, "TopupAmountDetails", catalogue.getJSONArray("topupAmounts"));
			case "callStart":
			case "callStartVOIP":
			case "callStartUserToUser": {
				String destination = normalized(r.optString("destination"));
				if (method.equals("callStartUserToUser") && byCli(destination) == null) {
					return reply(2, "RespErrMsg", "That number does not use the app.");
				}
				if (card.optDouble("balance") <= 0) {
					return reply(11, "RespErrMsg", "Not enough credit to call.");
				}
				JSONObject call = message(cli, destination, "", now()).put("kind", method.equals("callStartUserToUser") ? "call" : "dial")
						.put("startedAt", System.currentTimeMillis());
				return reply(0, "DDI", accessNumber, "MessageID", call.getString("MessageID"));
			}
			case "callStatusUpdate": {
				JSONArray updates = new JSONArray();
				for (String id : strings(new JSONArray(r.optString("messageIds")))) {
					JSONObject call = byId(cli, id);
					if (call != null) {
						updates.put(new JSONObject().put("MessageID", id).put("Status", call.getString("status")));
					}
				}
				return reply(0, "StatusUpdates", updates);
			}
			case "getCallDetails": {
				JSONObject call = byId(cli, r.optString("identifier"));
				if (call == null) {
					return reply(7, "RespErrMsg", "Unknown call.");
				}
				if (!call.has("duration")) {
					// Asked once the call ended: its whole seconds, each started minute at the
					// destination's rate (a user-to-user call is free), debited once.
					long seconds = (System.currentTimeMillis() - call.getLong("startedAt")) / 1000;
					// For example, 61 seconds is (61 + 59) / 60 = 2 started minutes, in long
					// division, times the rate.
					double charge = call.getString("kind").equals("call") ? 0 : (seconds + 59) / 60 * ratePerMinute(call.getString("to"));
					call.put("duration", seconds).put("charge", charge);
					card.put("balance", card.optDouble("balance") - charge);
				}
				return reply(0, "CallDuration", String.valueOf(call.getLong("duration")), "CallCharges", money(call.getDouble("charge")));
			}
			case "getInstantMessagesBefore":
			case "getInstantMessagesAfter":
			case "getIncomingCallForNotification":
			case "getInstantMessagesForConversationBefore":
			case "getInstantMessagesForConversationAfter":
				return reply(0, "Messages", messages(cli, r.has("fromCli") ? normalized(r.optString("fromCli")) : null,
						method.equals("getIncomingCallForNotification"), method.endsWith("After"), r));
			case "sendMessage": {
				String destination = normalized(r.optString("destination"));
				if (byCli(destination) == null) {
					return reply(2, "RespErrMsg", "That number does not use the app.");
				}
				String time = r.optString("time");
				// A client time counts only in now()'s 17-digit form, because messages() orders
				// and filters by comparing these strings.
				return reply(0, "MessageID", message(cli, destination, r.optString("content"), time.matches("\\d{17}") ? time : now()).getString("MessageID"));
			}
			case "deleteMessage": {
				JSONObject message = byId(cli, r.optString("messageId"));
				return messages.remove(message) ? reply(0) : reply(7, "RespErrMsg", "Unknown message.");
			}
			case "syncContactsFull":
				contacts.put(cli, strings(new JSONArray(r.optString("addNumbers"))));
				return reply(0);
			case "syncContactsPartial": {
				List<String> known = contacts.computeIfAbsent(cli, k -> new ArrayList<>());
				known.removeAll(strings(new JSONArray(r.optString("removeNumbers", "[]"))));
				known.addAll(strings(new JSONArray(r.optString("addNumbers", "[]"))));
				return reply(0);
			}
			case "getPresence": {
				JSONArray online = new JSONArray();
				JSONArray offline = new JSONArray();
				for (String number : contacts.getOrDefault(cli, new ArrayList<>())) {
					JSONObject user = byCli(number);
					if (user != null) {
						(user.optBoolean("online") ? online : offline).put(number);
					}
				}
				return reply(0, "Online", online, "Offline", offline);
			}
			case "referFriend": {
				String friends = r.optString("friends");
				// A JSON array counts its entries, a single plain number counts 1, and an empty
				// string counts 0.
				int count = friends.startsWith("[") ? new JSONArray(friends).length() : friends.isEmpty() ? 0 : 1;
				return count == 0 ? reply(7, "RespErrMsg", "No one to invite.") : reply(0, "RespMsg", count + " invited.");
			}
			case "getRates":
				return r.optString("rateTableVersion").equals(catalogue.getString("ratesVersion"))
						? reply(0, "Rates", catalogue.getJSONArray("rates")) : reply(5, "RespErrMsg", "Unknown rate table version.");
			case "getConfig": {
				if (!r.optString("configFileVersion").equals(catalogue.getString("configVersion"))) {
					return reply(5, "RespErrMsg", "Unknown configuration version.");
				}
				JSONObject config = new JSONObject(catalogue.getJSONObject("config").toString());
				return config.put("RespCode", 0);
			}
			case "storeUserSettingsV2": {
				JSONObject settings = settingsOf(cli);
				JSONObject changes = r.getJSONObject("settings");
				for (Iterator<String> it = changes.keys(); it.hasNext(); ) {
					String key = it.next();
					settings.put(key, changes.getInt(key));
				}
				return reply(0);
			}
			case "getUserSettingsV2":
				return reply(0, "UserSettings", settingsOf(cli));
			case "sendDebugLog":
				debugLogs.add(cli + ": " + new String(Base64.getMimeDecoder().decode(r.optString("message")), StandardCharsets.UTF_8));
				return reply(0);
			case "getIMTUOperators": {
				// Without the number's country, the country whose dialling code starts the number.
				String country = r.optString("numberCC");
				for (JSONObject rate : list(catalogue.getJSONArray("rates"))) {
					// The first character of DiallingCode is dropped before matching. Once country
					// is set, later rates are skipped, so the first match wins.
					if (country.isEmpty() && r.optString("numberShort").startsWith(rate.getString("DiallingCode").substring(1))) {
						country = rate.getString("CountryCode");
					}
				}
				JSONArray operators = new JSONArray();
				for (JSONObject operator : list(catalogue.getJSONArray("imtuOperators"))) {
					if (operator.getString("CountryCode").equalsIgnoreCase(country)) {
						operators.put(operator);
					}
				}
				return reply(0, "TopupOperators", operators);
			}
			case "getIMTUTopupProducts": {
				Map<String, JSONObject> groups = new LinkedHashMap<>();
				for (JSONObject product : list(catalogue.getJSONArray("imtuProducts"))) {
					if (product.getString("ProviderCode").equals(r.optString("providerCode"))) {
						String type = product.getString("ProductType");
						if (!groups.containsKey(type)) {
							groups.put(type, new JSONObject().put("ProductType", type).put("ProductTypeOrder", product.getInt("ProductTypeOrder"))
									.put("TopupProducts", new JSONArray()));
						}
						groups.get(type).getJSONArray("TopupProducts").put(product);
					}
				}
				return reply(0, "GroupedTopupProducts", new JSONArray(groups.values()));
			}
			case "IMTUTopupNumber": {
				JSONObject product = null;
				for (JSONObject candidate : list(catalogue.getJSONArray("imtuProducts"))) {
					if (candidate.getString("ProductId").equals(r.optString("productId"))) {
						product = candidate;
					}
				}
				if (product == null) {
					return reply(7, "IsSuccess", false, "RespErrMsg", "Unknown product.");
				}
				double price = product.getDouble("PayAmount");
				if (card.optDouble("balance") < price) {
					return reply(11, "IsSuccess", false, "RespErrMsg", "Not enough credit.");
				}
				card.put("balance", card.optDouble("balance") - price);
				long id = nextId++;
				return reply(0, "IsSuccess", true, "ReceiptParams", new JSONObject().put("pin", digits(12)), "UniqueTransactionCode", "TX" + id,
						"ReceiptText", "Sent " + product.getString("Name") + " to +" + r.optString("numberShort") + ".",
						"RespMsg", "Top-up sent.", "RespRefNum", String.valueOf(id), "Balance", money(card.optDouble("balance")));
			}
		}
		return reply(99, "RespErrMsg", "Unknown call " + method + ".");
	}

	private JSONObject payment(String method, String authorization, JSONObject r) throws Declined, JSONException {
		JSONObject bearer = null;
		try {
			// A missing header, or one shorter than the prefix, throws a RuntimeException here and
			// is treated like a token that is not JSON.
			bearer = new JSONObject(new String(Base64.getMimeDecoder().decode(authorization.substring("Bearer ".length())), StandardCharsets.UTF_8));
		} catch (RuntimeException | JSONException e) {
			// an unreadable token is refused below
		}
		// Only the token's CLI and RegistrationID are checked, through the same signedIn as
		// answer.
		JSONObject card = bearer == null ? null : signedIn("+" + bearer.optString("CLI"), new JSONObject().put("registrationId", bearer.optString("RegistrationID")));
		if (card == null) {
			throw new Declined(401, "unauthorized", "The session is not valid.");
		}
		String cli = card.getString("cli");
		switch (method) {
			case "ACGetStoredTokens": {
				JSONArray own = new JSONArray();
				for (JSONObject token : tokens) {
					if (token.getString("cli").equals(cli)) {
						own.put(token);
					}
				}
				return new JSONObject().put("paymentTokens", own);
			}
			case "ACCreatePaymentToken": {
				JSONObject billing = r.optJSONObject("billingInfo");
				JSONObject token = new JSONObject().put("cli", cli).put("id", "TOK-" + nextId++).put("status", "pending").put("paymentMethod", "card")
						.put("cardHolder", billing == null ? "" : (billing.optString("firstname") + " " + billing.optString("lastname")).trim())
						.put("cardNumber", "").put("cardExpiryDate", "").put("cardBrand", "");
				tokens.add(token);
				return new JSONObject().put("paymentTokenId", token.getString("id")).put("payerUrl", url() + "payer/" + token.getString("id"));
			}
			case "ACTokenizationResult": {
				JSONObject token = token(cli, r.optString("temporaryPaymentTokenId"));
				if (!paid) {
					throw new Declined(402, "card_not_confirmed", "The card could not be confirmed.");
				}
				// No card details are taken: a confirmed token gets a fixed test card number and
				// an expiry three years ahead, in MMyy form.
				token.put("status", "confirmed").put("cardNumber", "4000000000000002").put("cardBrand", "VISA")
						.put("cardExpiryDate", new SimpleDateFormat("MMyy", Locale.UK).format(new Date(System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000)));
				return new JSONObject().put("status", "confirmed").put("paymentTokenId", token.getString("id"));
			}
			case "ACDeletePaymentToken":
				tokens.remove(token(cli, r.optString("tokenId")));
				return new JSONObject();
			case "ACValidatePromoCode": {
				JSONObject promo = promos.get(r.optString("code").toUpperCase(Locale.UK));
				int refusal = refusal(promo, promo != null && strings(promo.getJSONArray("usedBy")).contains(cli));
				if (refusal != 0) {
					throw new Declined(400, "promo_" + refusal, refused(refusal, "promo code").getString("RespErrMsg"));
				}
				return new JSONObject().put("rules", new JSONArray().put(new JSONObject().put("code", promo.getString("code"))
						.put("description", promo.getString("description")).put("label", promo.getString("label"))));
			}
			case "ACMakePayment": {
				if (!paid) {
					throw new Declined(402, "declined", "The payment was declined.");
				}
				if (!"confirmed".equals(token(cli, r.optString("tokenId")).getString("status"))) {
					throw new Declined(400, "card_not_confirmed", "The card is not confirmed.");
				}
				String orderNumber = "ORD-" + nextId++;
				orders.put(orderNumber, new JSONObject().put("cli", cli).put("amount", r.optDouble("amount")).put("promoCode", r.optString("promoCode")));
				return new JSONObject().put("orderNumber", orderNumber).put("payerUrl", url() + "payer/" + orderNumber);
			}
			case "ACPaymentResult": {
				JSONObject order = orders.get(r.optString("temporaryOrderID"));
				if (order == null || !order.getString("cli").equals(cli)) {
					throw new Declined(404, "unknown_order", "The payment was not found.");
				}
				if (!paid) {
					throw new Declined(402, "declined", "The payment was declined.");
				}
				orders.remove(r.optString("temporaryOrderID"));
				double amount = order.getDouble("amount");
				JSONObject promo = promos.get(order.getString("promoCode").toUpperCase(Locale.UK));
				// The promo is checked again at payment time; an expired or already used code adds
				// nothing but does not fail the payment.
				if (promo != null && refusal(promo, strings(promo.getJSONArray("usedBy")).contains(cli)) == 0) {
					promo.getJSONArray("usedBy").put(cli);
					amount += promo.getDouble("credit");
				}
				card.put("balance", card.optDouble("balance") + amount);
				return new JSONObject().put("status", "paid").put("Balance", money(card.optDouble("balance")));
			}
		}
		throw new Declined(404, "unknown_call", "Unknown call " + method + ".");
	}

	/** Registers the card named by pin, else by pan, else a new card, to the number; 4 or 6 on a mismatch. */
	private JSONObject register(JSONObject r) throws JSONException {
		String cli = normalized(r.optString("cli"));
		String pan = r.optString("pan");
		String pin = r.optString("pin");
		if (!pin.isEmpty()) {
			JSONObject card = find("pin", pin);
			// Because && binds tighter than ||, a known PIN is refused only when a PAN is also
			// sent and names another card.
			return card == null || !pan.isEmpty() && !pan.equals(card.getString("pan")) ? reply(4, "RespErrMsg", "The PIN is not correct.")
					: registered(card, r);
		}
		if (!pan.isEmpty()) {
			JSONObject card = find("pan", pan);
			return card == null || !cli.equals(card.optString("cli")) ? reply(6, "RespErrMsg", "This card is not registered to this number.")
					: registered(card, r);
		}
		return registered(newCard(), r);
	}

	/** Gives the card to the number (taking the number off any other card) with a new registration id. */
	private JSONObject registered(JSONObject card, JSONObject r) throws JSONException {
		String cli = normalized(r.optString("cli"));
		JSONObject previous = byCli(cli);
		if (previous != null && previous != card) {
			previous.remove("cli");
		}
		card.put("cli", cli).put("registrationId", "REG-" + nextId++);
		if (r.has("email")) {
			card.put("email", r.getString("email"));
		}
		// registerCLIVerified checks this pair, so the same phone can register the same number
		// again without a code.
		verified.add(cli + " " + r.optString("HandsetID"));
		return reply(0, "PAN", card.getString("pan"), "RegistrationID", card.getString("registrationId"), "Balance", money(card.optDouble("balance")));
	}

	private JSONObject newCard() throws JSONException {
		String pan = "6000" + digits(11);
		int sum = 0;
		// Doubles every second digit from the right, starting with the last of the 15, because the
		// check digit appended below takes the rightmost place; a sum of 47 gives check digit 3,
		// and a sum of 50 gives 0.
		for (int i = 0; i < pan.length(); i++) {
			int digit = (pan.charAt(pan.length() - 1 - i) - '0') * (i % 2 == 0 ? 2 : 1);
			sum += digit > 9 ? digit - 9 : digit;
		}
		JSONObject card = new JSONObject().put("pan", pan + (10 - sum % 10) % 10).put("pin", digits(10)).put("balance", 0.0)
				.put("cardExpiry", new SimpleDateFormat("yyyyMMdd", Locale.UK).format(new Date(System.currentTimeMillis() + 2L * 365 * 24 * 3600 * 1000)))
				.put("clubCard", "");
		cards.add(card);
		return card;
	}

	/** The card of the number whose registration id (and PAN, when sent) match the request, or null. */
	private JSONObject signedIn(String cli, JSONObject r) {
		JSONObject card = byCli(cli);
		return card != null && card.optString("registrationId").equals(r.optString("registrationId"))
				&& (!r.has("pan") || card.optString("pan").equals(r.optString("pan"))) ? card : null;
	}

	/** 7 for an unknown code, 8 for an expired one, 9 for a used one, else 0. */
	private static int refusal(JSONObject offer, boolean used) {
		if (offer == null) {
			return 7;
		}
		// The expiry check comes before the used check. Dates compare as yyyyMMdd strings, so a
		// code is still valid on its expiry day; an offer with no expiry gives "", which counts as
		// expired.
		return today().compareTo(offer.optString("expires")) > 0 ? 8 : used ? 9 : 0;
	}

	private static JSONObject refused(int code, String what) throws JSONException {
		return reply(code, "RespErrMsg", code == 7 ? "This " + what + " is not valid." : code == 8 ? "This " + what + " has expired."
				: "This " + what + " was already used.");
	}

	private JSONObject credited(JSONObject card, double amount) throws JSONException {
		card.put("balance", card.optDouble("balance") + amount);
		return reply(0, "CreditAmount", money(amount), "Balance", money(card.optDouble("balance")));
	}

	private JSONArray messages(String cli, String other, boolean calls, boolean after, JSONObject r) throws JSONException {
		String time = r.optString("time");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject m : messages) {
			boolean involved = calls ? m.getString("to").equals(cli) && m.getString("status").equals("New")
					: m.getString("to").equals(cli) || m.getString("from").equals(cli);
			boolean withOther = other == null || m.getString("to").equals(other) || m.getString("from").equals(other);
			int order = m.getString("created").compareTo(time);
			// Plain messages have no kind. Calls are "call" or "dial", so dial records never show
			// up. An empty time matches every message.
			if (m.optString("kind").equals(calls ? "call" : "") && involved && withOther && (time.isEmpty() || (after ? order > 0 : order < 0))) {
				found.add(m);
			}
		}
		Comparator<JSONObject> byTime = Comparator.comparing(m -> m.optString("created"));
		// Newest first for Before requests, so messageCount keeps the messages closest to the
		// time.
		found.sort(after ? byTime : byTime.reversed());
		String count = r.optString("messageCount");
		JSONArray answer = new JSONArray();
		for (JSONObject m : found.subList(0, count.matches("\\d+") ? Math.min(found.size(), Integer.parseInt(count)) : found.size())) {
			answer.put(new JSONObject().put("MessageID", m.getString("MessageID")).put("FromCLI", m.getString("from")).put("ToCLI", m.getString("to"))
					.put("Content", m.getString("content")).put("CreatedDate", m.getString("created")).put("Status", m.getString("status")));
		}
		return answer;
	}

	private JSONObject message(String from, String to, String content, String created) throws JSONException {
		JSONObject message = new JSONObject().put("MessageID", String.valueOf(nextId++)).put("from", from).put("to", to)
				.put("content", content).put("created", created).put("status", "New");
		messages.add(message);
		return message;
	}

	/** The rate per minute of the rate sheet's entry whose routing code starts the number longest. */
	private double ratePerMinute(String number) throws JSONException {
		String digits = number.replaceAll("\\D", "");
		String longest = "";
		double rate = 0;
		for (JSONObject entry : list(catalogue.getJSONArray("rates"))) {
			for (String code : entry.getString("RoutingCodes").split(";")) {
				// The longest prefix wins: with codes 44 and 447, the number +447700 takes the 447
				// rate. A number with no match gets rate 0, which makes the call free.
				if (digits.startsWith(code) && code.length() > longest.length()) {
					longest = code;
					rate = entry.getDouble("Rate");
				}
			}
		}
		return rate;
	}

	/** The message or call with the id that the number sent or received, or null. */
	private JSONObject byId(String cli, String id) {
		for (JSONObject m : messages) {
			if (m.optString("MessageID").equals(id) && (m.optString("from").equals(cli) || m.optString("to").equals(cli))) {
				return m;
			}
		}
		return null;
	}

	private JSONObject token(String cli, String id) throws Declined, JSONException {
		for (JSONObject token : tokens) {
			if (token.getString("id").equals(id) && token.getString("cli").equals(cli)) {
				return token;
			}
		}
		throw new Declined(404, "unknown_token", "The card was not found.");
	}

	private JSONObject settingsOf(String cli) throws JSONException {
		if (!userSettings.containsKey(cli)) {
			// A number seen for the first time starts with settings "1" to "4" at 0;
			// storeUserSettingsV2 overwrites them or adds other keys.
			userSettings.put(cli, new JSONObject().put("1", 0).put("2", 0).put("3", 0).put("4", 0));
		}
		return userSettings.get(cli);
	}

	private JSONObject byCli(String cli) {
		String number = normalized(cli);
		// A number with no digits becomes "+" and matches no card.
		return number.equals("+") ? null : find("cli", number);
	}

	private JSONObject find(String key, String value) {
		for (JSONObject card : cards) {
			if (card.optString(key).equals(value)) {
				return card;
			}
		}
		return null;
	}

	private static JSONObject invalid() throws JSONException {
		return reply(6, "RespErrMsg", "The registration details are not valid.");
	}

	private static JSONObject reply(int code, Object... pairs) throws JSONException {
		JSONObject answer = new JSONObject().put("RespCode", code);
		for (int i = 0; i < pairs.length; i += 2) {
			answer.put((String) pairs[i], pairs[i + 1]);
		}
		return answer;
	}

	/** "+" and the digits of a number, as the app stores CLIs. */
	private static String normalized(String number) {
		return "+" + number.replaceAll("\\D", "");
	}

	private static String money(double amount) {
		// Locale.UK keeps a point as the decimal separator, e.g. 2.5 gives "2.50".
		return String.format(Locale.UK, "%.2f", amount);
	}

	private String digits(int count) {
		StringBuilder digits = new StringBuilder();
		for (int i = 0; i < count; i++) {
			digits.append(random.nextInt(10));
		}
		return digits.toString();
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.UK);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static String today() {
		return now().substring(0, 8);
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private static JSONObject read(String name) throws IOException, JSONException {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA + name)), StandardCharsets.UTF_8));
	}
}
