/*
 * Builds symmetric-key encryptors and decryptors from a raw key, a JCE transformation string and
 * optional algorithm parameters and AAD. SecretCryptoBuilder collects the algorithm, mode,
 * optional mode size, padding, parameter spec and AAD, then build() wraps the key with
 * RawKeyDecoder and assembles the transformation. The factory holds these values without change;
 * each getEncryptor or getDecryptor call gets a new Cipher and runs it through initCipher, which
 * applies the parameter spec and feeds the AAD. The decryptor feeds the AAD again after each
 * doFinal, because doFinal resets the cipher to its state just after init.
 */
package com.syratec.crypto.standard;

import com.syratec.crypto.CryptoFactory;
import com.syratec.crypto.DecryptionException;
import com.syratec.crypto.Decryptor;
import com.syratec.crypto.DecryptorFactoryException;
import com.syratec.crypto.EncryptionException;
import com.syratec.crypto.Encryptor;
import com.syratec.crypto.EncryptorFactoryException;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Factory for secret key operations.
 */
public final class SecretCryptoFactory implements CryptoFactory {

    /**
     * Decryptor implementation. Only one thread can decrypt data at a time.
     */
    private final class SecretKeyDecryptor implements Decryptor {
        private final Cipher cipher;

        /**
         * Failures from an unknown transformation, a rejected key or parameters, a missing
         * parameter spec for an IV mode, or AAD the cipher does not accept all surface here as
         * DecryptorFactoryException.
         */
        public SecretKeyDecryptor()
                throws DecryptorFactoryException {
            try {
                this.cipher = initCipher(getCipher(), Cipher.DECRYPT_MODE);
            } catch (final InvalidKeyException |
                    InvalidAlgorithmParameterException |
                    NoSuchPaddingException |
                    NoSuchAlgorithmException |
                    UnsupportedOperationException e) {
                throw new DecryptorFactoryException("Cannot create decryptor", e);
            }
        }

        @Override
        public synchronized byte[] decrypt(byte[] data) throws DecryptionException {
            try {
                final byte[] decrypted = cipher.doFinal(data);
                if (aad != null) {
                    // doFinal resets the cipher to its initialized state without the AAD.
                    cipher.updateAAD(aad);
                }
                return decrypted;
            } catch (final AEADBadTagException e) {
                if (aad != null) {
                    cipher.updateAAD(aad);
                }
                throw new AEADTagMismatchException("Tag mismatch!", e);
            } catch (final BadPaddingException | IllegalBlockSizeException e) {
                try {
                    // Other decryption failures rebuild the cipher through initCipher, which also
                    // feeds the AAD again.
                    initCipher(cipher, Cipher.DECRYPT_MODE);
                } catch (final InvalidKeyException |
                        InvalidAlgorithmParameterException |
                        NoSuchAlgorithmException |
                        UnsupportedOperationException innerExc) {
                    throw new AssertionError("Should never happen", innerExc);
                }
                throw new DecryptionException("Cannot decrypt", e);
            }
        }
    }

    /**
     * Encryptor implementation. Only one thread can encrypt data at a time.
     */
    private final class SecretKeyEncryptor implements Encryptor {
        private final Cipher cipher;

        public SecretKeyEncryptor()
                throws EncryptorFactoryException {
            try {
                this.cipher = initCipher(getCipher(), Cipher.ENCRYPT_MODE);
            } catch (final InvalidKeyException |
                    InvalidAlgorithmParameterException |
                    NoSuchPaddingException |
                    NoSuchAlgorithmException |
                    UnsupportedOperationException e) {
                throw new EncryptorFactoryException("Cannot create encryptor", e);
            }
        }

        @Override
        public synchronized byte[] encrypt(byte[] data) throws EncryptionException {
            try {
                // With GCM the key and IV from the parameter spec are fixed, so a second encrypt
                // on the same instance reaches the IllegalStateException branch below.
                return cipher.doFinal(data);
            } catch (final BadPaddingException | IllegalBlockSizeException e) {
                try {
                    // Re-initialises with the same key and parameter spec so later calls on this
                    // instance can still run.
                    initCipher(cipher, Cipher.ENCRYPT_MODE);
                } catch (final InvalidKeyException |
                        InvalidAlgorithmParameterException |
                        NoSuchAlgorithmException innerExc) {
                    throw new AssertionError("Should never happen", innerExc);
                }
                throw new EncryptionException("Cannot encrypt", e);
            } catch (final IllegalStateException e) {
                // GCM refuses a second message under the same key and IV.
                throw new EncryptionException("Cannot encrypt", e);
            }
        }
    }

    /**
     * Builder class for creating Secret Key Crypto Factory instances.
     */
    public static final class SecretCryptoBuilder {

        private final byte[] key;
        private final Algorithm algorithm;

        private volatile Mode mode = null;
        /**
         * A value of -1 means no size was given; build() appends the size only when it is
         * positive.
         */
        private volatile int modeSize = -1;
        private volatile Padding padding = null;
        /**
         * Stored as given without copying; when it stays null, initCipher rejects any
         * transformation that generates an IV.
         */
        private volatile AlgorithmParameterSpec parameterSpec;
        private volatile byte[] aad;

        public SecretCryptoBuilder(final Algorithm algorithm, final byte[] key) {
            this.algorithm = Objects.requireNonNull(algorithm);
            this.key = Arrays.copyOf(Objects.requireNonNull(key), key.length);
        }

        public SecretCryptoBuilder transformation(final Mode mode, final Padding padding) {
            this.mode = Objects.requireNonNull(mode);
            this.padding = Objects.requireNonNull(padding);
            return this;
        }

        /**
         * Mode and padding are stored before modeSize is checked, so a rejected size still leaves
         * them set.
         */
        public SecretCryptoBuilder transformation(final Mode mode, final int modeSize, final Padding padding) {
            transformation(mode, padding);

            if (modeSize <= 0) {
                throw new IllegalArgumentException("Mode size cannot be " + modeSize);
            }

            this.modeSize = modeSize;
            return this;
        }

        public SecretCryptoBuilder parameterSpec(final AlgorithmParameterSpec parameterSpec) {
            this.parameterSpec = parameterSpec;
            return this;
        }

        public SecretCryptoBuilder aad(final byte[] aad) {
            // Passing null clears AAD that was set before; otherwise a copy is kept.
            this.aad = aad != null ? Arrays.copyOf(aad, aad.length) : null;
            return this;
        }

        public CryptoFactory build()
                throws DecodeKeyException {
            // The key bytes are passed to RawKeyDecoder, which keeps its own copy before wrapping
            // them in a SecretKeySpec.
            final RawKeyDecoder keyDecoder = new RawKeyDecoder(algorithm.getName(), key);

            final StringBuilder transformation = new StringBuilder(algorithm.getName());
            if (mode != null) {
                transformation.append("/").append(mode.getName());
            }

            // The volatile field is read once, so the check and the append below see the same
            // value.
            final int modeSize = this.modeSize;

            if (modeSize > 0) {
                // The size is appended to the mode name with no separator; with names "AES", "CFB"
                // and "NoPadding" and a size of 8, the result is "AES/CFB8/NoPadding".
                transformation.append(modeSize);
            }

            final Padding padding = this.padding;

            if (padding != null) {
                transformation.append("/").append(padding.getName());
            }

            // The factory gets the builder's AAD array; a later aad() call on the builder stores a
            // new array and leaves this one as it was.
            return new SecretCryptoFactory(keyDecoder.getKey(), transformation.toString(), parameterSpec, aad);
        }
    }


    private final SecretKey key;
    private final String transformation;
    /**
     * Null means the cipher is initialised without explicit parameters.
     */
    private final AlgorithmParameterSpec parameterSpec;
    private final byte[] aad;


    // Private constructor requires fully instantiated objects
    private SecretCryptoFactory(SecretKey key, String transformation, AlgorithmParameterSpec parameterSpec,
                                final byte[] aad) {
        this.key = Objects.requireNonNull(key);
        this.transformation = Objects.requireNonNull(transformation);
        // parameterSpec and aad may be null; only the key and transformation are required.
        this.parameterSpec = parameterSpec;
        this.aad = aad;
    }


    // Public entry point to the builder pattern
    public static SecretCryptoBuilder builder(final Algorithm algorithm, final byte[] key) {
        return new SecretCryptoBuilder(algorithm, key);
    }

    @Override
    public Decryptor getDecryptor() throws DecryptorFactoryException {
        return new SecretKeyDecryptor();
    }

    @Override
    public Encryptor getEncryptor() throws EncryptorFactoryException {
        return new SecretKeyEncryptor();
    }

    private Cipher getCipher() throws NoSuchPaddingException, NoSuchAlgorithmException {
        // Returns a new Cipher on each call, so encryptors and decryptors never share cipher
        // state.
        return Cipher.getInstance(transformation);
    }

    private Cipher initCipher(final Cipher cipher, final int opmode)
            throws InvalidKeyException,
            InvalidAlgorithmParameterException,
            NoSuchAlgorithmException,
            UnsupportedOperationException {
        // getInstanceStrong may throw NoSuchAlgorithmException, which is why that exception is
        // part of this method's signature.
        if (parameterSpec == null) {
            // Without a parameter spec the cipher may generate its own IV; a non-null getIV()
            // shows it did, and that case is refused.
            cipher.init(opmode, key, SecureRandom.getInstanceStrong());
            if (cipher.getIV() != null) {
                // A generated IV is never handed out, so nothing could decrypt the result.
                throw new InvalidAlgorithmParameterException("No parameter spec for " + transformation);
            }
        } else {
            cipher.init(opmode, key, parameterSpec, SecureRandom.getInstanceStrong());
        }

        // Runs after every init, so the AAD always precedes the data in each doFinal; updateAAD
        // throws UnsupportedOperationException on a cipher without AAD support, which callers
        // catch.
        if (aad != null) {
            cipher.updateAAD(aad);
        }

        return cipher;
    }

}
