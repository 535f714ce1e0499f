/*
 * Shows VideoDTOs as PlaylistItemCell rows, with one native ad placed at AD_INDEX. addNativeAd
 * fills the ad layout through ViewUtils.inflateAd and puts the resulting View into the data list
 * itself, so the list then holds VideoDTOs plus one View. While an ad is set, getView returns that
 * stored View as-is at AD_INDEX and builds or reuses a cell for every other position.
 */
package com.draledex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draledex.R;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    private List<Object> dataSource = new ArrayList<Object>();
    private NativeAd ad;
    private LayoutInflater inflater;
    /**
     * The default of 3 is always replaced by the constructor argument.
     */
    private int AD_INDEX = 3;

    OnCompositeControlListener listener;

    public VideoAdapter(Context context, List<Object> mData, int AD_INDEX) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept, so adding or removing the ad view changes that list too.
        this.dataSource = mData;
        this.AD_INDEX = AD_INDEX;

    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        // Example with AD_INDEX 3 and an ad set: position 3 returns the stored ad View, while
        // positions 0 to 2 and from 4 on cast their item to VideoDTO.
        if (position == AD_INDEX && ad != null) {
            v = (View) dataSource.get(position);
        } else {
            PlaylistItemCell item = null;
            // The instanceof check stops the ad View, if it is handed back for reuse, from being
            // used as a cell.
            if (convertView != null && convertView instanceof PlaylistItemCell)
                item = (PlaylistItemCell) convertView;
            else
                item = new PlaylistItemCell(parent.getContext());
            item.updateData((VideoDTO) getItem(position));
            v = item;
        }
        return v;
    }


    /**
     * Replacing an ad unregisters the old one and removes its View first, so the list never holds
     * two ad rows. A list shorter than AD_INDEX gets no ad.
     */
    public synchronized void addNativeAd(NativeAd nativeAd) {
        // With AD_INDEX 3, at least 3 items are needed; with exactly 3, the ad is added at the
        // end, since List.add accepts an index equal to the size.
        if (nativeAd == null || dataSource.size() < AD_INDEX) return;
        if (this.ad != null) {
            // The old ad is unregistered and its View removed first, so the list never holds two
            // ad rows.
            this.ad.unregisterView();
            this.dataSource.remove(AD_INDEX);
            this.ad = null;
            this.notifyDataSetChanged();
        }
        this.ad = nativeAd;
        View adView = this.inflater.inflate(R.layout.ad_unit, null);

        ViewUtils.inflateAd(nativeAd, adView, context);
        this.dataSource.add(AD_INDEX, adView);
        this.notifyDataSetChanged();
    }
}
