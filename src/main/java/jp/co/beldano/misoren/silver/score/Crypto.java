/*
 * Encrypts and decrypts byte arrays with password-based encryption, using the algorithm name,
 * password characters, salt and iteration count held in the class constants. Both methods rebuild
 * the key and cipher from those same constants on each call. Bytes produced by encrypt can
 * therefore be restored only by decrypt while the constants stay unchanged. Neither method throws
 * a checked exception: each failure is logged as a warning and returned as null, which callers
 * must test for.
 */
package jp.co.beldano.misoren.silver.score;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 暗号化ルーチンです．
 */
class Crypto {
	
	/** 暗号に使われるアルゴリズム名 */
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	
	/** 暗号の鍵データ(文字) */
	private static final char[] KEY_CHARS = {
		'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'
	};
	
	/** 暗号のソルト(バイト) */
	private static final byte[] SALT = {
		0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
	};
	
	/** 暗号の繰り返し回数 */
	private static final int ITERATION_COUNT = 20;
	
	/** ロガー */
	private static Logger logger_ = Logger.getLogger(Crypto.class.getName());
	
	/**
	 * 暗号化されたデータ配列を復号化します。
	 * @param data 復号化したいデータ配列
	 * @return 復号化されたデータ配列．失敗した場合はnull
	 */
	static byte[] decrypt(byte[] data) {
		// The key, parameters and cipher are local and built fresh on each call, so no cipher
		// state is shared between calls or threads.
		try {
			PBEParameterSpec paramSpec = new PBEParameterSpec(SALT, ITERATION_COUNT);
			PBEKeySpec pbeKeySpec = new PBEKeySpec(KEY_CHARS);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
			SecretKey key = keyFactory.generateSecret(pbeKeySpec);
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			// The salt and iteration count here must match those used in encrypt; with any other
			// values the bytes do not decrypt to the original data.
			cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
			// doFinal also strips the padding. Input whose length is not a multiple of 8 bytes,
			// the DES block size, raises IllegalBlockSizeException. A wrong key or corrupted data
			// usually shows up as BadPaddingException.
			return cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			logger_.warning(e.toString());
			// Null tells the caller that decryption failed; the cause reaches only the log.
			return null;
		} catch (NoSuchAlgorithmException e) {
			logger_.warning(e.toString());
			return null;
		} catch (InvalidKeySpecException e) {
			logger_.warning(e.toString());
			return null;
		} catch (NoSuchPaddingException e) {
			logger_.warning(e.toString());
			return null;
		} catch (IllegalBlockSizeException e) {
			logger_.warning(e.toString());
			return null;
		} catch (BadPaddingException e) {
			logger_.warning(e.toString());
			return null;
		} catch (InvalidAlgorithmParameterException e) {
			logger_.warning(e.toString());
			return null;
		}
	}

	/**
	 * データ配列を暗号化します。
	 * @param data 暗号化したいデータ配列
	 * @return 暗号化されたデータ配列．失敗した場合はnull
	 */
	static byte[] encrypt(byte[] data) {
		try {
			PBEParameterSpec paramSpec = new PBEParameterSpec(SALT, ITERATION_COUNT);
			PBEKeySpec pbeKeySpec = new PBEKeySpec(KEY_CHARS);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
			SecretKey key = keyFactory.generateSecret(pbeKeySpec);
			Cipher cipher = Cipher.getInstance(ALGORITHM);
			cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);
			// The output is padded to whole 8-byte blocks, so it is always longer than the input:
			// 13 input bytes give 16, and 16 give 24.
			return cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			logger_.warning(e.toString());
			return null;
		} catch (NoSuchAlgorithmException e) {
			logger_.warning(e.toString());
			return null;
		} catch (InvalidKeySpecException e) {
			logger_.warning(e.toString());
			return null;
		} catch (NoSuchPaddingException e) {
			logger_.warning(e.toString());
			return null;
		} catch (InvalidAlgorithmParameterException e) {
			logger_.warning(e.toString());
			return null;
		} catch (IllegalBlockSizeException e) {
			logger_.warning(e.toString());
			return null;
		} catch (BadPaddingException e) {
			logger_.warning(e.toString());
			return null;
		}
	}
}
