package com.syratec.crypto;

/**
 * Indicates a problem occurred while creating an {@link com.syratec.crypto.Encryptor Encryptor}.
 *
 */
public class EncryptorFactoryException extends Exception {
	/**
	 * Wraps the underlying failure so callers can see why the Encryptor could not be built.
	 */
	public EncryptorFactoryException(final Throwable cause) {
		super(cause);
	}

	public EncryptorFactoryException(final String msg) {
		super(msg);
	}

	public EncryptorFactoryException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
