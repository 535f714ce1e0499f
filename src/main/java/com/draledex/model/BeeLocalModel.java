/*
 * Runs a local database query off the main thread as an AsyncTask. doInBackground takes the first
 * ActionEvent, dispatches on its action code and fills a ModelEvent with data and a status code:
 * 200 for success, 201 for failure. onPostExecute then runs on the UI thread and passes that
 * ModelEvent to the success or error handler of the BeelearnLocalController singleton, chosen by
 * the code. Only action 44 is dispatched; other actions return an empty ModelEvent and trigger no
 * callback.
 */
package com.draledex.model;

import android.os.AsyncTask;
import android.os.Bundle;

import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.BeelearnLocalController;

import java.util.List;

public class BeeLocalModel extends AsyncTask<ActionEvent, String, ModelEvent> {

    private BeelearnDatabase beeDatabase;

    /**
     * Reads "category_name" and "offset_id" from the event's Bundle and asks the database
     * singleton for the next page of that category with ids below the offset id.
     */
    private void loadVideosByCategory(ModelEvent me) {
        Bundle data = (Bundle) me.getActionEvent().viewData;
        String category = data.getString("category_name");
        int offsetLastId = data.getInt("offset_id");
        List<Object> listVideos = BeelearnDatabase.getInstance(KunKunInfo.getInstance().getAppContext()).getListVideosByCategory(category, offsetLastId);
        if (listVideos == null) {
            me.setModelMessage("Error in processing");
            me.setModelCode(201);
        } else {
            me.setModelData(listVideos);
            me.setModelCode(200);
        }

    }


    @Override
    protected ModelEvent doInBackground(ActionEvent... actionEvents) {
        ActionEvent actionEvent;
        ModelEvent me = new ModelEvent();
        try {
            actionEvent = actionEvents[0];
            me.setActionEvent(actionEvent);
            switch (actionEvent.action) {
                // load videos of a category
                case 44:
                    loadVideosByCategory(me);
                    break;
            }

        } catch (Exception ex) {
            // Any failure is reported as code 201 with a generic message, including an empty
            // argument array or viewData that is not a Bundle, since loadVideosByCategory runs
            // inside this try.
            me.setModelMessage("Error in processing");
            me.setModelCode(201);
        }
        return me;
    }

    @Override
    protected void onPostExecute(ModelEvent modelEvent) {
        // Runs on the UI thread; the 200 check selects the success or the error handler.
        switch (modelEvent.getActionEvent().action){
            case 44:
                if (modelEvent.getModelCode() == 200) {
                    BeelearnLocalController.getInstance().handleModelEvent(modelEvent);
                } else {
                    BeelearnLocalController.getInstance().handleErrorModelEvent(modelEvent);
                }
                break;
        }
    }

    @Override
    protected void onProgressUpdate(String... progressTitle) {
        super.onProgressUpdate(progressTitle);
    }
}
