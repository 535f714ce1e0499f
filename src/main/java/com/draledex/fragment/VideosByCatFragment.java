/*
 * Shows videos of one category from the local database in a load-more list, with a popup to switch
 * category and a native ad placed in a fixed row. onCreateView reads the saved start cursor, wires
 * up the list, the filter icon and the search link, restores the category through initQuickAction,
 * then calls loadViewData to fill the list and attach a new adapter. Paging uses an id cursor,
 * offset_last_id: each query passes it and then sets it to the id of the last video returned. The
 * adapter holds the same list object as listNewVideos, so the ad View it inserts at index 3 is
 * also a row of listNewVideos, which onItemClick checks for.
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
import com.draledex.controller.BeelearnLocalController;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.TopicDTO;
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

public class VideosByCatFragment extends BaseFragment implements AdapterView.OnItemClickListener, NativeAdListener {
    public static final String TAG = VideosByCatFragment.class.getSimpleName();
    private static final int[] IMAGE_IDS = {R.id.ivAvatar};
    private static final int LEVEL_BASIC = 1;
    private static final int LEVEL_INTERMEDIATE = 2;
    private static final int LEVEL_ADVANCE = 3;
    private static final int ALL_CATEGORIES = 0;
    private static final int ACTION_OK = 0;
    private static final int ACTION_CANCEL = 1;
    PlaylistDTO playlist;
    LinearLayout loadingLayout;
    private LoadMoreListView listView;
    private StandardArrayAdapter arrayAdapter;
    private int pageNum = 1;
    private List<Object> listNewVideos = new ArrayList<>();
    /**
     * Set to true by getVideoDBByCat and cleared when either controller reply arrives.
     */
    private boolean isQuerying;
    /**
     * Set by loadMoreVideos when a page comes back empty; after that, load-more requests only
     * close the list's loading state. loadViewData clears it.
     */
    private boolean isEnd;
    /**
     * Replaced by the saved "category_choosed" preference in initQuickAction before the first
     * load.
     */
    protected String currentCategory = "Music";
    /**
     * Paging cursor passed to each category query and then moved to the id of the last video
     * returned. It starts from the "index_beelearn" preference, default 1000.
     */
    private int offset_last_id = 0;
    private ImageView ivFilter;
    private QuickAction quickAction;
    private List<TopicDTO> mListCategory;
    private NativeAd listNativeAd;
    private TextView tvSearchYtb;

    protected String keyword;

    public static VideosByCatFragment getInstance(Bundle data) {
        VideosByCatFragment videoFragment = new VideosByCatFragment();
        videoFragment.setArguments(data);
        return videoFragment;
    }

    /**
     * Sends action 44 to the local controller with the category name and the current cursor. The
     * result comes back through handleModelViewEvent, or through handleErrorModelViewEvent on
     * failure.
     */
    private void getVideoDBByCat(String cat) {
        isQuerying = true;

        // The full loading view is shown only when nothing is listed yet; later pages rely on the
        // list's own load-more state.
        if (listNewVideos.size() == 0) {
            setLoadingVisible(View.VISIBLE);
        }

        // get video correct this cat
        Bundle dataReq = new Bundle();
        dataReq.putString("category_name", cat);
        dataReq.putInt("offset_id", offset_last_id);
        ActionEvent ae = new ActionEvent();
        ae.action = 44;
        ae.viewData = dataReq;
        ae.sender = this;

        BeelearnLocalController.getInstance().handleViewEvent(ae);
    }

    /**
     * Adds one popup item per stored category, using the item's index as its id, so the pos given
     * to the click listener indexes mListCategory directly.
     */
    private void initQuickAction() {
        currentCategory = (String) KunKunUtils.getValuePreference("category_choosed", "Music");
        quickAction = new QuickAction(getLifecycleActivity(), 1);
        mListCategory = BeelearnDatabase.getInstance(getLifecycleActivity()).getListCategories();
        int count = 0;
        for (; count < mListCategory.size(); count++) {
            ActionItem actionItem = new ActionItem(count, mListCategory.get(count).getName());
            quickAction.addActionItem(actionItem);
        }

        quickAction.setColorSelectedByName(currentCategory);
        quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                // Picking the category already shown does nothing. Otherwise the cursor goes back
                // to the saved start, the list is emptied and refreshed so old rows vanish, the
                // choice is saved, and loadViewData reloads from the start.
                if (!currentCategory.equals(mListCategory.get(pos).getName())) {
                    pageNum = 1;
                    offset_last_id = (int) KunKunUtils.getValuePreference("index_beelearn", 1000);
                    listNewVideos.clear();
                    arrayAdapter.notifyDataSetChanged();
                    currentCategory = mListCategory.get(pos).getName();
                    quickAction.setColorSelectedByName(currentCategory);
                    KunKunUtils.putValuePreference("category_choosed", currentCategory);
                    loadViewData();
                }
            }
        });
    }

    public void goneNativeAds() {
        if (arrayAdapter != null) arrayAdapter.goneNativeAds();
    }

    /**
     * For every action, hides the loading view and clears isQuerying. Only for actions 38 and 44
     * does it also end the list's load-more state and show a toast.
     */
    @Override
	public void handleErrorModelViewEvent(ModelEvent event) {
		//dismiss loading
		setLoadingVisible(View.GONE);
		isQuerying = false;
		
		int action = event.getActionEvent().action;
		switch (action) {
        case 38:
        case 44:
            setLoadingVisible(View.GONE);

            listView.onLoadMoreComplete();
            Toast.makeText(getLifecycleActivity(), "Loading error...", Toast.LENGTH_LONG).show();
            break;
		}
		
	}
	
	@Override
    public void handleModelViewEvent(ModelEvent event) {
        setLoadingVisible(View.GONE);
        isQuerying = false;

        int action = event.getActionEvent().action;
        switch (action) {
            case 44:
                List<Object> arrayData = (List<Object>) event.getModelData();
                if (arrayData.size() > 0) {
                    offset_last_id = ((VideoDTO) arrayData.get(arrayData.size() - 1)).id;
                }

                for (int i = 0; i < arrayData.size(); i++) {
                    VideoDTO object = (VideoDTO) arrayData.get(i);
                    listNewVideos.add(object);
                }

                arrayAdapter.notifyDataSetChanged();
                listView.onLoadMoreComplete();
                break;
        }
    }

    /**
     * Reads the next page synchronously from the database on the calling thread, starting at the
     * current cursor. An empty page sets isEnd, so no further queries run until loadViewData
     * resets it.
     */
    protected void loadMoreVideos(String cat) {
        if (!isEnd) {
            List<Object> arrayData = BeelearnDatabase.getInstance(getLifecycleActivity().getBaseContext())
                    .getListVideosByCategory(cat, offset_last_id);

            if (arrayData.size() > 0) {
                offset_last_id = ((VideoDTO) arrayData.get(arrayData.size() - 1)).id;
            } else {
                isEnd = true;
            }

            for (int i = 0; i < arrayData.size(); i++) {
                VideoDTO object = (VideoDTO) arrayData.get(i);
                listNewVideos.add(object);
            }

            arrayAdapter.notifyDataSetChanged();
        }

        // Called even when isEnd is already set, so the list always leaves its loading state after
        // a load-more request.
        listView.onLoadMoreComplete();
    }


    /**
     * Does nothing when KunKunInfo.NO_ADS is set. The listener logs each callback and passes only
     * onAdLoaded to this fragment, which hands the ad to the adapter.
     */
    public void initNativeAds() {
        if (!KunKunInfo.NO_ADS) {
            listNativeAd = new NativeAd(getLifecycleActivity(), getString(R.string.fb_id_native));
            NativeAdListener listener = new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e(TAG, "Native ad finished downloading all assets.");
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                    VideosByCatFragment.this.onAdLoaded(ad);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d(TAG, "Native ad clicked!");
                }


                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d(TAG, "Native ad impression logged!");
                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Native ad failed to load
                    Log.e(TAG, "Native ad failed to load: " + error.getErrorMessage());
                }

            };

            // Request an ad
            listNativeAd.loadAd(listNativeAd.buildLoadAdConfig().withAdListener(listener).build());
        }
    }

    /**
     * Returns false before loadViewData has created an adapter.
     */
    public boolean isNativeVisible() {
        if (arrayAdapter != null) return arrayAdapter.isNativeVisible();
        return false;
    }

    /**
     * Asks FilmController to switch screens with action 27, carrying the playlist serialized under
     * "playlist".
     */
    protected void openPlaylist(PlaylistDTO playlistDTO) {
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.sender = this;
        Bundle b = new Bundle();
        b.putSerializable("playlist", playlistDTO);
        actionEvent.viewData = b;
        actionEvent.action = 27;
        FilmController.getInstance().handleSwitchFragment(actionEvent);
    }

    /**
     * Replaces listNewVideos with a fresh database page instead of appending to it, then builds a
     * new adapter on that same list object, so later appends to listNewVideos show up in the
     * adapter. The new adapter starts with no ad.
     */
    public void loadViewData() {
        isEnd = false;
        listNewVideos = BeelearnDatabase.getInstance(getLifecycleActivity().getBaseContext()).getListVideosByCategory(
                currentCategory, offset_last_id);
        if (listNewVideos.size() > 0) {
            offset_last_id = ((VideoDTO) listNewVideos.get(listNewVideos.size() - 1)).id;
        }

        arrayAdapter = new StandardArrayAdapter(listNewVideos);
        listView.setAdapter(arrayAdapter);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    /**
     * If an ad arrives before loadViewData has created the adapter, the resulting exception is
     * caught and printed.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        try {
            arrayAdapter.addNativeAd((NativeAd) ad);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The order matters: useCustomLayout must be set before super.onCreateView, and listView and
     * offset_last_id must be ready before loadViewData uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        useCustomLayout = true;
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.loadmore, container, false);
        View v = super.onCreateView(inflater, rootView, savedInstanceState);

        KunKunLog.e("DevTag", "movies fragment on creatview");
        setHeaderTitle("");

        offset_last_id = (int) KunKunUtils.getValuePreference("index_beelearn", 1000);
        listView = (LoadMoreListView) v.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                loadMoreVideos(currentCategory);
            }
        });


        ivFilter = (ImageView) rootView.findViewById(R.id.ivFilter);
        ivFilter.setVisibility(View.VISIBLE);
        ivFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                quickAction.show(ivFilter);
            }
        });

        tvSearchYtb = (TextView) rootView.findViewById(R.id.tvSearchYtb);
        tvSearchYtb.setVisibility(View.VISIBLE);
        tvSearchYtb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((ExamplesActivity) getLifecycleActivity()).gotoSearchInYoutube();
            }
        });

        AnimateUtils.shakeAnimation(getLifecycleActivity(), ivFilter);

        // Restores currentCategory from preferences, so the loadViewData call below queries the
        // saved category.
        initQuickAction();

        loadViewData();

        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(Ad ad, AdError error) {

    }

    /**
     * An add-favorite event from a cell opens a confirm dialog, passing the video as obj and
     * giving the Ok button the code ACTION_OK. When that code arrives here, obj is added as a
     * favourite video.
     */
    @Override
    public void onEvent(int code, View v, Object obj) {
        if (code == PlaylistItemCell.ACTION_ADD_FAVORITE) {
            KunKunUtils.showDialogConfirm(this, StringUtil.getString(R.string.add_playlist),
                    "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, obj);
        } else if (code == ACTION_OK) {
            KunKunInfo.getInstance().getGlobalData().addFavoriteVideo((VideoDTO) obj);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // the ad row holds a View, not a video
        if (!(listNewVideos.get(position) instanceof VideoDTO)) {
            return;
        }
        VideoDTO video = (VideoDTO) listNewVideos.get(position);
        KunKunUtils.gotoYoutube(getLifecycleActivity(), video);
    }


    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    /**
     * Rows are videos, plus at most one ad View stored directly in dataSource at AD_INDEX.
     * dataSource is the fragment's listNewVideos object, so inserting or removing the ad changes
     * both.
     */
    private class StandardArrayAdapter extends BaseAdapter {
        private List<Object> dataSource = new ArrayList<>();
        private LayoutInflater inflater;
        private static final int AD_INDEX = 3;
        private NativeAd ad;

        public StandardArrayAdapter(List<Object> dataSource) {
            this.dataSource = dataSource;
            inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * The ad is placed only when there are more than AD_INDEX rows; otherwise it is dropped.
         * Any ad already shown is unregistered and removed first. The new ad view is then inserted
         * at index 3, pushing the video there to index 4; for example, 10 videos become 11 rows,
         * with row 3 as the ad.
         */
        public synchronized void addNativeAd(NativeAd nativeAd) {
            if (nativeAd == null) {
                return;
            }

            try {
                if (dataSource.size() <= AD_INDEX) {
                    return;
                }

                KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + ad);
                if (ad != null && dataSource.get(AD_INDEX) instanceof View) {
                    ad.unregisterView();
                    dataSource.remove(AD_INDEX);
                    ad = null;
                    arrayAdapter.notifyDataSetChanged();
                }

                // Attach the Native Ad to an ad view
                ad = nativeAd;
                // After the removal above, index 3 holds a video, so this check blocks a second ad
                // view from being inserted.
                if (!(dataSource.get(AD_INDEX) instanceof View)) {
                    View adView = inflater.inflate(R.layout.ad_unit, null);
                    ViewUtils.inflateAd(nativeAd, adView, getLifecycleActivity());
                    dataSource.add(AD_INDEX, adView);
                    arrayAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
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

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        // the ad view sits at AD_INDEX, every other row is a video cell
        public View getView(int position, View convertView, ViewGroup parent) {
            PlaylistItemCell listVideoCell;

            // The ad view is returned as it is. Only PlaylistItemCell views are reused below, so
            // the ad view is never turned into a video cell.
            if (position == AD_INDEX && (dataSource.get(position) instanceof View)) {
                return (View) dataSource.get(position);
            }

            if (convertView != null && convertView instanceof PlaylistItemCell) {
                listVideoCell = (PlaylistItemCell) convertView;
            } else {
                listVideoCell = new PlaylistItemCell(parent.getContext());
                listVideoCell.setListener(VideosByCatFragment.this);

                convertView = listVideoCell;
            }

            listVideoCell.updateData((VideoDTO) getItem(position));
            return convertView;
        }

        /**
         * Unregisters and removes the ad row, if one is shown, and refreshes the list; otherwise
         * it does nothing.
         */
        public void goneNativeAds() {
            if (ad != null && dataSource.get(AD_INDEX) instanceof View) {
                ad.unregisterView();
                dataSource.remove(AD_INDEX);
                ad = null;
                arrayAdapter.notifyDataSetChanged();
            }
        }

        /**
         * The size check runs first, so a list with AD_INDEX rows or fewer returns false without
         * indexing.
         */
        public boolean isNativeVisible() {
            return dataSource.size() > AD_INDEX && dataSource.get(AD_INDEX) instanceof View;
        }
    }

}
