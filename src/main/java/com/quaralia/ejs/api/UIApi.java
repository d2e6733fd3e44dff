/*
 * Provides the "ui" bridge plugin through which page script drives native dialogs, pickers,
 * toasts, snackbars, loading indicators, pull-to-refresh and watermarks. callMethod routes each
 * bridge name to the public method of the same name, and provideMethodNames lists the names the
 * bridge may call, so the two must stay in step. Each method reads its arguments from the JSON
 * param with org.json opt getters, so missing keys become empty strings, null arrays or the given
 * defaults, and it answers through the Callback with applySuccess or applyFail. Some methods defer
 * their work with webView.post so it runs on the view's UI thread; pickers, selection dialogs and
 * popups answer later from their listeners.
 */
package com.quaralia.ejs.api;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import app.base.ApplicationHolder;
import app.media.DensityUtil;
import com.app.base.common.util.DateUtils;
import com.app.base.common.util.JsonArrayUtil;
import com.app.base.common.util.NumberUtil;
import app.page.base.PageControl;
import app.ui.snackbar.SnackbarBuilder;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.common.ui.widget.dialog.MessageDialog;
import app.widget.actionsheet.ActionSheetBuilder;
import app.widget.singlechoice.SingleChoicePopup;
import app.ejs2.EjsPageHost;
import app.ui.popup.ArcPopup;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ui (view层) 交互插件
 */

public class UIApi implements IBridgeImpl {
    public static String RegisterName = "ui";

    /**
     * Needs a non-empty "items" array; otherwise it fails with the shared request-error string. A
     * tapped row answers with its zero-based index in "which", so for items ["Copy","Delete"]
     * tapping Delete sends 1.
     */
    public void actionSheet(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        String[] items = JsonArrayUtil.toStringArray(param.optJSONArray("items"), null);
        if (null != items && items.length >= 1) {
            ActionSheetBuilder actionSheetDialog = new ActionSheetBuilder(host.getPageControl().getActivity());
            actionSheetDialog.setItems(items);
            actionSheetDialog.setOnItemClickListener(new ActionSheetBuilder.ActionSheetItemListener() {
                @Override
                public void onItemClick(int which, View view) {
                    Map<String, Object> result = new HashMap<String, Object>();
                    result.put("which", which);
                    callback.applySuccess(result);
                }
            });
            // A cancel reports "which" -1 so the page can tell it apart from any real index; when
            // the listener gets false, nothing is sent and the callback gets no answer.
            actionSheetDialog.setOnCancelListener(new ActionSheetBuilder.ActionSheetCancelListener() {
                @Override
                public void onCancel(boolean cancel) {
                    if (cancel) {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("which", -1);
                        callback.applySuccess(result);
                    }
                }
            });
            actionSheetDialog.show();
        } else {
            String msg = host.getPageControl().getContext().getString(R.string.status_request_error);
            callback.applyFail(msg);
        }
    }

    /**
     * A missing or empty "title" still sets the watermark, with empty text, and the success answer
     * carries an empty map.
     */
    public void addWaterMark(EjsPageHost host, EJSWebView webView, JSONObject param, Callback callback) {
        String title = param.optString("title");
        host.getPageControl().setWatermark(TextUtils.isEmpty(title) ? "" : title);
        Map<String, Object> result = new HashMap<>();
        callback.applySuccess(result);
    }

    @Override
    public void callMethod(String bridgeName, EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        switch (bridgeName) {
            case "toast":
                toast(host, webView, param, callback);
                break;
            case "toastAndEvent":
                toastAndEvent(host, webView, param, callback);
                break;
            case "closeWaiting":
                closeWaiting(host, webView, param, callback);
                break;
            case "showWaiting":
                showWaiting(host, webView, param, callback);
                break;
            case "pullToRefreshEnable":
                pullToRefreshEnable(host, webView, param, callback);
                break;
            case "pullToRefreshStop":
                pullToRefreshStop(host, webView, param, callback);
                break;
            case "pullToRefreshDisable":
                pullToRefreshDisable(host, webView, param, callback);
                break;
            case "showDebugDialog":
                showDebugDialog(host, webView, param, callback);
                break;
            case "confirm":
                confirm(host, webView, param, callback);
                break;
            case "prompt":
                prompt(host, webView, param, callback);
                break;
            case "select":
                select(host, webView, param, callback);
                break;
            case "pickDate":
                pickDate(host, webView, param, callback);
                break;
            case "pickMonth":
                pickMonth(host, webView, param, callback);
                break;
            case "pickTime":
                pickTime(host, webView, param, callback);
                break;
            case "pickDateTime":
                pickDateTime(host, webView, param, callback);
                break;
            case "actionSheet":
                actionSheet(host, webView, param, callback);
                break;
            case "popWindow":
                popWindow(host, webView, param, callback);
                break;
            case "addWaterMark":
                addWaterMark(host, webView, param, callback);
                break;
            case "removeWaterMark":
                removeWaterMark(host, webView, param, callback);
                break;
        }
    }

    public void closeWaiting(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        //关闭loading，回调需要post
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The loading indicator is hidden and the callback answered only when the host
                // still has a page control; otherwise the runnable does nothing.
                PageControl pageControl = host.getPageControl();
                if (pageControl != null) {
                    pageControl.hideLoading();
                    callback.applySuccess();
                }
            }
        });
    }

    /**
     * Fails early when "message" is empty. "cancelable" is read as a string, so only the value "0"
     * (string or number) makes the dialog non-cancelable, and a missing key leaves it cancelable.
     */
    public void confirm(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        String title = param.optString("title");
        String msg = param.optString("message"); //如果是空，直接回调一个错误
        boolean cancelable = !"0".equals(param.optString("cancelable"));
        JSONArray buttonLabels = param.optJSONArray("buttonLabels");
        if (TextUtils.isEmpty(msg)) {
            msg = host.getPageControl().getContext().getString(R.string.status_request_error);
            callback.applyFail(msg);
        } else {
            MessageDialog confirmDialog = new MessageDialog();
            confirmDialog.setTitle(title);
            confirmDialog.setMessage(msg);
            confirmDialog.setCancelable(cancelable);
            // Button labels decide the layout: one label gives a lone positive button reporting
            // which 0; two or more put label 0 on the negative button (which 0) and label 1 on the
            // positive one (which 1), ignoring further labels. An empty array shows the dialog
            // without setting any button text or listener, and a missing array fails.
            String[] btns = JsonArrayUtil.toStringArray(buttonLabels, null);
            if (btns != null) {
                if (btns.length == 1) {
                    confirmDialog.setPositiveText(btns[0]);
                    confirmDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> result = new HashMap<String, Object>(1);
                            result.put("which", 0);
                            callback.applySuccess(result);
                        }
                    });
                    confirmDialog.setNegativeVisible(false);
                } else if (btns.length > 1) {
                    confirmDialog.setPositiveText(btns[1]);
                    confirmDialog.setNegativeVisible(true);
                    confirmDialog.setNegativeText(btns[0]);
                    confirmDialog.setNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> result = new HashMap<String, Object>(1);
                            result.put("which", 0);
                            callback.applySuccess(result);
                        }
                    });

                    confirmDialog.setPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, Object> result = new HashMap<String, Object>(1);
                            result.put("which", 1);
                            callback.applySuccess(result);
                        }
                    });
                }
                // Showing goes through the activity's support fragment manager under the tag
                // "ejs_dialog"; any exception while showing is printed and swallowed, and the
                // callback then gets no answer.
                try {
                    confirmDialog.show(host.getPageControl().getFragment().getActivity().getSupportFragmentManager(), "ejs_dialog");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
            }
        }
    }

    /**
     * 选择日期
     */
    public void pickDate(EjsPageHost host, EJSWebView webView, JSONObject param, Callback callback) {
        String title = param.optString("title");
        String datetime = param.optString("datetime");
        Calendar calendar = Calendar.getInstance();
        // An empty "datetime" keeps the current moment; otherwise the value is parsed with the
        // yyyy-MM-dd pattern and replaces the calendar's whole time, time of day included.
        if (!TextUtils.isEmpty(datetime)) {
            calendar.setTime(DateUtils.parseDate(datetime, "yyyy-MM-dd"));
        }
        // The dialog opens from a PickDateTask posted to the web view, so it appears on the UI
        // thread after the current message; the calendar is handed over and later overwritten by
        // the chosen day.
        webView.post(new PickDateTask(this, host, title, calendar, callback));
    }

    public void pickDateTime(EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        String title1 = param.optString("title1");
        String title2 = param.optString("title2");
        String datetime = param.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            // Unlike pickDate, the input pattern here carries hour and minute as well as the day.
            calendar.setTime(DateUtils.parseDate(datetime, "yyyy-MM-dd HH:mm"));
        }
        DialogUtil.showDateTimePicker(host.getPageControl().getActivity(), title1, title2, calendar, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only hour and minute are written here; the date fields come from the calendar as
                // it stands when the time is set, starting from the parsed value or now, and the
                // answer key is "datetime" in yyyy-MM-dd HH:mm form.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                String dateTime = DateUtils.formatDate(calendar.getTime(), "yyyy-MM-dd HH:mm");
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("datetime", dateTime);
                callback.applySuccess(result);
            }
        });
    }

    public void pickMonth(EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        final String title = param.optString("title");
        String date = param.optString("datetime");
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(date)) {
            // Input is read as yyyy-MM only, and an empty value starts from the current month.
            calendar.setTime(DateUtils.parseDate(date, "yyyy-MM"));
        }
        DialogUtil.showMonthPicker(host.getPageControl().getActivity(), title, calendar, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The picker's day is stored too, but the yyyy-MM format drops it; month is
                // zero-based as in Calendar, so index 11 comes out as "12" under the answer key
                // "month".
                calendar.set(year, month, day);
                String monthStr = DateUtils.formatDate(calendar.getTime(), "yyyy-MM");
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("month", monthStr);
                callback.applySuccess(result);
            }
        });
    }

    public void pickTime(EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        String title = param.optString("title");
        String datetime = param.optString("datetime");
        //datetime 可能有2种情况
        // 1. 包含完整的日期
        // 2. 只是时间(HH:mm)
        final Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            // A space marks the form with a date part, so "09:30" uses the HH:mm pattern alone
            // while a value with a date part uses yyyy-MM-dd HH:mm.
            if (datetime.contains(" ")) {
                calendar.setTime(DateUtils.parseDate(datetime, "yyyy-MM-dd HH:mm"));
            } else {
                calendar.setTime(DateUtils.parseDate(datetime, "HH:mm"));
            }
        }
        DialogUtil.showTimePicker(host.getPageControl().getActivity(), title, calendar, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                // Only HH:mm is formatted under the answer key "time", so whatever date the
                // calendar holds never reaches the page.
                String time = DateUtils.formatDate(calendar.getTime(), "HH:mm");
                Map<String, Object> result = new HashMap<String, Object>();
                result.put("time", time);
                callback.applySuccess(result);
            }
        });
    }

    public void popWindow(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        String iconFilterColor = param.optString("iconFilterColor");
        JSONArray titleItems = param.optJSONArray("titleItems");
        JSONArray iconItems = param.optJSONArray("iconItems");
        // At least one title is required, checked on the raw JSON array before conversion; a
        // missing array fails the same way.
        if (null == titleItems || titleItems.length() < 1) {
            String msg = host.getPageControl().getContext().getString(R.string.status_request_error);
            callback.applyFail(msg);
            return;
        }
        String[] titles = JsonArrayUtil.toStringArray(titleItems, null);
        String[] icons = JsonArrayUtil.toStringArray(iconItems, null);
        // Icons are optional, but when present the array must have exactly as many entries as
        // titles so that index i pairs each title with its icon.
        if (null != icons) {
            if (titles.length != icons.length) {
                String msg = host.getPageControl().getContext().getString(R.string.status_request_error);
                callback.applyFail(msg);
                return;
            }
        }
        final ArrayList<Map.Entry<String, String>> entries = new ArrayList<>();
        // Empty titles are dropped and a missing or empty icon becomes an empty string. Because
        // entries are filtered, popup positions follow the kept titles: titles ["A","","B"] put
        // "B" at position 1.
        for (int i = 0; i < titles.length; i++) {
            if (TextUtils.isEmpty(titles[i])) {
                continue;
            }
            if (null == icons || TextUtils.isEmpty(icons[i])) {
                entries.add(new AbstractMap.SimpleEntry<String, String>(titles[i], ""));
            } else {
                entries.add(new AbstractMap.SimpleEntry<String, String>(titles[i], icons[i]));
            }
        }
        // The popup anchors to the first non-null right-side image in the page's view holder, or
        // to the whole page view when every slot is null.
        View anchor = host.getPageControl().getPage().getView();
        for (int i = 0; i < host.getPageControl().getPage().getViewHolder().rightImages.length; i++) {
            if (null == host.getPageControl().getPage().getViewHolder().rightImages[i]) {
                continue;
            }
            anchor = host.getPageControl().getPage().getViewHolder().rightImages[i];
            break;
        }
        ArrayAdapter<Map.Entry<String, String>> adapter = new ArrayAdapter<Map.Entry<String, String>>(host.getPageControl().getContext(), R.layout.frm_list_pop_adapter, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are inflated once and reused through convertView; each call still rebinds
                // icon, text and tint because a reused view may hold another row's values.
                if (convertView == null) {
                    convertView = LayoutInflater.from(host.getPageControl().getContext()).inflate(R.layout.frm_list_pop_adapter, null);
                }
                ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                TextView tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
                Map.Entry<String, String> entry = entries.get(position);
                // Glide loads the entry's icon source with the frm_pic_load_fail image as
                // placeholder, scoped to the application rather than the activity.
                com.bumptech.glide.Glide.with(ApplicationHolder.requireApplication()).load(entry.getValue()).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.mipmap.frm_pic_load_fail)).into(ivIcon);
                tvIcon.setText(entry.getKey());
                // iconFilterColor is hex without '#', so "FF0000" becomes "#FF0000" and tints
                // every row's icon.
                if (!TextUtils.isEmpty(iconFilterColor)) {
                    ivIcon.setColorFilter(Color.parseColor("#" + iconFilterColor));
                }
                return convertView;
            }
        };
        ArcPopup.Builder builder = new ArcPopup.Builder(host.getPageControl().getContext(), anchor);
        // The popup width is 155 dp converted to pixels by DensityUtil; each tap answers with the
        // row position the popup reports in "which".
        builder.setAdapter(DensityUtil.dp2px(155.0F), adapter, (popupView, which) -> {
            Map<String, Object> result = new HashMap<>();
            result.put("which", which);
            callback.applySuccess(result);
            return null;
        });
        builder.build().show();
    }

    public void prompt(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        // "cancelable" follows the same rule as in confirm; "lines" defaults to 1 and a
        // "maxLength" of 0 or below, the value when missing, adds no length filter.
        boolean cancelable = !"0".equals(param.optString("cancelable"));
        String title = param.optString("title");
        String hint = param.optString("hint");
        int lines = param.optInt("lines", 1);
        int maxLength = param.optInt("maxLength");
        String text = param.optString("text");
        JSONArray buttonLabels = param.optJSONArray("buttonLabels");
        LayoutInflater inflater = LayoutInflater.from(host.getPageControl().getContext());
        View dialogContent = inflater.inflate(R.layout.frm_prompt, null);
        final EditText input = (EditText) dialogContent.findViewById(R.id.et);
        input.setHint(hint);
        input.setText(text);
        // Puts the cursor after the prefilled text; a missing "text" reads as empty, giving
        // position 0.
        input.setSelection(text.length());
        // Only values above 1 change the line count; 1 or less keeps the layout's own setting.
        if (lines > 1) {
            input.setLines(lines);
        }
        if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            input.setFilters(filters);
        }
        String msgNegativeButton = "";
        String msgPositiveButton = "";
        String[] buttonLabelsArray = JsonArrayUtil.toStringArray(buttonLabels, null);
        // One label fills only the positive text; two or more use label 0 as negative and label 1
        // as positive. With no labels both texts stay empty strings.
        if (buttonLabelsArray != null) {
            if (buttonLabelsArray.length == 1) {
                msgPositiveButton = buttonLabelsArray[0];
            } else if (buttonLabelsArray.length > 1) {
                msgNegativeButton = buttonLabelsArray[0];
                msgPositiveButton = buttonLabelsArray[1];
            }
        }
        // The first listener answers which 1 and the second which 0; both send the input trimmed
        // of surrounding whitespace as "content", so "  hi " arrives as "hi".
        DialogUtil.showCustomDialog(host.getPageControl().getActivity(), title, cancelable, dialogContent,
                3, msgPositiveButton, msgNegativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("which", 1);
                        result.put("content", input.getText().toString().trim());
                        callback.applySuccess(result);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("which", 0);
                        result.put("content", input.getText().toString().trim());
                        callback.applySuccess(result);
                    }
                });
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> names = new ArrayList<>();
        names.add("toast");
        names.add("toastAndEvent");
        names.add("closeWaiting");
        names.add("showWaiting");
        names.add("pullToRefreshEnable");
        names.add("pullToRefreshStop");
        names.add("pullToRefreshDisable");
        names.add("showDebugDialog");
        names.add("confirm");
        names.add("prompt");
        names.add("select");
        names.add("pickDate");
        names.add("pickMonth");
        names.add("pickTime");
        names.add("pickDateTime");
        names.add("actionSheet");
        names.add("popWindow");
        names.add("addWaterMark");
        names.add("removeWaterMark");
        return names;
    }

    public void pullToRefreshDisable(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        //禁用pullToRefresh
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Turns the swipe gesture off and drops the "OnSwipeRefresh" registration made by
                // pullToRefreshEnable; no answer is sent through this callback.
                host.setSwipeRefreshEnable(false);
                host.getWebloaderControl().unRegisterEvent("OnSwipeRefresh");
            }
        });
    }

    /**
     * "color" must be a hex string without '#'. It is parsed before posting, so a missing or
     * unreadable value fails the callback here on the calling thread. The callback is not answered now but
     * registered as the "OnSwipeRefresh" port.
     */
    public void pullToRefreshEnable(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        //pullToRefresh, 回调需要post
        String colorString = param.optString("color");
        // Declared final and assigned inside try so the posted Runnable can capture it; the catch
        // returns, so the Runnable only runs with a parsed color, such as "00AA00" read as
        // "#00AA00".
        final int color;
        try {
            color = Color.parseColor("#" + colorString);
        } catch (IllegalArgumentException e) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                // On the UI thread the gesture is enabled and tinted before the port is
                // registered, so later refresh events reach the page through this callback's port.
                host.setSwipeRefreshEnable(true);
                host.setSwipeRefreshColor(color);
                host.getWebloaderControl().registerEvent("OnSwipeRefresh", callback.getPort());
            }
        });
    }

    public void pullToRefreshStop(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
//停止pullToRefresh, 回调需要post
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Ends the running refresh animation and then answers success, both inside the
                // posted Runnable.
                host.setSwipeRefreshing(false);
                callback.applySuccess();
            }
        });
    }

    public void removeWaterMark(EjsPageHost host, EJSWebView webView, JSONObject param, Callback callback) {
        // Hides the watermark set by addWaterMark and answers with an empty map.
        host.getPageControl().hideWatermark();
        Map<String, Object> result = new HashMap<>();
        callback.applySuccess(result);
    }

    /**
     * Chooses one of three modes: multi-select when "isMultiSelect" is "1", else a grid when
     * "type" is 1, else a single-choice list. Every mode needs a non-empty "items" array or it
     * fails with the request-error string.
     */
    public void select(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        int type = param.optInt("type", 0); // 0代表list, 1代表grid
        int columns = param.optInt("columns", 3);//列表展示的列数
        String title = param.optString("title");
        boolean cancelable = !"0".equals(param.optString("cancelable"));
        boolean isMuliSelect = "1".equals(param.optString("isMultiSelect"));//是否为多选框
        int selectItemIndex = param.optInt("selectedItemIndex", -1);// 设置选中项下标
        JSONArray items = param.optJSONArray("items");
        String[] itmesArray = JsonArrayUtil.toStringArray(items, null);

        if (null == itmesArray || itmesArray.length < 1) {
            String msg = host.getPageControl().getContext().getString(R.string.status_request_error);
            callback.applyFail(msg);
            return;
        }
        JSONArray choiceState = param.optJSONArray("choiceState");
        String[] choiceSelect = JsonArrayUtil.toStringArray(choiceState, null);

        if (isMuliSelect) {
            // Multi-select ignores type, columns and selectedItemIndex. A given "choiceState" must
            // have one entry per item, each passed through as that item's isChecked value; without
            // it every item starts as "0".
            if (null != choiceSelect) {
                if (choiceSelect.length != itmesArray.length) {
                    String msg = host.getPageControl().getContext().getString(R.string.status_request_error);
                    callback.applyFail(msg);
                    return;
                }
            }

            List<HashMap<String, Object>> simpleDatas = new ArrayList<HashMap<String, Object>>();
            for (int i = 0; i < itmesArray.length; i++) {
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("text", itmesArray[i]);
                if (null == choiceSelect) {
                    data.put("isChecked", "0");//默认不选中
                } else {
                    data.put("isChecked", choiceSelect[i]);
                }
                simpleDatas.add(data);
            }
            SingleChoicePopup singleChoiceDialog = new SingleChoicePopup(host.getPageControl().getActivity(), cancelable, false);
            singleChoiceDialog.addItemMaps(simpleDatas);
            singleChoiceDialog.setTitlePrefix(title);
            singleChoiceDialog.setListener(new SingleChoicePopup.ListDialogListener() {

                // Dismissing without submitting sends nothing in multi-select mode.
                @Override
                public void onDismiss(int which) {
                }

                @Override
                public void onSubmit(List<HashMap<String, Object>> array) {
                    //选择完成时在此回调
                    JSONArray results = new JSONArray();
                    // The answer holds one isChecked value per row, in the order the popup returns
                    // the rows, under "choiceState".
                    for (HashMap<String, Object> item : array) {
                        results.put(item.get("isChecked"));
                    }
                    Map<String, Object> result = new HashMap<>();
                    result.put("choiceState", results);
                    callback.applySuccess(result);
                }
            });
            singleChoiceDialog.show();
        } else {
            if (1 == type) {// 0代表list, 1代表grid
                // The grid dismisses itself on a tap and answers the tapped index; "columns" sets
                // how many columns it shows.
                DialogUtil.showGridDialog(host.getPageControl().getActivity(), title, cancelable, itmesArray, columns, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Map<String, Object> result = new HashMap<String, Object>();
                        result.put("which", which);
                        callback.applySuccess(result);
                    }
                });
            } else {
                SingleChoicePopup singleChoiceDialog = new SingleChoicePopup(host.getPageControl().getActivity(), cancelable, true);
                singleChoiceDialog.addItems(itmesArray);
                // "selectedItemIndex" marks the initially selected row; the default -1 leaves none
                // marked.
                singleChoiceDialog.setSelectedPosition(selectItemIndex);
                singleChoiceDialog.setTitlePrefix(title);
                singleChoiceDialog.setListener(new SingleChoicePopup.ListDialogListener() {

                    @Override
                    public void onDismiss(int which) {
                        //单选在此回调
                        if (-1 != which) {
                            Map<String, Object> result = new HashMap<String, Object>();
                            result.put("which", which);
                            callback.applySuccess(result);
                        }
                    }

                    @Override
                    public void onSubmit(List<HashMap<String, Object>> array) {
                    }
                });
                singleChoiceDialog.show();
            }
        }
    }

    public void showDebugDialog(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        String debugInfo = param.optString("debugInfo");
        // "debugInfo" is shown as the dialog text, with an empty string as the second text
        // argument.
        DialogUtil.showTextDialog(host.getPageControl().getActivity(), debugInfo, "");
    }

    public void showWaiting(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        // 显示progress，不post
        String msg = param.optString("message");
        // Success is sent as soon as the loading message is requested; a missing "message" passes
        // an empty string.
        host.getPageControl().showLoadingMessage(msg);
        callback.applySuccess();
    }

    public void toast(final EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        //1. 简单toast以及回调
        String message = param.optString("message");
        String duration = param.optString("duration");
        if ("long".equalsIgnoreCase(duration)) {
            host.getPageControl().showToast(message);
        } else {
            host.getPageControl().showToast(message);
        }
        // Success carries no data and is sent right after the toast is requested.
        callback.applySuccess();
    }

    public void toastAndEvent(EjsPageHost host, EJSWebView webView, JSONObject param, final Callback callback) {
        //1. 简单toast以及回调
        String message = param.optString("message");
        String duration = param.optString("duration");
        int duration_int;
        String buttonName = param.optString("buttonName");
        String position = param.optString("position");
        String iconType = param.optString("iconType");
        int iconID = 0;
        int gravity;
        SnackbarBuilder tb = new SnackbarBuilder();
        tb.setMessage(message);
        tb.setShowIcon(true);

        // "iconType" is read through NumberUtil.parseInt with 0 as its default: 1 picks the right
        // icon, 2 the wrong icon, anything else the info icon, and 0 hides the icon although an
        // image is still set.
        int icon_type = NumberUtil.parseInt(iconType, 0);
        // Only "top", "center" and "bottom" match, case-sensitively; anything else, including a
        // missing position, uses bottom.
        if (TextUtils.equals(position, "top")) {
            gravity = Gravity.TOP;
        } else if (TextUtils.equals(position, "center")) {
            gravity = Gravity.CENTER;
        } else if (TextUtils.equals(position, "bottom")) {
            gravity = Gravity.BOTTOM;
        } else {
            gravity = Gravity.BOTTOM;
        }
        tb.setGravity(gravity);
        // "duration" goes through NumberUtil.parseInt with 2000 as the default, so a missing value
        // passes 2000 to the snackbar.
        duration_int = NumberUtil.parseInt(duration, 2000);
        tb.setDuration(duration_int);
        //显示图标
        tb.setShowIcon(icon_type != 0);
        //自定义图片
        switch (icon_type) {
            case 1:
                iconID = R.drawable.icon_right;
                //正确
                break;
            case 2:
                //错误
                iconID = R.drawable.icon_wrong;
                break;
            default:
                //提示
                iconID = R.drawable.icon_info;
                break;
        }
        tb.setImageRes(iconID);
        //自定义按钮
        tb.setActionText(buttonName);
        // The callback is answered only when the action button is tapped; a snackbar that closes
        // on its own sends nothing. A missing "buttonName" passes an empty action text.
        View.OnClickListener listener = view -> {
            callback.applySuccess();
        };
        tb.setActionListener(listener);
        tb.setGravity(gravity);
        // The snackbar is attached to the page control and shown at once.
        tb.showIn(host.getPageControl()).show();
    }

}
