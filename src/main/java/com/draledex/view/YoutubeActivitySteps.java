/*
 * An Android screen that acts as the hub for one video's three study steps (learning, vocabulary
 * and answers), built from a VideoDTO passed in the launching intent. On creation it asks
 * FilmController for the video's track list and shows a spinner until handleModelViewEvent or
 * handleErrorModelViewEvent answers; with no English track and no true subtitles, or on error, it
 * opens the answers step and closes itself. Each step launch appends a letter to stepsLearned, and
 * onResume uses those letters to highlight the first step not yet taken. It also has a share,
 * favorite and word-list popup menu, an in-app purchase row for removing ads, and an interstitial
 * ad on every sixth resume.
 */
package com.draledex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.controller.FilmController;
import com.draledex.dto.TrackDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.inAppBilling.InAppBilling;
import com.draledex.inAppBilling.util.IabBroadcastReceiver;
import com.draledex.listener.OnEventListener;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.quickaction.ActionItem;
import com.draledex.quickaction.QuickAction;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.FacebookUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class YoutubeActivitySteps extends BaseActivity implements View.OnClickListener, IabBroadcastReceiver.IabBroadcastListener {

	/**
	 * Request codes for the three step screens; onActivityResult acts only on code 10001, so
	 * results from these screens are not read.
	 */
	public static final int RQ_GO_TO_VOCABULARY = 0;
	public static final int RQ_GO_TO_LEARNING_ACTIVITY = 1;
	public static final int RQ_GO_TO_ANSWER_ACTIVITY = 2;
	/**
	 * Action ids given to ActionItem and returned through handleActionItem; only SHARE,
	 * ADD_FAVORITE and MY_WORDS are added to the popup here.
	 */
	private static final int SHARE = 2;
	private static final int ADD_FAVORITE = 3;
	private static final int SHARE_GROUP = 4;
	private static final int SHOW_CAPTION = 0;
	private static final int SHOW_NOTES = 1;
	private static final int NIGHT_MODE = 6;
	private static final int MY_WORDS = 5;
	private static final int ANIMATE_REMOVE_ADS = 1;
	/**
	 * Step letters appended to stepsLearned; the answers step uses the literal "A" instead of a
	 * constant.
	 */
	public static final String STEP_VOCABULARY = "V";
	public static final String STEP_LEARNING = "L";
	public static final String STEP_TALKING = "T";

	private ImageView imVideoThumb;
	private FrameLayout frThumb;
	private ProgressBar pbLoading;
	private VideoDTO videoDTO;
	private TextView txtTitle;
	private TextView tvnPoint;
	private LinearLayout lnLearnSteps;
	/**
	 * Only grows for the life of this instance, and letters may repeat; code only checks it with
	 * contains.
	 */
	private String stepsLearned = "";
	private LinearLayout lnVocabulary;
	private LinearLayout lnLearn;
	private LinearLayout lnLearnHeart;
	private QuickAction quickAction;
	private ImageView imMenu;
	private ImageView imBack;
	private RelativeLayout rlRemoveAds;
	public static final int DISPLAY_ANIMATION_REMOVE_ADS = 1;
	private int numAdsDisplay = 0;
	private InAppBilling mInAppBilling;

	/**
	 * Colors the first untaken step in the order learning, vocabulary, answers; for example "L"
	 * highlights vocabulary and "LV" highlights answers. No branch resets a color, so an earlier
	 * highlight stays.
	 */
	private void animationGuideLearn() {
        if (!stepsLearned.contains(STEP_LEARNING))
            ((TextView)findViewById(R.id.tvLearn)).setTextColor(getResources().getColor(R.color.BLUE_SOVIO));
        else if (!stepsLearned.contains(STEP_VOCABULARY))
            ((TextView)findViewById(R.id.tvVocabulary)).setTextColor(getResources().getColor(R.color.BLUE_SOVIO));
        else if (!stepsLearned.contains("A"))
            ((TextView)findViewById(R.id.tvLearnHeart)).setTextColor(getResources().getColor(R.color.BLUE_SOVIO));
	}

	public void gotoActivityVocabulary() {
		stepsLearned += STEP_VOCABULARY;
		KunKunUtils.logFBAnalytic(this, "Learn Vocabulary");
		Intent intent = new Intent(this, ListVocabularyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		startActivityForResult(intent, RQ_GO_TO_VOCABULARY);
	}

	public void gotoAnswersActivity() {
		KunKunUtils.logFBAnalytic(this, "Answer Activity");
		stepsLearned += "A";
		Intent intent = new Intent(this, YTBAnswersActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		startActivityForResult(intent, RQ_GO_TO_ANSWER_ACTIVITY);
	}

	public void gotoLearningActivity() {
		KunKunUtils.logFBAnalytic(this, "Learn Activity");
		stepsLearned += STEP_LEARNING;
        // The learning step is skipped for this subtitle text. "L" is already recorded, and
        // gotoAnswersActivity adds "A", so both steps count as taken.
        if ("No subtitle in this video".equals(videoDTO.subtitle)){
            gotoAnswersActivity();
            return;
        }
		Intent intent = new Intent(this, YTBLearningActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		startActivityForResult(intent, RQ_GO_TO_LEARNING_ACTIVITY);
	}

	/**
	 * Hides the step rows until the controller replies; both reply handlers hide the spinner
	 * again, and only the success handler shows the rows.
	 */
	private void getEngSubtitle() {
        pbLoading.setVisibility(View.VISIBLE);
        lnLearnSteps.setVisibility(View.GONE);
		ActionEvent actionEvent = new ActionEvent();
		actionEvent.action = 57;
		actionEvent.sender = this;
        actionEvent.viewData = videoDTO;
		FilmController.getInstance().handleViewEvent(actionEvent);
	}

	private void initHeader() {
		imBack = (ImageView) findViewById(R.id.imBack);
		imBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtTitle = (TextView) findViewById(R.id.title);
		txtTitle.setText(videoDTO.title);

		tvnPoint = (TextView) findViewById(R.id.tvnPoint);
		tvnPoint.setVisibility(View.GONE);
		// The view is hidden but its text is still set from the shared user's point count.
		tvnPoint.setText(""
				+ KunKunInfo.getInstance().getUserDTO().point);
		showMenuAction();
	}

	private void initImageVideo() {
		frThumb = (FrameLayout) findViewById(R.id.fr_thumb);
		frThumb.setOnClickListener(this);
		imVideoThumb = (ImageView) findViewById(R.id.imVideoThumb);
		DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Integer math multiplies before dividing, so a 1920 px tall screen gives a 576 px
		// thumbnail.
		layoutParams.height = displaymetrics.heightPixels * 3 / 10;
		imVideoThumb.setLayoutParams(layoutParams);
		String imVideoThumbLink = videoDTO.getMediumThumblink();
		KunKunUtils.displayImage(imVideoThumbLink, imVideoThumb);
	}

	private void initInAppBilling() {
		rlRemoveAds = (RelativeLayout) findViewById(R.id.rlRemoveAds);
		rlRemoveAds.setOnClickListener(this);
		mInAppBilling = new InAppBilling(this);
		mInAppBilling.setListener(new OnEventListener() {
			
			@Override
			public void onEventListener(int eventType, int arg1, Object eventData) {
				// Only event type 1 changes the row, using the global NO_ADS flag. The null check
				// covers callbacks that run without the row.
				if(eventType == 1){
					if(rlRemoveAds == null)
						return;
					rlRemoveAds.setVisibility(KunKunInfo.NO_ADS ? View.GONE : View.VISIBLE);
				}
			}
		});
		mInAppBilling.initBilling();
	}

	private void initLearningSteps() {
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
        lnLearnSteps = (LinearLayout) findViewById(R.id.lnLearnSteps);
		lnLearn = (LinearLayout) findViewById(R.id.lnLearn);
		lnLearn.setOnClickListener(this);
		lnVocabulary = (LinearLayout) findViewById(R.id.lnVocabulary);
		lnVocabulary.setOnClickListener(this);
		lnLearnHeart = (LinearLayout) findViewById(R.id.lnLearnHeart);
		lnLearnHeart.setOnClickListener(this);
	}

	private void showMenuAction() {
		imMenu = (ImageView) findViewById(R.id.imMenu);
		imMenu.setVisibility(View.VISIBLE);
		imMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (quickAction != null) {
					quickAction.show(view);
				}
			}
		});

		// quick action
		ActionItem shareItem = new ActionItem(SHARE, "Share", getResources()
				.getDrawable(R.drawable.icon_share));
		ActionItem favoriteItem = new ActionItem(ADD_FAVORITE, "Add favorite",
				getResources().getDrawable(R.drawable.icon_add_favorite));
		ActionItem myWordsItem = new ActionItem(MY_WORDS, StringUtil.getString(R.string.your_words),
				getResources().getDrawable(R.drawable.ic_word_small));

        // Logs "TrueSub" or "AutoSub" once per screen, because showMenuAction runs only from
        // initHeader.
        KunKunUtils.logFBAnalytic(this, videoDTO.truesubs ? "TrueSub" : "AutoSub");

		//Popup menu
		quickAction = new QuickAction(this, 1);
		quickAction.addActionItem(myWordsItem);
		quickAction.addActionItem(favoriteItem);
		quickAction.addActionItem(shareItem);

		// setup the action item click listener
		quickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
											int actionId) {
						quickAction.getActionItem(pos);
						handleActionItem(actionId);
					}
				});

		quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Ids that match no branch are ignored.
	 */
	protected void handleActionItem(int actionItemId) {
		if(actionItemId == SHARE){
			FacebookUtils.shareVideos(this, videoDTO);
			return;
		}
		if(actionItemId == ADD_FAVORITE){
			addFavorite();
			return;
		}
		if(actionItemId == MY_WORDS){
			Intent intent = new Intent(this, YourWordActivity.class);
			startActivity(intent);
			return ;
		}
	}

	protected void addFavorite() {
		Dao<VideoDTO, String> videoDTODao;
		try {
			videoDTODao = UserDatabaseHelper.getInstance(this)
					.getVideoDTODao();
			if (videoDTODao != null) {
				// The in-memory copy is marked too, so later uses of videoDTO in this screen see
				// the flag.
				videoDTO.isFavorite = true;
				// A stored video keeps its other columns, such as learned marks and its note.
				VideoDTO stored = videoDTODao.queryForId(videoDTO.videoId);
				if (stored != null) {
					stored.isFavorite = true;
					videoDTODao.update(stored);
				} else {
					videoDTODao.create(videoDTO);
				}
				// The toast appears only when a DAO exists and no SQLException is thrown; a
				// failure is only printed.
				Toast.makeText(this, StringUtil.getString(R.string.add_favorite_video),
						Toast.LENGTH_LONG).show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
    @Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
        try {
            // Runs for every model event, whatever its action, before the action is checked.
            pbLoading.setVisibility(View.GONE);
            lnLearnSteps.setVisibility(View.VISIBLE);
            if (modelEvent.getActionEvent().action == 57) {
				boolean _hadEngSub=false;
				// Stores the first track whose code is exactly "en" or "en-GB" in
				// videoDTO.subtitle. Other English variants do not match. A null or non-list
				// payload throws inside the try and is only printed.
				for(TrackDTO dto:(List<TrackDTO>)modelEvent.getModelData()){
					if("en".equals(dto.lang_code) || "en-GB".equals(dto.lang_code)) {
						videoDTO.subtitle = dto.lang_code;
						_hadEngSub = true;
						break;
					}
				}
				// A video with no matching track but with truesubs set stays on this screen.
				if (!_hadEngSub && !videoDTO.truesubs) {
					gotoAnswersActivity();
					finish();
				}
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
	}

	@Override
	public void handleErrorModelViewEvent(ModelEvent modelEvent) {
        pbLoading.setVisibility(View.GONE);
        // Unlike the success path, the step rows stay hidden, because this screen is about to
        // finish for action 57.
        lnLearnSteps.setVisibility(View.GONE);
		try {
        	if(modelEvent.getActionEvent().action == 57) {
				Toast.makeText(getBaseContext(), modelEvent.getModelMessage(), Toast.LENGTH_LONG).show();
				gotoAnswersActivity();
				finish();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		// The thumbnail and the learning row start the same step.
		if(view == frThumb){
			gotoLearningActivity();
		}else if (view == lnLearn) {
            gotoLearningActivity();
		} else if (view == lnVocabulary) {
			gotoActivityVocabulary();
		} else if (view == lnLearnHeart) {
			gotoAnswersActivity();
		} else if(view == rlRemoveAds) {
			mInAppBilling.removeAds();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youtube_view_steps);
		Bundle bundle = getIntent().getExtras();
		// With missing extras or no VideoDTO, the layout is shown with no views bound and no
		// subtitle request made.
		if (bundle == null)
			return;
		videoDTO = (VideoDTO) bundle.getSerializable("videoDTO");
		if (videoDTO == null)
			return;
		// Order matters: initHeader and initImageVideo read videoDTO, and getEngSubtitle needs the
		// views bound by initLearningSteps.
		initHeader();
		initImageVideo();
		initLearningSteps();
		initInAppBilling();

        getEngSubtitle();

    }

	@Override
	protected void onDestroy() {
		// Everything, including billing teardown, is inside one try, so any exception, such as an
		// unset mInAppBilling after an early return in onCreate, is ignored.
		try {
			super.onDestroy();

			// try to nullify all views on the screen as much as possible, to save memory
			View v = this.findViewById(R.id.content);
			if (v != null)
				KunKunUtils.nullViewDrawablesRecursive(v);
			mInAppBilling.destroy();
			System.gc();
			System.runFinalization();
		}catch (Exception ignored){
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The steps taken so far are known on every return to the hub.
		animationGuideLearn();
		// The counter lives in the shared KunKunInfo singleton and rises on every resume,
		// including returns from the step screens. The ad loads when the count reaches 6, 12, 18
		// and so on.
		KunKunInfo.getInstance().numPlayedYTB++;
		KunKunLog.i(KunKunLog.LOG_TAG, "YtbSteps onResume " + KunKunInfo.getInstance().numPlayedYTB);
		if (KunKunInfo.getInstance().numPlayedYTB %6 == 0){
			loadInterstitialAdWithListener(R.string.fb_id_interestial_ytb_steps, new OnCompositeControlListener() {
				@Override
				public void onEvent(int eventID, View v, Object object) {
					Activity activity = YoutubeActivitySteps.this;
					AnimateUtils.shakeAnimation(activity, activity.findViewById(R.id.rlRemoveAds));
				}

				@Override
				public void onSoftKeyboardShown(boolean isShowing) {

				}
			});
		}
	}
	
	@Override
	public void receivedBroadcast() {
		// Asks the billing wrapper to query purchases again when the billing broadcast arrives.
		mInAppBilling.queryInventoryAsyn();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		KunKunLog.d(KunKunLog.LOG_TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		// Pass on the activity result to the helper for handling
		if (requestCode == 10001) {
			if (mInAppBilling.getHelper() == null) {
				return;
			}
			if (!mInAppBilling.getHelper().handleActivityResult(requestCode, resultCode, data)) {
				// not handled by the billing helper
				super.onActivityResult(requestCode, resultCode, data);
			}
			else {
				KunKunLog.d(KunKunLog.LOG_TAG, "onActivityResult handled by IABUtil.");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
