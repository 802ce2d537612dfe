/*
 * Decrypts a DER-encoded EncryptedPrivateKeyInfo and returns the PKCS#8 encoding of the private
 * key inside, using either a password turned into a PBE key or raw secret key bytes. Exactly one
 * of password and rawKey is non-null, fixed by which factory method built the instance. Each
 * decode works on private copies of the secret and overwrites them once the key object exists.
 * shred() wipes the stored secret and swaps in an empty array, after which decoding fails rather
 * than running with a blank secret.
 */
package com.syratec.crypto.standard;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * This decoder decodes an EncryptedPrivateKeyInfo using a
 * javax.crypto.EncryptedPrivateKeyInfo and a decrypting Cipher.
 */
final class EncryptedPrivateKeyDecoder {
    /**
     * Volatile, so the empty array installed by shred() is seen by threads that later call
     * getEncodedPrivateKey.
     */
    private volatile char[] password = null;
    /**
     * Original password length; it tells an empty array that marks a shredded password apart from
     * a password that was empty from the start.
     */
    private final int passLength;
    private volatile byte[] rawKey = null;
    private final byte[] encodedEncryptedPrivateKey;

    private EncryptedPrivateKeyDecoder(char[] password, byte[] derEncoded) {
        this.password = Arrays.copyOf(Objects.requireNonNull(password), password.length);
        passLength = password.length;
        encodedEncryptedPrivateKey = Arrays.copyOf(Objects.requireNonNull(derEncoded), derEncoded.length);
    }

    private EncryptedPrivateKeyDecoder(byte[] rawKey, byte[] derEncoded) {
        // A zero-length key is refused because an empty rawKey array is the shredded marker
        // checked in getEncodedPrivateKey.
        if (Objects.requireNonNull(rawKey).length <= 0) {
            throw new IllegalArgumentException("Key cannot be 0 length");
        }
        this.rawKey = Arrays.copyOf(Objects.requireNonNull(rawKey), rawKey.length);
        encodedEncryptedPrivateKey = Arrays.copyOf(Objects.requireNonNull(derEncoded), derEncoded.length);
        this.password = null;
        passLength = 0;
    }

    public static EncryptedPrivateKeyDecoder password(char[] password, byte[] derEncoded) {
        return new EncryptedPrivateKeyDecoder(password, derEncoded);
    }

    public static EncryptedPrivateKeyDecoder key(byte[] rawKey, byte[] derEncoded) {
        return new EncryptedPrivateKeyDecoder(rawKey, derEncoded);
    }

    public byte[] getEncodedPrivateKey() throws DecodeKeyException {
        // Copies are taken first so the shred calls below overwrite only local copies, leaving the
        // stored secret usable for later calls.
        char[] currentPassword = duplicate(password);
        byte[] currentKey = duplicate(rawKey);

        // Example: password "abc" gives passLength 3; after shred() the field is an empty array,
        // so length 0 with passLength 3 triggers this error, whereas a password empty at
        // construction has passLength 0 and passes.
        if (password != null && password.length == 0 && passLength != 0) {
            throw new DecodeKeyException("Password has been shredded");
        } else if (rawKey != null && rawKey.length == 0) {
            throw new DecodeKeyException("Key has been shredded");
        }

        try {
            EncryptedPrivateKeyInfo encryptedPrivateKeyInfo = new EncryptedPrivateKeyInfo(encodedEncryptedPrivateKey);
            SecretKey key;

            if (currentPassword != null) {
                // The key factory is chosen by the algorithm name stored in the encrypted info; an
                // unsupported name raises NoSuchAlgorithmException, rethrown below.
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(encryptedPrivateKeyInfo.getAlgName());
                PBEKeySpec pbeKeySpec = new PBEKeySpec(currentPassword);
                // Remove copy from memory
                shred(currentPassword);
                // PBEKeySpec keeps its own clone of the password, so the local copy could already
                // be wiped before the key is generated.
                key = keyFactory.generateSecret(pbeKeySpec);
            } else {
                // SecretKeySpec copies the bytes, so wiping currentKey afterwards leaves the built
                // key intact.
                key = new SecretKeySpec(currentKey, encryptedPrivateKeyInfo.getAlgName());
                // Remove copy secret key from memory
                shred(currentKey);
            }

            Cipher cipher = Cipher.getInstance(key.getAlgorithm());
            // Parameters carried in the encrypted info (for PBE, salt and iteration count)
            // configure the decrypting cipher.
            cipher.init(Cipher.DECRYPT_MODE, key, encryptedPrivateKeyInfo.getAlgParameters());
            // getKeySpec decrypts the payload into a PKCS8EncodedKeySpec, whose encoding is the
            // plain DER private key.
            return encryptedPrivateKeyInfo.getKeySpec(cipher).getEncoded();
        } catch (IOException | NoSuchAlgorithmException | InvalidKeySpecException |
                NoSuchPaddingException | InvalidAlgorithmParameterException |
                InvalidKeyException e) {
            throw new DecodeKeyException("Unable to decrypt private key info", e);
        }
    }
    
    public void shred() {
    	// A password that was empty from the start is left alone, since it has nothing to wipe and
    	// must not be mistaken for shredded.
    	if (password != null && passLength != 0) {
    		char[] currentPassword = this.password;
    		// The field is swapped to the empty marker first, then the old array is overwritten in
    		// place.
    		this.password = new char[]{};
    		shred(currentPassword);
    	}
    	if (rawKey != null) {
    		byte[] currentRawKey = this.rawKey;
    		this.rawKey = new byte[]{};
    		shred(currentRawKey);
    	}
    }

    /**
     * Passwords are overwritten with spaces and keys with zero bytes; null input is ignored.
     */
    public static void shred(final char[] password) {
    	if (password != null) {
    		Arrays.fill(password, ' ');
    	}
    }

    public static void shred(final byte[] key) {
    	if (key != null) {
    		Arrays.fill(key, (byte)0);
    	}
    }
    
    private static byte[] duplicate(byte[] key) {
    	return (key == null ? null : Arrays.copyOf(key, key.length));
    }
    
    private static char[] duplicate(char[] password) {
    	return (password == null ? null : Arrays.copyOf(password, password.length));
    }
}
