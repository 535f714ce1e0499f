/*
 * Shows a user's profile summary from the profile_list_item layout: full name, email, point count
 * and avatar. Both constructors go through initView, which looks up the views once, and setData
 * then writes a UserDTO into them and passes the avatar link to KunKunUtils.displayImage to load
 * the image.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.dto.client.UserDTO;
import com.draledex.utils.KunKunUtils;

public class ProfileItemView extends LinearLayout {

	public static final int VIEW_PLAIN_ROW_CLICK = 1;

	private LinearLayout rrRow;
	private PlainDataDTO dataDTO;

	private ImageView imvAvatar;
	private TextView tvnPoint;
	public TextView tvnName;
	public TextView tvnEmail;

	public ProfileItemView(Context context) {
		super(context);

		initView();
	}

	public ProfileItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View root = inflater.inflate(R.layout.profile_list_item, this);

		tvnEmail = (TextView) root.findViewById(R.id.tvnEmail);
		tvnName = (TextView) root.findViewById(R.id.tvnName);
		imvAvatar = (ImageView) root.findViewById(R.id.imvAvatar);
		tvnPoint = (TextView) root.findViewById(R.id.tvnPoint);

	}

	public void setData(UserDTO data) {
		// First and last name are joined with one space, and a null part shows as the text "null".
		tvnName.setText(data.firstName + " " + data.lastName);
		tvnEmail.setText(data.email);
		// Appending an empty string turns the point value into text before it is set.
		tvnPoint.setText(data.point + "");
		KunKunUtils.displayImage(data.linkAvatar, imvAvatar);
	}
}
