package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A playlist of the catalogue; category holds the title of its category.
 */
@DatabaseTable(tableName = "PlaylistDTO")
public class PlaylistDTO extends BaseSearchDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key in thv.db: a playlist with the same id replaces the stored row.
     */
    @DatabaseField(id = true)
    public String playlistId;
    @DatabaseField
    public String title;
    @DatabaseField
    public String thumbUrl;
    /**
     * This holds the category title as plain text; no foreign key ties it to CategoryDTO.
     */
    @DatabaseField
    public String category;

    public PlaylistDTO() {
    }
}
