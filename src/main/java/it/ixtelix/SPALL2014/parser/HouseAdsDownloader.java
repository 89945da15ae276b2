/*
 * Downloads the house-ads XML in the background, then on the UI thread parses it into HouseAds and
 * Settings and writes it to the local cache file. doInBackground fetches the text and cuts off
 * anything before the first '<'; onPostExecute reads the ha, interstitial and teams elements. If
 * the downloaded prog equals the one saved in Settings, the ad is disabled. Otherwise the image is
 * fetched on a separate thread and shown in the ad layout, and only then are the prog and the
 * enabled flag saved. downloadInCorso is a static flag shared across instances; it is cleared on
 * completion, failure or cancel.
 */
package it.ixtelix.SPALL2014.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import it.ixtelix.SPALL2014.R;
import it.ixtelix.SPALL2014.Settings;
import it.ixtelix.SPALL2014.Utils;
import it.ixtelix.SPALL2014.XCActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HouseAdsDownloader extends AsyncTask<String, Integer, String>   {
	
	private  HouseAds houseAds;
	private  XCActivity activity;
	private  String _urlImage;
	private  HttpURLConnection _downloadConnection;	
	private  String _xmlData;
	boolean active;
	boolean visibility;
	private  String _log;
	/**
	 * Static, so every downloader instance sees the same value.
	 */
	private static boolean downloadInCorso=false;
	
	public HouseAdsDownloader(XCActivity act) {	
		activity =act;
	} 

	@Override
	protected String doInBackground(String... parms) {	
		// Both flags are set at the start of each run.
		active =true;
		visibility =true;
		try {
			URL url = new URL(Utils.getUrlXmlHA());
			_downloadConnection = (HttpURLConnection) url.openConnection();
			_downloadConnection.setReadTimeout((int) Utils.getDownloadTimeout()*1000);
			_downloadConnection.setConnectTimeout(15000);
			// This later call sets the read timeout that applies: 15000 ms, the same as the
			// connect timeout.
			_downloadConnection.setReadTimeout(15000);
			_downloadConnection.setRequestProperty("charset", "UTF-8");
			_downloadConnection.setRequestProperty("Content-Type", "text/xml");
			InputStream is = _downloadConnection.getInputStream();				
			Reader reader = new InputStreamReader(is);
			char[] buffer = new char[2048];
			StringBuilder sb = new StringBuilder(0);
			int quantiBuffer;
			quantiBuffer = reader.read(buffer);
			// read returns -1 at end of stream, which ends the loop.
			while (quantiBuffer > 0) {
				sb.append(buffer, 0, quantiBuffer);
				quantiBuffer = reader.read(buffer);
			}
			String _xmlParziale = sb.toString();
			
			// Drops anything before the first '<', such as leading whitespace. If the text has no
			// '<', indexOf returns -1, substring throws, and the generic handler below catches it.
			_xmlData = _xmlParziale.substring(_xmlParziale.indexOf('<'));
			reader.close();
			is.close();
			return "OK";
			
		} catch (SocketTimeoutException e) {

			_log = e.getLocalizedMessage();
			// Because the task is cancelled, it calls onCancelled instead of onPostExecute, so the
			// returned message is only kept in _log.
			cancel(true);
			return _log;
			
		} catch (Exception ex ) {
			
			_log = ex.getLocalizedMessage();
			downloadInCorso=false;
			active=false;			
			// If the URL or openConnection failed, the connection is still null.
			if (_downloadConnection != null)
				_downloadConnection.disconnect();	
			cancel(true);
			return _log;
		}
		
	}

	@Override
	protected void onCancelled() {
		downloadInCorso=false;
		active=false;			
		if (_downloadConnection != null)
			_downloadConnection.disconnect();		
	}

	@Override
	protected void onPostExecute(String result) {	
		downloadInCorso=false;
		super.onPostExecute(result);		
		try {
			
			// This constructor sets nothing, so the setters used below write straight into the
			// shared static HouseAds fields.
			houseAds = new HouseAds(activity);
			Document parser = Utils.initWithData(_xmlData);
			
			analizzaRootHa(parser.getElementsByTagName("ha").item(0));
			analizzaRootIn(parser.getElementsByTagName("interstitial").item(0));
			analizzaRootTeam(parser.getElementsByTagName("teams").item(0));
			//aggiorno il file dell'xml
			
			String path = Utils.getPathXmlHA(activity);			
			File f = new File(path);
			if (!f.exists())
				f.createNewFile();
			// Opening the stream truncates any earlier cached XML; getBytes uses the platform
			// default charset.
			FileOutputStream fos = new FileOutputStream(f);
			try {
				fos.write(_xmlData.getBytes());
			} finally {
				fos.close();
			}
		} catch (Exception e) {			
			// Any parse or write failure is only printed, so the cached file may keep its old
			// contents.
			e.printStackTrace();
		}
		
	}
	
	private void analizzaRootHa(Node root) throws Exception {
		
		Element e=(Element)root;
		houseAds.setProg(e.getAttributeNode("prog").getValue());
		_urlImage=e.getAttributeNode("urlImg").getValue();	
		houseAds.set_urlImg(_urlImage);
		Settings sett  = new Settings();
		try {
			sett.init(activity);
		} catch (Exception ex) {
			ex.printStackTrace();			
		}		
		
		// A prog equal to the saved one turns the ad off; a new or first prog starts the image
		// download.
		if (sett.getHAProg()!=null && houseAds.getProg().equals(sett.getHAProg())) {
			sett.setHAEnabled(false);
		} else { 
			// This is the UI thread, so it runs at once; the image itself is fetched on its own
			// thread, and the ad is enabled once it shows.
			activity.runOnUiThread(new Runnable() {						
				@Override
				public void run() {
					Log.e("APPLOG","-- TREAHD IMAGE INIT");
					try {
						downloadImage(_urlImage);
					} catch (Exception ex) {
						Log.e("APPLOG","-- TREAHD IMAGE EXCEPTION ---- "+ex.toString() +" --- "+ex.getMessage());
					}					
				}
			});
						
		}			
		// The store URL is saved whichever branch ran above.
		houseAds.set_urlGoogle(e.getAttributeNode("urlGooglePlay").getValue());
		sett.setHAUrlGoogle(houseAds.get_urlGoogle());
	}

	private void  downloadImage(String path) throws Exception {
		
		// Permits network access on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);	
		
		Settings _sett  = new Settings();
		_sett.init(activity);
		// The ad stays disabled until the image has been shown and the UI-thread callback
		// re-enables it.
		_sett.setHAEnabled(false);
		
		URL url = new URL(path);
		String fileName = Utils.getPath(activity);
		fileName = fileName.trim() + url.getFile().toLowerCase(Utils.getLocale());
		
		
		File file  = new File(fileName);
		
		File file1  = new File(Utils.getPath(activity)+file.getName());
		
		// Records the local image path in the shared static field.
		HouseAds.set_pathImg(Utils.getPath(activity)+file1.getName());
		
		if (!file1.exists())
			file1.createNewFile();
				
		final Settings sett  = new Settings();
		try {
			sett.init(activity);
		} catch (Exception e) {
			e.printStackTrace();			
		}			

		// The ad layout is made visible before the image arrives.
		activity.findViewById(R.id.HouseAds_layout).setVisibility(View.VISIBLE);	
		BitmapFactory.decodeFile(HouseAds.get_pathImg());		
		
		final ImageView image = (ImageView)activity.findViewById(R.id.image_Ads);		
		final URL newurl = new URL(path);  
		// The network read runs on its own thread. If it fails, the error is only logged and the
		// ad stays disabled.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = newurl.openConnection().getInputStream();
					final Bitmap myBitmap = BitmapFactory.decodeStream(in); 		
					in.close();
					// Views may only be touched on the UI thread, so the bitmap is set from there.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							image.setImageBitmap(myBitmap);   
							
							image.setEnabled(true);
							try {
								// Saving the prog means a later download with the same prog
								// disables the ad instead of fetching the image again.
								sett.setHAProg(HouseAds.get_prog());
								sett.setHAEnabled(true);
							} catch (Exception ex) {
								Log.e("APPLOG","-- TREAHD IMAGE EXCEPTION ---- "+ex.toString() +" --- "+ex.getMessage());
							}
						}
					});
				} catch (Exception ex) {
					Log.e("APPLOG","-- TREAHD IMAGE EXCEPTION ---- "+ex.toString() +" --- "+ex.getMessage());
				}
			}
		}).start();
		
		
	}
	


	/**
	 * Copies the perc attribute into HouseAds and into Settings; if Settings.init throws, the
	 * exception propagates to onPostExecute.
	 */
	private void analizzaRootIn(Node root) throws Exception {
		Element e=(Element)root;
		
		houseAds.set_interstitialPerc(e.getAttributeNode("perc").getValue());
		Settings _sett  = new Settings();
		_sett.init(activity);
		_sett.setInterstitialPerc(houseAds.get_interstitialPerc());
	
	}
	
	
	private void analizzaRootTeam(Node root) throws Exception {
		Element e=(Element)root;
		houseAds.set_qualifiedTeams(e.getAttributeNode("qualified").getValue());
	}

	
	private String getNodeContent(Node n) {
		// Throws NullPointerException when the node has no children.
		return n.getChildNodes().item(0).getNodeValue();
	}

	
	public String getXmlData() {
		return _xmlData;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getLog() {
		return _log;
	}
	
	public boolean isVisibility() {
		return visibility;
	}

	public static boolean isDownloadInCorso() {
		return downloadInCorso;
	}
	
	public static void setDownloadInCorso(boolean downloadInCorso) {
		HouseAdsDownloader.downloadInCorso = downloadInCorso;
	}	
	
}
