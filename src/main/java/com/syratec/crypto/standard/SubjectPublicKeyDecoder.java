package com.syratec.crypto.standard;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Objects;

/**
 * SubjectPublicKeyInfo decoder class.
 */
final class SubjectPublicKeyDecoder
        implements KeyDecoder {

    private final String algorithm;
    private final byte[] encodedSubjectPublicKey;


    /**
     * Constructor.
     *
     * @param algorithm  Crypto algorithm
     * @param derEncoded Binary key material, encoded in X.509 SubjectPublicKeyInfo format
     */
    public SubjectPublicKeyDecoder(final String algorithm, final byte[] derEncoded) {
        this.algorithm = Objects.requireNonNull(algorithm);

        // Copied so later changes to the caller's array do not alter the encoded key.
        this.encodedSubjectPublicKey = Arrays.copyOf(Objects.requireNonNull(derEncoded), derEncoded.length);
    }


    /**
     * Decodes the DER encoded SubjectPublicKeyInfo into a public key.
     *
     * @return Extracted and decoded key
     * @throws DecodeKeyException If the key material cannot be decoded
     */
    @Override
    public PublicKey getKey()
            throws DecodeKeyException {
        try {
            final X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(encodedSubjectPublicKey);
            // The algorithm name must be one KeyFactory recognizes. A new factory is obtained on
            // each call, and lookup or spec failures surface as DecodeKeyException.
            final KeyFactory keyFactory = KeyFactory.getInstance(algorithm);

            return keyFactory.generatePublic(publicKeySpec);
        } catch (final NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new DecodeKeyException("Unable to decode subject public key info", e);
        }
    }

}
