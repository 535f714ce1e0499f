/*
 * Holds process-wide state in one lazily created instance. That state covers the application and
 * activity contexts, the catalogue data, the app config, the language and user objects, and cached
 * lists of categories, topics and true-subtitle videos. The two static fields are read directly,
 * MAX_NUM_VIDEOS as the page size and NO_ADS as the ads switch. getGlobalData falls back to the
 * bundled copy, and setGlobalData can replace it at any time.
 */
package com.draledex.common;

import android.app.Activity;
import android.content.Context;

import com.draledex.dto.AppConfigDTO;
import com.draledex.dto.ClientGlobalDataDTO;
import com.draledex.dto.LanguagesDTO;
import com.draledex.dto.TopicDTO;
import com.draledex.dto.client.UserDTO;
import com.draledex.model.S3DbManager;
import com.draledex.sectionedlist.SectionListItem;

import java.util.List;

/**
 * The app's shared state: contexts, the global catalogue data, the app config and the ads flag.
 */
public class KunKunInfo {

    // Page size of the video lists.
    public static int MAX_NUM_VIDEOS = 30;
    // Set by the billing check when the remove-ads purchase is owned.
    public static boolean NO_ADS = false;

    private static KunKunInfo instance;
    private Context appContext;
    private Activity activityContext;
    private ClientGlobalDataDTO globalData;
    private AppConfigDTO appConfigDTO;
    /**
     * Built eagerly, so getLangsDTO and getUserDTO never return null.
     */
    private LanguagesDTO langsDTO = new LanguagesDTO();
    private UserDTO userDTO = new UserDTO();
    private boolean isCheckedAppBilling;
    private List<SectionListItem> listCategories;
    private List<TopicDTO> listTopics;
    private List<Object> listTrueSubs;
    /**
     * Empty until assigned; getDevKey returns this same field.
     */
    public String mDevKey = "";
    public int numPlayedYTB;

    /**
     * Creates the instance on first use; every later call returns that same object, so all screens
     * share these fields.
     */
    public static KunKunInfo getInstance() {
        if (instance == null) {
            instance = new KunKunInfo();
        }
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setActivityContext(Activity activityContext) {
        this.activityContext = activityContext;
    }

    /**
     * Nothing fetches the global data at start, so the first read takes the bundled copy.
     */
    public ClientGlobalDataDTO getGlobalData() {
        if (globalData == null) {
            // The loaded copy is kept, so later reads skip the assets; setting null makes the next
            // read load them again.
            globalData = S3DbManager.getInstance().getGlobalDataFromAssets();
        }
        return globalData;
    }

    public void setGlobalData(ClientGlobalDataDTO globalData) {
        this.globalData = globalData;
    }

    public String getDevKey() {
        return mDevKey;
    }

    public LanguagesDTO getLangsDTO() {
        return langsDTO;
    }

    public UserDTO getUserDTO() {
        return userDTO;
    }

    public void setAppConfigDTO(AppConfigDTO appConfigDTO) {
        this.appConfigDTO = appConfigDTO;
    }

    public void setIsCheckedAppBilling(boolean isCheckedAppBilling) {
        this.isCheckedAppBilling = isCheckedAppBilling;
    }

    public void setListCategories(List<SectionListItem> listCategories) {
        this.listCategories = listCategories;
    }

    public void setListTopics(List<TopicDTO> listTopics) {
        this.listTopics = listTopics;
    }

    public void setListTrueSubs(List<Object> listTrueSubs) {
        this.listTrueSubs = listTrueSubs;
    }
}
