/*
 * Builds a swipeable contact page with one tab per pager page: the three local-database tabs are
 * always present, and the group and device tabs are added only when IM authorisation holds. Tab
 * labels and page fragments are kept in two parallel lists, where each label's tag is its index. A
 * tab click sets the pager item, and the pager's onPageSelected calls showPosition, which slides
 * the one-tab-wide indicator and recolours the labels. initView must run after the binding is
 * inflated in onActivityCreated.
 */
package app.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.ui.widget.NbTextView;
import com.nineoldandroids.view.ViewPropertyAnimator;

import app.factory.pool.PoolRegistry;
import app.media.DeviceUtil;
import app.navigation.UserSession;
import app.page.BaseFragment;
import app.ui.binding.OfflineContactBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线通讯录：组织架构、我的部门、最近联系人（本地库）以及 IM 的群组和我的电脑，一个标签一页。
 * Without an IM plugin the group and device tabs are hidden.
 */
public class OfflineContactFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public OfflineContactBinding binding;
    /**
     * Page i of the pager belongs to the label at index i in tabs, so both lists must be filled in
     * the same order.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<NbTextView> tabs = new ArrayList<>();
    public ChatGroupPagerAdapter pagerAdapter;
    /**
     * The screen width split evenly among the shown tabs; a 1080 px screen gives 216 with five
     * tabs and 360 with three.
     */
    public int tabWidth;
    /**
     * The index most recently passed to showPosition.
     */
    public int currentIndex;

    public void initView() {
        setTitle(R.string.org_offline_title);
        // Clearing both lists first keeps them from growing if initView runs again.
        tabs.clear();
        fragments.clear();
        tabs.add(binding.tvOrg);
        tabs.add(binding.tvMyou);
        tabs.add(binding.tvRecent);
        fragments.add(OfflineContactTabFragment.newInstance(0));
        fragments.add(OfflineContactTabFragment.newInstance(1));
        fragments.add(OfflineContactTabFragment.newInstance(2));
        if (UserSession.getInstance().isIMAuth()) {
            tabs.add(binding.tvGroup);
            tabs.add(binding.tvDevice);
            fragments.add(OfflineChatGroupFragment.newInstance());
            fragments.add(ChatDeviceFragment.newInstance());
        } else {
            binding.tvGroup.setVisibility(View.GONE);
            binding.tvDevice.setVisibility(View.GONE);
        }
        for (int i = 0; i < tabs.size(); i++) {
            // onClick reads this tag to know which page to open.
            tabs.get(i).setTag(i);
            tabs.get(i).setOnClickListener(this);
        }
        // The indicator is one tab wide and slides under the selected tab.
        tabWidth = DeviceUtil.getScreenWidth(getContext()) / tabs.size();
        ViewGroup.LayoutParams params = binding.viewSlide.getLayoutParams();
        params.width = tabWidth;
        binding.viewSlide.setLayoutParams(params);

        // A limit of one less than the page count keeps every page alive; five pages give 4 and
        // three pages give 2.
        binding.contactVp.setOffscreenPageLimit(fragments.size() - 1);
        // The pager adapter comes from the adapter pool and uses the child fragment manager, so
        // the pages are nested in this fragment.
        pagerAdapter = (ChatGroupPagerAdapter) PoolRegistry.adapterPool.create("ChatGroupPagerAdapter", getChildFragmentManager(), fragments);
        binding.contactVp.setAdapter(pagerAdapter);
        binding.contactVp.addOnPageChangeListener(this);
        // The pager starts on page 0 without calling onPageSelected, so the first tab is styled
        // here directly.
        showPosition(0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = OfflineContactBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initView();
    }

    @Override
    public void onClick(View view) {
        // Only views that carry an Integer tag, which are the tabs, move the pager; the styling
        // then follows through onPageSelected.
        if (view.getTag() instanceof Integer) {
            binding.contactVp.setCurrentItem((int) view.getTag());
        }
    }

    /**
     * Slides the indicator to the tab and colours the selected label blue, the others grey.
     */
    public void showPosition(int index) {
        // The indicator moves to tabWidth times index over 100 ms; index 2 with 216 px tabs lands
        // at 432 px.
        ViewPropertyAnimator.animate(binding.viewSlide).setDuration(100).translationX(tabWidth * index);
        int color = ContextCompat.getColor(getContext(), R.color.text_grey);
        int colorBlue = ContextCompat.getColor(getContext(), R.color.text_blue);
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTextColor(i == index ? colorBlue : color);
        }
        // Recorded only after the labels have been recoloured.
        currentIndex = index;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        showPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
