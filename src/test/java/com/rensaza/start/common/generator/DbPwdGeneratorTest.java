/*
 * Checks that encrypting with a 16-character key gives lowercase hex text that decrypts back to
 * the original input.
 */
package com.rensaza.start.common.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DbPwdGeneratorTest {

	@Test
	public void encrypThenDecryptGivesTheContentBack() {
		String key = "0123456789abcdef";
		String password = DbPwdGenerator.encryp(key, "test_password");
		// The encrypted text may contain only the characters 0-9 and a-f.
		assertTrue(password.matches("[0-9a-f]+"));
		assertEquals("test_password", DbPwdGenerator.decrypt(key, password));
	}
}
