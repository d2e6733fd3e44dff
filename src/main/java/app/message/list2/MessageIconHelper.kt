/*
 * Picks the icon resource and title shown for a message bean, splitting first on whether emsgType
 * is 1. Beans with emsgType 1 get an icon chosen by the string msgType and show their msgTitle.
 * All other beans share img_apply_normal and show typeName.
 */
package app.message.list2

import app.navigation.UserSession
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean

object MessageIconHelper {
    fun getMsgIcon(data: BaseMessageBean): Int {
        // For example, emsgType 1 with msgType "3" gives img_group_head_bg, while emsgType 2 skips
        // the when and gets img_apply_normal.
        return if (data.emsgType == 1) {
            when (data.msgType) {
                "2" -> {
                    R.mipmap.img_flock_head_bg
                }
                "3" -> {
                    R.mipmap.img_group_head_bg
                }
                "5" -> {
                    R.mipmap.img_multi_sent_head_bg
                }
                "6" -> {
                    R.mipmap.img_video_meeting_head_bg
                }
                "7" -> {
                    // The session flag is read on every call, so the icon follows the session's
                    // current isRongYAuth value.
                    val authUtil = UserSession.getInstance()
                    if (authUtil.isRongYAuth) {
                        R.drawable.rce_file_help
                    } else {
                        R.mipmap.img_im_recent_my_pc_icon
                    }
                }
                "9" -> {
                    R.mipmap.img_friend_apply_head_bg
                }
                "10" -> {
                    val authUtil = UserSession.getInstance()
                    if (authUtil.isRongYAuth) {
                        R.mipmap.rce_group_approval_icon
                    } else {
                        R.mipmap.img_im_group_apply_head_bg
                    }
                }
                else -> {
                    // 0 is not a valid resource id, so callers need to check for it before loading
                    // an icon.
                    0
                }
            }
        } else {
            R.mipmap.img_apply_normal
        }
    }

    fun getDisplayTitle(messageBean: BaseMessageBean): String {
        return if (messageBean.emsgType == 1) {
            messageBean.msgTitle
        } else {
            messageBean.typeName
        }
    }

    fun isSystemMsg(messageBean: BaseMessageBean): Boolean {
        return messageBean.emsgType == 1
    }
}
