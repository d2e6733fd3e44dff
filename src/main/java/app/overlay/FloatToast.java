/*
 * Keeps one overlay text bar in static fields shared by all callers. show adds a full-width, 70%
 * opaque bar that lets touches pass through, but only when overlay permission is granted.
 * updateText changes its text, and hide removes it and clears the view so the next show builds a
 * new one.
 */
package app.overlay;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public class FloatToast {
	public static WindowManager windowManager;
	public static WindowManager.LayoutParams layoutParams;
	public static TextView floatView;

	/**
	 * 如果没有打开权限，默认什么都不会做
	 */
	public static void show(Context context, String text) {
		WindowManager windowManager = getWindowManager(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!Settings.canDrawOverlays(context)) {
				return;
			}
		}
		// Text is set only when the view is created. Later show calls keep the old text, so use
		// updateText to change it.
		if (floatView == null) {
			floatView = new TextView(context);
			floatView.setBackgroundColor(Color.parseColor("#16ABEA"));
			floatView.setTextColor(Color.WHITE);
			floatView.setText(text);
			floatView.setTextSize(20f);
			floatView.setPadding(30, 30, 30, 30);
			floatView.setGravity(Gravity.CENTER);
			if (layoutParams == null) {
				layoutParams = new WindowManager.LayoutParams();
			}
			// TYPE_APPLICATION_OVERLAY is used from API 26; older versions use the system overlay
			// type.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			} else {
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			}

		}
		// Not touchable and not focusable, so touches and key events reach the app underneath.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.alpha = 0.7f;
		// The parent check stops a second addView of a bar that is already on screen.
		if (floatView.getParent() == null) {
			windowManager.addView(floatView, layoutParams);
		}
	}

	public static WindowManager getWindowManager(Context context) {
		if (windowManager == null) {
			// Cached from the first context passed and reused on every later call.
			windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	public static boolean isShowing() {
		// True from the show call that creates the view until hide, including when addView has not
		// yet succeeded.
		return floatView != null;
	}

	public static void hide(Context context) {
		if (floatView != null) {
			WindowManager windowManager = getWindowManager(context);
			windowManager.removeView(floatView);
			floatView = null;
		}
	}

	public static void updateText(String textString) {
		if (floatView != null) {
			floatView.setText(textString);
		}
	}
}
