package com.games.gp.sdks.pay;

import android.text.TextUtils;
import android.util.Base64;

import com.games.gp.sdks.Logger;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase was signed by the store: the purchase JSON against its Base64 signature,
 * with the app's Base64 RSA public key (X.509), SHA1withRSA as Google Play signs.
 */
public class Security {
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // If any of the three is empty, verification fails at once.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Logger.e("verifyPurchase: key, data or signature missing");
            return false;
        }
        try {
            // Base64.decode throws IllegalArgumentException on bad input; the catch below turns
            // that into false.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The bytes must match what the store signed; the purchase JSON is hashed as UTF-8.
            sig.update(signedData.getBytes("UTF-8"));
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            Logger.e("verifyPurchase: signature does not match");
        } catch (Exception e) {
            // A bad key, an unknown algorithm or a badly encoded signature all return false.
            Logger.e("verifyPurchase: " + e);
        }
        return false;
    }
}
