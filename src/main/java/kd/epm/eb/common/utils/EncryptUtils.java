package kd.epm.eb.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding, Base64 text) for stored credentials. The key is the system property
 * {@value #AES_KEY} (16, 24 or 32 bytes).
 */
public final class EncryptUtils {

    public static final String AES_KEY = "epm.eb.aes.key";

    private EncryptUtils() {
    }

    /** Empty text stays as it is. */
    public static String aesDecrypt(String text) {
        if (StringUtils.isEmpty(text)) {
            return text;
        }
        String key = System.getProperty(AES_KEY);
        // A missing key fails at once instead of trying to decrypt.
        if (key == null) {
            throw new IllegalStateException("no AES key is set (" + AES_KEY + ")");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes must number 16, 24 or 32, or init throws a
            // GeneralSecurityException.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot decrypt: " + e.getMessage(), e);
        }
    }
}
