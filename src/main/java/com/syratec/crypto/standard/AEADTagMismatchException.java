package com.syratec.crypto.standard;

import com.syratec.crypto.DecryptionException;

/**
 * Thrown when the computed authentication in an authenticated encryption
 * cipher does not match the Authentication Tag during decryption.
 * <p>
 * An authenticated encryption consists of a plain text, cipher text, the
 * provided Authentication Token, and a computed Authentication Token. If the
 * procedure is executed successfully, both Authentication Tokens match. If,
 * however, the two tags do not match, then it suggests either the cipher
 * text has been modified or there is a difference in cryptographic routines
 * between the sender and receiver.
 *
 */
public class AEADTagMismatchException extends DecryptionException {
    /**
     * A fixed serial version keeps serialized instances readable as long as the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = -2902876014698706212L;

    /**
     * Because this extends DecryptionException, callers that catch DecryptionException also catch
     * tag mismatches.
     */
    public AEADTagMismatchException(Throwable cause) {
        super(cause);
    }

    public AEADTagMismatchException(String message) {
        super(message);
    }

    public AEADTagMismatchException(String message, Throwable cause) {
        super(message, cause);
    }
}
