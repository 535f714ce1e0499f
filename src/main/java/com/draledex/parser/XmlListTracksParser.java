/*
 * Walks the XML stream event by event with a pull parser. For every "track" start tag, at any
 * depth and in document order, it collects the id, lang_code and lang_translated attributes. A
 * stream with no tracks gives an empty list.
 */
package com.draledex.parser;

import android.util.Xml;

import com.draledex.dto.TrackDTO;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the track list of a video (timedtext type=list): one TrackDTO per &lt;track&gt; element.
 */
public class XmlListTracksParser {

    public List<TrackDTO> parse(InputStream in) throws XmlPullParserException, IOException {
        List<TrackDTO> listTracks = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        // A null encoding lets the parser detect the encoding from the stream itself.
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "track".equals(parser.getName())) {
                TrackDTO trackDTO = new TrackDTO();
                // Missing attributes come back from the parser as null and are stored as null.
                trackDTO.id = parser.getAttributeValue(null, "id");
                trackDTO.lang_code = parser.getAttributeValue(null, "lang_code");
                trackDTO.lang_translated = parser.getAttributeValue(null, "lang_translated");
                listTracks.add(trackDTO);
            }
        }
        return listTracks;
    }
}
