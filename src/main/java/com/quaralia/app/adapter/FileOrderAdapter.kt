/*
 * Shows a single-choice list of text labels in a RecyclerView, where each Pair holds a label and a
 * selection flag, with 1 meaning selected. Binding gives the selected row a check icon and blue
 * text, and every other row dark text with no icon. Tapping a row first reports the check-icon
 * view and position to clickMonitor. It then rewrites the shared data list so only that row is
 * flagged, and redraws the whole list.
 */
package com.quaralia.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.media.DensityUtil
import app.ui.binding.TextSimpleAdapterBinding
import com.quaralia.app.R

open class FileOrderAdapter(private val context: Context, val data: MutableList<Pair<String, Int>>) : RecyclerView.Adapter<FileOrderAdapter.ViewHolder>() {

    /**
     * Invoked before the flags are rewritten, so at call time data still holds the previous
     * selection.
     */
    var clickMonitor: (View, Int) -> Unit = { _, _ -> }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val binding = holder.binding
        // Row height is fixed at 52 dp converted to pixels; the binding is inflated with a null
        // parent, so layout params are assigned here.
        binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 52f))
        binding.tvText.visibility = View.VISIBLE
        val item = data[position]
        binding.tvText.text = item.first
        if (item.second == 1) {
            binding.ivRight.setImageResource(R.mipmap.img_checked_btn)
            binding.ivRight.visibility = View.VISIBLE
            binding.tvText.setTextColor(ContextCompat.getColor(context, R.color.card_indicator_selected_blue))
        } else {
            binding.ivRight.visibility = View.GONE
            binding.tvText.setTextColor(ContextCompat.getColor(context, R.color.black_2e3033))
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = TextSimpleAdapterBinding.inflate(LayoutInflater.from(context), null, false)
        val holder = ViewHolder(binding)

        binding.root.setOnClickListener {
            // If adapterPosition is RecyclerView.NO_POSITION (-1), no index matches it below and
            // every row ends up with flag 0.
            val position = holder.adapterPosition
            clickMonitor.invoke(binding.ivRight, position)
            // 仅将点击项标记为选中，其余项取消选中
            for (index in data.indices) {
                val old = data[index]
                data[index] = if (index == position) {
                    old.copy(second = 1)
                } else {
                    old.copy(second = 0)
                }
            }
            notifyDataSetChanged()
        }

        return holder
    }

    class ViewHolder(val binding: TextSimpleAdapterBinding) : RecyclerView.ViewHolder(binding.root)
}
