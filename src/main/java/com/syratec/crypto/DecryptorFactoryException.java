package com.syratec.crypto;

/**
 * Indicates a problem occurred while creating a {@link com.syratec.crypto.Decryptor Decryptor}.
 *
 */
public class DecryptorFactoryException extends Exception {
	/**
	 * Wraps the underlying failure so callers can see why the Decryptor could not be built.
	 */
	public DecryptorFactoryException(final Throwable cause) {
		super(cause);
	}

	public DecryptorFactoryException(final String msg) {
		super(msg);
	}

	public DecryptorFactoryException(final String msg, final Throwable cause) {
		super(msg, cause);
	}
}
