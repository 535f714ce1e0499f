/*
 * Describes one caption track of a video by id, language code and translated language name.
 * getArrLangCodes builds the choices for a picker: the no_caption string at index 0, then each
 * track's translated name shifted by one, so choice i > 0 maps to track i - 1. parseListSubtitles
 * delegates to XmlListTracksParser and returns an empty list if parsing fails.
 */
package com.draledex.dto;

import com.draledex.R;
import com.draledex.parser.XmlListTracksParser;
import com.draledex.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class TrackDTO implements Serializable {
	public String id;
	public String lang_code;
	public String lang_translated;

	public static String[] getArrLangCodes(List<TrackDTO> listTrackDTOs) {
		String[] arrLangCode = new String[listTrackDTOs.size() + 1];
		arrLangCode[0] = StringUtil.getString(R.string.no_caption);
		for (int i = 0; i < listTrackDTOs.size(); i++) {
			arrLangCode[i + 1] = listTrackDTOs.get(i).lang_translated;
		}
		return arrLangCode;
	}

	public static List<TrackDTO> parseListSubtitles(
			InputStream inputStream) {
		List<TrackDTO> listTrackDTOs = new ArrayList<>();

		XmlListTracksParser parser = new XmlListTracksParser();
		try {
			listTrackDTOs = parser.parse(inputStream);
		} catch (XmlPullParserException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}


		return listTrackDTOs;
	}

}
