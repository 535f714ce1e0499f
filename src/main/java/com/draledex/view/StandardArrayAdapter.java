/*
 * Binds each subtitle Line to a row that shows its caption and a strip of practice buttons:
 * listen, speak, record, translate, play and delete. How a row looks depends on the activity's
 * night mode and posHighlighted, and on each Line's own isShowRecord and stateRecord. Click
 * handlers change those Line fields and call notifyDataSetChanged, so getView redraws the row.
 * Every action goes to the hosting context, cast to OnDialogControlListener, as a numeric action
 * code with a row position, Line, String or Bundle. Whether a recording file exists on disk
 * decides if play and delete are offered.
 */
package com.draledex.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl.Line;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.ui.TextViewLongClickable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class StandardArrayAdapter extends BaseAdapter {
	final YoutubeActivity activity;
	private List<Line> dataSource = new ArrayList<Line>();
	/**
	 * The context passed to the constructor must implement OnDialogControlListener, or the cast in
	 * the constructor throws ClassCastException.
	 */
	OnDialogControlListener listener;
	/**
	 * Holds the ViewHolder of the row bound by the latest getView call. setPlayRecord acts on it,
	 * so it must only be called inside getView after this field is set.
	 */
	ViewHolder holder;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The activity sets this when a translation request fails, which hides the translate button on
	 * every row.
	 */
	public boolean isHideTranslate;

	public StandardArrayAdapter(YoutubeActivity youtubeActivity, Context context,
			List dataSource) {
		super();
		this.activity = youtubeActivity;
		mInflater = LayoutInflater.from(context);
		listener = (OnDialogControlListener) context;
		// Keeps the caller's list itself, so the adapter and the activity's subtitle track read
		// the same Line objects.
		this.dataSource = dataSource;
		this.context = context;
	}

	@Override
	public int getCount() {
		return dataSource.size();
	}

	@Override
	public Object getItem(int position) {
		return dataSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// For positions past the list end, convertView is returned unchanged.
		if (position < dataSource.size()) {
			// A new row is inflated and its buttons tinted once; the ViewHolder is then stored as
			// the view's tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_list_sub, null);
				holder = new ViewHolder(this);
				holder.tvSub = (TextViewLongClickable) convertView
						.findViewById(R.id.tv_cation);
				KunKunUtils.setTypeFace(context, holder.tvSub);
				holder.imRecord = (ImageView) convertView
						.findViewById(R.id.im_record);

				holder.btnListen = (Button) convertView
						.findViewById(R.id.btn_listen);
				KunKunUtils.setColorButtonOval(holder.btnListen, context
						.getResources().getColor(R.color.mainBlue2));
				holder.btnSpeak = (Button) convertView
						.findViewById(R.id.btn_speak);
				KunKunUtils.setColorButtonOval(holder.btnSpeak, context
						.getResources().getColor(R.color.mainBlue1));
				holder.btnRecord = (Button) convertView
						.findViewById(R.id.btn_record);
				KunKunUtils.setColorButtonOval(holder.btnRecord, context
						.getResources().getColor(R.color.mainBlue3));

				holder.btnTrans = (Button) convertView
						.findViewById(R.id.btn_trans);
				KunKunUtils.setColorButtonOval(holder.btnTrans, context
						.getResources().getColor(R.color.theme_start));

				holder.btnPlay = (Button) convertView
						.findViewById(R.id.btn_play);
				KunKunUtils.setColorButtonOval(holder.btnPlay, context
						.getResources().getColor(R.color.mainBlue4));
				holder.btnDelete = (Button) convertView
						.findViewById(R.id.btn_delete);
				KunKunUtils.setColorButtonOval(holder.btnDelete, context
						.getResources().getColor(R.color.mainBlue));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Line item = (Line) getItem(position);
			// The background is set on every bind because a recycled row may still carry the other
			// mode's color.
			if(activity.isNightMode){
				convertView.setBackgroundColor(Color.BLACK);
			}
			else{
				convertView.setBackgroundColor(Color.WHITE);
			}
			// The highlighted row is the one placed in posHighlighted by AutoScrollAsyntask or by
			// a playback jump.
			if (position == activity.posHighlighted) {
	            if(activity.isNightMode){
	                holder.tvSub.setTextColor(context.getResources().getColor(R.color.theme_start));
	            }
	            else{
	                holder.tvSub.setTextColor(Color.RED);
	            }
				
			} else {
				if(activity.isNightMode){
	                holder.tvSub.setTextColor(Color.GRAY);
	            }
	            else{
	                holder.tvSub.setTextColor(Color.GRAY);
	            }
			}
			
			if (item.text != null) {
				holder.tvSub.setText(KunKunUtils.removeQuotes(item.text.trim()));
				// Word taps in the caption go to the listener as CLICK_WORD_FOR_TRANSLATE with the
				// tapped word.
				holder.tvSub.initOnTabWord(new OnSubtitleActionListener() {
					@Override
					public void onActionClick(int type, Object obj) {
						listener.onDialogListener(type, 0, obj);
					}
				}, YoutubeActivity.CLICK_WORD_FOR_TRANSLATE);
			} else {
				holder.tvSub.setText("");
			}
			// Listeners are set on every bind because they capture this binding's position and
			// item. A recycled row that kept old listeners would act on its previous line.
			holder.tvSub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 6: listen from a clicked line
					 activity.playVideoAtPosition(6, position);
				}
			});
			holder.imRecord.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The expanded state lives on the Line, so it survives row recycling.
					item.isShowRecord = !item.isShowRecord;
					arg0.setTag(new Boolean(true));
					notifyDataSetChanged();

				}
			});

			final boolean isShowRecord = item.isShowRecord;
			int iShow = isShowRecord ? View.VISIBLE : View.GONE;
			holder.btnListen.setVisibility(iShow);
			holder.btnSpeak.setVisibility(iShow);
			holder.btnRecord.setVisibility(iShow);
			// The translate button shows only when the row is expanded and translation is not
			// hidden for the list.
			holder.btnTrans.setVisibility(!isHideTranslate & isShowRecord ? View.VISIBLE : View.GONE);
			holder.btnListen.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Lines with real subtitles open listening practice with the whole Line.
					// Otherwise item.id is sent, and the activity casts it to Integer and uses it
					// as the list position to replay.
					if (activity.videoDTO.truesubs) {

						
						listener.onDialogListener(
								YoutubeActivity.ACTION_PRACTICE_LISTENING,
								0, item);
					} else {
						listener.onDialogListener(
								YoutubeActivity.ACTION_LISTEN_ONE_TRACK,
								0, item.id);
					}

				}
			});
			
			holder.btnSpeak.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Makes the activity's next PLAY_VIDEO message call loadVideo instead of
					// seeking.
					activity.needLoadVideoAgain = true;
					listener.onDialogListener(YoutubeActivity.ACTION_SPEAK, 0,
							item.text);
				}
			});

			holder.btnRecord.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Cycles NO_RECORD or RECORDED to RECORDING (code 1, start) and RECORDING to
					// RECORDED (code 2, stop). The row position sent along names the output file.
					if (item.stateRecord == Line.NO_RECORD || item.stateRecord == Line.RECORDED) {
						item.stateRecord = Line.RECORDING;
						// 1: start recording this line
						listener.onDialogListener(1, 0, position);
					} else if (item.stateRecord == Line.RECORDING) {
						item.stateRecord = Line.RECORDED;
						// 2: stop recording
						listener.onDialogListener(2, 0, position);
					}
					notifyDataSetChanged();

				}
			});
			holder.btnTrans.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Bundle bundle = new Bundle();

					String textWillTrans = KunKunUtils.removeQuotes(item.text);
					bundle.putString("text_to_translate", textWillTrans);
                    // Builds a key such as videoId_3 for row 3, which the activity saves as the
                    // translation's id.
                    String idItem=activity.videoDTO.videoId + "_"
                            + String.valueOf(position);
	                bundle.putString("sub_position", idItem);
	                activity.needLoadVideoAgain = true;
					listener.onDialogListener(YoutubeActivity.ACTION_TRANS, 0, bundle);
				}
			});

			String filenameRecord = activity.getOutputFileRecord(position);
			File f = new File(filenameRecord);
			// A non-empty file on disk offers playback even when stateRecord is NO_RECORD, unless
			// a recording is in progress.
			if (f.exists() && f.length() > 0 && item.stateRecord != Line.RECORDING) {
				holder.btnRecord.setText("Record");
				if (isShowRecord) {
					setPlayRecord(View.VISIBLE);
				} else {
					setPlayRecord(View.GONE);
				}

				holder.imRecord.setImageResource(R.drawable.ic_play);
			} else {
				// Without a usable file, the button label and icon follow stateRecord alone.
				if (item.stateRecord == Line.NO_RECORD) {
					holder.btnRecord.setText("Record");
					setPlayRecord(View.GONE);
					holder.imRecord.setImageResource(R.drawable.ic_record);
				} else if (item.stateRecord == Line.RECORDING) {
					holder.btnRecord.setText("Stop");
					setPlayRecord(View.GONE);
					holder.imRecord.setImageResource(R.drawable.ic_record);
				} else if (item.stateRecord == Line.RECORDED) {
					holder.btnRecord.setText("Record");
					if (isShowRecord) {
						setPlayRecord(View.VISIBLE);
					} else {
						setPlayRecord(View.GONE);
					}

					holder.imRecord.setImageResource(R.drawable.ic_play);
				}
			}
			holder.btnPlay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 3: play the recording of this line
					listener.onDialogListener(3, 0, position);

				}
			});
			holder.btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The line is reset to NO_RECORD before code 4 asks the activity to delete the
					// file.
					item.stateRecord = Line.NO_RECORD;
					notifyDataSetChanged();
					// 4: delete the recording of this line
					listener.onDialogListener(4, 0, position);

				}
			});

		}
		return convertView;
	}

	/**
	 * Shows or hides the play and delete buttons of the row currently in holder.
	 */
	private void setPlayRecord(int visibility) {
		holder.btnPlay.setVisibility(visibility);
		holder.btnDelete.setVisibility(visibility);

	}

}
