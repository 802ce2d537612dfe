/*
 * Wraps an arbitrary cipher mode name as a Mode whose equals, hashCode and toString all derive
 * from that name; hash and string are built once and kept in volatile fields.
 */
package com.syratec.crypto.standard;

import java.util.Objects;

/**
 * Handles Modes which are not supported by {@link DefaultMode DefaultMode}
 * enumeration.
 *
 */
public final class CustomMode implements Mode {
    private final String mode;
    private volatile int hashCode = 0;
    private volatile String toString = null;

    private CustomMode(String mode) {
        this.mode = Objects.requireNonNull(mode);
    }

    public static Mode from(String mode) {
        return new CustomMode(mode);
    }

    @Override
    public String getName() {
        return mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            CustomMode compareTo = (CustomMode) obj;
            return this.getName().equals(compareTo.getName());
        }

    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is seeded with the simple class name, then folded with the mode name using
        // multiplier 31.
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
        if (result == null) {
            // For mode "GCM" the cached text is {Mode:GCM}; the capacity of 64 only presizes the
            // builder, so longer names still fit.
            result = new StringBuilder(64)
                    .append("{Mode:")
                    .append(getName())
                    .append('}')
                    .toString();
            toString = result;
        }
        return result;
    }

}
