/*
 * Encrypts strings with AES in CBC mode and decrypts them again, carrying the key inside the
 * output text. encode asks AppUtil.generateRandomString(10) for a key, builds a 32-byte AES key
 * from it with getKey, encrypts the UTF-8 message under an all-zero IV, Base64-encodes the result
 * and inserts the key at the middle of that text. decode finds the 10 characters at the middle of
 * its input, uses them as the key, removes them and decrypts the rest.
 */
package com.welvador.eyeagile.tribe.Utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Security {

    private static String TAG = Security.class.getSimpleName();
    /**
     * Holds the key from the most recent encode call and is overwritten on each call.
     */
    private static String keyString;

    /**
     * Inserts the key into the middle of the Base64 crypto text.
     */
    private static String appendKeyToCrypto(String key, String crypto) {
        // The key goes in at index length/2 of the Base64 text. For a 24-character text the result
        // is 34 characters long, with the key at indices 12 to 21, which is where decode's
        // arithmetic looks.
        return crypto.substring(0, (crypto.length() / 2)) + key + crypto.substring((crypto.length() / 2), crypto.length());
    }

    /**
     * Decrypts text produced by {@link #encode(String)}, using the key stored in its middle.
     */
    public static String decode(String cryptedText) throws NullPointerException {
        String keyFromCrypto = null;
        String orignalCrypto = null;
        // Input shorter than 10 characters makes the substring calls throw
        // StringIndexOutOfBoundsException. Input of exactly 10 characters leaves an empty
        // ciphertext, which leads to the NullPointerException below.
        keyFromCrypto = extractKeyFromCrypto(cryptedText);
        orignalCrypto = getOrignalCrypto(cryptedText);

        if (orignalCrypto.length() == 0 || orignalCrypto == null) {
            throw new NullPointerException("Please give text");
        }
        if (keyFromCrypto.length() == 0 || keyFromCrypto == null) {
            throw new NullPointerException("Please give Detail");
        }

        try {
            SecretKeySpec key = getKey(keyFromCrypto);

            // All-zero IV
            byte[] iv_bytes = new byte[16];
            Arrays.fill(iv_bytes, (byte) 0);
            IvParameterSpec iv = new IvParameterSpec(iv_bytes);

            // DEFAULT decoding accepts the line breaks that DEFAULT encoding in encode puts into
            // the text.
            byte[] b64text = android.util.Base64.decode(orignalCrypto, android.util.Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            byte[] newText = cipher.doFinal(b64text);
            // The bytes become a String in the platform default charset, while encode turned the
            // message into bytes with UTF-8.
            String receivedCryptedText = new String(newText);

            return receivedCryptedText;

        } catch (InvalidKeyException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (BadPaddingException e) {
        } catch (NoSuchPaddingException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (InvalidAlgorithmParameterException e) {
        }
        // Any decryption failure yields an empty result
        return "";

    }

    public static String encode(String message) throws NullPointerException {

        keyString = AppUtil.generateRandomString(10);
        if (keyString.length() == 0 || keyString == null) {
            throw new NullPointerException("Please give Detail");
        }

        // A null or empty message ends in a NullPointerException thrown before the try, so it
        // reaches the caller instead of becoming an empty result.
        if (message.length() == 0 || message == null) {
            throw new NullPointerException("Please give text");
        }

        try {
            SecretKeySpec key = getKey(keyString);

            byte[] cipherText = message.getBytes("UTF8");

            byte[] iv_bytes = new byte[16];
            Arrays.fill(iv_bytes, (byte) 0);

            IvParameterSpec iv = new IvParameterSpec(iv_bytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            byte[] newText = cipher.doFinal(cipherText);
            String cryptedText = Base64.encodeToString(newText, Base64.DEFAULT);

            // Append key to crypto txt
            return appendKeyToCrypto(keyString, cryptedText);

        } catch (InvalidKeyException e) {
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
        } catch (BadPaddingException e) {
        } catch (NoSuchPaddingException e) {
        } catch (IllegalBlockSizeException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (Exception e) {
        }
        // Any exception raised inside the try, including ones not listed, ends here with an empty
        // string.
        return "";
    }

    private static String extractKeyFromCrypto(String crypto) {
        String keyFromCrypto = "";

        // Reverses appendKeyToCrypto. Removing the 10 key characters gives the original length x,
        // whose half y is where the key was inserted, and z is the end of the key.
        int x = (crypto.length() - 10);
        int y = x / 2;
        int z = y + 10;

        keyFromCrypto = crypto.substring(y, z);
        return keyFromCrypto.toString();
    }

    private static SecretKeySpec getKey(String key) throws UnsupportedEncodingException {

        // 256-bit key, zero-padded or truncated
        byte[] keyBytes = new byte[32];
        Arrays.fill(keyBytes, (byte)0x0);

        byte[] passwordBytes = key.getBytes("UTF-8");
        // Longer key bytes are cut at 32 and shorter ones are padded with zeros, so the AES key is
        // always 32 bytes. A 10-byte key gives 10 key bytes followed by 22 zeros.
        int length = passwordBytes.length < keyBytes.length ? passwordBytes.length : keyBytes.length;
        System.arraycopy(passwordBytes, 0, keyBytes, 0, length);
        SecretKeySpec key1 = new SecretKeySpec(keyBytes, "AES");

        return key1;
    }

    private static String getOrignalCrypto(String crypto) {
        // Uses the same offsets as extractKeyFromCrypto, so the deleted range is exactly the
        // characters that method returns as the key.
        int x = (crypto.length() - 10);
        int y = (x / 2);
        int z = (y + 10);

        StringBuffer stringBuffer = new StringBuffer(crypto);
        stringBuffer = stringBuffer.delete(y, z);

        return stringBuffer.toString();
    }
}
