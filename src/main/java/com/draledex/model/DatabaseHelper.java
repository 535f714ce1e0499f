/*
 * Copies a prebuilt SQLite database out of a zipped asset, then serves categories, playlists and
 * videos from it through one shared OrmLite helper and its DAOs. Playlists are linked to
 * categories by the category title. A video keeps all of its playlist ids in one ";"-joined
 * column, which insertAllData builds and getVideosByPlaylists matches with LIKE patterns.
 * getListTrueSubsVideos and getNewNotificationVideo both read the stored "index_get_video"
 * preference to choose positions in the list of truesubs videos. getSearchData merges title
 * matches from this database with results from BeelearnDatabase.
 */
package com.draledex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.SectionPlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Database helper class that provides the DAOs used by the other classes.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * copyDataBase compares this with the "database_helper_version" preference, which defaults to
	 * 1, so a new install copies the asset on its first call.
	 */
	public static final int DATABASE_VERSION = 2;
	/**
	 * Database name
	 */
	public static String mDatabaseName = "draledex.db";
	public static final String DATABASE_NAME_ORIGINAL = "draledex.db";
	public static final String DATABASE_FILE_ASSET_ZIP = "EVSerif-Regular.ttf";
	public static final String DATABASE_PATH = "/data/data/com.draledex/databases/";

	private final Context myContext;

	private static final AtomicInteger usageCounter = new AtomicInteger(0);

	private static DatabaseHelper instance = null;

	/**
	 * Raw handle set by openDatabase and closed by closeDataBase; it is separate from the
	 * connections the OrmLite helper manages.
	 */
	private SQLiteDatabase myDataBase;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	private DatabaseHelper(final Context context) {
		// The helper always opens DATABASE_NAME_ORIGINAL. The other file methods build paths from
		// the mutable mDatabaseName, and these match only while mDatabaseName keeps its initial
		// value.
		super(context, DATABASE_NAME_ORIGINAL, null, DATABASE_VERSION);
		myContext = context;
	}

	/**
	 * Returns true only when the file under DATABASE_PATH exists, its path contains ".db", it is
	 * non-empty and it opens read-write. Any exception, including a failed open, gives false.
	 */
	private static boolean checkDataBase(final String mPath) {
		boolean isCheckDatabaseValid = false;
		try {
			final String tempPath = DATABASE_PATH + mPath;
			File file = new File(tempPath);
			if (file.exists() && tempPath.contains(".db") && file.length() > 0) {
				SQLiteDatabase.openDatabase(tempPath, null,
						SQLiteDatabase.OPEN_READWRITE);
				isCheckDatabaseValid = true;
			}
		} catch (final Exception e) {
			// Donothing
		}
		return isCheckDatabaseValid;
	}

	/**
	 * Compares the database file length with the length stored in the
	 * preferences.
	 * 
	 * @return
	 */
	private boolean checkDataIsValid() {
		// Passes when the file length equals the "length_file_db" preference. Because that
		// preference defaults to 0L and a missing file has length 0, a missing file with no stored
		// length counts as valid. A stored value that is not a Long makes the cast throw, which
		// gives false.
		boolean isCheckDatabaseValid = false;
		try {
			String tempPath = DATABASE_PATH + mDatabaseName;
			File file = new File(tempPath);
			Long fileLength = (Long) KunKunUtils.getValuePreference(
					"length_file_db", 0L);
			if (fileLength == file.length()) {
				isCheckDatabaseValid = true;
			}
		} catch (Exception e) {
		}
		KunKunLog.e(KunKunLog.LOG_TAG, "checkDataIsValid " + isCheckDatabaseValid);
		return isCheckDatabaseValid;
	}

	private String getDatabasePath() {
		// mkdir creates only the last directory level, so the app's dataDir must already exist.
		String dbPath = myContext.getApplicationInfo().dataDir + "/databases/";
		File newFile = new File(dbPath);
		if (!newFile.exists()) {
			newFile.mkdir();
		}
		return dbPath + DATABASE_NAME_ORIGINAL;

	}

	/**
	 * Synchronized lazy singleton: only the first call's context is kept, and the constructor is
	 * private, so this is the only way a helper is created.
	 */
	public static synchronized DatabaseHelper getInstance(final Context context) {

		if (instance == null) {
			instance = new DatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public void close() {
		super.close();
	}

	/**
	 * Closes the raw handle first, if openDatabase set one, and then the helper's own connections.
	 */
	public synchronized void closeDataBase() throws SQLException {

		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Extracts the database from the zipped asset into the databases folder
	 * when the file is missing or the stored database version differs.
	 * */
	@SuppressWarnings("resource")
	public void copyDataBase() {
		// Only the first zip entry is read. An asset with no entries leaves ze null, and the
		// resulting exception is caught below without anything being copied.
		String outFileName = getDatabasePath();
		try {
			File file = new File(outFileName);
			InputStream is = myContext.getAssets().open("fonts/" + DATABASE_FILE_ASSET_ZIP);
			ZipInputStream zis = new ZipInputStream(is);
			ZipEntry ze = zis.getNextEntry();
			KunKunLog.i(KunKunLog.LOG_TAG, "Before ze.getSize()= " + ze.getSize() + " file length= " + file.length());

			Integer dbVersion = (Integer) KunKunUtils.getValuePreference(
					"database_helper_version", 1);

			// The copy overwrites any existing file. The version preference is written only after
			// all bytes are written, so a failed copy is attempted again on the next call.
			if (!file.exists() || DATABASE_VERSION != dbVersion) {
				OutputStream myOutput = new FileOutputStream(outFileName);
				//transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int size;
				while ((size = zis.read(buffer)) > 0) {
					myOutput.write(buffer, 0, size);
				}

				myOutput.close();
				myOutput.flush();
				is.close();
				KunKunUtils.putValuePreference("database_helper_version", DATABASE_VERSION);
				KunKunLog.i(KunKunLog.LOG_TAG, "New databasehelper  has been copied to device! ze.getSize()= "
						+ ze.getSize() + " file length= " + file.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void db_delete() {
		// Uses the mutable mDatabaseName under the fixed DATABASE_PATH, not the dataDir path that
		// copyDataBase writes to.
		String db_path = DATABASE_PATH + mDatabaseName;
		File file = new File(db_path);
		if (file.exists()) {
			file.delete();
			System.out.println("delete database file.");
		}
	}

	public boolean doesDatabaseExist(Context context) {
		String db_path = DATABASE_PATH + mDatabaseName;
		File dbFile = context.getDatabasePath(db_path);
		return dbFile.exists();
	}

	/**
	 * No tables are created here. The schema comes from the file that copyDataBase extracts.
	 */
	@Override
	public void onCreate(final SQLiteDatabase database,
			final ConnectionSource connectionSource) {
	}

	@Override
	public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion) {

	}

	/**
	 * No migration runs here. A version change is handled by copyDataBase, which replaces the
	 * whole file.
	 */
	@Override
	public void onUpgrade(final SQLiteDatabase database,
			final ConnectionSource connectionSource, final int oldVersion,
			final int newVersion) {
	}

	public void openDatabase() throws SQLException {
		try {
			String myPath = DATABASE_PATH + mDatabaseName;
			myDataBase = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			// instance is never null here, because a helper object only exists after getInstance
			// has set it. Failures are printed rather than thrown.
			instance.getReadableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Dao<CategoryDTO, String> getCategoryDTODao() throws SQLException {
		return getDao(CategoryDTO.class);
	}

	public Dao<PlaylistDTO, String> getPlaylistDTODao() throws SQLException {
		return getDao(PlaylistDTO.class);
	}

	public Dao<VideoDTO, String> getVideoDTODao() throws SQLException {
		return getDao(VideoDTO.class);
	}

	/**
	 * Method to get Category from table
	 */
	public List<SectionListItem> getListCategories() {
		// Each category is wrapped with the title from getTitleCategory(title, 1). If the query
		// fails, an empty list is returned.
		List<SectionListItem> listCategories = new ArrayList<SectionListItem>();
		List<CategoryDTO> listCategoriesTemp = new ArrayList<CategoryDTO>();
		try {
			listCategoriesTemp = getCategoryDTODao().queryForAll();
			CategoryDTO categoryDTO = null;
			String titleCategory = "";
			for (int i = 0; i < listCategoriesTemp.size(); i++) {
				categoryDTO = listCategoriesTemp.get(i);
				titleCategory = KunKunUtils.getTitleCategory(categoryDTO.title, 1);
				SectionListItem categoryItem = new SectionListItem(categoryDTO, titleCategory);
				listCategories.add(categoryItem);
			}

		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e("DbDebug", "getListCategories error " + e.getMessage().toString());
		}
		return listCategories;
	}

	/**
	 * Method to get the playlists of each category, at most six per category.
	 */
	public List<SectionPlaylistDTO> getSectionPlaylists() {
		List<SectionPlaylistDTO> listSectionPlaylistDTOs = new ArrayList<SectionPlaylistDTO>();
		List<CategoryDTO> listCategoryDTOsTemp = new ArrayList<CategoryDTO>();
		List<Object> playlistDTOs = null;
		try {
			listCategoryDTOsTemp = getCategoryDTODao().queryForAll();
			for (int i = 0; i < listCategoryDTOsTemp.size(); i++) {
				playlistDTOs = getPlaylistByCategory(listCategoryDTOsTemp
						.get(i));
				List<PlaylistDTO> playlistDTOsTemp = new ArrayList<PlaylistDTO>();
				// The cap of six is applied in memory after loading all of a category's playlists.
				// A category with no playlists still adds a section, with an empty list.
				for (int j = 0; j < 6 && j < playlistDTOs.size(); j++) {
					playlistDTOsTemp.add((PlaylistDTO) playlistDTOs.get(j));
				}
				// Section titles use getTitleCategory with mode 0, while getListCategories uses
				// mode 1.
				listSectionPlaylistDTOs.add(new SectionPlaylistDTO(
						KunKunUtils.getTitleCategory(
								listCategoryDTOsTemp.get(i).title, 0),
						playlistDTOsTemp));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e("DbDebug", "getListCategories error " + e.getMessage().toString());
		}
		return listSectionPlaylistDTOs;
	}

	/**
	 * Method to get Playlist beloging a Category.
	 */
	public List<Object> getPlaylistByCategory(CategoryDTO category) {
		List<Object> listPlaylistDTOs = new ArrayList<Object>();
		List<PlaylistDTO> listTemp = new ArrayList<PlaylistDTO>();
		try {
			// Playlists are matched on their "category" column against the category's title, not
			// an id. A query failure returns an empty list.
			listTemp = getPlaylistDTODao().queryBuilder().where()
					.eq("category", category.title).query();
			for (int i = 0; i < listTemp.size(); i++) {
				listPlaylistDTOs.add(listTemp.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listPlaylistDTOs;
	}

	/**
	 * Method to get Video belong a Playlist.
	 */
	public List<Object> getVideosByPlaylists(PlaylistDTO playlist) {
		List<Object> videoDTOs = new ArrayList<Object>();
		List<VideoDTO> listTemp = new ArrayList<VideoDTO>();
		try {
			// playlistId holds one id or several joined with ";"; a whole id must match.
			Where<VideoDTO, String> where = getVideoDTODao().queryBuilder().where();
			// The four patterns cover the id alone, first, last and in the middle. For example,
			// with the id "B", "B" matches by equality, "B;C" matches "B;%", "A;B" matches "%;B",
			// and "A;B;C" matches "%;B;%". "AB;C" does not match.
			listTemp = where.or(where.eq("playlistId", playlist.playlistId),
					where.like("playlistId", playlist.playlistId + ";%"),
					where.like("playlistId", "%;" + playlist.playlistId),
					where.like("playlistId", "%;" + playlist.playlistId + ";%")).query();
			for (int i = 0; i < listTemp.size(); i++) {
				videoDTOs.add(listTemp.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e("DbDebug", "getVideosByPlaylists error " + e.getMessage().toString());
		}
		return videoDTOs;
	}

	/**
	 * Method to insert all data (category, playlist, video)
	 * 
	 * @throws SQLException
	 * 
	 */
	public void insertAllData(final Context mContext,
			final ClientGlobalDataDTO clientGlobalDataDTO) throws SQLException {
		// Categories, then playlists, then videos are written. There is no surrounding transaction
		// in this method, so rows written before a failure stay. Each SQLException is caught and
		// printed, so none reaches the caller.
		try {
			// add category
			Dao<CategoryDTO, String> categoryDao = getDao(CategoryDTO.class);

			KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + clientGlobalDataDTO.getCategories().size());
			if (categoryDao != null) {
				for (int i = 0; i < clientGlobalDataDTO.getCategories().size(); i++) {
					CategoryDTO categoryDTO = clientGlobalDataDTO
							.getCategories().get(i);
					// createOrUpdate inserts a new row or overwrites the row with the same id, so
					// sending the same category again does not duplicate it.
					categoryDao.createOrUpdate(categoryDTO);
					KunKunLog.e(KunKunLog.LOG_TAG, " category insert data " + categoryDTO.title);
				}
			}

			// add playlist
			Dao<PlaylistDTO, String> playlistDao = getDao(PlaylistDTO.class);

			if (playlistDao != null) {
				for (int i = 0; i < clientGlobalDataDTO.getPlaylists().size(); i++) {
					PlaylistDTO playlistDTO = clientGlobalDataDTO
							.getPlaylists().get(i);
					playlistDao.createOrUpdate(playlistDTO);
					KunKunLog.e(KunKunLog.LOG_TAG, " playlist insert data" + playlistDTO.title);
				}
			}

			// add video
			Dao<VideoDTO, String> videoDao = getDao(VideoDTO.class);
			if (videoDao != null) {
				for (int i = 0; i < clientGlobalDataDTO.getListVideos().size(); i++) {
					VideoDTO videoDTO = clientGlobalDataDTO.getListVideos().get(i);
					
					// check if this video is existed
					if (videoDao.idExists(videoDTO.videoId)) {
						// update playlist video to video
						UpdateBuilder<VideoDTO, String> updateBuilder = videoDao.updateBuilder();
						// Only the playlistId column is changed for an existing video. Its other
						// fields keep their stored values.
						updateBuilder.where().eq("videoId", videoDTO.videoId);
						// get old playlist id from old video
						VideoDTO oldVideoDTO = videoDao.queryForId(videoDTO.videoId);
						// When an existing video arrives again with a playlist id it does not hold
						// yet, that id is appended with ";" to the ids it already has. For example,
						// "A" then "B" gives "A;B". Because playlistId is kept as one joined string,
						// getVideosByPlaylists matches with LIKE rather than equality.
						String newPlaylistId = oldVideoDTO.playlistId + ";" + videoDTO.playlistId;
						// update new playlistIds
						updateBuilder.updateColumnValue("playlistId", newPlaylistId);
						// The update runs only when the incoming id is not already one of the
						// joined parts. For example, "A;B" receiving "B" stays unchanged, while
						// receiving "C" becomes "A;B;C".
						if (!Arrays.asList(String.valueOf(oldVideoDTO.playlistId).split(";")).contains(videoDTO.playlistId))
							updateBuilder.update();
					} else {
						// A video not yet stored is created with its single incoming playlistId.
						videoDao.create(videoDTO);
					}
					KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + videoDTO.title);
				}
			}

			if (clientGlobalDataDTO.getCategories().size() > 0) {
				KunKunLog.e(KunKunLog.LOG_TAG, "finished updating data to database succussful ");
			}
		} catch (final SQLException e) {
			e.printStackTrace();
		}
	}

	public void insertTrueSubVideos(Context mContext,
			List<VideoDTO> listTrueSubVideos) {
	}

	public List<Object> getListTrueSubsVideos(int page) {
		List<Object> listTrueSubs = new ArrayList<Object>();
		List<VideoDTO> listTemp = new ArrayList<VideoDTO>();

		try {
			listTemp = getVideoDTODao().queryBuilder().where()
					.eq("truesubs", true).query();
			try {
				int indexClick = (Integer) KunKunUtils.getValuePreference(
						"index_get_video", 29);
				// When the stored index equals the number of truesubs videos, the preference is
				// reset to 30 and this call starts again from index 29.
				if (indexClick == listTemp.size()) {
					// reset indexClick and get first
					KunKunUtils.putValuePreference(
							"index_get_video", 30);
					indexClick = 29;
				}
				// a list shorter than the stored index starts from its last video
				indexClick = Math.min(indexClick, listTemp.size() - 1);
				// page window counts down from the stored index
				int breakIndex = indexClick - KunKunInfo.MAX_NUM_VIDEOS * page;
				indexClick = indexClick - (page - 1) * KunKunInfo.MAX_NUM_VIDEOS;
				for (; indexClick > breakIndex && indexClick >= 0; indexClick--) {
					listTrueSubs.add(listTemp.get(indexClick));
				}
			} catch (Exception e) {
				e.printStackTrace();
				KunKunLog.e("DbDebug", "getListTrueSubsVideos error " + e.getMessage().toString());
			}
		} catch (SQLException e) {
			e.printStackTrace();
			KunKunLog.e("DbDebug", "getListTrueSubsVideos error " + e.getMessage().toString());
		}

		return listTrueSubs;
	}

	public ArrayList<BaseSearchDTO> getSearchData(String queryString) {

		ArrayList<BaseSearchDTO> mListSearchData = new ArrayList<BaseSearchDTO>();
		//Search data for playlist sqlite db
		List<Object> playlistDTOs = null;
		playlistDTOs = new ArrayList<Object>();
		try {
			List<PlaylistDTO> listTemp = new ArrayList<PlaylistDTO>();
			// Each of the three local queries is limited to 5 rows and fails on its own, so up to
			// 15 local results come before the BeelearnDatabase results. Playlists are marked with
			// typeDTO 1.
			listTemp = getPlaylistDTODao().queryBuilder().limit(5l).where()
					.like("title", "%" + queryString + "%")
					.query();
			for (int i = 0; i < listTemp.size(); i++) {
				listTemp.get(i).filterString = listTemp.get(i).title;
				listTemp.get(i).typeDTO = 1;
				mListSearchData.add(listTemp.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		//Search data for trueSubs
		List<Object> trueSubsDTOs = null;
		trueSubsDTOs = new ArrayList<Object>();
		try {
			List<VideoDTO> listTemp = new ArrayList<VideoDTO>();
			// This query and the next one both match truesubs videos, so a truesubs video whose
			// title matches can be added twice.
			listTemp = getVideoDTODao().queryBuilder().limit(5l).where()
					.eq("truesubs", true).and()
					.like("title", "%" + queryString + "%").query();
			for (int i = 0; i < listTemp.size(); i++) {
				listTemp.get(i).filterString = listTemp.get(i).title;
				mListSearchData.add(listTemp.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		//Search data for Video
		List<Object> videoDTOs = null;
		videoDTOs = new ArrayList<Object>();
		try {
			List<VideoDTO> listTemp = new ArrayList<VideoDTO>();
			// Results from the title LIKE query are appended after the truesubs results, in the
			// order the query returns them.
			listTemp = getVideoDTODao().queryBuilder().limit(5l).where()
					.like("title", "%" + queryString + "%")
					.query();
			for (int i = 0; i < listTemp.size(); i++) {
				listTemp.get(i).filterString = listTemp.get(i).title;
				mListSearchData.add(listTemp.get(i));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		//Search data for beelearn db
		List<VideoDTO> beelearnDtObjects = BeelearnDatabase.getInstance(
				myContext).searchVideos(queryString);
		try {
			for (int i = 0; i < beelearnDtObjects.size(); i++) {
				mListSearchData.add(beelearnDtObjects.get(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mListSearchData;
	}

	public VideoDTO getNewNotificationVideo() {
		List<VideoDTO> listTemp = new ArrayList<VideoDTO>();
		VideoDTO videoDTO = new VideoDTO();
		try {
			listTemp = getVideoDTODao().queryBuilder().where()
					.eq("truesubs", true).query();
			try {
				// The method reads the stored index but never writes it back. With an index of 29
				// and 40 truesubs videos, it returns the video at 30. When the index is one below
				// the list size, it falls back to 29.
				int indexClick = (Integer) KunKunUtils.getValuePreference(
						"index_get_video",
						29);
				if (indexClick + 1 == listTemp.size()) {
					indexClick = 29;
				} else {
					indexClick += 1;
				}
				// An index outside the list throws here, and the exception is caught, so the
				// caller receives the empty VideoDTO created above.
				videoDTO = listTemp.get(indexClick);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return videoDTO;
	}
}
