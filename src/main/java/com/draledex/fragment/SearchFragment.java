/*
 * Lets the user type a query and filters the global search data held by KunKunInfo through a
 * SearchMoviesAdapter bound to the search field. The list stays hidden until the first filter pass
 * completes, and each text change starts a new pass. A tapped result of typeDTO 0 is opened as a
 * video through KunKunUtils.gotoYoutube, while typeDTO 1 is sent as a playlist to FilmController
 * with action 27.
 */
package com.draledex.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draledex.R;
import com.draledex.adapter.SearchMoviesAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.controller.FilmController;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;

import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		Filter.FilterListener, TextWatcher, AdapterView.OnItemClickListener {

	private static final String SEARCH_AUTHORITY = "search";
	private static final String SEARCH_SCHEME = "settings";

	public static final String TAG = SearchFragment.class.getSimpleName();

	public static final Uri SEARCH_URI = new Uri.Builder().scheme(SEARCH_SCHEME).authority(SEARCH_AUTHORITY).build();

	LinearLayout layoutContainer;

	private View lnHeader;

	private static final int[] IMAGE_IDS = { R.id.ivAvatar };

	private List<BaseSearchDTO> listAllData;

	private Button btnClear;
	private ListView list;
	private EditText edSearch;

	private boolean isLoadData;
	private SearchMoviesAdapter adapter;

	public static SearchFragment getInstance(Bundle params) {
		SearchFragment newInstance = new SearchFragment();
		newInstance.setArguments(params);
		return newInstance;
	}

	/**
	 * Same bundle key "playlist" and action 27 as PlaylistFragment.openPlaylistItems.
	 */
	private void gotoPlaylistItems(PlaylistDTO playlist) {

		ActionEvent event = new ActionEvent();
		event.sender = this;
		Bundle args = new Bundle();
		args.putSerializable("playlist", playlist);
		event.viewData = args;
		event.action = 27;
		FilmController.getInstance().handleSwitchFragment(event);
	}

	/**
	 * Needs the adapter created in onCreateView first; the list is hidden here and only shown by
	 * onFilterComplete.
	 */
	private void loadData() {
		listAllData = KunKunInfo.getInstance().getGlobalData().getSearchData();
		adapter.setDataSource(listAllData);
		list.setAdapter(adapter);
		list.setVisibility(View.GONE);
	}

	protected void openVideo(VideoDTO videoDTO) {

		KunKunUtils.gotoYoutube(getLifecycleActivity(), videoDTO);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflated with no parent; views are looked up in this layout rather than in the view
		// returned by super.onCreateView.
		container = (ViewGroup) inflater.inflate(R.layout.search, null, false);

		View view = super.onCreateView(inflater, container, savedInstanceState);

		setHeaderTitle("");

		list = (ListView) container.findViewById(R.id.list);
		list.setOnItemClickListener(this);

		edSearch = (EditText) container.findViewById(R.id.edtSearch);
		edSearch.addTextChangedListener(this);
		// Focus is requested before the keyboard is turned on so typing goes to the search field.
		edSearch.requestFocus();
		turnOnKeyBoard();

		btnClear = (Button) container.findViewById(R.id.clear);
		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Clearing the text fires onTextChanged, which filters again with an empty query.
				 edSearch.getText().clear();

			}
		});

		// The adapter is given the search field and must exist before loadData runs below.
		adapter = new SearchMoviesAdapter(edSearch);
		loadData();

		return view;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onFilterComplete(int arg0) {

		// Only ever turns the list on; later filter passes leave it visible even when they match
		// nothing.
		if (list.getVisibility() == View.GONE) {
			list.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		// Each keystroke starts a filter pass, with this fragment notified through
		// onFilterComplete.
		adapter.getFilter().filter(arg0, this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {


	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Turn off keyboard
		turnOffKeyBoard();

		// Position is taken from the adapter's filtered list, not from listAllData, because the
		// list shows filtered rows.
		BaseSearchDTO baseData = (BaseSearchDTO) adapter.getDataFilter().get(position);
		// typeDTO 0 is cast to a video and 1 to a playlist; any other value does nothing beyond
		// hiding the keyboard.
		if (baseData.typeDTO == 0) {
			VideoDTO videoDTO = (VideoDTO) baseData;
			KunKunUtils.gotoYoutube(getLifecycleActivity(), videoDTO);
		}

		if (baseData.typeDTO == 1) {
			// Open playlist
			gotoPlaylistItems((PlaylistDTO) baseData);
		}

	}
}
