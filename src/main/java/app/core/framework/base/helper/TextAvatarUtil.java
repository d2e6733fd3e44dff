package app.core.framework.base.helper;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Text avatars: a coloured circle with the last two characters of a name on it.
 */
public class TextAvatarUtil {

    /**
     * Circle colours; a name always gets the same one.
     */
    private static final int[] AVATAR_COLORS = {
            Color.parseColor("#2e6be5"), Color.parseColor("#37b489"), Color.parseColor("#f5a623"),
            Color.parseColor("#e86452"), Color.parseColor("#7a6ae6"), Color.parseColor("#2fb8d6")
    };

    /**
     * The text avatar in the name's colour, with white text.
     */
    public static void show(ImageView imageView, TextView textView, String name, String defaultText) {
        showWithColor(imageView, textView, name, defaultText, getAvatarColor(name), Color.WHITE);
    }

    /**
     * imageView shows the circle in backgroundColor; textView, laid over it, shows the avatar text
     * of name, or defaultText when the name gives none.
     */
    public static void showWithColor(ImageView imageView, TextView textView, String name, String defaultText,
                                     int backgroundColor, int textColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(backgroundColor);
        // A view that draws its picture through a bitmap (QMUIRadiusImageView) draws nothing of a drawable without a size.
        ViewGroup.LayoutParams size = imageView.getLayoutParams();
        if (size != null && size.width > 0 && size.height > 0) {
            circle.setSize(size.width, size.height);
        }
        imageView.setImageDrawable(circle);
        String text = getAvatarText(name);
        textView.setText(TextUtils.isEmpty(text) ? defaultText : text);
        textView.setTextColor(textColor);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * The last two characters of the trimmed name, or the whole of a shorter name; empty for no
     * name. "张三丰" gives "三丰".
     */
    public static String getAvatarText(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.length() > 2 ? trimmed.substring(trimmed.length() - 2) : trimmed;
    }

    public static int getAvatarColor(String name) {
        int hash = name == null ? 0 : name.hashCode();
        return AVATAR_COLORS[Math.abs(hash % AVATAR_COLORS.length)];
    }
}
