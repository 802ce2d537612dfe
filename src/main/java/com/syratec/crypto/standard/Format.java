package com.syratec.crypto.standard;

/**
 * Represents the key format of the raw key data.
 * <p>
 * Format of X509Certificates are defined by the
 * <a href="http://www.ietf.org/rfc/rfc3280.txt">RFC 3280</a> document.<br>
 * Format of PKCS1 Keys are defined by the
 * <a href="http://www.ietf.org/rfc/rfc3447.txt">RFC 3447</a> document.<br>
 * Format of X509SubjectPublicKeyInfo are defined by the
 * <a href="http://www.ietf.org/rfc/rfc5280.txt">RFC 5280</a> document.<br>
 * Format of PKCS8 Private Keys and Encrypted Private Keys are defined by
 * the <a href="ftp://ftp.rsa.com/pub/pkcs/doc/pkcs-8.doc">PKCS Standard #8</a> document.
 *
 */
public enum Format {
    X509Certificate, X509SubjectPublicKeyInfo, PKCS1RSAPublicKey,
    /**
     * RAW covers key material in none of the listed structures. The encrypted PKCS8 form needs a
     * password or key before it can be read.
     */
    PKCS1RSAPrivateKey, PKCS8PrivateKeyInfo, PKCS8EncryptedPrivateKeyInfo, RAW
}
