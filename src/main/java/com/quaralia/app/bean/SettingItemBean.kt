package com.quaralia.app.bean

import androidx.annotation.Keep

/**
 * 设置common_item
 */

@Keep
data class SettingItemBean(val viewId: Int, val icon: Int, val text: String, val showLine: Boolean = false, var rightIcon: Int = -1)
