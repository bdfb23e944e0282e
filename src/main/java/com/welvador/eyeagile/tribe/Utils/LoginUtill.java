/*
 * Turns a string into a lowercase hexadecimal form of its MD5 digest, or returns an empty string
 * if the platform lacks MD5.
 */
package com.welvador.eyeagile.tribe.Utils;

import android.content.Context;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class LoginUtill {

    private Context context;

    public LoginUtill(Context context) {
        this.context = context;
    }

    public String hideString(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, and a null s throws NullPointerException
            // here.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++)
                hexString.append(Integer.toHexString(0xFF & messageDigest[i]));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
