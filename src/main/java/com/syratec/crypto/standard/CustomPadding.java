/*
 * Wraps an arbitrary padding name as a Padding whose equals, hashCode and toString all derive from
 * that name, with the hash and string built lazily and cached.
 */
package com.syratec.crypto.standard;

import java.util.Objects;

/**
 * Handles Padding which are not supported by {@link DefaultPadding
 * DefaultPadding} enumeration.
 *
 */
public final class CustomPadding implements Padding {
    private final String padding;
    private volatile int hashCode = 0;
    private volatile String toString = null;

    private CustomPadding(String padding) {
        this.padding = Objects.requireNonNull(padding);
    }

    public static Padding from(String padding) {
        return new CustomPadding(padding);
    }

    @Override
    public String getName() {
        return padding;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            CustomPadding compareTo = (CustomPadding) obj;
            return this.getName().equals(compareTo.getName());
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Seeding with the simple class name makes a CustomPadding and a CustomMode with the
            // same name start from different seeds, while equals separates them anyway.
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
            // Padding "NoPadding" renders as {Padding:NoPadding}.
            result = new StringBuilder(64)
                    .append("{Padding:")
                    .append(getName())
                    .append('}')
                    .toString();
            toString = result;
        }
        return result;
    }
}
