/*
 * Plays audio through one process-wide instance. Sounds given by resource id each get their own
 * MediaPlayer, which releases itself when done. Files given by path share one reused MediaPlayer:
 * a new path stops it, then resets and prepares it on a background thread. Once prepared, the
 * caller's callback gets the duration, playback starts, and a posted runnable reports the position
 * every 100 ms until it reaches the duration. The listeners and the runnable all read the callback
 * from one field, so a later call replaces it for every one of them.
 */
package com.draledex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

public class HandleAudio {

	private MediaPlayer mPlayer;
	private Context context;
	
	/**
	 * Bound to the looper of the thread that first creates the instance; position updates run
	 * there.
	 */
	private Handler handler = new Handler();
	
	public interface HandlePlayMessageInterface {
		void onPreparedListener(int length);
		void onCompletePlayAudio();
		void onUpdateSeekbar(int pos);
	}

	private HandlePlayMessageInterface handlerComplete;
	
	public static HandleAudio mInstance;

	private HandleAudio(Context context) {
		this.context = context;
		mPlayer = new MediaPlayer();
	}

	private HandleAudio() {
		mPlayer = new MediaPlayer();
	}

	/**
	 * The first context given is kept for the singleton; later contexts are ignored. The
	 * no-argument variant leaves the context null until a call with one sets it, so sounds by
	 * resource id still play.
	 */
	public static HandleAudio getIns(Context context) {
		if (mInstance == null) {
			mInstance = new HandleAudio(context);
		} else if (mInstance.context == null) {
			mInstance.context = context;
		}
		return mInstance;
	}

	public static HandleAudio getIns() {
		if (mInstance == null) {
			mInstance = new HandleAudio();
		}
		return mInstance;
	}

	public void playMedia(int mediaId) {
		try {
			// If create fails it returns null, and the exception from the next call is caught and
			// printed.
			MediaPlayer player = MediaPlayer.create(context, mediaId);
			// each sound's player is released once it has played
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void playMedia(final String path, HandlePlayMessageInterface _handlerComplete) {
		this.handlerComplete = _handlerComplete;
		stopMediaPlayer();

		new Thread() {
			public void run() {
				try {
					// Returns the shared player to the idle state, so a new data source can be set
					// after earlier playback or stop.
					mPlayer.reset();
					mPlayer.setDataSource(path);
					
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer player) {
							if(handlerComplete != null) {
								handlerComplete.onCompletePlayAudio();
							}
						}
					});
					
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							if(handlerComplete != null) {
								handlerComplete.onPreparedListener(mp.getDuration());
								// Starts the position updates only when a callback is present.
								handler.post(runnable);
							}
							mPlayer.start();
						}
					});
					// Blocks until the source is ready, which is why this runs on its own thread.
					mPlayer.prepare();

				} catch (Exception e) {
					// On any failure the caller is told playback finished, so it is not left
					// waiting.
					if(handlerComplete != null) {
						handlerComplete.onCompletePlayAudio();
					}
					e.printStackTrace();
				}
			}
		}.start();
	}

	
	private Runnable runnable = new Runnable() {
		
	    @Override
	    public void run() {
	    	if(handlerComplete != null) {
	    		handlerComplete.onUpdateSeekbar(mPlayer.getCurrentPosition());
	    		// Re-posts itself only while the position is short of the duration;
	    		// stopMediaPlayer also cancels it.
	    		if(mPlayer.getCurrentPosition() < mPlayer.getDuration()) {
	    			handler.postDelayed(this, 100);
	    		}
	    	}
	    }
	};


	public void stopMediaPlayer() {
		
		// Pending position updates are removed first, so the old callback stops getting seekbar
		// updates.
		handler.removeCallbacks(runnable);
		
		if (mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

}
