/*
 * Renders a list that mixes vocabulary entries with at most one native-ad View, which addNativeAd
 * places at index 3. getView hands back the ad View as is. For any other row it reuses or inflates
 * a layout whose ViewHolder is stored in the tag, binds the word, meanings, stars and bookmark
 * icon, and sends control taps to the OnClickListener that the constructor takes from the context.
 * A tap on a row stores it in currentSelect and redraws the list, so only that row shows its
 * instructor panel. A long press removes the bookmark, saves it, deletes the entry and moves the
 * ad back to index 3.
 */
package com.draledex.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;
import com.draledex.listener.OnOKListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.ListVocabularyActivity;
import com.facebook.ads.NativeAd;

import java.util.List;

public class VocabularyAdapter extends BaseAdapter {

    // The index of where the ad should appear in the list
    private static final int AD_INDEX = 3;

    private Context context;
    /**
     * This is the caller's own list object, not a copy, so removals and ad insertions here change
     * it for the host as well. Every entry must be a VocabularyDTO except an ad View at AD_INDEX.
     */
    private List<Object> mDataset;
    private LayoutInflater mInflater;
    /**
     * Set by casting the context, so the constructor throws ClassCastException if the context does
     * not implement OnClickListener.
     */
    private OnClickListener onClickListener;
    /**
     * Position of the one row whose instructor panel is expanded. It starts at 0, so the first row
     * is open before any tap.
     */
    private int currentSelect = 0;
    /**
     * The NativeAd whose view sits in the list, kept so addNativeAd can unregister it before it is
     * replaced.
     */
    private NativeAd ad;
    private boolean isWordList;

    public VocabularyAdapter(Context context, List<Object> dataset) {
        this.context = context;
        isWordList = context instanceof ListVocabularyActivity;
        mDataset = dataset;
        mInflater = LayoutInflater.from(context);
        onClickListener = (OnClickListener) context;
    }

    /**
     * A tag of this type marks a view as a vocabulary row; ad views carry none, which is how
     * getView tells the two apart when recycling.
     */
    static class ViewHolder {
        public TextView tvTranslate;
        View layoutMessage;
        View instructorView;
        TextView messageInstructor;
        ImageView record, playAudio;
        ImageView bookmark;
        TextView title;
        TextView mean;
        TextView userAnswer;
        RatingBar currentStar;
        RatingBar answerStar;
    }

    public interface OnClickListener {
        void onClickBookmark(int pos);

        void onClickAudioPlay(int pos);

        void onClickRecord(int pos);

        void onClickTranslate(int pos);
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Both conditions are needed: when no ad has been inserted, index 3 holds an ordinary word
        // and must be bound like any other row.
        if (position == AD_INDEX && mDataset.get(position) instanceof View) {
            return (View) mDataset.get(position);
        }

        // A recycled ad view carries no ViewHolder, so inflate a fresh row for it
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = mInflater.inflate(R.layout.item_vocabulary_detail, null);
            holder = new ViewHolder();
            holder.layoutMessage = convertView.findViewById(R.id.layout_message);
            holder.instructorView = convertView.findViewById(R.id.view_instructor);
            holder.record = (ImageView) convertView.findViewById(R.id.iv_record);
            holder.playAudio = (ImageView) convertView.findViewById(R.id.iv_play_audio);
            holder.bookmark = (ImageView) convertView.findViewById(R.id.iv_bookmar);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTranslate = (TextView) convertView.findViewById(R.id.tv_translate);
            holder.mean = (TextView) convertView.findViewById(R.id.tv_mean);
            holder.messageInstructor = (TextView) convertView.findViewById(R.id.tv_message_instructor);
            holder.userAnswer = (TextView) convertView.findViewById(R.id.tv_user_answer);
            holder.currentStar = (RatingBar) convertView.findViewById(R.id.rbCurrentStar);
            holder.answerStar = (RatingBar) convertView.findViewById(R.id.rbAnswerStar);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is set again on every bind so that it captures this call's position, not
        // the one the recycled row was last bound to.
        holder.layoutMessage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                KunKunUtils.showDialog(context, context.getString(R.string.are_you_delete_word), context.getString(R.string.ok), context.getString(R.string.cancel), new OnOKListener() {
                    @Override
                    public void onOKListener() {
                        // Removal shifts later items down by one; the ad, shifted by a word
                        // before it, goes back to AD_INDEX, or out when fewer words are left.
                        VocabularyDTO vocabulary = (VocabularyDTO) mDataset.get(position);
                        vocabulary.removeBookMark();
                        UserDatabaseHelper.getInstance(context).saveBookmarkVocabularyDTO(vocabulary);
                        mDataset.remove(position);
                        // Example: with [w0,w1,w2,AD,w3,w4], deleting w1 leaves [w0,w2,AD,w3,w4];
                        // index 2 is the ad, so it is pulled out and, with 4 words left, put back
                        // at 3 to give [w0,w2,w3,AD,w4]. From [w0,w1,w2,AD], deleting w0 leaves
                        // only two words, so the ad is dropped.
                        if (position < AD_INDEX && mDataset.size() >= AD_INDEX && mDataset.get(AD_INDEX - 1) instanceof View) {
                            View adView = (View) mDataset.remove(AD_INDEX - 1);
                            if (mDataset.size() >= AD_INDEX) {
                                mDataset.add(AD_INDEX, adView);
                            }
                        }
                        notifyDataSetChanged();
                    }
                });
                return false;
            }
        });


        // This cast throws ClassCastException if an ad View sits anywhere other than AD_INDEX.
        final VocabularyDTO vocabulary = (VocabularyDTO) mDataset.get(position);
        // Recycled rows may still show the panel from an earlier binding, so every row that is not
        // selected must hide it explicitly.
        if (currentSelect == position) {
            setViewInstructor(vocabulary, holder);
        } else {
            holder.instructorView.setVisibility(View.GONE);
        }
        holder.messageInstructor.setText(vocabulary.getWord());

        holder.title.setText(vocabulary.getWord());

         // The translation line is hidden when the meaning is null or empty, so rows without one
         // take no space for it.
         if (StringUtil.isNullOrEmpty(vocabulary.getMean()))
         holder.tvTranslate.setVisibility(View.GONE);
         else {
         holder.tvTranslate.setVisibility(View.VISIBLE);
         holder.tvTranslate.setText(vocabulary.getMean());
         }

        holder.title.setText(vocabulary.getWord());
        holder.mean.setText(vocabulary.short_mean);
        
        // Redrawing the whole list is what collapses the previously selected row, because each row
        // checks currentSelect again when it is rebound.
        holder.layoutMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                currentSelect = position;
                notifyDataSetChanged();
            }
        });
        setImageStar(holder.currentStar, vocabulary.getStar());
        setImageStar(holder.answerStar, vocabulary.getStar());
        // One listener serves all four controls and dispatches on the view id. The position it
        // reports indexes mDataset, ad slot included, so the host must look entries up in that
        // same list.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onClickListener == null)
                    return;
                switch (v.getId()) {
                    case R.id.iv_record:
                        onClickListener.onClickRecord(position);
                        break;
                    case R.id.iv_play_audio:
                        onClickListener.onClickAudioPlay(position);
                        break;
                    case R.id.iv_bookmar:
                        onClickListener.onClickBookmark(position);
                        break;

                    case R.id.tv_title:
                        onClickListener.onClickTranslate(position);
                        break;

                }
            }
        };
        if (vocabulary.isBookMarkWord()) {
            holder.bookmark.setImageResource(R.drawable.bookmar_full);
        } else {
            holder.bookmark.setImageResource(R.drawable.bookmar_empty);
        }
        // A title tap asks for a translation only when the entry has a level. Otherwise the icon
        // and the listener are both cleared, so a recycled row does not keep them from an earlier
        // entry.
        if (StringUtil.isNullOrEmpty(vocabulary.getLevel())) {
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.title.setOnClickListener(null);
        } else {
            holder.title.setOnClickListener(listener);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_translate, 0);
        }
        holder.record.setOnClickListener(listener);
        holder.playAudio.setOnClickListener(listener);
        holder.bookmark.setOnClickListener(listener);

        return convertView;
    }

    private void setImageStar(RatingBar ratingBar, int star) {
        ratingBar.setRating(star);

    }

    /**
     * Shows the expanded panel. The user's answer appears only when answers is non-null, in the
     * correct colour when the star count is above 0 and in the incorrect colour at 0 or below.
     */
    private void setViewInstructor(VocabularyDTO vocabulary, ViewHolder holder) {
        holder.instructorView.setVisibility(View.VISIBLE);
        setImageStar(holder.answerStar, vocabulary.getStar());
        if (vocabulary.getAnswers() != null) {// user da tra loi
            holder.userAnswer.setVisibility(View.VISIBLE);


            holder.userAnswer.setText(vocabulary.getAnswers());
            int res;
            if (vocabulary.getStar() > 0) {
                res = holder.userAnswer.getResources().getColor(R.color.textCorrectAnswer);
            } else {
                res = holder.userAnswer.getResources().getColor(R.color.textInCorrectAnswer);
            }
            holder.userAnswer.setTextColor(res);
        } else {
            holder.userAnswer.setVisibility(View.GONE);
        }
    }

    /**
     * Synchronized so that two ads arriving at once cannot both insert a view. A null ad is
     * ignored, and any exception is printed and swallowed, leaving the list as it stood at that
     * point.
     */
    public synchronized void addNativeAd(NativeAd myAd) {
        if (myAd == null) {
            return;
        }
        try {
            // The ad is inserted only when more than AD_INDEX entries exist. For example, 4 words
            // give [w0,w1,w2,AD,w3], while 3 words get no ad.
            if (mDataset.size() <= AD_INDEX) return;
            KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + ad);
            // When an earlier ad's view occupies the slot, that ad is unregistered and its view
            // removed before the new one is built.
            if (ad != null) {
                if (mDataset.get(AD_INDEX) instanceof View) {
                    ad.unregisterView();
                    mDataset.remove(AD_INDEX);
                    ad = null;
                    notifyDataSetChanged();
                }
            }
            ad = myAd;
            // If a View is still at the slot here, the new ad is stored but no second view is
            // inserted, so the list never holds two ad views.
            if (mDataset.get(AD_INDEX) instanceof View) return;
            View adUnit = mInflater.inflate(R.layout.ad_unit, null);
            ViewUtils.inflateAd(myAd, adUnit, context);
            mDataset.add(AD_INDEX, adUnit);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
