/*
 * The constructor stacks two children in this FrameLayout: first the row of boxes, then the input
 * field on top of it at the same height. Typing and setEditContent both change the field's text.
 * That change runs through the watcher, which refreshes the boxes and then reports to the
 * listener, so the boxes never need updating by hand. Callers set the listener with
 * setInputCompleteListener and read the code back with getEditContent.
 */
package com.quaralia.app.widget.verifycode;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.DensityUtil;
import app.media.DeviceUtil;

/**
 * 验证码输入框：一排方格各显示一位，输满后通知监听。
 * The digits are typed into one transparent EditText laid over the boxes; the boxes only show
 * them. Every change of the content tells the listener whether the code is now complete.
 */
public class VerifyCodeView extends FrameLayout {
    /**
     * 验证码位数
     */
    public static final int CODE_LENGTH = 6;

    public EditText editText;
    public LinearLayout boxLayout;
    /**
     * May stay null; then text changes only refresh the boxes and nobody is told about completion.
     */
    public InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxLayout = new LinearLayout(context);
        boxLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The same height is used for the boxes and for the overlaid field, so the field covers
        // exactly the row it sits on.
        int boxHeight = DensityUtil.dp2px(context, 48);
        int boxMargin = DensityUtil.dp2px(context, 6);
        for (int i = 0; i < CODE_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(22);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable border = new GradientDrawable();
            border.setStroke(DensityUtil.dp2px(context, 1), Color.parseColor("#D8D8D8"));
            border.setCornerRadius(DensityUtil.dp2px(context, 4));
            box.setBackground(border);
            // Width 0 with weight 1 splits the row evenly among the six boxes. With 6dp on each
            // side, two neighbouring boxes end up 12dp apart.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, boxHeight, 1);
            params.leftMargin = boxMargin;
            params.rightMargin = boxMargin;
            boxLayout.addView(box, params);
        }
        // Added before the field, so it is drawn beneath it and the field receives the touches.
        addView(boxLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter also applies to setText, so longer content is cut to its first six
        // characters. The text length therefore never exceeds CODE_LENGTH, and the equality test
        // below means "full".
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        editText.setBackground(null);
        // No background, a transparent text colour and no cursor hide the field while it still
        // takes focus and input. Disabling long-click keeps the selection and paste menu from
        // appearing.
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setLongClickable(false);
        addView(editText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, boxHeight));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The boxes are refreshed before the listener runs, so a listener already sees the
                // digits shown.
                showDigits(s.toString());
                if (inputCompleteListener != null) {
                    // Typing the sixth digit gives onInputComplete. Every shorter content gives
                    // onInputIncomplete, including each of the first five digits and the deletion
                    // of one digit from six.
                    if (s.length() == CODE_LENGTH) {
                        inputCompleteListener.onInputComplete();
                    } else {
                        inputCompleteListener.onInputIncomplete();
                    }
                }
            }
        });
    }

    /**
     * Box i shows the i-th character, or nothing once i is past the end. For example, "123" fills
     * boxes 0 to 2 and blanks boxes 3 to 5. Calling this directly changes only the boxes, not the
     * field.
     */
    public void showDigits(String content) {
        for (int i = 0; i < boxLayout.getChildCount(); i++) {
            ((TextView) boxLayout.getChildAt(i)).setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }

    /**
     * 当前输入的验证码
     */
    public String getEditContent() {
        return editText.getText().toString();
    }

    /**
     * Replaces the content ("" clears it) and puts the focus back with the keyboard shown, so the
     * next code can be typed at once. A full code (e.g. from a scan) reports onInputComplete.
     */
    public void setEditContent(Context context, String content) {
        // This passes through the length filter and the watcher, so the boxes and the listener
        // update as if the text had been typed.
        editText.setText(content);
        // The caret is put at the end, so the next digit is appended.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        DeviceUtil.showKeyboard(editText);
    }

    /**
     * Both methods are called only from the watcher, once per text change, and only while a
     * listener is set.
     */
    public interface InputCompleteListener {
        /**
         * 输入满位
         */
        void onInputComplete();

        /**
         * 输入未满（删除或清空后）
         */
        void onInputIncomplete();
    }
}
