/*
 * Shows bottom-sheet date pickers in three forms: a date-hour-minute picker, a year-month picker
 * covering the last twelve months, and a two-step start/end picker. Each entry point first writes
 * the same styling into static fields of PickerView, BasePicker and DefaultCenterDecoration. It
 * then builds a TimePicker through its builder, attaches a top bar to rootLayout and calls show().
 * A null selectedDate falls back to the current time. Results reach the caller only through the
 * lambda passed in, and showStartEnd collects two values across two button taps before calling it.
 */
package com.zalravo.comm.widget.pickerview

import android.content.Context
import android.graphics.Color
import android.util.Log
import com.zalravo.comm.utils.ex.getFormatTime
import com.zalravo.comm.utils.ex.toCalendar
import com.zalravo.comm.utils.json.toJson
import com.zalravo.comm.widget.pickerview.picker.BasePicker
import com.zalravo.comm.widget.pickerview.picker.TimePicker
import com.zalravo.comm.widget.pickerview.widget.DefaultCenterDecoration
import com.zalravo.comm.widget.pickerview.widget.PickerView
import java.util.Calendar
import java.util.Date

object TimePickerUtil {
    fun showComm(
        context: Context,
        title: String,
        selectedDate: Long?,
        onTimeSelect: (Date) -> Unit
    ) {
        // These are static fields, so each assignment stays in effect for every picker built later
        // in the process, not just this one; they are written before the builder runs.
        PickerView.sOutTextSize = 17
        PickerView.sCenterTextSize = 18
        PickerView.sCenterColor = Color.BLACK
        PickerView.sOutColor = Color.parseColor("#A3A3A3")
        PickerView.sDefaultVisibleItemCount = 5
        BasePicker.sDefaultPickerBackgroundColor = Color.WHITE
        DefaultCenterDecoration.sDefaultLineColor = Color.TRANSPARENT
        val tempDate = if (selectedDate != null) {
            selectedDate
        } else {
            Calendar.getInstance().timeInMillis
        }
        // The second argument is the column-type mask, date, hour and minute here against year and
        // month in showMonth; the formatter below treats TYPE_MIXED_DATE as the date column.
        TimePicker.Builder(
            context,
            TimePicker.TYPE_MIXED_DATE or TimePicker.TYPE_HOUR or TimePicker.TYPE_MINUTE,
            object : TimePicker.OnTimeSelectListener {
                override fun onTimeSelect(picker: TimePicker, date: Date) {
                    Log.e("XXXX", date.toJson())
                    // The picker's chosen Date is passed straight to the caller, with nothing
                    // rounded or converted here.
                    onTimeSelect(date)
                }

            }
        )
            .setRangDate(1526361240000, 1893563460000)
            .setSelectedDate(tempDate)
            .setFormatter(object : TimePicker.DefaultFormatter() {
                // Only the date column is rendered as yyyy-MM-dd; every other column falls back
                // to the default text.
                override fun format(
                    picker: TimePicker,
                    type: Int,
                    position: Int,
                    num: Long
                ): CharSequence {
                    // the date column is shown as a full date
                    if (type == TimePicker.TYPE_MIXED_DATE) {
                        // For the date column num is taken as epoch milliseconds, so it is loaded
                        // into a Calendar and then formatted as year-month-day.
                        val calendar = Calendar.getInstance()
                        calendar.setTimeInMillis(num)
                        return calendar.time.getFormatTime("yyyy-MM-dd")
                    }
                    return super.format(picker, type, position, num)
                }
            })
            .create().run {
                // The title bar is built on the picker's rootLayout and installed with setTopBar
                // before show(); here its divider has zero height, while showMonth uses a 0.5
                // divider.
                rootLayout.run {
                    val topBar = CustomTopBar(this)
                    topBar.titleView.text = title
                    topBar.setDividerHeight(0f).setDividerColor(Color.parseColor("#eeeeee"))
                    setTopBar(topBar)
                }
                show()
            }
    }


    fun showMonth(
        context: Context,
        title: String,
        selectedDate: Long?,
        onTimeSelect: (year: Int, month: Int) -> Unit
    ) {
        PickerView.sOutTextSize = 17
        PickerView.sCenterTextSize = 18
        PickerView.sCenterColor = Color.BLACK
        PickerView.sOutColor = Color.parseColor("#A3A3A3")
        PickerView.sDefaultVisibleItemCount = 5
        BasePicker.sDefaultPickerBackgroundColor = Color.WHITE
        DefaultCenterDecoration.sDefaultLineColor = Color.TRANSPARENT
        val tempDate =
            if (selectedDate != null) {
                selectedDate
            } else {
                Calendar.getInstance().timeInMillis
            }
        // The range runs from eleven months back to now, so twelve months can be picked including
        // the current one: if the current month is the sixth month, the first entry is the seventh
        // month of the previous year.
        val startCalendar = Calendar.getInstance()
        startCalendar.add(Calendar.MONTH, -11)
        val endCalendar = Calendar.getInstance()
        TimePicker.Builder(
            context,
            TimePicker.TYPE_YEAR or TimePicker.TYPE_MONTH,
            object : TimePicker.OnTimeSelectListener {
                override fun onTimeSelect(picker: TimePicker, date: Date) {
                    val calendar = date.toCalendar()
                    // Calendar.MONTH is zero-based, so one is added to give 1 to 12; a March
                    // selection reads MONTH 2 and is reported as 3.
                    onTimeSelect(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1)
                }
            }
        )
            .setRangDate(startCalendar.timeInMillis, endCalendar.timeInMillis)
            .setSelectedDate(tempDate)
            .create().run {
                rootLayout.run {
                    val topBar = CustomTopBar(this)
                    topBar.titleView.text = title
                    topBar.setDividerHeight(0.5f).setDividerColor(Color.parseColor("#eeeeee"))
                    setTopBar(topBar)
                }
                show()
            }
    }


    fun showStartEnd(
        context: Context,
        selectedDate: Long?,
        onTimeSelect: (startTime: Date?, endTime: Date?) -> Unit
    ) {
        PickerView.sOutTextSize = 17
        PickerView.sCenterTextSize = 18
        PickerView.sCenterColor = Color.BLACK
        PickerView.sOutColor = Color.parseColor("#A3A3A3")
        PickerView.sDefaultVisibleItemCount = 5
        BasePicker.sDefaultPickerBackgroundColor = Color.WHITE
        DefaultCenterDecoration.sDefaultLineColor = Color.TRANSPARENT
        val tempDate = if (selectedDate != null) {
            selectedDate
        } else {
            Calendar.getInstance().timeInMillis
        }
        // Unlike showComm, no range is set and the listener below only logs, so the values reach
        // the caller through the top bar's next button instead.
        val picker = TimePicker.Builder(
            context,
            TimePicker.TYPE_MIXED_DATE or TimePicker.TYPE_HOUR or TimePicker.TYPE_MINUTE,
            object : TimePicker.OnTimeSelectListener {
                override fun onTimeSelect(picker: TimePicker, date: Date) {
                    Log.e("XXXX", date.toJson())
                }
            }
        )
            .setSelectedDate(tempDate)
            .setFormatter(object : TimePicker.DefaultFormatter() {
                override fun format(
                    picker: TimePicker,
                    type: Int,
                    position: Int,
                    num: Long
                ): CharSequence {
                    // the date column is shown as a full date
                    if (type == TimePicker.TYPE_MIXED_DATE) {
                        val calendar = Calendar.getInstance()
                        calendar.setTimeInMillis(num)
                        return calendar.time.getFormatTime("yyyy-MM-dd")
                    }
                    return super.format(picker, type, position, num)
                }
            })
            .create()
        // start and end are captured by the click listener and outlive this call, holding the
        // first and second choice between taps.
        var start: Date? = null
        var end: Date? = null
        picker.run {
            rootLayout.run {
                val topBar = StartEndTopBar(this)
                topBar.setDividerHeight(0f).setDividerColor(Color.parseColor("#eeeeee"))
                topBar.btnNext.setOnClickListener {
                    // btnStart being selected marks the first step: the start is recorded, the
                    // button text changes, selection moves to btnEnd and the wheel jumps ahead, so
                    // the next tap takes the else branch.
                    if (topBar.btnStart.isSelected) {
                        topBar.btnNext.text = "\u786e\u5b9a"
                        topBar.btnStart.isSelected = false
                        topBar.btnEnd.isSelected = true
                        start = picker.selectedDates
                        // end time defaults to five hours after the chosen start
                        val calendar = start?.let { it.toCalendar() }
                            ?: Calendar.getInstance()
                        // For a start of 10:00 the wheel moves to 15:00; if selectedDates gave
                        // null, the five hours are added to the current time instead.
                        calendar.add(Calendar.HOUR, 5)
                        picker.setSelectedDate(calendar.timeInMillis)
                        Calendar.getInstance().add(Calendar.HOUR, 1)
                    } else {
                        // The second tap reads the wheel as the end and hands both values to the
                        // caller, whose start may be null, then calls onCancel on the picker.
                        end = picker.selectedDates
                        onTimeSelect(start, end)
                        picker.onCancel()
                    }
                }
                picker.setTopBar(topBar)
                picker.setOnPickerChooseListener(object : BasePicker.OnPickerChooseListener {
                    override fun onCancel() {

                    }

                    override fun onConfirm(): Boolean {
                        return false
                    }
                })
            }
            picker.show()
        }

    }


}
