/*
 * Lists videos from UserDatabaseHelper.getListVideosLearned page by page, with an optional native
 * ad row at index 3. loadViewData loads page 1 and builds the adapter over listNewVideos, and
 * loadMoreVideos appends the following pages when the list is scrolled to its end, until a page
 * comes back empty. A tap opens the video through KunKunUtils.gotoYoutube; a long press asks for
 * confirmation, and the ACTION_OK result removes the video from the list and then deletes it
 * through the ORMLite Dao.
 */
package com.draledex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Like the level list, this class implements NativeAdListener but loads ads through an anonymous
 * listener that forwards only onAdLoaded.
 */
public class VideosLearnedFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        NativeAdListener, AdapterView.OnItemLongClickListener {
    public static final String TAG = VideosLearnedFragment.class.getSimpleName();
    private static final int ACTION_OK = 0;
    private static final int ACTION_CANCEL = 1;
    LinearLayout loadingLayout;
    private LoadMoreListView listView;
    private boolean isEnd;
    /**
     * Next page number to request; set to 1 by loadViewData and raised by one after each non-empty
     * page.
     */
    private int pageNum = 1;
    private StandardArrayAdapter arrayAdapter;
    private List<Object> listNewVideos = new ArrayList<Object>();
    private NativeAd listNativeAd;

    public static VideosLearnedFragment getInstance(Bundle bundle) {
        VideosLearnedFragment fragment = new VideosLearnedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_videos_learned, container, false);
        View view = super.onCreateView(inflater, root, savedInstanceState);
        KunKunLog.e("DevTrace", "VideosLearnedFragment fragment on creatview");
        setTitle(StringUtil.getString(R.string.menu_videos_learned));
        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // Long presses go to onItemLongClick, which starts the delete confirmation.
        listView.setOnItemLongClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                loadMoreVideos();
            }
        });
        loadViewData();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KunKunLog.e(KunKunLog.LOG_TAG, "V onAttach");
    }

    @Override
    public void onEvent(int action, View view, Object data) {
        switch (action) {
            case ACTION_OK:
                final VideoDTO videoDTO = (VideoDTO) data;
                // The row is removed from the screen before the database delete runs, so it
                // disappears even if the delete later fails. The ad row goes first, so that
                // only videos are compared and none is left at the ad's index.
                arrayAdapter.goneNativeAds();
                // remove compares with equals and drops only the first matching element.
                listNewVideos.remove(videoDTO);
                arrayAdapter.notifyDataSetChanged();
                (new Runnable() {
                    // run() is called directly on the Runnable rather than through a Thread, so
                    // the delete runs on the calling thread and finishes before this case breaks.
                    public void run() {
                        Dao<VideoDTO, String> videoDTODao = null;
                        try {
                            videoDTODao = UserDatabaseHelper.getInstance(getLifecycleActivity()).getVideoDTODao();
                            if (videoDTODao != null)
                                videoDTODao.delete(videoDTO);
                            // The toast is shown whenever no SQLException is thrown; a
                            // SQLException is only printed.
                            Toast.makeText(getLifecycleActivity(), "Deleted Success", Toast.LENGTH_LONG).show();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }).run();
                break;
            case ACTION_CANCEL:
                break;
        }
    }

    public void loadViewData() {
        // A reload always starts again from page 1 and clears the end flag.
        pageNum = 1;
        isEnd = false;
        listNewVideos = UserDatabaseHelper.getInstance(getLifecycleActivity())
                .getListVideosLearned(pageNum);
        // An empty first page builds no adapter, so arrayAdapter keeps its previous value, null on
        // a first load; the public ad helpers below check it for null.
        if (listNewVideos.size() > 0) {
            pageNum++;
            arrayAdapter = new StandardArrayAdapter(listNewVideos);
            listView.setAdapter(arrayAdapter);
        }
    }

    protected void loadMoreVideos() {
        if (isEnd) {
            listView.onLoadMoreComplete();
            return;
        }
        List<Object> listAdded = UserDatabaseHelper.getInstance(getLifecycleActivity()).getListVideosLearned(pageNum);
        // Example: after pages 1 and 2 pageNum is 3; if page 3 is empty, isEnd is set and later
        // calls only stop the spinner.
        if (listAdded.size() > 0)
            pageNum++;
        else
            isEnd = true;
        for (int i = 0; i < listAdded.size(); i++) {
            VideoDTO movieDTO = (VideoDTO) listAdded.get(i);
            listNewVideos.add(movieDTO);
        }
        arrayAdapter.notifyDataSetChanged();
        listView.onLoadMoreComplete();
    }

    /**
     * Same row handling as in the level list: it wraps the fragment's listNewVideos object itself,
     * draws videos with PlaylistItemCell and can hold one ad View at index 3.
     */
    private class StandardArrayAdapter extends BaseAdapter {
        private List<Object> dataSource = new ArrayList<Object>();
        // Row at which the native ad view is inserted into the list
        private static final int AD_INDEX = 3;
        /**
         * The inflater is fetched from the host activity when the adapter object is constructed.
         */
        private LayoutInflater inflater = (LayoutInflater) getLifecycleActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private NativeAd ad;

        public StandardArrayAdapter(List<Object> videos) {
            dataSource = videos;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int i) {
            return dataSource.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View vi = view;
            // The stored ad View is returned directly instead of a video cell.
            if (i == AD_INDEX && dataSource.get(i) instanceof View)
                return (View) dataSource.get(i);

            PlaylistItemCell cell;

            // Only PlaylistItemCell views are recycled, so an ad View passed back as convertView
            // is not reused for a video; new cells report to this fragment's onEvent.
            if (view != null && view instanceof PlaylistItemCell) {
                cell = (PlaylistItemCell) view;
            } else {
                cell = new PlaylistItemCell(viewGroup.getContext());
                vi = cell;
                cell.setListener(VideosLearnedFragment.this);
            }

            cell.updateData((VideoDTO) getItem(i));
            return vi;
        }

        public synchronized void addNativeAd(NativeAd ad) {
            if (ad == null)
                return;
            try {
                // Fewer than four rows means there is no index 3 between videos, so the ad is
                // skipped.
                if (dataSource.size() <= AD_INDEX)
                    return;
                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + this.ad);
                // An existing ad row is unregistered and removed before the new one goes in,
                // keeping a single ad row.
                if (this.ad != null && dataSource.get(AD_INDEX) instanceof View) {
                    this.ad.unregisterView();
                    dataSource.remove(AD_INDEX);
                    this.ad = null;
                    arrayAdapter.notifyDataSetChanged();
                }
                this.ad = ad;
                if (!(dataSource.get(AD_INDEX) instanceof View)) {
                    View view = inflater.inflate(R.layout.ad_unit,
                            null);
                    ViewUtils.inflateAd(ad, view, getLifecycleActivity());
                    dataSource.add(AD_INDEX, view);
                    arrayAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void goneNativeAds() {
            // Called before a delete in onEvent, so that after the removal only videos remain in
            // the list.
            if (this.ad != null && dataSource.get(AD_INDEX) instanceof View) {
                this.ad.unregisterView();
                dataSource.remove(AD_INDEX);
                this.ad = null;
                arrayAdapter.notifyDataSetChanged();
            }
        }

        public boolean isNativeVisible() {
            // True only when the list reaches index 3 and that row is a View.
            if (dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View)
                return true;
            return false;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // the ad row holds a View, not a video
        if (!(listNewVideos.get(pos) instanceof VideoDTO)) {
            return;
        }
        VideoDTO video = (VideoDTO) listNewVideos.get(pos);
        KunKunUtils.gotoYoutube(getLifecycleActivity(), video);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void initNativeAds() {
        KunKunLog.e(KunKunLog.LOG_TAG, "VideosLearnedFragment initNativeAds");
        // The log line is written even when ads are off; only the request is skipped.
        if (KunKunInfo.NO_ADS)
            return;

        // Uses a different ad unit string resource from the level list.
        listNativeAd = new NativeAd(getLifecycleActivity(), StringUtil.getString(R.string.fb_id_native_topvideos));
        NativeAdListener adListener = new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Hands the loaded ad to the fragment, which inserts it into the list.
                VideosLearnedFragment.this.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }
        };

        // Request an ad
        listNativeAd.loadAd(
                listNativeAd.buildLoadAdConfig()
                        .withAdListener(adListener)
                        .build());
    }

    public void goneNativeAds() {
        // Does nothing while no adapter exists, for example after an empty first page.
        if (arrayAdapter != null)
            arrayAdapter.goneNativeAds();
    }

    public boolean isNativeVisible() {
        if (arrayAdapter != null)
            return arrayAdapter.isNativeVisible();
        return false;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        try {
            // A missing adapter or a failed insert throws inside the try and is only printed.
            arrayAdapter.addNativeAd((NativeAd) ad);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // the ad row holds a View, not a video
        if (!(listNewVideos.get(position) instanceof VideoDTO)) {
            // Returning true marks the long press as consumed, for the ad row and for videos
            // alike.
            return true;
        }
        // The selected video goes to the dialog as data, and the ACTION_OK case in onEvent casts
        // that data back to VideoDTO.
        KunKunUtils.showDialogConfirm(this,
                StringUtil.getString(R.string.delete_playlist),
                "Ok", ACTION_OK,
                "Cancel", ACTION_CANCEL,
                listNewVideos.get(position));
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
