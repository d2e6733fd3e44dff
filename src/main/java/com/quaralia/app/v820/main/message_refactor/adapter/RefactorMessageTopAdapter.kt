package com.quaralia.app.v820.main.message_refactor.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.net.OkHttpUtil
import com.app.base.common.util.NumberUtil
import app.logging.ErrorMessageFormatter
import app.logging.LogConfig
import app.ui.binding.MessageTopItemBinding
import app.util.cache.AvatarLoader
import app.message.list2.MessageIconHelper
import app.message.list2.ViewDragShadowBuilder
import app.core.ui.view.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quaralia.app.R
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import com.makeramen.roundedimageview.RoundedImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.util.Comparator
import java.util.LinkedList

open class RefactorMessageTopAdapter(val mContext: Context, val mode: Int = 0) :
    RecyclerView.Adapter<RefactorMessageTopAdapter.BindingViewHolder>() {

    // mode 0：最多显示 columnCount 个；mode 1：显示全部并支持拖动
    var itemClickListener: ((RecyclerView.Adapter<*>, View, Int) -> Unit)? = null
    var tipsEnabled = false
    var redDotMode = false
    private var disposable: Disposable? = null
    var dragState: Pair<Int, Boolean> = Pair(-1, false)

    val primaryMessages: MutableList<BaseMessageBean> = LinkedList()
    val secondaryMessages: MutableList<BaseMessageBean> = LinkedList()
    val messages: MutableList<BaseMessageBean> = LinkedList()

    val columnCount: Int = try {
        val defaultColumn = 5
        val minColumn = 2
        val configColumn = mContext.resources.getInteger(R.integer.message_top_column)
        when {
            configColumn > defaultColumn -> defaultColumn
            configColumn < minColumn -> minColumn
            else -> configColumn
        }
    } catch (e: Resources.NotFoundException) {
        5
    }

    override fun getItemCount(): Int = if (mode == 0 && messages.size > columnCount) columnCount else messages.size
    open fun isToggleItem(position: Int): Boolean = position == columnCount - 1 && messages.size > columnCount

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val viewHolder = MessageTopItemBinding.inflate(LayoutInflater.from(mContext), parent, false).run {
            val holder = BindingViewHolder(this)
            root.setOnClickListener {
                itemClickListener?.invoke(this@RefactorMessageTopAdapter, it, holder.layoutPosition)
            }
            holder.itemView.setOnLongClickListener { v ->
                mode == 1 && !isToggleItem(holder.adapterPosition) && v.run {
                    // 执行震动
                    performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                    dragState = Pair(holder.adapterPosition, false)
                    holder.itemView.visibility = View.INVISIBLE
                    findViewById<RoundedImageView>(R.id.iv_head)!!.let {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            startDragAndDrop(null, ViewDragShadowBuilder(it), it, View.DRAG_FLAG_OPAQUE)
                        } else {
                            startDrag(null, ViewDragShadowBuilder(it), it, 0)
                        }
                        true
                    }
                }
            }
            holder
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.binding.ivHead.rotation = 0f
        if (isToggleItem(position)) {
            bindToggleItem(holder, position)
        } else {
            // 普通item
            bindMessageItem(holder, position)
        }
    }

    open fun bindMessageItem(holder: BindingViewHolder, position: Int) {
        // 拖动时设为不可见
        if (mode == 1 && dragState.first != -1 && dragState.first == position) {
            holder.itemView.visibility = View.INVISIBLE
            return
        }
        holder.itemView.visibility = View.VISIBLE
        // 获取数据
        val item = messages[position]
        val name = MessageIconHelper.getDisplayTitle(item)
        // 处理icon角标样式
        with(holder.binding) {
            tvName.text = name
            ivHead.setOval(MessageIconHelper.isSystemMsg(item))
            ivHead.mutateBackground(MessageIconHelper.isSystemMsg(item))
            if (TextUtils.equals(item.msgType, "1")) {
                if (item.iconUrl.startsWith("file:///")) {
                    AvatarLoader.loadImageWithOptions(ivHead, tvHead, name, item.iconUrl, null) // 本地icon
                } else {
                    AvatarLoader.loadImageOrPlaceholder(ivHead, tvHead, name, item.iconUrl, null)
                }
            } else {
                tvHead.visibility = View.GONE
                ivHead.background = null
                if (MessageIconHelper.isSystemMsg(item)) {
                    AvatarLoader.loadImageWithOptions(
                        ivHead,
                        tvHead,
                        name,
                        item.iconUrl,
                        RequestOptions().placeholder(MessageIconHelper.getMsgIcon(item))
                    )   // 系统消息设下占位符
                } else {
                    if (TextUtils.isEmpty(item.iconUrl)) {
                        ivHead.setImageResource(MessageIconHelper.getMsgIcon(item))
                    } else {
                        val headers = LazyHeaders.Builder()
                        headers.addHeader("Authorization", OkHttpUtil.getAuthorization())
                        Glide.with(ivHead).load(GlideUrl(item.iconUrl, headers.build())).listener(object :
                            RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                                ivHead.setImageResource(MessageIconHelper.getMsgIcon(item))
                                return true
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any,
                                target: Target<Drawable>,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                return false
                            }
                        }).into(ivHead)
                    }
                }
            }

            if (tipsEnabled) {
                val tips = NumberUtil.parseInt(item.tips)
                if (tips < 1) {
                    tvTips.visibility = View.INVISIBLE    //消除角标
                    tvTipReddot.visibility = View.INVISIBLE   //消除小红点
                } else {
                    // 角标
                    if (tips > 99) {
                        tvTips.text = "99+"
                    } else {
                        tvTips.text = tips.toString()
                    }
                    // 免打扰
                    if (!item.isBlocked) {
                        tvTips.applyPrimaryStyle()
                        tvTips.visibility = View.VISIBLE
                        tvTipReddot.visibility = View.INVISIBLE
                    } else if (redDotMode) {
                        // 红点模式
                        tvTips.visibility = View.INVISIBLE
                        tvTipReddot.visibility = View.VISIBLE
                    } else {
                        tvTips.applySecondaryStyle()
                        tvTips.visibility = View.VISIBLE
                        tvTipReddot.visibility = View.INVISIBLE
                    }
                }
            } else {
                tvTips.visibility = View.INVISIBLE
                tvTipReddot.visibility = View.INVISIBLE
            }
        }
        // 确保可见
        if (holder.itemView.visibility != View.VISIBLE) {
            holder.itemView.visibility = View.VISIBLE
        }

    }

    open fun bindToggleItem(holder: BindingViewHolder, position: Int) {
        holder.itemView.visibility = View.VISIBLE
        with(holder.binding) {
            ivHead.setImageResource(R.mipmap.img_contacts_btn_top_down)
            if (mode == 1) {
                ivHead.rotation = 180f
                tvName.text = "收起"
            } else {
                tvName.text = "展开"
            }
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.message_tag_type_grey_text))
            ViewUtils.setBackgroundColor(ivHead, ContextCompat.getColor(mContext, R.color.main_fragment_grey_background))
            tvTipReddot.visibility = View.INVISIBLE
            if (tipsEnabled && mode == 0) {
                var totalTips = 0
                for (i in columnCount - 1 until messages.size) {
                    val item = messages[i]
                    if (!item.isBlocked) {
                        totalTips += NumberUtil.parseInt(item.tips)
                    }
                    if (totalTips < 1) {
                        tvTips.visibility = View.INVISIBLE
                    } else {
                        tvTips.visibility = View.VISIBLE
                        if (totalTips > 99) {
                            tvTips.text = "99+"
                        } else {
                            tvTips.text = totalTips.toString()
                        }
                    }
                }
            } else {
                tvTips.visibility = View.INVISIBLE
            }
        }
    }


    class BindingViewHolder(val binding: MessageTopItemBinding) : RecyclerView.ViewHolder(binding.root)

    open fun dispose() {
        disposable?.dispose()
    }

    fun updateMessages(value: List<BaseMessageBean>) {
        messages.clear()
        messages.addAll(value)
        if (mode == 1 && messages.size > columnCount) {
            messages.add(
                columnCount - 1,
                BaseMessageBean()
            )
        }
    }

    open fun loadMessages(primary: MutableList<BaseMessageBean>?, secondary: MutableList<BaseMessageBean>?) {
        disposable = Observable.just(1)
            .map {
                primary?.let {
                    primaryMessages.clear()
                    primaryMessages.addAll(it)
                }
                secondary?.let {
                    secondaryMessages.clear()
                    secondaryMessages.addAll(it)
                }
                LinkedList<BaseMessageBean>().apply {
                    addAll(primaryMessages)
                    addAll(secondaryMessages)
                    sortWith(MessageTimeComparator)
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateMessages(it)
                notifyDataSetChanged()
            }, ErrorLogger)
    }

    private object MessageTimeComparator : Comparator<BaseMessageBean> {
        override fun compare(o1: BaseMessageBean, o2: BaseMessageBean): Int {
            return o2.msgDateTime.compareTo(o1.msgDateTime)
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Timber.tag(LogConfig.tag).d(ErrorMessageFormatter.format(t.message))
        }
    }

}
