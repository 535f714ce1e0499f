/*
 * Row view that inflates the ads_cell layout into itself and shows one AdvertiserDTO. Both
 * constructors run initView to look up the child views, and updateData then fills the avatar and
 * title from the given item.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.AdvertiserDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.ui.CharacterDrawable;

public class AdsCell extends LinearLayout {
	protected OnCompositeControlListener listener;
	private LinearLayout llItemView;
	private ImageView ivAvatar;
	private TextView tvName;
	private TextView tvAddress;
	private LinearLayout llCinemaAction;
	/**
	 * Starts as an empty DTO so the field is not null before the first updateData call.
	 */
	private AdvertiserDTO item = new AdvertiserDTO();


	public static final int VIEW_PLAIN_ROW_CLICK = 1; // 0001

	private int[] icon_color = new int[] { Color.BLACK, Color.BLUE, Color.DKGRAY, Color.RED, Color.YELLOW, Color.GREEN,
			Color.MAGENTA, Color.LTGRAY, Color.CYAN, Color.GRAY };

	public AdsCell(Context context) {
		super(context);
		this.initView(context);
	}

	public AdsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	private void initView(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the layout's children to this LinearLayout and returns
		// this view, so the lookups below search its own children.
		llItemView = (LinearLayout) layoutInflater.inflate(R.layout.ads_cell, this);
		ivAvatar = (ImageView) llItemView.findViewById(R.id.ivAvatar);
		tvName = (TextView) llItemView.findViewById(R.id.tvTitle);
		tvAddress = (TextView) llItemView.findViewById(R.id.tvAddress);
	}

	public void setListener(OnCompositeControlListener listener) {
		this.listener = listener;
	}

	public void updateData(AdvertiserDTO item) {
		this.item = item;
		// The avatar does not depend on the item: every row gets a drawable built from the same
		// letter and colour.
		CharacterDrawable drawable = new CharacterDrawable('B', -8366207);
		ivAvatar.setImageDrawable(drawable);
		tvName.setText(KunKunUtils.getTitleCategory(item.title, 0));
		
	}

}
