/*
 * Runs a speaking and recording exercise on one subtitle line and keeps that line's record state
 * on the Line object itself. updateData shows the line and sets the Record label and the Play
 * button from that state; onRecordClick then moves the state between recording and recorded while
 * sending start or stop to the listener. Since the state lives on the Line, a line passed to
 * updateData again comes back with the label and Play button it was left with. Every handler reads
 * the current line, so updateData must be called before any button is pressed.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TextTrackImpl.Line;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.KunKunUtils;

/**
 * Speaking practice on one line: Speak (1, the line's text) checks speech, Record (2, the line id)
 * and Stop (5) record the user, Play (6) plays the recording back. Done stops and drops the
 * recording (7) and returns (12); Continue sends 19.
 */
public class PracticeRecordView extends LinearLayout {

    private OnSubtitleActionListener listener;
    private Line line;
    private final TextView txtSentence;
    private final Button btnSpeak, btnRecord, btnPlay;

    public PracticeRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_practice_record, this);
        txtSentence = (TextView) findViewById(R.id.txtRecordSentence);
        btnSpeak = (Button) findViewById(R.id.btnRecordSpeak);
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(1, line.text);
            }
        });
        btnRecord = (Button) findViewById(R.id.btnRecordRecord);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRecordClick();
            }
        });
        btnPlay = (Button) findViewById(R.id.btnRecordPlay);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(6, line.id);
            }
        });
        findViewById(R.id.btnRecordContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(19, line.id);
            }
        });
        findViewById(R.id.btnRecordDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished recording is dropped and the line reset to NO_RECORD before leaving,
                // so the next updateData shows Record with Play disabled; a line still recording
                // is left as it is.
                if (line.stateRecord == Line.RECORDED) {
                    listener.onActionClick(7, line.id);
                    line.stateRecord = Line.NO_RECORD;
                }
                listener.onActionClick(12, null);
            }
        });
    }

    public void setListener(OnSubtitleActionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing to keep: this practice needs only the line given to updateData.
     */
    public void setFullTextTrack(TextTrackImpl textTrack) {
    }

    public void updateData(Line line) {
        this.line = line;
        txtSentence.setText(KunKunUtils.removeQuotes(line.text));
        // The label and Play follow the line's state: Stop while recording, and Play usable only
        // once a recording exists.
        btnRecord.setText(line.stateRecord == Line.RECORDING ? R.string.stop : R.string.record);
        btnPlay.setEnabled(line.stateRecord == Line.RECORDED);
    }

    /**
     * From RECORDING it sends 5 and moves to RECORDED with Play enabled; from any other state it
     * sends 2 with the line id and moves to RECORDING with Play disabled, so nothing can be played
     * back while a take is running.
     */
    private void onRecordClick() {
        if (line.stateRecord == Line.RECORDING) {
            listener.onActionClick(5, null);
            line.stateRecord = Line.RECORDED;
            btnRecord.setText(R.string.record);
            btnPlay.setEnabled(true);
        } else {
            listener.onActionClick(2, line.id);
            line.stateRecord = Line.RECORDING;
            btnRecord.setText(R.string.stop);
            btnPlay.setEnabled(false);
        }
    }

    public void animateButtonRecord() {
        AnimateUtils.shakeAnimation(getContext(), btnRecord);
    }

    public void animateButtonSpeak() {
        AnimateUtils.shakeAnimation(getContext(), btnSpeak);
    }
}
