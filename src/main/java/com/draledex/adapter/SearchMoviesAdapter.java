package com.draledex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

import java.util.List;

/**
 * Search results adapter showing videos and playlists. The list filteredData holds what is
 * displayed, and the list allData holds the full source list.
 */
public class SearchMoviesAdapter extends BaseContactAdapter {
    /**
     * These fields are shared across getView calls and only hold the row currently being bound.
     */
    RelativeLayout itemLayout = null;
    TextView resultText = null;

    public SearchMoviesAdapter(EditText searchText) {
        super(searchText);
    }

    @Override
    public List<BaseSearchDTO> getDataFilter() {
        return filteredData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < filteredData.size()) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemLayout = (RelativeLayout) inflater.inflate(R.layout.item_list_search, null);
                convertView = itemLayout;
            } else {
                itemLayout = (RelativeLayout) convertView;
            }

            // Any item that is not a VideoDTO is cast to PlaylistDTO, so filteredData must
            // contain only those two types.
            if (filteredData.get(position) instanceof VideoDTO) {
                VideoDTO item = (VideoDTO) filteredData.get(position);
                final ImageView ivAvatar = (ImageView) itemLayout.findViewById(R.id.ivAvatar);
                final TextView tName = (TextView) itemLayout.findViewById(R.id.tvName);
                final TextView tType = (TextView) itemLayout.findViewById(R.id.tvType);
                // With no id or URL, no image load is started and a reused row's old image is
                // cleared.
                if (!StringUtil.isNullOrEmpty(item.videoId))
                    KunKunUtils.displayImage(KunKunUtils.getLinkThumbYoutube(item.videoId), ivAvatar);
                else
                    ivAvatar.setImageDrawable(null);
                tName.setText(item.title);
                tType.setText(StringUtil.getString(R.string.video));
            } else {
                PlaylistDTO item = (PlaylistDTO) filteredData.get(position);
                final ImageView ivAvatar = (ImageView) itemLayout.findViewById(R.id.ivAvatar);
                final TextView tName = (TextView) itemLayout.findViewById(R.id.tvName);
                final TextView tType = (TextView) itemLayout.findViewById(R.id.tvType);
                if (!StringUtil.isNullOrEmpty(item.thumbUrl))
                    KunKunUtils.displayImage(item.thumbUrl, ivAvatar);
                else
                    ivAvatar.setImageDrawable(null);
                tName.setText(item.title);
                tType.setText(StringUtil.getString(R.string.playlist));
            }

        }


        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    @Override
    public void removeItem(BaseSearchDTO item) {

        // Only the first equal match is removed from each list. The loop breaks immediately, so
        // the size cached before removal is never reused.
        for (int i = 0, size = allData.size(); i < size; i++) {
            BaseSearchDTO itemSave = allData.get(i);
            if (itemSave.equals(item)) {
                allData.remove(i);
                break;
            }
        }

        for (int i = 0, size = filteredData.size(); i < size; i++) {
            BaseSearchDTO itemSave = filteredData.get(i);
            if (itemSave.equals(item)) {
                filteredData.remove(i);
                break;
            }
        }


    }


    /**
     * The list filteredData is refilled from a copy of allData's items, and the reference allData
     * itself is kept. A null list just empties filteredData.
     */
    public void setDataSource(List<BaseSearchDTO> allData) {
        this.allData = allData;
        filteredData.clear();
        if (this.allData != null)
            filteredData.addAll(allData);
    }

    public void setTextResult(TextView resultText) {
        this.resultText = resultText;
    }

}
