/*
 * Wraps an arbitrary algorithm name in an immutable Algorithm whose equality, hash and text form
 * depend only on that name; the hash and string are computed lazily and cached.
 */
package com.syratec.crypto.standard;

import java.util.Objects;

/**
 * Handles Algorithms which are not supported by {@link DefaultAlgorithm
 * DefaultAlgorithm} enumeration.
 *
 */
public final class CustomAlgorithm implements Algorithm {
    private final String algorithm;
    private volatile int hashCode = 0;
    private volatile String toString = null;

    private CustomAlgorithm(String algorithm) {
        this.algorithm = Objects.requireNonNull(algorithm);
    }

    public static Algorithm from(String algorithm) {
        return new CustomAlgorithm(algorithm);
    }

    @Override
    public String getName() {
        return algorithm;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            CustomAlgorithm compareTo = (CustomAlgorithm) obj;
            return this.getName().equals(compareTo.getName());
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks "not yet computed"; racing threads compute the same value, so repeated writes
        // agree, and a result that is itself 0 is simply recomputed on each call.
        if (result == 0) {
            result = getClass().getSimpleName().hashCode();
            result = 31 * result + getName().hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        String result = toString;
        // For the name "Blowfish" this builds and caches {Algorithm:Blowfish}.
        if (result == null) {
            result = new StringBuilder(64)
                    .append("{Algorithm:")
                    .append(getName())
                    .append('}')
                    .toString();
            toString = result;
        }
        return result;
    }
}
