/*
 * Keeps the settings as strings in a static map that init loads from the settings file, or leaves
 * empty when the file is missing, so init has to run before any get or set. Every setter goes
 * through put, which updates the map and rewrites the whole file. Getters parse on each read and
 * fall back to defaults when a key is missing: advertising and help on, personalization and house
 * ads off, interstitial share 0, background code "DFT", house ad prog null.
 */
package it.ixtelix.SPALL2014;

import android.content.Context;

import java.io.File;
import java.util.HashMap;

/**
 * The app's settings, kept in the file Utils.getPathSettings names. The values are static, so
 * every instance sees what another wrote; each setter writes the file at once.
 */
public class Settings {

	private static HashMap<String, String> _values = new HashMap<String, String>();
	private static String _file;

	public void init(Context context) throws Exception {
		_file = Utils.getPathSettings(context);
		if (new File(_file).exists()) {
			_values = Utils.hashWithContentsOfFile(_file);
		} else {
			_values = new HashMap<String, String>();
		}
	}

	private void put(String key, String value) throws Exception {
		_values.put(key, value);
		Utils.writeToFile(_values, _file);
	}

	private boolean getBoolean(String key, boolean def) {
		String value = _values.get(key);
		// Boolean.parseBoolean is true only for "true" in any case, so any other stored text reads
		// as false.
		return value == null ? def : Boolean.parseBoolean(value);
	}

	public boolean getAdvertising(Context context) {
		return getBoolean("Advertising", true);
	}

	public int getInterstitialPerc() {
		String value = _values.get("InterstitialPerc");
		// A value that is not an integer after trimming throws NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public void setInterstitialPerc(String perc) throws Exception {
		put("InterstitialPerc", perc);
	}

	public boolean getVisuHelp(String view) {
		return getBoolean("VisuHelp" + view, true);
	}

	public void setVisuHelp(String view, boolean visu, Context context) throws Exception {
		put("VisuHelp" + view, String.valueOf(visu));
	}

	public boolean getPersonalization(Context context) {
		return getBoolean("Personalization", false);
	}

	public String getBackImgCode() {
		String value = _values.get("BackImgCode");
		return value == null ? "DFT" : value;
	}

	public boolean getHAEnabled() {
		return getBoolean("HAEnabled", false);
	}

	public void setHAEnabled(boolean enabled) throws Exception {
		put("HAEnabled", String.valueOf(enabled));
	}

	public String getHAProg() {
		return _values.get("HAProg");
	}

	public void setHAProg(String prog) throws Exception {
		put("HAProg", prog);
	}

	public void setHAUrlGoogle(String url) throws Exception {
		put("HAUrlGoogle", url);
	}
}
