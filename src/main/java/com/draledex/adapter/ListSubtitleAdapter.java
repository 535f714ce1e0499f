/*
 * Feeds a ListView with subtitle lines, one TextViewLongClickable row per line, and picks out one
 * highlighted row. The constructor keeps the caller's list and reads the night-mode preference. It
 * casts the Context to OnSubtitleActionListener, so the hosting context must implement it. getView
 * reuses rows through a ViewHolder and sets each row's height from a dimension resource. It then
 * calls setStyleTextSub to colour, bold and fill the text and to wire word taps to the listener.
 * setPosHighlighted and setIsNightMode change shared state and redraw the whole list.
 */
package com.draledex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.ui.TextViewLongClickable;

import java.util.ArrayList;
import java.util.List;

public class ListSubtitleAdapter extends BaseAdapter {
    /**
     * Set by getView for the row being bound and then read by setStyleTextSub, so setStyleTextSub
     * is only correct when called right after getView has set it for that same row.
     */
    ViewHolder viewHolder;
    /**
     * Action codes for the listener; the only one this adapter sends itself is
     * CLICK_WORD_FOR_TRANSLATE, through initOnTabWord.
     */
    public static final int ACTION_PRACTICE_LISTENING = 0;
    public static final int ACTION_SPEAK = 1;
    public static final int ACTION_RECORD_ONE_TRACK = 2;
    public static final int ACTION_TRANS_SENTENCE = 3;
    public static final int CLICK_WORD_FOR_TRANSLATE = 4;
    public static final int ACTION_STOP_ONE_TRACK = 5;
    public static final int ACTION_PLAY_ONE_TRACK = 6;
    public static final int ACTION_DELETE_ONE_TRACK = 7;
    public static final int ACTION_LISTEN_ONE_TRACK = 8;
    public static final int ACTION_DISMISS_POPUP = 10;
    public static final int ACTION_PRACTICE_RECORD = 11;

    public static final int ACTION_SHOW_LIST_SUB = 12;
    public static final int ACTION_SHOW_NOTE = 13;
    public static final int ACTION_LISTEN_ALL_FROM_CLICK = 14;
    public static final int ACTION_LISTEN_ONE_TRACK_AND_REPEAT = 15;
    public static final int ACTION_PAUSE_VIDEO = 16;

    public static final int ON_TAB_WORD = 17;
    public static final int ON_PLAY_RECORD_COMPLETE = 18;

    public static final int ACTION_PLAY_VIDEO = 19;

    public static final int ACTION_UPDATE_NUMWORD_LEARNED = 20;
    private List<TextTrackImpl.Line> dataSource = new ArrayList<TextTrackImpl.Line>();
    private Context context;
    private OnSubtitleActionListener listener;
    /**
     * The constructor overwrites this with the stored preference, which falls back to false when
     * unset.
     */
    private boolean isNightMode = true;
    private LayoutInflater mInflater;
    private final String youtube_id;
    // position of the highlighted subtitle line
    private int posHighlighted;

    public ListSubtitleAdapter(Context context, String youtube_id, List<TextTrackImpl.Line> arrSub) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // Throws ClassCastException if the context does not implement OnSubtitleActionListener.
        listener = (OnSubtitleActionListener) context;
        // Holds the caller's list, not a copy, so appends there show after notifyDataSetChanged
        // and destroy clears the caller's list too.
        this.dataSource = arrSub;
        this.youtube_id = youtube_id;
        isNightMode = (boolean) KunKunUtils.getValuePreference(
                "night_mode", false);
    }

    /**
     * Afterwards getView cannot run, because it reads context and mInflater, which are nulled
     * here.
     */
    public void destroy() {
        dataSource.clear();
        // Notifies while the list is empty so the attached view drops its rows before the
        // references go.
        notifyDataSetChanged();
        listener = null;
        context = null;
        mInflater = null;
    }

    @Override
    public int getCount() {

        return dataSource.size();
    }


    public boolean getIsNightMode() {
        return isNightMode;
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the list returns convertView unchanged, which may be null.
        if (position < dataSource.size()) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.textview_sub, null);
                viewHolder = new ViewHolder();

                viewHolder.subtitleView = (TextViewLongClickable) convertView
                        .findViewById(R.id.tvSub);
                KunKunUtils.setTypeFace(context, viewHolder.subtitleView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The row height is set again on every bind from text_sub_height, so reused rows
            // always get the same fixed height.
            ViewGroup.LayoutParams params = viewHolder.subtitleView.getLayoutParams();
            final Resources resource = context.getResources();
            final int heightSub = resource.getDimensionPixelSize(R.dimen.text_sub_height);
            params.height = heightSub;
            viewHolder.subtitleView.setLayoutParams(params);
            setStyleTextSub(convertView, position);
        }
        return convertView;
    }

    private void setStyleTextSub(View v, int pos) {
        if (isNightMode) {
            viewHolder.subtitleView.setBackgroundColor(context.getResources().getColor(R.color.little_black));
        } else {
            viewHolder.subtitleView.setBackgroundColor(context.getResources().getColor(R.color.little_white));
        }
        // Example with posHighlighted 3: row 3 is bold with white text in night mode or black in
        // day mode, on the opposite background colour. Every other row is normal weight and gray.
        if (pos == posHighlighted) {
            viewHolder.subtitleView.setTypeface(null, Typeface.BOLD);
            if (isNightMode) {
                viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.little_white));
            } else
                viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.little_black));
        } else {
            viewHolder.subtitleView.setTypeface(null, Typeface.NORMAL);
            viewHolder.subtitleView.setTextColor(Color.GRAY);
        }
        // Text is trimmed, then passed through removeQuotes; word taps are then bound to the
        // listener with CLICK_WORD_FOR_TRANSLATE.
        String subText = dataSource.get(pos).text;
        if (subText != null) {
            viewHolder.subtitleView.setText(KunKunUtils.removeQuotes(subText.trim()));
            viewHolder.subtitleView.initOnTabWord(listener, CLICK_WORD_FOR_TRANSLATE);
        }
    }


    class ViewHolder {
        TextViewLongClickable subtitleView;

    }

    public void setIsNightMode(boolean isNightMode) {
        this.isNightMode = isNightMode;
        this.notifyDataSetChanged();
    }


    /**
     * The highlight starts at 0, so the first row is bold until this is called; any change redraws
     * every visible row.
     */
    public void setPosHighlighted(final int position) {
        this.posHighlighted = position;
        notifyDataSetChanged();
    }
}
