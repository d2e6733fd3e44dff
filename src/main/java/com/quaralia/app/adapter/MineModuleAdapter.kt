/*
 * Renders a fixed list of settings rows from SettingItemBean, each with text, an icon, an optional
 * divider line and an optional right-hand image. Clicks go to the optional listener together with
 * the row's viewType. Because viewType equals the position, the listener receives the row index
 * directly.
 */
package com.quaralia.app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SettingItemBinding
import app.ui.recycler.ItemClickListener
import com.quaralia.app.bean.SettingItemBean

open class MineModuleAdapter(private val dataList: List<SettingItemBean>) : RecyclerView.Adapter<MineModuleAdapter.ViewHolder>() {

    var listener: ItemClickListener? = null

    class ViewHolder(val binding: SettingItemBinding) : RecyclerView.ViewHolder(binding.root)

    // 每一项使用自身位置作为 viewType
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SettingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.root.setOnClickListener {
            // viewType is captured when the holder is created; holders are only reused for the
            // same viewType, and each position has its own, so the captured value stays the row's
            // position.
            listener?.onItemClick(this, it, viewType)
        }
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = dataList[position]
        val binding = holder.binding
        binding.root.id = bean.viewId
        binding.tvText.text = bean.text
        binding.ivIcon.setImageResource(bean.icon)
        if (bean.showLine) binding.line.visibility = View.VISIBLE
        else binding.line.visibility = View.GONE
        // A rightIcon of -1 hides the right-hand image; any other value is set as its image
        // resource.
        if (bean.rightIcon == -1) binding.ivNew.visibility = View.GONE
        else {
            binding.ivNew.visibility = View.VISIBLE
            binding.ivNew.setImageResource(bean.rightIcon)
        }
    }

    override fun getItemCount() = dataList.size
}
