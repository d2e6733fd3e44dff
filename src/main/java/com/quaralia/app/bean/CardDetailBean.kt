/*
 * Holds one card's layout and content settings, mostly as strings. It turns them into values ready
 * for drawing: pixel sizes, an ARGB background color and the card kind. The card-kind checks
 * compare cardtype with the text of the companion constants. The background color joins an alpha
 * chosen from istransparent with the stored hex digits. The lazily built rightCornerEntrance reads
 * the right-side event type and the h5, android and minih5 targets from this bean when asked, so
 * later field changes show through it.
 */
package com.quaralia.app.bean

import android.graphics.Color
import android.text.TextUtils
import com.app.base.common.util.NumberUtil
import app.media.DensityUtil
import java.io.Serializable
import java.util.Objects

class CardDetailBean : Serializable {

    /**
     * 原始字段
     */
    var rowguid: String = ""

    var cardguid: String? = null
    var cardname: String? = null
    var defaultheight: String? = null
    var maxheight: String? = null
    var hasradius: String? = null
    var radius: String? = null
    var marginright: String? = null
    var marginleft: String? = null
    var backgroundcolor: String? = null

    /**
     * 是否透明，1为全透明
     */
    var istransparent: String? = null
    var lefticon: String? = null
    var lefttitle: String? = null
    var lefttitlesize: String? = null
    var lefttitlecolor: String? = null
    var righteventtype: String? = null
    var righttitle: String? = null
    var righttitlecolor: String? = null
    var righttitlesize: String? = null
    var righticon: String? = null
    var contenturl: String? = null
    var applicationlist: List<ApplicationBean>? = null
    var bannerduring: Int = 0
    var bannerlist: List<BannerBean>? = null
    var cardtype: String? = null
    var h5: String? = null
    var android: String? = null
    var minih5: String? = null

    /**
     * 额外字段，右上方事件
     */
    val rightCornerEntrance: RightCornerEntrance by lazy { RightCornerEntrance(this) }

    /**
     * 背景色的透明度
     */
    fun getAlphaStr(): String {
        // Only the exact string "1" gives alpha "00", which is fully transparent; null, "0" or any
        // other value gives opaque "FF".
        return if (TextUtils.equals("1", istransparent)) {
            "00"
        } else {
            "FF"
        }
    }

    /**
     * 默认高度
     */
    fun getDefaultHeight(): Int {
        return NumberUtil.parseInt(defaultheight)
    }

    /**
     * 最大高度
     */
    fun getMaxHeight(): Int {
        return NumberUtil.parseInt(maxheight)
    }

    fun isApplicationCard(): Boolean {
        // cardtype must equal the constant's decimal text exactly, here "0"; a value such as "00"
        // or " 0" matches none of the card-kind checks.
        return TextUtils.equals(cardtype, CARD_TYPE_APPLICATION.toString())
    }

    fun isNormalWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_NORMAL.toString())
    }

    fun isCustomWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_CUSTOM.toString())
    }

    fun isBannerCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_BANNER.toString())
    }

    fun isFoldableWebCard(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_FOLDABLE.toString())
    }

    fun isMiniH5Card(): Boolean {
        return TextUtils.equals(cardtype, CARD_TYPE_MINIH5.toString())
    }

    fun getDefaultHeightPxValue(): Int {
        // Parses defaultheight with the same single-argument call getDefaultHeight uses, then
        // passes the number to DensityUtil.dp2px.
        return DensityUtil.dp2px(NumberUtil.parseInt(defaultheight))
    }

    fun getMaxHeightPxValue(): Int {
        return DensityUtil.dp2px(getMaxHeight())
    }

    fun getRadiusPxValue(): Int {
        // Radius and both margins parse with an explicit fallback of 0 before going through
        // DensityUtil.dp2px.
        return DensityUtil.dp2px(NumberUtil.parseInt(radius, 0))
    }

    fun getMarginLeft(): Int {
        return DensityUtil.dp2px(NumberUtil.parseInt(marginleft, 0))
    }

    fun getMarginRight(): Int {
        return DensityUtil.dp2px(NumberUtil.parseInt(marginright, 0))
    }

    fun getBackgroundColor(): Int {
        // A null or empty backgroundcolor yields Color.WHITE without trying to parse.
        return if (!TextUtils.isEmpty(backgroundcolor)) {
            try {
                // NumberUtil.removeChars gets the "#"; if it returns "3366CC", the string becomes
                // "#FF3366CC" (opaque), or "#003366CC" when istransparent is "1". A stored value
                // that already has eight hex digits becomes ten once the alpha is added, which
                // Color.parseColor rejects.
                val removeChars = NumberUtil.removeChars(backgroundcolor, "#")
                Color.parseColor("#" + getAlphaStr() + removeChars)
            } catch (e: Exception) {
                // Any parse failure is printed and replaced by Color.WHITE, so every caller gets a
                // color.
                e.printStackTrace()
                Color.WHITE
            }

        } else {
            Color.WHITE
        }
    }


    /**
     * Adapts this card's right-corner fields to Entrance; each getter reads the bean when called
     * and turns null into "".
     */
    class RightCornerEntrance(var cardDetailBean: CardDetailBean) : Entrance {

        override fun getEntranceType(): String {
            return this.cardDetailBean.righteventtype ?: ""
        }

        /**
         * This entrance has no guid, so the result is always empty.
         */
        override fun getGuid(): String {
            return ""
        }

        override fun getAndroidEntrance(): String {
            return this.cardDetailBean.android ?: ""
        }

        override fun getEPH5Entrance(): String {
            return this.cardDetailBean.minih5 ?: ""
        }

        override fun getH5Entrance(): String {
            return this.cardDetailBean.h5 ?: ""
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        // Requires the exact same class, so a subclass instance never equals a CardDetailBean,
        // even with equal fields.
        if (other == null || javaClass != other.javaClass)
            return false
        // Compares all 28 stored fields, including both lists element by element.
        // rightCornerEntrance is left out because it is built from this same bean.
        val that = other as CardDetailBean?
        return rowguid == that!!.rowguid && cardguid == that.cardguid && cardname == that
            .cardname && defaultheight == that.defaultheight && maxheight == that
            .maxheight && hasradius == that.hasradius && radius == that
            .radius && marginright == that.marginright && marginleft == that
            .marginleft && backgroundcolor == that.backgroundcolor && istransparent == that
            .istransparent && lefticon == that.lefticon && lefttitle == that
            .lefttitle && lefttitlesize == that.lefttitlesize && lefttitlecolor == that
            .lefttitlecolor && righteventtype == that.righteventtype && righttitle == that
            .righttitle && righttitlecolor == that.righttitlecolor && righttitlesize == that
            .righttitlesize && righticon == that.righticon && contenturl == that
            .contenturl && applicationlist == that.applicationlist && bannerduring == that
            .bannerduring && bannerlist == that.bannerlist && cardtype == that.cardtype && h5 == that
            .h5 && android == that.android && minih5 == that.minih5

    }

    override fun hashCode(): Int {
        // Hashes the same 28 fields that equals compares, so equal beans hash alike. Changing a
        // field after the bean is a set member or a map key changes its hash.
        return Objects.hash(rowguid,
            cardguid,
            cardname,
            defaultheight,
            maxheight,
            hasradius,
            radius,
            marginright,
            marginleft,
            backgroundcolor,
            istransparent,
            lefticon,
            lefttitle,
            lefttitlesize,
            lefttitlecolor,
            righteventtype,
            righttitle,
            righttitlecolor,
            righttitlesize,
            righticon,
            contenturl,
            applicationlist,
            bannerduring,
            bannerlist,
            cardtype,
            h5,
            android,
            minih5)
    }

    override fun toString(): String {
        // Reading rightCornerEntrance here creates it if nothing has yet. RightCornerEntrance
        // defines no toString, so that part prints the default class-name-and-hash form.
        return "CardDetailBean(rowguid='$rowguid', " +
            "cardguid=$cardguid, " +
            "cardname=$cardname, " +
            "defaultheight=$defaultheight, " +
            "maxheight=$maxheight, " +
            "hasradius=$hasradius, " +
            "radius=$radius, " +
            "marginright=$marginright, " +
            "marginleft=$marginleft, " +
            "backgroundcolor=$backgroundcolor, " +
            "istransparent=$istransparent, " +
            "lefticon=$lefticon, " +
            "lefttitle=$lefttitle, " +
            "lefttitlesize=$lefttitlesize, " +
            "lefttitlecolor=$lefttitlecolor, " +
            "righteventtype=$righteventtype, " +
            "righttitle=$righttitle, " +
            "righttitlecolor=$righttitlecolor, " +
            "righttitlesize=$righttitlesize, " +
            "righticon=$righticon, " +
            "contenturl=$contenturl, " +
            "applicationlist=$applicationlist, " +
            "bannerduring=$bannerduring," +
            "bannerlist=$bannerlist, " +
            "cardtype=$cardtype, " +
            "h5=$h5, " +
            "android=$android, " +
            "minih5=$minih5, " +
            "rightCornerEntrance=$rightCornerEntrance)"
    }

    /**
     * Card kinds, matched against cardtype by their decimal text "0" to "5".
     */
    companion object {

        const val CARD_TYPE_APPLICATION = 0

        const val CARD_TYPE_NORMAL = 1

        const val CARD_TYPE_CUSTOM = 2

        const val CARD_TYPE_BANNER = 3

        const val CARD_TYPE_FOLDABLE = 4

        const val CARD_TYPE_MINIH5 = 5
    }

}
