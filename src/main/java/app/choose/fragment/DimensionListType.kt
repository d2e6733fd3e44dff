/*
 * Captures List<DimensionBean> as a Gson TypeToken so parsing keeps the element type.
 */
package app.choose.fragment

import com.quaralia.app.v820.main.contact.bean.DimensionBean
import com.google.gson.reflect.TypeToken

class DimensionListType : TypeToken<List<DimensionBean>>()
