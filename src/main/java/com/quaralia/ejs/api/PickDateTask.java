/*
 * Shows a date picker on the page's activity, writes the chosen day into the shared Calendar and
 * answers the bridge callback with a map whose "date" key holds it as yyyy-MM-dd. UIApi.pickDate
 * posts it to the web view, so run executes on the UI thread.
 */
package com.quaralia.ejs.api;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.app.base.common.util.DateUtils;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ejs2.EjsPageHost;

import com.quaralia.ejs.jsbridge.Callback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PickDateTask implements Runnable {

    private final EjsPageHost host;
    private final String title;
    private final Calendar calendar;
    private final Callback callback;

    public PickDateTask(UIApi uiApi, EjsPageHost host, String title, Calendar calendar, Callback callback) {
        this.host = host;
        this.title = title;
        this.calendar = calendar;
        this.callback = callback;
    }

    @Override
    public void run() {
        DialogUtil.showDatePicker(host.getPageControl().getActivity(), title, calendar, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePickerDialog months run from 0 to 11, the same range Calendar.set takes, so
                // month passes through unchanged; month index 2 formats as "03" under MM.
                calendar.set(year, month, dayOfMonth);
                String date = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("date", date);
                callback.applySuccess(result);
            }
        });
    }
}
