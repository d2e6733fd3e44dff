/*
 * Carries the three settings a RecordsUploader is built with by LocalOperationAction: the upload
 * address, the flush interval and the file size limit.
 */
package com.quaralia.dailyrecords;

/**
 * 日志记录配置：上传地址、定时写入文件的间隔（秒）、触发上传的文件大小（字节）
 */
public class RecordsConfig {
    public String mUploadUrl;
    public long mUploadTime;
    public long mMaxFile;

    public RecordsConfig(String uploadUrl, long uploadTime, long maxFile) {
        this.mUploadUrl = uploadUrl;
        this.mUploadTime = uploadTime;
        this.mMaxFile = maxFile;
    }
}
