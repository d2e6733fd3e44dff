/*
 * Presenter contract for a person's detail page; the presenter fills views that the page hands
 * over rather than returning data.
 */
package com.quaralia.app.impl;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.widget.DrawableText;

/**
 * 人员详情契约
 */
public interface IContactDetail {

    interface IPresenter {
        void start();

        void onDestroy();

        boolean finishPage();

        String getHeadUrl();

        /**
         * The page passes in its own name, title and avatar views, so the presenter writes into
         * them directly.
         */
        void addUserInfo(DrawableText detailName, DrawableText detailTitle, ImageView photoAvatar,
                         TextView textAvatar, LinearLayout detailLayout);

        void addShortcutMenu(LinearLayout llay);
    }
}
