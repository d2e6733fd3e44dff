/*
 * Presenter contract for editing cards: the page reads the two card lists, sends item clicks
 * through the presenter's listener and calls saveData to store the order.
 */
package com.quaralia.app.impl;

import app.ui.recycler.ItemClickListener;

import com.quaralia.app.bean.ICardBean;

import java.util.List;

/**
 * 卡片编辑契约：显示与隐藏的两组卡片，点击在两组间移动，保存排序
 */
public interface IEditCard {

    interface IPresenter {
        void start();

        void saveData();

        ItemClickListener getItemClickListener();

        List<ICardBean> getDisplayCards();

        List<ICardBean> getHiddedCards();
    }
}
