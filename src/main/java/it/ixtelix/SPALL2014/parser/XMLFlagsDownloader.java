/*
 * Fetches the flags XML over HTTPS on a background thread, optionally for a single match, and
 * keeps the whole body as text. The result is "OK" on success or the exception's message on
 * failure, and the task never cancels itself, so a caller waiting through get sees the failure
 * directly in the result.
 */
package it.ixtelix.SPALL2014.parser;

import android.os.AsyncTask;

import it.ixtelix.SPALL2014.Utils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class XMLFlagsDownloader extends AsyncTask<String , Integer , String> {

	private HttpsURLConnection _downloadConnection;
	private String _xmlData;
	private String _log;
	boolean active;
	public String MatchId = null;
	
	@Override
	protected String doInBackground(String... parms) {
		active = true;
		try
		{
			String urlS = Utils.getUrlXmlFlags();
			// When MatchId is set, it is joined to the base URL with '&' as the MID parameter.
			if (MatchId != null)
				urlS += "&MID=" + MatchId;
			
			URL url = new URL(urlS);
			_downloadConnection = (HttpsURLConnection) url.openConnection();
			// The timeout value from Utils is in seconds; the connect timeout is fixed at 15
			// seconds.
			_downloadConnection.setReadTimeout(((int)Utils.getDownloadTimeout()) * 1000);
			_downloadConnection.setConnectTimeout(15 * 1000);
			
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
			
			reader.close();
	    	is.close();
		}
		catch (Exception ex){
			_log = ex.getLocalizedMessage();
			active = false;
			// getLocalizedMessage may be null, so callers must check the result for null as well
			// as for "OK".
			return _log;
		}
		return "OK";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		active = false;
	}
	
	public String getXmlData()
	{
		return _xmlData;
	}
	
	public boolean isActive()
	{
		return active;
	}
	public String getLog()
	{
		return _log;
	}
}
