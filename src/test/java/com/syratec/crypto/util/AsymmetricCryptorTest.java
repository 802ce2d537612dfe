package com.syratec.crypto.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syratec.crypto.DecryptionException;
import com.syratec.crypto.EncryptionException;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AsymmetricCryptorTest {
    private static final String MASTER = "src/test/resources/mk/master.pem";
    private static final String SECRET = "Foo Bar";

    /**
     * TemporaryFolder gives each test a new empty directory that is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void assertFails(final String masterKeyFilename) {
        try {
            AsymmetricCryptor.encryptString(SECRET, masterKeyFilename);
            fail("encrypt with " + masterKeyFilename);
        } catch (EncryptionException expected) {
        }
        try {
            // 256 zero bytes encode to valid Base64, so the expected failure comes from the key or
            // the decryption, not from parsing the string.
            AsymmetricCryptor.decryptString(Base64.getEncoder().encodeToString(new byte[256]), masterKeyFilename);
            fail("decrypt with " + masterKeyFilename);
        } catch (DecryptionException expected) {
        }
    }

    private static void assertFails(final Collection<String> dirs) {
        try {
            // "master" is a name looked up in dirs; the folder round trip below shows it finds
            // master.pem in the mk folder.
            AsymmetricCryptor.encryptString(SECRET, "master", dirs);
            fail("encrypt in " + dirs);
        } catch (EncryptionException expected) {
        }
        try {
            AsymmetricCryptor.decryptString(Base64.getEncoder().encodeToString(new byte[256]), "master", dirs);
            fail("decrypt in " + dirs);
        } catch (DecryptionException expected) {
        }
    }

    @Test
    public void roundTripWithMasterKeyPath() throws Exception {
        final String encrypted = AsymmetricCryptor.encryptString(SECRET, MASTER);
        // decode throws if the output is not valid Base64; the result itself is unused.
        Base64.getDecoder().decode(encrypted);
        assertEquals(SECRET, AsymmetricCryptor.decryptString(encrypted, MASTER));
        final byte[] bytes = SECRET.getBytes(UTF_8);
        assertArrayEquals(bytes, AsymmetricCryptor.decryptBytes(AsymmetricCryptor.encryptBytes(bytes, MASTER), MASTER));
    }

    @Test
    public void masterKeyPathErrors() throws Exception {
        // certificate.pem is refused as a master key for encryption as well as decryption.
        assertFails("src/test/resources/certificate.pem");
        assertFails("src/test/resources/missing.pem");
    }

    @Test
    public void roundTripWithMasterKeyInFolders() throws Exception {
        // The empty temporary folder comes first, so lookup must pass over a folder without the
        // key and go on to mk.
        final List<String> dirs = Arrays.asList(folder.getRoot().getPath(), "src/test/resources/mk");
        assertEquals(SECRET, AsymmetricCryptor.decryptString(AsymmetricCryptor.encryptString(SECRET, "master", dirs), "master", dirs));
    }

    @Test
    public void roundTripWithMasterKeyInResourceFolder() throws Exception {
        final List<String> dirs = Collections.singletonList("resource://mk");
        final byte[] bytes = SECRET.getBytes(UTF_8);
        assertArrayEquals(bytes, AsymmetricCryptor.decryptBytes(AsymmetricCryptor.encryptBytes(bytes, "master", dirs), "master", dirs));
    }

    @Test
    public void masterKeyFolderErrors() throws Exception {
        // Neither the empty folder nor the missing resource folder holds a master key.
        assertFails(Arrays.asList(folder.getRoot().getPath(), "resource://none"));
        Files.write(folder.newFile("master.pem").toPath(), Files.readAllBytes(Paths.get("src/test/resources/certificate.pem")));
        // The certificate copied as master.pem in the first folder makes both directions fail even
        // though mk follows, so the first file found is used and a later valid one is not tried.
        assertFails(Arrays.asList(folder.getRoot().getPath(), "src/test/resources/mk"));
    }
}
