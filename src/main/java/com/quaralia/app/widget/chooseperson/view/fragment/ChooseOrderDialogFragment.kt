/*
 * A bottom-sheet dialog lists what the hosting ChoosePersonActivity has selected, in four lists:
 * users, departments, chat groups that have a groupid, and discussion groups that have none.
 * initView runs three steps in order: initAdapters fills the lists and builds the adapters,
 * initBinding attaches those adapters to their RecyclerViews, and initListeners wires the buttons
 * through the stored binding. Deleting a row, or clearing everything, calls updateSelectedText to
 * refresh the summary line. Complete merges discussion groups into chat groups and returns the
 * three lists to the activity through syncOrderResult.
 */
package com.quaralia.app.widget.chooseperson.view.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ApplicationHolder
import com.quaralia.ui.widget.dialog.DialogUtil
import app.page.fragment.IntroduceDialogFragment
import app.ui.recycler.PageScrollListener
import lib.core.app.widget.chooseperson.contract.ChooseConfig
import app.choose.util.DragSortCallback
import app.choose.util.SelectionHelper
import app.choose.fragment.FunctionClickListener
import app.ui.binding.ChooseChatBinding as ChooseBinding
import com.quaralia.app.R
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean
import com.quaralia.app.widget.chooseperson.bean.OUBean
import com.quaralia.app.widget.chooseperson.bean.UserBean
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import java.util.LinkedList

/**
 * Choose order sheet dialog.
 * 选择结果弹窗
 */
open class ChooseOrderDialogFragment : IntroduceDialogFragment() {
    /**
     * These stay null until initAdapters runs with a non-null context. Calls on them use safe
     * calls, so nothing happens while they are null.
     */
    var personAdapter: ChooseOrderPersonAdapter? = null
    var ouAdapter: ChooseOrderOuAdapter? = null
    var chatRoomAdapter: ChooseOrderChatGroupAdapter? = null
    var chatGroupAdapter: ChooseOrderChatGroupAdapter? = null

    private var binding: ChooseBinding? = null

    /**
     * Taken from the activity's options, or from a default built with ChooseBuilder when those
     * options are null.
     */
    private var selectionOptions: ChooseConfig? = null
    
    /**
     * The same list instances are passed to the adapters, and userBeans is also passed to
     * DragSortCallback, so all of them work on shared data.
     */
    val ouBeans = ArrayList<OUBean>()
    val userBeans = ArrayList<UserBean>()
    val chatGroupBeans = ArrayList<ChatGroupBean>()
    val discussGroupBeans = ArrayList<ChatGroupBean>()
    
    override fun initLayout() {
        layoutId = R.layout.wpl_choose_order_fragment

        val displayMetrics: DisplayMetrics =
            ApplicationHolder.requireApplication().resources.displayMetrics
        // The sheet height is a fraction of the screen height. For example, 2000 px × 0.88 gives
        // 1760.
        dialogHeight = (displayMetrics.heightPixels * SHEET_HEIGHT_RATIO).toFloat()
    }

    override fun initView(view: View) {
        dialog?.window?.let { window ->
            val attributes = window.attributes
            // Anchors the window to the bottom, centres it horizontally and uses the sheet
            // animation.
            attributes.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            attributes.windowAnimations = R.style.bottomSheet_animation
            window.attributes = attributes
        }

        // The order is required. initBinding needs the adapters from initAdapters, and
        // initListeners and updateSelectedText do nothing to the UI until binding is set.
        initAdapters()
        initBinding(view)
        initListeners()

        updateSelectedText()
    }

    open fun initBinding(view: View) {
        val binding = ChooseBinding.bind(view)

        binding.rlTitle.visibility = View.VISIBLE
        // If the options are null, the dialog is treated as not OU-only and shows the person
        // title.
        if (selectionOptions != null && selectionOptions!!.isOuOnly) {
            binding.tvTitle.text = getString(R.string.choose_ou_checked)
        } else {
            binding.tvTitle.text = getString(R.string.choose_person_checked)
        }

        // Vertical scrolling is disabled, so each list lays out all of its rows instead of
        // scrolling on its own.
        binding.chooseOrderOuRv.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.chooseOrderOuRv.adapter = ouAdapter

        binding.chooseChatRoomRv.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.chooseChatRoomRv.adapter = chatRoomAdapter

        binding.chooseChatGroupRv.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.chooseChatGroupRv.adapter = chatGroupAdapter

        val personRecyclerView = binding.chooseOrderPersonRv
        personRecyclerView.addOnScrollListener(PageScrollListener())
        personRecyclerView.setHasFixedSize(true)
        personRecyclerView.isNestedScrollingEnabled = false
        personRecyclerView.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        personRecyclerView.adapter = personAdapter

        // Only the person list supports drag reordering, and the callback reorders userBeans
        // directly.
        val callback = DragSortCallback(userBeans, personAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(personRecyclerView)
        
        // The binding is stored only at the end, so initListeners and updateSelectedText see it
        // only after every list is set up.
        this.binding = binding
    }

    /**
     * If the host is not a ChoosePersonActivity, all four lists stay empty and selectionOptions
     * stays null.
     */
    open fun initAdapters() {
        (activity as? ChoosePersonActivity)?.let { choosePerson ->
            selectionOptions = choosePerson.options
                ?: ChoosePersonActivity.ChooseBuilder.create(choosePerson)

            // addAll copies the elements into lists owned by this fragment. The activity's own
            // lists are left as they are.
            userBeans.addAll(choosePerson.choosedUser)
            ouBeans.addAll(choosePerson.choosedOuBean)
            // TextUtils.isEmpty is true for both null and "", so either sends the group to the
            // discussion list.
            choosePerson.choosedChatGroup.forEach { bean ->
                if (TextUtils.isEmpty(bean.groupid)) {
                    discussGroupBeans.add(bean)
                } else {
                    chatGroupBeans.add(bean)
                }
            }
        }

        // One listener is shared by all four adapters, and it only recomputes the summary.
        val deleteListener: ChooseOrderBaseAdapter.OnItemDeleteListener =
            object : ChooseOrderBaseAdapter.OnItemDeleteListener {
                override fun onItemDelete(viewHolder: RecyclerView.ViewHolder, position: Int) {
                    updateSelectedText()
                }
            }

        // Without a context no adapter is created, and initBinding then attaches null adapters.
        context?.let { context ->
            personAdapter = ChooseOrderPersonAdapter(context, userBeans)
            personAdapter?.setOnItemDeleteListener(deleteListener)
            ouAdapter = ChooseOrderOuAdapter(context, ouBeans)
            ouAdapter?.setOuOnly(selectionOptions?.isOuOnly ?: false)
            ouAdapter?.setOnItemDeleteListener(deleteListener)
            chatRoomAdapter = ChooseOrderChatGroupAdapter(context, discussGroupBeans)
            chatRoomAdapter?.setOnItemDeleteListener(deleteListener)
            chatGroupAdapter = ChooseOrderChatGroupAdapter(context, chatGroupBeans)
            chatGroupAdapter?.setOnItemDeleteListener(deleteListener)
        }
    }

    open fun initListeners() {
        binding?.let {
            it.tvCancel.setOnClickListener(FunctionClickListener(this::onClick))
            it.tvComplete.setOnClickListener(FunctionClickListener(this::onClick))
            it.llEmptySelected.setOnClickListener(FunctionClickListener(this::onClick))
        }
    }

    @SuppressLint("SetTextI18n")
    open fun updateSelectedText() {
        // When all four lists are empty, the title row is hidden and the empty-state view is shown
        // instead of a count.
        if (ouBeans.size <= 0
            && userBeans.size <= 0
            && chatGroupBeans.size <= 0
            && discussGroupBeans.size <= 0
        ) {
            binding?.run {
                rlTitle2.visibility = View.GONE
                llMissMap.visibility = View.VISIBLE
            }
        } else {
            binding?.llMissMap?.visibility = View.GONE
            // The parts are always ordered users, departments, chat groups, discussion groups, and
            // empty categories are skipped. For example, 3 users and 1 discussion group give "已选:
            // 3人,1讨论组".
            val list = LinkedList<String>()

            if (userBeans.size > 0) {
                list.add(userBeans.size.toString() + "人")
            }
            if (ouBeans.size > 0) {
                list.add(ouBeans.size.toString() + "部门")
            }
            if (chatGroupBeans.size > 0) {
                list.add(chatGroupBeans.size.toString() + "群聊")
            }
            if (discussGroupBeans.size > 0) {
                list.add(discussGroupBeans.size.toString() + "讨论组")
            }

            val countText = list.joinToString(",")
            binding?.tvContentTitle?.text = "已选: $countText"
        }
    }

    /**
     * The merge changes chatGroupBeans in place, so the activity receives three lists.
     * chatRoomAdapter and chatGroupAdapter keep their own lists.
     */
    open fun onConfirm() {
        // Merge discuss and chat groups
        chatGroupBeans.addAll(discussGroupBeans)

        (activity as? ChoosePersonActivity)?.let { choosePerson ->
            choosePerson.syncOrderResult(ouBeans, userBeans, chatGroupBeans)
        }
    }

    open fun onClick(view: View) {
        // The clicked view is compared with the bound views. When binding is null each right-hand
        // side is null, so no branch matches.
        when (view) {
            binding?.tvCancel -> {
                dismiss()
            }
            // onConfirm runs before dismiss, while activity is still available to receive the
            // result.
            binding?.tvComplete -> {
                onConfirm()
                dismiss()
            }
            binding?.llEmptySelected -> {
                // The lists are cleared only from the positive button. The negative action is
                // passed as null.
                DialogUtil.showConfirmDialog(activity, getString(R.string.confirm),
                    getString(R.string.choose_person_confrim_clear), true,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // After unselecting, the summary is recomputed and all four adapters
                            // are fully rebound, because any row may have changed.
                            SelectionHelper.unselectAll(userBeans)
                            SelectionHelper.unselectAll(ouBeans)
                            SelectionHelper.unselectAll(chatGroupBeans)
                            SelectionHelper.unselectAll(discussGroupBeans)

                            updateSelectedText()
                            personAdapter?.notifyDataSetChanged()
                            ouAdapter?.notifyDataSetChanged()
                            chatRoomAdapter?.notifyDataSetChanged()
                            chatGroupAdapter?.notifyDataSetChanged()
                        }
                    }, null
                )
            }
        }
    }

    companion object {
        /**
         * 底部弹窗的高度比例
         */
        var SHEET_HEIGHT_RATIO = 0.88
    }
}
