/*
 * Builds two Android dialogs for choosing a moment and hands the choice to an OKListener as a
 * string. The date-time dialog seeds a WheelMain from the given calendar, or from the current
 * time, and wires its ok and cancel views through DialogViewCallBack. That callback cancels the
 * dialog and then reports the wheel's time. The date dialog builds three DatePickerItem steppers
 * and gives each item's operator button a different role through SimpleDialogViewCallBack: confirm
 * the typed values, report today, or just close.
 */
package com.garlelor.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garlelor.commit_library.R;
import com.garlelor.container.wheelview.WheelMain;
import com.garlelor.util.tool.ScreenInfo;

import java.util.Calendar;
import java.util.Date;

public class DialogFactory {
	public static interface OKListener {
		public abstract void onOk(String time);
	}

	public static AlertDialog createDateTimePickerDialog(Context context, Calendar c, final OKListener oklistener,
			String title) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.dialog_date_time, null);
		// The context must be an Activity; any other Context fails this cast with a
		// ClassCastException.
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		final WheelMain wheelMain = new WheelMain(timepickerview, true);
		wheelMain.screenheight = screenInfo.getHeight();
		TextView tv = (TextView) timepickerview.findViewById(R.id.tv);
		tv.setText(title);

		// A null calendar falls back to now; a calendar the caller passes is only read, never
		// changed.
		if (c == null) {
			c = Calendar.getInstance();
			c.setTime(new Date(System.currentTimeMillis()));
		}

		int year = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and is passed on unchanged here, unlike the date dialog,
		// which adds 1.
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, minute);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(timepickerview).show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		new DialogViewCallBack(dialog, timepickerview.findViewById(R.id.ok), oklistener, wheelMain);
		// The cancel view gets a null listener and a null WheelMain; the listener null check in
		// onClick keeps the null WheelMain from being used.
		new DialogViewCallBack(dialog, timepickerview.findViewById(R.id.cancel), null, null);
		return dialog;
	}

	public static enum DateType {
		YEAR, MONTH, DAY;
	}

	public static AlertDialog createDatePickerDialog(Context context, Calendar c, final OKListener oklistener) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View datepickerview = inflater.inflate(R.layout.dialog_date, null);

		if (c == null) {
			c = Calendar.getInstance();
			c.setTime(new Date(System.currentTimeMillis()));
		}

		int year = c.get(Calendar.YEAR);
		// Adding 1 turns the zero-based month into 1..12, so month index 2 becomes 3 and the
		// string reads like Y-3-5, with no zero padding.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Taken once when the dialog is built, so pressing today later still reports this
		// snapshot.
		String today = year + "-" + month + "-" + day;
		// With a max of 2222, stepping past it wraps to 1, and stepping below 1 wraps to 2222.
		final DatePickerItem YEAR_ITEM = new DatePickerItem(datepickerview.findViewById(R.id.year), DateType.YEAR,
				year, 2222);
		final DatePickerItem MONTH_ITEM = new DatePickerItem(datepickerview.findViewById(R.id.month), DateType.MONTH,
				month, 12);
		// The day limit is always 31, whatever the month, so a day such as 31 in a 30-day month
		// can be confirmed.
		final DatePickerItem DAY_ITEM = new DatePickerItem(datepickerview.findViewById(R.id.day), DateType.DAY, day, 31);
		AlertDialog dialog = new AlertDialog.Builder(context).setView(datepickerview).show();
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
		// The year item's button confirms, the month item's picks today, the day item's cancels
		new SimpleDialogViewCallBack(dialog, YEAR_ITEM.getOperatorBtn(), oklistener, YEAR_ITEM, MONTH_ITEM, DAY_ITEM);
		new SimpleDialogViewCallBack(dialog, MONTH_ITEM.getOperatorBtn(), oklistener, today);
		// The six-argument overload is chosen by argument count; its null listener makes this
		// button only close the dialog.
		new SimpleDialogViewCallBack(dialog, DAY_ITEM.getOperatorBtn(), null, null, null, null);
		return dialog;
	}

	private static class DialogViewCallBack {
		protected AlertDialog dialog;

		protected OKListener oklistener;
		protected WheelMain wheelMain;

		public DialogViewCallBack(AlertDialog dialog, View okView, OKListener oklistener, WheelMain wheelMain) {
			this.dialog = dialog;
			this.oklistener = oklistener;
			this.wheelMain = wheelMain;
			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is cancelled before onOk runs, so the listener always sees it
					// already closing.
					DialogViewCallBack.this.dialog.cancel();
					if (DialogViewCallBack.this.oklistener != null) {
						DialogViewCallBack.this.oklistener.onOk(DialogViewCallBack.this.wheelMain.getTime());
					}
				}
			});
		}
	}

	/**
	 * The four-argument constructor reports a fixed string, and the six-argument one builds the
	 * string from the items at click time.
	 */
	private static class SimpleDialogViewCallBack {
		protected AlertDialog dialog;
		protected OKListener oklistener;
		protected DatePickerItem YEAR;
		protected DatePickerItem MONTH;
		protected DatePickerItem DAY;
		protected String TODAY;

		public SimpleDialogViewCallBack(AlertDialog dialog, View okView, OKListener oklistener, String today) {
			this.dialog = dialog;
			this.oklistener = oklistener;
			this.TODAY = today;
			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SimpleDialogViewCallBack.this.dialog.cancel();
					if (SimpleDialogViewCallBack.this.oklistener != null) {
						SimpleDialogViewCallBack.this.oklistener.onOk(SimpleDialogViewCallBack.this.TODAY);
					}
				}
			});
		}

		public SimpleDialogViewCallBack(AlertDialog dialog, View okView, OKListener oklistener, final DatePickerItem YEAR,
				final DatePickerItem MONTH, final DatePickerItem DAY) {
			this.dialog = dialog;
			this.oklistener = oklistener;
			this.YEAR = YEAR;
			this.MONTH = MONTH;
			this.DAY = DAY;

			okView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SimpleDialogViewCallBack.this.dialog.cancel();
					if (SimpleDialogViewCallBack.this.oklistener != null) {
						StringBuffer time = new StringBuffer();
						// Each getValue call re-reads the typed text, so typed numbers outside
						// 1..max are reported unchanged, for example 2222-15-40.
						time.append(YEAR.getValue()).append("-").append(MONTH.getValue()).append("-").append(DAY.getValue());
						SimpleDialogViewCallBack.this.oklistener.onOk(time.toString());
					}
				}
			});
		}
	}

	/**
	 * One stepper row: a label, an operator button whose click handling is attached by the caller,
	 * and +/- buttons that this item handles itself.
	 */
	private static class DatePickerItem implements View.OnClickListener {
		private TextView lableTv;
		private Button operatorBtn;
		private Button increaseBtn;
		private Button decreaseBtn;
		private EditText editEt;

		/**
		 * The value stays between 1 and max only through the buttons; text typed into the field is
		 * read back whenever the value is stepped or read.
		 */
		private int value;
		private int max;

		public DatePickerItem(View view, DateType dateType, int value, int max) {
			lableTv = (TextView) view.findViewById(R.id.title);
			operatorBtn = (Button) view.findViewById(R.id.operator);
			if (dateType == DateType.YEAR) {
				lableTv.setText("年");
				operatorBtn.setText("确定");
			} else if (dateType == DateType.MONTH) {
				lableTv.setText("月");
				operatorBtn.setText("今天");
			} else if (dateType == DateType.DAY) {
				lableTv.setText("日");
				operatorBtn.setText("取消");
			}
			increaseBtn = (Button) view.findViewById(R.id.increase);
			decreaseBtn = (Button) view.findViewById(R.id.decrease);
			editEt = (EditText) view.findViewById(R.id.edit);
			increaseBtn.setOnClickListener(this);
			decreaseBtn.setOnClickListener(this);
			this.value = value;
			this.max = max;
			editEt.setText(String.valueOf(this.value));
		}

		public void increase() {
			// Reading the typed text first makes stepping start from what the user entered: a
			// typed 7 becomes 8.
			readTyped();
			value++;
			// Wraps at the top: month 12 plus one gives 1.
			if (value > max) {
				value = 1;
			}
			editEt.setText(String.valueOf(value));
		}

		public void decrease() {
			readTyped();
			value--;
			// Wraps at the bottom: day 1 minus one gives 31.
			if (value <= 0) {
				value = max;
			}
			editEt.setText(String.valueOf(value));
		}

		public int getValue() {
			readTyped();
			return value;
		}

		private void readTyped() {
			try {
				// Trimming allows surrounding spaces; empty text throws NumberFormatException and
				// keeps the last value.
				value = Integer.parseInt(editEt.getText().toString().trim());
			} catch (NumberFormatException e) {
				// Text that is not a number leaves the last value in place.
			}
		}

		public Button getOperatorBtn() {
			return operatorBtn;
		}

		@Override
		public void onClick(View v) {
			// The same listener serves both buttons, so the view id tells which way to step.
			if (v.getId() == R.id.increase) {
				increase();
			} else if (v.getId() == R.id.decrease) {
				decrease();
			}
		}
	}
}
