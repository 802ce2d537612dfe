/*
 * Runs two round trips on the text given as the second argument and prints each result. First,
 * AsymmetricCryptor encrypts the text with the master key file named by the first argument and
 * decrypts the resulting string with the same file. Then a fresh random key and IV configure one
 * AES/GCM factory, and that factory's encryptor output is passed straight to its decryptor.
 */
import com.syratec.crypto.CryptoFactory;
import com.syratec.crypto.standard.DefaultAlgorithm;
import com.syratec.crypto.standard.DefaultMode;
import com.syratec.crypto.standard.DefaultPadding;
import com.syratec.crypto.standard.SecretCryptoFactory;
import com.syratec.crypto.util.AsymmetricCryptor;

import java.security.SecureRandom;

import javax.crypto.spec.GCMParameterSpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Encrypts a text with a master key PEM file, then with a random AES/GCM key, and decrypts both.
 * <p>
 * Usage: {@code java -cp target/classes example/Example.java master.pem "some text"}
 */
public class Example {

    public static void main(final String[] args) throws Exception {
        final String masterKey = args[0];
        final String text = args[1];

        final String encrypted = AsymmetricCryptor.encryptString(text, masterKey);
        System.out.println("RSA encrypted: " + encrypted);
        System.out.println("RSA decrypted: " + AsymmetricCryptor.decryptString(encrypted, masterKey));

        final SecureRandom random = new SecureRandom();
        // 16 random bytes give a 128-bit AES key.
        final byte[] key = new byte[16];
        // A 12-byte IV, used with a 128-bit tag length in the GCMParameterSpec below.
        final byte[] iv = new byte[12];
        random.nextBytes(key);
        random.nextBytes(iv);
        final CryptoFactory factory = SecretCryptoFactory.builder(DefaultAlgorithm.AES, key)
                .transformation(DefaultMode.GCM, DefaultPadding.NO_PADDING)
                .parameterSpec(new GCMParameterSpec(128, iv))
                .build();
        // Encryptor and decryptor come from the same factory, so they share this key, IV and mode,
        // which is why the round trip returns the original bytes.
        final byte[] decrypted = factory.getDecryptor().decrypt(factory.getEncryptor().encrypt(text.getBytes(UTF_8)));
        System.out.println("AES/GCM decrypted: " + new String(decrypted, UTF_8));
    }
}
