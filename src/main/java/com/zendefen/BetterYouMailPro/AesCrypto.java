/*
 * Encrypts strings with AES in CBC mode under a password-derived key, and decrypts them again.
 * encrypt draws a new random salt and IV on each call, derives the key with deriveKey, and joins
 * the TextCodec encodings of salt, IV and ciphertext with "]]]". decrypt splits on that separator
 * and derives the same key from the stored salt. Both public methods log failures and return null
 * instead of throwing.
 */
package com.zendefen.BetterYouMailPro;

import android.text.TextUtils;

import com.support.codec.binary.text.util.TextCodec;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

class AesCrypto {
	private static final SecureRandom random = new SecureRandom();

	private static SecretKey deriveKey(byte[] salt, String password) {
		SecretKey derivedKey = null;
		
		try {
			// PBKDF2 with 1000 iterations and a 256-bit length gives 32 key bytes, so the cipher
			// runs as AES-256. The same salt and password always give the same key, which is what
			// lets decrypt rebuild it.
			PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			byte[] keyBytes = factory.generateSecret(pbeKeySpec).getEncoded();
			derivedKey = new SecretKeySpec(keyBytes, "AES");
		}
		catch(Exception e) {
			AppLogger.logException("BetterYouMailAES", e);
		}
		
		return derivedKey;
	}

	/*
	 * Create pseudo-random bytes.
	 * SecureRandom is approved for cryptographic use.
	 */
	private static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}
	
	private static byte[] randomSalt() {
		return randomBytes(8); // 64 bits
	}
	
	public static String encrypt(String value, String password) {
		String result = null;
		
		try {
			byte[] salt = randomSalt();
			SecretKey secretKey = deriveKey(salt, password);
			
			// PKCS#5 padding is used.
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			
			// Generate the IV and store it in the cipher object
			byte[] ivBytes = randomBytes(cipher.getBlockSize());
			// The IV is one cipher block long, 16 bytes for AES, and is written into the output so
			// decrypt can rebuild it.
			IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
			
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);

			// Encrypt the message
			byte[] encValue = cipher.doFinal(value.getBytes("UTF-8"));
								
			// Salt, IV and ciphertext joined by the separator
			result = TextCodec.encode(salt) + "]]]" + TextCodec.encode(ivBytes) + "]]]" + TextCodec.encode(encValue);
		}
		catch(Exception e) {
			AppLogger.logException("BetterYouMailAES", e);
		}
		
		return result;
	}
	
	public static String decrypt(String encoded, String password) {
		String result = null;
		
		if(!TextUtils.isEmpty(encoded)) {
			try {
				// Input with fewer than three parts makes the index reads throw, and the catch
				// turns that into a null result.
				String valuesToDecrypt[] = encoded.split("]]]");
				String saltStr = valuesToDecrypt[0];
				String ivStr = valuesToDecrypt[1];
				String cipherStr = valuesToDecrypt[2];
				
				byte[] salt = TextCodec.decode(saltStr);
				byte[] iv = TextCodec.decode(ivStr);
				byte[] cipherBytes = TextCodec.decode(cipherStr);
				
				SecretKey secretKey = deriveKey(salt, password);
								
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				IvParameterSpec ivSpec = new IvParameterSpec(iv);
				
				cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
				// A wrong password or altered input can fail the padding check and throw, giving
				// null, or it can decrypt to wrong text.
				byte[] plainBytes = cipher.doFinal(cipherBytes);
				
				result = new String(plainBytes, "UTF-8");
			}
			catch(Exception e) {
				AppLogger.logException("BetterYouMailAES", e);
			}
		}
		
		return result;
	}
}
