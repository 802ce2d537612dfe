package com.syratec.crypto.standard;

import java.util.Arrays;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Raw key material decoder class. Decodes a raw secret key.
 */
final class RawKeyDecoder implements KeyDecoder {

    private final String algorithm;
    private final byte[] rawKey;


    /**
     * Secret key decoder constructor.
     *
     * @param algorithm Encryption algorithm
     * @param rawKey    Byte encoding of the key
     */
    public RawKeyDecoder(final String algorithm, final byte[] rawKey) {
        this.algorithm = Objects.requireNonNull(algorithm);
        // Copied so the caller can wipe or reuse its array without affecting this decoder.
        this.rawKey = Arrays.copyOf(Objects.requireNonNull(rawKey), rawKey.length);
    }


    /**
     * Converts key material into a SecretKey object.  Material is assumed to already be
     * decoded from PEM or DER form.
     *
     * @return Decoded secret key
     * @throws DecodeKeyException If the key cannot be decoded
     */
    @Override
    public SecretKey getKey() throws DecodeKeyException {
        // SecretKeySpec throws IllegalArgumentException for an empty key, so an empty rawKey
        // escapes as that, not as DecodeKeyException.
        return new SecretKeySpec(rawKey, algorithm);
    }

}
