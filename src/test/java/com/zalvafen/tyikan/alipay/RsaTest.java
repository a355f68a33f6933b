/*
 * Generates two 1024-bit RSA key pairs and hands Rsa its keys as Base64 text of their standard
 * encoded forms. It checks that a signature verifies for the signed text and matching public key,
 * and fails when the fee in the text changes or the other pair's public key is used. A private key
 * that cannot be parsed makes sign return null.
 */
package com.zalvafen.tyikan.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaTest {

	@Test
	public void signatureVerifiesOnlyForTheSignedTextAndKey() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		KeyPair other = generator.generateKeyPair();
		// getEncoded gives PKCS#8 bytes for the private key and X.509 bytes for the public key,
		// the forms Rsa receives here.
		String privateKey = Base64.encode(pair.getPrivate().getEncoded());
		String publicKey = Base64.encode(pair.getPublic().getEncoded());
		String content = "partner=\"2088\"&subject=\"包月\"&total_fee=\"15.00\"";

		String sign = Rsa.sign(content, privateKey);
		assertTrue(Rsa.doCheck(content, sign, publicKey));
		// Changing only the amount breaks verification.
		assertFalse(Rsa.doCheck(content.replace("15.00", "0.01"), sign, publicKey));
		assertFalse(Rsa.doCheck(content, sign, Base64.encode(other.getPublic().getEncoded())));
		// Unparseable key text makes sign return null.
		assertNull(Rsa.sign(content, "not a key"));
	}
}
