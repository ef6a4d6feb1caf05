/*
 * Checks the base64 helpers: the standard and URL-safe encoders differ in two characters,
 * CubePasswordUtil.verify accepts URL-safe base64 of a salt followed by the SHA-256 of salt then
 * password, and UrlSafeBase64TextEncrypter matches the JDK's URL encoder. Both main methods are
 * run with standard output captured to check what they print.
 */
package com.lanvonia.framework.utils.base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;

import org.junit.Test;

public class Base64Test {

	/**
	 * These bytes encode to text holding both characters where the alphabets differ, + and /
	 * against - and _.
	 */
	private static final byte[] BYTES = { (byte) 0xfb, (byte) 0xff, 0x3e, 0x41 };

	@Test
	public void encodesAndDecodesBothAlphabets() {
		// Both keep = padding: four bytes make one full group of three plus one byte, hence two =.
		assertEquals("+/8+QQ==", Base64Util.encode(BYTES));
		assertEquals("-_8-QQ==", Base64Util.encodeUrlSafe(BYTES));
		assertArrayEquals(BYTES, Base64Util.decode("+/8+QQ=="));
		assertArrayEquals(BYTES, Base64Util.decodeUrlSafe("-_8-QQ=="));
	}

	@Test(expected = IllegalArgumentException.class)
	public void decodeUrlSafeRefusesBadInput() {
		// ! belongs to neither alphabet.
		Base64Util.decodeUrlSafe("!!!!");
	}

	@Test
	public void verifyChecksSaltedSha256() throws Exception {
		byte[] salt = { 1, 2, 3, 4 };
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(salt);
		// The digest covers the salt first, then the UTF-8 bytes of the password.
		byte[] hash = digest.digest("密码pw".getBytes("UTF-8"));
		String saved = java.util.Base64.getUrlEncoder().encodeToString(ByteArrayUtil.combineArrays(salt, hash));

		assertTrue(CubePasswordUtil.verify("密码pw", saved));
		// One changed letter case fails, and text that is no valid base64 yields false rather than
		// an exception.
		assertFalse(CubePasswordUtil.verify("密码pW", saved));
		assertFalse(CubePasswordUtil.verify("密码pw", "@@@@"));
	}

	@Test
	public void textEncrypterRoundTripsAndMainPrints() throws Exception {
		String encoded = java.util.Base64.getUrlEncoder().encodeToString("services@mail.example".getBytes("UTF-8"));
		assertEquals(encoded, UrlSafeBase64TextEncrypter.encrypt("services@mail.example"));
		assertEquals("用户", UrlSafeBase64TextEncrypter.decrypt(UrlSafeBase64TextEncrypter.encrypt("用户")));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// A UTF-8 PrintStream with autoflush lets every printed line reach the buffer intact;
		// finally restores stdout even if a main throws.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			UrlSafeBase64TextEncrypter.main(new String[0]);
			CubePasswordUtil.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		byte[] saved = java.util.Base64.getUrlDecoder().decode("0QQW7KLTAR0D0QlWP2YkTUiEOQxeGFfdDVpHYRcbtip3tzW7");
		// Only the bytes after the first four are compared, read as UTF-8 text.
		String hashPart = new String(ByteArrayUtil.subArray(saved, 4), "utf-8");
		String n = System.getProperty("line.separator");
		// The encrypter's main prints two lines, then CubePasswordUtil's main prints one.
		assertEquals("9779975206" + n + encoded + n + hashPart + n, out.toString("UTF-8"));
	}
}
