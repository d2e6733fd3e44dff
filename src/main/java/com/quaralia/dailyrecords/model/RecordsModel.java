/*
 * Represents one queued instruction for the records thread, with isValid checking that a write
 * carries its record.
 */
package com.quaralia.dailyrecords.model;

/**
 * 记录线程队列中的一项操作：写入一条记录、上传失败的文件或把记录写入文件
 */
public class RecordsModel {
    public enum Action {
        WRITE, UPLOAD, FLUSH
    }

    public final Action action;
    public final WriteAction writeAction;

    public RecordsModel(Action action, WriteAction writeAction) {
        this.action = action;
        this.writeAction = writeAction;
    }

    /**
     * 写入操作必须带有记录
     */
    public boolean isValid() {
        // Example: WRITE with a null writeAction is invalid, while UPLOAD or FLUSH is valid with
        // or without one.
        return action != null && (action != Action.WRITE || writeAction != null);
    }
}
