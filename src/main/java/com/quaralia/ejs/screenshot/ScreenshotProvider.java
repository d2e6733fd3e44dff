/*
 * Holds no data: every query, insert, update, delete and type request returns null or zero rows.
 * Its only work is the ScreenshotManager setup in onCreate, which Android runs as the process
 * starts, before Application.onCreate.
 */
package com.quaralia.ejs.screenshot;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import frame.kit.web.capture.screenshot.ScreenshotManager;

/**
 * 借助ContentProvider的创建时机初始化ScreenshotManager
 */
public class ScreenshotProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Application context = (Application) getContext();
        ScreenshotManager.getInstance().init(context);// 初始化截屏管理器
        return false;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports zero rows affected, since nothing is stored.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
