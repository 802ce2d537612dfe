package com.syratec.crypto.standard;

/**
 * Represents weather the key data provided are in
 * <a href="http://en.wikipedia.org/wiki/X.690#DER_encoding">DER (Distinguished Encoding Rules)</a>
 * or <a href="http://www.faqs.org/rfcs/rfc1421.html">PEM (Privacy Enhanced Mail)</a>.
 *
 */
public enum Form {
    /**
     * RAW marks key bytes that are neither DER nor PEM encoded.
     */
    DER, PEM, RAW
}
