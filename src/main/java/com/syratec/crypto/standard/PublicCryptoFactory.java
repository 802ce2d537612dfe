/*
 * Turns encoded asymmetric key material into a CryptoFactory whose encryptors and decryptors wrap
 * a JCE Cipher. A caller obtains a PublicCryptoBuilder through builder(), may add a mode and
 * padding and, for encrypted PKCS#8 input, a password or key, then calls build(). build() converts
 * PEM to DER, picks a decoder by Format and yields a factory holding either a certificate or a key
 * plus a transformation string. Each getEncryptor or getDecryptor call creates a fresh Cipher
 * through getCipher and initCipher, so instances share only the immutable factory state.
 */
package com.syratec.crypto.standard;

import com.syratec.crypto.CryptoFactory;
import com.syratec.crypto.DecryptionException;
import com.syratec.crypto.Decryptor;
import com.syratec.crypto.DecryptorFactoryException;
import com.syratec.crypto.EncryptionException;
import com.syratec.crypto.Encryptor;
import com.syratec.crypto.EncryptorFactoryException;
import com.syratec.crypto.standard.util.KeyReader;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Public key factory instance. Uses key or certificate to produce Decryptor/Encryptor objects for public key
 * cryptography.
 */
public final class PublicCryptoFactory implements CryptoFactory {

    /**
     * Certificate type passed to CertificateKeyDecoder when the input Format is X509Certificate.
     */
    private static final String CERTIFICATE_TYPE = "X.509";

    /**
     * Exactly one of certificate and key is non-null; the constructor used decides which, and
     * initCipher tests certificate first.
     */
    private final Certificate certificate;
    private final Key key;

    /**
     * JCE transformation built by the builder, such as "RSA" alone or "RSA/ECB/PKCS1Padding" when
     * a mode and padding were given.
     */
    private final String transformation;


    /**
     * Implementation of public key decryptor. Instances are thread safe to the point that
     * only one thread can decrypt data at a time.
     */
    private final class PublicKeyDecryptor implements Decryptor {
        /**
         * Each decryptor owns its own Cipher, so decryptors from one factory do not block each
         * other; synchronized decrypt serialises calls on a single instance.
         */
        private final Cipher cipher;

        public PublicKeyDecryptor() throws DecryptorFactoryException {
            try {
                this.cipher = initCipher(getCipher(), Cipher.DECRYPT_MODE);
            } catch (final InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e) {
                throw new DecryptorFactoryException("Cannot create decryptor", e);
            }
        }

        @Override
        public synchronized byte[] decrypt(byte[] data) throws DecryptionException {
            try {
                // doFinal returns the cipher to its initialised state, so the same Cipher serves
                // the next call without re-initialising.
                return cipher.doFinal(data);
            } catch (final BadPaddingException | IllegalBlockSizeException e) {
                try {
                    // After a failed doFinal the cipher is initialised again, so the next decrypt
                    // starts clean; the key already passed init in the constructor, so
                    // InvalidKeyException is not expected here.
                    initCipher(cipher, Cipher.DECRYPT_MODE);
                } catch (InvalidKeyException innerExc) {
                    throw new AssertionError("Should never happen", innerExc);
                }
                throw new DecryptionException("Cannot decrypt", e);
            }
        }
    }

    /**
     * Implementation of a public key encryptor. Instances are thread safe to the point that
     * only one thread can encrypt data at a time.
     */
    private final class PublicKeyEncryptor implements Encryptor {
        private final Cipher cipher;

        public PublicKeyEncryptor() throws EncryptorFactoryException {
            try {
                // Initialising in the constructor makes a bad transformation or key fail at
                // getEncryptor time rather than at the first encrypt.
                this.cipher = initCipher(getCipher(), Cipher.ENCRYPT_MODE);
            } catch (final InvalidKeyException | NoSuchPaddingException | NoSuchAlgorithmException e) {
                throw new EncryptorFactoryException("Cannot create encryptor", e);
            }
        }

        @Override
        public synchronized byte[] encrypt(byte[] data) throws EncryptionException {
            try {
                return cipher.doFinal(data);
            } catch (final BadPaddingException | IllegalBlockSizeException e) {
                try {
                    // Re-initialises after a padding or block-size failure so later encrypt calls
                    // on this instance still work.
                    initCipher(cipher, Cipher.ENCRYPT_MODE);
                } catch (final InvalidKeyException innerExc) {
                    throw new AssertionError("Should never happen", innerExc);
                }
                throw new EncryptionException("Cannot encrypt", e);
            }
        }
    }

    /**
     * Builder class for creating public key factory objects.
     */
    public static final class PublicCryptoBuilder {

        private final Algorithm algorithm;
        private final Form form;
        private final Format format;

        // Key can be PEM or DER so don't convert it yet
        private final byte[] keyMaterial;

        // If keyMaterial is PKCS8EncryptedPrivateKeyInfo, these two values are used to decrypt the keyMaterial
        private volatile byte[] key = null;
        private volatile char[] password = null;
        /**
         * Shared by password() and key(), so it holds the flag from whichever of the two was
         * called last.
         */
        private volatile boolean shredAfterUse = false;

        /**
         * Mode and padding are optional; when both stay null the transformation is the algorithm
         * name alone.
         */
        private volatile Mode mode = null;
        private volatile Padding padding = null;


        /**
         * The key material is copied, so later changes to the caller's array do not affect
         * build().
         */
        public PublicCryptoBuilder(Algorithm algorithm, Form form, Format format, byte[] key) {
            this.algorithm = Objects.requireNonNull(algorithm);
            this.form = Objects.requireNonNull(form);
            this.format = Objects.requireNonNull(format);
            this.keyMaterial = Arrays.copyOf(Objects.requireNonNull(key), key.length);
        }

        /**
         * Both arguments are required; a mode cannot be set without a padding.
         */
        public PublicCryptoBuilder transformation(Mode mode, Padding padding) {
            this.mode = Objects.requireNonNull(mode);
            this.padding = Objects.requireNonNull(padding);
            return this;
        }

        public PublicCryptoBuilder password(char[] password, boolean shredAfterUse) {
            this.password = Arrays.copyOf(Objects.requireNonNull(password), password.length);
            this.shredAfterUse = shredAfterUse;
            return this;
        }

        public PublicCryptoBuilder key(byte[] key, boolean shredAfterUse) throws NullPointerException {
            // An empty key array is rejected here, so build() never sees a zero-length decryption
            // key.
            if (Objects.requireNonNull(key).length <= 0) {
                throw new IllegalArgumentException("Key cannot be 0 length");
            }

            this.key = Arrays.copyOf(key, key.length);
            this.shredAfterUse = shredAfterUse;
            return this;
        }

        /**
         * Throws DecodeKeyException when PEM conversion fails, when an encrypted PKCS#8 input
         * comes without a password or key, or for a Format no branch handles.
         */
        public CryptoFactory build() throws DecodeKeyException {
            final StringBuilder transformation = new StringBuilder(algorithm.getName());

            if (mode != null) {
                transformation.append("/").append(mode.getName());
            }

            if (padding != null) {
                transformation.append("/").append(padding.getName());
            }

            // Starts as the stored bytes; for PEM input it is replaced by KeyReader's DER output,
            // and keyMaterial itself is left unchanged.
            byte[] derKeyMaterial = keyMaterial;

            // If key material is PEM we need to convert to DER
            if (form == Form.PEM) {
                try {
                    derKeyMaterial = KeyReader.asDER(derKeyMaterial);
                } catch (UnsupportedEncodingException e) {
                    throw new DecodeKeyException(e);
                }
            }

            if (format == Format.X509Certificate) {
                final CertificateKeyDecoder certificateDecoder =
                        new CertificateKeyDecoder(CERTIFICATE_TYPE, derKeyMaterial);

                return new PublicCryptoFactory(certificateDecoder.getCertificate(), transformation.toString());
            } else if (format == Format.X509SubjectPublicKeyInfo) {
                final SubjectPublicKeyDecoder decoder =
                        new SubjectPublicKeyDecoder(algorithm.getName(), derKeyMaterial);

                return new PublicCryptoFactory(decoder.getKey(), transformation.toString());
            } else if (format == Format.PKCS8PrivateKeyInfo) {
                // A plain PKCS#8 PrivateKeyInfo yields a private key, which this factory then uses
                // like any other key in initCipher.
                final PrivateKeyDecoder decoder =
                        new PrivateKeyDecoder(algorithm.getName(), derKeyMaterial);

                return new PublicCryptoFactory(decoder.getKey(), transformation.toString());
            } else if (format == Format.PKCS8EncryptedPrivateKeyInfo) {
                EncryptedPrivateKeyDecoder encryptedKeyDecoder;
                // When both a password and a key were set, the password wins and the key is
                // ignored.
                if (password != null) {
                    encryptedKeyDecoder = EncryptedPrivateKeyDecoder.password(password, derKeyMaterial);
                } else if (key != null) {
                    encryptedKeyDecoder = EncryptedPrivateKeyDecoder.key(key, derKeyMaterial);
                } else {
                    throw new DecodeKeyException("Use key or password to decrypt PKCS8EncryptedPrivateKeyInfo");
                }

                // The encrypted container is first opened by EncryptedPrivateKeyDecoder, and its
                // decoded bytes are parsed as an ordinary PrivateKeyInfo.
                final PrivateKeyDecoder decoder =
                        new PrivateKeyDecoder(algorithm.getName(), encryptedKeyDecoder.getEncodedPrivateKey());

                // Runs only after the private key has been decoded, since the decoder's bytes are
                // still needed until then; the fields are nulled afterwards, so a second build()
                // on this builder reaches the DecodeKeyException branch.
                if (shredAfterUse) {
                    encryptedKeyDecoder.shred();

                    EncryptedPrivateKeyDecoder.shred(key);
                    key = null;

                    EncryptedPrivateKeyDecoder.shred(password);
                    password = null;
                }

                return new PublicCryptoFactory(decoder.getKey(), transformation.toString());
            }

            // Reached for any Format value not matched above.
            throw new DecodeKeyException("Unsupported format: " + format);
        }
    }


    // Private constructors require fully initialized values
    private PublicCryptoFactory(Key key, String transformation) {
        this.key = Objects.requireNonNull(key);
        this.transformation = Objects.requireNonNull(transformation);
        this.certificate = null;
    }

    private PublicCryptoFactory(Certificate certificate, String transformation) {
        this.certificate = Objects.requireNonNull(certificate);
        this.transformation = Objects.requireNonNull(transformation);
        this.key = null;
    }


    // Public entry point for creating instances via the builder pattern
    public static PublicCryptoBuilder builder(Algorithm algorithm, Form form, Format format, byte[] key) {
        // Gives the same result as calling the PublicCryptoBuilder constructor directly.
        return new PublicCryptoBuilder(algorithm, form, format, key);
    }

    @Override
    public Decryptor getDecryptor() throws DecryptorFactoryException {
        // Creates a fresh Cipher on each call, so every returned object can be used independently
        // of the others.
        return new PublicKeyDecryptor();
    }

    @Override
    public Encryptor getEncryptor() throws EncryptorFactoryException {
        return new PublicKeyEncryptor();
    }

    private Cipher getCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Cipher.getInstance returns a new object on each call, which is why the encryptor and
        // decryptor never share cipher state.
        return Cipher.getInstance(transformation);
    }

    private Cipher initCipher(final Cipher cipher, final int opmode) throws InvalidKeyException {
        // Cipher.init with a Certificate takes the public key from that certificate.
        if (certificate != null) {
            cipher.init(opmode, certificate);
        } else {
            cipher.init(opmode, key);
        }

        return cipher;
    }

}
