// Stand-in for Audience Network's banner AdView: a plain view showing the word "Ad".
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setText("Ad");
    }

    /**
     * Does nothing here; the real banner requests an ad.
     */
    public void loadAd() {
    }
}
