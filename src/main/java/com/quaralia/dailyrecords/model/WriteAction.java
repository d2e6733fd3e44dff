/*
 * Mutable holder for one record: its type number, its text and an optional custom type name.
 */
package com.quaralia.dailyrecords.model;

/**
 * 一条待写入的记录：flag 为记录类型（见 RecordConstants），大于 8 时按 typeName 自定义类型写入
 */
public class WriteAction {
    public int flag;
    public String log;
    public String typeName;

    public WriteAction(int flag, String log, String typeName) {
        this.flag = flag;
        this.log = log;
        this.typeName = typeName;
    }
}
