package com.draledex.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A topic (a category of the video catalogue), known by its name.
 */
public class TopicDTO {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads [{"name": ..}, ..]; an entry without a name is skipped.
     */
    public static List<TopicDTO> parseListTopics(JSONArray array) {
        List<TopicDTO> listTopics = new ArrayList<>();
        // array must not be null.
        for (int i = 0; i < array.length(); i++) {
            try {
                TopicDTO topicDTO = new TopicDTO();
                // getString throws on a missing name, and getJSONObject throws on an entry that is
                // not an object. The catch skips only that entry and keeps the rest.
                topicDTO.setName(array.getJSONObject(i).getString("name"));
                listTopics.add(topicDTO);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listTopics;
    }
}
