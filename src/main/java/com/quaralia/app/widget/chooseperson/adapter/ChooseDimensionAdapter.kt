/*
 * Shows a list of DimensionBean items as rows that display only the title, with the checkbox area
 * and the count hidden. Row height and title start margin come from the shared companion values,
 * converted with dpToPx each time a row is bound. A click on a row is passed to itemClickListener
 * together with the holder's current adapter position.
 */
package com.quaralia.app.widget.chooseperson.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.recycler.ItemClickListener
import app.ui.binding.ChooseOuItemBinding
import app.util.cache.dpToPx
import com.quaralia.app.v820.main.contact.bean.DimensionBean

open class ChooseDimensionAdapter(
        private val data: List<DimensionBean>,
        private val mContext: Context
) : RecyclerView.Adapter<ChooseDimensionAdapter.DimensionViewHolder>() {
    /**
     * Optional. While it is null, row clicks do nothing.
     */
    var itemClickListener: ItemClickListener? = null

    class DimensionViewHolder(val binding: ChooseOuItemBinding) :
            RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DimensionViewHolder {
        val binding = ChooseOuItemBinding.inflate(LayoutInflater.from(mContext), null, false)
        val holder = DimensionViewHolder(binding)
        holder.itemView.setOnClickListener { v: View? ->
            val adapterPosition = holder.adapterPosition
            if (itemClickListener != null) {
                itemClickListener!!.onItemClick(this, v, adapterPosition)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: DimensionViewHolder, position: Int) {
        val binding = holder.binding
        val layout = binding.root
        // Inflated without a parent, so the item size is set here
        layout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(
                        itemHeight
                )
        )

        // The checkbox container and the count label are hidden on every bind, so each row shows
        // only the title.
        binding.llChoosePersonOuCb.visibility = View.GONE
        var layoutParams = binding.choosePersonOuTv.layoutParams
        // The start margin is only applied when the title sits in a LinearLayout. With any other
        // parent, its existing margin stays.
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.marginStart =
                    dpToPx(
                            itemMarginStart
                    )
            binding.choosePersonOuTv.layoutParams = layoutParams
        }
        binding.chooseTvCount.visibility = View.GONE
        val bean = data[position]
        if (bean != null) {
            binding.choosePersonOuTv.text = bean.title
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    companion object {
        /**
         * These values are shared by every adapter instance. A change only affects rows bound
         * after it, for example 52f dp becomes the pixel height through dpToPx.
         */
        var itemHeight: Float = 52f
        var itemMarginStart: Float = 20f
    }

}
