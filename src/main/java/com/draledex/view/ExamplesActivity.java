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
        if ("action_notification".equals(getIntent().getAction())) {
            KunKunUtils.gotoYoutube(this, (VideoDTO) getIntent().getSerializableExtra("videoDTO"));
        }
    }

    private void showTab(int tab) {
        Bundle bundle = new Bundle();
        Fragment[] fragments = {TabHomeFragment.getInstance(bundle), TopVideoFragment.getInstance(bundle),
                VideosByCatFragment.getInstance(bundle), VideosByLevel.getInstance(bundle),
                TopicPlaylistsFragment.getInstance(bundle), VideosLearnedFragment.getInstance(bundle),
                SearchFragment.getInstance(bundle), SettingFragment.getInstance(bundle)};
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragments[tab], fragments[tab].getClass().getSimpleName()).commitNow();
        // The video list tabs show a native ad among their rows.
        if (fragments[tab] instanceof TopVideoFragment) {
            ((TopVideoFragment) fragments[tab]).initNativeAds();
        } else if (fragments[tab] instanceof VideosByCatFragment) {
            ((VideosByCatFragment) fragments[tab]).initNativeAds();
        } else if (fragments[tab] instanceof VideosByLevel) {
            ((VideosByLevel) fragments[tab]).initNativeAds();
        } else if (fragments[tab] instanceof VideosLearnedFragment) {
            ((VideosLearnedFragment) fragments[tab]).initNativeAds();
        }
    }

    private void pushFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, fragment,
                fragment.getClass().getSimpleName()).addToBackStack(null).commit();
    }

    /**
     * Switches asked for by the fragments: 26 a category's playlists, 27 a playlist's videos, 12
     * all categories.
     */
    public void switchFragment(int action, Bundle bundle) {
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

    public void gotoSearchInYoutube() {
        pushFragment(SearchYoutubeFragment.getInstance(new Bundle()));
    }

    // No progress dialog is left open on this screen.
    public void closeProgressDialog() {
    }
}
