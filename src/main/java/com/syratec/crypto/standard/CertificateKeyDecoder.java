/*
 * Parses stored certificate bytes with a CertificateFactory of the given type and exposes the
 * certificate's public key; nothing is cached, so every getKey or getCertificate call parses the
 * bytes again.
 */
package com.syratec.crypto.standard;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Objects;

final class CertificateKeyDecoder implements KeyDecoder {
    private final String type;
    private final byte[] rawData;

    public CertificateKeyDecoder(String type, byte[] certificate) {
        this.type = Objects.requireNonNull(type);
        // The bytes are copied so later changes to the caller's array cannot alter what gets
        // parsed.
        rawData = Arrays.copyOf(Objects.requireNonNull(certificate), certificate.length);
    }

    @Override
    public PublicKey getKey() throws DecodeKeyException {
        return getCertificate().getPublicKey();
    }

    public Certificate getCertificate() throws DecodeKeyException {
        try {
            CertificateFactory factory = CertificateFactory.getInstance(type);
            InputStream stream = new ByteArrayInputStream(rawData);
            return factory.generateCertificate(stream);
        } catch (CertificateException e) {
            // Both an unknown factory type and unparseable bytes raise CertificateException, which
            // is rethrown as DecodeKeyException with the cause kept.
            throw new DecodeKeyException("Unable to parse certificate: " + rawData, e);
        }
    }
}
