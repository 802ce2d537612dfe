package com.syratec.crypto.standard;

/**
 * Handles Padding which are supported by this library.
 * Only a limited list of supported Padding are supported.
 * An archive of all Padding is available on the official Oracle archive and varies
 * upon platform <a href="http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html">http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html</a>.
 *
 */
public enum DefaultPadding implements Padding {
    NO_PADDING("NoPadding"),
    PKCS5_PADDING("PKCS5Padding"),
    ISO10126_PADDING("ISO10126Padding"),
    PKCS1_PADDING("PKCS1Padding"),
    OAEP_WITH_MD5ANDMGF1_PADDING("OAEPWithMD5AndMGF1Padding"),
    OAEP_WITH_SHA1ANDMGF1_PADDING("OAEPWithSHA1AndMGF1Padding"),
    /**
     * "SHA1" and "SHA-1" are separate constants because their strings differ, so the two never
     * compare equal here.
     */
    OAEP_WITH_SHA_1ANDMGF1_PADDING("OAEPWithSHA-1AndMGF1Padding"),
    OAEP_WITH_SHA_224ANDMGF1_PADDING("OAEPWithSHA-224AndMGF1Padding"),
    OAEP_WITH_SHA_256ANDMGF1_PADDING("OAEPWithSHA-256AndMGF1Padding"),
    OAEP_WITH_SHA_384ANDMGF1_PADDING("OAEPWithSHA-384AndMGF1Padding"),
    OAEP_WITH_SHA_512ANDMGF1_PADDING("OAEPWithSHA-512AndMGF1Padding");
    /**
     * Standard names contain characters such as '-' that are not allowed in identifiers, so each
     * constant carries its name explicitly.
     */
    private final String name;

    DefaultPadding(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
