/*
 * Fetches the statistics XML over HTTPS on an AsyncTask background thread and keeps it as a
 * string. The caller sets the match id and the active flag, calls execute, polls isActive, then
 * reads getXmlData.
 */
package it.ixtelix.SPALL2014.parser;

import android.os.AsyncTask;

import it.ixtelix.SPALL2014.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class XMLStatisticsDowloader extends AsyncTask<String, Integer, String>
{
	/**
	 * One flag per downloader, written by its task and read by the waiting loop in XMLStatistics.
	 */
	private volatile boolean active;
	private String _log;
	private String _xmlData;
	private String MatchId;
	private HttpsURLConnection _downloadConnection;

	@Override
	protected String doInBackground(String... parms)
	{
		active = true;
		try
		{
			String urlString = Utils.getUrlGetStat();
			if (MatchId.trim().length()!=0)
			{
				urlString = urlString.trim() + "&MID=" + MatchId;
			}
			URL url = new URL(urlString);
			_downloadConnection = (HttpsURLConnection)url.openConnection();
			// The Utils timeout is in seconds; the connect timeout is a fixed 15 s.
			_downloadConnection.setReadTimeout((int)Utils.getDownloadTimeout()*1000);
			_downloadConnection.setConnectTimeout(15000);
			InputStream is = _downloadConnection.getInputStream();
			Reader reader = new InputStreamReader(is, "UTF-8");
			char[] buffer = new char[2048];
			StringBuilder sb = new StringBuilder();
			int quantiBuffer = reader.read(buffer);
			while (quantiBuffer > 0)
			{
				sb.append(buffer, 0, quantiBuffer);
				quantiBuffer = reader.read(buffer);
			}
			_xmlData = sb.toString();
			// Cleared only after _xmlData is assigned, so the volatile write makes the data
			// visible to a poller that sees false.
			active = false;
			reader.close();
			is.close();
		}
		catch (Exception ex)
		{
			// On failure _xmlData stays null and the message becomes the task result.
			_log = ex.getLocalizedMessage();
			active = false;
			return _log;
		}
		return "OK";
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// doInBackground already clears the flag, so the waiting loop does not depend on this
		// UI-thread callback.
		active = false;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public boolean isActive()
	{
		return active;
	}

	public String getLog()
	{
		return _log;
	}

	public String getXmlData()
	{
		return _xmlData;
	}

	public String getMatchId()
	{
		return MatchId;
	}

	public void setMatchId(String matchId)
	{
		MatchId = matchId;
	}
}
