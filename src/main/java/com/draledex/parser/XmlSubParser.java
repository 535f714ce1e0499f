package com.draledex.parser;

import android.util.Xml;

import com.draledex.dto.TextTrackImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads a subtitle track (timedtext type=track): each &lt;text start="s" dur="s"&gt; becomes a Line
 * with from/to in milliseconds. langCode is the language of the track that was asked for.
 */
public class XmlSubParser {
    private final String langCode;

    public XmlSubParser(String langCode) {
        this.langCode = langCode;
    }

    public List<TextTrackImpl.Line> parse(InputStream in) throws XmlPullParserException, IOException {
        List<TextTrackImpl.Line> lines = new ArrayList<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, null);
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "text".equals(parser.getName())) {
                // A missing or non-numeric start or dur counts as 0. For example, start="1.5"
                // dur="2.25" gives from 1500 and to 3750.
                double start = parseSeconds(parser.getAttributeValue(null, "start"));
                double dur = parseSeconds(parser.getAttributeValue(null, "dur"));
                // The text is often escaped twice, so entities left by the parser are decoded here.
                String text = unescape(parser.nextText());
                TextTrackImpl.Line line = new TextTrackImpl.Line(Math.round(start * 1000),
                        Math.round((start + dur) * 1000), text);
                // ids run 0, 1, 2 … in document order.
                line.id = lines.size();
                lines.add(line);
            }
        }
        return lines;
    }

    private static double parseSeconds(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String unescape(String text) {
        // &amp; is replaced last, so "&amp;lt;" ends as "&lt;" and is not decoded twice into "<".
        // Newlines become spaces.
        return text.replace("&#39;", "'").replace("&quot;", "\"").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&").replace('\n', ' ').trim();
    }
}
