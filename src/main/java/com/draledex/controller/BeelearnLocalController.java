/*
 * Hands each local-database request to a new BeeLocalModel. It passes that model's replies to
 * FilmController, which delivers them to the requesting screen.
 */
package com.draledex.controller;

import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.model.BeeLocalModel;

/**
 * Queries of the local beelearn.db (action 44); replies go back like FilmController's.
 */
public class BeelearnLocalController {

    private static BeelearnLocalController instance;

    public static BeelearnLocalController getInstance() {
        if (instance == null) {
            instance = new BeelearnLocalController();
        }
        return instance;
    }

    public void handleViewEvent(ActionEvent e) {
        // A new model object per request, so no model state carries over between requests.
        new BeeLocalModel().execute(e);
    }

    public void handleModelEvent(ModelEvent me) {
        FilmController.getInstance().handleModelEvent(me);
    }

    public void handleErrorModelEvent(ModelEvent me) {
        FilmController.getInstance().handleErrorModelEvent(me);
    }
}
