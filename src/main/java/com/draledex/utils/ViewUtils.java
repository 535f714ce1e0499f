package com.draledex.utils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.draledex.R;
import com.facebook.ads.NativeAd;

/**
 * Fills an ad_unit row. The native ad carries no text of its own, so the row shows a plain label.
 */
public class ViewUtils {

    /**
     * Only the label text is set. adView must contain tvAdLabel.
     */
    public static void inflateAd(NativeAd nativeAd, View adView, Context context) {
        TextView tvAdLabel = (TextView) adView.findViewById(R.id.tvAdLabel);
        tvAdLabel.setText(context.getString(R.string.ad_label));
    }
}
