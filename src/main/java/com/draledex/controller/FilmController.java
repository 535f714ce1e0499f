/*
 * Routes view requests to a model chosen by action number and routes model replies back to the
 * requesting screen. handleViewEvent starts a SqliteRequestModel for actions 35, 45, 48 and 49 and
 * an S3DbModel for any other action. The replies come back through handleModelEvent or
 * handleErrorModelEvent, which dispatch on the type of the original ActionEvent's sender.
 * handleSwitchFragment bypasses the models and asks the main activity to swap fragments.
 */
package com.draledex.controller;

import android.os.Bundle;

import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.fragment.BaseFragment;
import com.draledex.model.S3DbModel;
import com.draledex.model.SqliteRequestModel;
import com.draledex.view.BaseActivity;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YouTubeFailureRecoveryActivity;

/**
 * Sends each action to the model that handles it, and each reply back to the screen that asked.
 */
public class FilmController {

    private static FilmController instance;

    public static FilmController getInstance() {
        if (instance == null) {
            instance = new FilmController();
        }
        return instance;
    }

    public void handleViewEvent(ActionEvent e) {
        // A new action meant for SqliteRequestModel must be added to these cases, or it falls
        // through to S3DbModel.
        switch (e.action) {
            case 35:
            case 45:
            case 48:
            case 49:
                new SqliteRequestModel().execute(e);
                break;
            default:
                new S3DbModel().execute(e);
                break;
        }
    }

    /**
     * Actions 12, 26 and 27 change the main screen's fragment; the sender is one of its fragments.
     */
    public void handleSwitchFragment(ActionEvent e) {
        // Throws ClassCastException unless the sender is a BaseFragment hosted by
        // ExamplesActivity; viewData must be a Bundle or null.
        ExamplesActivity activity = (ExamplesActivity) ((BaseFragment) e.sender).getLifecycleActivity();
        activity.switchFragment(e.action, (Bundle) e.viewData);
    }

    public void handleModelEvent(ModelEvent me) {
        Object sender = me.getActionEvent().sender;
        // A sender of any other type, or a null sender, gets no reply and the event is dropped.
        if (sender instanceof BaseActivity) {
            ((BaseActivity) sender).handleModelViewEvent(me);
        } else if (sender instanceof BaseFragment) {
            ((BaseFragment) sender).handleModelViewEvent(me);
        } else if (sender instanceof YouTubeFailureRecoveryActivity) {
            ((YouTubeFailureRecoveryActivity) sender).handleModelViewEvent(me);
        }
    }

    public void handleErrorModelEvent(ModelEvent me) {
        Object sender = me.getActionEvent().sender;
        // Same routing as handleModelEvent, calling each screen's error handler instead.
        if (sender instanceof BaseActivity) {
            ((BaseActivity) sender).handleErrorModelViewEvent(me);
        } else if (sender instanceof BaseFragment) {
            ((BaseFragment) sender).handleErrorModelViewEvent(me);
        } else if (sender instanceof YouTubeFailureRecoveryActivity) {
            ((YouTubeFailureRecoveryActivity) sender).handleErrorModelViewEvent(me);
        }
    }
}
