/*
 * Shows the playlists of one category, read from the local database when the view is created, with
 * the category taken from the "category" argument. A private BaseAdapter draws each playlist as a
 * PlaylistCell and can splice a native ad view into the rows at index 3. Row taps and cell event
 * 11 hand the playlist to FilmController with action 27 to switch screens. The cell favorite event
 * asks for confirmation and, on ACTION_OK, stores the playlist in the global favorites. A
 * controller reply for action 48 replaces the list through handleModelViewEvent.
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
import android.widget.ListView;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnCompositeControlListener,
		NativeAdListener {

	public static final String TAG = PlaylistFragment.class.getSimpleName();

	/**
	 * Result codes handed to the confirm dialog; onEvent acts on ACTION_OK and has no branch for
	 * ACTION_CANCEL, so cancelling changes nothing.
	 */
	private static final int ACTION_OK = 1;
	private static final int ACTION_CANCEL = 0;

	LinearLayout layoutContainer;
	private ListView listView;

	private View lnHeader;

	/**
	 * The adapter keeps this same list object rather than a copy, so an ad view it inserts also
	 * appears here.
	 */
	private List<Object> listAllCinemas;

	CategoryDTO category;

	private static final int[] IMAGE_IDS = { R.id.ivAvatar };

	private StandardArrayAdapter arrayAdapter;

	private NativeAd listNativeAd;

	/**
	 * onCreateView later reads a serialized CategoryDTO under "category" from these arguments.
	 */
	public static PlaylistFragment getInstance(Bundle params) {
		PlaylistFragment newInstance = new PlaylistFragment();
		newInstance.setArguments(params);
		return newInstance;
	}

	/**
	 * Shows the loading indicator and asks FilmController for the category's playlists with action
	 * 48; the reply arrives in handleModelViewEvent, which hides the indicator again.
	 */
	private void getPlaylists() {

		KunKunLog.i("AppTrace", "start getPlaylists");
		setLoadingVisible(View.VISIBLE);
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 48;
		actionEvent.viewData = category;
		actionEvent.sender = this;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	private void initNativeAds() {

		// Skipped when KunKunInfo.NO_ADS is set, leaving listNativeAd null.
		if (!KunKunInfo.NO_ADS) {

			// Instantiate a NativeAd object.
			listNativeAd = new NativeAd(getLifecycleActivity(), getString(R.string.fb_id_native));
			// This listener only logs each callback and does not place the ad; the list gains an
			// ad view only through addNativeAd.
			NativeAdListener nativeAdListener = new NativeAdListener() {

				@Override
				public void onError(Ad ad, AdError adError) {
					// Native ad failed to load
					Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
				}

				@Override
				public void onAdLoaded(Ad ad) {
					// Native ad is loaded and ready to be displayed
					Log.d(TAG, "Native ad is loaded and ready to be displayed!");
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

					Log.e(TAG, "Native ad finished downloading all assets.");
				}
			};

			// Request an ad
			listNativeAd.loadAd(listNativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
		}
	}

	/**
	 * Wraps the playlist in a Bundle under "playlist" and asks FilmController to switch screens
	 * with action 27; PlaylistItemFragment reads the same key.
	 */
	protected void openPlaylistItems(PlaylistDTO playlist) {

		ActionEvent event = new ActionEvent();
		event.sender = this;
		Bundle args = new Bundle();
		args.putSerializable("playlist", playlist);
		event.viewData = args;
		event.action = 27;
		FilmController.getInstance().handleSwitchFragment(event);
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		// The indicator is hidden for every model event, but only action 48 rebuilds the list.
		setLoadingVisible(View.GONE);

		if (modelEvent.getActionEvent().action == 48) {

			// The model data is cast unchecked, and a fresh adapter is built instead of updating
			// the old one, so an ad view held by the previous adapter is not carried over.
			listAllCinemas = (List<Object>) modelEvent.getModelData();
			arrayAdapter = new StandardArrayAdapter(listAllCinemas);
			listView.setAdapter(arrayAdapter);

			KunKunLog.i("AppTrace", "finished getPlaylists");
		}
	}

	@Override
	public void loadViewData(View view) {
		// The playlists come back directly from this database call, keyed by the category;
		// listView must already be found, since the adapter is set on it.
		listAllCinemas = DatabaseHelper.getInstance(getLifecycleActivity().getBaseContext())
				.getPlaylistByCategory(category);
		arrayAdapter = new StandardArrayAdapter(listAllCinemas);
		listView.setAdapter(arrayAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		isListScreen = true;

		// The list layout is inflated first and passed to the base class as the container; the
		// list is then looked up in the view the base returns.
		container = (ViewGroup) inflater.inflate(R.layout.listview, container, false);

		View view = super.onCreateView(inflater, container, savedInstanceState);

		KunKunLog.i("AppTrace", "playlist on Create");

		KunKunLog.i("AppTrace", "playlist after init Native Ad");

		// Found before loadViewData runs below, which sets the adapter on it.
		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		Bundle params = getArguments();
		if (params != null) {
			category = (CategoryDTO) params.getSerializable("category");
			// Without arguments or a category, no title is set and the list gets no adapter.
			if (category != null) {
				setHeaderTitle(KunKunUtils.getTitleCategory(category.title, 0));
				// Init list playlist
				loadViewData(view);
			}

		}

		return view;
	}

	@Override
	public void onSoftKeyboardShown(boolean isShowing) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onEvent(int action, View view, Object obj) {

		if (action == PlaylistCell.ACTION_ADD_FAVORITE) {

			String content = StringUtil.getString(R.string.add_playlist);

			// The dialog gets the playlist as its payload together with ACTION_OK and
			// ACTION_CANCEL; the ACTION_OK branch below casts that same object back to a
			// PlaylistDTO.
			KunKunUtils.showDialogConfirm(this, content, "Ok", ACTION_OK, "Cancel", ACTION_CANCEL, obj);
		} else if (action == 11) {
			openPlaylistItems((PlaylistDTO) obj);

		} else if (action == ACTION_OK) {

			// Reached with the payload from the confirm dialog, which is passed on to
			// addFavoritePlaylist as is.
			PlaylistDTO playlist = (PlaylistDTO) obj;

			// Add to favorites
			KunKunInfo.getInstance().getGlobalData().addFavoritePlaylist(playlist);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position indexes listAllCinemas directly, which is the same list the adapter draws from.
		PlaylistDTO playlist = (PlaylistDTO) listAllCinemas.get(position);
		openPlaylistItems(playlist);

	}

	@Override
	public void onAdLoaded(Ad ad) {

		// Places a loaded ad through the current adapter; arrayAdapter exists only once
		// loadViewData or handleModelViewEvent has run.
		arrayAdapter.addNativeAd((NativeAd) ad);
	}

	@Override
	public void onError(Ad ad, AdError arg1) {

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

	/**
	 * Adapter for the playlist list, with a native ad view placed at AD_INDEX
	 */
	private class StandardArrayAdapter extends BaseAdapter {

		// This is the index in which the ad comes in the list.
		private static final int AD_INDEX = 3;

		private LayoutInflater inflater;

		private List<Object> dataSource;

		private NativeAd ad;

		/**
		 * Keeps a reference to the given list, so insertions at AD_INDEX change the caller's list
		 * too.
		 */
		public StandardArrayAdapter(List<Object> objects) {
			super();
			dataSource = new ArrayList<Object>();
			this.dataSource = objects;

			inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Synchronized so overlapping ad callbacks do not interleave the remove and insert below.
		 */
		public synchronized void addNativeAd(NativeAd nativeAd) {

			if (nativeAd == null) {
				return;
			}
			try {
				// Needs more than AD_INDEX items: with 3 playlists, size 3 <= 3 and no ad is
				// added; with 5, the ad goes in at index 3, the old rows 3 and 4 move to 4 and 5,
				// and the count becomes 6.
				if (dataSource.size() <= AD_INDEX) {
					return;
				}

				KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + ad);
				// Remove the previous ad view before placing the new one
				if (ad != null && dataSource.get(AD_INDEX) instanceof View) {
					ad.unregisterView();
					dataSource.remove(AD_INDEX);
					ad = null;
					arrayAdapter.notifyDataSetChanged();
				}

				ad = nativeAd;

				// After the removal above, index 3 holds a playlist again, so a new ad view is
				// inflated, filled from the ad and inserted there.
				if (!(dataSource.get(AD_INDEX) instanceof View)) {
					View adContainer = inflater.inflate(R.layout.ad_unit, null);
					ViewUtils.inflateAd(nativeAd, adContainer, getLifecycleActivity());

					dataSource.add(AD_INDEX, adContainer);

					arrayAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// not a critical problem, so don't interrupt user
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

		@Override
		public long getItemId(int position) {
			// Ids equal row positions, so they shift when the ad view is inserted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// For a layout with text and an ad, we cannot recycle the ad because all data comes from the
			// ad server at one time.
			if (position == AD_INDEX && dataSource.get(position) instanceof View) {
				// The stored ad view is returned as the same instance each time instead of being
				// rebuilt from convertView.
				return (View) dataSource.get(position);
			}

			PlaylistCell listCell;
			// A recycled view is reused only if it is a PlaylistCell, so an ad view handed back as
			// convertView is never rebound to playlist data.
			if (convertView == null || !(convertView instanceof PlaylistCell)) {
				listCell = new PlaylistCell(parent.getContext());
				// New cells report their events to this fragment's onEvent.
				listCell.setListener(PlaylistFragment.this);
				listCell.setPlaylistCellType(4);
			} else {
				listCell = (PlaylistCell) convertView;
			}

			listCell.updateData((PlaylistDTO) getItem(position));
			return listCell;
		}
	}
}
