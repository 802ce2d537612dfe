/*
 * Checks that algorithm, mode and padding names made with from are equal and hash alike when their
 * strings match, but differ across kinds. It also checks that PlainKeyData compares form, format
 * and key bytes by content, and that its toString leaves the key bytes out.
 */
package com.syratec.crypto.standard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CacheKeyTest {

    @Test
    public void namesAndKeyDataAreEqualByContent() {
        assertEquals(CustomAlgorithm.from("AES"), CustomAlgorithm.from("AES"));
        assertEquals(CustomAlgorithm.from("AES").hashCode(), CustomAlgorithm.from("AES").hashCode());
        assertEquals(CustomMode.from("CBC"), CustomMode.from("CBC"));
        assertEquals(CustomPadding.from("NoPadding"), CustomPadding.from("NoPadding"));
        assertNotEquals(CustomMode.from("CBC"), CustomMode.from("GCM"));
        // The same string "X" used as a mode and as a padding must not compare equal, so names of
        // different kinds never match.
        assertNotEquals(CustomMode.from("X"), CustomPadding.from("X"));

        final byte[] secret = "SECRETKEYMATERIAL".getBytes(UTF_8);
        final PlainKeyData keyData = new PlainKeyData(Form.RAW, Format.RAW, secret);
        // The cloned array is a separate object with equal bytes, so equality here cannot rest on
        // array identity.
        assertEquals(keyData, new PlainKeyData(Form.RAW, Format.RAW, secret.clone()));
        assertEquals(keyData.hashCode(), new PlainKeyData(Form.RAW, Format.RAW, secret.clone()).hashCode());
        assertNotEquals(keyData, new PlainKeyData(Form.DER, Format.RAW, secret));
        assertNotEquals(keyData, new PlainKeyData(Form.RAW, Format.RAW, "OTHER".getBytes(UTF_8)));
        // toString must not reveal the key material.
        assertFalse(keyData.toString().contains("SECRET"));
    }
}
