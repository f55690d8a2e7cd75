/*
 * Decrypts byte arrays with Triple DES (DESede) in CBC mode with PKCS#5 padding, under a key built
 * once from a string. The constructor turns the string's UTF-8 bytes into a 24-byte key. decrypt
 * hands its input to crypt, which makes a new Cipher on each call, so the instance keeps only the
 * key.
 */
package com.zendefen.BetterYouMailPro;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class DesCipher {
    private SecretKeySpec key;

    public DesCipher(String encryptionKey) {
    	byte[] keyBytes;
		try {
			keyBytes = encryptionKey.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
		
        // DESede takes 24 key bytes. A 10-byte string gets 14 zero bytes added, and a 30-byte one
        // loses its last 6.
        keyBytes = padOrTruncate(keyBytes, 24);
        key = new SecretKeySpec(keyBytes, "DESede");
    }

    private byte[] padOrTruncate(byte[] src, int length) {
        byte[] padded = new byte[length];

        System.arraycopy(src, 0, padded, 0, Math.min(src.length, length));

        return padded;
    }

    public byte[] decrypt(byte[] cipher) 
		throws 
			InvalidAlgorithmParameterException,
			InvalidKeyException, 
			NoSuchAlgorithmException, 
			BadPaddingException,
			IllegalBlockSizeException, 
			NoSuchPaddingException
	{
        return crypt(cipher, Cipher.DECRYPT_MODE);
    }

    private byte[] crypt(byte[] message, int mode)
	    throws 
			InvalidAlgorithmParameterException, 
			InvalidKeyException,
			NoSuchAlgorithmException, 
			BadPaddingException,
			IllegalBlockSizeException, 
			NoSuchPaddingException
	{
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // The IV is fixed at eight bytes, one DESede block, and is the same for every call.
        IvParameterSpec iv = new IvParameterSpec(new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 });
        cipher.init(mode, key, iv);
        return cipher.doFinal(message);
    }
}
