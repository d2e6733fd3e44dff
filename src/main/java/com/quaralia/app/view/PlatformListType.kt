/*
 * Gives Gson the generic List<PlatformBean> type for parsing.
 */
package com.quaralia.app.view

import com.quaralia.app.bean.PlatformBean
import com.google.gson.reflect.TypeToken

class PlatformListType : TypeToken<List<PlatformBean>>()
