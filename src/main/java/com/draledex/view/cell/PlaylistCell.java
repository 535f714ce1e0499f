/*
 * Inflates cell_playlist into itself and binds a playlist's title and thumbnail. Only the
 * favourite icon gets a click handler here, and it reports ACTION_ADD_FAVORITE with the clicked
 * view and the bound playlist to the listener given to setListener.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.PlaylistDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

/**
 * A playlist row: title and thumbnail. A tap on the row is the list's item click; the favourite
 * button sends event 12 with the playlist.
 */
public class PlaylistCell extends LinearLayout implements View.OnClickListener {
    public static final int ACTION_ADD_FAVORITE = 12;

    protected OnCompositeControlListener listener;
    private int playlistCellType;
    private PlaylistDTO playlistDTO;
    private TextView tvTitle;
    private ImageView ivThumb;

    public PlaylistCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cell_playlist, this);
        tvTitle = (TextView) findViewById(R.id.tvPlaylistTitle);
        ivThumb = (ImageView) findViewById(R.id.ivPlaylistThumb);
        findViewById(R.id.ivPlaylistFavorite).setOnClickListener(this);
    }

    public void setListener(OnCompositeControlListener listener) {
        this.listener = listener;
    }

    public void setPlaylistCellType(int playlistCellType) {
        this.playlistCellType = playlistCellType;
    }

    public void updateData(PlaylistDTO playlistDTO) {
        this.playlistDTO = playlistDTO;
        tvTitle.setText(playlistDTO.title);
        // Clear the old image first so a reused cell does not show the previous playlist's
        // thumbnail while the new one loads or when the new URL is empty.
        ivThumb.setImageDrawable(null);
        if (!StringUtil.isNullOrEmpty(playlistDTO.thumbUrl)) {
            KunKunUtils.displayImage(playlistDTO.thumbUrl, ivThumb);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks before setListener are dropped, and playlistDTO stays null until updateData runs.
        if (listener != null) {
            listener.onEvent(ACTION_ADD_FAVORITE, v, playlistDTO);
        }
    }
}
