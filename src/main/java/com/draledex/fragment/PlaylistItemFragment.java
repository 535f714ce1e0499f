/*
 * Shows the videos of one playlist, taken from the "playlist" argument and read from the local
 * database when the view is created. A private BaseAdapter draws each video as a PlaylistItemCell
 * and can splice a native ad view into the rows at index 3. Tapping a row hands the video to
 * KunKunUtils.gotoYoutube. A controller reply for action 49 replaces the list through
 * handleModelViewEvent.
 */
package com.draledex.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.ViewUtils;
import com.draledex.view.cell.PlaylistItemCell;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, OnCompositeControlListener,
		AdListener {

	public static final String TAG = PlaylistItemFragment.class.getSimpleName();

	private static final int ACTION_OK = 1;
	private static final int ACTION_CANCEL = 0;

	LinearLayout layoutContainer;
	private ListView listView;

	private View lnHeader;

	/**
	 * The adapter keeps this same list object, so an ad view it inserts also appears here.
	 */
	private List<Object> listAllCinemas;

	private PlaylistDTO playlistDTO;

	private StandardArrayAdapter arrayAdapter;

	private NativeAd listNativeAd;

	public static PlaylistItemFragment getInstance(Bundle params) {
		PlaylistItemFragment newInstance = new PlaylistItemFragment();
		newInstance.setArguments(params);
		return newInstance;
	}

	/**
	 * Shows the loading indicator and asks FilmController for the playlist's videos with action
	 * 49; the reply is handled in handleModelViewEvent, which hides the indicator.
	 */
	private void getVideosByPlaylist() {
		setLoadingVisible(View.VISIBLE);
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 49;
		actionEvent.viewData = playlistDTO;
		actionEvent.sender = this;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	/**
	 * Wraps the video in a Bundle under "playlist" and asks FilmController to switch screens with
	 * action 27.
	 */
	protected void openVideo(VideoDTO playlist) {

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
		// Hidden for every model event; only action 49 rebuilds the list, with a fresh adapter
		// that holds no ad.
		setLoadingVisible(View.GONE);

		if (modelEvent.getActionEvent().action == 49) {

			listAllCinemas = (List<Object>) modelEvent.getModelData();
			arrayAdapter = new StandardArrayAdapter(listAllCinemas);
			listView.setAdapter(arrayAdapter);
		}
	}

	@Override
	public void loadViewData(View view) {
		// Uses the application context from KunKunInfo; it finds listView and sets the click
		// listener itself, so it does not rely on onCreateView having done so.
		listAllCinemas = DatabaseHelper.getInstance(KunKunInfo.getInstance().getAppContext()).getVideosByPlaylists(
				playlistDTO);
		arrayAdapter = new StandardArrayAdapter(listAllCinemas);

		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setAdapter(arrayAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		isListScreen = true;

		container = (ViewGroup) inflater.inflate(R.layout.listview, container, false);

		View view = super.onCreateView(inflater, container, savedInstanceState);

		KunKunLog.e("AppTrace", "movies fragment on creatview");

		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);

		Bundle params = getArguments();
		if (params != null) {
			// A serialized PlaylistDTO under "playlist", the key
			// PlaylistFragment.openPlaylistItems writes; without it, no title is set and no
			// adapter is attached.
			playlistDTO = (PlaylistDTO) params.getSerializable("playlist");
			if (playlistDTO != null) {
				setHeaderTitle(playlistDTO.title);

				// Init list of videos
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Position indexes listAllCinemas, the same list the adapter draws from.
		VideoDTO videoDTO = (VideoDTO) listAllCinemas.get(position);
		KunKunUtils.gotoYoutube(getLifecycleActivity(), videoDTO);

	}

	@Override
	public void onAdLoaded(Ad ad) {

		// Passes the ad to the current adapter; arrayAdapter exists only once loadViewData or
		// handleModelViewEvent has run.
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

	/**
	 * Adapter for the video list, with a native ad view placed at AD_INDEX
	 */
	private class StandardArrayAdapter extends BaseAdapter {

		// This is the index in which the ad comes in the list.
		private static final int AD_INDEX = 3;

		private LayoutInflater inflater;

		private List<Object> dataSource;

		private NativeAd ad;

		/**
		 * Keeps a reference to the given list, not a copy.
		 */
		public StandardArrayAdapter(List<Object> objects) {
			super();
			dataSource = new ArrayList<Object>();
			this.dataSource = objects;

			inflater = (LayoutInflater) getLifecycleActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Synchronized so overlapping ad callbacks do not interleave the remove and insert; there
		 * is no size check here, so with three or fewer videos dataSource.get(AD_INDEX) throws,
		 * the catch below absorbs it, and no ad is placed.
		 */
		public synchronized void addNativeAd(NativeAd nativeAd) {

			if (nativeAd == null) {
				return;
			}
			try {
				KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + ad);
				// Remove the previous ad view before placing the new one
				if (ad != null && dataSource.get(AD_INDEX) instanceof View) {
					ad.unregisterView();
					dataSource.remove(AD_INDEX);
					ad = null;
					arrayAdapter.notifyDataSetChanged();
				}

				ad = nativeAd;

				// After the removal index 3 holds a video again, so a new ad view is inflated,
				// filled from the ad and inserted there.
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
				// The stored ad view is returned as is rather than recycled.
				return (View) dataSource.get(position);
			}

			PlaylistItemCell listCell;
			// Only a PlaylistItemCell is reused as convertView; any other view, such as the ad,
			// gets a new cell.
			if (convertView == null || !(convertView instanceof PlaylistItemCell)) {
				listCell = new PlaylistItemCell(parent.getContext());
				listCell.setListener(PlaylistItemFragment.this);
			} else {
				listCell = (PlaylistItemCell) convertView;
			}

			listCell.updateData((VideoDTO) getItem(position));
			return listCell;
		}
	}
}
