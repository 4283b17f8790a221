/*
 * Signs a string's UTF-8 bytes with SHA-1 and RSA, using a private key given as Base64-encoded
 * PKCS#8, and returns the signature encoded by the package's Base64 helper.
 */
package com.dallavo.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class SignUtils {
    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";
    
    public static String sign(String content, String privateKey) {
        String charset = DEFAULT_CHARSET;
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            signature.update( content.getBytes(charset) );
            byte[] signed = signature.sign();
            return Base64.encode(signed);
            
        }catch (Exception e) {
			e.printStackTrace();
		}
        return null;
    }
}
