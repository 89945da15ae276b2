package it.ixtelix.SPALL2014;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Reversible encoding of a text, used by the predictions file and the flags protocol: Base64 of
 * its UTF-8 bytes.
 */
public class CodeString {

	private String _text;

	public CodeString(String text) {
		_text = text;
	}

	public String Encode() {
		return Base64.getEncoder().encodeToString(_text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Throws IllegalArgumentException when the text is not Base64; Encode followed by Decode gives
	 * the text back.
	 */
	public String Decode() {
		return new String(Base64.getDecoder().decode(_text), StandardCharsets.UTF_8);
	}
}
