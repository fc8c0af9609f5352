/*
 * Builds a picker with one PickerView per requested time field and keeps a single Calendar,
 * mSelected, as the value they all edit. The fields are ordered from coarsest to finest. When any
 * wheel settles, onSelected writes the wheel's value into mSelected, clamps mSelected to the range
 * [mStart, mEnd] and calls reset. reset rebuilds every wheel's adapter so that a finer field
 * offers only the values allowed while all coarser fields sit at the range's first or last value.
 * The Builder must set the range before the selected date, because clamping reads the range.
 */
package com.zalravo.comm.widget.pickerview.picker;

import android.content.Context;

import com.zalravo.comm.widget.pickerview.widget.PickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker: one wheel per type bit, linked so that only times within the range can be chosen
 * (e.g. on the range's first day the hours start at its hour). The date bits year/month/day, or
 * the single date column {@link #TYPE_MIXED_DATE} whose values are the days' timestamps in ms.
 */
public class TimePicker extends BasePicker implements PickerView.OnSelectedListener {

    /**
     * The types are bit flags meant to be OR-ed together, e.g. TYPE_YEAR | TYPE_MONTH | TYPE_DAY =
     * 0x07 gives three wheels.
     */
    public static final int TYPE_YEAR = 0x01;
    public static final int TYPE_MONTH = 0x02;
    public static final int TYPE_DAY = 0x04;
    public static final int TYPE_HOUR = 0x08;
    public static final int TYPE_MINUTE = 0x10;
    public static final int TYPE_MIXED_DATE = 0x20;

    /**
     * The order, from coarse to fine, matters: reset carries the at-start and at-end state from
     * each level to the next.
     */
    private static final int[] DATE_LEVELS = {TYPE_YEAR, TYPE_MONTH, TYPE_DAY, TYPE_HOUR, TYPE_MINUTE};
    private static final int[] MIXED_LEVELS = {TYPE_MIXED_DATE, TYPE_HOUR, TYPE_MINUTE};

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    private final OnTimeSelectListener mOnTimeSelectListener;
    /**
     * Holds one of the two level arrays; mPickers and mLow are indexed in parallel with it.
     */
    private final int[] mLevels;
    // the wheel of each level, null for a level not in the type
    private final PickerView[] mPickers;
    /**
     * The value shown at position 0 of each wheel, so a wheel position p stands for mLow[i] + p.
     */
    private final int[] mLow;
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final Calendar mSelected = Calendar.getInstance();
    private DefaultFormatter mFormatter = new DefaultFormatter();

    private TimePicker(Context context, int type, OnTimeSelectListener listener) {
        super(context);
        mOnTimeSelectListener = listener;
        // If the mixed-date bit is present the year, month and day bits are ignored, because
        // MIXED_LEVELS has no slot for them.
        mLevels = (type & TYPE_MIXED_DATE) != 0 ? MIXED_LEVELS : DATE_LEVELS;
        mPickers = new PickerView[mLevels.length];
        mLow = new int[mLevels.length];
        for (int i = 0; i < mLevels.length; i++) {
            if ((type & mLevels[i]) != 0) {
                // The single date column holds full dates, so it gets 2.5 times the width of a
                // number column.
                mPickers[i] = addPicker(mLevels[i] == TYPE_MIXED_DATE ? 2.5f : 1);
                mPickers[i].setOnSelectedListener(this);
            }
        }
    }

    public void setSelectedDate(long millis) {
        // Clamps before rebuilding, because reset bounds the wheels using mSelected.
        select(millis);
        reset();
    }

    public Date getSelectedDates() {
        return mSelected.getTime();
    }

    private void select(long millis) {
        // Clamps into [start, end]; the Builder's Long.MIN_VALUE default becomes the range start
        // this way.
        mSelected.setTimeInMillis(
                Math.max(mStart.getTimeInMillis(), Math.min(mEnd.getTimeInMillis(), millis)));
        // Dropping seconds and milliseconds matches the whole-minute bounds, so a value equal to a
        // bound compares equal field by field in reset.
        toMinute(mSelected);
    }

    private static void toMinute(Calendar calendar) {
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Midnight of the range's first day moved by offset days; DAY_OF_YEAR arithmetic carries over
     * month and year ends.
     */
    private Calendar day(int offset) {
        Calendar day = (Calendar) mStart.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.add(Calendar.DAY_OF_YEAR, offset);
        return day;
    }

    private int value(int type, Calendar calendar) {
        switch (type) {
            case TYPE_MIXED_DATE:
                Calendar day = (Calendar) calendar.clone();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                // The day index counts from the range's first day. Rounding the millisecond
                // difference keeps a 23- or 25-hour daylight-saving day a whole step; e.g. start
                // 2024-03-01 and a selection on 2024-03-03 give 2.
                return (int) Math.round((day.getTimeInMillis() - day(0).getTimeInMillis()) / 86400000d);
            case TYPE_YEAR:
                return calendar.get(Calendar.YEAR);
            case TYPE_MONTH:
                // Calendar months run from 0, so 1 is added to get the numbers shown on the wheel.
                return calendar.get(Calendar.MONTH) + 1;
            case TYPE_DAY:
                return calendar.get(Calendar.DAY_OF_MONTH);
            case TYPE_HOUR:
                return calendar.get(Calendar.HOUR_OF_DAY);
            default:
                return calendar.get(Calendar.MINUTE);
        }
    }

    /** Gives every wheel the values possible under the levels above it, and the selected one. */
    private void reset() {
        // Stay true while every coarser level equals the range's start or end value; only then is
        // the current level cut by that bound.
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < mLevels.length; i++) {
            final int type = mLevels[i];
            int value = value(type, mSelected);
            int start = value(type, mStart);
            int end = value(type, mEnd);
            // Example: start 2024-03-15 10:30 and selected 2024-03-15 14:00. Year, month and day
            // all equal the start, so the hour wheel begins at 10. Hour 14 differs from 10, so the
            // minute wheel begins at 0. The first level always has atStart true, so a mixed-date
            // wheel starts at index 0.
            final int low = atStart ? start : type == TYPE_MONTH || type == TYPE_DAY ? 1 : 0;
            int high = atEnd ? end : type == TYPE_MONTH ? 12 : type == TYPE_HOUR ? 23
                    : type == TYPE_DAY ? mSelected.getActualMaximum(Calendar.DAY_OF_MONTH) : 59;
            // These are updated after the level's own bounds are computed, so they only affect
            // finer levels. They are also updated for levels without a wheel, so unshown fields
            // still constrain the shown ones.
            atStart &= value == start;
            atEnd &= value == end;
            if (mPickers[i] == null) {
                continue;
            }
            final int count = high - low + 1;
            mLow[i] = low;
            // Each reset installs a fresh adapter; item text is made on demand from low and
            // position.
            mPickers[i].setAdapter(new PickerView.Adapter() {
                @Override public int getItemCount() {
                    return count;
                }

                @Override public CharSequence getItem(int position) {
                    // The mixed column passes its day's midnight timestamp to the formatter; the
                    // other columns pass the number itself.
                    long num = type == TYPE_MIXED_DATE ? day(position).getTimeInMillis() : low + position;
                    return mFormatter.format(TimePicker.this, type, position, num);
                }
            });
            // setSelectedPosition does not report to the listener, so rebuilding the wheels here
            // does not call onSelected again.
            mPickers[i].setSelectedPosition(value - low);
        }
    }

    @Override public void onSelected(PickerView pickerView, int position) {
        for (int i = 0; i < mLevels.length; i++) {
            if (mPickers[i] == pickerView) {
                set(mLevels[i], mLow[i] + position);
            }
        }
        // Changing a coarse field can push finer ones past a bound. For example, picking the start
        // day while the time is 08:00 and the range starts at 10:30 clamps the time to 10:30, and
        // reset then rebuilds every wheel.
        select(mSelected.getTimeInMillis());
        reset();
    }

    private void set(int type, int value) {
        switch (type) {
            case TYPE_MIXED_DATE:
                // The index is a day offset from the range start; only year, month and day are
                // copied, so the hour and minute stay.
                Calendar day = day(value);
                mSelected.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                        day.get(Calendar.DAY_OF_MONTH));
                break;
            case TYPE_YEAR:
            case TYPE_MONTH:
                // keep the day within the new month
                int dayOfMonth = mSelected.get(Calendar.DAY_OF_MONTH);
                // Setting day 1 first keeps the change from rolling over: 31 January moved to
                // February would otherwise become early March. The old day is then cut to the new
                // month's length, e.g. 29 February 2024 changed to year 2023 becomes 28 February.
                mSelected.set(Calendar.DAY_OF_MONTH, 1);
                if (type == TYPE_YEAR) {
                    mSelected.set(Calendar.YEAR, value);
                } else {
                    mSelected.set(Calendar.MONTH, value - 1);
                }
                mSelected.set(Calendar.DAY_OF_MONTH,
                        Math.min(dayOfMonth, mSelected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                break;
            case TYPE_DAY:
                mSelected.set(Calendar.DAY_OF_MONTH, value);
                break;
            case TYPE_HOUR:
                mSelected.set(Calendar.HOUR_OF_DAY, value);
                break;
            default:
                mSelected.set(Calendar.MINUTE, value);
        }
    }

    @Override protected void onConfirmed() {
        // Runs after BasePicker has closed the dialog on confirm.
        mOnTimeSelectListener.onTimeSelect(this, getSelectedDates());
    }

    /** The text of a wheel item; num is the value, for {@link #TYPE_MIXED_DATE} the day in ms. */
    public static class DefaultFormatter {
        /**
         * Every field gets its number and a unit suffix; the default branch covers
         * TYPE_MIXED_DATE, formatting the day's timestamp as a full date.
         */
        public CharSequence format(TimePicker picker, int type, int position, long num) {
            switch (type) {
                case TYPE_YEAR:
                    return num + "年";
                case TYPE_MONTH:
                    // %02d pads to two digits, so month 3 shows as "03" followed by its suffix.
                    return String.format(Locale.CHINA, "%02d月", num);
                case TYPE_DAY:
                    return String.format(Locale.CHINA, "%02d日", num);
                case TYPE_HOUR:
                    return String.format(Locale.CHINA, "%02d时", num);
                case TYPE_MINUTE:
                    return String.format(Locale.CHINA, "%02d分", num);
                default:
                    return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date(num));
            }
        }
    }

    public static class Builder {
        private final Context mContext;
        private final int mType;
        private final OnTimeSelectListener mListener;
        private long mStartDate;
        private long mEndDate;
        // none set: the range start
        private long mSelectedDate = Long.MIN_VALUE;
        private DefaultFormatter mFormatter;

        /** The range defaults to 1970-01-01 00:00 .. 2100-12-31 23:59. */
        public Builder(Context context, int type, OnTimeSelectListener listener) {
            mContext = context;
            mType = type;
            mListener = listener;
            Calendar calendar = Calendar.getInstance();
            // clear zeroes every field, including seconds and milliseconds, in the default time
            // zone, so the bounds fall on whole minutes.
            calendar.clear();
            calendar.set(1970, Calendar.JANUARY, 1);
            mStartDate = calendar.getTimeInMillis();
            // Seconds stay zero from clear, so the end is 23:59:00, a whole minute like every
            // other value.
            calendar.set(2100, Calendar.DECEMBER, 31, 23, 59);
            mEndDate = calendar.getTimeInMillis();
        }

        /**
         * Both values are epoch milliseconds and are truncated to the minute in create.
         */
        public Builder setRangDate(long startDate, long endDate) {
            mStartDate = startDate;
            mEndDate = endDate;
            return this;
        }

        public Builder setSelectedDate(long millis) {
            mSelectedDate = millis;
            return this;
        }

        public Builder setFormatter(DefaultFormatter formatter) {
            mFormatter = formatter;
            return this;
        }

        public TimePicker create() {
            TimePicker picker = new TimePicker(mContext, mType, mListener);
            if (mFormatter != null) {
                // A formatter left unset keeps the picker's own DefaultFormatter.
                picker.mFormatter = mFormatter;
            }
            // The range is stored before the selected date, because setSelectedDate clamps to it
            // and reset reads it.
            picker.mStart.setTimeInMillis(mStartDate);
            toMinute(picker.mStart);
            picker.mEnd.setTimeInMillis(mEndDate);
            toMinute(picker.mEnd);
            // Clamps the selection into the range and fills every wheel for the first time.
            picker.setSelectedDate(mSelectedDate);
            return picker;
        }
    }
}
