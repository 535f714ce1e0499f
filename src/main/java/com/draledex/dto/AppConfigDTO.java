package com.draledex.dto;

/**
 * The app config read from the server at start.
 */
public class AppConfigDTO {
    public boolean isSearchYoutube;
    public String devYoutubeApiKey;
}
