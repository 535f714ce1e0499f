/*
 * Binds a list of playlists to recycled tiles inflated from item_playlist, each showing a title
 * and a thumbnail. Every tile shares the one click listener given at construction. The tile's tag
 * carries its PlaylistDTO, so the listener can tell which playlist was tapped. The list is held by
 * reference, not copied, so later changes to it show only after the caller notifies the adapter.
 */
package com.draledex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledex.R;
import com.draledex.dto.PlaylistDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

import java.util.List;

/**
 * The playlists of one topic section: title and thumbnail of each; a tap hands the tile, tagged
 * with its playlist, to the listener.
 */
public class ListPlaylistsAdapter extends RecyclerView.Adapter<ListPlaylistsAdapter.PlaylistViewHolder> {
    private List<PlaylistDTO> mDataset;
    private View.OnClickListener listener;

    public ListPlaylistsAdapter(List<PlaylistDTO> dataSource, View.OnClickListener listener) {
        this.mDataset = dataSource;
        this.listener = listener;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, int position) {
        PlaylistDTO playlist = mDataset.get(position);
        holder.tvTitle.setText(playlist.title);
        // The tag is set again on every bind because a recycled tile may still carry an earlier
        // playlist.
        holder.itemView.setTag(playlist);
        holder.itemView.setOnClickListener(listener);
        // Clears the image first, so a playlist with no thumbUrl does not show a recycled tile's
        // old thumbnail.
        holder.ivThumb.setImageDrawable(null);
        if (!StringUtil.isNullOrEmpty(playlist.thumbUrl)) {
            KunKunUtils.displayImage(playlist.thumbUrl, holder.ivThumb);
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Finds the title and thumbnail views once per inflated tile, so binding does not search the
     * view tree again.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivThumb;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvPlaylistTitle);
            ivThumb = (ImageView) itemView.findViewById(R.id.ivPlaylistThumb);
        }
    }
}
