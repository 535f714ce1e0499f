/*
 * Caches one subtitle row's caption view and practice buttons, so they are looked up once per
 * inflated row.
 */
package com.draledex.view;

import android.widget.Button;
import android.widget.ImageView;

import com.draledex.utils.ui.TextViewLongClickable;

class ViewHolder {
	final StandardArrayAdapter adapter;

	ViewHolder(StandardArrayAdapter adapter) {
		this.adapter = adapter;
	}

	TextViewLongClickable tvSub;
	ImageView imRecord;
	Button btnListen, btnSpeak, btnRecord, btnTrans, btnPlay, btnDelete;
}
