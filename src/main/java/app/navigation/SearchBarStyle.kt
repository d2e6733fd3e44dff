/*
 * Styles a NavSearchBar, and any view with a GradientDrawable background, with rounded
 * backgrounds, icons and focus state. resetSearchBar is the composite entry point and runs its
 * steps in order: it marks the bar active and clears focus, replaces the inner llSearch background
 * with a fresh rounded drawable, sets the default search and voice icons, and finally calls the
 * bar's own reset. Each helper returns at once for a null bar or view.
 */
package app.navigation

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import app.base.ApplicationHolder
import app.media.DensityUtil
import app.page.base.NavSearchBar
import com.quaralia.app.R

/**
 * 搜索框样式配置工具
 * 提供搜索框相关的样式创建和配置功能
 */
object SearchBarStyle {

    // 搜索框常量
    private const val SEARCH_CORNER_RADIUS = 50f
    /**
     * 创建圆角灰色背景
     */
    fun createRoundedBackground(): GradientDrawable {
        // Each call returns a new drawable, so restyling one bar's background does not affect
        // another bar.
        return GradientDrawable().apply {
            // GradientDrawable.cornerRadius is in pixels, so this value of 50 is not scaled by
            // screen density.
            cornerRadius = SEARCH_CORNER_RADIUS // 设置圆角
            setColor(
                ApplicationHolder.requireApplication().getResources()
                    .getColor(R.color.main_fragment_grey_background)
            ) // 设置灰色背景
        }
    }

    /**
     * 重置搜索框状态
     * @param navSearchBar 搜索框控件
     */
    @JvmStatic
    fun resetSearchBar(navSearchBar: NavSearchBar?) {
        navSearchBar ?: return
        // 设置搜索框为激活状态
        setSearchState(navSearchBar, isActive = true, clearFocus = true)
        // 设置圆角背景
        setSearchBarBackground(navSearchBar)
        // 设置搜索和语音图标
        setSearchIcons(navSearchBar)
        // 重置搜索框
        navSearchBar.reset()
    }

    /**
     * 设置搜索框背景样式
     * @param navSearchBar 搜索框控件
     * @param backgroundColor 背景颜色
     * @param borderColor 边框颜色（可选）
     */
    @JvmStatic
    fun setSearchBarBackground(navSearchBar: NavSearchBar?, backgroundColor: Int = Color.WHITE , borderColor: Int =  ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.main_fragment_grey_background)) {
        navSearchBar ?: return
        // 设置搜索框(ll_search) 的圆角背景
        val llSearch = navSearchBar.llSearch
        // The grey colour set by createRoundedBackground is overwritten right away by
        // backgroundColor, so only the rounded shape is kept from it.
        val roundedBackground = createRoundedBackground()
        roundedBackground.setColor(backgroundColor)
        llSearch.background = roundedBackground
        // borderColor is applied through setTextColor. Its default is read from the application's
        // resources each time the method is called.
        navSearchBar.setTextColor(borderColor)
    }

    @JvmStatic
    fun setViewCornerBackground(view: View?, color: Int, radius: Float){
        view ?: return
        val background = view.background
        // Only a background that is already a GradientDrawable is changed; any other background,
        // or none, is left as it is.
        if(background is GradientDrawable){
            val gradientDrawable = background as GradientDrawable
            // color is a colour resource id that is resolved here, not a colour int. radius is in
            // dp and is converted to pixels just below.
            val colorInt = ContextCompat.getColor(view.context, color)
            gradientDrawable.setColor(colorInt)
            // 定义圆角半径
            val cornerRadiusInPixels = DensityUtil.dp2px(view.context,
                radius
            )
            gradientDrawable.cornerRadius = cornerRadiusInPixels.toFloat()
            // 将修改后的 GradientDrawable 作为背景应用到控件上
            view.background = gradientDrawable
        }
    }

    /**
     * 设置搜索和语音图标
     * @param navSearchBar 搜索框控件
     * @param searchIcon 搜索图标资源ID
     * @param voiceIcon 语音图标资源ID
     */
    fun setSearchIcons(navSearchBar: NavSearchBar?, searchIcon: Int = R.mipmap.search_icon,
                       voiceIcon: Int = R.mipmap.search_btn_voice ,) {
        navSearchBar ?: return
        // Both icon arguments are drawable resource ids, and the defaults are the mipmap search
        // and voice icons.
        navSearchBar.setSearchIcon(searchIcon)
        // 设置语音图标
        navSearchBar.setVoiceIcon(voiceIcon)
    }

    /**
     * 设置搜索框焦点状态
     * @param navSearchBar 搜索框控件
     * @param isActive 是否激活
     * @param clearFocus 是否清除焦点
     */
    fun setSearchState(navSearchBar: NavSearchBar?, isActive: Boolean = true, clearFocus: Boolean = true) {
        navSearchBar ?: return
        navSearchBar.setActive(isActive)
        // With clearFocus false, the bar keeps its current focus and only the active flag changes.
        if (clearFocus) {
            // 移除搜索框焦点
            navSearchBar.clearFocus()
        }
    }
}
