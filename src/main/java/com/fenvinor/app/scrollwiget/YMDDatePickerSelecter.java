/*
 * Shows a dialog with year, month and day wheels. On confirm, it writes a prefix and the picked
 * date as yyyy-MM-dd into a TextView. showDateTimePicker creates the wheels, so it must run before
 * getYear, getMonth, getDay or setDefalutDate. Two change listeners rebuild the month and day
 * adapters so that the day count follows the month length and leap years. In the current year and
 * month, the choices are capped at today.
 */
package com.fenvinor.app.scrollwiget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenvinor.app.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class YMDDatePickerSelecter {
    String time;

    DecimalFormat decimal;
    /**
     * These values are shared by all instances. END_YEAR is overwritten with the current year on
     * each call to showDateTimePicker. A year wheel index plus START_YEAR gives the year, so index
     * 70 is 1970.
     */
    public static int START_YEAR = 1900, END_YEAR = 2014;
    public WheelView wv_year;
    public WheelView wv_month;
    public WheelView wv_day;
    boolean isWhite = false;
    /**
     * time is the text placed before the date in editText. The wheels open on today's date.
     */
    @SuppressWarnings("deprecation")
    public void showDateTimePicker(Context context, final String time, final TextView editText) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // The dialog is shown first, and the inflated layout becomes its window content only at
        // the end, after every wheel and button is wired.
        dlg.show();
        Window window = dlg.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.transparent);
        final Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so month + 1 is the calendar month; for example, in March
        // month is 2 and the month wheel offers 1 to 3.
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DATE);
        END_YEAR = year;

        // These are the months with 31 and with 30 days, stored as strings to match String.valueOf
        // of the one-based month. February is in neither list, so it goes to the leap-year check.
        final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] months_min = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_min);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time_y_m_d, null);

        wv_year = (WheelView) view.findViewById(R.id.year);

        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        wv_year.setCurrentItem(year - START_YEAR);

        wv_month = (WheelView) view.findViewById(R.id.month);

        // Only January up to the current month is offered, and index month selects the current one
        // because index 0 is January.
        wv_month.setAdapter(new NumericWheelAdapter(1, month + 1));
        wv_month.setCyclic(false);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(month);

        wv_day = (WheelView) view.findViewById(R.id.day);
        
        wv_day.setCyclic(false);
            // Days run from 1 to today, and index day - 1 selects today.
            wv_day.setAdapter(new NumericWheelAdapter(1, day));
        wv_day.setLabel("日");
        wv_day.setCurrentItem(day - 1);

        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int year_num = newValue + START_YEAR;

                if (list_big
                        .contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(wv_month
                        .getCurrentItem() + 1))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400. So
                    // 2000 gets 29 days and 1900 gets 28.
                    if ((year_num % 4 == 0 && year_num % 100 != 0)
                            || year_num % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                }
                
                // For the current year, the month wheel is cut back to the current month, and if
                // that month is selected the days are cut to today. Any other year gets all 12
                // months.
                if(year_num == year) {
                       wv_month.setAdapter(new NumericWheelAdapter(1,month+1));
                       if(wv_month.getCurrentItem()+1==month+1){
                           wv_day.setAdapter(new NumericWheelAdapter(1,day));
                       }
                }else{
                    wv_month.setAdapter(new NumericWheelAdapter(1,12));
                }

            }
        };
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // newValue is the zero-based month index, so 1 is added before the list lookups.
                int month_num = newValue + 1;
                if (list_big.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                } else if (list_little.contains(String.valueOf(month_num))) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                } else {
                    if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                            .getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
                        wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                    else {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }

                // In the current year and month, the day wheel is limited to today and its
                // selection is reset to the first day.
                if ((wv_year.getCurrentItem() + START_YEAR) == year
                        && month_num == month + 1) {
                    wv_day.setAdapter(new NumericWheelAdapter(1, day));
                    wv_day.setCurrentItem(0);
                }
            }
        };

        // The listeners are attached only after the initial selections above.
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);

        int textSize = 35;

        wv_day.TEXT_SIZE = (textSize);
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;
        

        Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat") @Override
            public void onClick(View arg0) {
                // The pattern "00" pads to two digits. With an empty prefix, year index 70, month
                // index 0 and day index 4 give 1970-01-05.
                String parten = "00";
                decimal = new DecimalFormat(parten);
                    editText.setText(time
                            + (wv_year.getCurrentItem() + START_YEAR)
                            + "-"
                            + decimal.format(wv_month.getCurrentItem() + 1)
                            + "-"
                            + decimal.format(wv_day.getCurrentItem() + 1));

                dlg.dismiss();
            }
        });
        // Cancel closes the dialog without changing editText.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });
        window.setContentView(view);
    }
    /**
     * This getter, like the other two, needs showDateTimePicker to have created the wheels.
     */
    public String getYear() {
        return "" + (wv_year.getCurrentItem() + START_YEAR);
    }

    /**
     * Returns the one-based month padded to two digits; for example, index 8 gives 09.
     */
    public String getMonth() {
        String parten = "00";
        DecimalFormat decimal = new DecimalFormat(parten);
        return decimal.format(wv_month.getCurrentItem() + 1);
    }

    public String getDay() {
        String parten = "00";
        DecimalFormat decimal = new DecimalFormat(parten);
        return decimal.format(wv_day.getCurrentItem() + 1);
    }
    /**
     * Selects 1970-01-01, which is year index 70 when START_YEAR is 1900. This works only after
     * showDateTimePicker has run.
     */
    public void setDefalutDate() {
        wv_year.setCurrentItem(1970-START_YEAR);
        wv_month.setCurrentItem(0);
        wv_day.setCurrentItem(0);
    }
}
