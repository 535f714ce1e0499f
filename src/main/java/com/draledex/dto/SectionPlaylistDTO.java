/*
 * Pairs a section title with its playlists; both are set once in the constructor, and the list is
 * kept as given rather than copied.
 */
package com.draledex.dto;

import java.util.List;

/**
 * A titled row of playlists.
 */
public class SectionPlaylistDTO {
    private String title;
    private List<PlaylistDTO> listPlaylists;

    public SectionPlaylistDTO(String title, List<PlaylistDTO> listPlaylists) {
        this.title = title;
        this.listPlaylists = listPlaylists;
    }

    public String getTitle() {
        return title;
    }

    public List<PlaylistDTO> getListPlaylists() {
        return listPlaylists;
    }
}
