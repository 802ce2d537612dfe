package com.syratec.crypto.standard;

/**
 * Exception thrown when unable to convert key into usable format.
 */
public class UnknownFormException extends Exception {

    /**
     * Checked exception, so callers must catch or declare it.
     */
    public UnknownFormException(final Throwable cause) {
        super(cause);
    }

    public UnknownFormException(final String message) {
        super(message);
    }

    public UnknownFormException(final String message, Throwable cause) {
        super(message, cause);
    }

}
