/*
 * Base activity for screens that host an embedded YouTube player and a transcript that scrolls
 * with playback. onCreate starts a handler thread and the ThreadAutoScroll task; subclasses call
 * initYouTubePlayer, and the success callback stores the player, attaches listeners and loads
 * videoDTO's video. Playback events start the scroll task on play when subtitles exist and stop it
 * on pause or stop. A recoverable setup error shows the library's dialog and retries when it
 * returns. handleModelViewEvent, handleErrorModelViewEvent and updateScrollSubtitle are hooks that
 * subclasses fill in.
 */
package com.draledex.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.draledex.R;
import com.draledex.advertise.AdsManager;
import com.draledex.asyntask.ScrollHandlerThread;
import com.draledex.asyntask.ThreadAutoScroll;
import com.draledex.common.KunKunInfo;
import com.draledex.common.ModelEvent;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunLog;
import com.facebook.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerView;

import java.lang.ref.WeakReference;

public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		OnInitializedListener {

	private static final int RECOVERY_DIALOG_REQUEST = 1;

	protected YouTubePlayerView youTubePlayerView;

	protected ThreadAutoScroll autoScroll;
	protected ScrollHandlerThread scrollThread;
	/**
	 * Starts empty so onPlaying's size check works before any subtitles arrive.
	 */
	protected TextTrackImpl textTrack = new TextTrackImpl();
	protected VideoDTO videoDTO;
	protected YouTubePlayer youTubePlayer;

	private static final int ACTION_REQUEST_PERMISSION = 2;

	private InterstitialAd interstitialAd;

	/**
	 * prepareHandler is called after start; the scroll task holds the activity only through a
	 * WeakReference.
	 */
	private void initThreadAutoScroll() {
		scrollThread = new ScrollHandlerThread("HandlerThreadScroll");
		scrollThread.start();
		scrollThread.prepareHandler();
		autoScroll = new ThreadAutoScroll(new WeakReference<YouTubeFailureRecoveryActivity>(
				this));
	}

	private void setListener() {
		youTubePlayer
				.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
					@Override
					public void onAdStarted() {

					}

					@Override
					public void onError(ErrorReason arg0) {

					}

					@Override
					public void onLoaded(String arg0) {

					}

					@Override
					public void onLoading() {

					}

					@Override
					public void onVideoEnded() {
						autoScroll.setPosHighlighted(-1);
					}

					@Override
					public void onVideoStarted() {

					}
				});
		youTubePlayer
				.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
					@Override
					public void onBuffering(boolean buffering) {
						KunKunLog.e(
								KunKunLog.LOG_TAG,
								" buffering "
										+ youTubePlayer.getCurrentTimeMillis());
					}

					@Override
					public void onPaused() {
						KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");
						stopAsynTask();
					}

					@Override
					public void onPlaying() {
						KunKunLog.e(KunKunLog.LOG_TAG, " on play ");
						if (youTubePlayer != null
								&& textTrack.getSubs().size() > 0) {
							executeAsynTask();
						}

					}

					@Override
					public void onSeekTo(int newPositionMillis) {
						KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");
					}

					@Override
					public void onStopped() {
						KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");
						stopAsynTask();
					}
				});
	}

	protected void initYouTubePlayer() {
		youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubeplayer);
		youTubePlayerView.requestFocus();
		youTubePlayerView.initialize(getResources().getString(R.string.vocabulary_youtube_key), this);
	}

	public abstract void updateScrollSubtitle();

	/**
	 * Resets the highlight to 0, clears the stop flag and hands over the current textTrack, then
	 * posts the same autoScroll instance to scrollThread. Errors are only logged.
	 */
	public void executeAsynTask() {
		try {
			autoScroll.setPosHighlighted(0);
			autoScroll.setStop(false);
			autoScroll.setTextTrack(textTrack);
			scrollThread.postTask(autoScroll);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only sets the stop flag; nothing is removed from the thread here.
	 */
	public void stopAsynTask() {
		if (autoScroll != null)
			autoScroll.setStop(true);
	}

	public YouTubePlayer getYouTubePlayer() {
		return youTubePlayer;
	}

	public YouTubePlayer.Provider getYouTubePlayerProvider() {
		return youTubePlayerView;
	}

	public void handleModelViewEvent(ModelEvent mEvent) {

	}

	public void handleErrorModelViewEvent(ModelEvent errorEvent) {

	}

	public void loadFBInterstitialAd(final int act) {
		AdsManager.getInstance(this).loadInterstitial(act);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the recovery dialog returns, setup is retried whatever resultCode is.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			getYouTubePlayerProvider().initialize(
					getResources().getString(R.string.vocabulary_youtube_key), YouTubeFailureRecoveryActivity.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KunKunInfo.getInstance().setAppContext(getApplicationContext());
		// The scroll thread exists before the subclass's onCreate continues, so executeAsynTask
		// has a thread to post to.
		initThreadAutoScroll();
	}

	/*
	 * Destroy các biến liên quan đến vieo youtube
	 */
	@Override
	protected void onDestroy() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
			interstitialAd = null;
		}
		// The task is flagged to stop before its thread is quit.
		stopAsynTask();
		if (scrollThread != null)
			scrollThread.quit();

		super.onDestroy();

	}

	@Override
	public void onInitializationFailure(Provider provider,
			YouTubeInitializationResult errorReason) {
		// Recoverable errors show the library's dialog, whose result reaches onActionClick's
		// sibling onActivityResult; other errors only show a toast.
		if (errorReason.isUserRecoverableError()) {
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			String errorMessage = String.format(
					getString(R.string.error_player), errorReason.toString());
			Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onInitializationSuccess(Provider provider, YouTubePlayer player,
			boolean wasRestored) {
		youTubePlayer = player;
		KunKunLog.e(KunKunLog.LOG_TAG, "onInitializationSuccess ");
		if (youTubePlayer != null) {
			setListener();
			// loadVideo runs only on first setup, not when the player was restored from saved
			// state.
			if (!wasRestored) {
				youTubePlayer.loadVideo(videoDTO.videoId);
			}
		}
	}
}
