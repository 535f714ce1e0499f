/*
 * Shows and saves three settings: the daily notification time, whether notification is on, and the
 * display language. A time chosen in the picker flows through mTimeSetListener to updateDisplay,
 * which shows it as HH:mm, saves it and reschedules the daily alarm; toggling the check box saves
 * the flag and reschedules too. The language row opens a choice dialog whose result comes back
 * through onDialogListener.
 */
package com.draledex.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.CustomTimerDialog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PreferenceUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
		OnDialogControlListener {
	/**
	 * Listener for changes of a setting value.
	 */
	public interface OnSettingsChangedListener {
		/**
		 * Reports a setting by its view id, such as PREF_NOTIFY or PREF_TIME, and the new value as
		 * text.
		 */
		void onSettingChanged(int id, String value);
	}

	public static final int PREF_NOTIFY = R.id.txtNotification;
	public static final int PREF_TIME = R.id.txtTime;

	protected static final int DIALOG_LANG = 0;
	protected static final int DIALOG_TIME = 99;

	private static final String SETTING_SCHEME = "settings";
	private static final String SETTING_AUTHORITY = "settings";
	public static final String TAG = SettingFragment.class.getSimpleName();
	public final static Uri SETTING_URI = new Uri.Builder().scheme(SETTING_SCHEME)
			.authority(SETTING_AUTHORITY).build();
	/**
	 * Hour and minute last picked or read from the saved time; createDialog fills them before the
	 * picker opens.
	 */
	private int pMinute;
	private int pHour;
	private TextView txtTime;
	private TextView txtLang;
	private View viewRoot;

	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hour, int minute) {
			pHour = hour;
			pMinute = minute;
			updateDisplay();
		}
	};

	public static SettingFragment getInstance(Bundle inbundle) {
		SettingFragment fragment = new SettingFragment();
		fragment.setArguments(inbundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Zero-pads values below ten, so 7 becomes 07 while 12 stays 12.
	 */
	private static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	/**
	 * With hour 9 and minute 5 the label reads 09:05; that same text is what gets saved, and
	 * createDialog later splits it back on the colon.
	 */
	private void updateDisplay() {
		txtTime.setText(new StringBuilder().append(pad(pHour)).append(":")
				.append(pad(pMinute)));
		PreferenceUtils.saveTimeNotify(getLifecycleActivity(),
				txtTime.getText().toString());
		KunKunUtils.alarmEveryDay(getLifecycleActivity());
	}

	/**
	 * Only DIALOG_TIME builds a dialog; any other id returns null. The saved text must hold hour
	 * and minute around a colon for the split and parsing to work.
	 */
	protected Dialog createDialog(int id) {
		switch (id) {
		case DIALOG_TIME:
			String[] part = PreferenceUtils
					.getTimeNotify(getLifecycleActivity()).split(":");
			pHour = Integer.parseInt(part[0]);
			pMinute = Integer.parseInt(part[1]);

			TimePickerDialog dialog = new CustomTimerDialog(
					getLifecycleActivity(), mTimeSetListener, pHour, pMinute,
					true);

			dialog.setTitle("Set Time");
			return dialog;
		}
		return null;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.settings, container, false);

		viewRoot = super.onCreateView(inflater, (ViewGroup) view,
				savedInstanceState);

		viewRoot.findViewById(R.id.txtNotification).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {

					}
				});

		viewRoot.findViewById(R.id.prefTime)
				.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						createDialog(DIALOG_TIME).show();
					}
				});

		viewRoot.findViewById(R.id.prefLang).setOnClickListener(
				new View.OnClickListener() {

					public void onClick(View v) {
						KunKunUtils.showChooseLangDialog(SettingFragment.this,
								DIALOG_LANG, 0, null);

					}
				});
		loadViewData(viewRoot);

		return viewRoot;
	}

	public void loadViewData(View view) {
		setTitleText(getResources().getString(R.string.setting));
		txtTime = (TextView) view.findViewById(R.id.txtTime);
		txtTime.setText(PreferenceUtils.getTimeNotify(getLifecycleActivity()));

		CheckBox box = ((CheckBox) view.findViewById(R.id.cbNotification));
		box.setChecked(PreferenceUtils.getIsNotify(getLifecycleActivity()));
		// Each change both stores the flag and reruns the daily alarm setup, so the schedule
		// follows the box at once.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceUtils.setIsNotify(getLifecycleActivity(), isChecked);
				KunKunUtils.alarmEveryDay(getLifecycleActivity());
			}
		});
		txtLang = (TextView) view.findViewById(R.id.txtLang);
		// With no language list loaded the whole language row is hidden, so its label is never
		// filled.
		if (KunKunInfo.getInstance().getLangsDTO() == null) {
			view.findViewById(R.id.prefLang).setVisibility(View.GONE);
		} else {
			txtLang.setText(KunKunUtils.displayLanguageName());
		}

	}

	public void onClick(View v) {
	}

	@Override
	public void onDialogListener(int messageId, int positionItem,
			Object editObject) {
		// Only the language dialog's reply refreshes the label; other message ids are ignored.
		if (messageId == DIALOG_LANG) {
			txtLang.setText(KunKunUtils.displayLanguageName());
		}

	}
}
