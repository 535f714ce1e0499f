/*
 * Wraps a subclass's own view in a shared layout with a header title, an empty-state message and a
 * loading bar. It gives subclasses helpers for those views and for the soft keyboard. The
 * controllers deliver model replies to handleModelViewEvent and handleErrorModelViewEvent, whose
 * base versions only hide the loading bar. An override that skips the base call leaves the bar
 * showing.
 */
package com.draledex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.draledex.R;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;

/**
 * Base of the main screen's fragments. A subclass inflates its own layout and hands it to
 * onCreateView, which puts it under a header title and a loading bar.
 */
public class BaseFragment extends Fragment implements OnCompositeControlListener {

    protected boolean isListScreen;
    protected boolean isCustomHeader;
    protected boolean hasLoadMoreList;
    protected boolean useCustomLayout;
    protected boolean isCreatedView;
    private TextView tvHeaderTitle;
    private TextView tvEmptyMessage;
    private View pbLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup content, Bundle savedInstanceState) {
        // The header, message and loading views are found only here, so the helpers below fail if
        // called before onCreateView has run.
        View root = inflater.inflate(R.layout.base_fragment, null, false);
        tvHeaderTitle = (TextView) root.findViewById(R.id.tvHeaderTitle);
        tvEmptyMessage = (TextView) root.findViewById(R.id.tvEmptyMessage);
        pbLoading = root.findViewById(R.id.pbLoading);
        ((FrameLayout) root.findViewById(R.id.flContent)).addView(content);
        return root;
    }

    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    // An empty title hides the header.
    public void setHeaderTitle(String title) {
        tvHeaderTitle.setText(title);
        // GONE frees the header's space when the title is empty; the title must not be null, since
        // its length is read.
        tvHeaderTitle.setVisibility(title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * setTitleText and setTitle both just call setHeaderTitle.
     */
    public void setTitleText(String title) {
        setHeaderTitle(title);
    }

    public void setTitle(String title) {
        setHeaderTitle(title);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setLoadingVisible(int visibility) {
        pbLoading.setVisibility(visibility);
    }

    public void showEmptyMessage(String message) {
        tvEmptyMessage.setText(message);
        tvEmptyMessage.setVisibility(View.VISIBLE);
    }

    public void turnOnKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A toggle: it shows the keyboard when hidden and hides it when already shown; SHOW_FORCED
        // keeps it up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public void turnOffKeyBoard() {
        // Before the fragment has a view there is no window token, so the call does nothing.
        View view = getView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Empty here; subclasses that fill their views with data override it.
     */
    public void loadViewData(View view) {
    }

    public void handleModelViewEvent(ModelEvent modelEvent) {
        setLoadingVisible(View.GONE);
    }

    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        setLoadingVisible(View.GONE);
    }

    @Override
    public void onEvent(int eventId, View v, Object data) {
    }

    @Override
    public void onSoftKeyboardShown(boolean isShowing) {
    }
}
