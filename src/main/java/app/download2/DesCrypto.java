/*
 * Decrypts bytes with DES in CBC mode with PKCS7 padding through the Bouncy Castle provider, using
 * a fixed eight-byte IV.
 */
package app.download2;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class DesCrypto {
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        // DESKeySpec reads the first eight key bytes and throws if fewer are given.
        DESKeySpec desKeySpec = new DESKeySpec(key);
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);

        // Adding the provider again on later calls has no effect; the "BC" lookup below fails
        // without it.
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[]{1,2,3,4,5,6,7,8}));
        return cipher.doFinal(data);
    }
}
