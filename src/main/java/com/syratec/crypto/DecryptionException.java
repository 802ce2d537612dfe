package com.syratec.crypto;

/**
 * Indicates a problem occurred while decrypting data with a {@link com.syratec.crypto.Decryptor Decryptor}.
 *
 */
public class DecryptionException extends Exception {
	public DecryptionException(final Throwable cause) {
		super(cause);
	}

	public DecryptionException(final String msg) {
		super(msg);
	}

	public DecryptionException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
