/*
 * Shows a drawer of portals grouped into collapsible sections and switches the shown portal when
 * one is tapped. buildSections turns the presenter's cached portal beans into one section per
 * group, and initAdapter or refreshSelection feed those sections to a sticky-section adapter. A
 * tap on an item goes through loadPortalCards to presenter.getCards. PortalCardsCallback then
 * stores the title and guid, moves the selection mark and hides the drawer. The config key in
 * selectedPortalGuid is only built in onViewCreated, so selection and refresh need to run after
 * the view exists.
 */
package app.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.widget.section.QMUISection
import com.qmuiteam.qmui.widget.section.QMUIStickySectionAdapter
import app.ui.binding.PortalChangeFragmentBinding
import app.factory.pool.PoolRegistry
import app.util.cache.JsonCacheUtil
import app.core.callback.ResponseCallback
import app.base.ConfigStore
import app.service.ServiceRegistry
import com.quaralia.app.adapter.MainDrawerItemAdapter
import com.quaralia.app.bean.MainDrawerHeaderBean
import com.quaralia.app.bean.MainDrawerItemBean
import com.quaralia.app.bean.PortalBean
import com.quaralia.app.impl.IMainModule
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject

open class MainDrawerFragment : Fragment() {
    open var presenter: IMainModule.IPresenter? = null

    open var binding: PortalChangeFragmentBinding? = null

    /**
     * Told of every show or hide before its animation starts.
     */
    open var listener: DrawerVisibilityListener? = null
    open var adapter: MainDrawerItemAdapter? = null
    /**
     * Current sections; replaced on each refreshSelection and read by the selection code to find
     * or clear the selected item.
     */
    open var sections: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>? = null
    open var isShowing: Boolean = true
    /**
     * Sections start expanded only when there are more than this many: one section gives
     * setExpanded(false), two or more give true.
     */
    private val expandThreshold = 1

    // Config key under which the guid of the shown portal is stored
    var selectedPortalGuid: String = ""
        private set
    /**
     * Set by the caller; part of both the guid key and the cached title key, so it keeps the
     * stored selections of different scopes apart.
     */
    var cacheScope: String = ""

    interface DrawerVisibilityListener {
        fun onShowingChanged(showing: Boolean)
    }

    /**
     * Carries the tapped item through to the getCards response; key is the config key its guid is
     * stored under.
     */
    private class PortalCardsCallback(
        private val bean: MainDrawerItemBean,
        private val fragment: MainDrawerFragment,
        isShowCard: Boolean,
        private val key: String?
    ) : ResponseCallback<Int> {

        /**
         * Failures leave the title, selection and drawer as they were.
         */
        override fun onFailure(errorCode: Int, errorMsg: String?, response: JsonObject?) {
            //no-op
        }

        override fun onResponse(response: Int?) {
            fragment.presenter?.setTitle(bean.title)
            // The title is cached under a key built the same way as the guid key, from cacheScope
            // and the user's loginid.
            JsonCacheUtil.putString(
                "showing_protaltitle_${fragment.cacheScope}" + ServiceRegistry.requireService(
                    ICommonInfoProvider::class.java
                ).userJson.optString("loginid"), bean.title
            )

            // Clears every item's mark first so only the tapped item stays selected.
            fragment.clearSelection(fragment.sections)
            bean.isSelected = true

            // With a null or empty key the title and mark still change, but the list is not
            // redrawn and the drawer stays open.
            if (!key.isNullOrEmpty()) {
                // Remember the portal only if it is still one of the cached portals
                fragment.presenter?.getCachedPortalBeans()?.forEach { outer ->
                    outer.children.forEach { inner ->
                        if (inner != null && inner.portalguid == bean.Portalguid) {
                            ConfigStore.putString(key, bean.Portalguid)
                        }
                    }
                }

                // Redraws so the moved selection mark shows, then hides the drawer.
                fragment.adapter?.notifyDataSetChanged()
                fragment.animateVisibility(false)
            }
        }
    }

    /**
     * Routes adapter clicks: header taps fold or unfold their section, and item taps load that
     * portal.
     */
    private class SectionItemListener(
        private val adapter: MainDrawerItemAdapter,
        private val fragment: MainDrawerFragment
    ) : QMUIStickySectionAdapter.Callback<MainDrawerHeaderBean, MainDrawerItemBean> {

        override fun loadMore(
            header: QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>,
            isExpanded: Boolean
        ) {
        }

        // Long clicks are never consumed
        override fun onItemLongClick(vh: QMUIStickySectionAdapter.ViewHolder, itemViewType: Int): Boolean {
            val isHeader = vh is MainDrawerItemAdapter.HeaderViewHolder
            return false
        }

        override fun onItemClick(vh: QMUIStickySectionAdapter.ViewHolder, itemViewType: Int) {
            if (vh is MainDrawerItemAdapter.HeaderViewHolder) {
                // Header taps never change the selected portal.
                adapter.toggleFold(vh.adapterPosition, false)
            } else {
                // Cast to nullable so a missing item passes through; loadPortalCards then does
                // nothing.
                val bean = (adapter.getSectionItem(itemViewType) as MainDrawerItemBean?)
                fragment.loadPortalCards(
                    bean,
                    fragment.selectedPortalGuid,
                    true
                )
            }
        }
    }

    /**
     * Asks the presenter for the portal's cards; all follow-up work happens in PortalCardsCallback
     * once getCards responds. A null bean makes no request.
     */
    open fun loadPortalCards(
        bean: MainDrawerItemBean?, key: String?,
        isShowCard: Boolean
    ) {
        bean?.let {
            presenter?.getCards(
                it.Portalguid, isShowCard,
                PortalCardsCallback(it, this@MainDrawerFragment, isShowCard, key)
            )
        }
    }

    /**
     * Resets isSelected on every item of every section; a null list is ignored.
     */
    open fun clearSelection(sections: List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>?) {
        sections?.forEach { header ->
            header.let {
                for (i in 0 until it.getItemCount()) {
                    val portal = it.getItemAt(i)
                    portal.isSelected = false
                }
            }
        }
    }

    /**
     * key is the config key, not a guid. The guid stored under it is looked up, and the first item
     * across all sections with that guid is loaded. Example: with sections [[], [A, B]] and a
     * stored guid equal to B's, B is loaded; with no match, A is loaded as the first item of the
     * first non-empty section. If every section is empty, nothing is requested.
     */
    open fun selectPortal(key: String?) {
        // Before any sections are built there is nothing to select.
        val allSections = sections ?: return

        val showingPortalGuid = ConfigStore.getString(key)

        for (section in allSections) {
            for (i in 0 until section.getItemCount()) {
                val portal = section.getItemAt(i)
                if (TextUtils.equals(showingPortalGuid, portal.Portalguid)) {
                    loadPortalCards(portal, key, true)
                    return
                }
            }
        }

        // Nothing stored matches: fall back to the first portal of the first non-empty section
        if (allSections.isNotEmpty()) {
            for (section in allSections) {
                if (section.getItemCount() > 0) {
                    loadPortalCards(section.getItemAt(0), key, true)
                    return
                }
            }
        }
    }

    /**
     * Rebuilds sections from the presenter's cache and marks the stored portal without requesting
     * its cards. Only when no adapter exists yet does initAdapter also run selectPortal and load
     * cards.
     */
    open fun refreshSelection() {
        sections= buildSections()
        if (adapter == null) {
            initAdapter()
        } else {
            adapter?.apply {
                setData(sections)
                // sections was just assigned a non-null list, so the assertion holds here.
                setExpanded(sections!!.size > expandThreshold)
            }
        }
        sections?.forEach {
            for (i in 0 until it.getItemCount()) {
                val portal = it.getItemAt(i)
                if (TextUtils.equals(
                        ConfigStore.getString(selectedPortalGuid),
                        portal.Portalguid
                    )
                ) {
                    // Only the first matching item is marked; the method ends here.
                    portal.isSelected = true
                    adapter?.notifyDataSetChanged()
                    return
                }
            }
        }
        // Reached when no item matches the stored guid, so the new list shows no selection mark.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds one section from the cached portal group at index, with a header titled from title
     * and one item per child carrying its name, guid and icon. index has to be within the cached
     * list. With no presenter or cache, the section has an untitled header and no items.
     */
    open fun buildHeaderSection(
        title: String?,
        headerExpanded: Boolean,
        index: Int
    ): QMUISection<MainDrawerHeaderBean, MainDrawerItemBean> {
        val headerBean = MainDrawerHeaderBean()
        val items = mutableListOf<MainDrawerItemBean>()
        val portalBeans: List<PortalBean>? = presenter?.getCachedPortalBeans()
        portalBeans?.let {
            val children = it[index].children
            val portalName = title
            headerBean.title = portalName

            for (j in children.indices) {
                val childBean = MainDrawerItemBean().apply {
                    this.title = children[j].portalname
                    this.Portalguid = children[j].portalguid
                    this.leftIconUrl = children[j].iconimgurl
                }
                items.add(childBean)
            }
        }

        return QMUISection(headerBean, items, headerExpanded)
    }

    /**
     * One section per cached portal group, in cache order, all starting collapsed; the list is
     * empty when the presenter or its cache is null.
     */
    open fun buildSections(): List<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>> {
        val sections = mutableListOf<QMUISection<MainDrawerHeaderBean, MainDrawerItemBean>>()

        val portalBeans: List<PortalBean>? = presenter?.getCachedPortalBeans()
        portalBeans?.let {
            for (index in it.indices) {
                val portalName = it[index].portalname
                sections.add(buildHeaderSection(portalName, false, index))
            }
        }

        return sections
    }

    /**
     * Creates the adapter, attaches it to the section layout and then selects the stored or first
     * portal, which triggers a card request. sections must already be set, because its size is
     * read through an assertion.
     */
    open fun initAdapter() {
        adapter = PoolRegistry.adapterPool.create("MainDrawerItemAdapter") as MainDrawerItemAdapter
        adapter?.apply {
            setData(sections)
            setExpanded(sections!!.size > expandThreshold)
            setCallback(SectionItemListener(this, this@MainDrawerFragment))
        }

        binding?.sectionLayout?.apply {
            setAdapter(adapter, false)
            setLayoutManager(LinearLayoutManager(context))
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
        selectPortal(selectedPortalGuid)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PortalChangeFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the container around the list hides the drawer.
        binding?.container?.setOnClickListener { animateVisibility(false) }

        binding?.sectionLayout?.apply {
            val screenHeight = this@MainDrawerFragment.resources.displayMetrics.heightPixels
            // Caps the list at 60 percent of the screen height; for example, a 2000 px tall screen
            // gives a 1200 px maximum.
            maxHeight = (screenHeight * 0.6).toInt()
        }
        // The key combines cacheScope and the current user's loginid, so each user and scope keeps
        // its own stored portal.
        selectedPortalGuid = "showing_protalguid_${cacheScope}" +
                ServiceRegistry.requireService(ICommonInfoProvider::class.java).userJson.optString("loginid")
    }

    /**
     * isShowing changes and the listener is told at once, before the 200 ms animation plays.
     */
    open fun animateVisibility(show: Boolean) {
        isShowing = show
        listener?.onShowingChanged(isShowing)
        if (show) {
            binding?.sectionLayout?.let { layout ->
                AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(layout, "alpha", 0f, 0.7f, 1f),
                        ObjectAnimator.ofFloat(layout, "translationY", -100f, 0f)
                    )
                    duration = 200
                    start()
                }
            }
            // Made visible right away so the fade-in can be seen.
            binding?.root?.visibility = View.VISIBLE
        } else {
            binding?.sectionLayout?.let { layout ->
                AnimatorSet().apply {
                    playTogether(
                        ObjectAnimator.ofFloat(layout, "alpha", 1f, 0.7f, 0f),
                        ObjectAnimator.ofFloat(layout, "translationY", 0f, -100f)
                    )
                    // The root is hidden only after the fade-out finishes; without a section
                    // layout no animation runs and the root stays visible.
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            binding?.root?.visibility = View.INVISIBLE
                        }
                    })
                    duration = 200
                    start()
                }
            }
        }
    }
}
