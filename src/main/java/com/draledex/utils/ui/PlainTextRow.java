/*
 * Builds a list-style row from the plain_text_row layout with a title, a tip line, a leading icon
 * and a trailing arrow. setData fills the views from a PlainDataDTO and keeps that DTO, and a
 * click on the inner row layout reports the event code, this row and the kept DTO to the listener
 * given to setListener. A click before any setData call passes a null DTO. Both constructors
 * inflate and look up the same views, so layout changes must be made in both.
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
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

public class PlainTextRow extends RelativeLayout implements View.OnClickListener {

	/**
	 * Event code sent to the listener when the inner row layout is clicked.
	 */
	public static final int VIEW_PLAIN_ROW_CLICK = 1;

	private RelativeLayout rrRow;
	private PlainDataDTO dataDTO;

	protected OnCompositeControlListener listener;

	private ImageView ivIconMenu;
	private ImageView ivIconNext;
	public TextView tvTitle;
	public TextView tvTip;

	public PlainTextRow(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this view as parent attaches the layout's views to this RelativeLayout,
		// so the lookups below search inside it.
		View root = inflater.inflate(R.layout.plain_text_row, this);
		rrRow = (RelativeLayout) root.findViewById(R.id.rlPlainTextRow);
		// Clicks are taken on the inner layout, not on this view, which is why onClick compares
		// against rrRow.
		rrRow.setOnClickListener(this);

		tvTitle = (TextView) root.findViewById(R.id.tvTitle);
		tvTip = (TextView) root.findViewById(R.id.tvTip);
		ivIconMenu = (ImageView) root.findViewById(R.id.ivIconMenu);
		ivIconNext = (ImageView) root.findViewById(R.id.ivNextLine);
	}

	public PlainTextRow(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.plain_text_row, this);
		rrRow = (RelativeLayout) root.findViewById(R.id.rlPlainTextRow);
		rrRow.setOnClickListener(this);

		tvTitle = (TextView) root.findViewById(R.id.tvTitle);
		tvTip = (TextView) root.findViewById(R.id.tvTip);
		ivIconMenu = (ImageView) root.findViewById(R.id.ivIconMenu);
		ivIconNext = (ImageView) root.findViewById(R.id.ivNextLine);
	}

	public void setContentInOneLine() {
	}

	/**
	 * Fields that are null or empty hide their view, and filled ones show it again, so a reused row
	 * follows its new data. A null DTO throws.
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
			// Type 1 notes are formatted by setSpanTimePrice, and every other type by
			// setSpanStyle.
			if (dataDTO.typeDTO == 1) {
				KunKunUtils.setSpanTimePrice(tvTip, dataDTO.note);
			} else {
				KunKunUtils.setSpanStyle(tvTip, dataDTO.note);
			}
		} else {
			tvTip.setVisibility(GONE);
		}

		// A zero img means no icon, since any other value is used as a drawable resource id.
		if (dataDTO.img != 0) {
			ivIconMenu.setVisibility(VISIBLE);
			ivIconMenu.setImageResource(dataDTO.img);
		} else {
			ivIconMenu.setVisibility(GONE);
		}
	}

	public void onClick(View v) {
		if (v == rrRow) {
			// With no listener set, the click is dropped.
			if (listener != null)
				listener.onEvent(VIEW_PLAIN_ROW_CLICK, this, dataDTO);
		}
	}

	public void setListener(OnCompositeControlListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE for the trailing arrow.
	 */
	public void setIconNext(int visibility) {
		ivIconNext.setVisibility(visibility);
	}
}
