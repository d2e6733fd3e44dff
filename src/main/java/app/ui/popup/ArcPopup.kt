/*
 * Shows a full-screen transparent dialog that places a content view next to an anchor view, on the
 * side facing the screen centre. Builder takes the content and constructs the dialog. The
 * constructor sets up the window and then calls updatePosition. updatePosition chooses the
 * directions from the anchor's screen half, sets the content's x and y, and adds a
 * FrmArcPopupDecoratorView and the content to the container. Taps on the container dismiss the
 * dialog.
 */
package app.ui.popup

import androidx.appcompat.app.AppCompatDialog
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListView
import app.media.DensityUtil
import com.quaralia.ejs.view.popup.FrmArcPopupDecoratorView

class ArcPopup private constructor(context: Context, private val anchorView : View, private val contentView : View?)
    : AppCompatDialog(context) {

    /**
     * These defaults are the ones updatePosition uses during init, because build copies its values
     * only after the constructor has returned.
     */
    private var verticalOffset = DensityUtil.dp2px(20f)
    private var horizontalOffset = DensityUtil.dp2px(10f)

    private var arcWidth = DensityUtil.dp2px(8f)
    private var arcHeight = DensityUtil.dp2px(8f)
    private var arcRadius = DensityUtil.dp2px(5f)

    /**
     * Set only by updatePosition, and only when contentView is not null.
     */
    private lateinit var xDirection : Direction
    private lateinit var yDirection : Direction

    /**
     * Assigned in init before updatePosition runs, because updatePosition adds children to it.
     */
    private val container : FrameLayout

    init {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        container = FrameLayout(context)
        container.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
        setContentView(container)
        window?.decorView?.setPadding(0,0,0,0)
        // 沉浸式状态栏：由窗口绘制系统栏背景
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT // 确保宽度匹配屏幕
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT // 确保高度匹配屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = layoutParams
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // Runs on every API level, so the MATCH_PARENT width and height also apply below P.
        window?.attributes = layoutParams
        updatePosition()

        container.setOnClickListener {
            dismiss()
        }
    }

    fun updatePosition() {
        // Without content the dialog stays an empty transparent layer that closes on tap.
        if (contentView == null) return

        val arr = IntArray(2)
        anchorView.getLocationOnScreen(arr)
        // On a 1080 px wide screen, an anchor at x 600 is past 540 and gives RIGHT, while x 540
        // gives LEFT.
        with(arr[0] > context.resources.displayMetrics.widthPixels/2) {
            xDirection = if (this) {
                Direction.RIGHT
            } else {
                Direction.LEFT
            }
        }
        // On a 2000 px tall screen, an anchor at y 1200 gives DOWN, so the content goes above the
        // anchor.
        with(arr[1] > context.resources.displayMetrics.heightPixels/2) {
            yDirection = if (this) {
                Direction.DOWN
            } else {
                Direction.UP
            }
        }

        if (xDirection == Direction.RIGHT) {
            // Aligns the content's right edge with the anchor's right edge. With anchor x 800,
            // width 100, content width 300 and an offset of 30 px, x = 570.
            contentView.x = ((arr[0] + anchorView.width) - (contentView.layoutParams?.width ?: 0)).toFloat() - horizontalOffset
        } else {
            contentView.x = arr[0].toFloat() + horizontalOffset
        }
        if (yDirection == Direction.UP) {
            contentView.y = arr[1].toFloat() + anchorView.height + verticalOffset
        } else {
            // With anchor y 1200, content height 400 and an offset of 50 px, y = 750, so the
            // content's bottom sits 50 px above the anchor.
            contentView.y = (arr[1] - (contentView.layoutParams?.height ?: 0)).toFloat() - verticalOffset
        }
        // The content is added after the decorator, so the FrameLayout draws it on top.
        container.addView(FrmArcPopupDecoratorView(xDirection,yDirection,arcWidth,arcHeight,arcRadius,contentView))
        container.addView(contentView)
    }

    class Builder(private val context: Context, private val parentView : View){
        private var contentView : View? = null
        private var popup : ArcPopup? = null
        private var verticalOffset = DensityUtil.dp2px(20f)
        private var horizontalOffset = DensityUtil.dp2px(10f)

        private var arcWidth = DensityUtil.dp2px(8f)
        private var arcHeight = DensityUtil.dp2px(8f)
        private var arcRadius = DensityUtil.dp2px(5f)

        /**
         * Stores the popup so that a list item click can dismiss it. setAdapter must run before
         * build, because the constructor takes contentView.
         */
        fun build(): ArcPopup {
            val arcPopup = ArcPopup(context, parentView, contentView)
            popup = arcPopup
            arcPopup.verticalOffset = verticalOffset
            arcPopup.horizontalOffset = horizontalOffset
            arcPopup.arcWidth = arcWidth
            arcPopup.arcHeight = arcHeight
            arcPopup.arcRadius = arcRadius
            return arcPopup
        }

        fun setAdapter(width : Int,adapter : BaseAdapter, onItemClick : ((View,Int) -> Unit)?) : Builder{
            val list = ListView(this@Builder.context)
            list.adapter = adapter
            list.isVerticalScrollBarEnabled = false
            list.overScrollMode = View.OVER_SCROLL_NEVER
            var height = 0
            // Measures only the first row with unspecified specs and assumes every row has that
            // height.
            if (!adapter.isEmpty) {
                // 创建一个虚拟视图用于测量
                val item = adapter.getView(0, null, list)
                // 测量确切的高度
                item.measure(0,0)
                // 获取测量后的高度
                height = item.measuredHeight
            }
            // Three rows of 120 px with 1 dp = 3 px give (120 + 3) * 3 = 369 px. An empty adapter
            // gives 0.
            list.layoutParams = FrameLayout.LayoutParams(width, (height + DensityUtil.dp2px(1f)) * adapter.count)
            list.setOnItemClickListener { parent, view, position, id ->
                popup?.dismiss()
                onItemClick?.invoke(view,position)
            }
            contentView = list
            return this
        }
    }

    enum class Direction{
        UP,DOWN,LEFT,RIGHT
    }
}
