/*
 * Builds the default nav bar by inflating frm_nb_style1, collecting its views into one PageViews
 * holder and sending their clicks to the page listener. The constructor calls initViews before
 * applyTheme, because every other method reads pageViews and would fail if the holder did not
 * exist yet. resolveColor turns resource ids, colour values and colour strings into colours for
 * applyTheme, setTitleColor and setBackground(int). Show and hide calls for single items go
 * through setVisible, so a subclass whose style leaves a view null can use the same methods.
 */
package app.page.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.core.structure.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.NbTextView;

/**
 * 默认样式的导航栏 (frm_nb_style1): back image, close image, left text, title with arrow and
 * avatar, three right images and one right text. Clicks go to the page listener.
 */
public class BasePage implements Page, View.OnClickListener {

    /**
     * Used to inflate the layout and to resolve colour resource ids in resolveColor.
     */
    public Context context;
    /**
     * May be null, and then onClick reports nothing.
     */
    public Page.PageListener pageListener;
    public View rootView;
    public Page.PageViews pageViews;

    /**
     * initViews runs first, then the current theme is applied. A subclass building other views in
     * initViews gets its own applyTheme called here as well.
     */
    public BasePage(Context context, Page.PageListener pageListener) {
        this.context = context;
        this.pageListener = pageListener;
        initViews();
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Every id looked up here must exist in the layout, because the click listeners are set on the
     * found views right away and a missing view would be null.
     */
    public void initViews() {
        // No parent is given, so the bar is not attached here; callers get it through getView and
        // place it themselves.
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style1, null);
        pageViews = new Page.PageViews();
        pageViews.root = rootView.findViewById(R.id.nbRoot);
        pageViews.line = rootView.findViewById(R.id.line);
        pageViews.leftImage = rootView.findViewById(R.id.nbLeftIv1);
        pageViews.leftImage.setOnClickListener(this);
        pageViews.closeImage = rootView.findViewById(R.id.nbLeftIv2);
        // EjsWebFragment.onNbLeft closes the page for a view tagged "close".
        pageViews.closeImage.setTag("close");
        pageViews.closeImage.setOnClickListener(this);
        pageViews.leftText = rootView.findViewById(R.id.nbLeftTv1);
        pageViews.leftText.setOnClickListener(this);
        pageViews.titleContainer = rootView.findViewById(R.id.nbTitleLayout);
        pageViews.titleText = rootView.findViewById(R.id.nbTitle);
        pageViews.titleText.setOnClickListener(this);
        pageViews.titleArrow = rootView.findViewById(R.id.nbTitleArrow);
        pageViews.titleArrow.setOnClickListener(this);
        pageViews.avatar = rootView.findViewById(R.id.nbAvatar);
        // The position in this array becomes the index passed to onNbRight, from 0 to 2.
        pageViews.rightImages = new NbImageView[3];
        pageViews.rightImages[0] = rootView.findViewById(R.id.nbRightIv1);
        pageViews.rightImages[1] = rootView.findViewById(R.id.nbRightIv2);
        pageViews.rightImages[2] = rootView.findViewById(R.id.nbRightIv3);
        for (NbImageView imageView : pageViews.rightImages) {
            imageView.setOnClickListener(this);
        }
        // Its only text reports index 0, the same index as the first right image, so the listener
        // must tell them apart by the view.
        pageViews.rightTexts = new NbTextView[1];
        pageViews.rightTexts[0] = rootView.findViewById(R.id.nbRightTv1);
        pageViews.rightTexts[0].setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (pageListener == null) {
            return;
        }
        // Views are matched by identity in a fixed order: back, then left text or close, then
        // title or arrow, then the right items.
        if (v == pageViews.leftImage) {
            pageListener.onNbBack();
        } else if (v == pageViews.leftText || v == pageViews.closeImage) {
            pageListener.onNbLeft(v);
        } else if (v == pageViews.titleText || v == pageViews.titleArrow) {
            pageListener.onNbTitle(v);
        } else {
            // The index is the position among the right images, or among the right texts.
            if (pageViews.rightImages != null) {
                // For example, a tap on nbRightIv3 matches at i = 2 and calls onNbRight(v, 2).
                for (int i = 0; i < pageViews.rightImages.length; i++) {
                    if (v == pageViews.rightImages[i]) {
                        pageListener.onNbRight(v, i);
                        return;
                    }
                }
            }
            if (pageViews.rightTexts != null) {
                for (int i = 0; i < pageViews.rightTexts.length; i++) {
                    // A view that matches none of the items falls through, and nothing is
                    // reported.
                    if (v == pageViews.rightTexts[i]) {
                        pageListener.onNbRight(v, i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Only the values the theme sets are applied: a null colour or a 0 image keeps the current
     * one.
     */
    @Override
    public void applyTheme(ThemeBean themeBean) {
        if (themeBean == null) {
            return;
        }
        // Each setting is checked on its own, so a theme may set only some of them.
        if (themeBean.topbarBackground != null && pageViews.root != null) {
            pageViews.root.setBackgroundColor(resolveColor(themeBean.topbarBackground));
        }
        if (themeBean.topbarBackImage != 0 && pageViews.leftImage != null) {
            pageViews.leftImage.setImageResource(themeBean.topbarBackImage);
        }
        if (themeBean.topbarTitleTextColor != null && pageViews.titleText != null) {
            pageViews.titleText.setTextColor(resolveColor(themeBean.topbarTitleTextColor));
        }
        if (themeBean.topbarButtonTextColor != null) {
            // The colour is resolved once and used for the left text and every right text; the
            // right images keep their look.
            int buttonColor = resolveColor(themeBean.topbarButtonTextColor);
            if (pageViews.leftText != null) {
                pageViews.leftText.setTextColor(buttonColor);
            }
            if (pageViews.rightTexts != null) {
                for (NbTextView textView : pageViews.rightTexts) {
                    if (textView != null) {
                        textView.setTextColor(buttonColor);
                    }
                }
            }
        }
    }

    /**
     * Resource ids are positive. Opaque colour values have the sign bit set, so they are used as
     * they are. A string is parsed as a colour, for example "#336699".
     */
    public int resolveColor(Object color) {
        // For example, a resource id such as 0x7f060001 is positive and is looked up, while
        // 0xFF336699 is negative as an int and is returned as it is; 0 is returned as 0, which is
        // fully transparent.
        if (color instanceof Integer) {
            int i = (Integer) color;
            return i > 0 ? ContextCompat.getColor(context, i) : i;
        } else if (color instanceof String) {
            // A string that Color.parseColor cannot read throws IllegalArgumentException, and it
            // is not caught here.
            return Color.parseColor((String) color);
        }
        // null and any other type give transparent.
        return Color.TRANSPARENT;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setTitle(String title) {
        if (pageViews.titleText != null) {
            pageViews.titleText.setText(title);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // This acts on the inflated root, so the whole bar is shown or hidden, not only nbRoot.
        rootView.setVisibility(visibility);
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // Only the theme, the line and the back button are restored; the title, the close button
        // and the right items keep their current state.
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
        showBottomLine();
        showBackButton();
    }

    @Override
    public void setTitleColor(int color) {
        if (pageViews.titleText != null) {
            // The int is boxed to Integer, so resolveColor treats it as a resource id or a colour
            // value.
            pageViews.titleText.setTextColor(resolveColor(color));
        }
    }

    @Override
    public void setBackground(int color) {
        if (pageViews.root != null) {
            pageViews.root.setBackgroundColor(resolveColor(color));
        }
    }

    @Override
    public void setBackground(String color) {
        // A null or empty string is ignored; an unreadable one is only logged and the old colour
        // stays.
        if (TextUtils.isEmpty(color) || pageViews.root == null) {
            return;
        }
        try {
            pageViews.root.setBackgroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLine() {
        setVisible(pageViews.line, false);
    }

    @Override
    public void showBottomLine() {
        setVisible(pageViews.line, true);
    }

    @Override
    public void hideBackButton() {
        setVisible(pageViews.leftImage, false);
    }

    @Override
    public void showBackButton() {
        setVisible(pageViews.leftImage, true);
    }

    @Override
    public void hideCloseButton() {
        setVisible(pageViews.closeImage, false);
    }

    @Override
    public void showCloseButton() {
        setVisible(pageViews.closeImage, true);
    }

    @Override
    public void hideRightButton() {
        if (pageViews.rightImages != null) {
            for (View view : pageViews.rightImages) {
                setVisible(view, false);
            }
        }
        if (pageViews.rightTexts != null) {
            for (View view : pageViews.rightTexts) {
                setVisible(view, false);
            }
        }
    }

    @Override
    public void hideTitle() {
        setVisible(pageViews.titleText, false);
    }

    @Override
    public void showTitle() {
        setVisible(pageViews.titleText, true);
    }

    @Override
    public void setLeftImage(int imgRes) {
        if (pageViews.leftImage != null) {
            pageViews.leftImage.setImageResource(imgRes);
            // This also makes the back image visible again after hideBackButton.
            pageViews.leftImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideDefaultStyle() {
        // Only the three left items are hidden; the title and the right items are not changed.
        setVisible(pageViews.leftImage, false);
        setVisible(pageViews.closeImage, false);
        setVisible(pageViews.leftText, false);
    }

    @Override
    public Page.PageViews getViewHolder() {
        // This is the live holder, so changes a caller makes to its views affect this bar.
        return pageViews;
    }

    /**
     * A style without the view has it null, and then nothing happens.
     */
    public void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
