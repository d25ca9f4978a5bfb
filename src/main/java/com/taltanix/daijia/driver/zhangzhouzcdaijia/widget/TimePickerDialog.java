package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约时间选择对话框：日（今天/明天/后天）、时（今天多一项"现在"，只列以后的整点）、分（每 10 分钟）。
 * getDayStr/getHourStr/getMinStr 给出选中的文字，如 "明天" "8点" "30"；选"现在"时分钟为空。
 */
public class TimePickerDialog extends Dialog {

    public TimePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private NumberPicker dayPicker;
        private NumberPicker hourPicker;
        private NumberPicker minPicker;
        private String[] days;
        private String[] hours;
        private String[] mins;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public String getDayStr() {
            return dayPicker == null ? "" : days[dayPicker.getValue()];
        }

        public String getHourStr() {
            return hourPicker == null ? context.getString(R.string.now) : hours[hourPicker.getValue()];
        }

        public String getMinStr() {
            if (hourPicker == null || getHourStr().equals(context.getString(R.string.now))) {
                return "";
            }
            return mins[minPicker.getValue()];
        }

        /**
         * Today offers "now" and the whole hours still ahead; the other days offer every hour.
         */
        private void fillHours() {
            List<String> list = new ArrayList<>();
            int from = 0;
            if (dayPicker.getValue() == 0) {
                list.add(context.getString(R.string.now));
                from = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1;
            }
            for (int h = from; h < 24; h++) {
                list.add(h + context.getString(R.string.time_picker_hour_unit));
            }
            hours = list.toArray(new String[list.size()]);
            // The displayed values must never be shorter than the max value, so the range shrinks
            // first.
            hourPicker.setDisplayedValues(null);
            hourPicker.setMinValue(0);
            hourPicker.setMaxValue(hours.length - 1);
            hourPicker.setDisplayedValues(hours);
            hourPicker.setValue(0);
            fillMins();
        }

        private void fillMins() {
            boolean now = getHourStr().equals(context.getString(R.string.now));
            minPicker.setEnabled(!now);
            minPicker.setVisibility(now ? View.INVISIBLE : View.VISIBLE);
        }

        public TimePickerDialog create() {
            final TimePickerDialog dialog = new TimePickerDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.time_picker_dialog, null);
            dialog.setContentView(layout);
            TextView titleTv = (TextView) layout.findViewById(R.id.time_picker_title);
            if (title != null) {
                titleTv.setText(title);
            }
            dayPicker = (NumberPicker) layout.findViewById(R.id.time_picker_day);
            hourPicker = (NumberPicker) layout.findViewById(R.id.time_picker_hour);
            minPicker = (NumberPicker) layout.findViewById(R.id.time_picker_min);
            days = context.getResources().getStringArray(R.array.time_picker_days);
            dayPicker.setMinValue(0);
            dayPicker.setMaxValue(days.length - 1);
            dayPicker.setDisplayedValues(days);
            dayPicker.setWrapSelectorWheel(false);
            mins = new String[]{"00", "10", "20", "30", "40", "50"};
            minPicker.setMinValue(0);
            minPicker.setMaxValue(mins.length - 1);
            minPicker.setDisplayedValues(mins);
            hourPicker.setWrapSelectorWheel(false);
            fillHours();
            dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillHours();
                }
            });
            hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fillMins();
                }
            });
            Button positiveButton = (Button) layout.findViewById(R.id.time_picker_positive);
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            Button negativeButton = (Button) layout.findViewById(R.id.time_picker_negative);
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
            }
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return dialog;
        }
    }
}
