/*
 * Decodes Base64 ciphertext with AES in CBC mode using the shared static key, and turns text into
 * a string of hex digits one character at a time. The key field must be set before Decrypt is
 * called, since Decrypt reads it on each call.
 */
package com.zenvavan.gratuityx.data.secure;

import android.util.Base64;
import android.util.Log;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptCommands {

    /**
     * Base64 text of the AES key. Once decoded it must be 16, 24 or 32 bytes for AES to accept it.
     */
    public static String key;

    public static String Crypt(String message) {
        return null;
    }

    public static String Decrypt(String encryptData) {

        try {
            Cipher dcipher = Cipher.getInstance("AES/CBC/PKCS7PADDING");

            byte[] iv = new byte[] {(byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04, (byte)0x05, (byte)0x06, (byte)0x06, (byte)0x05, (byte)0x04, (byte)0x03, (byte)0x02, (byte)0x01, (byte)0x07, (byte)0x07, (byte)0x07, (byte)0x07 };
            IvParameterSpec ivspec = new IvParameterSpec(iv);

            // Flag 0 is Base64.DEFAULT, so the key and the payload both decode as standard Base64.
            dcipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, 0), "AES"), ivspec);
            byte[] enc = Base64.decode(encryptData, 0);
            byte[] decryptEncrypted =  dcipher.doFinal(enc);
            String encryptedString = new String(decryptEncrypted);
            return encryptedString;
        } catch (Exception ex) {
            System.out.println("[Exception]:" + ex.getMessage());
        }
        // A bad key, bad Base64 or a padding mismatch ends in the catch block, so callers get null
        // and must check for it.
        return null;
    }


    public static String CryptHEX(String txt) {
        // Escape line breaks before hex-encoding each character
        txt = txt.replace("\n","\\n");
        char[] arr = txt.toCharArray();
        StringBuffer buff = new StringBuffer();
        for (int i=0;i<arr.length;i++) {
            Log.i("CryptHEX",": "+i+" " +arr[i]+" = "+((int)arr[i]) );
            // toHexString does not pad its output: 'A' (65) gives "41", but a tab (9) gives "9",
            // so characters can take different numbers of digits.
            buff.append( Integer.toHexString((int)arr[i]));
        }
        return buff.toString();
    }
}
