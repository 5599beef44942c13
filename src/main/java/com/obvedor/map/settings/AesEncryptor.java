/*
 * Encrypts a string with AES under a 128-bit key derived from a password and returns the
 * ciphertext as upper-case hexadecimal. encrypt seeds a SHA1PRNG SecureRandom with the password
 * bytes, and a KeyGenerator draws the key from it. The cipher's output bytes then go to toHex.
 */
package com.obvedor.map.settings;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class AesEncryptor {

	public static String encrypt(String passwordStr, String clearText) 
		throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
	   byte[] password = passwordStr.getBytes(); 
		
	   KeyGenerator kgen = KeyGenerator.getInstance("AES");       
	   
       SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
       
       sr.setSeed(password);
       
       kgen.init(128,sr);
       // Generate the secret key specs.
       SecretKey skey = kgen.generateKey();
       byte[] raw = skey.getEncoded();
       
       byte[] clear = clearText.getBytes();
       SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
       Cipher cipher = Cipher.getInstance("AES");
       cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
       byte[] encrypted = cipher.doFinal(clear);
       return toHex(encrypted);
    }
	
	private static String toHex(byte[] buf) {
		
		final String HEX = "0123456789ABCDEF";
		// A null array yields an empty string.
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			// Each byte gives two digits, high nibble first. Masking with 0x0f drops sign
			// extension, so byte -1 (0xFF) gives "FF" and 0x3F gives "3F".
			result.append(HEX.charAt((buf[i] >> 4) & 0x0f)).append(
					HEX.charAt(buf[i] & 0x0f));
		}
		return result.toString();
	}
	
	
}
