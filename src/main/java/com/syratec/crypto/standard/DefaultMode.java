package com.syratec.crypto.standard;

/**
 * Handles cryptographic Modes which are supported by this library.
 * Only a limited list of supported cryptographic Modes are supported.
 * An archive of all cryptographic Modes is available at
 * <a href="http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html">http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html</a>.
 *
 */
public enum DefaultMode implements Mode {
    ECB,
    CBC,
    PCBC,
    CTR,
    CTS,
    CFB,
    OFB,
    GCM,
    CCM;

    @Override
    public String getName() {
        // Constant names are returned as the mode names, so each must be spelled exactly as the
        // standard mode name.
        return name();
    }
}
