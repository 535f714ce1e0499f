/*
 * Keeps the app's local SQLite database through ORMLite: getInstance hands out one shared helper
 * and close releases it, DAO getters reach the category, playlist, video, translation and user
 * tables, and query methods turn rows into SectionListItem lists or plain lists. Server data
 * arrives through insertGlobalData, which runs an AsyncTask that upserts categories, playlists and
 * videos, merges playlist ids into videos already stored, and then copies the database file.
 * Vocabulary rows are filtered on timeSave: rows above 1 count as bookmarks, rows above 0 are a
 * video's words, and removeAllBookmark sets every row to 0. Video progress is held as
 * "part:minute;" text in partCompleted, and onUpgrade picks a migration path by the stored
 * version.
 */
package com.draledex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.draledex.common.KunKunInfo;
import com.draledex.constants.Constants;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.dto.client.UserDTO;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "thv.db";
	private static final int DATABASE_VERSION = 7;
	/**
	 * Counts getInstance calls not yet matched by a close. The ORMLite helper is closed only when
	 * this falls back to zero, so every getInstance call must be paired with exactly one close.
	 */
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	/**
	 * The shared helper. It is reset to null on the last close, so the next getInstance builds a
	 * fresh one.
	 */
	private static UserDatabaseHelper instance = null;
	/**
	 * A second, raw handle opened by openDatabase, separate from the connection ORMLite manages.
	 * Only closeDataBase closes it.
	 */
	private SQLiteDatabase myDataBase;

	// The Android's default system path of your application database.
	public static final String DATABASE_PATH = "/data/data/com.draledex/databases/";

	/**
	 * Version 7 is passed to the superclass, so a stored file with a lower version goes through
	 * onUpgrade when it is first opened.
	 */
	private UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	/**
	 * Copies the live thv.db file into Constants.PATH_FOLDER_DATA under fileName, overwriting any
	 * file already there. An IOException is only logged, so callers can't tell whether the copy
	 * happened.
	 */
	private void copyDatabase(String fileName) {
		// Open your local db as the input stream
		InputStream myInput;
		try {
			File file = new File(DATABASE_PATH + DATABASE_NAME);
			File newfile = new File(Constants.PATH_FOLDER_DATA + "/" + fileName);

			myInput = new FileInputStream(file);
			// Open the target file as the output stream
			OutputStream out = new FileOutputStream(newfile);

			// transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file, which ends the loop; each pass writes only the
			// length bytes that were just read, so a short last block is written correctly.
			while ((length = myInput.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}

			// Close the streams
			myInput.close();
			out.close();
			KunKunLog.e(KunKunLog.LOG_TAG, "File is copied successful!");
		} catch (IOException e) {
			e.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "error  " + e.getMessage());
		}
	}

	/**
	 * Tells only whether the file exists at the fixed path; it neither opens nor checks the
	 * database.
	 */
	public boolean checkDataBase() {
		File dbFile = null;
		boolean checkDB = false;
		try {
			dbFile = new File(DATABASE_PATH + DATABASE_NAME);
			if (dbFile != null)
				checkDB = dbFile.exists();
		} catch (SQLiteException e) {
		}
		return checkDB;
	}

	/**
	 * Uses the application context from KunKunInfo when one is set, and otherwise the context
	 * passed in. The counter is bumped on every call, including the one that creates the helper.
	 */
	public static synchronized UserDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			if (KunKunInfo.getInstance().getAppContext() == null)
				instance = new UserDatabaseHelper(context);
			else
				instance = new UserDatabaseHelper(KunKunInfo.getInstance()
						.getAppContext());
		}
		usageCounter.incrementAndGet();
		return instance;
	}

	@Override
	public void close() {
		// Takes the same class lock as the static synchronized getInstance, so the counter check
		// and the reset of instance can't interleave with another thread creating or counting.
		synchronized (UserDatabaseHelper.class) {
			// For example, three getInstance calls raise the counter to 3; the closes take it to
			// 2, then 1, then 0, and only the third close shuts the helper.
			if (usageCounter.decrementAndGet() == 0) {
				super.close();
				instance = null;
			}
		}
	}

	public Dao<CategoryDTO, String> getCategoryDTODao() throws SQLException {
		return getDao(CategoryDTO.class);
	}

	public Dao<VideoDTO, String> getVideoDTODao() throws SQLException {
		return getDao(VideoDTO.class);
	}

	public Dao<PlaylistDTO, String> getPlaylistDTODao() throws SQLException {
		return getDao(PlaylistDTO.class);
	}

	public Dao<TranslateDTO, String> getTranslateDTODao() throws SQLException {
		return getDao(TranslateDTO.class);
	}

	public Dao<UserDTO, String> getUserDTODao() throws SQLException{
		return getDao(UserDTO.class);
	}

	/**
	 * Wraps every stored category, with a header text built by getTitleCategory(title, 1). A
	 * SQLException leaves the list empty or partly filled rather than failing.
	 */
	public List<SectionListItem> getListCategories() {
		List<SectionListItem> listCategories = new ArrayList<SectionListItem>();
		List<SectionListItem> listPlay = new ArrayList<SectionListItem>();

		try {
			List<CategoryDTO> listCategoriesDTO = getCategoryDTODao()
					.queryForAll();

			for (int i = 0; i < listCategoriesDTO.size(); i++) {
				SectionListItem sectionListItem = new SectionListItem(
						listCategoriesDTO.get(i), KunKunUtils
								.getTitleCategory(listCategoriesDTO.get(i).title,
										1));

				listCategories.add(sectionListItem);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listCategories;

	}

	/**
	 * Matches the playlist's "category" column against the category's title, not an id. Every item
	 * gets the same header, from getTitleCategory with flag 0.
	 */
	public List<SectionListItem> getPlaylistByCategory(CategoryDTO currentCategoryDTO) {
		List<SectionListItem> listVideos = new ArrayList<SectionListItem>();
		List<SectionListItem> listPlay = new ArrayList<SectionListItem>();

		try {
			List<PlaylistDTO> listVideosDTO = getPlaylistDTODao()
					.queryBuilder().where().eq("category", currentCategoryDTO.title).query();
			for (int i = 0; i < listVideosDTO.size(); i++) {
				SectionListItem sectionListItem = new SectionListItem(
						listVideosDTO.get(i), KunKunUtils
								.getTitleCategory(currentCategoryDTO.title,
										0));
				listVideos.add(sectionListItem);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return listVideos;
	
	}

	/**
	 * Uses an exact match on playlistId, and every item's header is the playlist's title.
	 */
	public List<SectionListItem> getPlaylistVideos(PlaylistDTO playlistDTO) {
		List<SectionListItem> listVideos = new ArrayList<SectionListItem>();
		List<SectionListItem> listPlay = new ArrayList<SectionListItem>();

		try {
			List<VideoDTO> listVideosDTO = getVideoDTODao().queryBuilder().where().eq("playlistId", playlistDTO.playlistId).query();
			for (int i = 0; i < listVideosDTO.size(); i++) {
				SectionListItem sectionListItem = new SectionListItem(
						listVideosDTO.get(i), playlistDTO.title);

				listVideos.add(sectionListItem);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return listVideos;
	}

	/**
	 * The limit is pageCurrent times MAX_NUM_VIDEOS, so a page returns every row from the first up
	 * to the end of that page, not just that page. With a page size of 10, page 3 returns up to 30
	 * rows.
	 */
	public List<VideoDTO> getListTrueSubsVideos(int pageCurrent) {
		List<VideoDTO> listVideosDTO = new ArrayList<VideoDTO>();
		try {
			listVideosDTO = getVideoDTODao().queryBuilder()
					.limit((long) (pageCurrent * KunKunInfo.MAX_NUM_VIDEOS)).where()
					.eq("truesubs", true).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listVideosDTO;
	}
	/**
	 * Returns videos with some progress, last stored row first, one page at a time. With 25 rows
	 * and a page size of 10, page 1 walks indexes 24 down to 15, and page 3 starts at 4 with a
	 * bound of -6, so it gives indexes 4 to 0 (5 rows). Rows whose partCompleted is NULL are also
	 * left out, since an SQL comparison with NULL is never true.
	 */
	public List<Object> getListVideosLearned(int pageCurrent) {
		List<Object> listVideosDTO = new ArrayList<Object>();
		try {
			Dao<VideoDTO, String> videoDTODao = getVideoDTODao();
			if  (videoDTODao != null) {
				QueryBuilder<VideoDTO, String> queryBuilder = videoDTODao.queryBuilder();
				List<VideoDTO> listVideosDTOTemp = queryBuilder.where().ne("partCompleted", "")
						.query();
				if (listVideosDTOTemp != null) {
					for (int i = listVideosDTOTemp.size() - 1 - (pageCurrent - 1) * KunKunInfo.MAX_NUM_VIDEOS; i >= 0 ; i--) {
						// Stops once the index reaches the start of the next page. A pageCurrent of
						// 0 or less starts past the last row, so nothing is added.
						if (i > listVideosDTOTemp.size() - 1 - KunKunInfo.MAX_NUM_VIDEOS * pageCurrent) {
							if (i >= 0 && i < listVideosDTOTemp.size()) {
								listVideosDTO.add(listVideosDTOTemp.get(i));
							}
						} else {
							break;
						}
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listVideosDTO;
	}
	/**
	 * Looks up the translation by subtitle id and by the lang_trans preference, and returns the
	 * first match's text. No match, or any exception, gives the empty string.
	 */
	public String getSubTrans(String subID) {
		String text_trans = "";
		try {
			String lang_trans = (String) KunKunUtils.getValuePreference("lang_trans",
					"");
			List<TranslateDTO> listTranslates = getTranslateDTODao().queryBuilder()
					.where().eq("id", subID).and().eq("lang", lang_trans)
					.query();
			if (listTranslates.size() > 0) {
				text_trans = listTranslates.get(0).text_trans;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return text_trans;
	}
	/**
	 * Returns distinct rows for the video with timeSave above 0, in no set order, unlike
	 * getListWordsByVideoId, which sorts by timeSave.
	 */
	public List<VocabularyDTO> getListVocabularyDTO(String videoId) {
		List<VocabularyDTO> listVocabulary = new ArrayList<VocabularyDTO>();
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			QueryBuilder<VocabularyDTO, String> queryBuilder = vocabularyDTODao.queryBuilder();
			queryBuilder.distinct();
			Where<VocabularyDTO, String> distinct = queryBuilder.where();
			distinct.eq("videoId", videoId).and().gt("timeSave", 0);
			listVocabulary = distinct.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listVocabulary;
	}
	/**
	 * Removes the file straight from disk and does not go through the ORMLite helper.
	 */
	public void db_delete() {
		File file = new File(DATABASE_PATH + DATABASE_NAME);
		if (file.exists()) {
			file.delete();
			System.out.println("delete database file.");
		}
	}

	/**
	 * Checks a file named childrentvn.db, not thv.db, so its answer doesn't follow checkDataBase.
	 */
	public boolean doesDatabaseExist(Context context) {
		File dbFile = context
				.getDatabasePath("/data/data/" + context.getPackageName()
						+ "/databases/childrentvn.db");
		return dbFile.exists();
	}

	/**
	 * update columns partCompleted in VideoDTO table
	 * @param videoDTO
	 * @param part: partCompleted
	 * @param minute: minute want mark is done yes or no
	 */
	public void updateLearnedVideo(VideoDTO videoDTO, String part, int minute) {
		VideoDTO video;
		try {
			video = getVideoDTODao().queryForId(videoDTO.videoId);
			if (video == null) {
				// partCompleted is stored as "part:minute;" entries. A video that is not yet
				// stored is created holding only this entry.
				videoDTO.partCompleted = part + ":" + minute + ";";
				getVideoDTODao().createIfNotExists(videoDTO);
			} else {
				String partCompletedStr = video.partCompleted;
				String newPartCompletedStr = "";
				// A stored value that is null or holds no ";" is replaced as a whole by the single
				// new entry.
				if (partCompletedStr != null && partCompletedStr.contains(";")) {
					// For example, a stored value "1:5;2:3;" with part "2" and minute 7 becomes
					// "1:5;2:7;", and with part "3" it becomes "1:5;2:3;3:7;". The startsWith test
					// includes the ":", so part "1" does not match an entry "10:4".
					String[] entries = partCompletedStr.split(";");
					boolean found = false;
					for (int i = 0;i < entries.length;i++) {
						// The entry of this part is overwritten; when there is none, the new
						// one is appended.
						if (entries[i].startsWith(part + ":")) {
							entries[i] = part + ":" + minute;
							found = true;
						}
						newPartCompletedStr += entries[i] + ";";
					}
					if (!found) {
						newPartCompletedStr += part + ":" + minute + ";";
					}
				} else {
					newPartCompletedStr = part + ":" + minute + ";";
				}
				video.partCompleted = newPartCompletedStr;
				KunKunLog.e(KunKunLog.LOG_TAG, " updated column partCompleted " + video.partCompleted);
				getVideoDTODao().update(video);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * createOrUpdate overwrites every field of a row with the same id, timeSave included, while
	 * insertMultiVocabularyDTO leaves stored rows as they are.
	 */
	public void saveBookmarkVocabularyDTO(VocabularyDTO vocabularyDTO) {
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			vocabularyDTODao.createOrUpdate(vocabularyDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each word is a separate statement with no transaction around the loop, so a SQLException
	 * stops the loop and keeps the rows already written.
	 */
	public void insertMultiVocabularyDTO(List<VocabularyDTO> listVocabularyDTOs) {
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			// A word already stored, for another video or in My words, keeps its row.
			for (int i = 0; i < listVocabularyDTOs.size(); i++) {
				vocabularyDTODao.createIfNotExists(listVocabularyDTOs.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Updates by id. If no row has that id, nothing is written and no error is raised.
	 */
	public void updateVocabularyDTO(VocabularyDTO vocabularyDTO) {
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			vocabularyDTODao.update(vocabularyDTO);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Matches by word across every video, not by id, so the same word saved under another video
	 * counts as bookmarked.
	 */
	public boolean isBookmarked(VocabularyDTO vocabularyDTO) {
		boolean check = false;
		List<VocabularyDTO> listVoca = null;
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			listVoca = vocabularyDTODao.queryBuilder().where()
					.eq("word", vocabularyDTO.getWord())
					.and().gt("timeSave", 1).query();
			if (listVoca != null && listVoca.size() > 0) {
					check = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

			return check;
	}
	
	/**
	 * Returns the rows with timeSave above 1, largest timeSave first.
	 */
	public List<Object> getAllWordBookmark() {
		List<Object> listBookmark = new ArrayList<Object>();
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			List<VocabularyDTO> listVoca = vocabularyDTODao.queryBuilder().orderBy("timeSave", false).where()
					.gt("timeSave", 1).query();
			for (int i = 0; i < listVoca.size(); i++) {
				listBookmark.add(listVoca.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listBookmark;
	}
	/**
	 * Returns the video's words with timeSave above 0, largest timeSave first.
	 */
	public List<Object> getListWordsByVideoId(String videoId) {
		List<Object> listWord = new ArrayList<Object>();
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			List<VocabularyDTO> listVoca = vocabularyDTODao.queryBuilder().orderBy("timeSave", false).where()
					.eq("videoId", videoId)
					.and().gt("timeSave", 0).query();
			for (int i = 0; i < listVoca.size(); i++) {
				listWord.add(listVoca.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listWord;
	}
	/**
	 * The update has no where clause, so timeSave becomes 0 on every row. These words also drop
	 * out of getListWordsByVideoId and getListVocabularyDTO, which need timeSave above 0.
	 */
	public void removeAllBookmark() {
		try {
			Dao<VocabularyDTO, String> vocabularyDTODao = getDao(VocabularyDTO.class);
			UpdateBuilder<VocabularyDTO, String> updateBuilder = vocabularyDTODao.updateBuilder();
			updateBuilder.updateColumnValue("timeSave", 0).update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns at once, and the writes happen on a background thread, so a query made right after
	 * this call may still see the old data.
	 */
	public void insertGlobalData(ClientGlobalDataDTO global_data) {
		new InsertAllData(global_data).execute();
	}

	/**
	 * An inner class, so it calls the enclosing helper's getDao and copyDatabase.
	 */
	public class InsertAllData extends AsyncTask<Void, Void, Void> {
		ClientGlobalDataDTO global_data;

		public InsertAllData(ClientGlobalDataDTO global_data) {
			this.global_data = global_data;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Writes categories, then playlists, then true-subs videos, then the other videos,
			// with no transaction. A SQLException stops the remaining steps, and earlier writes
			// stay in place.
			try {
				Dao<CategoryDTO, String> categoryDao = getDao(CategoryDTO.class);
				KunKunLog.e(KunKunLog.LOG_TAG,
						" category insert data "
								+ global_data.getCategories().size());
				if (categoryDao != null) {
					CategoryDTO categoryDTO;
					for (int i = 0; i < global_data.getCategories().size(); i++) {
						categoryDTO = global_data.getCategories().get(i);
						categoryDao.createOrUpdate(categoryDTO);
						KunKunLog.e(KunKunLog.LOG_TAG, " category insert data "
								+ categoryDTO.title);
					}
				}

				Dao<PlaylistDTO, String> playlistDao = getDao(PlaylistDTO.class);
				if (playlistDao != null) {
					PlaylistDTO playlistDTO;
					for (int i = 0; i < global_data.getPlaylists().size(); i++) {
						playlistDTO = global_data.getPlaylists().get(i);
						playlistDao.createOrUpdate(playlistDTO);
						KunKunLog.e(KunKunLog.LOG_TAG, " playlist insert data"
								+ playlistDTO.title);
					}
				}

				Dao<VideoDTO, String> videoDao = getDao(VideoDTO.class);

				if (videoDao != null) {
					VideoDTO videoDTO;
					// createOrUpdate replaces every stored field of a true-subs video with the
					// incoming object's values, unlike the merge applied to the other videos
					// below.
					for (int i = 0; i < global_data.getListTrueSubs().size(); i++) {
						videoDTO = global_data.getListTrueSubs().get(i);
						videoDao.createOrUpdate(videoDTO);
						KunKunLog.e(KunKunLog.LOG_TAG, " video insert data"
								+ videoDTO.title);
					}
				}
				videoDao = getDao(VideoDTO.class);
				if (videoDao != null) {
					for (int i = 0; i < global_data.getListVideos().size(); i++) {
						VideoDTO videoDTO = global_data.getListVideos().get(i);
						// A video that is already stored keeps its row, and a playlistId it does not
						// hold yet is appended after a ";". The same video can therefore belong to
						// several playlists, and getPlaylistVideos, which matches playlistId exactly,
						// will not find it under the combined value.
						if (videoDao.idExists(videoDTO.videoId)) {
							// append the new playlist id to the stored ones
							UpdateBuilder<VideoDTO, String> updateBuilder = videoDao.updateBuilder();
							updateBuilder.where().eq("videoId", videoDTO.videoId);
							VideoDTO videoDTO2 = videoDao.queryForId(videoDTO.videoId);
							// For example, a stored "A;B" with an incoming "B" is left unchanged,
							// while an incoming "C" makes it "A;B;C". The split keeps an exact id
							// from matching part of a longer one.
							if (!Arrays.asList(String.valueOf(videoDTO2.playlistId).split(";")).contains(videoDTO.playlistId))
								updateBuilder.updateColumnValue("playlistId",
										videoDTO2.playlistId + ";" + videoDTO.playlistId).update();
						} else {
							videoDao.create(videoDTO);
						}
						KunKunLog.e(KunKunLog.LOG_TAG, " video insert data"
								+ videoDTO.title);
					}
				}

				// The file is copied to draledex.db only when the payload has categories.
				if (global_data.getCategories().size() > 0) {
					String dbName = "draledex" + ".db";
					
					copyDatabase(dbName);
					KunKunLog.e(KunKunLog.LOG_TAG,
							"finished updating data to database succussful ");
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * A user already stored with the same id is left unchanged; updateUserDTO writes changes to an
	 * existing row.
	 */
	public void insertUserDTO(UserDTO userDTO) {
		try {
			getUserDTODao().createIfNotExists(userDTO);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "insertUserDTO " + sqle.getMessage().toString());
		}

	}

	public void updateUserDTO(UserDTO userDTO) {
		try {
			getUserDTODao().update(userDTO);
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "updateUserDTO " + sqle.getMessage().toString());
		}
	}

	/**
	 * Returns the first row, with no ordering. An empty table, or a SQLException, gives a new
	 * empty UserDTO, so the result is never null.
	 */
	public UserDTO getUserDTO() {
		UserDTO userDTO = new UserDTO();
		try {
			List<UserDTO> userDTOs = getUserDTODao().queryBuilder().query();
			if (!userDTOs.isEmpty()) {
				userDTO = userDTOs.get(0);
			}
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			KunKunLog.e(KunKunLog.LOG_TAG, "getUserDTO " + sqle.getMessage().toString());
		}
		return userDTO;

	}
	
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTableIfNotExists(connectionSource,
					CategoryDTO.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PlaylistDTO.class);
			TableUtils.createTableIfNotExists(connectionSource, VideoDTO.class);
			TableUtils.createTableIfNotExists(connectionSource,
					TranslateDTO.class);
			TableUtils.createTableIfNotExists(connectionSource,
					VocabularyDTO.class);
			TableUtils.createTableIfNotExists(connectionSource,
					UserDTO.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// Each case ends in break, so versions 1 to 3 only drop and recreate, and versions 4 to 6
		// only keep the data and add the column. Any other old version changes nothing.
		switch (oldVersion) {
		case 1:
		case 2:
		case 3:
			updateFromVersion3(db, connectionSource, oldVersion, newVersion);
			break;
		case 4:
		case 5:
		case 6:
			updateFromVersion4(db, connectionSource, oldVersion, newVersion);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty, so opening a file with a higher stored version leaves it untouched.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Drops the four content tables and their rows. The VocabularyDTO and UserDTO tables are not
	 * dropped, so saved words and the user row survive, and onCreate then creates whatever is
	 * missing.
	 */
	private void updateFromVersion3(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			TableUtils.dropTable(connectionSource, CategoryDTO.class, true);
			TableUtils.dropTable(connectionSource, PlaylistDTO.class, true);
			TableUtils.dropTable(connectionSource, VideoDTO.class, true);
			TableUtils.dropTable(connectionSource, TranslateDTO.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(db, connectionSource);
		} catch (Exception e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * Keeps the existing data, creates missing tables and adds the
	 * partCompleted column to VideoDTO.
	 * @param db
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 */
	private void updateFromVersion4(SQLiteDatabase db,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Runs first so that tables missing from the older schema exist. If partCompleted is
			// already there, the ALTER throws, and the exception is only printed, so the upgrade
			// still completes.
			onCreate(db, connectionSource);
			//add column
			Dao<VideoDTO, String> videoDTODao = getVideoDTODao();
			String qry = "ALTER TABLE VideoDTO ADD COLUMN partCompleted String default '' ";
			videoDTODao.executeRaw(qry);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a separate read-write connection to the same file and keeps it in myDataBase,
	 * alongside the ORMLite connection.
	 */
	public void openDatabase() throws SQLException {
		// Open the database
		String myPATH = DATABASE_PATH + DATABASE_NAME;
		myDataBase = SQLiteDatabase.openDatabase(myPATH, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Calls super.close directly and leaves usageCounter and instance as they are, so a later
	 * getInstance returns this same helper object.
	 */
	public synchronized void closeDataBase() throws SQLException {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

}
