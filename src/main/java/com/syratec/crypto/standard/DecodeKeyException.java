package com.syratec.crypto.standard;

/**
 * Indicates a problem occurred while decoding or instantiating the key.
 *
 */
public class DecodeKeyException extends Exception {
    /**
     * This exception is checked, so every caller of a KeyDecoder must handle a decoding failure.
     */
    public DecodeKeyException(Throwable cause) {
        super(cause);
    }

    public DecodeKeyException(String msg) {
        super(msg);
    }

    public DecodeKeyException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
