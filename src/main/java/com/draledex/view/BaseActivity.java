package com.draledex.view;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.draledex.advertise.AdmobAds;
import com.draledex.advertise.AdsManager;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

/**
 * Base of the app's screens: keeps the app context in KunKunInfo and takes model replies, dialog
 * answers and ad requests.
 */
public class BaseActivity extends FragmentActivity implements OnDialogControlListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before any subclass setup, since StringUtil and MemoryUtils read this
        // context. The application context lives longer than the screen.
        KunKunInfo.getInstance().setAppContext(getApplicationContext());
    }

    /**
     * Empty here. Screens that send model requests override it.
     */
    public void handleModelViewEvent(ModelEvent modelEvent) {
    }

    // A failed request shows its message, when it has one.
    public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        if (!StringUtil.isNullOrEmpty(modelEvent.getModelMessage())) {
            KunKunUtils.showToastMessage(this, modelEvent.getModelMessage());
        }
    }

    @Override
    public void onDialogListener(int eventType, int actionId, Object data) {
    }

    /**
     * Shows this screen's interstitial ad; the listener hears when none could be loaded.
     */
    public void loadInterstitialAdWithListener(int adId, OnCompositeControlListener listener) {
        ((AdmobAds) AdsManager.getInstance(this)).loadInterstitialAdWithListener(AdsManager.INTER_MAIN_SCREEN, listener);
    }
}
