package com.syratec.crypto;

/**
 * Provides decrypt functionality.<br>
 * <br>
 * To instantiate a {@code com.syratec.crypto.Decryptor Decryptor},
 * first invoke {@link com.syratec.crypto.DecryptorFactory#getDecryptor() getDecryptor()} on the
 * {@link com.syratec.crypto.DecryptorFactory DecryptorFactory}.<br>
 * <br>
 * Example usage:
 * <pre>
 *     DecryptorFactory factory = AESDecryptor.getFactory(DecodeKey.of(key, Form.PEM));
 *     Decryptor decryptor = factory.getDecryptor();
 *     byte[] decryptedData = decryptor.decrypt(encryptedData);
 * </pre>
 *
 * @see com.syratec.crypto.DecryptorFactory
 * @see com.syratec.crypto.CryptoFactory
 */
public interface Decryptor {
    
    /**
     * Decrypts the encrypted data.
     *
     * @param encryptedData the encrypted data
     * @return the decrypted data
     * @throws com.syratec.crypto.DecryptionException
     */
    byte[] decrypt(final byte[] encryptedData) throws DecryptionException;
}
