package com.syratec.crypto.standard.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.syratec.crypto.standard.Form;
import com.syratec.crypto.standard.Format;
import com.syratec.crypto.standard.KeyData;
import com.syratec.crypto.standard.PlainKeyData;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class KeyReaderTest {
    private static final String MASTER = "src/test/resources/mk/master.pem";

    /**
     * Returns the format of each block in order while asserting every block is PEM, so list
     * equality also checks block order.
     */
    private static List<Format> formats(final Collection<KeyData> parts) {
        final List<Format> result = new ArrayList<>();
        for (KeyData part : parts) {
            assertEquals(Form.PEM, part.getForm());
            result.add(part.getFormat());
        }
        return result;
    }

    private static void assertRejected(final String pem) throws IOException {
        try {
            new KeyReader(pem.getBytes(UTF_8)).read();
            fail("read: " + pem);
        } catch (UnsupportedEncodingException expected) {
        }
        try {
            KeyReader.asDER(pem.getBytes(UTF_8));
            fail("asDER: " + pem);
        } catch (UnsupportedEncodingException expected) {
        }
    }

    @Test
    public void readsEveryPemBlockFromFileAndResource() throws Exception {
        final List<Format> expected = Arrays.asList(Format.X509SubjectPublicKeyInfo, Format.PKCS8PrivateKeyInfo);
        assertEquals(expected, formats(KeyReader.of(new File(MASTER)).read()));
        assertEquals(expected, formats(KeyReader.of(MASTER).read()));
        assertEquals(expected, formats(KeyReader.of("resource://mk/master.pem").read()));

        final Thread thread = Thread.currentThread();
        final ClassLoader loader = thread.getContextClassLoader();
        // This loader's root is the mk directory, so the bare name master.pem resolves only if
        // lookup goes through the thread's context class loader.
        try (URLClassLoader keys = new URLClassLoader(new URL[] {new File("src/test/resources/mk/").toURI().toURL()})) {
            thread.setContextClassLoader(keys);
            assertEquals(expected, formats(KeyReader.of("resource://master.pem").read()));
        } finally {
            // Restored in finally so later code on this thread does not keep the temporary loader.
            thread.setContextClassLoader(loader);
        }

        final KeyData publicKey = KeyReader.of(MASTER).read(Format.X509SubjectPublicKeyInfo);
        // asDER decodes the PEM public block, which must equal public.der byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/resources/public.der")),
                KeyReader.asDER(publicKey.getKeyMaterial()));
    }

    @Test
    public void rawDataAndClues() throws Exception {
        final byte[] raw = "not a pem".getBytes(UTF_8);
        // Input without PEM markers comes back whole as a single RAW form, RAW format entry.
        assertEquals(Arrays.asList(new PlainKeyData(Form.RAW, Format.RAW, raw)), new KeyReader(raw).read());
        // clue sets the form and format reported for unmarked input; the bytes are kept unchanged.
        assertEquals(Arrays.asList(new PlainKeyData(Form.DER, Format.X509SubjectPublicKeyInfo, raw)),
                new KeyReader(raw).clue(Form.DER, Format.X509SubjectPublicKeyInfo).read());
        // read(format) returns null when no block has that format.
        assertNull(KeyReader.of(MASTER).read(Format.X509Certificate));
        assertEquals(Format.X509Certificate, KeyReader.getPEMLabels().get("CERTIFICATE"));
    }

    @Test
    public void malformedInputIsRejected() throws Exception {
        // Unknown label FOO.
        assertRejected("-----BEGIN FOO-----\nAAAA\n-----END FOO-----\n");
        // END line without a BEGIN.
        assertRejected("-----END PUBLIC KEY-----\n");
        // A second BEGIN before the first block is closed.
        assertRejected("-----BEGIN PUBLIC KEY-----\nAAAA\n-----BEGIN PUBLIC KEY-----\n");
        try {
            KeyReader.of("src/test/resources/missing.pem");
            fail();
        } catch (IOException expected) {
        }
    }
}
