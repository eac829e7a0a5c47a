/*
 * Wraps the app's default SharedPreferences. setUserAndPass copies the SIP connection settings
 * from Settings into fixed keys, and the matching getters read those keys back. The handset id is
 * kept separately under HANDSET_ID. Until setUserAndPass has run, the getters return null, or true
 * for TLS.
 */
package main.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import main.CallingCardApplication;
import main.Settings;

public class TescoPrefs {

    private SharedPreferences prefs;

    public static final String HANDSET_ID = "handset_id";

    public TescoPrefs(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setUserAndPass() {
        // Only the exact string "1" enables TLS, and any other value stores false.
        boolean useTLS = Settings.getSipTLSEnabled().equals("1");
        String sipProxy = Settings.getSipProxy();
        String sipRealm = Settings.getSipRealm();
        String sipRegistrar = Settings.getSipRegistrar();
        String cli = Settings.getCLI();
        String regId = Settings.getRegistrationId();
        // \W removes every non-word character, so a CLI of "+12 345" becomes "12345" before it
        // goes into the user name. The registration id is cleaned the same way before it is stored
        // as pass.
        cli = cli.replaceAll("\\W", "");
        regId = regId.replaceAll("\\W", "");
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("tls", useTLS);
        edit.putString("proxy", sipProxy);
        edit.putString("realm", sipRealm);
        edit.putString("server", sipRegistrar);
        edit.putString("username", CallingCardApplication.getSavedHandsetId() + "_" + cli);
        edit.putString("pass", regId);
        edit.commit();
    }

    public void setHandsetId(String id) {
        updatePref(HANDSET_ID, id);
    }

    public String getHandsetId() {
        // When no handset id has been stored, this returns the text "false" rather than null, so
        // absence must be detected by comparing with that string.
        return prefs.getString(HANDSET_ID, "false");
    }

    private void updatePref(String pref, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(pref, value);
        edit.commit();
    }

    public void updatePrefsDef() {
        setUserAndPass();
    }

    public String getUserName() {
        return prefs.getString("username", null);
    }

    public String getPass() {
        return prefs.getString("pass", null);
    }

    public String getServer() {
        return prefs.getString("server", null);
    }

    public String getRealm() {
        return prefs.getString("realm", null);
    }

    public String getProxy() {
        return prefs.getString("proxy", null);
    }

    public boolean getUseTLS() {
        return prefs.getBoolean("tls", true);
    }
}
