package com.syratec.crypto.standard;

/**
 * A KeyData object is an abstract representation of key data.
 *
 */
public interface KeyData {
    /**
     * Get the key raw key material.
     *
     * @return The raw key material
     */
    byte[] getKeyMaterial();

    /**
     * Retrieves the {@link com.syratec.crypto.standard.Form Form} of the
     * KeyData
     *
     * @return form or null if unknown
     */
    Form getForm();

    /**
     * Retrieves the {@link com.syratec.crypto.standard.Format Format} of the
     * KeyData
     *
     * @return format or null if unknown
     */
    Format getFormat();
}
