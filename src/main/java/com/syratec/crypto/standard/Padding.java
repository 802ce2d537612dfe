package com.syratec.crypto.standard;

/**
 * Represents cryptographic Padding that defaults to the Oracle Java
 * Cryptography Standard Algorithm Name Document
 * <a href="http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html">http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html</a>.
 * <p>
 * The specification guarantees that {@link #equals(Object) equals()}/
 * {@link #hashCode() hashCode()} and {@link #toString() toString()}
 * methods are implemented and suitable for unambiguous {@code Padding}
 * identification. This allows {@link Padding Padding} instances to be
 * safely used as cache keys.
 *
 */
public interface Padding {
    /**
     * Gets the cryptographic name.
     *
     * @return cryptographic name
     */
    String getName();
}
