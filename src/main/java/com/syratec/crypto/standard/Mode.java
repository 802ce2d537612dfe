package com.syratec.crypto.standard;

/**
 * Represents cryptographic Mode or ciphers that defaults to the Oracle Java
 * Cryptography Standard Algorithm Name Document
 * <a href="http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html">http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html</a>.
 * <br><br>
 * The specification guarantees that {@link #equals(Object) equals()}/
 * {@link #hashCode() hashCode()} and {@link #toString() toString()}
 * methods are implemented and suitable for unambiguous {@code Mode}
 * identification. This allows {@link Mode Mode} instances to be
 * safely used as cache keys.
 * <br><br>
 * More information on Block Cipher Modes can be found at the
 * <a href="http://csrc.nist.gov/publications/nistpubs/800-38a/sp800-38a.pdf">NIST SP800 38A Standard</a>.
 *
 */
public interface Mode {
    /**
     * Gets the cryptographic name.
     *
     * @return cryptographic name
     */
    String getName();
}
