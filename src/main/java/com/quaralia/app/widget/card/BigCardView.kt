/*
 * A full-width overlay that borrows the body of a WebCardView and shows it in a bottom panel over
 * a dimmed backdrop. attachCard moves the card's rlCardBody into flCardContainer and leaves a
 * bitmap snapshot in the original parent. showCard then slides and fades rootCard in over 300 ms.
 * hideCard plays the reverse animation; when it ends, restoreCardView puts the body back and
 * clears the saved state. The body and its parent are held only through weak references, and the
 * showing setter switches the overlay between visible and invisible.
 */
package com.quaralia.app.widget.card

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.ejs2.EjsWebFragment
import app.util.cache.drawToBitmap2
import app.ui.binding.BigCardBinding
import com.quaralia.app.R
import com.quaralia.app.bean.CardDetailBean
import com.quaralia.ejs.view.cardview.WebCardView
import java.lang.ref.WeakReference

class BigCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot false and then added by hand, so the panel gets bottom gravity
     * and the maxHeight height.
     */
    val binding: BigCardBinding
    var ejsFragment: EjsWebFragment? = null
    var cardDetailBean: CardDetailBean? = null
    var originLayoutParams: ViewGroup.LayoutParams? = null
    /**
     * If the parent or the body has been collected, restoreCardView skips re-adding the body.
     */
    var originParentWeakRef: WeakReference<ViewGroup>? = null
    var contentViewWeakRef: WeakReference<View>? = null
    var showAnimSet: AnimatorSet? = null
    var hideAnimSet: AnimatorSet? = null
    /**
     * false makes the overlay INVISIBLE, not GONE, so it keeps its place in layout.
     */
    var showing: Boolean = false
        set(value) {
            visibility = if (value) View.VISIBLE else View.INVISIBLE
            field = value
        }
    /**
     * For example, a screen 2000 px tall gives 1600. The panel is this tall, so translating it by
     * maxHeight puts it fully below its bottom-aligned position.
     */
    val maxHeight: Float
    val replaceImg: ImageView = ImageView(context)

    init {
        // Being clickable, the backdrop takes taps itself, and a tap on it hides the card.
        isClickable = true
        isFocusable = true
        setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_4d))
        binding = BigCardBinding.inflate(LayoutInflater.from(context), this, false)
        val disPlayMetrics = resources.displayMetrics
        maxHeight = disPlayMetrics.heightPixels * 0.8f
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, maxHeight.toInt())
        layoutParams.gravity = Gravity.BOTTOM
        addView(binding.root, layoutParams)
        setOnClickListener {
            hideCard()
        }
        binding.ivHide.setOnClickListener {
            hideCard()
        }
    }

    // Moves the card body back to its original parent in place of the snapshot
    fun restoreCardView() {
        contentViewWeakRef?.let {
            val contentView = it.get()
            contentView?.let {
                // The body leaves the overlay even when its original parent is gone, in which case
                // it ends up in neither.
                binding.flCardContainer.removeView(contentView)
                originParentWeakRef?.let { parentRef ->
                    val parent = parentRef.get()
                    parent?.let {
                        // The snapshot is removed before the body is re-added, with the layout
                        // params saved at attach time.
                        parent.removeView(replaceImg)
                        it.addView(contentView, originLayoutParams)
                    }
                }
            }
        }
        // The references are cleared, so a second call finds nothing and does nothing.
        contentViewWeakRef?.clear()
        originParentWeakRef?.clear()
        ejsFragment = null
        cardDetailBean = null
        originLayoutParams = null
    }

    fun attachCard(cardView: WebCardView?) {
        // A null card changes nothing.
        cardView?.let {
            ejsFragment = it.ejsFragment
            val bean = it.getTag(R.id.card_view_details)
            // A tag of any other type leaves cardDetailBean as it was.
            if (bean is CardDetailBean) {
                cardDetailBean = bean
            }
            val contentRoot = it.rlCardBody
            // Saved before the body is removed, so the snapshot and the later restore both use the
            // same size.
            originLayoutParams = contentRoot.layoutParams
            val parent = contentRoot.parent
            if (parent is ViewGroup) {
                originParentWeakRef = WeakReference(parent)
                // A snapshot of the card body keeps its place in the original parent
                contentRoot.drawToBitmap2().let { bitmap ->
                    replaceImg.setImageBitmap(bitmap)
                    // addView appends the snapshot at the end of the parent's children, not at the
                    // body's old index.
                    parent.addView(replaceImg, originLayoutParams)
                }
                parent.removeView(contentRoot)
            }
            // This also runs when the parent is not a ViewGroup; the body is then added without a
            // snapshot.
            binding.flCardContainer.addView(contentRoot)
            // The open event fires after the body is already inside the overlay.
            ejsFragment?.webloaderControl?.jsBridge?.let { dispatcher ->
                dispatcher.fireEvent("onCardOpenbox", dispatcher.getWebView(), null)
            }
            contentViewWeakRef = WeakReference(contentRoot)
        }
    }

    fun showCard(cardView: WebCardView?) {
        // The animation runs only if attaching left a live body, but showing becomes true either
        // way.
        attachCard(cardView)
        contentViewWeakRef?.get()?.let {
            showAnimSet = AnimatorSet()
            showAnimSet!!.playTogether(
                ObjectAnimator.ofFloat(binding.rootCard, "translationY", maxHeight, 0f),
                ObjectAnimator.ofFloat(binding.rootCard, "alpha", 0f, 0.4f, 1.0f)
            )
            showAnimSet!!.setDuration(300).start()
        }
        showing = true
    }

    fun hideCard() {
        // If no body is attached, no animation runs and the overlay is simply hidden.
        if (contentViewWeakRef?.get() != null) {
            hideAnimSet = AnimatorSet()
            hideAnimSet!!.playTogether(
                ObjectAnimator.ofFloat(binding.rootCard, "translationY", 0f, maxHeight),
                ObjectAnimator.ofFloat(binding.rootCard, "alpha", 1.0f, 0.4f, 0f)
            )
            // The listener is added after start(), which is early enough because the 300 ms set
            // cannot end before this line runs.
            hideAnimSet!!.setDuration(300).start()
            hideAnimSet!!.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    ejsFragment?.webloaderControl?.jsBridge?.let { dispatcher ->
                        dispatcher.fireEvent("onCardClosebox", dispatcher.getWebView(), null)
                    }
                    // The body is restored after the close event, so the page gets the event while
                    // the body is still in the overlay.
                    restoreCardView()
                    showing = false
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
            })
        } else {
            showing = false
        }
    }

    fun setTitle(title: String?) {
        title?.let {
            // The title is parsed as HTML; a null title leaves the old text.
            binding.tvTitle.text = Html.fromHtml(title)
        }
    }

    fun cancelAnimations() {
        showAnimSet?.cancel()
        // Cancelling a running hide set also calls its onAnimationEnd, which fires the close
        // event, restores the body and sets showing false. The restore after it then finds nothing
        // left to do.
        hideAnimSet?.cancel()
        restoreCardView()
    }
}
