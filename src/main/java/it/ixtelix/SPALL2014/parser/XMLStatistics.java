/*
 * Downloads prediction statistics for one match, waits for the download to finish or time out, and
 * turns the returned XML into a MatchStatistics stored under the match id. initWithMatch stores
 * the match and calls init, which starts an XMLStatisticsDowloader and blocks the calling thread
 * while polling its active flag. It then uses DOM to find the element named "Match" plus the id
 * and passes it to analizzaRoot. getStatList is filled only after init returns, and each init
 * replaces the map, dropping earlier results.
 */
package it.ixtelix.SPALL2014.parser;

import it.ixtelix.SPALL2014.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class XMLStatistics extends DefaultHandler
{
	private Match _match;
	private HashMap<String, MatchStatistics> _statList;

	public XMLStatistics()
	{

	}

	public void init() throws Exception
	{
		_statList = new HashMap<String, MatchStatistics>();
		XMLStatisticsDowloader downloader = new XMLStatisticsDowloader();
		if(_match!=null)
		{
			downloader.setMatchId(_match.getMatchId());
		}
		// Set before execute so the polling loop below cannot see a cleared flag before the
		// background task has started.
		downloader.setActive(true);
		downloader.execute();

		//attende che sia completato il download oppure va in timeout
		long dateInitAttesa = System.currentTimeMillis();
		// Polls every 200 ms; after the timeout it clears the downloader's active flag itself so
		// the loop always ends, even if the download is still running.
		while ( downloader.isActive() )
		{
			Thread.sleep(200);
			// getDownloadTimeout is in seconds, hence the factor of 1000 against elapsed
			// milliseconds.
			if(System.currentTimeMillis() - dateInitAttesa > Utils.getDownloadTimeout()*1000)
			{
				downloader.setActive(false);
			}
		}

		// Null when the download failed or the wait timed out first; the statistics map then stays
		// empty.
		if(downloader.getXmlData()!=null)
		{
			//inizializza il parser XML con i dati ottenuti dal download
			Document parser = Utils.initWithData(downloader.getXmlData());
			String tagName = "Match" + downloader.getMatchId();
			NodeList nTagName = parser.getElementsByTagName(tagName);
			Node nodo = nTagName.item(0);
			analizzaRoot(nodo);
		}
	}

	public void initWithMatch(Match match) throws Exception
	{
		_match = match;
		init();
	}

	public HashMap<String, MatchStatistics> getStatList()
	{
		return _statList;
	}

	/**
	 * <Match81><FinalResult1>53</FinalResult1><FinalResult2>2</FinalResult2><FinalResultX>45</FinalResultX><NumberOfPredictions>5053</NumberOfPredictions><Result1_1>15</Result1_1><Result2_2>1</Result2_2><ResultX_X>34</ResultX_X><ResultX_1>27</ResultX_1><Result1_X>17</Result1_X></Match81>
	 * @param root
	 * @throws Exception
	 */
	private void analizzaRoot(Node root) throws Exception
	{
		NodeList figli = root.getChildNodes();

		String _matchId;
		int _percent1 = 0;
		int _percent2 = 0;
		int _percentX = 0;
		int _numberOfPredictions = 0;
		String _result1 = "";
		int _percentResult1 = 0;
		String _result2 = "";
		int _percentResult2 = 0;
		String _result3 = "";
		int _percentResult3 = 0;
		String _result4 = "";
		int _percentResult4 = 0;
		String _result5 = "";
		int _percentResult5 = 0;
		int _numOfResult = 0;

		// Strips the five-character "Match" prefix, so "Match81" yields the id "81".
		_matchId = root.getNodeName().substring(5);

		TreeMap<Integer, String> _results = new TreeMap<Integer, String>();

		for (int i=0;i<figli.getLength();i++)
		{
			Node figlio = figli.item(i);
			String nomeFiglio = figlio.getNodeName();
			getNodeContent(figlio);
			if (nomeFiglio.startsWith("FinalResult"))
			{
				// Keeps the sign after "FinalResult", e.g. "FinalResult1" gives "1"; other
				// suffixes are ignored.
				String _segno = nomeFiglio.substring(11);
				if (_segno.equals("1"))
				{
					_percent1 = Integer.parseInt(getNodeContent(figlio));
				}
				else if (_segno.equals("2"))
				{
					_percent2 = Integer.parseInt(getNodeContent(figlio));
				}
				else if (_segno.equals("X"))
				{
					_percentX = Integer.parseInt(getNodeContent(figlio));
				}
			}
			else if (nomeFiglio.equals("NumberOfPredictions"))
			{
				_numberOfPredictions = Integer.parseInt(getNodeContent(figlio));
			}
			else if (nomeFiglio.startsWith("Result"))
			{
				_numOfResult++;
				Integer nodeContentI = Integer.parseInt(getNodeContent(figlio));
				// Keyed by percentage so the TreeMap sorts results by it; if two results share a
				// percentage, the later one replaces the earlier. "Result1_X" is stored as "1_X".
				_results.put(nodeContentI, nomeFiglio.substring(6));
			}
		}

        // i primi cinque risultati in ordine di percentuale decrescente
        _numOfResult = 0;
        // With the sample values 15, 1, 34, 27 and 17, the descending walk gives X_X 34, X_1 27,
        // 1_X 17, 1_1 15 and 2_2 1. Entries past the fifth are dropped, and with fewer than five
        // the remaining slots stay "" and 0.
        Set<Integer> _set = _results.descendingKeySet();
        Iterator<Integer> iterator = _set.iterator();
        while(iterator.hasNext())
        {
            Integer key = iterator.next();
            _numOfResult++;
            String _result = _results.get(key);
            switch (_numOfResult)
            {
                case 1:
                {
                    _result1 = _result;
                    _percentResult1 = key;
                    break;
                }
                case 2:
                {
                    _result2 = _result;
                    _percentResult2 = key;
                    break;
                }
                case 3:
                {
                    _result3 = _result;
                    _percentResult3 = key;
                    break;
                }
                case 4:
                {
                    _result4 = _result;
                    _percentResult4 = key;
                    break;
                }
                case 5:
                {
                    _result5 = _result;
                    _percentResult5 = key;
                    break;
                }
            }
        }

		MatchStatistics ms = new MatchStatistics(_matchId,_percent1,_percent2,_percentX,_numberOfPredictions, _result1,_percentResult1, _result2,_percentResult2, _result3,_percentResult3, _result4,_percentResult4, _result5,_percentResult5);
		_statList.put(_matchId,ms);
	}

	private String getNodeContent(Node n)
	{
		// Assumes the element's first child is its text node and returns that text.
		return n.getChildNodes().item(0).getNodeValue();
	}
}
