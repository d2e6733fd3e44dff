package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.chat.MessageHistory2Fragment;
import app.ui.binding.MessageHistoryBinding;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息历史：某一消息类型(extras "typeid"、"typename")的全部/未读两个页签,右上角进入消息设置
 */
@Route(path = "/activity/messagehistory")
public class MessageHistoryActivity extends FrmBaseActivity implements View.OnClickListener {

    public MessageHistoryBinding binding;

    public final List<MessageHistory2Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MessageHistoryBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        String typeId = getIntent().getStringExtra("typeid");
        String typeName = getIntent().getStringExtra("typename");
        setTitle(typeName);
        // Settings button at right position 0, handled in onNbRight.
        getNbViewHolder().rightImages[0].setImageResource(R.mipmap.img_setting_nav_btn);
        getNbViewHolder().rightImages[0].setVisibility(View.VISIBLE);
        getNbViewHolder().rightImages[0].setContentDescription(getString(R.string.msg_set_title));

        // -1 all messages, 1 unread messages.
        fragments.add(MessageHistory2Fragment.newInstance(-1, typeName, typeId));
        fragments.add(MessageHistory2Fragment.newInstance(1, typeName, typeId));
        binding.msgVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        binding.msgVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                binding.viewSlide.setTranslationX((position + positionOffset) * binding.viewSlide.getWidth());
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        binding.tvAllMessage.setOnClickListener(this);
        binding.tvUnreadMsg.setOnClickListener(this);
        selectTab(0);
    }

    public void selectTab(int position) {
        binding.tvAllMessage.setSelected(position == 0);
        binding.tvUnreadMsg.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        if (v == binding.tvAllMessage) {
            binding.msgVp.setCurrentItem(0);
        } else if (v == binding.tvUnreadMsg) {
            binding.msgVp.setCurrentItem(1);
        }
    }

    @Override
    public void onNbRight(View view, int index) {
        if (index == 0) {
            // The shown page opens the settings, so the page gets the result.
            fragments.get(binding.msgVp.getCurrentItem()).presenter.onClickNbRight();
        }
    }
}
