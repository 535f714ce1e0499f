/*
 * Shows two game buttons and starts a game when one is clicked: the word-select button opens the
 * word-select game, and any other clicked view opens the flash-card game. The incoming "video_id"
 * extra is copied to the game only when it is present.
 */
package com.draledex.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draledex.R;
import com.draledex.game.wordflashcard.GameWordFlashCardActivity;
import com.draledex.game.wordselect.GameWordSelectActivity;
import com.draledex.view.BaseActivity;

/**
 * Lets the user pick a game; a "video_id" extra is passed on so the game uses that video's words.
 */
public class GameActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // Both buttons use this activity as their listener, so onClick has to tell them apart by
        // view id.
        findViewById(R.id.btn_game_word_select).setOnClickListener(this);
        findViewById(R.id.btn_game_flash_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Class<?> game = view.getId() == R.id.btn_game_word_select
                ? GameWordSelectActivity.class : GameWordFlashCardActivity.class;
        Intent intent = new Intent(this, game);
        String videoId = getIntent().getStringExtra("video_id");
        if (videoId != null) {
            intent.putExtra("video_id", videoId);
        }
        startActivity(intent);
    }
}
