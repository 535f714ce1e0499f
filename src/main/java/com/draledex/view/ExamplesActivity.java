/*
 * Builds one button for each entry of the main_tabs array and swaps the fragment in flContainer
 * when a tab is tapped. Tabs clear the back stack and replace without adding to it, while
 * switchFragment and gotoSearchInYoutube push fragments that Back can undo. The first tab is shown
 * only on a fresh start, because after recreation the fragment manager restores the fragment that
 * was showing.
 */
package com.draledex.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.draledex.R;
import com.draledex.dto.VideoDTO;
import com.draledex.fragment.PlaylistFragment;
import com.draledex.fragment.PlaylistItemFragment;
import com.draledex.fragment.SearchFragment;
import com.draledex.fragment.SearchYoutubeFragment;
import com.draledex.fragment.SettingFragment;
import com.draledex.fragment.TabHomeFragment;
import com.draledex.fragment.TopVideoFragment;
import com.draledex.fragment.TopicPlaylistsFragment;
import com.draledex.fragment.VideosByCatFragment;
import com.draledex.fragment.VideosByLevel;
import com.draledex.fragment.VideosLearnedFragment;
import com.draledex.utils.KunKunUtils;

/**
 * The main screen: a row of tabs over the fragment of the chosen tab. A notification launch opens
 * its video.
 */
public class ExamplesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examples);
        String[] tabs = getResources().getStringArray(R.array.main_tabs);
        LinearLayout lnTabs = (LinearLayout) findViewById(R.id.lnTabs);
        for (int i = 0; i < tabs.length; i++) {
            // Copy the index into a final local so each listener keeps its own tab number.
            final int tab = i;
            Button button = new Button(this);
            button.setText(tabs[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
            lnTabs.addView(button);
        }
        if (savedInstanceState == null) {
            showTab(0);
        }
        // This check runs on every create, including recreation, while the intent still carries
        // that action.
        if ("action_notification".equals(getIntent().getAction())) {
            KunKunUtils.gotoYoutube(this, (VideoDTO) getIntent().getSerializableExtra("videoDTO"));
        }
    }

    private void showTab(int tab) {
        Bundle bundle = new Bundle();
        // Pop every pushed fragment first, so Back from a new tab does not return to a page of the
        // old one.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The video list tabs show a native ad among their rows, once the rows are in.
        switch (tab) {
            case 0:
                show(TabHomeFragment.getInstance(bundle));
                break;
            case 1:
                show(TopVideoFragment.getInstance(bundle)).initNativeAds();
                break;
            case 2:
                show(VideosByCatFragment.getInstance(bundle)).initNativeAds();
                break;
            case 3:
                show(VideosByLevel.getInstance(bundle)).initNativeAds();
                break;
            case 4:
                show(TopicPlaylistsFragment.getInstance(bundle));
                break;
            case 5:
                show(VideosLearnedFragment.getInstance(bundle)).initNativeAds();
                break;
            case 6:
                show(SearchFragment.getInstance(bundle));
                break;
            // Any index past 6 opens settings, for example the eighth tab.
            default:
                show(SettingFragment.getInstance(bundle));
                break;
        }
    }

    /**
     * commitNow applies the replace at once, so the returned fragment is already added when
     * initNativeAds is called on it.
     */
    private <T extends Fragment> T show(T fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment, fragment.getClass().getSimpleName()).commitNow();
        return fragment;
    }

    /**
     * Unlike show, this commits later and adds to the back stack, so Back returns to the tab's
     * fragment.
     */
    private void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment,
                fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    /**
     * Switches asked for by the fragments: 26 a category's playlists, 27 a playlist's videos, 12
     * all categories.
     */
    public void switchFragment(int action, Bundle bundle) {
        // Any other action code is ignored.
        switch (action) {
            case 26:
                pushFragment(PlaylistFragment.getInstance(bundle));
                break;
            case 27:
                pushFragment(PlaylistItemFragment.getInstance(bundle));
                break;
            case 12:
                pushFragment(TabHomeFragment.getInstance(bundle));
                break;
        }
    }

    /**
     * Pushed the same way as switchFragment pages, so Back returns to the current tab.
     */
    public void gotoSearchInYoutube() {
        pushFragment(SearchYoutubeFragment.getInstance(new Bundle()));
    }

    // No progress dialog is left open on this screen.
    public void closeProgressDialog() {
    }
}
