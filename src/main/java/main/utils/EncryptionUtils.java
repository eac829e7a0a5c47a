/*
 * Creates and uses a per-install AES key and IV for payment requests.
 * generateIVAndKeyForRegistration stores a random 16-byte IV and a 32-byte key in Settings as
 * Base64. The token and IV getters RSA-encrypt those raw bytes with the public key held in
 * Settings, for sending at registration. encyptDataForAPI then AES-CBC-encrypts later payloads
 * with the same stored key and IV. Each failure is logged or swallowed and reported as null.
 */
package main.utils;

import android.util.Base64;
import android.util.Log;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import main.Settings;

public class EncryptionUtils {
    public static String TAG = "EncryptionUtils";

    /**
     * Generates a random IV and AES key and stores them for registration
     *
     * @return true if both were generated and stored
     */
    public static boolean generateIVAndKeyForRegistration() {
        String iv = makeIV();
        String key = makeKey();

        if (iv != null && key != null) {
            Settings.setWavecrestPaymentIV(iv);
            Settings.setWavecrestPaymentToken(key);
            return true;
        }

        return false;
    }

    /**
     * 16 bytes matches the AES block size that CBC needs for its IV.
     */
    private static String makeIV() {
        byte[] sr = new byte[16];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(sr);
        Log.d(TAG, "Making IV");

        try {

            byte[] newIv = new IvParameterSpec(sr).getIV();
            return Base64.encodeToString(newIv, Base64.NO_WRAP);

        } catch (Exception ex) {
            Log.d(TAG, "Error making IV", ex);
        }
        return null;
    }

    /**
     * 32 random bytes give a 256-bit AES key. SecretKeySpec returns the same bytes from
     * getEncoded, so the stored string is simply those bytes in Base64.
     */
    private static String makeKey() {
        Log.d(TAG, "Making key");
        byte[] sr = new byte[32];
        SecureRandom secureRandom = new SecureRandom();
        secureRandom.nextBytes(sr);
        try {
            Key key = new SecretKeySpec(sr, "AES");
            return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
        } catch (Exception ex) {
            Log.d(TAG, "Error making key", ex);
        }
        return null;
    }

    /**
     * Returns null on any decode or key-spec failure. Cipher.init then throws on the null key, and
     * encryptDataForRegistrationRequest returns null.
     */
    private static PublicKey loadPublicKey() {
        Log.d(TAG, "Loading public key");

        PublicKey publicKey = null;

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] encodedKey = Base64.decode(Settings.getRSAKey(), Base64.NO_WRAP);

            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedKey);

            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception ex) {
        }

        return publicKey;
    }

    /**
     * PKCS#1 v1.5 padding limits the input to the modulus size minus 11 bytes. A 512-bit key
     * already allows 53 bytes, which the 32-byte key and 16-byte IV fit.
     */
    public static String encryptDataForRegistrationRequest(byte[] auth) {
        Log.d(TAG, "Encrypting Auth String");
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");

            rsa.init(Cipher.ENCRYPT_MODE, loadPublicKey());

            byte[] encAuth = rsa.doFinal(auth);

            return Base64.encodeToString(encAuth, Base64.NO_WRAP);
        } catch (Exception ex) {
            Log.d(TAG, "Auth encryption error", ex);
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A failed encryption clears the stored token, so later calls return null until
     * generateIVAndKeyForRegistration runs again; the IV getter below follows the same rule.
     */
    public static String getWavecrestPaymentToken() {
        if(Settings.getWavecrestPaymentToken() == null) return null;
        String temp = encryptDataForRegistrationRequest(Base64.decode(Settings.getWavecrestPaymentToken(), Base64.NO_WRAP));
        if(temp == null){
            Settings.setWavecrestPaymentToken(null);
        }
        return temp;
    }

    public static String getWavecrestPaymentIV() {
        if(Settings.getWavecrestPaymentIV() == null) return null;
        String temp = encryptDataForRegistrationRequest(Base64.decode(Settings.getWavecrestPaymentIV(), Base64.NO_WRAP));
        if(temp == null){
            Settings.setWavecrestPaymentIV(null);
        }
        return temp;
    }

    /**
     * Needs both the key and the IV stored first; a missing value throws inside the try and yields
     * null. The output is Base64 with no line breaks, made from the UTF-8 bytes of the payload.
     */
    public static String encyptDataForAPI(String PAYLOAD) {
        Log.d(TAG, "Encrypting Payload");
        try {
            Key AESKey = new SecretKeySpec(Base64.decode(Settings.getWavecrestPaymentToken().getBytes(), Base64.NO_WRAP), "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(Base64.decode(Settings.getWavecrestPaymentIV(), Base64.NO_WRAP));

            Cipher AES = Cipher.getInstance("AES/CBC/PKCS5Padding");
            AES.init(Cipher.ENCRYPT_MODE, AESKey, ivSpec);
            byte[] enc = Base64.encode(AES.doFinal(PAYLOAD.getBytes("UTF-8")), Base64.NO_WRAP);
            String encPayload = new String(enc);

            return encPayload;


        } catch (Exception ex) {
            Log.d(TAG, "Encryption error", ex);
        }
        return null;
    }
}
