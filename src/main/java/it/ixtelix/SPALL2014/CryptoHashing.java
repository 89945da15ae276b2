/*
 * Hashes data with the named MessageDigest algorithm and writes each digest byte as two lowercase
 * hex digits, giving 40 characters for SHA-1 and 128 for SHA-512.
 */
package it.ixtelix.SPALL2014;

import java.security.MessageDigest;

/**
 * Hex digests of a byte array.
 */
public class CryptoHashing {

	public static String sha1HexHash(byte[] data) throws Exception {
		return hexHash("SHA-1", data);
	}

	public static String sha512HexHash(byte[] data) throws Exception {
		return hexHash("SHA-512", data);
	}

	private static String hexHash(String algorithm, byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance(algorithm).digest(data)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}
}
