/*
 * Builds a subtitle track, an ordered list of timed Line entries, from several inputs. The inputs
 * are SRT-style blocks (an index line, an "HH:MM:SS,mmm --> HH:MM:SS,mmm" timing line, then text
 * up to a blank line), XML handed to XmlSubParser, and JSON whose "subs" array gives each entry's
 * text with either from/to milliseconds or start/duration seconds. Two of the parsers write what
 * they read into the file S3DbManager gives for the video, and delete that file when parsing
 * throws. readTxtSubFromLocal and readVTBfromLocal parse those saved files again. Each parser
 * numbers entries from zero, and the finished lines feed the bracketed word list and the coloured
 * transcript.
 */
package com.draledex.dto;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.draledex.R;
import com.draledex.model.S3DbManager;
import com.draledex.parser.XmlSubParser;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class TextTrackImpl {

	public String youtubeId = "";

	/**
	 * Shared by createListWords and getNumWordRandom, which both append to it, so each further
	 * call adds the same words again.
	 */
	List<String> words = new ArrayList<String>();

	/**
	 * Collects each substring between a "[" and the next "]", in order, and resumes searching
	 * after that "]"; for example "a [cat] and [dog]" gives ["cat", "dog"]. A "[" with no later
	 * "]" makes indexOf return -1, and substring then throws.
	 */
	public static List<String> getVocaFromText(String text) {

		List<String> words = new ArrayList<String>();

		int idx = text.indexOf("[");
		while (idx != -1) {
			int fidx = text.indexOf("]", idx);
			words.add(text.substring(idx + 1, fidx));
			idx = text.indexOf("[", fidx);
		}
		return words;
	}

	/**
	 * parseSubInXml replaces this list with the XML parser's result; every other parser adds to
	 * it.
	 */
	List<Line> lines = new LinkedList<Line>();

	/**
	 * Converts "HH:MM:SS,mmm" to milliseconds, trimming each number so the spaces left around
	 * "-->" do no harm; " 00:01:02,500 " gives 0 + 60000 + 2000 + 500 = 62500. The part after the
	 * comma is read as a plain number, so ",5" means 5 ms, not 500.
	 */
	private static long parse(String in) {
		return Long.parseLong(in.split(":")[0].trim()) * 60L * 60L * 1000L
				+ Long.parseLong(in.split(":")[1].trim()) * 60L * 1000L
				+ Long.parseLong(in.split(":")[2].split(",")[0].trim()) * 1000L
				+ Long.parseLong(in.split(":")[2].split(",")[1].trim());
	}

	/**
	 * Parses SRT blocks and saves each block to the video's local file for readTxtSubFromLocal.
	 * Any exception deletes that file and returns the entries parsed before the failure.
	 */
	public static TextTrackImpl parseListTextTrack(InputStream inputStream,
			VideoDTO originVideo) {

		TextTrackImpl subTitle = new TextTrackImpl();
		File fileSubLocal = S3DbManager.getFileSubLocal(originVideo);

		try {

			LineNumberReader localLineNumberReader = new LineNumberReader(
					new InputStreamReader(inputStream, "UTF-8"));
			PrintWriter writer = new PrintWriter(fileSubLocal);

			String line;
			int id = 0;
			// The first line of a block is the cue index; it is only copied, and the running id
			// numbers the entry instead.
			while ((line = localLineNumberReader.readLine()) != null) {
				writer.write(line + "\n");

				// If the stream ends right after an index line, timings is null and the split
				// below throws, which the catch turns into deleting the file.
				String timings = localLineNumberReader.readLine();
				writer.write(timings + "\n");

				String text = "", tmp;
				// Keeps text lines, each with a trailing "\n", until a blank or whitespace-only
				// line or the end of the stream; the blank line itself is consumed.
				while ((tmp = localLineNumberReader.readLine()) != null
						&& !tmp.trim().equals("")) {
					text += tmp + "\n";
				}
				// The text already ends in "\n", so the extra one writes the blank separator back;
				// "Hi\n" is saved as "Hi\n\n".
				writer.write(text + "\n");

				long t1 = parse(timings.split("-->")[0]);
				long t2 = parse(timings.split("-->")[1]);

				Line cnt = new Line(t1, t2, text);
				cnt.id = id;
				subTitle.getSubs().add(cnt);
				id++;


				KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + t1 + "EndTime "
						+ t2);

			}

			// The saved copy is flushed and closed only after the whole stream has parsed.
			writer.flush();
			writer.close();

			localLineNumberReader.close();
		} catch (IOException e1) {
			fileSubLocal.delete();
			e1.printStackTrace();
		} catch (Exception e) {
			fileSubLocal.delete();
			e.printStackTrace();
		}

		return subTitle;
	}

	/**
	 * Parses the same SRT blocks as parseListTextTrack but writes nothing. The local file is only
	 * looked up, and it is deleted if parsing throws.
	 */
	public static TextTrackImpl parseListTextTrackWithoutAccessStorage(
			InputStream localInputStream, VideoDTO originVideo) {
		TextTrackImpl subTitle = new TextTrackImpl();

		File fileSubLocal = S3DbManager.getFileSubLocal(originVideo);
		try {

			LineNumberReader localLineNumberReader = new LineNumberReader(
					new InputStreamReader(localInputStream, "UTF-8"));

			String line;
			int id = 0;

			while ((line = localLineNumberReader.readLine()) != null) {
				String timings = localLineNumberReader.readLine();
				String text = "", tmp;
				while ((tmp = localLineNumberReader.readLine()) != null
						&& !tmp.trim().equals("")) {
					text += tmp + "\n";
				}

				long t1 = parse(timings.split("-->")[0]);
				long t2 = parse(timings.split("-->")[1]);

				Line cnt = new Line(t1, t2, text);
				cnt.id = id;

				subTitle.getSubs().add(cnt);
				id++;
				KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + t1 + "EndTime "
						+ t2);

			}

			localLineNumberReader.close();
		} catch (Exception e) {
			fileSubLocal.delete();
			e.printStackTrace();
		}

		return subTitle;
	}

	/**
	 * Hands the stream to XmlSubParser, built with the video's subtitle value; on a parse or read
	 * failure the track stays empty.
	 */
	public static TextTrackImpl parseSubInXml(InputStream inputStream,
			VideoDTO videoTargetDTO) {

		TextTrackImpl txtSub = new TextTrackImpl();
		XmlSubParser parser = new XmlSubParser(videoTargetDTO.subtitle);

		try {
			txtSub.lines = parser.parse(inputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return txtSub;
	}

	/**
	 * Reads JSON whose "subs" entries hold "text" and "from"/"to" strings in milliseconds. An
	 * entry missing a key is skipped by the inner catch, and the later entries keep their array
	 * index as id, so ids can have gaps. A non-numeric "from" or "to" throws
	 * NumberFormatException, which reaches the outer catch and stops the loop.
	 */
	public static TextTrackImpl parseSubVTBWithoutAccessStorage(
			InputStream inputStream, VideoDTO mVideoOriginDTO) {
		TextTrackImpl textTrackVTB = new TextTrackImpl();
		StringBuilder buffer = new StringBuilder();
		S3DbManager.getFileSubLocal(mVideoOriginDTO);

		try {

			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = null;

			// Lines are joined with no separator before the whole text is read as one JSON object.
			while ((line = localBufferedReader.readLine()) != null) {
				buffer.append(line);

			}
			JSONObject jSubtitle = new JSONObject(buffer.toString());
			JSONArray jSubs = jSubtitle.getJSONArray("subs");

			for (int i = 0; i < jSubs.length(); i++) {

				try {

					JSONObject jObj = jSubs.getJSONObject(i);
					Line line1 = new Line();

					line1.id = i;
					line1.text = jObj.getString("text");
					line1.from = Long.parseLong(jObj.getString("from"));
					line1.to = Long.parseLong(jObj.getString("to"));
					textTrackVTB.lines.add(line1);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			localBufferedReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return textTrackVTB;
	}

	/**
	 * Parses the same JSON layout as parseSubVTBWithoutAccessStorage and also writes the raw
	 * lines, joined the same way, to the video's local file for readVTBfromLocal. The file is
	 * deleted on any failure, including a non-numeric time.
	 */
	public static TextTrackImpl parseSubtVTBByJavaServer(
			InputStream inputStream, VideoDTO videoTargetDTO) {
		TextTrackImpl textTrackVTB = new TextTrackImpl();
		StringBuilder buffer = new StringBuilder();

		File fileSubLocal = S3DbManager.getFileSubLocal(videoTargetDTO);

		try {

			PrintWriter pW = new PrintWriter(fileSubLocal);

			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = null;

			while ((line = localBufferedReader.readLine()) != null) {
				buffer.append(line);
				pW.write(line);

			}
			JSONObject jSubtitle = new JSONObject(buffer.toString());
			JSONArray jSubs = jSubtitle.getJSONArray("subs");

			for (int i = 0; i < jSubs.length(); i++) {

				try {

					JSONObject jObj = jSubs.getJSONObject(i);
					Line line1 = new Line();

					line1.id = i;

					line1.text = jObj.getString("text");
					line1.from = Long.parseLong(jObj.getString("from"));
					line1.to = Long.parseLong(jObj.getString("to"));
					textTrackVTB.lines.add(line1);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			localBufferedReader.close();
			pW.flush();
			pW.close();

		} catch (IOException e2) {
			fileSubLocal.delete();
			e2.printStackTrace();
		} catch (Exception e) {
			fileSubLocal.delete();
			e.printStackTrace();
		}

		return textTrackVTB;
	}

	/**
	 * Reads "start" and "duration" as seconds through parseVTB, and sets the end as start plus
	 * duration; start "1.5" with duration "2" gives from 1500 and to 3500. It also keeps "orgId"
	 * and saves no file. A NumberFormatException from parseVTB is not caught here and reaches the
	 * caller.
	 */
	public static TextTrackImpl parseSubtitleByVoiceTube(InputStream inputStream) {

		TextTrackImpl txtVTB = new TextTrackImpl();
		StringBuilder buffer = new StringBuilder();

		try {

			BufferedReader localBufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = null;

			while ((line = localBufferedReader.readLine()) != null) {
				buffer.append(line);
			}
			JSONObject jSubtitle = new JSONObject(buffer.toString());
			JSONArray jSubs = jSubtitle.getJSONArray("subs");

			for (int i = 0; i < jSubs.length(); i++) {

				try {

					JSONObject jObj = jSubs.getJSONObject(i);
					Line line1 = new Line();

					line1.id = i;
					line1.text = jObj.getString("text");
					line1.from = parseVTB(jObj.getString("start"));
					line1.to = line1.from + parseVTB(jObj.getString("duration"));
					line1.orgId = jObj.getString("orgId");
					txtVTB.lines.add(line1);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			localBufferedReader.close();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return txtVTB;
	}

	/**
	 * Converts "S" or "S.F" to milliseconds. The fraction is read to three digits, so "2.5" and
	 * "2.500" both give 2500.
	 */
	private static long parseVTB(String in) {
		if (in.contains(".")) {
			String[] out = in.split("\\.");
			// With more than one dot only the whole seconds count ("1.2.3" gives 1000), and a
			// trailing dot leaves one part ("2." gives 2000). Digits past the third are cut, so
			// "2.12345" gives 2123.
			if (out.length == 2) {
				return (Long.parseLong(out[0].trim()) * 1000L + Long
						.parseLong((out[1].trim() + "00").substring(0, 3)));
			} else {
				return (Long.parseLong(out[0].trim()) * 1000L);
			}
		} else {
			return Long.parseLong(in.trim()) * 1000L;
		}
	}

	/**
	 * Reads a text subtitle file that has been saved on the device.
	 */
	public static TextTrackImpl readTxtSubFromLocal(File file,
			VideoDTO videoTarget) {
		TextTrackImpl textSubtitle = new TextTrackImpl();
		try {
			LineNumberReader localLineNumberReader = new LineNumberReader(
					new FileReader(file));

			String line;
			int id = 0;

			// Expects the block layout that parseListTextTrack saves. Only IOException is caught
			// here, so a malformed timing line throws to the caller.
			while ((line = localLineNumberReader.readLine()) != null) {
				String timings = localLineNumberReader.readLine();
				String text = "", tmp;
				while ((tmp = localLineNumberReader.readLine()) != null
						&& !tmp.trim().equals("")) {
					text += tmp + "\n";
				}

				long t1 = parse(timings.split("-->")[0]);
				long t2 = parse(timings.split("-->")[1]);

				Line cnt = new Line(t1, t2, text);
				cnt.id = id;

				textSubtitle.getSubs().add(cnt);
				id++;
				KunKunLog.e(KunKunLog.LOG_TAG, "StartTime " + t1 + "EndTime "
						+ t2);

			}

			localLineNumberReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return textSubtitle;
	}

	/**
	 * Reads the JSON layout that parseSubtVTBByJavaServer saves, with "from"/"to" in milliseconds;
	 * any failure returns the entries read so far.
	 */
	public static TextTrackImpl readVTBfromLocal(File file,
			VideoDTO videoTarget) {
		TextTrackImpl textTrackVTB = new TextTrackImpl();
		StringBuilder buffer = new StringBuilder();

		try {

			FileReader stReader = new FileReader(file);
			BufferedReader localBufferedReader = new BufferedReader(stReader);
			String line = null;

			while ((line = localBufferedReader.readLine()) != null) {
				buffer.append(line);
			}
			JSONObject jSubtitle = new JSONObject(buffer.toString());
			JSONArray jSubs = jSubtitle.getJSONArray("subs");

			for (int i = 0; i < jSubs.length(); i++) {

				try {

					JSONObject jObj = jSubs.getJSONObject(i);
					Line line1 = new Line();

					line1.id = i;
					line1.text = jObj.getString("text");
					line1.from = Long.parseLong(jObj.getString("from"));
					line1.to = Long.parseLong(jObj.getString("to"));
					textTrackVTB.lines.add(line1);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			localBufferedReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return textTrackVTB;
	}

	/**
	 * Returns the shared list without filling it; it stays empty until createListWords or
	 * getNumWordRandom runs.
	 */
	public List<String> listWords() {
		return words;
	}

	/**
	 * Appends the bracketed words of every line, in line order.
	 */
	public List<String> createListWords() {
		for (int i = 0; i < getSubs().size(); i++) {
			TextTrackImpl.Line line = lines.get(i);
			List<String> list = TextTrackImpl.getVocaFromText(line.text);
			words.addAll(list);
		}
		return words;
	}

	/**
	 * This has the same behaviour as createListWords and adds to the same list, with no random
	 * selection.
	 */
	public List<String> getNumWordRandom() {
		for (int i = 0; i < getSubs().size(); i++) {
			TextTrackImpl.Line line = lines.get(i);
			List<String> list = TextTrackImpl.getVocaFromText(line.text);
			words.addAll(list);
		}
		return words;
	}

	/* Return List information of The Subtitle */
	public List<Line> getSubs() {
		return lines;
	}

	/**
	 * Joins all lines into one paragraph with the brackets removed, and skips lines that become
	 * empty. The line at index gets OGRANGE_COLOR and the rest the default text colour; an index
	 * outside the list colours nothing orange. An exception returns what was built so far.
	 */
	public SpannableStringBuilder getTranscript(int index) {

		SpannableStringBuilder sb = new SpannableStringBuilder();

		try {

			for (int i = 0; i < lines.size(); i++) {
				// Get the text without the vocabulary brackets
				String strTmp = lines.get(i).text.trim();
				strTmp = strTmp.replaceAll("\\[", "").replaceAll("\\]", "");

				if (!StringUtil.isNullOrEmpty(strTmp)) {
					char first = strTmp.charAt(0);
					// Starts a new sentence with ". " when the next piece begins in upper case and
					// the text so far doesn't end in . , ! or ?. For example "hello" then "World"
					// gives "hello. World", while "hello," then "World" gives "hello, World".
					if (i != 0 && sb.length() >= 1) {
						String preview = sb.toString().trim();
						char last = preview.charAt(preview.length() - 1);
						if (Character.isUpperCase(first) && last != '.'
								&& last != ','
								&& last != '!'
								&& last != '?') {
							sb.append(". ");
						}
						else {
							sb.append(" ");
						}
					}

					// The span covers only this line's text, not the separator before it, and
					// EXCLUSIVE_EXCLUSIVE keeps it from growing when text is added at its edges.
					int start = sb.length();
					sb.append(strTmp);

					ForegroundColorSpan colorLine = null;
					int end = sb.length();
					if (i == index) {
						colorLine = new ForegroundColorSpan(
								StringUtil.getColor(R.color.OGRANGE_COLOR));
					} else {
						colorLine = new ForegroundColorSpan(
								StringUtil.getColor(R.color.TEXT_COLOR_DEFAULT));
					}

					sb.setSpan(colorLine, start, end,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb;
	}

	/* Container for text entries with start/end time */
	public static class Line {
		/**
		 * text can keep a trailing newline from SRT parsing and square brackets marking
		 * vocabulary; from and to are milliseconds.
		 */
		public String text;
		public long from, to;
		public String orgId;

		public boolean isShowActionMenu;
		public boolean isHideText;
		public boolean isShowRecord;
		public int id;
		public int stateRecord;

		public static final int NO_RECORD = 0;
		public static final int RECORDING = 1;
		public static final int RECORDED = 2;

		public Line() {
		}

		/**
		 * Used by the SRT parsers; id stays 0 and every flag stays false until set.
		 */
		public Line(long from, long to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}
}
