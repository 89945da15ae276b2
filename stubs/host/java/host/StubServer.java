// Stand-in for the app's servers, which have no host here: one small server that the tests and the
// start run inside their JVM. The host names resolve to 127.0.0.1 through stubs/host/hosts and the
// JVM trusts stubs/host/keystore.jks (see the pom's surefire argLine).
//   https :443  /0000c/SPALL2014.xml           the championship file (property stub.championship, else stubs/host/SPALL2014.xml)
//   http  :80   /houseads/HA_SPALL2014.xml     the house-ad file (property stub.houseads, else stubs/host/HA_SPALL2014.xml)
//               /houseads/<image>              its image, from stubs/host, after stub.imagedelay ms (a slow network)
//   https :8080 /cFlagsAndStats/GenerateXMLFlags.aspx?AID=..[&MID=..]   the open matches of the served file
//               /cFlagsAndStats/SubmitStats.aspx?UID=..&MID=..&HG=..&VG=..  records one prediction a device and match
//               /cFlagsAndStats/GetStatsData.aspx?AID=..&MID=..         the statistics of what was recorded
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import it.ixtelix.SPALL2014.CodeString;
import it.ixtelix.SPALL2014.CryptoHashing;
import it.ixtelix.SPALL2014.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StubServer {

	static final String DIR = "stubs/host/";
	private static HttpServer[] servers;
	/** match id -> device id -> "home_away" */
	private static final Map<String, Map<String, String>> stats = new HashMap<>();

	public static synchronized void start() throws Exception {
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		HttpsServer storage = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		storage.setHttpsConfigurator(new HttpsConfigurator(ssl));
		storage.createContext("/0000c/SPALL2014.xml", ex -> send(ex, 200, Files.readAllBytes(championship().toPath())));

		HttpServer houseAds = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		houseAds.createContext("/houseads/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/houseads/".length());
			File f = name.equals("HA_SPALL2014.xml") ? file("stub.houseads", "HA_SPALL2014.xml") : new File(DIR + name);
			if (!name.endsWith(".xml"))
				try {
					Thread.sleep(Long.getLong("stub.imagedelay", 0));
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			if (f.isFile())
				send(ex, 200, Files.readAllBytes(f.toPath()));
			else
				send(ex, 404, new byte[0]);
		});

		HttpsServer services = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		services.setHttpsConfigurator(new HttpsConfigurator(ssl));
		services.createContext("/cFlagsAndStats/GenerateXMLFlags.aspx", ex -> {
			try {
				send(ex, 200, flags(query(ex).get("MID")).getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				send(ex, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		services.createContext("/cFlagsAndStats/SubmitStats.aspx", ex -> {
			Map<String, String> q = query(ex);
			synchronized (stats) {
				stats.computeIfAbsent(q.get("MID"), k -> new HashMap<>()).put(q.get("UID"),
						Integer.parseInt(q.get("HG")) + "_" + Integer.parseInt(q.get("VG")));
			}
			send(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
		});
		services.createContext("/cFlagsAndStats/GetStatsData.aspx",
				ex -> send(ex, 200, statistics(query(ex).get("MID")).getBytes(StandardCharsets.UTF_8)));

		servers = new HttpServer[] { storage, houseAds, services };
		for (HttpServer s : servers)
			s.start();
	}

	public static synchronized void stop() {
		if (servers != null)
			for (HttpServer s : servers)
				s.stop(0);
		servers = null;
		synchronized (stats) {
			stats.clear();
		}
	}

	public static File championship() {
		return file("stub.championship", "SPALL2014.xml");
	}

	private static File file(String property, String name) {
		String path = System.getProperty(property);
		return new File(path != null ? path : DIR + name);
	}

	/** One partitaN element for each match of the served file whose kick-off is still ahead. */
	static String flags(String onlyMatchId) throws Exception {
		NodeList matches = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(championship())
				.getElementsByTagName("match");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Utils.getLocale());
		StringBuilder sb = new StringBuilder("<root>");
		for (int i = 0; i < matches.getLength(); i++) {
			Element m = (Element) matches.item(i);
			String id = m.getAttribute("id");
			if ((onlyMatchId != null && !onlyMatchId.equals(id)) || !df.parse(m.getAttribute("date")).after(new Date()))
				continue;
			NodeList teams = m.getElementsByTagName("team");
			String key = "OPE" + (Utils.getMatchTypeGF(id).equals("F") ? "1" : "0")
					+ ((Element) teams.item(0)).getAttribute("id") + ((Element) teams.item(1)).getAttribute("id");
			String hash = CryptoHashing.sha1HexHash(new CodeString(key).Encode().getBytes(StandardCharsets.UTF_8));
			sb.append("<partita").append(i).append('>').append(hash.toUpperCase()).append("</partita").append(i).append('>');
		}
		return sb.append("</root>").toString();
	}

	/** The whole percentages of the recorded predictions of one match: signs and scores. */
	static String statistics(String matchId) {
		Map<String, Integer> results = new TreeMap<>();
		int[] signs = new int[3];
		int n;
		synchronized (stats) {
			Map<String, String> byDevice = stats.getOrDefault(matchId, new HashMap<>());
			n = byDevice.size();
			for (String r : byDevice.values()) {
				results.merge(r, 1, Integer::sum);
				String[] g = r.split("_");
				int diff = Integer.parseInt(g[0]) - Integer.parseInt(g[1]);
				signs[diff > 0 ? 0 : diff == 0 ? 1 : 2]++;
			}
		}
		StringBuilder sb = new StringBuilder("<Match" + matchId + ">");
		sb.append("<FinalResult1>").append(percent(signs[0], n)).append("</FinalResult1>");
		sb.append("<FinalResultX>").append(percent(signs[1], n)).append("</FinalResultX>");
		sb.append("<FinalResult2>").append(percent(signs[2], n)).append("</FinalResult2>");
		sb.append("<NumberOfPredictions>").append(n).append("</NumberOfPredictions>");
		for (Map.Entry<String, Integer> e : results.entrySet())
			sb.append("<Result").append(e.getKey()).append('>').append(percent(e.getValue(), n))
					.append("</Result").append(e.getKey()).append('>');
		return sb.append("</Match").append(matchId).append('>').toString();
	}

	private static int percent(int count, int total) {
		return total == 0 ? 0 : Math.round(100f * count / total);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getQuery();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		return q;
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws java.io.IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
