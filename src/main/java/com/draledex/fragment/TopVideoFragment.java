/*
 * Shows a paged list of videos read from the local database, with one native ad row at a fixed
 * position, and opens a tapped video in YouTube. loadViewData reads page 1 and installs an adapter
 * that shares the listNewVideos list. Later appends from loadMoreVideos or event 35, and the ad
 * insertion, all change what the adapter shows. pageNum always names the next page to fetch. Model
 * events 18 and 45 rebuild the list and then ask the home tab fragment to reload. A loaded ad
 * reaches the list only if an adapter exists by then.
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

import com.costum.android.widget.LoadMoreListView;
import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class TopVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener, NativeAdListener {
    public static final String TAG = TopVideoFragment.class.getSimpleName();

    /**
     * Button codes handed to the confirm dialog; onEvent acts only on ACTION_OK.
     */
    private static final int ACTION_CANCEL = 1;

    private static final int ACTION_OK = 0;

    private LoadMoreListView listView;

    private StandardArrayAdapter arrayAdapter;

    /**
     * Set once the database returns an empty page; loadMoreVideos then stops querying until
     * loadViewData clears it.
     */
    private boolean isEnd;

    /**
     * The same list object the adapter uses as its data, so it can hold the ad View at index 3
     * besides VideoDTO items, and list view positions index it directly.
     */
    private List<Object> listNewVideos = new ArrayList<>();

    /**
     * Next page to fetch; it starts at 2 because loadViewData reads page 1 itself.
     */
    private int pageNum = 2;

    LinearLayout loadingLayout;

    protected String title;

    private NativeAd nativeAd;

    public static TopVideoFragment getInstance(Bundle arg) {
        TopVideoFragment fragment = new TopVideoFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Looks up the home tab fragment by its tag and reloads its view; any exception is only
     * printed, so the caller carries on.
     */
    private void notifyToTabHome() {
        try {
            TabHomeFragment tabHomeFragment = (TabHomeFragment) getLifecycleActivity().getSupportFragmentManager().findFragmentByTag(TabHomeFragment.TAG);
            if (tabHomeFragment != null) {
                tabHomeFragment.loadViewData(tabHomeFragment.getView());
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Reads page pageNum and appends it. Example: after loadViewData pageNum is 2; a non-empty
     * page 2 is appended and pageNum becomes 3, while an empty result sets isEnd, so later calls
     * only end the list's loading state.
     */
    protected void loadMoreVideos() {

        if (!isEnd) {
            List<Object> videos = DatabaseHelper.getInstance(getLifecycleActivity()).getListTrueSubsVideos(pageNum);
            if (videos.size() > 0) {
                pageNum++;
            } else {
                isEnd = true;
            }


            for (int i = 0; i < videos.size(); i++) {
                VideoDTO v = (VideoDTO) videos.get(i);
                listNewVideos.add(v);
            }

            arrayAdapter.notifyDataSetChanged();

        }
        // Runs even when isEnd is already set, so every load-more request from the list view is
        // ended.
        listView.onLoadMoreComplete();
    }

    /**
     * Asks the controller to switch to the playlist screen with action 27, passing the playlist
     * under the "playlist" key.
     */
    protected void openPlaylist(PlaylistDTO p) {
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.sender = this;

        Bundle b = new Bundle();
        b.putSerializable("playlist", p);
        actionEvent.viewData = (b);
        actionEvent.action = 27;
        FilmController.getInstance().handleSwitchFragment(actionEvent);
    }

    /**
     * Removes the ad row if one is shown; does nothing before an adapter exists.
     */
    public void goneNativeAds() {
        if (arrayAdapter != null) {
            arrayAdapter.goneNativeAds();
        }
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent event) {
        // A failed load-more request (action 35) still ends the list view's loading state.
        int action = event.getActionEvent().action;
        switch (action) {
            case 35:
                listView.onLoadMoreComplete();
                break;

            default:
                break;
        }

    }

    @Override
    public void handleModelViewEvent(ModelEvent event) {
        // Actions 18 and 45 rebuild the list and go on to notifyToTabHome. Action 35 appends a
        // page and returns early, and any other action is ignored.
        int action = event.getActionEvent().action;
        switch (action) {
            case 18:
                setLoadingVisible(View.GONE);
                super.handleModelViewEvent(event);
                // This replaces the list with the global data for the current pageNum. A new
                // adapter is installed when that data is non-empty or an old adapter shows the
                // replaced list.
                listNewVideos =KunKunInfo.getInstance().getGlobalData().getListNewVideos(pageNum);
                if(listNewVideos.size() != 0 || arrayAdapter != null){
                    arrayAdapter = new StandardArrayAdapter(listNewVideos);
                    listView.setAdapter(arrayAdapter);
                }
                break;
            case 35:
                // Unlike loadMoreVideos, an empty result here does not set isEnd; pageNum advances
                // only when videos arrive.
                List<Object> videos = (List<Object>) event.getModelData();
                if (videos.size() > 0) {
                    pageNum++;
                }


                for (int i = 0; i < videos.size(); i++) {
                    VideoDTO v = (VideoDTO) videos.get(i);
                    listNewVideos.add(v);
                }

                listView.onLoadMoreComplete();
                arrayAdapter.notifyDataSetChanged();
                return;
            case 45:
                setLoadingVisible(View.GONE);
                // Reloading from the database also resets pageNum to 2 and clears isEnd.
                loadViewData();

                break;
            default:
                return;
        }
        notifyToTabHome();
    }

    /**
     * Requests a native ad; once loaded, it is handed to this fragment's onAdLoaded, which puts it
     * in the list.
     */
    public void initNativeAds() {
        KunKunLog.e(KunKunLog.LOG_TAG, "TopVideoFragment initNativeAds");
        // With ads turned off no request is made, and the list never gets an ad row.
        if (!KunKunInfo.NO_ADS) {
            nativeAd = new NativeAd(getLifecycleActivity(), StringUtil.getString(R.string.fb_id_native_topvideos));
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                    TopVideoFragment.this.onAdLoaded(ad);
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
            };

            // Request an ad
            nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }


    }

    /**
     * True only while index 3 of the adapter's data holds the ad View.
     */
    public boolean isNativeVisible() {
        if (arrayAdapter != null) {
            return arrayAdapter.isNativeVisible();
        }
        return false;
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // If no adapter exists yet or insertion fails, the exception is printed and the ad is not
        // shown.
        try {
            arrayAdapter.addNativeAd((NativeAd) ad);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        KunKunLog.e(KunKunLog.LOG_TAG, "TopVideoFragment onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView, which receives the inflated loadmore layout in place of
        // the container.
        hasLoadMoreList = true;
        View view =
                super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.loadmore, container, false), savedInstanceState);
        KunKunLog.e("PhucNT4", "movies fragment on creatview");
        setHeaderTitle("");

        // The loadmore layout's list uses the platform list id; taps and load-more requests are
        // routed back to this fragment.
        listView = (LoadMoreListView) view.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadMoreVideos();
            }
        });
        loadViewData();
        return view;
    }

    /**
     * Resets paging and reads page 1 (pageNum - 1). If page 1 is empty and no adapter exists yet,
     * none is created. Otherwise the new adapter wraps the freshly read list, so any earlier ad
     * row is gone.
     */
    public void loadViewData() {
        pageNum = 2;
        isEnd = false;

        listNewVideos = DatabaseHelper.getInstance(getLifecycleActivity()).getListTrueSubsVideos(pageNum - 1);
        if(listNewVideos.size() != 0 || arrayAdapter != null){
            arrayAdapter = new StandardArrayAdapter(listNewVideos);
            listView.setAdapter(arrayAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onEvent(int eventType, View v, Object data) {
        switch (eventType) {
            case PlaylistItemCell.ACTION_ADD_FAVORITE:
                KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.add_playlist), "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, data);
                break;
            case 11:
                break;
            case ACTION_OK:
                KunKunInfo.getInstance().getGlobalData().addFavoriteVideo((VideoDTO) data);
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the ad row holds a View, not a video
        if (!(listNewVideos.get(position) instanceof VideoDTO)) {
            return;
        }
        VideoDTO v = (VideoDTO) listNewVideos.get(position);
        // The truesubs flag is set on the listed VideoDTO itself before it is passed to
        // gotoYoutube, so the flag stays set on the item.
        v.truesubs = true;
        KunKunUtils.gotoYoutube(getLifecycleActivity(), v);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /*
     * Adapter
     */
    private class StandardArrayAdapter extends BaseAdapter{
        private List<Object> dataSource = new ArrayList<>();
        private LayoutInflater inflater;
        /**
         * Zero-based, so the ad becomes the fourth row.
         */
        private static final int AD_INDEX = 3;
        private NativeAd ad;

        public StandardArrayAdapter(List<Object> objects) {
            dataSource = objects;
            inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Needs at least four items. An existing ad row is unregistered and removed first; then
         * the new ad is inflated into ad_unit and inserted at index 3. Example: with 10 videos the
         * list grows to 11, and the video that was at index 3 moves to index 4.
         */
        public synchronized void addNativeAd(NativeAd nativeAd) {
            if (nativeAd == null) {
                return;
            }

            try {
                if (dataSource.size() <= AD_INDEX) {
                    //content of the listview less than 4 items
                    return;
                }

                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + ad);
                if (ad != null && dataSource.get(AD_INDEX) instanceof View) {
                    ad.unregisterView();
                    dataSource.remove(AD_INDEX);
                    ad = null;
                    arrayAdapter.notifyDataSetChanged();
                }

                //add new ad
                ad = nativeAd;
                if (!(dataSource.get(AD_INDEX) instanceof View)) {
                    View adUnit = inflater.inflate(R.layout.ad_unit, null);
                    ViewUtils.inflateAd(nativeAd, adUnit, getLifecycleActivity());
                    dataSource.add(AD_INDEX, adUnit);
                    arrayAdapter.notifyDataSetChanged();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }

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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            KunKunLog.e(KunKunLog.LOG_TAG, "position " + position + " object " + dataSource.get(position));
            View view;

            // The ad View is returned as it is, and it is never reused for video rows, because
            // only a PlaylistItemCell is accepted as convertView.
            if(position == AD_INDEX && dataSource.get(position) instanceof View){
                return (View) dataSource.get(position);
            }else{
                if(convertView == null || !(convertView instanceof PlaylistItemCell)){
                    PlaylistItemCell playlistItemView = new PlaylistItemCell(parent.getContext());
                    view = playlistItemView;
                    // New cells report their events to the fragment's onEvent.
                    playlistItemView.setListener(TopVideoFragment.this);
                }else{
                    view = convertView;
                }

                PlaylistItemCell playlistItemView = (PlaylistItemCell) view;
                playlistItemView.updateData((VideoDTO) getItem(position));
                return view;
            }
        }

        /**
         * The same removal that addNativeAd does before it swaps ads.
         */
        public void goneNativeAds() {
            if (this.ad != null && dataSource.get(AD_INDEX) instanceof View) {
                this.ad.unregisterView();
                dataSource.remove(AD_INDEX);
                this.ad = null;
                arrayAdapter.notifyDataSetChanged();
            }
        }

        public boolean isNativeVisible() {
            // Checks the size first, so a short list is never indexed past its end.
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View;
        }
    }
}
