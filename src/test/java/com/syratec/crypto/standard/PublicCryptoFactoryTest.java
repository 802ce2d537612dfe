/*
 * Builds RSA factories from key files and checks them. The key files come as a PEM key pair from
 * the master file, DER public and private keys, PEM and DER certificates, and a password-encrypted
 * PKCS8 PEM. Each helper returns a fresh builder. assertRoundTrip encrypts TEXT with one builder's
 * factory and decrypts it with another's. assertNotBuilt expects build to throw
 * DecodeKeyException. The error cases are a wrongly declared format, ciphertext that cannot be
 * decrypted, a wrong or missing password, and a second build of a builder whose password flag is
 * true.
 */
package com.syratec.crypto.standard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import com.syratec.crypto.DecryptionException;
import com.syratec.crypto.standard.PublicCryptoFactory.PublicCryptoBuilder;
import com.syratec.crypto.standard.util.KeyReader;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class PublicCryptoFactoryTest {
    private static final byte[] TEXT = "Foo Bar".getBytes(UTF_8);
    /**
     * Opens encrypted.pem both as a char password and, at the byte-key test below, as its UTF-8
     * bytes.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static byte[] resource(final String name) throws Exception {
        return Files.readAllBytes(Paths.get("src/test/resources", name));
    }

    /**
     * Every builder here uses RSA; only the declared form, the format and the key bytes vary.
     */
    private static PublicCryptoBuilder builder(final Form form, final Format format, final byte[] key) {
        return PublicCryptoFactory.builder(DefaultAlgorithm.RSA, form, format, key);
    }

    private static PublicCryptoBuilder encrypted() throws Exception {
        return builder(Form.PEM, Format.PKCS8EncryptedPrivateKeyInfo, resource("encrypted.pem"));
    }

    private static PublicCryptoBuilder publicKey() throws Exception {
        return builder(Form.DER, Format.X509SubjectPublicKeyInfo, resource("public.der"));
    }

    private static PublicCryptoBuilder privateKey() throws Exception {
        return builder(Form.DER, Format.PKCS8PrivateKeyInfo, resource("private.der"));
    }

    private static void assertRoundTrip(final PublicCryptoBuilder encrypting, final PublicCryptoBuilder decrypting)
            throws Exception {
        final byte[] encrypted = encrypting.build().getEncryptor().encrypt(TEXT);
        assertArrayEquals(TEXT, decrypting.build().getDecryptor().decrypt(encrypted));
    }

    /**
     * Only DecodeKeyException counts as the expected failure; any other exception propagates and
     * fails the test.
     */
    private static void assertNotBuilt(final PublicCryptoBuilder builder) {
        try {
            builder.build();
            fail();
        } catch (DecodeKeyException expected) {
        }
    }

    @Test
    public void keyPairRoundTripInPemAndDer() throws Exception {
        final KeyReader master = KeyReader.of("src/test/resources/mk/master.pem");
        assertRoundTrip(
                builder(Form.PEM, Format.X509SubjectPublicKeyInfo,
                        master.read(Format.X509SubjectPublicKeyInfo).getKeyMaterial()),
                builder(Form.PEM, Format.PKCS8PrivateKeyInfo, master.read(Format.PKCS8PrivateKeyInfo).getKeyMaterial()));
        // Both sides must declare the same OAEP padding, or decryption would not match encryption.
        assertRoundTrip(
                publicKey().transformation(DefaultMode.ECB, DefaultPadding.OAEP_WITH_SHA_256ANDMGF1_PADDING),
                privateKey().transformation(DefaultMode.ECB, DefaultPadding.OAEP_WITH_SHA_256ANDMGF1_PADDING));
    }

    @Test
    public void keyPairErrors() throws Exception {
        // private.der declared as PKCS1 instead of PKCS8 must be rejected at build time, not at
        // first use.
        assertNotBuilt(builder(Form.DER, Format.PKCS1RSAPrivateKey, resource("private.der")));
        try {
            // A block of zeros is not a valid ciphertext, so decrypt must throw
            // DecryptionException rather than return bytes.
            privateKey().build().getDecryptor().decrypt(new byte[256]);
            fail();
        } catch (DecryptionException expected) {
        }
    }

    @Test
    public void certificateRoundTripInPemAndDer() throws Exception {
        // The certificate supplies the encrypting key and private.der decrypts, so the certificate
        // must hold the public half of that pair.
        assertRoundTrip(builder(Form.PEM, Format.X509Certificate, resource("certificate.pem")), privateKey());
        assertRoundTrip(builder(Form.DER, Format.X509Certificate, resource("certificate.der")), privateKey());
    }

    @Test
    public void encryptedPrivateKeyOpensWithPasswordOrKey() throws Exception {
        assertRoundTrip(publicKey(), encrypted().password(PASSWORD, false));
        // The password's bytes passed as a key open the file just as the char password does.
        assertRoundTrip(publicKey(), encrypted().key("changeit".getBytes(UTF_8), false));
    }

    @Test
    public void encryptedPrivateKeyErrors() throws Exception {
        // With the flag set to true the first build succeeds, but the second build of the same
        // builder fails, so the password serves one build only.
        final PublicCryptoBuilder shredding = encrypted().password(PASSWORD, true);
        shredding.build();
        assertNotBuilt(shredding);
        assertNotBuilt(encrypted().password("wrong".toCharArray(), false));
        // Without any password the encrypted key cannot be decoded.
        assertNotBuilt(encrypted());
    }
}
