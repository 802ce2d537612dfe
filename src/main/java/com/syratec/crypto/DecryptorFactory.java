package com.syratec.crypto;

/**
 * Creates a {@link com.syratec.crypto.Decryptor Decryptor} object.
 * <p>
 * Example Use:
 * <pre>
 *     private void foo(final PrivateKeyDecoder privKey) {
 *         DecryptorFactory factory = RSADecryptor.factory(privKey);
 *         Decryptor decryptor = factory.getDecryptor();
 *         byte[] decryptedData = decryptor.decrypt(encryptedData);
 *         System.out.println(new String(decryptedData));
 *         // Possible output: Foo Bar
 *     }
 * </pre>
 *
 */
public interface DecryptorFactory {
	
    /**
     * Gets a new instance of a {@link com.syratec.crypto.Decryptor Decryptor} object.
     *
     * @return a new {@code Decryptor} instance
     * @throws com.syratec.crypto.DecryptorFactoryException
     */
    Decryptor getDecryptor() throws DecryptorFactoryException;
}
