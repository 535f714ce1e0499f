/*
 * Lists the user's video records whose partCompleted column is not the empty string and lets the
 * user open or delete them. loadData queries the user database and wraps each video as a
 * SectionListItem under one section title. loadViewData stores the result in modelData and feeds
 * it to StandardArrayAdapter, which SectionListAdapter wraps for the SectionListView. A tap opens
 * the video, and a long press opens a confirm dialog carrying the item. onEvent then handles "Ok"
 * by removing the item from modelData and deleting the database row. The adapter and both
 * listeners read the same modelData list, so it must stay in step with what the list shows.
 */
package com.draledex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.sectionedlist.SectionListAdapter;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.sectionedlist.SectionListView;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.view.cell.PlaylistItemCell;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecentVideoFragment_Old extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    public static final String TAG = RecentVideoFragment_Old.class.getSimpleName();
    private static final int IMAGE_IDS[] = {R.id.ivAvatar};
    private SectionListView listView;
    LinearLayout container;
    private View lnHeader;
    CategoryDTO category;
    /**
     * Shared by StandardArrayAdapter and both listeners; the positions they receive are used as
     * indexes into this list.
     */
    private List<SectionListItem> modelData = new ArrayList<SectionListItem>();
    private SectionListAdapter sectionAdapter;
    private StandardArrayAdapter arrayAdapter;

    /**
     * Builds the fragment with the given bundle set as its arguments.
     */
    public static RecentVideoFragment_Old getInstance(Bundle data) {
        RecentVideoFragment_Old fragment = new RecentVideoFragment_Old();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Each row becomes one item with the same R.string.menu_videos_learned title, so the list has
     * a single section. If the DAO is null or the query throws SQLException, the list comes back
     * empty.
     */
    private List<SectionListItem> loadData() {
        List<SectionListItem> arr = new ArrayList<SectionListItem>();
        try {
            Dao<VideoDTO, String> videoDTOs = UserDatabaseHelper.getInstance(getLifecycleActivity()).getVideoDTODao();

            if (videoDTOs != null) {
                List<VideoDTO> list = videoDTOs.queryBuilder().where().ne("partCompleted", "").query();

                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        arr.add(new SectionListItem(list.get(i), StringUtil.getString(R.string.menu_videos_learned)));
                    }
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Sends the video under the "playlist" key in an ActionEvent with action 27, and
     * FilmController switches fragments from that event.
     */
    protected void openPlaylist(VideoDTO videoDTO) {
        ActionEvent av = new ActionEvent();
        av.sender = this;
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("playlist", videoDTO);
        av.viewData = mBundle;

        av.action = 27;
        FilmController.getInstance().handleSwitchFragment(av);
    }

    @Override
    public void loadViewData(View root) {
        // modelData is replaced before the adapters are built, so they wrap the freshly loaded
        // list.
        modelData = loadData();

        // create our list and custom adapter
        arrayAdapter = new StandardArrayAdapter(modelData);
        sectionAdapter = new SectionListAdapter(getLifecycleActivity().getLayoutInflater(),
                arrayAdapter);
        sectionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position from the section adapter is used directly as an index into
                // modelData.
                VideoDTO videoDTO = (VideoDTO) modelData.get(position).item;
                KunKunUtils.gotoYoutube(getLifecycleActivity(), videoDTO);
            }

        });
        sectionAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog data is the SectionListItem itself, which onEvent later removes. "Ok"
                // maps to action 0, which onEvent handles; "Cancel" maps to 1, which onEvent
                // ignores. Returning true consumes the long press.
                KunKunUtils.showDialogConfirm(RecentVideoFragment_Old.this, StringUtil.getString(R.string.delete_playlist),
                        "Ok", 0, "Cancel", 1, modelData.get(position));
                return true;
            }
        });
        listView = (SectionListView) root.findViewById(R.id.section_list_view);
        // The list view sends clicks to this fragment. Its onItemClick and onItemLongClick pass
        // them to sectionAdapter, which calls the listeners set above.
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setAdapter(sectionAdapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The base fragment gets an inflated R.layout.main and returns the root. loadViewData must
        // run before the emptiness check because it fills modelData.
        View root = super.onCreateView(inflater,
                (ViewGroup) inflater.inflate(R.layout.main, container, false), savedInstanceState);
        KunKunLog.e("DevLog", "recent videos fragment on creatview");
        loadViewData(root);
        String text = "";

        // showEmptyMessage is always called. The text stays empty when there are items and holds
        // the section title when there are none.
        if (modelData.size() == 0) {
            text = StringUtil.getString(R.string.menu_videos_learned);
        }
        showEmptyMessage(text);
        return root;
    }

    @Override
    public void onEvent(final int actionID, View sender, Object data) {

        // 0 is the "Ok" action of the delete confirmation dialog
        if (actionID == 0) {
            final SectionListItem obj = (SectionListItem) data;
            // Both adapters are notified because the section adapter wraps the array adapter, and
            // each may cache counts.
            modelData.remove(obj);
            arrayAdapter.notifyDataSetChanged();
            sectionAdapter.notifyDataSetChanged();
            final List<VideoDTO> lstSave = new ArrayList<VideoDTO>();
            for (int i = 0; i < modelData.size(); i++) {
                VideoDTO videoDTO = (VideoDTO) modelData.get(i).item;
                lstSave.add(videoDTO);
            }
            // Read before the Runnable so the row to delete is fixed even though modelData has
            // already changed.
            final VideoDTO video = (VideoDTO) obj.item;

            Runnable deleteVideo = new Runnable() {
                @Override
                public void run() {
                    try {
                        Dao<VideoDTO, String> videoDao = UserDatabaseHelper.getInstance(getLifecycleActivity())
                                .getVideoDTODao();
                        if (videoDao != null) {
                            videoDao.delete(video);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            };

            // run() is called directly, so the delete runs on the calling thread before onEvent
            // returns. If it throws, the item is already gone from the list but the row stays in
            // the database.
            deleteVideo.run();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        sectionAdapter.onItemClick(parent, view, position, id);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return sectionAdapter.onItemLongClick(parent, view, position, id);
    }

    /**
     * Holds the same list object it is given (modelData), so removals show after
     * notifyDataSetChanged. Every row reports item id 0.
     */
    private class StandardArrayAdapter extends BaseAdapter {

        private List<SectionListItem> dataSource = new ArrayList<SectionListItem>();

        public StandardArrayAdapter(List<SectionListItem> data) {
            dataSource = data;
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
            View rowView = convertView;
            // For a position past the end of the list, convertView is returned unchanged, possibly
            // null.
            if (position < dataSource.size()) {
                PlaylistItemCell holder = null;
                // A new row is a PlaylistItemCell wired to this fragment as its listener. A
                // recycled row is cast back to PlaylistItemCell and refilled with the item at this
                // position.
                if (rowView == null) {

                    // create custom item view
                    PlaylistItemCell nrv = new PlaylistItemCell(parent.getContext());
                    rowView = nrv;
                    nrv.setListener(RecentVideoFragment_Old.this);
                    holder = (PlaylistItemCell) rowView;

                } else {
                    holder = (PlaylistItemCell) rowView;
                }
                holder.updateData((VideoDTO) ((SectionListItem) getItem(position))
                        .item);

            }

            return rowView;
        }
    }
}
