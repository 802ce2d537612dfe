/*
 * Tests AES factories: cbc() gives CBC with PKCS5 padding, and gcm() gives GCM with a 12-byte IV
 * and the given AAD. Default enum names and custom from names are both used, and CFB8 output is
 * compared with a JCE Cipher built directly. Configuration errors surface on getEncryptor or
 * getDecryptor rather than on build, apart from a zero mode size, which transformation rejects at
 * once. The GCM cases cover repeated decryption, refused reuse of the encryptor, and tag
 * mismatches for changed ciphertext or different AAD.
 */
package com.syratec.crypto.standard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.syratec.crypto.CryptoFactory;
import com.syratec.crypto.DecryptionException;
import com.syratec.crypto.Decryptor;
import com.syratec.crypto.DecryptorFactoryException;
import com.syratec.crypto.EncryptionException;
import com.syratec.crypto.Encryptor;
import com.syratec.crypto.EncryptorFactoryException;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class SecretCryptoFactoryTest {
    private static final byte[] TEXT = "Foo Bar".getBytes(UTF_8);
    /**
     * 16 ASCII bytes make an AES-128 key.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes(UTF_8);
    /**
     * 16 bytes matches the AES block size needed by CBC and CFB; gcm() cuts it to 12 bytes with
     * copyOf.
     */
    private static final byte[] IV = "fedcba9876543210".getBytes(UTF_8);

    private static SecretCryptoFactory.SecretCryptoBuilder cbc() {
        return SecretCryptoFactory.builder(DefaultAlgorithm.AES, KEY)
                .transformation(DefaultMode.CBC, DefaultPadding.PKCS5_PADDING);
    }

    /**
     * Every call builds a new builder with the same key and IV, so an encryptor from one call and
     * a decryptor from another interoperate when the AAD strings match.
     */
    private static SecretCryptoFactory.SecretCryptoBuilder gcm(final String aad) {
        return SecretCryptoFactory.builder(DefaultAlgorithm.AES, KEY)
                .transformation(DefaultMode.GCM, DefaultPadding.NO_PADDING)
                .parameterSpec(new GCMParameterSpec(128, Arrays.copyOf(IV, 12)))
                .aad(aad.getBytes(UTF_8));
    }

    @Test
    public void defaultAndCustomNamesRoundTrip() throws Exception {
        final CryptoFactory defaults = cbc().parameterSpec(new IvParameterSpec(IV)).build();
        assertArrayEquals(TEXT, defaults.getDecryptor().decrypt(defaults.getEncryptor().encrypt(TEXT)));

        final CryptoFactory custom = SecretCryptoFactory.builder(CustomAlgorithm.from("AES"), KEY)
                .transformation(CustomMode.from("CFB"), 8, CustomPadding.from("NoPadding"))
                .parameterSpec(new IvParameterSpec(IV))
                .build();
        final byte[] encrypted = custom.getEncryptor().encrypt(TEXT);
        // A reference cipher built straight from JCE with the same key and IV; equal output proves
        // the custom parts were joined into the intended transformation.
        final Cipher cfb8 = Cipher.getInstance("AES/CFB8/NoPadding");
        cfb8.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        assertArrayEquals(cfb8.doFinal(TEXT), encrypted);
        assertArrayEquals(TEXT, custom.getDecryptor().decrypt(encrypted));
    }

    @Test
    public void decryptorStaysUsableAfterBadCiphertext() throws Exception {
        final CryptoFactory factory = cbc().parameterSpec(new IvParameterSpec(IV)).build();
        final byte[] encrypted = factory.getEncryptor().encrypt(TEXT);
        final Decryptor decryptor = factory.getDecryptor();
        try {
            // "Foo Bar" is 7 bytes, which PKCS5 pads to 16. Dropping the last byte leaves 15,
            // which is not a multiple of the block size, so decryption must fail.
            decryptor.decrypt(Arrays.copyOf(encrypted, encrypted.length - 1));
            fail();
        } catch (DecryptionException expected) {
        }
        // The same decryptor object must still decrypt intact input after the failure, so a failed
        // call must not leave it broken.
        assertArrayEquals(TEXT, decryptor.decrypt(encrypted));
    }

    @Test
    public void factoryErrors() throws Exception {
        try {
            // build succeeds without an IV; the missing IV is reported only when a decryptor or
            // encryptor is requested, each with its own factory exception.
            cbc().build().getDecryptor();
            fail("CBC decryptor without IV");
        } catch (DecryptorFactoryException expected) {
        }
        try {
            cbc().build().getEncryptor();
            fail("CBC encryptor without IV");
        } catch (EncryptorFactoryException expected) {
        }
        try {
            // A mode size of 0 is rejected at once by transformation with
            // IllegalArgumentException, before any build.
            cbc().transformation(DefaultMode.CFB, 0, DefaultPadding.NO_PADDING);
            fail("mode size 0");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aadOnCipherWithoutAadFailsBothFactories() throws Exception {
        // The builder accepts AAD for CBC, but both factories refuse it, since CBC takes no
        // additional authenticated data.
        final CryptoFactory aadWithoutAead = cbc().parameterSpec(new IvParameterSpec(IV)).aad(TEXT).build();
        try {
            aadWithoutAead.getEncryptor();
            fail("AAD on CBC encryptor");
        } catch (EncryptorFactoryException expected) {
        }
        try {
            aadWithoutAead.getDecryptor();
            fail("AAD on CBC decryptor");
        } catch (DecryptorFactoryException expected) {
        }
    }

    @Test
    public void gcmRoundTripWithAad() throws Exception {
        final CryptoFactory factory = gcm("header").build();
        final Encryptor encryptor = factory.getEncryptor();
        final byte[] encrypted = encryptor.encrypt(TEXT);
        final Decryptor decryptor = factory.getDecryptor();
        assertArrayEquals(TEXT, decryptor.decrypt(encrypted));
        // Decrypting the same GCM message twice with one decryptor must work; only encryption
        // under a repeated IV is refused.
        assertArrayEquals(TEXT, decryptor.decrypt(encrypted));
        try {
            // A second message from the same encryptor would reuse the key and IV, which GCM must
            // not do, so it has to fail with EncryptionException.
            encryptor.encrypt(TEXT);
            fail("second message under the same IV");
        } catch (EncryptionException expected) {
        }
    }

    @Test
    public void gcmRejectsChangedCiphertextOrOtherAad() throws Exception {
        final byte[] encrypted = gcm("header").build().getEncryptor().encrypt(TEXT);
        final byte[] changed = encrypted.clone();
        // Flipping the lowest bit of the first ciphertext byte must be caught by the GCM tag
        // check.
        changed[0] ^= 1;
        final Decryptor decryptor = gcm("header").build().getDecryptor();
        try {
            decryptor.decrypt(changed);
            fail("changed ciphertext");
        } catch (AEADTagMismatchException expected) {
        }
        // After a tag mismatch the same decryptor still opens the intact ciphertext.
        assertArrayEquals(TEXT, decryptor.decrypt(encrypted));
        try {
            // A decryptor built with AAD "other" fails on untouched ciphertext, so the AAD is
            // bound into the tag.
            gcm("other").build().getDecryptor().decrypt(encrypted);
            fail("other AAD");
        } catch (AEADTagMismatchException expected) {
        }
    }
}
