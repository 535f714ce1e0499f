/*
 * Keeps the highlighted subtitle line in step with YouTube playback. doInBackground polls the
 * player time every 50 ms and looks for the subtitle line whose [from, to) range holds it. When it
 * finds one, it writes that index into the activity's posHighlighted and calls publishProgress.
 * onProgressUpdate then runs on the UI thread: it scrolls the subtitle list if auto scroll is on,
 * redraws the rows and rebuilds the transcript, each only for views that are visible. The loop
 * ends when the last line is highlighted, when the activity sets isStop, or when any exception
 * occurs.
 */
package com.draledex.view;

import android.os.AsyncTask;
import android.view.View;

import com.draledex.dto.TextTrackImpl.Line;

class AutoScrollAsyntask extends AsyncTask<Void, Void, Void> {
	final YoutubeActivity yt;
	int oldPosition;

	AutoScrollAsyntask(YoutubeActivity yt) {
		this.yt = yt;
		oldPosition = -1;
	}

	protected Void doInBackground(Void... params) {
		try {
			// With an empty subtitle list the bound is -1, so a start value of -1 skips the loop
			// at once.
			while ((yt.posHighlighted < (yt.textTract.getSubs().size() - 1))
					&& !yt.isStop) {
				final long nowHighlighted = yt.ytp.getCurrentTimeMillis();

				Line lineSub = new Line();
				// The search starts just past the current highlight. A seek resets posHighlighted
				// to -1, which starts the search again at index 0.
				for (int i = yt.posHighlighted + 1; i < yt.textTract.getSubs()
						.size(); i++) {

					lineSub = yt.textTract.getSubs().get(i);
					if (nowHighlighted >= lineSub.from
							&& (nowHighlighted < lineSub.to)) {
						yt.posHighlighted = i;
						if (yt.posHighlighted == oldPosition) {
							continue;
						}
						publishProgress((Void[]) null);
						oldPosition = yt.posHighlighted;
						break;
					}

				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	protected void onProgressUpdate(Void... values) {
		if (yt.listView.getVisibility() == View.VISIBLE) {
		   if(yt.isAutoScroll){
			   yt.listView.smoothScrollToPositionFromTop(yt.posHighlighted, 0);
		   }
			yt.adapter.notifyDataSetChanged();
		}
		if (yt.sv_Notes.getVisibility() == View.VISIBLE) {

			yt.updateTranscript(yt.textTract, yt.posHighlighted);
		}
	}

}
