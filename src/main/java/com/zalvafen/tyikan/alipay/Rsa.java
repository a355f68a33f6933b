/*
 * Signs text with an RSA private key and checks a signature with an RSA public key, both using
 * SHA1withRSA over the content's UTF-8 bytes. Keys and signatures travel as Base64 text: the
 * private key as PKCS#8, the public key as X.509. Any failure is printed and turned into null from
 * sign or false from doCheck.
 */
package com.zalvafen.tyikan.alipay;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {

    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /** 
 * RSA签名
 * 
 * @param content 待签名数据
 * @param privateKey 商户私钥
 * @return 签名值
 */
    public static String sign(String content, String privateKey) {
        String charset = "utf-8";
        try {

            // The private key string must decode to a PKCS#8 encoding; otherwise key generation
            // throws and sign returns null.
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
                    Base64.decode(privateKey));

            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey;
            priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

            signature.initSign(priKey);

            signature.update(content.getBytes(charset));

            byte[] signed = signature.sign();

            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean doCheck(String content, String sign, String publicKey) {

        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(
                    encodedKey));

            // This is the same algorithm as SIGN_ALGORITHMS, so a value from sign verifies here
            // against the matching public key.
            Signature signature = Signature.getInstance("SHA1WithRSA");

            signature.initVerify(pubKey);
            signature.update(content.getBytes("utf-8"));

            boolean bverify = signature.verify(Base64.decode(sign));
            return bverify;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
