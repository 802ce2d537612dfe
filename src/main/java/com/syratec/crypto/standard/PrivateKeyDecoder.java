/*
 * Builds a PrivateKey from PKCS#8 DER bytes through a JCA KeyFactory for a named algorithm; the
 * bytes are copied at construction and decoded afresh on every call.
 */
package com.syratec.crypto.standard;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Objects;

final class PrivateKeyDecoder implements KeyDecoder {
    private final String algorithm;
    private final byte[] encodedPrivateKey;

    public PrivateKeyDecoder(String algorithm, byte[] derEncoded) {
        this.algorithm = Objects.requireNonNull(algorithm);
        encodedPrivateKey = Arrays.copyOf(Objects.requireNonNull(derEncoded), derEncoded.length);
    }

    /**
     * Without an algorithm, getKey() always throws, so instances built here must be used through
     * getKey(String).
     */
    public PrivateKeyDecoder(byte[] derEncoded) {
        this.algorithm = null;
        encodedPrivateKey = Arrays.copyOf(Objects.requireNonNull(derEncoded), derEncoded.length);
    }

    @Override
    public PrivateKey getKey() throws DecodeKeyException {
        if (algorithm == null) {
            throw new DecodeKeyException("Algorithm is null. Use getKey(Algorithm) instead");
        }
        return getKey(algorithm);
    }

    public PrivateKey getKey(String algorithm) throws DecodeKeyException {
        try {
            PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(encodedPrivateKey);
            // The algorithm name, such as "RSA", selects the KeyFactory; an unknown name, or bytes
            // that are not a valid PKCS#8 key for it, end as DecodeKeyException with the cause
            // kept.
            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            return keyFactory.generatePrivate(privateKeySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new DecodeKeyException("Unable to decode private key info", e);
        }
    }
}
