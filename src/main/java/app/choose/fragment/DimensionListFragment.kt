/*
 * Shows the list of dimensions a person can be chosen by. When the view is created it sets up the
 * status view and asks the plugin router for the list. The response is parsed into DimensionBean
 * items. It then shows either an empty-state message or a RecyclerView of those items. Tapping an
 * item stores it on the hosting ChoosePersonActivity and switches that activity to the DimensionOu
 * page.
 */
package app.choose.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.core.app.widget.chooseperson.contract.ChooseFragmentType
import app.core.callback.ResponseCallback
import app.page.base.ContentStateView
import com.quaralia.plugin.router.PluginRouter
import app.ui.binding.ChoosePersonFragmentBinding
import app.ui.recycler.ItemClickListener
import com.quaralia.app.R
import com.quaralia.app.v820.main.contact.bean.DimensionBean
import com.quaralia.app.widget.chooseperson.adapter.ChooseDimensionAdapter
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.HashMap

open class DimensionListFragment : ChooseBaseFragment() {

    /**
     * Inflated once, on first access, with no locking, so it should only be read from the main
     * thread. onCreateView hands its root to the base class through setLayout.
     */
    open val binding by lazy(LazyThreadSafetyMode.NONE) { ChoosePersonFragmentBinding.inflate(layoutInflater) }
    
    override fun initView() {
        super.initView()
        binding.rvParentou.visibility = View.GONE
        binding.seqLine.visibility = View.GONE
        binding.rlCheckbox.visibility = View.GONE
        
        // 初始化两个ContentStateView
        pageControl.setHeaderBar(ContentStateView(pageControl, binding.flStatus, binding.rvList))
        pageControl.setHeaderBar(ContentStateView(pageControl, binding.flStatus, binding.rvList))
        
        // Loading starts last, after the header bar is set, because both callbacks read
        // pageControl.headerBar.
        loadDimensions()
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        setLayout(binding.root)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        pageControl?.onDestroy()
        pageControl = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDataChanged() {
        super.onDataChanged()
        // Forwards selection changes so the host can redraw its bottom action bar.
        host?.refreshBottomActionBar()
    }

    fun loadDimensions() {
        val httpClient = PluginRouter.getInstance()
        val map = HashMap<String, String>(1)
        map["method"] = "getDimensionList"
        
        httpClient.invoke(context, "contact.provider.serverOperation", map, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                (activity as? ChoosePersonActivity)?.hideLoading()
                
                var list: List<DimensionBean>? = null
                try {
                    // A missing dimensionslist array makes fromJson return null, and a malformed
                    // one throws and is caught here. In both cases list stays null and neither
                    // branch below runs, so the status view is left unchanged.
                    list = Gson().fromJson(response?.getAsJsonArray("dimensionslist"), DimensionListType().type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                
                // getString needs an attached context, so a response that arrives after the
                // fragment has been detached is dropped here.
                if (!isAdded) return
                val headerBar = pageControl.headerBar
                
                if (list != null) {
                    if (list.isEmpty()) {
                        headerBar.showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty))
                    } else {
                        headerBar.hideStatus()
                        showDimensions(list)
                    }
                }
            }

            override fun onFailure(errorCode: Int, errorMsg: String?, response: JsonObject?) {
                (activity as? ChoosePersonActivity)?.hideLoading()
                if (!isAdded) return
                toast(errorMsg)
                pageControl.headerBar.showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_department_empty))
            }
        })
    }
    
    fun showDimensions(data: List<DimensionBean>) {
        // Without a context, as after detaching, nothing is bound and any earlier adapter stays in
        // place.
        context?.let { ctx ->
            binding.rvList.layoutManager = LinearLayoutManager(ctx)
            val adapter = ChooseDimensionAdapter(data, ctx)
            adapter.itemClickListener = object : ItemClickListener {
                override fun onItemClick(recyclerAdapter: RecyclerView.Adapter<*>, view: View, position: Int) {
                    // The chosen bean is set on the activity before openFragment, so the activity
                    // already holds it when it switches to the DimensionOu page. position indexes
                    // the same list that was given to the adapter.
                    val activity = activity as? ChoosePersonActivity ?: return
                    activity.dimension = data[position]
                    activity.openFragment(ChooseFragmentType.DimensionOu)
                }
            }
            binding.rvList.adapter = adapter
        }
    }
}
