/*
 * Runs one local database query per execution on a background thread and hands the result to
 * FilmController on the UI thread. doInBackground reads the action of the first ActionEvent, casts
 * its viewData to the type that query needs and calls DatabaseHelper. The result lands either in
 * the event's model data or in KunKunInfo's shared lists. An exception is logged to analytics and
 * reported as 201 with the common error text. onPostExecute forwards actions 48, 49, 45 and 35 by
 * model code: 200 means success, anything else is an error.
 */
package com.draledex.model;

import android.os.AsyncTask;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.MeasureUtils;
import com.draledex.utils.StringUtil;

import java.util.List;

public class SqliteRequestModel extends AsyncTask<ActionEvent, String, ModelEvent> {

    public static final String LIST_FILMS = "LIST_FILMS";

    @Override
    protected ModelEvent doInBackground(ActionEvent... events) {
        ModelEvent event = new ModelEvent();
        try {
            ActionEvent ace = events[0];
            event.setActionEvent(ace);
            switch (ace.action) {
                // Each branch presets 200, and each helper sets it again once its query returns.
                case 48:
                    event.setModelCode(200);
                    getPlaylists(event);
                    break;
                case 49:
                    event.setModelCode(200);
                    getVideosByPlaylists(event);
                    break;
                case 45:
                    event.setModelCode(200);
                    // Action 45 runs only when the device reports a connection. Otherwise it
                    // returns 404 with the no_connection text and no query is made.
                    if (KunKunUtils.isNetAvailable(KunKunInfo.getInstance().getAppContext())){
                        loadInitialData(event);
                    } else {
                        KunKunLog.e("DevLog", "no net work no network ");
                        event.setModelMessage(StringUtil.getString(R.string.no_connection));
                        event.setModelCode(404);
                    }
                    break;
                case 35:
                    event.setModelCode(200);
                    getVideosTrueSubs(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Also catches bad payloads. A null viewData in getVideosTrueSubs fails on unboxing
            // and ends here as 201.
            KunKunUtils.logFBAnalytic("sqlite_doingbg", e.toString());
            event.setModelMessage(StringUtil.getString(R.string.ERROR_COMMON));
            event.setModelCode(201);
            KunKunLog.e("DevLog", "error dynamoDB Model " + e.getMessage());
        }
        return event;
    }

    @Override
    protected void onPostExecute(ModelEvent event) {
        int action = event.getActionEvent().action;
        // Any other action finishes without notifying a controller.
        switch (action) {
            case 48:
            case 49:
            case 45:
            case 35:
                if (event.getModelCode() == 200) {
                    FilmController.getInstance().handleModelEvent(event);
                } else {
                    FilmController.getInstance().handleErrorModelEvent(event);
                }
                break;
            default:
                break;
        }
    }

    private void getVideosTrueSubs(ModelEvent event) {
        // viewData must be a non-null Integer giving how many videos to fetch.
        int numberVideos = (Integer) event.getActionEvent().viewData;
        List<Object> listContent = DatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).getListTrueSubsVideos(numberVideos);
        event.setModelData(listContent);
        event.setModelCode(200);
    }

    private void getVideosByPlaylists(ModelEvent event) {
        // If the query throws, stopMeasure is skipped and this measurement is left open.
        MeasureUtils.getInstance().startMeasure("getVideosByPlaylists");
        PlaylistDTO playlist = (PlaylistDTO) event.getActionEvent().viewData;
        List<Object> listContent = DatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).getVideosByPlaylists(playlist);
        event.setModelData(listContent);
        event.setModelCode(200);
        MeasureUtils.getInstance().stopMeasure();
    }

    private void getPlaylists(ModelEvent event) {
        CategoryDTO category = (CategoryDTO) event.getActionEvent().viewData;
        KunKunLog.i("DevLog", "start query database");
        List<Object> listContent = DatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).getPlaylistByCategory(category);
        KunKunLog.i("DevLog", "finished query database");
        event.setModelData(listContent);
        event.setModelCode(200);
    }

    private void loadInitialData(ModelEvent event) {
        // Fetches one true-subs video and the category sections, then stores both on KunKunInfo.
        // The event itself carries no model data.
        List <Object> trueSubsVideos = DatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).getListTrueSubsVideos(1);
        List <SectionListItem> listCategories = DatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).getListCategories();
        KunKunInfo.getInstance().setListCategories(listCategories);

        KunKunInfo.getInstance().setListTrueSubs(trueSubsVideos);
        event.setModelCode(200);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }
}
