/*
 * Shows playlist sections read from the local database as a vertical list, each section being a
 * header, a "See all" link and a horizontal row of playlists. SectionTopicAdapter makes one
 * SectionViewHolder per section row, and each bind gives the holder a fresh ListPlaylistsAdapter.
 * The fragment is passed down as the single click listener for the "See all" links and the
 * playlist adapters. Its onClick turns a click into a controller request to switch screens.
 */
package com.draledex.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledex.R;
import com.draledex.adapter.ListPlaylistsAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.SectionPlaylistDTO;
import com.draledex.model.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TopicPlaylistsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = TopicPlaylistsFragment.class.getSimpleName() ;

    public static TopicPlaylistsFragment getInstance(Bundle arg) {
        TopicPlaylistsFragment fragment = new TopicPlaylistsFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    private static final String TOPICPLAYLIST_SCHEME = "TOPICPLAYLIST";

    private static final String TOPICPLAYLIST_AUTHORITY = "TOPICPLAYLIST";

    /**
     * A fixed URI built only from the scheme and authority constants, with no path or query.
     */
    public static final Uri TOPICPLAYLIST_URI = new Uri.Builder().scheme(TOPICPLAYLIST_SCHEME).authority(TOPICPLAYLIST_AUTHORITY).build();

    private RecyclerView rvSectionTopic;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    /**
     * Reads every section synchronously and is called only from onCreateView, so the shown
     * sections are not refreshed afterwards.
     */
    private void loadViews(View view){
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getLifecycleActivity().getApplicationContext());
        List<SectionPlaylistDTO> listSectionPlaylist = databaseHelper.getSectionPlaylists();

        rvSectionTopic = (RecyclerView) view.findViewById(R.id.rvSectionTopic);
        rvSectionTopic.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getLifecycleActivity(), RecyclerView.VERTICAL, false);
        rvSectionTopic.setLayoutManager(mLayoutManager);
        mAdapter = new SectionTopicAdapter(getLifecycleActivity(), listSectionPlaylist, this);
        rvSectionTopic.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to the all-topics screen with action 12 and an empty bundle; position is not used.
     */
    protected void openAllTopics(int position) {
        ActionEvent event = new ActionEvent();
        event.sender = this;
        Bundle b = new Bundle();
        event.viewData = b;
        event.action = 12;
        FilmController.getInstance().handleSwitchFragment(event);
    }

    /**
     * Opens the playlist's videos with action 27, as a playlist on the home tab does.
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

    /**
     * A playlist tile carries its playlist as the tag; "See all" carries none.
     */
    @Override
    public void onClick(View view) {
        if (view.getTag() instanceof PlaylistDTO) {
            openPlaylistItems((PlaylistDTO) view.getTag());
            return;
        }
        openAllTopics(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated topic layout is passed to super.onCreateView in place of the container, and
        // loadViews then looks up rvSectionTopic in the view that super returns.
        View view = super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_topic_playlist, container, false), savedInstanceState);
        setHeaderTitle("");
        loadViews(view);
        return view;
    }

    public static class SectionTopicAdapter extends RecyclerView.Adapter<SectionTopicAdapter.SectionViewHolder>{
        private List<SectionPlaylistDTO> mDataset = new ArrayList<>();
        private final Context context;
        private final View.OnClickListener listener;

        /**
         * Keeps the given list rather than a copy, so the default empty list is always replaced.
         */
        public SectionTopicAdapter(Context context, List<SectionPlaylistDTO> dataSource, View.OnClickListener listener) {
            this.context = context;
            this.mDataset = dataSource;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }

        @Override
        public void onBindViewHolder(SectionViewHolder holder, int position) {
            holder.updateData(mDataset.get(position));

        }

        @Override
        public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every section row uses view_section_playlist whatever the viewType.
            View v = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.view_section_playlist, parent, false);
            return new SectionViewHolder(v, listener);
        }

        public static class SectionViewHolder extends RecyclerView.ViewHolder {
            private RecyclerView rvPlaylists;
            private TextView tvHeader;
            private TextView tvSeeAll;
            private View.OnClickListener listener;

            /**
             * One listener serves the "See all" link and, through updateData, the playlist tiles.
             * The horizontal layout manager is set once here, while each bind replaces only the
             * adapter.
             */
            public SectionViewHolder(View itemView, View.OnClickListener listener) {
                super(itemView);
                this.listener = listener;
                this.rvPlaylists = (RecyclerView) itemView.findViewById(R.id.rvPlaylists);
                rvPlaylists.setHasFixedSize(true);
                rvPlaylists.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));

                this.tvHeader = (TextView) itemView.findViewById(R.id.tvHeader);
                this.tvSeeAll = (TextView) itemView.findViewById(R.id.tvSeeAll);
                tvSeeAll.setOnClickListener(listener);
            }

            public void updateData(SectionPlaylistDTO sectionPlaylistDTO) {
                tvHeader.setText(sectionPlaylistDTO.getTitle());
                // A new adapter on every bind lets a recycled holder show the new section's
                // playlists.
                ListPlaylistsAdapter playlistsAdapter = new ListPlaylistsAdapter(sectionPlaylistDTO.getListPlaylists(), listener);
                rvPlaylists.setAdapter(playlistsAdapter);
            }
        }
    }
}
