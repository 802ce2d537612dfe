package com.syratec.crypto;

/**
 * Creates both {@link com.syratec.crypto.Encryptor Encryptor} and
 * {@link com.syratec.crypto.Decryptor Decryptor} objects.
 * <p>
 * Example usage of {@link com.syratec.crypto.EncryptorFactory EncryptorFactory} and
 * {@link com.syratec.crypto.DecryptorFactory DecryptorFactory} functionality:
 * <pre>
 *     private void foo(final PublicKeyDecoder pubKey, final PrivateKeyDecoder privKey) {
 *         EncryptorFactory encryptorFactory = RSAEncryptor.factory(pubKey);
 *         Encryptor encryptor = encryptorFactory.getEncryptor();
 *         byte[] encryptedData = encryptor.encrypt("Foo Bar".getBytes());
 *     
 *         DecryptorFactory decryptorFactory = RSADecryptor.factory(privKey);
 *         Decryptor decryptor = decryptorFactory.getDecryptor();
 *         byte[] decryptedData = decryptor.decrypt(encryptedData);
 *         System.out.println(new String(decryptedData));
 *         // Possible output: Foo Bar
 *     }
 * </pre>
 *
 */
public interface CryptoFactory extends DecryptorFactory, EncryptorFactory {}
