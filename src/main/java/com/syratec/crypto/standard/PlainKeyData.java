package com.syratec.crypto.standard;

import java.util.Arrays;
import java.util.Objects;

/**
 * A PlainKeyData object provides the ability to represent or transmit
 * raw key data.
 * <p>
 * The specification guarantees that {@link #equals(Object) equals()}/
 * {@link #hashCode() hashCode()} and {@link #toString() toString()}
 * methods are implemented and suitable for unambiguous {@code KeyData}
 * identification. This allows {@link KeyData KeyData} instances to be
 * safely used as cache keys.
 */
public final class PlainKeyData implements KeyData {
    private final byte[] keyMaterial;
    private final Form form;
    private final Format format;
    /**
     * A value of 0 or null means not yet computed. Every field is final and the array never leaves
     * uncopied, so the cached values cannot go stale.
     */
    private volatile int hashCode;
    private volatile String toString;

    /**
     * Creates a new KeyData object with the given values.
     *
     * @param form      format of the key data
     * @param format    how to decode the key data
     * @param key       the raw key
     * @throws NullPointerException if given null data
     */
    public PlainKeyData(final Form form, final Format format, final byte[] key) {
        // The key is copied so that later changes to the caller's array cannot change this
        // object's identity or its hash.
        this.keyMaterial = Arrays.copyOf(Objects.requireNonNull(key), key.length);
        this.form = Objects.requireNonNull(form);
        this.format = Objects.requireNonNull(format);
    }

    /**
     * Retrieves the raw key material.
     * <p>
     * A copy is return instead of a reference.
     * @return raw key material
     */
    @Override
    public byte[] getKeyMaterial() {
        // Each call allocates a copy, so callers cannot modify the stored bytes. equals and
        // hashCode pay for that copy too.
        return Arrays.copyOf(keyMaterial, keyMaterial.length);
    }

    @Override
    public Form getForm() {
        return form;
    }

    @Override
    public Format getFormat() {
        return format;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            // The exact class check means another KeyData implementation with the same form,
            // format and bytes never equals this one.
            return false;
        } else {
            KeyData compareTo = (KeyData) obj;
            return this.getForm().equals(compareTo.getForm())
                    && this.getFormat().equals(compareTo.getFormat())
                    && Arrays.equals(this.getKeyMaterial(), compareTo.getKeyMaterial());
        }
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = getClass().getSimpleName().hashCode();
            result = 31 * result + getForm().hashCode();
            result = 31 * result + getFormat().hashCode();
            result = 31 * result + Arrays.hashCode(getKeyMaterial());
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        String result = toString;
        if (result == null) {
            // Key material is left out so that the bytes do not end up in logs or messages.
            result = new StringBuilder(64)
                    .append("{KeyData:")
                    .append(getForm()).append(' ').append(getFormat())
                    .append('}')
                    .toString();
            toString = result;
        }
        return result;
    }
}
