package com.lorrato.heater.release.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker used by the menu clock and the timer page.
 */
public class TDTimePickerDialog extends TimePickerDialog {

	public TDTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
}
