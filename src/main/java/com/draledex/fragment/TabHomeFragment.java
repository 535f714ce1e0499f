/*
 * Shows the stored categories as a sectioned list and opens the playlist screen for a tapped
 * category. loadViewData reads the categories from DatabaseHelper, wraps them in
 * StandardArrayAdapter and then in a SectionListAdapter. It runs on every resume, so the list is
 * rebuilt from the database each time the fragment returns. Row taps go through the list view to
 * this fragment, which hands them to the section adapter, whose own listener maps the position
 * back to a category. Action 30 closes the host's progress dialog, records a flag in preferences
 * and rebuilds the list without its footer.
 */
package com.draledex.fragment;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.sectionedlist.SectionListAdapter;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.sectionedlist.SectionListView;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.cell.CategoryCell;
import com.draledex.view.dto.CinemaViewDTO;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class TabHomeFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    public static final String TAG = TabHomeFragment.class.getSimpleName();
    private static final String LIST_CINEMAS_SCHEME = "section";
    private static final String LIST_CINEMAS_AUTHORITY = "sectionlistcinemas";
    public final static Uri LIST_CINEMAS_URI = new Uri.Builder()
            .scheme(LIST_CINEMAS_SCHEME).authority(LIST_CINEMAS_AUTHORITY)
            .build();
    private static final int[] IMAGE_IDS = {R.id.ivAvatar};
    private LinearLayout lnMore;
    private SectionListAdapter sectionAdapter;
    private SectionListView listView;
    private StandardArrayAdapter arrayAdapter;
    LinearLayout lnHeader;
    private View lnFooter;
    private NativeAd listNativeAd;
    /**
     * Holds the category list read in loadViewData; both adapters and the click listener use this
     * same list.
     */
    private CinemaViewDTO modelData = new CinemaViewDTO();

    private void addFooterView() {
        lnMore = (LinearLayout) LayoutInflater.from(getLifecycleActivity())
                .inflate(R.layout.view_more, null, false);
        Button btViewMore = (Button) lnMore.findViewById(R.id.btViewMore);
        btViewMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KunKunUtils.launchToOtherApps(getLifecycleActivity());
            }
        });
        listView.addFooterView(lnMore);

    }

    public TabHomeFragment() {

    }

    public static TabHomeFragment getInstance(Bundle inbundle) {
        TabHomeFragment fragment = new TabHomeFragment();
        fragment.setArguments(inbundle);
        return fragment;
    }

    /**
     * Passes the category in a Bundle under the key category and asks FilmController to switch
     * fragments with action code 26.
     */
    private void gotoPlaylist(CategoryDTO category) {
        ActionEvent actionEvent = new ActionEvent();
        actionEvent.sender = this;
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", category);
        actionEvent.viewData = bundle;
        actionEvent.action = 26;
        FilmController.getInstance().handleSwitchFragment(actionEvent);
    }

    /**
     * Adapts the category items for the section adapter; each row is a CategoryCell filled from
     * the item's CategoryDTO.
     */
    private class StandardArrayAdapter extends BaseAdapter {

        private String[] category_icons;
        private LayoutInflater inflater;
        private static final int AD_INDEX = 2;
        private NativeAd ad;
        private List<SectionListItem> dataSource = new ArrayList<SectionListItem>();
        private List<Object> list;

        /**
         * Keeps the given list itself rather than a copy, so later changes to modelData's list
         * show up here.
         */
        public StandardArrayAdapter(List<SectionListItem> list) {
            dataSource = list;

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
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Positions past the end return the recycled view unchanged; otherwise a recycled view
            // is reused as a CategoryCell or a new one is made.
            if (position < dataSource.size()) {
                if (v == null) {
                    v = new CategoryCell(parent.getContext());
                }
                CategoryCell cell = (CategoryCell) v;

                cell.updateData(((CategoryDTO) (((SectionListItem) getItem(position)).item)));

            }
            return v;
        }

    }

    /**
     * Taps on the list view are forwarded to the section adapter rather than handled here.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        sectionAdapter.onItemClick(parent, view, position, id);
    }

    @Override
    public void loadViewData(View view) {
        setLoadingVisible(View.GONE);
        modelData.listAllCinemas = DatabaseHelper.getInstance(
                getLifecycleActivity()).getListCategories();
        arrayAdapter = new StandardArrayAdapter(modelData.listAllCinemas);
        sectionAdapter = new SectionListAdapter(getLifecycleActivity()
                .getLayoutInflater(), arrayAdapter);
        sectionAdapter
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The position is used directly as an index into listAllCinemas, so it
                        // must be the position within that list.
                        CategoryDTO category = (CategoryDTO) modelData.listAllCinemas
                                .get(position).item;
                        gotoPlaylist(category);
                    }
                });
        listView = (SectionListView) view
                .findViewById(R.id.section_list_view);
        listView.setDividerHeight(0);

        listView.setOnItemClickListener(this);

        listView.setAdapter(sectionAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base onCreateView receives the inflated layout as its container and returns the view
        // shown; the list is not filled here but in onResume.
        isCustomHeader = true;
        View view = inflater.inflate(R.layout.main, container, false);

        view = super.onCreateView(inflater, (ViewGroup) view,
                savedInstanceState);
        KunKunLog.e("DevLog", "movies fragment on creatview");
        setTitleText("");
        return view;
    }

    public void handleModelViewEvent(ModelEvent modelEvent) {
        switch (modelEvent.getActionEvent().action) {
            // For action 30 the host activity must be an ExamplesActivity, since it is cast to
            // close its progress dialog.
            case 30:

                ((ExamplesActivity) getLifecycleActivity()).closeProgressDialog();
                // Stores is_shared as true in the preferences file com.draledex, opened in private
                // mode; commit writes it before the list is rebuilt and the view-more footer
                // removed.
                SharedPreferences pre = getLifecycleActivity()
                        .getSharedPreferences("com.draledex", 0);
                android.content.SharedPreferences.Editor edit = pre.edit();
                edit.putBoolean("is_shared", true);
                edit.commit();
                loadViewData(getView());
                listView.removeFooterView(lnMore);
                // For action 30 the base handler runs here, once.
                super.handleModelViewEvent(modelEvent);
                return;
            default:
                break;
        }
        super.handleModelViewEvent(modelEvent);
    }

    @Override
    public void onResume() {
        KunKunLog.e(KunKunLog.LOG_TAG, "Tab Home Fragment On Resume");

        // Runs before the base onResume and needs the view from onCreateView, since loadViewData
        // looks up the list inside it.
        loadViewData(getView());
        super.onResume();
    }

}
