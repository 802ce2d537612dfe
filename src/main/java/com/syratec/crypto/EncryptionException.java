package com.syratec.crypto;

/**
 * Indicates a problem occurred while encrypting data with an {@link com.syratec.crypto.Encryptor Encryptor}.
 *
 */
public class EncryptionException extends Exception {
	public EncryptionException(final Throwable cause) {
		super(cause);
	}

	public EncryptionException(final String msg) {
		super(msg);
	}

	public EncryptionException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
