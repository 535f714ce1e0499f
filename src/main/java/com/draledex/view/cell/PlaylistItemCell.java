/*
 * Shows one video as a list row and passes taps on its favourite icon to an
 * OnCompositeControlListener. updateData fills the title, length and thumbnail and keeps the video
 * in a field, and onClick hands that stored video on, so a row reused for another video reports
 * the one bound to it last.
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
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

/**
 * A video row: title, length and thumbnail. A tap on the row is the list's item click; the
 * favourite button sends event 3 with the video.
 */
public class PlaylistItemCell extends LinearLayout implements View.OnClickListener {
    public static final int ACTION_ADD_FAVORITE = 3;

    protected OnCompositeControlListener listener;
    private VideoDTO videoDTO;
    private TextView tvTitle;
    private TextView tvTime;
    private ImageView ivThumb;

    public PlaylistItemCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cell_playlist_item, this);
        tvTitle = (TextView) findViewById(R.id.tvVideoTitle);
        tvTime = (TextView) findViewById(R.id.tvVideoTime);
        ivThumb = (ImageView) findViewById(R.id.ivVideoThumb);
        // Only the favourite icon gets this handler; taps elsewhere on the row are left to the
        // list.
        findViewById(R.id.ivVideoFavorite).setOnClickListener(this);
    }

    public void setListener(OnCompositeControlListener listener) {
        this.listener = listener;
    }

    public void updateData(VideoDTO videoDTO) {
        this.videoDTO = videoDTO;
        tvTitle.setText(videoDTO.title);
        tvTime.setText(videoDTO.time);
        // Cleared first so a reused row never keeps the previous video's thumbnail when this video
        // has no id.
        ivThumb.setImageDrawable(null);
        // The thumbnail link is requested only when there is a video id; a null or empty id leaves
        // the image empty.
        if (!StringUtil.isNullOrEmpty(videoDTO.videoId)) {
            KunKunUtils.displayImage(videoDTO.getMediumThumblink(), ivThumb);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the tap does nothing.
        if (listener != null) {
            listener.onEvent(ACTION_ADD_FAVORITE, v, videoDTO);
        }
    }
}
