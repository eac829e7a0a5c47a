/*
 * Carries five device and account strings and turns them into a token string.
 * getBearerTokenFromThis serializes them to JSON with fixed key names and Base64-encodes that
 * text. The accessors only read or write the public fields, which callers can also set directly.
 */
package main.payment.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import main.utils.Base64;

public class BearerModel {
  public String CLI;
  public String HandsetID;
  public String ApplicationVersion;
  public String RegistrationID;
  public String AppName;

  public BearerModel(String CLI, String handsetID, String applicationVersion, String registrationID, String appName) {
    this.CLI = CLI;
    HandsetID = handsetID;
    ApplicationVersion = applicationVersion;
    RegistrationID = registrationID;
    AppName = appName;
  }

  public String getCLI() {
    return CLI;
  }

  public void setCLI(String CLI) {
    this.CLI = CLI;
  }

  public String getHandsetID() {
    return HandsetID;
  }

  public void setHandsetID(String handsetID) {
    HandsetID = handsetID;
  }

  public String getApplicationVersion() {
    return ApplicationVersion;
  }

  public void setApplicationVersion(String applicationVersion) {
    ApplicationVersion = applicationVersion;
  }

  public String getRegistrationID() {
    return RegistrationID;
  }

  public void setRegistrationID(String registrationID) {
    RegistrationID = registrationID;
  }

  public String getAppName() {
    return AppName;
  }

  public void setAppName(String appName) {
    AppName = appName;
  }

  /**
   * A new Gson with its own serializer is built on each call. The JSON keys therefore come from
   * these string literals, not from the field names, so renaming a field does not change the
   * token's keys.
   */
  public String getBearerTokenFromThis() {
    Gson gson = new GsonBuilder()
      .registerTypeAdapter(BearerModel.class, new JsonSerializer<BearerModel>() {
        @Override
        public JsonElement serialize(BearerModel src, Type typeOfSrc, JsonSerializationContext context) {
          JsonObject result = new JsonObject();
          // Each value goes through the serialization context, so a string field is written as a
          // JSON string under its literal key.
          result.add("CLI", context.serialize(src.getCLI()));
          result.add("HandsetID", context.serialize(src.getHandsetID()));
          result.add("ApplicationVersion", context.serialize(src.getApplicationVersion()));
          result.add("RegistrationID", context.serialize(src.getRegistrationID()));
          result.add("AppName", context.serialize(src.getAppName()));

          return result;
        }
      }).create();
    // getBytes uses the platform default charset, so non-ASCII values are encoded according to the
    // device setting before Base64.encode turns the bytes into the returned token.
    return Base64.encode(gson.toJson(this, BearerModel.class).getBytes());
  }
}
