/*
 * Wraps a prebuilt SQLite database of BeeVideoDTO rows through OrmLite as a process-wide
 * singleton. copyDataBase unpacks the database from the first entry of a zipped raw resource into
 * the app's databases folder, but only when the file is missing or the version stored in
 * preferences differs from DATABASE_VERSION. onCreate creates no tables, so the tables come only
 * from that copied file. The query methods convert rows into VideoDTO objects for the UI and page
 * results by descending id below an id the caller supplies. Most of them catch errors, log them
 * and return empty or partial results rather than throwing.
 */
package com.draledex.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.BeeVideoDTO;
import com.draledex.dto.TopicDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipInputStream;

public class BeelearnDatabase extends OrmLiteSqliteOpenHelper {
    /**
     * Shared instance built on the first getInstance call; it keeps the context passed on that
     * call.
     */
    private static BeelearnDatabase instance;

    private static final String DATABASE_NAME = "beelearn.db";
    // any time you make changes to your database objects, you may have to
    // increase the database version
    private static final int DATABASE_VERSION = 3;

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");

    public BeelearnDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private Context context;

    /**
     * Maps a stored row to the VideoDTO used by the UI. truesubs is always true, both videoId and
     * thumbUrl take the youtube value, level and length become strings, and time is derived from
     * length by KunKunUtils.getTime.
     */
    private VideoDTO convertToVideoDTO(BeeVideoDTO beeVideoDTO) {
        VideoDTO v = new VideoDTO();
        v.truesubs = true;
        v.id = beeVideoDTO.id;
        v.title = beeVideoDTO.title;
        v.videoId = beeVideoDTO.youtube;
        v.thumbUrl = beeVideoDTO.youtube;
        v.level = String.valueOf(beeVideoDTO.level);
        v.length = String.valueOf(beeVideoDTO.length);
        v.time = KunKunUtils.getTime(beeVideoDTO.length);
        v.viewCount = beeVideoDTO.view_count;
        return v;
    }

    /**
     * Returns true when at least one row has a youtube column equal to the video's videoId, and
     * false when none match or the query throws SQLException.
     */
    public boolean checkHasVideo(VideoDTO videoDTO) {

        try {
            Dao<BeeVideoDTO, Integer> beeDao;
            beeDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> list;
        QueryBuilder<BeeVideoDTO, Integer> queryBuilder = beeDao.queryBuilder();
        // the where we will use for our query
        Where<BeeVideoDTO, Integer> where = queryBuilder.where();

            where.eq("youtube", videoDTO.videoId);
        // prepare it all for finalizing our query
        PreparedQuery<BeeVideoDTO> rawQuery = queryBuilder.prepare();

            list = beeDao.query(rawQuery);

            return (list.size() != 0);


        } catch (SQLException e) {
            e.printStackTrace();

        }


    return false;
    }

    /**
     * Counts the days from strDate1 to strDate2, rounded to the nearest whole day; a 36-hour gap
     * gives 1.5 and rounds to 2. Reversed dates give a negative count, and an unparsable string
     * returns -1.
     */
    public static long getDayCount(String strDate1, String strDate2){
        try {
            Date date1 = simpleDateFormat.parse(strDate1);
            Date date2 = simpleDateFormat.parse(strDate2);

            long diff = (date2.getTime() - date1.getTime());

            double dif = (double)diff / (double)(24*60*60*1000);
            return Math.round(dif);

        } catch (Exception exception) {
            return -1;
        }
    }

    /**
     * Synchronized so that two threads can't each build a helper on first use.
     */
    public static synchronized BeelearnDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BeelearnDatabase(context);
        }
        return instance;
    }

    /**
     * Builds dataDir/databases/beelearn.db and creates the databases folder when it is absent;
     * mkdir creates only that last level.
     */
    private String getDatabasePath() {
        String dir = context.getApplicationInfo().dataDir
                + "/databases/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdir();
        }
        return dir + DATABASE_NAME;
    }


    public void checkDbChange() {
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only logs: no table is dropped or altered, so a version bump changes nothing here, and
        // the file itself is replaced by copyDataBase when the stored version differs.
        try {
            Log.i(BeelearnDatabase.class.getName(), "onUpgrade");

        } catch (Exception e) {
            Log.e(BeelearnDatabase.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }


    @Override
    public void close() {
        super.close();
    }

    /**
     * Unpacks the bundled database into the path from getDatabasePath when needed, overwriting any
     * existing file; every exception is caught and printed.
     */
    public void copyDataBase() {
        String DB_PATH = getDatabasePath();
        byte[] buffer = new byte[1024];
        int length;
        try {
            File databaseFile = new File(DB_PATH);
            InputStream mInput;
            ZipInputStream zipInputStream;
            mInput = context.getResources().openRawResource(R.raw.bb);
            zipInputStream = new ZipInputStream(mInput);
            // Positions the stream at the first zip entry; only that entry is read and written
            // out.
            zipInputStream.getNextEntry();

            // Version recorded after the last copy, defaulting to 1 when never stored; with
            // DATABASE_VERSION at 3, a fresh install or a stored 1 or 2 triggers the copy.
            Integer beelearnDatabaseVersion = (Integer) KunKunUtils.getValuePreference("beelearn_database_version", 1);

            if (!databaseFile.exists() || DATABASE_VERSION != beelearnDatabaseVersion) {

                //Open the local db as the output stream
                OutputStream mOutput = new FileOutputStream(DB_PATH);

                // read returns -1 at the end of the entry, which ends the loop.
                while ((length = zipInputStream.read(buffer)) > 0) {
                    mOutput.write(buffer, 0, length);
                }
                //Close the streams
                mOutput.close();
                mOutput.flush();

                mInput.close();

                // Recorded only after a full copy, so an exception mid-copy leaves the old value
                // in preferences and the copy runs again on the next call.
                KunKunUtils.putValuePreference("beelearn_database_version", DATABASE_VERSION);
                KunKunLog.i(KunKunLog.LOG_TAG, " beelearndatabase has been copied to device! " + databaseFile.length());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * To insert new data into Database
     */
    public void insertListBeeVideos(Context context, List<BeeVideoDTO> listBeeVideos) throws SQLException {
        Dao<BeeVideoDTO, Integer> beeDao = null;
        try {
            // createOrUpdate inserts each row or overwrites the row with the same identifier, so
            // for repeats in the list the last copy wins. A SQLException is caught here, which
            // stops the loop at the failing row without reaching the caller.
            beeDao = getDao(BeeVideoDTO.class);
            if (beeDao != null) {
                BeeVideoDTO beeVideoDTO;
                for (int i = 0; i < listBeeVideos.size(); i++) {
                    beeVideoDTO = listBeeVideos.get(i);
                    beeDao.createOrUpdate(beeVideoDTO);

                    KunKunLog.e(KunKunLog.LOG_TAG, " video insert data" + beeVideoDTO.title);
                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the named database file from the app's data folder to the root of external storage
     * under the same name, only when the source exists; any error is silently ignored.
     */
    public void exportDatabase(String databaseName) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            String currentDBPath = "//data//" + "com.draledex" + "//databases//" + databaseName;
            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, databaseName);

            if (currentDB.exists()) {
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // Copies src.size() bytes into the destination starting at position 0.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();

            }
        } catch (Exception e) {

        }
    }

    public String insertNewVideo(BeeVideoDTO beeVideoDTO) {

        // Inserts the video only when no row shares its youtube value. It returns a status text:
        // "Import success " plus the title, the title plus " existed", or the SQLException
        // message.
        Integer currentPoint = (Integer) KunKunUtils.getValuePreference("index_beelearn", 1000);
        try {
            Dao<BeeVideoDTO, Integer> beeDao = getDao(BeeVideoDTO.class);
            QueryBuilder<BeeVideoDTO, Integer> queryBuilder = beeDao.queryBuilder();
            // the where we will use for our query

            Where<BeeVideoDTO, Integer> where = queryBuilder.where();

            where.eq("youtube", beeVideoDTO.youtube);
            PreparedQuery<BeeVideoDTO> rawQuery = queryBuilder.prepare();
            List<BeeVideoDTO> list = beeDao.query(rawQuery);
            if (list.size() == 0) {
                beeDao.createIfNotExists(beeVideoDTO);
            } else {
                return beeVideoDTO.title + " existed";
            }

            return "Import success " + beeVideoDTO.title;

        } catch (SQLException e) {
            e.printStackTrace();
            return e.getMessage().toString();
        }
    }

    //LEVEL
    public List<String> getListLevels() {
        // Level names come from the cb_level_names string array in resource order;
        // getListVideosByLevel indexes this same array.
        String[] array = context.getResources().getStringArray(R.array.cb_level_names);
        List<String> list = new ArrayList<>();

        for (int i = 0; i < array.length; i++) {
            list.add(array[i]);
        }
        return list;
    }


    //Categories
    public List<TopicDTO> getListCategories() {
        List<TopicDTO> listTopic = new ArrayList<>();
        Dao<BeeVideoDTO, Integer> beeDao;
        try {
            beeDao = getDao(BeeVideoDTO.class);
            try {
                // Each distinct categoryName becomes a TopicDTO that holds only the name; a
                // failure partway through returns the topics added so far.
                GenericRawResults<String[]> listCategories = beeDao.queryRaw("select distinct categoryName from BeeVideoDTO");
                List<String[]> list =  listCategories.getResults();
                for(int i = 0; i< list.size(); i++) {
                    TopicDTO topicDTO = new TopicDTO();
                    topicDTO.setName(list.get(i)[0]);
                     listTopic.add(topicDTO);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return listTopic;
    }

    public String[] getListStringCategories() {
        String[] listTopic = new String[0];
        Dao<BeeVideoDTO, Integer> beeDao;
        try {
            beeDao = getDao(BeeVideoDTO.class);
            try {
                GenericRawResults<String[]> listCategories = beeDao.queryRaw("select distinct categoryName from BeeVideoDTO");
                List<String[]> list =  listCategories.getResults();
                 // The array is sized to the result count; if the query fails, the empty array
                 // created above is returned.
                 listTopic = new String[list.size()];
                for(int i = 0; i< list.size(); i++) {
                    listTopic[i]= list.get(i)[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }


        return listTopic;
    }

    //Get list videos by level
    public List<Object> getListVideosByLevel(int level, int offset_last_id) {
        // level is an index into cb_level_names. When the name at that index matches one of the
        // length-range labels, the filter is on length; otherwise it is on the level column equal
        // to the index. Each branch returns at most MAX_NUM_VIDEOS rows with id below
        // offset_last_id, highest id first, so passing the last id already shown fetches the next
        // page; an offset of 500 returns ids from 499 downward. An index out of range or any other
        // exception yields an empty list.
        List<Object> listVideos = new ArrayList<>();
        Dao<BeeVideoDTO, Integer> beeDao = null;
        try {
            beeDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> list = new ArrayList<>();
            String[] levels = context.getResources().getStringArray(R.array.cb_level_names);

            if (context.getResources().getString(R.string.all_levels).equals(levels[level])) {
                list = beeDao.queryBuilder().limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS)).orderBy("id", false).where()
                        .lt("id", offset_last_id).query();
            } else if (context.getResources().getString(R.string.less_three).equals(levels[level])) {
                // Length bands across these branches: up to 180, above 180 up to 300, above 300 up
                // to 600, and 600 or more.
                list = beeDao.queryBuilder().limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS)).orderBy("id", false).where()
                        .le("length", 180).and().lt("id", offset_last_id).query();
            } else if (context.getResources().getString(R.string.three_to_five).equals(levels[level])) {
                list = beeDao.queryBuilder().limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS)).orderBy("id", false).where()
                        .gt("length", 180).and().le("length", 300).and().lt("id", offset_last_id).query();
            } else if (context.getResources().getString(R.string.five_to_ten).equals(levels[level])) {
                list = beeDao.queryBuilder().limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS)).orderBy("id", false).where()
                        .gt("length", 300).and().le("length", 600).and().lt("id", offset_last_id).query();
            } else if (context.getResources().getString(R.string.more_ten).equals(levels[level])) {
                list = beeDao.queryBuilder().limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS)).orderBy("id", false).where()
                        .ge("length", 600).and().lt("id", offset_last_id).query();
            } else {
                list = beeDao.queryBuilder().limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS)).orderBy("id", false).where()
                        .eq("level", level).and().lt("id", offset_last_id).query();
            }

            KunKunLog.e(KunKunLog.LOG_TAG, "offset_last_id "+offset_last_id);

            for (int i = 0; i < list.size(); i++) {
                listVideos.add(convertToVideoDTO(list.get(i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listVideos;
    }

    //Get list videos by category
    public List<Object> getListVideosByCategory(String category, int offset_last_id) {
        List<Object> listVideos = new ArrayList<>();
        Dao<BeeVideoDTO, Integer> beeDao = null;
        try {
            beeDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> list = new ArrayList<>();

            // Paging works as in getListVideosByLevel: rows whose categoryName equals category, id
            // below offset_last_id, highest id first, at most MAX_NUM_VIDEOS. Errors give an empty
            // list, never null.
            list = beeDao.queryBuilder().limit(Long.valueOf(KunKunInfo.MAX_NUM_VIDEOS)).orderBy("id", false).where()
                    .eq("categoryName", category).and().lt("id", offset_last_id).query();

            KunKunLog.e(KunKunLog.LOG_TAG, "offset_last_id "+offset_last_id);

            for (int i = 0; i < list.size(); i++) {
                listVideos.add(convertToVideoDTO(list.get(i)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return listVideos;
    }

    //process search videos by keyword
    public List<VideoDTO> searchVideos(String keyword) {
        List<VideoDTO> listVideos = new ArrayList<>();
        Dao<BeeVideoDTO, Integer> beeDao = null;
        try {

            beeDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> list = new ArrayList<>();

            // Substring match on title, capped at 5 rows with no ordering; the keyword goes
            // straight into the LIKE pattern, so % or _ in it act as wildcards.
            list = beeDao.queryBuilder().limit(5l).where().like("title", "%" + keyword + "%").query();

            for (int i = 0; i < list.size(); i++) {
                list.get(i).filterString = list.get(i).title;
                listVideos.add(convertToVideoDTO(list.get(i)));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return listVideos;
    }


    //pick a video for notification, preferring ones the user has not completed
    public VideoDTO getNewNotificationVideo() {
        List<VideoDTO> listVideos = new ArrayList<>();
        Dao<BeeVideoDTO, Integer> beeDao = null;
        // Level and category chosen in preferences, defaulting to 1 and "Music".
        int level = (int) KunKunUtils.getValuePreference("int_level_choosed", 1);
        String category_choosed = (String) KunKunUtils.getValuePreference("category_choosed", "Music");

        try {

            beeDao = getDao(BeeVideoDTO.class);
            List<BeeVideoDTO> allVideos;
            // First pass: the rows of the chosen level and category in shuffled order, returning
            // the first one not found in userVideos.
            allVideos = beeDao.queryBuilder().where().eq("level", level)
                    .and().eq("categoryName", category_choosed).query();
            long seed = System.nanoTime();
            Collections.shuffle(allVideos, new Random(seed));

            // Videos whose partCompleted is not empty; List.contains compares them with the
            // converted rows through VideoDTO.equals.
            List<VideoDTO> userVideos = UserDatabaseHelper.getInstance(context).getVideoDTODao().queryBuilder().where()
                    .ne("partCompleted", "").query();
            VideoDTO videoDTO;
            for (int i = 0; i < allVideos.size(); i++) {
                videoDTO = convertToVideoDTO(allVideos.get(i));

                if (!userVideos.contains(videoDTO)) {
                    return videoDTO;
                }
            }
            // Second pass over the whole table, reached when every video of the chosen level and
            // category is already in userVideos.
            allVideos = beeDao.queryForAll();
            seed = System.nanoTime();
            Collections.shuffle(allVideos, new Random(seed));

            for (int i = 0; i < allVideos.size(); i++) {
                videoDTO = convertToVideoDTO(allVideos.get(i));

                if (!userVideos.contains(videoDTO)) {
                    return videoDTO;
                }
            }

            // Reached only when no row lies outside userVideos. An empty userVideos makes
            // nextInt(0) throw, which sends control to getRandomBeeVideo.
            return userVideos.get(new Random().nextInt(userVideos.size()));
        } catch (Exception e) {
            e.printStackTrace();
            return getRandomBeeVideo();
        }

    }

    /**
     * Picks any row uniformly at random; a SQLException gives an empty VideoDTO.
     */
    private VideoDTO getRandomBeeVideo() {
        List<BeeVideoDTO> beeVideoDTOs = null;
        Dao<BeeVideoDTO, Integer> beeDao;
        int nextInt = 0;
        try {
            beeDao = getDao(BeeVideoDTO.class);
            beeVideoDTOs = beeDao.queryForAll();
            nextInt = new Random().nextInt(beeVideoDTOs.size());

            return convertToVideoDTO(beeVideoDTOs.get(nextInt));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new VideoDTO();
    }


    private String mahoa(String str) {
            return null;

    }

}
