/*
 * Runs a splash screen that shows a random quote and then opens ExamplesActivity. onCreate fills
 * the quote views, starts a timer thread that waits up to splashTimeoutMs and then navigates,
 * copies two databases, and sends a config request to FilmController. Replies come back through
 * handleModelViewEvent and are told apart by their action code: 18 stores global data and
 * navigates, 45 starts another timer thread, and 46 goes to showDialog. The splashActive and
 * splashTimeoutMs fields are read by the timer thread. A launch with the notification action
 * passes that action and its extras on to the next screen.
 */
package com.draledex.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.constants.Quotes;
import com.draledex.controller.FilmController;
import com.draledex.controller.ShareAdsController;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.listener.OnEventListener;
import com.draledex.model.BeelearnDatabase;
import com.draledex.model.DatabaseHelper;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.GPSTracker;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.Vector;

public class CommonView extends BaseActivity implements OnEventListener {

    private ImageView ivLogo;
    private TextView tvQuote, txtAuther;
    private Thread splashThread;
    /**
     * Counted in 100 ms steps, so the default of 500 means five sleeps before navigating.
     */
    protected int splashTimeoutMs = 500;
    /**
     * The timer loop runs only while this is true; once false, the thread goes straight on to
     * navigation.
     */
    protected boolean splashActive = true;
    public static final int GOTO_MAIN_ACTIVITY = 1;
    private ProgressBar pbProgress;
    private ClientGlobalDataDTO globalData;
    protected GPSTracker gpsTracker;

    /**
     * Codes 0 to 3 map to short text; any other code, negative ones included, gives an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        switch (errorCode) {
            case 0:
                return "Internal error";
            case 1:
                return "Invalid request";
            case 2:
                return "Network Error";
            case 3:
                return "No fill";
            default:
                return "";
        }
    }

    /**
     * A notification launch keeps its action and extras, so the next screen can react to them.
     * CLEAR_TOP removes activities above an existing ExamplesActivity, and finish() drops the
     * splash from the back stack.
     */
    private void gotoMainActivity() {
        Intent intent = new Intent(CommonView.this,
                ExamplesActivity.class);
        if ("action_notification".equals(getIntent().getAction())) {
            intent.setAction("action_notification");
            if (getIntent() != null && getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    private void initAnimationLogo() {
        ivLogo = (ImageView) findViewById(R.id.img_logo);
        AnimateUtils.scaleUp(this, ivLogo);
    }

    private void initView() {
        tvQuote = (TextView) findViewById(R.id.txtQuote);
        txtAuther = (TextView) findViewById(R.id.txtAuther);
        Random r = new Random();
        // The index is bounded by the quote array only, so the author array must be at least as
        // long and in matching order.
        int position = r.nextInt(Quotes.STRING_QUOTES.length);
        tvQuote.setText(Quotes.STRING_QUOTES[position]);
        txtAuther.setText("-" + Quotes.STRING_AUTHOR[position]);

    }

    /**
     * Each call starts a separate timer thread: onCreate starts one, and a reply with action 46 in
     * createFileDB's sense does not, but a reply with action 45 starts another.
     */
    private void initializeUI() {
        splashThread = new Thread() {
            @Override
            public void run() {
                try {
                    int waited = 0;
                    while (splashActive && (waited < splashTimeoutMs)) {
                        sleep(100);
                        if (splashActive) {
                            // With the default timeout, waited goes 100, 200, 300, 400, 500, and
                            // the loop exits after the fifth sleep.
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                } finally {
                    // Runs from finally, so an interrupt still leads on to the main screen, on
                    // this background thread, unless the splash has been left already.
                    if (!isFinishing() && !isDestroyed()) {
                        gotoMainActivity();
                    }
                }
            }
        };
        splashThread.start();
    }

    /**
     * The bar shown here is hidden again by handleModelViewEvent when any reply arrives.
     */
    public void createFileDB() {
        pbProgress.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        ActionEvent e = new ActionEvent();
        e.action = 46;
        e.sender = this;
        e.viewData = bundle;
        FilmController.getInstance().handleViewEvent(e);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common);
        initView();
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);

        initializeUI();
        // Only a fresh start, with no saved state, hides the bar here.
        if (savedInstanceState == null){
            pbProgress.setVisibility(View.GONE);
        }

        if ("action_notification".equals(getIntent().getAction())) {
            KunKunLog.e("AppDebug","Click_Notify");
            KunKunUtils.logFBAnalytic(this,"Click_Notify");
        }
        // The database copies run on the UI thread while the timer thread is already counting.
        createDatabaseBeelearn();
        getAppConfig();
    }


    private void createDatabaseBeelearn(){
        // Any exception is printed and swallowed, so startup continues, but a failure in the first
        // copy skips the second.
        try {
            BeelearnDatabase beelearnDatabase = BeelearnDatabase.getInstance(getApplicationContext());
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getApplicationContext());
            beelearnDatabase.copyDataBase();
            databaseHelper.copyDataBase();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Remove all information in facebook
     *
     * @param view the Logout button
     */
    public void logout(View view) {
        LoginManager.getInstance().logOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume, so the Facebook SDK sees the screen's foreground
        // time.
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Requests beelearn data for the saved category and level.
     */
    public void loadDataFromBeelearn(){
        // The vector holds alternating key and value strings. With nothing stored, it becomes
        // categoryId, 4, level, all.
        Vector vector = new Vector();
        String categoryId = (String) KunKunUtils.getValuePreference("categoryId","4");
        vector.add("categoryId");
        vector.add(categoryId);
        String level = (String) KunKunUtils.getValuePreference("level","all");
        vector.add("level");
        vector.add(level);
        ActionEvent event = new ActionEvent();
        event.action = 18;
        event.sender = this;
        event.viewData = vector;
        // The reply to action 18 is handled in handleModelViewEvent, which saves the global data
        // and navigates.
        ShareAdsController.getInstance().sendActionEvent(event);
    }

    @Override
    protected void onResume() {
        AppEventsLogger.activateApp(this);
        KunKunUtils.logFBAnalytic(this, "CommonView");
        super.onResume();
    }

    @Override
    public void handleErrorModelViewEvent(ModelEvent event) {
        super.handleErrorModelViewEvent(event);
    }

    @Override
    public void handleModelViewEvent(ModelEvent event) {
        // The bar is hidden for every reply, whatever its action.
        pbProgress.setVisibility(View.GONE);
        switch (event.getActionEvent().action) {
            case 18: {
                globalData = (ClientGlobalDataDTO) event.getModelData();
                // The data is stored before navigating, so the next screen can read it from
                // KunKunInfo.
                KunKunInfo.getInstance().setGlobalData(globalData);
                gotoMainActivity();
            }
            break;
            case 45:
            {
                initializeUI();
            }
            // The return skips the base handler for this action alone; the other actions fall
            // through to it.
            return;
            case 46:
            {
                showDialog(" Copy File Success ");
            }
            break;
            default:
                break;
        }
        super.handleModelViewEvent(event);
    }

    /**
     * Logs a Base64 SHA digest of each signing certificate of the package; lookup and digest
     * errors are ignored.
     */
    private void printHashKey() {
        // Print out the signing key hash
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.draledex",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("AppDebug",
                        "key face book " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }
    }

    private void getAppConfig(){
        ActionEvent event = new ActionEvent();
        // Sent with no view data; the reply arrives through handleModelViewEvent, where 56 falls
        // to the default case.
        event.action = 56;
        event.sender = this;
        FilmController.getInstance().handleViewEvent(event);
    }

    private void showDialog(String message){

    }

    /**
     * Any event, whatever its id, code or payload, leads straight to the main screen.
     */
    @Override
    public void onEventListener(int eventId, int code, Object obj) {
        gotoMainActivity();
    }

    /**
     * Follows the same pattern as createFileDB, with action 42 and without showing the progress
     * bar.
     */
    private void loadLanguageSupported(){
        Bundle bundle = new Bundle();
        ActionEvent e = new ActionEvent();
        e.action = 42;
        e.sender = this;
        e.viewData = bundle;
        FilmController.getInstance().handleViewEvent(e);
    }

}
