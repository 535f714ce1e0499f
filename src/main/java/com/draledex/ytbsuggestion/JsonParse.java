/*
 * Fetches YouTube search suggestions for a query from Google's suggest endpoint and pulls each
 * suggestion string out of the first response line by scanning for quoted array entries, keeping
 * only those StringUtil.isAlpha accepts. Any failure is printed and the entries collected so far
 * are returned.
 */
package com.draledex.ytbsuggestion;

import com.draledex.utils.KunKunLog;
import com.draledex.utils.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class JsonParse {
	double latitude;
	double longitude;

	public JsonParse() {
	}

	public JsonParse(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;

	}

	public List<SuggestGetSet> getParseJsonWCF(String query) {

		List<SuggestGetSet> listData = new ArrayList<SuggestGetSet>();

		try {

			// URLEncoder turns spaces into "+", which is swapped for "%20" in the query string.
			query = URLEncoder.encode(query, "UTF-8").replace("+", "%20");
	        URL url = new URL(
					"http://suggestqueries.google.com/complete/search?hl=en&ds=yt&client=youtube&hjson=t&cp=1&alt=json&q="
							+ query);
	        URLConnection uc = url.openConnection();
	        BufferedReader in = new BufferedReader(new InputStreamReader(
	                uc.getInputStream(), "UTF-8"));
	        String content = in.readLine();
	        in.close();
	        
			KunKunLog.e(KunKunLog.LOG_TAG," suggestion "+content);

			int id = 0;
			int begin = content.indexOf("[\"", 3);
			int end = 0;
			while (begin != -1) {
				end = content.indexOf("\",", begin);
				// The name is the text between an opening bracket-quote and the next quote-comma;
				// if no quote-comma follows, substring throws and the catch ends the scan. The id
				// counts every entry scanned, skipped ones included, so kept ids can have gaps.
				String name = content.substring(begin + 2, end);
				if(StringUtil.isAlpha(name))
				{
					listData.add(new SuggestGetSet(String.valueOf(id), name));
				}

				begin = content.indexOf("[\"", begin + 3);
				id++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listData;
	}

}
