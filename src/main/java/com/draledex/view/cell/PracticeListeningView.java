/*
 * Runs a fill-in-the-blanks listening exercise on one subtitle line. generateQuestion builds the
 * question text, the answer list, a shuffled word bank and one input field per answer. The answers
 * and blanks lists stay index-aligned, which checkAnswers relies on when it compares field i with
 * answer i. setFullTextTrack must come before generateQuestion for the bank to take extra words
 * from the whole track, and every button handler reads the current line, so a question must have
 * been generated before any button is pressed.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TextTrackImpl.Line;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.HandleAudio;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.YTBLearningActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Listening practice: the line is shown with some words blanked, to be filled in after listening
 * (8 plays the line). Check marks each blank right or wrong, plays the matching sound and replays
 * the line (18); Continue sends 19 and Done sends 12. A checked blank pronounces its word (17).
 */
public class PracticeListeningView extends LinearLayout {

    /**
     * The most words from the rest of the track added to the word bank beyond the answers.
     */
    private static final int MAX_HINT_EXTRAS = 3;

    private OnSubtitleActionListener listener;
    private TextTrackImpl textTrack;
    private Line line;
    /**
     * Expected words in blank order; entry i matches blanks entry i and the number blank(i) shows.
     */
    private final List<String> answers = new ArrayList<String>();
    private final List<EditText> blanks = new ArrayList<EditText>();
    private final TextView txtQuestion, txtHints, txtResult;
    private final LinearLayout lnAnswers;
    private final Button btnListen, btnCheck;

    public PracticeListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_practice_listening, this);
        txtQuestion = (TextView) findViewById(R.id.txtListeningQuestion);
        txtHints = (TextView) findViewById(R.id.txtListeningHints);
        txtResult = (TextView) findViewById(R.id.txtListeningResult);
        lnAnswers = (LinearLayout) findViewById(R.id.lnListeningAnswers);
        btnListen = (Button) findViewById(R.id.btnListeningListen);
        btnListen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(8, line.id);
            }
        });
        btnCheck = (Button) findViewById(R.id.btnListeningCheck);
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAnswers();
            }
        });
        findViewById(R.id.btnListeningContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(19, line.id);
            }
        });
        findViewById(R.id.btnListeningDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionClick(12, null);
            }
        });
    }

    public void setListener(OnSubtitleActionListener listener) {
        this.listener = listener;
    }

    public void setFullTextTrack(TextTrackImpl textTrack) {
        this.textTrack = textTrack;
    }

    /**
     * Turns the zero-based index into the one-based label the user sees: blank(0) gives (1)_____.
     */
    private static String blank(int i) {
        return "(" + (i + 1) + ")_____";
    }

    /**
     * Lowercases with the US locale and then drops every character but a-z, 0-9 and the
     * apostrophe, so case and punctuation never count against an answer: Don't! and don't both
     * become don't.
     */
    private static String normalize(String word) {
        return word.toLowerCase(Locale.US).replaceAll("[^a-z0-9']", "");
    }

    /**
     * Blanks the [marked] words of the line, or every third word when none is marked.
     */
    public void generateQuestion(Line line) {
        this.line = line;
        answers.clear();
        String question = line.text;
        // Marked mode: getVocaFromText supplies the marked words, and the first [word] of each is
        // swapped in turn for its numbered blank. The +2 skips the two brackets: for [go] found at
        // index 5 the text is cut at 5 and resumes at 9.
        if (question.contains("[")) {
            answers.addAll(TextTrackImpl.getVocaFromText(question));
            for (int i = 0; i < answers.size(); i++) {
                int at = question.indexOf("[" + answers.get(i) + "]");
                question = question.substring(0, at) + blank(i) + question.substring(at + answers.get(i).length() + 2);
            }
        } else {
            // Unmarked mode: the line is split on runs of whitespace and every third word,
            // starting with the third, is blanked, so for seven words indexes 2 and 5 become
            // blanks. The start is capped at words.length - 1, so a one- or two-word line blanks
            // its last word.
            String[] words = question.trim().split("\\s+");
            for (int i = Math.min(2, words.length - 1); i < words.length; i += 3) {
                answers.add(words[i]);
                // answers.size() - 1 is the index of the word just added, so blanks are numbered
                // 1, 2, 3 in order along the line.
                words[i] = blank(answers.size() - 1);
            }
            question = TextUtils.join(" ", words);
        }
        txtQuestion.setText(KunKunUtils.removeQuotes(question));

        // The word bank holds the answers and a few other marked words of the video.
        List<String> hints = new ArrayList<String>(answers);
        // Without a full track the bank holds only the answers.
        if (textTrack != null) {
            List<String> extras = new ArrayList<String>(textTrack.listWords());
            // Shuffled before picking, so each question takes a random set of at most three
            // extras.
            Collections.shuffle(extras);
            for (int i = 0, added = 0; i < extras.size() && added < MAX_HINT_EXTRAS; i++) {
                // An extra equal to an answer or to an earlier extra is skipped and does not count
                // toward the limit.
                if (!hints.contains(extras.get(i))) {
                    hints.add(extras.get(i));
                    added++;
                }
            }
        }
        // The last shuffle mixes the answers in among the extras so the bank's order does not
        // follow the blank order.
        Collections.shuffle(hints);
        txtHints.setText(KunKunUtils.removeQuotes(TextUtils.join("   ", hints)));

        // The previous question's fields are removed so blanks is rebuilt one-to-one with the new
        // answers.
        lnAnswers.removeAllViews();
        blanks.clear();
        for (int i = 0; i < answers.size(); i++) {
            EditText edBlank = new EditText(getContext());
            edBlank.setSingleLine(true);
            edBlank.setHint(blank(i));
            lnAnswers.addView(edBlank, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            blanks.add(edBlank);
        }
        // Undoes what checkAnswers leaves behind: the result hidden and Check usable again.
        txtResult.setVisibility(View.GONE);
        btnCheck.setEnabled(true);
    }

    /**
     * Compares each field, after normalize, with its answer, colours it right or wrong, locks it
     * and shows the score with the full line; Check then stays disabled until the next
     * generateQuestion.
     */
    private void checkAnswers() {
        int numRight = 0;
        for (int i = 0; i < blanks.size(); i++) {
            final String answer = answers.get(i);
            EditText edBlank = blanks.get(i);
            boolean isRight = normalize(edBlank.getText().toString()).equals(normalize(answer));
            if (isRight) {
                numRight++;
            }
            edBlank.setTextColor(getResources().getColor(isRight ? R.color.practice_right : R.color.practice_wrong));
            // Locked against further typing; the handler set next turns the field into a way to
            // hear its expected word.
            edBlank.setFocusable(false);
            edBlank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler holds the answer of its own blank, captured in this loop pass.
                    listener.onActionClick(17, KunKunUtils.removeQuotes(answer));
                }
            });
        }
        // With 2 of 3 blanks right this reads 2/3: followed by the line.
        txtResult.setText(numRight + "/" + answers.size() + ": " + KunKunUtils.removeQuotes(line.text));
        txtResult.setVisibility(View.VISIBLE);
        btnCheck.setEnabled(false);

        // Only a fully right answer scores, and it plays the correct sound.
        int point = (numRight == answers.size()) ? numRight : 0;
        // The point goes to YTBLearningActivity when that is the listener, with no sound played
        // here; any other listener gets the right or wrong sound played directly. With no blanks,
        // numRight and size are both 0, so point is 0 and the wrong sound is chosen.
        if (listener instanceof YTBLearningActivity) {
            ((YTBLearningActivity) listener).updateListeningPoint(point);
        } else {
            HandleAudio.getIns(getContext()).playMedia(point > 0 ? R.raw.correct : R.raw.wrong);
        }
        // The line is played again once the sound is over.
        listener.onActionClick(18, line.id);
    }

    public void animateButtonListening() {
        AnimateUtils.shakeAnimation(getContext(), btnListen);
    }
}
