/*
 * Fades a LinearLayout between alpha 0.3 and 0 over 300 ms, hiding it after the fade-out and
 * showing it before the fade-in, and rotates bitmaps.
 */
package app.util.cache;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.LinearLayout;

public class ViewAnimationUtil
{

    public static void fadeOut(final LinearLayout view) {
        // Starts from 0.3 rather than the view's current alpha, so an opaque view jumps to 0.3 on
        // the first frame.
        ValueAnimator va = ValueAnimator.ofFloat(0.3f, 0.0f);
        int mDuration = 300; //动画持续时间，单位为毫秒
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
                //动画结束后，我们可以修改View的可见性等属性
                if ((Float) animation.getAnimatedValue() == 0.0f) {
                    // Runs on the final frame, whose animated value equals the end value 0.0f.
                    view.setVisibility(View.GONE);
                }
            }
        });
        va.start();
    }

    /**
     * 旋转Bitmap
     *
     * @return Bitmap
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        //旋转图片动作
        Matrix matrix = new Matrix();
        // createBitmap sizes the result to the rotated bounds, so a 200x100 bitmap rotated by 90
        // gives 100x200; the source bitmap is not modified.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

    public static void fadeIn(final LinearLayout view) {
        // Made visible before animating from 0, so the view appears transparent and rises to 0.3.
        view.setVisibility(View.VISIBLE);
        ValueAnimator va = ValueAnimator.ofFloat(0.0f, 0.3f);
        int mDuration = 300; //动画持续时间，单位为毫秒
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        va.start();
    }

}
