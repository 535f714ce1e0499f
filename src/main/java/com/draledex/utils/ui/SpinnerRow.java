/*
 * Builds a row from the same plain_text_row layout as PlainTextRow, with a title drawn in the
 * blue_heavy color, a tip line, a leading icon and a trailing arrow. It has no click handling:
 * rrRow is looked up but gets no listener, so taps are left to whatever contains the row. setData
 * fills the views from a PlainDataDTO, and both constructors repeat the same lookups, so changes
 * to the views belong in both.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

public class SpinnerRow extends RelativeLayout {

	public static final int VIEW_PLAIN_ROW_CLICK = 1;

	private RelativeLayout rrRow;
	private PlainDataDTO dataDTO;

	private ImageView ivIconMenu;
	private ImageView ivIconNext;
	public TextView tvTitle;
	public TextView tvTip;

	public SpinnerRow(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.plain_text_row, this);
		// Unlike PlainTextRow, no click listener is attached here.
		rrRow = (RelativeLayout) root.findViewById(R.id.rlPlainTextRow);

		//find and set text
		tvTitle = (TextView) root.findViewById(R.id.tvTitle);
		// The title color is fixed at construction, so text set later keeps this color.
		tvTitle.setTextColor(context.getResources().getColor(R.color.blue_heavy));

		tvTip = (TextView) root.findViewById(R.id.tvTip);
		ivIconMenu = (ImageView) root.findViewById(R.id.ivIconMenu);
		ivIconNext = (ImageView) root.findViewById(R.id.ivNextLine);
	}

	public SpinnerRow(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View root = inflater.inflate(R.layout.plain_text_row, this);
		rrRow = (RelativeLayout) root.findViewById(R.id.rlPlainTextRow);

		// find and set text
		tvTitle = (TextView) root.findViewById(R.id.tvTitle);
		// Same fixed title color as the attribute constructor.
		tvTitle.setTextColor(context.getResources().getColor(R.color.blue_heavy));
		tvTip = (TextView) root.findViewById(R.id.tvTip);
		ivIconMenu = (ImageView) root.findViewById(R.id.ivIconMenu);
		ivIconNext = (ImageView) root.findViewById(R.id.ivNextLine);

	}

	public void setContentInOneLine() {
	}

	/**
	 * As in PlainTextRow, views hidden for empty fields are shown again for filled ones, and a
	 * null DTO throws.
	 */
	public void setData(PlainDataDTO plainDTO) {
		this.dataDTO = plainDTO;

		if (!StringUtil.isNullOrEmpty(dataDTO.title)) {
			tvTitle.setText(dataDTO.title);
			tvTitle.setVisibility(VISIBLE);
		} else {
			tvTitle.setVisibility(GONE);
		}

		if (!StringUtil.isNullOrEmpty(dataDTO.note)) {
			tvTip.setVisibility(VISIBLE);
			// Type 1 notes are shown as plain text here, where PlainTextRow formats them as time
			// and price; other types still go through setSpanStyle.
			if (dataDTO.typeDTO == 1) {
				tvTip.setText(dataDTO.note);
			} else {
				KunKunUtils.setSpanStyle(tvTip, dataDTO.note);
			}
		} else {
			tvTip.setVisibility(GONE);
		}

		// A zero img means no icon; any other value is used as a drawable resource id.
		if (dataDTO.img != 0) {
			ivIconMenu.setVisibility(VISIBLE);
			ivIconMenu.setImageResource(dataDTO.img);
		} else {
			ivIconMenu.setVisibility(GONE);
		}
	}

	/**
	 * Takes a View visibility constant such as VISIBLE or GONE for the trailing arrow.
	 */
	public void setIconNext(int visibility) {
		ivIconNext.setVisibility(visibility);
	};
}
