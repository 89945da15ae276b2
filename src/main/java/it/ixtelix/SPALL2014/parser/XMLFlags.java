/*
 * Downloads a list of hashed flags synchronously on construction and decides whether a match is
 * open by hashing a key built from that match and looking it up in the list. init starts an
 * XMLFlagsDownloader and blocks its caller for up to the Utils download timeout. When the result
 * is not "OK", the list stays empty and every check returns false.
 */
package it.ixtelix.SPALL2014.parser;

import it.ixtelix.SPALL2014.CodeString;
import it.ixtelix.SPALL2014.CryptoHashing;
import it.ixtelix.SPALL2014.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLFlags {

	Match _match;	
	ArrayList<String> _flagList = null;
	boolean _rowActive;
	
	public XMLFlags()
		throws Exception
	{
		init(null);
	}

	public XMLFlags(Match m)
		throws Exception
	{
		init(m);
	}
	
	private void init(Match m)
		throws Exception
	{
		_match = m;

		_flagList = new ArrayList<String>();
		XMLFlagsDownloader d = new XMLFlagsDownloader();
		
		if (_match != null)
			d.MatchId = _match.getMatchId();
		
		d.execute();
		
		// get throws through init if the task has not finished within the timeout.
		String risultato = d.get((int)Utils.getDownloadTimeout(), TimeUnit.SECONDS);
		if (risultato != null && risultato.equals("OK"))
		{
			analizzaRoot(Utils.initWithData(d.getXmlData()).getElementsByTagName("root").item(0));
		}
	}
	
	public boolean checkIfMatchIsOpen(Match match)
			throws Exception 
	{	
		String f01 = "0";
		if ( Utils.getMatchTypeGF(match.getMatchId()).equals("F"))
		{
			f01 = "1";
		}
		String t1 = match.getTeamList().get(0).getTeamId();
		String t2 = match.getTeamList().get(1).getTeamId();
		// For example, a type "F" match between teams with ids A and B gives "OPE1AB", which is
		// encoded, SHA-1 hashed as UTF-8 bytes, and upper-cased before the lookup.
		String keyO = "OPE"+f01+t1+t2;
		
		CodeString c = new CodeString(keyO);
		String hash=CryptoHashing.sha1HexHash(c.Encode().getBytes("UTF-8")).toUpperCase(Utils.getLocale());
		
		if (_flagList.indexOf(hash) != -1)
			return true;
		else
			return false;
	}

	
	private void analizzaRoot(Node root)
			throws Exception 
	{	
		// analizza figli del nodo root
		NodeList figli = root.getChildNodes();
		for (int i=0; i< figli.getLength(); i++)

		{	
			Node figlio = figli.item(i);
			// Only children whose names start with partita add their text; other nodes, such as
			// whitespace text nodes, are skipped.
			if ( figlio.getNodeName().startsWith("partita") ){
				String flagText = figlio.getTextContent();
				_flagList.add(flagText);
			}
		}
		
	}
}
