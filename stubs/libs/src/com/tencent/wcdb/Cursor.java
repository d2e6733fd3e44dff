/*
 * Stand-in for WCDB's Cursor (com.tencent.wcdb), whose native library runs only on a device.
 * It is the platform's android.database.Cursor under WCDB's name.
 */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
