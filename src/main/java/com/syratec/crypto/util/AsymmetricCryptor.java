package com.syratec.crypto.util;

import com.syratec.crypto.CryptoFactory;
import com.syratec.crypto.DecryptionException;
import com.syratec.crypto.DecryptorFactoryException;
import com.syratec.crypto.EncryptionException;
import com.syratec.crypto.EncryptorFactoryException;
import com.syratec.crypto.standard.DecodeKeyException;
import com.syratec.crypto.standard.DefaultAlgorithm;
import com.syratec.crypto.standard.DefaultMode;
import com.syratec.crypto.standard.DefaultPadding;
import com.syratec.crypto.standard.Format;
import com.syratec.crypto.standard.KeyData;
import com.syratec.crypto.standard.PublicCryptoFactory;
import com.syratec.crypto.standard.util.KeyReader;

import java.io.IOException;
import java.util.Base64;
import java.util.Collection;

import static java.nio.charset.StandardCharsets.UTF_8;

public class AsymmetricCryptor {

	private AsymmetricCryptor() {
	}

	/**
	 * Encrypt bytes using RSA public key. Master key is a full or relative path
	 * to a PEM file containing RSA public key encoded by X.509
	 * SubjectPublicKeyInfo standard
	 * 
	 * @param secret
	 *            - plain text to be encrypted
	 * @param masterKeyFilename
	 *            - full or relative path to a PEM file containing RSA public
	 *            key encoded by X.509 SubjectPublicKeyInfo standard
	 * @return Base64 string
	 * @throws EncryptionException
	 */
	public static String encryptBytes(byte[] secret, String masterKeyFilename) throws EncryptionException {
		try {
			KeyData keyData = KeyReader.of(masterKeyFilename).read(Format.X509SubjectPublicKeyInfo);
			if (keyData == null) {
				throw new EncryptionException("Unable to find public part of master key in " + masterKeyFilename);
			}
			return encryptInternal(secret, keyData);

		} catch (IOException | DecodeKeyException | EncryptorFactoryException e) {
			throw new EncryptionException("Exception when encrypting a secret with key " + masterKeyFilename, e);
		}
	}

	/**
	 * Encrypt String using RSA public key. Master key is a full or relative
	 * path to a PEM file containing RSA public key encoded by X.509
	 * SubjectPublicKeyInfo standard
	 * 
	 * @param secret
	 *            - plain text to be encrypted
	 * @param masterKeyFilename
	 *            - full or relative path to a PEM file containing RSA public
	 *            key encoded by X.509 SubjectPublicKeyInfo standard
	 * @return Base64 string
	 * @throws EncryptionException
	 */
	public static String encryptString(String secret, String masterKeyFilename) throws EncryptionException {
		return encryptBytes(secret.getBytes(UTF_8), masterKeyFilename);
	}

	/**
	 * Encrypt bytes using RSA public key stored in a PEM file with name
	 * masterKeyName.pem located in directories set in the method parameter.
	 * Master key is a name of PEM file encoded by X.509 SubjectPublicKeyInfo
	 * standard. <br>
	 * 
	 * @param secret
	 *            - the plain text to be encrypted
	 * @param masterKeyName
	 *            - name of a PEM file without PEM extension. File name will be
	 *            resolved as masterKeyName + '.pem'
	 * @param masterKeyDirs
	 *            - collection of absolute or relative directory paths or
	 *            resource://a/b/c paths
	 * @return Base64 string
	 * @throws EncryptionException
	 */
	public static String encryptBytes(byte[] secret, String masterKeyName, Collection<String> masterKeyDirs) throws EncryptionException {
		String filename = masterKeyName + ".pem";
		try {
			KeyData keyData = KeyReader.findKeyInDirs(filename, masterKeyDirs, Format.X509SubjectPublicKeyInfo);
			if (keyData == null) {
				throw new EncryptionException("Unable to find public part of master key " + filename + " in directories " + masterKeyDirs);
			}
			return encryptInternal(secret, keyData);

		} catch (IOException | DecodeKeyException | EncryptorFactoryException e) {
			throw new EncryptionException("Exception when encrypting a secret with key " + filename + " (dirs: " + masterKeyDirs + ")", e);
		}
	}

	/**
	 * Encrypt String using RSA public key stored in a PEM file with name
	 * masterKeyName.pem located in directories set in the method parameter.
	 * Master key is a name of PEM file encoded by X.509 SubjectPublicKeyInfo
	 * standard. <br>
	 * 
	 * @param secret
	 *            - the plain text to be encrypted
	 * @param masterKeyName
	 *            - name of a PEM file without PEM extension. File name will be
	 *            resolved as masterKeyName + '.pem'
	 * @param masterKeyDirs
	 *            - collection of absolute or relative directory paths or
	 *            resource://a/b/c paths
	 * @return Base64 string
	 * @throws EncryptionException
	 */
	public static String encryptString(String secret, String masterKeyName, Collection<String> masterKeyDirs) throws EncryptionException {
		return encryptBytes(secret.getBytes(UTF_8), masterKeyName, masterKeyDirs);
	}

	/**
	 * Decrypt Base64 secret using RSA private key. Master key is a full or
	 * relative path to a PEM file containing RSA private key encoded by PKCS#8
	 * standard
	 * 
	 * @param encryptedSecret
	 *            - Base64 string
	 * @param masterKeyFilename
	 *            - path to a PEM file containing RSA private key encoded by
	 *            PKCS#8 standard
	 * @return plain text as bytes
	 * @throws DecryptionException
	 */
	public static byte[] decryptBytes(String encryptedSecret, String masterKeyFilename) throws DecryptionException {
		try {
			KeyData keyData = KeyReader.of(masterKeyFilename).read(Format.PKCS8PrivateKeyInfo);
			if (keyData == null) {
				throw new DecryptionException("Unable to find private key in " + masterKeyFilename);
			}
			return decryptInternal(encryptedSecret, keyData);

		} catch (IOException | DecodeKeyException | DecryptorFactoryException e) {
			throw new DecryptionException("Exception when decrypting a secret with key " + masterKeyFilename, e);
		}
	}

	/**
	 * Decrypt Base64 secret using RSA private key. Master key is a full or
	 * relative path to a PEM file containing RSA private key encoded by PKCS#8
	 * standard
	 * 
	 * @param encryptedSecret
	 *            - Base64 string
	 * @param masterKeyFilename
	 *            - path to a PEM file containing RSA private key encoded by
	 *            PKCS#8 standard
	 * @return plain UTF_8 encoded text
	 * @throws DecryptionException
	 */
	public static String decryptString(String encryptedSecret, String masterKeyFilename) throws DecryptionException {
		return new String(decryptBytes(encryptedSecret, masterKeyFilename), UTF_8);
	}

	/**
	 * Decrypt Base64 secret using RSA private key stored in a PEM file with name
	 * masterKeyName.pem located in directories set in the method parameter.
	 * Master key is a name of PEM file encoded by PKCS#8 standard.
	 * 
	 * @param encryptedSecret
	 *            - Base64 string
	 * @param masterKeyName
	 *            - name of a PEM file without PEM extension. File name will be
	 *            resolved as masterKeyName + '.pem'
	 * @param masterKeyDirs
	 *            - collection of absolute or relative directory paths or
	 *            resource://a/b/c paths
	 * @return plain text as bytes
	 * @throws DecryptionException
	 */
	public static byte[] decryptBytes(String encryptedSecret, String masterKeyName, Collection<String> masterKeyDirs) throws DecryptionException {
		String filename = masterKeyName + ".pem";
		try {
			KeyData keyData = KeyReader.findKeyInDirs(filename, masterKeyDirs, Format.PKCS8PrivateKeyInfo);
			if (keyData == null) {
				throw new DecryptionException("Unable to find private part of master key " + filename + " in directories " + masterKeyDirs);
			}
			return decryptInternal(encryptedSecret, keyData);

		} catch (IOException | DecodeKeyException | DecryptorFactoryException e) {
			throw new DecryptionException("Exception when decrypting a secret with key " + filename + " (dirs: " + masterKeyDirs + ")", e);
		}
	}

	/**
	 * Decrypt Base64 secret using RSA private key stored in a PEM file with name
	 * masterKeyName.pem located in directories set in the method parameter.
	 * Master key is a name of PEM file encoded by PKCS#8 standard.
	 * 
	 * @param encryptedSecret
	 *            - Base64 string
	 * @param masterKeyName
	 *            - name of a PEM file without PEM extension. File name will be
	 *            resolved as masterKeyName + '.pem'
	 * @param masterKeyDirs
	 *            - collection of absolute or relative directory paths or
	 *            resource://a/b/c paths
	 * @return plain UTF_8 encoded string
	 * @throws DecryptionException
	 */
	public static String decryptString(String encryptedSecret, String masterKeyName, Collection<String> masterKeyDirs) throws DecryptionException {
		return new String(decryptBytes(encryptedSecret, masterKeyName, masterKeyDirs), UTF_8);
	}

	private static String encryptInternal(byte[] secret, KeyData keyData) throws DecodeKeyException, EncryptionException, EncryptorFactoryException {
		CryptoFactory factory = PublicCryptoFactory.builder(DefaultAlgorithm.RSA, keyData.getForm(), keyData.getFormat(), keyData.getKeyMaterial())
		                                           .transformation(DefaultMode.ECB, DefaultPadding.OAEP_WITH_SHA_1ANDMGF1_PADDING)
		                                           .build();
		byte[] encrypted = factory.getEncryptor().encrypt(secret);
		return Base64.getEncoder().encodeToString(encrypted);
	}

	private static byte[] decryptInternal(String encryptedSecret, KeyData keyData) throws DecodeKeyException, DecryptionException, DecryptorFactoryException {
		CryptoFactory factory = PublicCryptoFactory.builder(DefaultAlgorithm.RSA, keyData.getForm(), keyData.getFormat(), keyData.getKeyMaterial())
		                                           .transformation(DefaultMode.ECB, DefaultPadding.OAEP_WITH_SHA_1ANDMGF1_PADDING)
		                                           .build();

		return factory.getDecryptor().decrypt(Base64.getDecoder().decode(encryptedSecret));
	}

}
