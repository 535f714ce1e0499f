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
 * Search results adapter showing videos and playlists. The list b holds what is displayed, and the
 * list a holds the full source list.
 */
public class SearchMoviesAdapter extends BaseContactAdapter {
    /**
     * These fields are shared across getView calls and only hold the row currently being bound.
     */
    RelativeLayout itemLayout = null;
    TextView resultText = null;

    public SearchMoviesAdapter(EditText weakText) {
        super(weakText);
    }

    @Override
    public List<BaseSearchDTO> getDataFilter() {
        return b;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < b.size()) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) parent.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemLayout = (RelativeLayout) inflater.inflate(R.layout.item_list_search, null);
                // These lookups in the inflate branch are discarded; each type branch below looks
                // its views up again.
                final ImageView ivAvatar = (ImageView) itemLayout.findViewById(R.id.ivAvatar);
                final TextView tName = (TextView) itemLayout.findViewById(R.id.tvName);
                convertView = itemLayout;
            } else {
                itemLayout = (RelativeLayout) convertView;
            }

            // Any item that is not a VideoDTO is cast to PlaylistDTO, so b must contain only those
            // two types.
            if (b.get(position) instanceof VideoDTO) {
                VideoDTO item = (VideoDTO) b.get(position);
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
                PlaylistDTO item = (PlaylistDTO) b.get(position);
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
        for (int i = 0, size = a.size(); i < size; i++) {
            BaseSearchDTO itemSave = a.get(i);
            if (itemSave.equals(item)) {
                a.remove(i);
                break;
            }
        }

        for (int i = 0, size = b.size(); i < size; i++) {
            BaseSearchDTO itemSave = b.get(i);
            if (itemSave.equals(item)) {
                b.remove(i);
                break;
            }
        }


    }


    /**
     * The list b is refilled from a copy of a's items, and the reference a itself is kept. A null
     * list just empties b.
     */
    public void setDataSource(List<BaseSearchDTO> a) {
        this.a = a;
        b.clear();
        if (this.a != null)
            b.addAll(a);
    }

    public void setTextResult(TextView resultText) {
        this.resultText = resultText;
    }

}
