/*
 * Shows the login layout and adds nothing beyond what BaseActivity does.
 */
package com.draledex.view;

import android.os.Bundle;

import com.draledex.R;

public class RegisterActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_activity);
	}
}
