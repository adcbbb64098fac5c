/*
 * Decodes the Base64 public key into an RSA key, then verifies the Base64 signature against the
 * UTF-8 bytes of the signed data.
 */
package billing;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by the store: an RSA (SHA1withRSA) signature over the
 * signed data, checked with the app's Base64 X.509 public key.
 */
public class PurchaseVerifier {

    /**
     * Returns true only when the signature verifies. A missing or empty key, or data that can't be
     * read, fails.
     */
    public static boolean verify(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey)) {
            return false;
        }
        // Any exception, whether from bad Base64, a malformed key, null data or a failed setup, is
        // caught and returned as false instead of being thrown.
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
