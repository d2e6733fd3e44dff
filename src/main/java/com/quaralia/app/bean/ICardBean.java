/*
 * Contract that a card must meet to be listed and ordered: a title and an id.
 */
package com.quaralia.app.bean;

/**
 * 可编辑排序的卡片：标题与标识
 */
public interface ICardBean {
    String getTitle();

    String getId();
}
