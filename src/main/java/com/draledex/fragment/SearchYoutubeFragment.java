/*
 * Searches videos by keyword and shows them in a scrolling list, with a row of preset tags above
 * it. resetAndSearch clears the paging token and the rows, then searchVideos sends a request as
 * action 53 to ShareAdsController. The reply reaches handleModelViewEvent, which keeps the next
 * page token and asks for details of the found ids as action 54. The details reply appends the
 * videos and builds or refreshes the adapter in loadData, whose load-more callback repeats the
 * search while a token remains.
 */
package com.draledex.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledex.R;
import com.draledex.adapter.ListVideosAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.constants.Constants;
import com.draledex.controller.FilmController;
import com.draledex.controller.ShareAdsController;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PreferenceUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ui.WrapContentLinearLayoutManager;
import com.draledex.ytbsuggestion.SuggestionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import me.gujun.android.taggroup.TagGroup;

public class SearchYoutubeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener {

	private static final String SEARCH_SCHEME = "settings";
	private static final String SEARCH_AUTHORITY = "search";
	public static final String TAG = SearchYoutubeFragment.class
			.getSimpleName();
	public final static Uri SEARCH_URI = new Uri.Builder().scheme(SEARCH_SCHEME)
			.authority(SEARCH_AUTHORITY).build();
	private static final int[] IMAGE_IDS = { R.id.ivAvatar };
	private CategoryDTO categoryDTO;
	private boolean isLoadData;
	private TagGroup mTagGroup;

	private RecyclerView recyclerView;
	private ListVideosAdapter adapter;
	/**
	 * Rows shown by the adapter, which is given this same list object; it is cleared on each new
	 * query and grows by one details page at a time.
	 */
	private List<BaseSearchDTO> listAllData = new ArrayList<BaseSearchDTO>();
	/**
	 * Next-page token from the last search reply; null before the first reply and after a reset,
	 * and when it is null or empty no further page is requested.
	 */
	private String pageToken;
	private View lnHeader;
	AutoCompleteTextView searchBox;
	private Button btnClear;
    LinearLayout searchLayout;
	/**
	 * Picking a preset tag puts it in the search box, closes the suggestion drop-down and starts a
	 * fresh search for it.
	 */
	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {
		public void onTagClick(String tag) {
			searchBox.setText(tag);
			searchBox.dismissDropDown();
			resetAndSearch();

		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		actionOnItemClick(position);
	}

	/**
	 * Position indexes listAllData directly, so it must match the row order the adapter shows; the
	 * entry's type decides between opening the video and opening its playlist.
	 */
	private void actionOnItemClick(int position) {
		turnOffKeyBoard();
		BaseSearchDTO dto = listAllData.get(position);

		// 0 = video, 1 = playlist
		if (dto.typeDTO == 0) {
			KunKunUtils.gotoYoutube(getLifecycleActivity(), (VideoDTO) dto);
		}
		if (dto.typeDTO == 1) {
			gotoPlaylistItems((PlaylistDTO) dto);
		}

	}

	public SearchYoutubeFragment() {

	}

	/**
	 * The arguments may hold a CategoryDTO under the key category, which onCreateView turns into
	 * an immediate search.
	 */
	public static SearchYoutubeFragment getInstance(Bundle inbundle) {
		SearchYoutubeFragment fragment = new SearchYoutubeFragment();
		fragment.setArguments(inbundle);
		return fragment;
	}

	/**
	 * Passes the playlist in a Bundle under the key playlist and asks FilmController to switch
	 * fragments with action code 27.
	 */
	private void gotoPlaylistItems(PlaylistDTO dto) {
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.sender = this;
		Bundle bundle = new Bundle();
		bundle.putSerializable("playlist", dto);
		actionEvent.viewData = bundle;
		actionEvent.action = 27;
		FilmController.getInstance().handleSwitchFragment(actionEvent);
	}

	/**
	 * Builds the list on the first call, wiring its listeners and layout manager; later calls only
	 * refresh the existing adapter, which already holds listAllData.
	 */
	private void loadData() {
		if (adapter == null) {
			adapter = new ListVideosAdapter(getContext(), listAllData);
			adapter.setOnScrollTopListener(new ListVideosAdapter.OnScrollTopListener() {

				public void onScrollToTop(boolean isTop) {
					// The preset tags are shown only while the list sits at its top.
					mTagGroup.setVisibility(isTop ? View.VISIBLE : View.GONE);
				}
			});
			adapter.setOnItemClickListener(new ListVideosAdapter.OnItemClickListener() {

				public void onItemClick(VideoDTO videoItem) {
					videoItem.isImport = true;
					videoItem.truesubs = true;
					KunKunUtils.gotoYoutube(getLifecycleActivity(), videoItem);

				}
			});

			adapter.setLoadMoreListener(new ListVideosAdapter.OnLoadMoreListener() {

				public void onLoadMore() {
					// Posting defers the next page request until the current layout pass ends; the
					// request reuses the text now in the search box and the current pageToken; after the
					// last page, which has no token, none is sent.
					recyclerView.post(new Runnable() {

						public void run() {
							listAllData.size();

							if (!StringUtil.isNullOrEmpty(pageToken)) {
								searchVideos(searchBox.getText().toString());
							}
						}
					});

				}
			});
			recyclerView.setHasFixedSize(true);

			WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(
					getLifecycleActivity(), RecyclerView.VERTICAL, false);

			recyclerView.setLayoutManager(linearLayoutManager);
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrolled(RecyclerView recyclerView,
								int dx, int dy) {
							super.onScrolled(recyclerView, dx, dy);

						}

						@Override
						public void onScrollStateChanged(RecyclerView recyclerView,
								int newState) {
							super.onScrollStateChanged(recyclerView, newState);


						}
					});
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataChanged();
		}
	}

	private void loadEditSearch(View view) {

		// The suggestion adapter is seeded with the text in the box at this moment; choosing one
		// of its entries, or the keyboard's search action, starts a fresh search.
		final SuggestionAdapter adapter = new SuggestionAdapter(
				getLifecycleActivity(), searchBox.getText().toString());
		searchBox.setAdapter(adapter);

		searchBox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(
					AdapterView<?> parent, View view, int position,
					long id) {

				resetAndSearch();
			}
		});
		searchBox
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(
							TextView v, int actionId,
							KeyEvent event) {
						// Only the search action is consumed; returning false for any other action
						// leaves it to the default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							resetAndSearch();
							return true;
						}
						return false;
					}
				});
		turnOnKeyBoard();
	}

	private void saveSearch() {
		PreferenceUtils.saveSearch(getLifecycleActivity(), searchBox.getText()
				.toString());
	}

	/**
	 * Properties are name and value pairs in alternating order: the query, the developer key,
	 * video type, snippet part, only captioned and embeddable videos, and up to 20 results. The
	 * spinner is shown only for a first page, while the list is still empty, and is hidden when
	 * details arrive or an error comes back.
	 */
	protected void searchVideos(String keywords) {
		if (listAllData.size() == 0) {
			setLoadingVisible(View.VISIBLE);
		}
		KunKunLog.e(KunKunLog.LOG_TAG, "get list video " + pageToken);
		turnOffKeyBoard();
		Vector<String> props = new Vector<String>();
		props.add("q");
		props.add(keywords);
		props.add("key");
		props.add(KunKunInfo.getInstance().getDevKey());
		props.add("type");
		props.add("video");
		props.add("part");
		props.add("snippet");
		props.add("videoCaption");
		props.add("closedCaption");
		props.add("videoEmbeddable");
		props.add("true");
		props.add("maxResults");
		props.add("20");

		// On a fresh query the token is null, so the first page is asked for; later calls carry
		// the token from the previous reply.
		if (pageToken != null) {
			props.add("pageToken");
			props.add(pageToken);
		}

		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 53;
		actionEvent.sender = this;
		actionEvent.viewData = props;
		ShareAdsController.getInstance().sendActionEvent(actionEvent);
	}

	/**
	 * Takes the comma-joined id string built in handleModelViewEvent and requests snippet, content
	 * details, statistics and status for those videos as action 54.
	 */
	protected void loadVideoDetails(String idVideos) {
		Vector<String> props = new Vector<String>();
		props.add("id");
		props.add(idVideos);
		props.add("key");
		props.add(KunKunInfo.getInstance().getDevKey());
		props.add("part");
		props.add("snippet,contentDetails,statistics,status");

		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 54;
		actionEvent.sender = this;
		actionEvent.viewData = props;
		ShareAdsController.getInstance().sendActionEvent(actionEvent);
	}

	protected void openVideo(VideoDTO video) {

		KunKunUtils.gotoYoutube(getLifecycleActivity(), video);
	}

	/**
	 * The token must be cleared before the list, so the request asks for the first page of the new
	 * query, with more pages available again; the list is told at once that its rows are gone.
	 */
	protected void resetAndSearch() {
		pageToken = null;
		listAllData.clear();
		if (adapter != null) {
			adapter.setMoreDataAvailable(true);
			adapter.notifyDataSetChanged();
		}
		saveSearch();
		searchVideos(searchBox.getText().toString());
	}

	public void onStop() {
		turnOffKeyBoard();
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();

	}

	public void onClick(View v) {
	}

	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
		setLoadingVisible(View.GONE);
		super.handleErrorModelViewEvent(modelEvent);
	}

	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		switch (modelEvent.getActionEvent().action) {
		case 53: // search results: request the details of the found videos

			@SuppressWarnings("unchecked")
			List<VideoDTO> listVideos = (List<VideoDTO>) modelEvent.getModelData();

			// The list is empty only for the first page of a query, so the tags stay visible then
			// and are hidden while later pages arrive.
			if (listAllData.size() > 0) {
				mTagGroup.setVisibility(View.GONE);
			}
			KunKunLog.e(KunKunLog.LOG_TAG,
					" listAllData.size " + listAllData.size());
			String idVideos = "";
			// For ids a and b this yields a,b, with a trailing comma.
			for (int i = 0; i < listVideos.size(); i++) {
				idVideos += listVideos.get(i).videoId + ",";
			}
			// The reply's message holds the next page token, which the load-more callback checks
			// before asking for another page.
			pageToken = modelEvent.getModelMessage();

			loadVideoDetails(idVideos);

			// A page with no videos turns off further load-more requests from the adapter.
			if (listVideos.size() == 0) {
				if (adapter != null) {
					adapter.setMoreDataAvailable(false);
				}
			}
			break;
		case 54: // video details: append to the list
			setLoadingVisible(View.GONE);
			@SuppressWarnings("unchecked")
			List<VideoDTO> listVideo = (List<VideoDTO>) modelEvent.getModelData();

			for (int i = 0; i < listVideo.size(); i++) {
				listAllData.add(listVideo.get(i));
			}

			loadData();
			break;
		default:
			break;
		}
		super.handleModelViewEvent(modelEvent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		isCustomHeader = true;
		// The layout is inflated without a parent and handed to the base onCreateView as its
		// container; the view that method returns is what this fragment shows.
		View view = inflater.inflate(R.layout.search_in_youtube, null, false);
		View rootView = super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);
		setTitleText("");
		mTagGroup = (TagGroup) view.findViewById(R.id.tag_group);
		mTagGroup.setTags(Constants.SEARCH_YOUTUBE_SUGGESTIONS);
		mTagGroup.setOnTagClickListener(mTagClickListener);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		searchBox = (AutoCompleteTextView) view.findViewById(R.id.autoComplete);
		searchBox.requestFocus();

		btnClear = (Button) view.findViewById(R.id.clear);
		btnClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				searchBox.getText().clear();
			}
		});


		Bundle bundle = getArguments();
		// With a category the search runs at once for its title and no suggestions are attached;
		// without one the box gets suggestions and the keyboard; with no arguments at all neither
		// happens.
		if (bundle != null) {
			categoryDTO = (CategoryDTO) bundle.getSerializable("category");
			if (categoryDTO != null) {
				searchBox.setText(categoryDTO.title);
				resetAndSearch();

			} else {
				loadEditSearch(view);
			}
		}

		return rootView;
	}
}
