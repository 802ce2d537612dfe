package com.syratec.crypto;

/**
 * Provides encrypt functionality.<br>
 * <br>
 * To instantiate a {@code com.syratec.crypto.Encryptor Encryptor},
 * first invoke {@link com.syratec.crypto.EncryptorFactory#getEncryptor() getEncryptor()} on the
 * {@link com.syratec.crypto.EncryptorFactory EncryptorFactory}.<br>
 * <br>
 * Example usage:
 * <pre>
 *     EncryptorFactory factory = AESEncryptor.getFactory(DecodeKey.of(key, Form.PEM));
 *     Encryptor encryptor = factory.getEncryptor();
 *     byte[] encryptedData = encryptor.encrypt(dataToEncrypt);
 * </pre>
 *
 * @see com.syratec.crypto.EncryptorFactory
 * @see com.syratec.crypto.CryptoFactory
 */
public interface Encryptor {
	
    /**
     * Encrypts the data provided.
     *
     * @param dataToEncrypt the data to encrypt
     * @return the encrypted data
     * @throws com.syratec.crypto.EncryptionException
     */
    byte[] encrypt(byte[] dataToEncrypt) throws EncryptionException;
}
