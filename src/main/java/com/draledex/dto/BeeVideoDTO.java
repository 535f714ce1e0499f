package com.draledex.dto;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A video of beelearn.db: youtube is the YouTube id, level 1..3, length in seconds.
 */
@DatabaseTable(tableName = "BeeVideoDTO")
public class BeeVideoDTO extends BaseSearchDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    // Bundled rows carry their ids; an imported video (id 0) gets the next free one.
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    public int id;
    @DatabaseField
    public String title;
    @DatabaseField
    public String youtube;
    @DatabaseField
    public int level;
    @DatabaseField
    public int length;
    @DatabaseField
    public String view_count;
    @DatabaseField
    public String categoryName;

    public BeeVideoDTO() {
    }

    /**
     * Builds the row to import a video found on YouTube; its time "M:SS" or "H:MM:SS" gives the
     * length. The category is chosen later, in the import dialog.
     */
    public static BeeVideoDTO convertToBeeVideo(VideoDTO videoDTO) {
        BeeVideoDTO beeVideoDTO = new BeeVideoDTO();
        beeVideoDTO.title = videoDTO.title;
        beeVideoDTO.youtube = videoDTO.videoId;
        beeVideoDTO.view_count = videoDTO.viewCount;
        try {
            // A missing or non-numeric level falls back to 1.
            beeVideoDTO.level = Integer.parseInt(videoDTO.level);
        } catch (NumberFormatException e) {
            beeVideoDTO.level = 1;
        }
        // With no time, length stays 0.
        if (videoDTO.time != null) {
            for (String part : videoDTO.time.split(":")) {
                try {
                    // Each part multiplies the total by 60 before it is added: "4:07" gives 4*60+7
                    // = 247, and "1:02:05" gives (1*60+2)*60+5 = 3725.
                    beeVideoDTO.length = beeVideoDTO.length * 60 + Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    // An unreadable part sets the length to 0 rather than keeping a partial sum.
                    beeVideoDTO.length = 0;
                    break;
                }
            }
        }
        return beeVideoDTO;
    }
}
