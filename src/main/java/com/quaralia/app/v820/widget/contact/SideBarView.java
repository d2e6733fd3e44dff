/*
 * Draws a column of index letters and turns touches on it into letter choices for a
 * LetterTouchListener. onDraw lays the letters out from the view's current size and stores mHeight
 * and strHeight. onTouchEvent reuses those values to map a y coordinate back to a letter index. A
 * press shows the listener's preview and picks a letter, moving keeps picking, and lifting hides
 * the preview and clears the highlighted choice.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class SideBarView extends View {

    /** 标志位，判断是否在屏幕上按住 */
    public boolean mFlag;
    /** 字母触摸监听 */
    public LetterTouchListener mTouchListener;
    /** 侧边栏高度 */
    public int mHeight;
    /** 侧边栏宽度 */
    public int mWidth;
    /** 当前触摸位置对应的字母下标 */
    public int index;
    /** 字母的数量 */
    public int indexSize = 27;
    /** 画笔 */
    public Paint mPaint;
    /** 每个字母的高度 */
    public float strHeight = 0;
    /** 当前按下的位置 */
    public int mChoose = -1;
    /** 字体大小 */
    public int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());

    public String[] indexStr;

    public String[] getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String[] indexStr) {
        // The array is kept as given; drawing and touch handling both do nothing while it is null
        // or empty.
        this.indexStr = indexStr;
    }

    public void setLetterTouchListener(LetterTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public interface LetterTouchListener {

        void setLetter(String letter);

        void setLetterVisibility(int visibility);
    }

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.BLACK);
        mPaint.setAntiAlias(true);
    }

    public int getmWidth() {
        return mWidth;
    }

    public int getChoose() {
        return mChoose;
    }

    public Paint getmPaint() {
        return mPaint;
    }

    public float getStrHeight() {
        return strHeight;
    }

    public LetterTouchListener getmTouchListener() {
        return mTouchListener;
    }

    public int getTextSize() {
        return textSize;
    }

    public boolean getmFlag() {
        return mFlag;
    }

    public int getmHeight() {
        return mHeight;
    }

    public int getIndex() {
        return index;
    }

    public int getIndexSize() {
        return indexSize;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexStr == null || indexStr.length == 0) {
            return;
        }
        // 获取宽度
        mWidth = getWidth();
        // 获取高度
        mHeight = getHeight();
        // 计算每个字母的高度
        strHeight = mHeight / indexSize;
        for (int i = 0; i < indexStr.length; i++) {
            // 获取中间位置，基准点
            float xPos = mWidth / 2 - mPaint.measureText(indexStr[i]) / 2;
            // 字母整体在侧边栏中垂直居中，第i个字母的基线位置
            float yPor = (mHeight - getStrHeight() * indexStr.length) / 2.0f + getStrHeight() + i * getStrHeight();
            // The chosen letter is drawn red and the rest grey; mChoose is -1 while nothing is
            // pressed.
            if (mChoose == i) {
                mPaint.setColor(Color.parseColor("#E03F3F"));
            } else {
                mPaint.setColor(Color.parseColor("#929496"));
            }
            canvas.drawText(indexStr[i], xPos, yPor, mPaint);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexStr == null || indexStr.length == 0) {
            return true;
        }
        // 获取点击在数组中的位置
        float y = event.getY();
        // Uses mHeight and strHeight from the latest onDraw. Example with 540 px and 5 letters:
        // yPor is 200, and y = 245 gives (int)(45 / 20) - 1 = 1, the letter whose baseline is 260.
        float yPor = (mHeight - getStrHeight() * indexStr.length) / 2.0f - getStrHeight();
        index = (int) ((y - yPor) / getStrHeight()) - 1;
        index = index < 0 ? 0 : index;
        // Touches above or below the block are clamped to the first or last letter.
        index = index >= indexStr.length ? indexStr.length - 1 : index;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A listener must be set before the bar is touched while it holds letters.
                mTouchListener.setLetterVisibility(VISIBLE);
                mTouchListener.setLetter(indexStr[index]);
                mChoose = index;
                mFlag = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (index > -1 && index < indexStr.length) {
                    mTouchListener.setLetter(indexStr[index]);
                    mChoose = index;
                    mFlag = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                mTouchListener.setLetterVisibility(GONE);
                mChoose = -1;
                mFlag = false;
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the move and up events of the same gesture.
        return true;
    }
}
