package com.syratec.crypto;

/**
 * Creates a {@link com.syratec.crypto.Encryptor Encryptor} object.
 * <p>
 * Example Use:
 * <pre>
 *     private void foo(final PublicKeyDecoder pubKey) {
 *         EncryptorFactory factory = RSAEncryptor.factory(pubKey);
 *         Encryptor encryptor = factory.getEncryptor();
 *         byte[] encryptedData = encryptor.encrypt("Foo Bar".getBytes());
 *     }
 * </pre>
 *
 */
public interface EncryptorFactory {
	
    /**
     * Gets a new instance of a {@link com.syratec.crypto.Encryptor Encryptor} object.
     *
     * @return a new {@code Encryptor} instance
     * @throws com.syratec.crypto.EncryptorFactoryException
     */
    Encryptor getEncryptor() throws EncryptorFactoryException;
}
