/*
 * Fetches the app's remote data over HTTP and turns it into DTOs: the video catalogue, a database
 * file, subtitles, vocabulary lists, app config and translations. A single shared instance from
 * getInstance holds the catalogue URL and the local path where the unzipped catalogue is saved.
 * readFromSDcard compares a stored last-modified value with the server and either reads the saved
 * copy or calls getGlobalDataDTO, which downloads, saves and parses the catalogue and falls back
 * to the zip bundled in assets on any failure. Subtitles come from a cached file when the
 * write-storage permission is granted, else from the network, where a failed non-imported request
 * is retried once as an imported track. Translation tries one endpoint and, only on an exception,
 * walks a list of API keys on a second service.
 */
package com.draledex.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.constants.Constants;
import com.draledex.dto.AppConfigDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TrackDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.HttpUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.UnCaughtException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class S3DbManager {

	/**
	 * Created on the first call to getInstance and reused by every later call.
	 */
	private static S3DbManager instance;
	/**
	 * Milliseconds, used for both the connect and the read timeout of every request in this class.
	 */
	private static final int TIME_OUT = 10000;
	/**
	 * Zip whose first entry is the catalogue JSON; getGlobalDataDTO downloads it and
	 * readFromSDcard asks whether it has changed.
	 */
	public String VIDEOS_URL = "";
	/**
	 * getGlobalDataDTO writes the unzipped catalogue here and readFromSDcard reads it back.
	 */
	private String PATH_DATA_FILE;

	public S3DbManager() {
		VIDEOS_URL = "http://media-host.example/english_apps/datavideos/draledex_v3.zip";
		PATH_DATA_FILE = Constants.PATH_FOLDER_DATA + "/draledex_data.data";
	}

	private void cacheSubFile(InputStream is, VideoDTO videoDTO) {
	}

	/**
	 * Builds the cache path for a video's subtitle without creating the file. mkdir makes one
	 * level only, so the data folder is created before its subsv2 child. The extension follows
	 * truesubs: id "abc" with truesubs gives subsv2/abc.txt, otherwise subsv2/abc.srt. getSubtitle
	 * reads the file only if it exists and is non-empty.
	 */
	public static File getFileSubLocal(VideoDTO videoDTO) {
		File cacheDirSub = new File(Constants.PATH_FOLDER_DATA);
		if (cacheDirSub.exists() == false) {
			cacheDirSub.mkdir();
		}
		cacheDirSub = new File(Constants.PATH_FOLDER_DATA + "/subsv2");
		if (cacheDirSub.exists() == false) {
			cacheDirSub.mkdir();
		}
		String videoIdcacheFileSub = videoDTO.videoId;
		if (videoDTO.truesubs){
			videoIdcacheFileSub += ".txt";
		}else{
			videoIdcacheFileSub += ".srt";
		}
		return new File(cacheDirSub, videoIdcacheFileSub);
	}

	/**
	 * Returns the shared manager, constructing it on the first call.
	 */
	public static S3DbManager getInstance() {
		if (instance == null)
			instance = new S3DbManager();
		return instance;
	}

	/**
	 * The import flag is checked before truesubs, so an imported video always uses the timedtext
	 * track endpoint with its subtitle language, even when truesubs is set. Other videos get a
	 * .txt or _en.srt URL built from their id.
	 */
	private String getLinkSubtitle(VideoDTO videoDTO) {
		String link = "";
		if (videoDTO.isImport) {
			link = "http://video.google.com/timedtext?type=track&lang=" + videoDTO.subtitle + "&v=" + videoDTO.videoId;
		} else if (videoDTO.truesubs){
			link = "http://media-host.example/english_apps/bee_true_sub/" + videoDTO.videoId + ".txt";
		}else {
			link = "http://media-host.example/english_apps/draledex/" + videoDTO.videoId + "_en.srt";
		}
		Log.e("DevTag", " get link sub = " + link);
		return link;
	}

	private String parseJsonTranslate(InputStream in){
		return "";
	}

	/**
	 * Returns the text of the first <text> element, with entity-reference expansion turned off.
	 * When no such element exists, item(0) gives null and getTextContent throws; that exception,
	 * like any parse error, is caught and null is returned.
	 */
	private String parseXMLResult(InputStream inputStream){
		Document doc;
		String result = null;
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			doc = dBuilder.parse(inputStream);
			doc.getDocumentElement().normalize();

			System.out.println("Root element :" + doc.getDocumentElement().getNodeName());

			NodeList nList = doc.getElementsByTagName("text");
			Node nNode = nList.item(0);
			result = nNode.getTextContent();
			System.out.println("result "+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads a JSON config and copies the search flag and API key into the returned DTO, and the
	 * key also into KunKunInfo's mDevKey. Any failure returns the DTO as filled so far: if
	 * isSearchYoutube parses but devYoutubeApiKey is missing, the flag is set while the key keeps
	 * its default and mDevKey is left untouched.
	 */
	public AppConfigDTO getAppConfig() {
		AppConfigDTO appConfigDTO = new AppConfigDTO();
		try {
			URL urlObj = new URL("http://media-host.example/english_apps/english_config.txt");
			HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			// Lines are joined with no separator, so the JSON cannot depend on line breaks inside
			// string values.
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuffer response = new StringBuffer();
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			JSONObject jsonResp = new JSONObject(response.toString());
			appConfigDTO.isSearchYoutube = jsonResp.getBoolean("isSearchYoutube");
			appConfigDTO.devYoutubeApiKey = jsonResp.getString("devYoutubeApiKey");
			KunKunInfo.getInstance().mDevKey = appConfigDTO.devYoutubeApiKey;
		} catch (Exception e) {
			return appConfigDTO;
		}
		return appConfigDTO;
	}

	/**
	 * Downloads a zip and writes its first entry into the app's databases folder under the entry's
	 * own name. Only after the copy completes does it store the server's last-modified time and
	 * move the preference names: the previous current_database_nane value goes to
	 * old_database_nane and the entry name becomes current. Any exception is printed and leaves
	 * those preferences as they were.
	 */
	public void getFileDBfromNetwork() {
		URL url;
		try {
			url = new URL("https://media-host.example/english_apps/datavideos/draledex.jpg");
			KunKunLog.e(KunKunLog.LOG_TAG, "read file from network");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setReadTimeout(TIME_OUT);
			InputStream input = urlConnection.getInputStream();
			@SuppressWarnings("resource")
			ZipInputStream zipStream = new ZipInputStream(input);
			// Only the first entry is read; an empty zip gives a null entry, and the resulting
			// exception is caught below.
			ZipEntry entry = zipStream.getNextEntry();
			KunKunLog.e(KunKunLog.LOG_TAG, "file db name " + entry.getName());

			File dbFolder = new File("/data/data/com.draledex/databases/");
			// The canonical path resolves ".." segments, so an entry such as "../x.db" lands
			// outside the folder, fails the prefix test and throws before any file is opened.
			// Appending the separator stops a sibling such as "databasesX" from passing as a
			// prefix match.
			String dbFile = new File(dbFolder, entry.getName()).getCanonicalPath();
			if (!dbFile.startsWith(dbFolder.getCanonicalPath() + File.separator)) {
				throw new IOException("Invalid database entry name: " + entry.getName());
			}
			OutputStream output = new FileOutputStream(dbFile);
			BufferedInputStream bufferedInputStream = new BufferedInputStream(zipStream);
			byte data[] = new byte[1024];
			int count;
			// Copies up to 1024 bytes at a time until read reports the end of the current entry.
			while ((count = bufferedInputStream.read(data)) > 0) {
				output.write(data, 0, count);
			}
			zipStream.close();
			bufferedInputStream.close();
				
			output.flush();
			output.close();

			urlConnection.disconnect();

			KunKunUtils.putValuePreference("last_modified_db", urlConnection.getLastModified());
			// Falls back to "draledex.db" when no name is stored yet, so the first download
			// records that as the old name.
			String currentDBName = (String) KunKunUtils.getValuePreference("current_database_nane", "draledex.db");
			KunKunUtils.putValuePreference("old_database_nane", currentDBName);
			KunKunUtils.putValuePreference("current_database_nane", entry.getName());
			KunKunLog.e(KunKunLog.LOG_TAG, "copy file from network to database success");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the catalogue zip and streams its first entry line by line into both a
	 * StringBuilder and the local data file, then parses the joined text. Any exception falls back
	 * to getGlobalDataFromAssets, so the caller gets a DTO on every path.
	 */
	public ClientGlobalDataDTO getGlobalDataDTO() {
		ClientGlobalDataDTO result = new ClientGlobalDataDTO();
		try {
			URL url = new URL(VIDEOS_URL);
			KunKunLog.e(KunKunLog.LOG_TAG, "read file from network");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(TIME_OUT);
			urlConnection.setReadTimeout(TIME_OUT);
			// getLastModified opens the connection to read headers, so this value is stored before
			// the body is downloaded; it is stored again after a successful parse.
			KunKunUtils.putValuePreference("last_modified", urlConnection.getLastModified());
			InputStream input = urlConnection.getInputStream();
			File file = new File(Constants.PATH_FOLDER_DATA);
			if (!file.exists())
				file.mkdir();
			FileWriter fw = new FileWriter(PATH_DATA_FILE);
			PrintWriter out = new PrintWriter(fw);

			@SuppressWarnings("resource")
			ZipInputStream zipStream = new ZipInputStream(input);
			zipStream.getNextEntry();
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(zipStream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				// Lines are written without newlines, so the saved file holds the same joined text
				// that is parsed here, and readFromSDcard rebuilds the identical string.
				out.write(line);
			}
			reader.close();
			zipStream.close();
			out.flush();
			out.close();
			urlConnection.disconnect();
			result = ClientGlobalDataDTO.parseGlobalData(new JSONObject(sb.toString()));
			KunKunUtils.putValuePreference("last_modified", urlConnection.getLastModified());
		} catch (Exception e) {
			e.printStackTrace();
			result = getGlobalDataFromAssets();
		}
		return result;
	}

	/**
	 * Reads the catalogue zip bundled under assets and parses its first entry the same way as the
	 * network copy. On failure the error is reported through UnCaughtException.trackingError and
	 * an empty DTO is returned.
	 */
	public ClientGlobalDataDTO getGlobalDataFromAssets() {
		ClientGlobalDataDTO result = new ClientGlobalDataDTO();
		try {
			KunKunLog.e(KunKunLog.LOG_TAG, "read file from asset");
			Context context = KunKunInfo.getInstance().getAppContext();
			AssetManager assetManager = context.getAssets();
			InputStream inputStream = assetManager.open("fonts/draledex_v3.zip");
			ZipInputStream zipStream = new ZipInputStream(inputStream);
			zipStream.getNextEntry();
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(zipStream));
			String line = "";
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			zipStream.close();
			result = ClientGlobalDataDTO.parseGlobalData(new JSONObject(sb.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			UnCaughtException.trackingError(e);
		}
		return result;
	}

	/**
	 * Asks the timedtext list endpoint which tracks a video has and leaves parsing to
	 * TrackDTO.parseListSubtitles; any failure returns an empty list.
	 */
	public List<TrackDTO> getListSubtitles(String videoId) {
		List<TrackDTO> listTrack = new ArrayList<TrackDTO>();
		try {
			String link = "http://video.google.com/timedtext?type=list&v=" + videoId;
			URL urlObj = new URL(link);
			HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			InputStream in = con.getInputStream();
			listTrack = TrackDTO.parseListSubtitles(in);
			in.close();
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return listTrack;
		}
		return listTrack;
	}

	/**
	 * Without the storage permission, subtitles always come from the network. With it, a cached
	 * file is read with the reader matching truesubs, and only a missing or empty file falls
	 * through to the network. Any exception returns the empty track.
	 */
	public TextTrackImpl getSubtitle(VideoDTO videoDTO) {
		TextTrackImpl subData = new TextTrackImpl();
		try {
			boolean hasAccessData = KunKunUtils.hasPermissions(KunKunInfo
					.getInstance().getAppContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (!hasAccessData) {
				KunKunLog.e(KunKunLog.LOG_TAG,
						"load subtile from netttttttttttwork");
				subData = getSubtitleFromNetwork(videoDTO);
				// For imported videos an empty first result triggers one more identical network
				// request.
				if (subData.getSubs().size() == 0 && videoDTO.isImport)
					subData = getSubtitleFromNetwork(videoDTO);
				return subData;
			}
			File file = getFileSubLocal(videoDTO);
			// A zero-length file counts as absent, so an empty cache entry does not hide the
			// network copy.
			if (file.exists() && file.length() > 0) {
				KunKunLog.e(KunKunLog.LOG_TAG, "load subtile from cache");
				if (videoDTO.truesubs){
					subData = TextTrackImpl.readVTBfromLocal(file, videoDTO);
				}else {
					subData = TextTrackImpl.readTxtSubFromLocal(file, videoDTO);
				}
				return subData;
			}
			KunKunLog.e(KunKunLog.LOG_TAG,
					"load subtile from netttttttttttwork");
			subData = getSubtitleFromNetwork(videoDTO);
		} catch (Exception e) {
			e.printStackTrace();
			return subData;
		}
		return subData;
	}

	/**
	 * Picks the parser from the permission and the video type; imported videos use the XML parser
	 * either way. On an exception a non-imported video has isImport set to true on the caller's
	 * object and the method runs once more; the second run sees isImport and cannot recurse again,
	 * so there are at most two requests. The flag stays set, so later calls for that video use the
	 * imported link.
	 */
	public TextTrackImpl getSubtitleFromNetwork(VideoDTO videoDTO) {
		TextTrackImpl subData = new TextTrackImpl();
		try {
			String link = getLinkSubtitle(videoDTO);
			URL urlObj = new URL(link);
			HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			InputStream in = con.getInputStream();
			// Checked after the connection is opened; it chooses between the parsers that take
			// storage access and those that don't.
			boolean hasAccessData = KunKunUtils.hasPermissions(
					KunKunInfo.getInstance().getAppContext(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (hasAccessData) {
				if (!videoDTO.isImport){
					if (videoDTO.truesubs){
						subData = TextTrackImpl.parseSubtVTBByJavaServer(in, videoDTO);
					}else {
						subData = TextTrackImpl.parseListTextTrack(in, videoDTO);
					}
				}
				else{
					subData = TextTrackImpl.parseSubInXml(in, videoDTO);
				}
			} else {
				if (!videoDTO.isImport){
					if (videoDTO.truesubs){
						subData = TextTrackImpl.parseSubVTBWithoutAccessStorage(in, videoDTO);
					}else {
						subData = TextTrackImpl.parseListTextTrackWithoutAccessStorage(in, videoDTO);
					}
				}
				else	subData = TextTrackImpl.parseSubInXml(in, videoDTO);
			}
			in.close();
			con.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			// switch the video to the imported track link and return that track
			if (!videoDTO.isImport){
				videoDTO.isImport = true;
				subData = getSubtitleFromNetwork(videoDTO);
			}
			return subData;
		}
		return subData;
	}

	/**
	 * Overwrites videoDTO.subtitle with the lang_trans preference (empty when unset), so the
	 * caller's object keeps the new language afterwards, then fetches that track as XML. Any
	 * failure returns the empty track.
	 */
	public TextTrackImpl getTranslatedSubtitle(VideoDTO videoDTO) {
		TextTrackImpl subData = new TextTrackImpl();
		try {
			String currentLang = (String) KunKunUtils.getValuePreference("lang_trans", "");
			videoDTO.subtitle = currentLang;
			String link = "http://video.google.com/timedtext?type=track&lang="
					+ videoDTO.subtitle + "&v=" + videoDTO.videoId;
			URL urlObj = new URL(link);
			HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			InputStream in = con.getInputStream();
			subData = TextTrackImpl.parseSubInXml(in, videoDTO);
			in.close();
			con.disconnect();
		} catch (Exception e) {
			return subData;
		}
		return subData;
	}

	public void loadLanguageSupported(ModelEvent evt) {
	}

	/**
	 * Fetches vocabulary JSON for a video and parses only its "words" array; a missing key or any
	 * failure yields an empty list.
	 */
	public List<VocabularyDTO> loadListVocabulary(String videoId) {
		List<VocabularyDTO> listVoca = new ArrayList<VocabularyDTO>();
		String url = "http://media-host.example/english_apps/vocabulary/getVocaByVideo.php/?videoId="
				+ videoId;
		try {
			URL urlObj = new URL(url);
			HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			StringBuffer response = new StringBuffer();
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			JSONObject jsonResp = new JSONObject(response.toString());
			if (jsonResp.has("words")) {
				listVoca = VocabularyDTO.parseListVocabulary(
						jsonResp.getJSONArray("words"), videoId);
			}
		} catch (Exception e) {
			return listVoca;
		}
		return listVoca;
	}

	/**
	 * Compares the stored last_modified (0 when unset) with the server via
	 * HttpUtils.hasURLContentChanged. Unchanged means the saved file is parsed; changed, or any
	 * exception such as a missing file, calls getGlobalDataDTO, which itself falls back to assets.
	 */
	public ClientGlobalDataDTO readFromSDcard() {
		ClientGlobalDataDTO result = new ClientGlobalDataDTO();
		try {
			Long last = (Long) KunKunUtils.getValuePreference("last_modified",
					0l);
			boolean needUpdate = HttpUtils.hasURLContentChanged(VIDEOS_URL,
					last);
			if (!needUpdate) {
				KunKunLog.e(KunKunLog.LOG_TAG, "read file from sdcard");
				File file = new File(PATH_DATA_FILE);
				InputStream input = new FileInputStream(file);
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(input));
				StringBuilder sb = new StringBuilder();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				result = ClientGlobalDataDTO.parseGlobalData(new JSONObject(sb
						.toString()));
			} else {
				result = getGlobalDataDTO();
			}
		} catch (Exception e) {
			result = getGlobalDataDTO();
		}
		return result;
	}

	/**
	 * Translates from English into lang_trans, defaulting to "vi", so the pair is "en-vi". A code
	 * of 200 returns the first element of "text"; 404 logs an OverTransLimit analytics event and
	 * returns null, as does any other code. Only an exception, such as a network error or bad
	 * JSON, switches to translateTextByYandex.
	 */
	public String translateText(String sourceText) {

		String result = null;
		String targetLang = (String) KunKunUtils.getValuePreference("lang_trans", "vi");
		String langString = "en-" + targetLang;
		String urlString = "http://media-host.example/english_apps/vocabulary/translate.php/?lang="
				+ langString;
		// Uri.encode percent-encodes the text so spaces or '&' cannot split the query string.
		urlString += "&text=" + Uri.encode(sourceText);
		try {
			URL urlObj = new URL(urlString);
			HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
			con.setConnectTimeout(TIME_OUT);
			con.setReadTimeout(TIME_OUT);
			con.setRequestMethod("GET");
			con.setRequestProperty("User-Agent", "Mozilla/5.0");
			con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			StringBuffer response = new StringBuffer();
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			JSONObject jsonResp = new JSONObject(response.toString());
			int code = jsonResp.getInt("code");
			if (code == 200) {
				result = jsonResp.getJSONArray("text").getString(0);
			} else if (code == 404) {
				Context context = KunKunInfo.getInstance().getAppContext();
				KunKunUtils.logFBAnalytic(context, "OverTransLimit");
			}
		} catch (Exception e) {
			result = translateTextByYandex(sourceText);
		}
		return result;
	}

	/**
	 * Tries each key in Constants.YANDEX_API_KEYS in order. A code of 200 returns the translation
	 * and stops; 404 logs and moves to the next key, as does an exception; any other code stops
	 * with null. Example: with keys k1 and k2, k1 answering 404 and k2 answering 200 gives k2's
	 * result. No keys, or none succeeding, returns null.
	 */
	public String translateTextByYandex(String sourceText) {
		String result = null;
		for (int index = 0; index < Constants.YANDEX_API_KEYS.length; index++) {
			// Read again on each pass; with no preference the default "en" makes the pair "en-en".
			Object targetLang = KunKunUtils.getValuePreference(
					"lang_trans", "en");
			String langString = "en-" + targetLang;
			String urlString = "https://translate.yandex.net/api/v1.5/tr.json/translate?key="
					+ Constants.YANDEX_API_KEYS[index] + "&lang=" + langString;
			try {
				URL urlObj = new URL(urlString);
				HttpsURLConnection con = (HttpsURLConnection) urlObj
						.openConnection();
				con.setConnectTimeout(TIME_OUT);
				con.setReadTimeout(TIME_OUT);
				con.setRequestMethod("POST");
				con.setRequestProperty("User-Agent", "Mozilla/5.0");
				con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// The text travels in the POST body, encoded as a form field, rather than in the
				// URL.
				String postParameters = "text=" + Uri.encode(sourceText);
				con.setDoOutput(true);
				DataOutputStream wr = new DataOutputStream(
						con.getOutputStream());
				wr.writeBytes(postParameters);
				wr.flush();
				wr.close();
				int responseCode = con.getResponseCode();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				StringBuffer response = new StringBuffer();
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					response.append(inputLine);
				}
				in.close();
				JSONObject jsonResp = new JSONObject(response.toString());
				int code = jsonResp.getInt("code");
				if (code == 200) {
					result = jsonResp.getJSONArray("text").getString(0);
					break;
				} else if (code == 404) {
					// key is over its limit, try the next one
					Context context = KunKunInfo.getInstance().getAppContext();
					KunKunUtils.logFBAnalytic((Activity) context,
							"OverTransLimit");
				} else {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
