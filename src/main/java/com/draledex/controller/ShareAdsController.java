/*
 * Turns a request's name and value pairs into both a URL query and a JSON body, and hands
 * ShareAdsModel whichever one the action uses. Replies arrive at handleModelEvent and
 * handleErrorModelEvent, which pass them to FilmController for delivery.
 */
package com.draledex.controller;

import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.model.ShareAdsModel;
import com.draledex.utils.KunKunLog;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Vector;

/**
 * Web requests: YouTube search (53) and video details (54) as GET queries, categories (18) as a
 * JSON POST form. viewData is a Vector of names and values in turn.
 */
public class ShareAdsController {

    private static ShareAdsController instance;

    public static ShareAdsController getInstance() {
        if (instance == null) {
            instance = new ShareAdsController();
        }
        return instance;
    }

    public void sendActionEvent(ActionEvent e) {
        Vector<?> pairs = (Vector<?>) e.viewData;
        StringBuilder query = new StringBuilder();
        JSONObject body = new JSONObject();
        try {
            // Walks the Vector two entries at a time and ignores a trailing name without a value;
            // [q, "new york", part, snippet] gives q=new+york&part=snippet and {"q":"new
            // york","part":"snippet"}.
            for (int i = 0; i + 1 < pairs.size(); i += 2) {
                String name = String.valueOf(pairs.get(i));
                String value = String.valueOf(pairs.get(i + 1));
                // Only the value is URL-encoded; names are appended exactly as given.
                query.append(i == 0 ? "" : "&").append(name).append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
                body.put(name, value);
            }
        } catch (Exception ex) {
            KunKunLog.e(KunKunLog.LOG_TAG, "sendActionEvent " + ex.getMessage());
        }
        // For any other action number the query and body are built but nothing is sent.
        switch (e.action) {
            case 53:
                ShareAdsModel.getInstance().sendHttpRequest("search?" + query, e);
                break;
            case 54:
                ShareAdsModel.getInstance().sendHttpRequest("videos?" + query, e);
                break;
            case 18:
                ShareAdsModel.getInstance().sendHttpRequest("getCategories", body.toString(), e);
                break;
        }
    }

    public void handleModelEvent(ModelEvent me) {
        FilmController.getInstance().handleModelEvent(me);
    }

    public void handleErrorModelEvent(ModelEvent me) {
        FilmController.getInstance().handleErrorModelEvent(me);
    }
}
