package com.syratec.crypto.standard;

/**
 * Handles cryptographic Algorithm which are supported by this library.
 * For a list of supported cryptographic Algorithms for your platform
 * <a href="http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html">http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html</a>.
 *
 */
public enum DefaultAlgorithm implements Algorithm {
    AES,
    RSA;

    @Override
    public String getName() {
        // The constant name is the algorithm name, so renaming a constant changes getName().
        return name();
    }
}
