/*
 * Shows a paged list of videos for one level from BeelearnDatabase, with a popup for choosing the
 * level and an optional native ad row. Paging follows offset_last_id: loadViewData, loadMoreVideos
 * and handleModelViewEvent each pass it to the query or take new results, then set it to the id of
 * the last video received. listNewVideos is the same list object the adapter draws from, so
 * appended videos and the ad View inserted at index 3 show up directly as rows. Choosing another
 * level resets the offset and rebuilds both the list and the adapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements NativeAdListener, but initNativeAds requests ads through its own anonymous listener,
 * which forwards only onAdLoaded to this class; the other callbacks here are empty.
 */
public class VideosByLevel extends BaseFragment implements AdapterView.OnItemClickListener,
        NativeAdListener {
    public static final String TAG = VideosByLevel.class.getSimpleName();
    private static final int ALL_CATEGORIES = 0;
    private static final int LEVEL_BASIC = 1;
    private static final int LEVEL_INTERMEDIATE = 2;
    private static final int LEVEL_ADVANCE = 3;
    private static final int[] IMAGE_IDS = new int[]{
            R.id.ivAvatar,
    };
    private static final int ACTION_OK = 0;
    private static final int ACTION_CANCEL = 1;
    private LoadMoreListView listView;
    PlaylistDTO playlist;
    protected String searchQuery;
    LinearLayout loadingLayout;
    private boolean isQuerying;
    private boolean isEnd;
    private int pageNum = 1;
    private StandardArrayAdapter arrayAdapter;
    private List<Object> listNewVideos = new ArrayList<Object>();
    private ImageView ivFilter;
    private QuickAction quickAction;
    private List<String> mListLevel;
    /**
     * Level index given to getListVideosByLevel and also used as the highlighted popup row;
     * initQuickAction reloads it from the int_level_choosed preference.
     */
    protected int currentLevel = 1;
    private NativeAd listNativeAd;
    /**
     * Id of the last video received, passed to every query for the current level as its starting
     * point; reset from the index_beelearn preference, default 1000, on creation and on each level
     * change.
     */
    private int offset_last_id = 0;
    private TextView tvSearchYtb;

    public static VideosByLevel getInstance(Bundle bundle) {
        VideosByLevel fragment = new VideosByLevel();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreatedView = true;
        ViewGroup root2 = (ViewGroup) inflater.inflate(
                R.layout.loadmore, container, false);

        // The inflated loadmore layout is passed to the base class as the container, and the view
        // it returns holds the list; the filter icon and YouTube search label are looked up in
        // root2 instead.
        View root = super.onCreateView(inflater, root2, savedInstanceState);
        KunKunLog.e("DevTrace", "movies fragment on creatview");
        setTitle("");
        offset_last_id = (int) KunKunUtils.getValuePreference("index_beelearn", 1000);
        listView = (LoadMoreListView) root.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                loadMoreVideos(currentLevel);
            }
        });
        ivFilter = (ImageView) root2.findViewById(R.id.ivFilter);
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                quickAction.show(ivFilter);
            }
        });
        tvSearchYtb = (TextView) root2.findViewById(R.id.tvSearchYtb);
        tvSearchYtb.setVisibility(View.VISIBLE);
        // The click handler casts the host activity to ExamplesActivity, so under any other host
        // the tap throws ClassCastException.
        tvSearchYtb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ExamplesActivity) getLifecycleActivity()).gotoSearchInYoutube();
            }
        });
        AnimateUtils.shakeAnimation(getLifecycleActivity(), ivFilter);
        // initQuickAction has to run before loadViewData because it reads currentLevel from
        // preferences for the first query, and listView is already assigned so loadViewData can
        // set its adapter.
        initQuickAction();
        loadViewData();
        return root;
    }

    private void initQuickAction() {
        currentLevel = (int) KunKunUtils.getValuePreference("int_level_choosed", LEVEL_BASIC);
        quickAction = new QuickAction(getLifecycleActivity(), 1);
        mListLevel = BeelearnDatabase.getInstance(getLifecycleActivity()).getListLevels();
        ActionItem actionItem;
        // Each level name becomes a popup item whose id is its index in mListLevel, so the chosen
        // position is used directly as the level value.
        for (int i = 0; i < mListLevel.size(); i++) {
            actionItem = new ActionItem(i, mListLevel.get(i));
            quickAction.addActionItem(actionItem);
        }
        quickAction.setColorSelected(currentLevel);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Picking the level already shown does nothing. Otherwise the shared list is
                // cleared and the old adapter notified so the rows vanish at once, the offset
                // returns to the preference value, the choice is saved, and loadViewData builds a
                // new list and adapter.
                if (currentLevel != pos) {
                    pageNum = 1;
                    offset_last_id = (int) KunKunUtils.getValuePreference("index_beelearn", 1000);
                    listNewVideos.clear();
                    arrayAdapter.notifyDataSetChanged();
                    quickAction.setColorSelected(pos);
                    currentLevel = pos;
                    KunKunUtils.putValuePreference("int_level_choosed", pos);
                    loadViewData();
                }
            }
        });
    }


    @Override
    public void onEvent(int action, View view, Object data) {
        switch (action) {
            case PlaylistItemCell.ACTION_ADD_FAVORITE:
                // The confirm dialog gets ACTION_OK and ACTION_CANCEL as its result codes together
                // with the video; the ACTION_OK case below adds the VideoDTO carried in data to
                // the favourites.
                KunKunUtils.showDialogConfirm(this,
                        StringUtil.getString(R.string.add_playlist),
                        "Ok", ACTION_OK,
                        "Cancel", ACTION_CANCEL,
                        data);
                break;
            case ACTION_OK:
                KunKunInfo.getInstance().getGlobalData().addFavoriteVideo(
                        (VideoDTO) data);
                break;
            case ACTION_CANCEL:

                break;
            default:
                break;
        }
    }

    @Override
    public void handleModelViewEvent(ModelEvent modelEvent) {
        // Any result first ends the pending query and hides the loading view, whatever action it
        // belongs to.
        setLoadingVisible(View.GONE);
        isQuerying = false;
        ActionEvent action = modelEvent.getActionEvent();
        switch (action.action) {
            case 44:
                List<Object> list = (List<Object>) modelEvent.getModelData();
                // The offset moves to the last id of this batch, and an empty batch leaves it
                // unchanged; for example, a batch ending with id 512 makes the next query start
                // from 512.
                if (list.size() > 0) {
                    offset_last_id = ((VideoDTO) list.get(list.size() - 1)).id;
                }
                for (int i = 0; i < list.size(); i++) {
                    VideoDTO movieDTO = (VideoDTO) list.get(i);
                    listNewVideos.add(movieDTO);
                }
                arrayAdapter.notifyDataSetChanged();
                listView.onLoadMoreComplete();
                break;

            default:
                break;
        }
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent error) {
        setLoadingVisible(View.GONE);
        isQuerying = false;
        ActionEvent action = error.getActionEvent();
        switch (action.action) {
            // Failures for actions 38 and 44 also stop the load-more indicator and show a toast;
            // other actions only get the loading view hidden above.
            case 38:
            case 44:
                setLoadingVisible(View.GONE);
                listView.onLoadMoreComplete();
                Toast.makeText(getLifecycleActivity(), "Loading error...", Toast.LENGTH_LONG)
                        .show();
                break;
        }
    }

    public void loadViewData() {
        // Replaces listNewVideos with a new list instead of clearing it and wraps it in a new
        // adapter, so any ad row in the old list is dropped; isEnd is reset so load-more queries
        // again after a level change.
        isEnd = false;
        listNewVideos = BeelearnDatabase.getInstance(getLifecycleActivity().getBaseContext())
                .getListVideosByLevel(currentLevel, offset_last_id);
        if (listNewVideos.size() > 0)
            offset_last_id = ((VideoDTO) listNewVideos.get(listNewVideos.size() - 1)).id;
        arrayAdapter = new StandardArrayAdapter(listNewVideos);
        listView.setAdapter(arrayAdapter);
    }

    protected void loadMoreVideos(int level) {
        // Once a query has returned nothing, further scroll-to-end calls only stop the spinner
        // without querying.
        if (isEnd) {
            listView.onLoadMoreComplete();
            return;
        }
        List<Object> listAdded = BeelearnDatabase.getInstance(getLifecycleActivity().getBaseContext())
                .getListVideosByLevel(level, offset_last_id);
        // The offset is read from the fetched batch, not from listNewVideos, so the ad View
        // possibly stored in the shared list is never cast here; an empty batch marks the end.
        if (listAdded.size() > 0)
            offset_last_id = ((VideoDTO) listAdded.get(listAdded.size() - 1)).id;
        else
            isEnd = true;
        for (int i = 0; i < listAdded.size(); i++) {
            VideoDTO movieDTO = (VideoDTO) listAdded.get(i);
            listNewVideos.add(movieDTO);
        }
        arrayAdapter.notifyDataSetChanged();
        listView.onLoadMoreComplete();
    }

    protected void openPlaylist(PlaylistDTO playlistDTO) {
        // Packs the playlist into a bundle under the key playlist, marks the event with action 27
        // and this fragment as sender, and lets FilmController switch fragments.
        ActionEvent nextAction = new ActionEvent();
        nextAction.sender = this;
        Bundle bundle = new Bundle();
        bundle.putSerializable("playlist", playlistDTO);
        nextAction.viewData = bundle;
        nextAction.action = 27;
        FilmController.getInstance().handleSwitchFragment(nextAction);
    }

    /**
     * Wraps the list passed in, which is the fragment's listNewVideos object itself, so a change
     * made through either reference is the same change; video rows are PlaylistItemCell views and
     * index 3 may hold a prepared ad View.
     */
    private class StandardArrayAdapter extends BaseAdapter {
        private List<Object> dataSource = new ArrayList<Object>();
        private LayoutInflater inflater;
        // Row at which the native ad view is inserted into the list
        private static final int AD_INDEX = 3;
        private NativeAd ad;

        public StandardArrayAdapter(List<Object> movies) {
            dataSource = movies;
            inflater = (LayoutInflater) getLifecycleActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The ad row returns its stored View unchanged and never goes through cell recycling.
            if (i == AD_INDEX && dataSource.get(i) instanceof View)
                return (View) dataSource.get(i);

            PlaylistItemCell cell;

            // A recycled view is reused only when it is a PlaylistItemCell, so an ad View handed
            // back as convertView is never filled with video data; new cells send their events to
            // the fragment's onEvent.
            if (view != null && view instanceof PlaylistItemCell) {
                cell = (PlaylistItemCell) view;
            } else {
                cell = new PlaylistItemCell(viewGroup.getContext());
                vi = cell;
                cell.setListener(VideosByLevel.this);
            }

            cell.updateData((VideoDTO) getItem(i));
            return vi;
        }

        public synchronized void addNativeAd(NativeAd ad) {
            if (ad == null)
                return;
            try {
                // The ad is inserted only when the list has at least four rows, so it sits between
                // videos; with three or fewer the ad is ignored.
                if (dataSource.size() <= AD_INDEX)
                    return;
                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + this.ad);
                // A previous ad is unregistered and its View removed first, so a new ad replaces
                // the old row instead of adding a second one. Example: ten videos become eleven
                // rows, with the fourth to tenth video moved down one place.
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
            // Removes the ad row only when an ad is registered and index 3 still holds a View,
            // then clears the ad reference.
            if (this.ad != null && dataSource.get(AD_INDEX) instanceof View) {
                this.ad.unregisterView();
                dataSource.remove(AD_INDEX);
                this.ad = null;
                arrayAdapter.notifyDataSetChanged();
            }
        }

        public boolean isNativeVisible() {
            if (dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View)
                return true;
            return false;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
        // The click position indexes listNewVideos directly, and this is the same list the adapter
        // shows; the ad row holds a View, not a video.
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
        // With ads turned off no request is made and the list holds only videos.
        if (KunKunInfo.NO_ADS)
            return;
        listNativeAd = new NativeAd(getLifecycleActivity(), getString(R.string.fb_id_native));
        NativeAdListener adListener = new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Only this callback reaches the fragment, which places the ad; failures and other
                // events are just logged.
                VideosByLevel.this.onAdLoaded(ad);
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
        // Does nothing while no adapter has been built yet.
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
            // Casts to NativeAd and hands it to the adapter; an exception from there, including a
            // null adapter, is printed rather than rethrown.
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
}
