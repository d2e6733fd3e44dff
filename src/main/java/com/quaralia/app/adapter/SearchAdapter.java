/*
 * Binds a list of string-keyed maps from search results to a RecyclerView with two row layouts:
 * header rows (maps with "tabname") and result rows for groups, chat records, apps, contacts and
 * departments, the kind picked by which key the map holds. getItemViewType chooses the layout,
 * onCreateViewHolder inflates it and wires click handlers once per holder, and onBindViewHolder
 * fills the views from the map on every bind. The context field is set only in onCreateViewHolder
 * and read in onBindViewHolder, so binding relies on a holder having been created first. Clicks
 * report position * 100 plus a code for the tapped view, and long presses report the bare
 * position.
 */
package com.quaralia.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.service.ServiceRegistry;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;
import app.util.cache.AvatarLoader;
import app.util.cache.ViewTextUtil;

import com.quaralia.app.R;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Taken from the parent in each onCreateViewHolder call and null before the first one; binding
     * reads it for string and color lookups.
     */
    public Context context;

    /**
     * Each map is one row; the list passed to the constructor is stored by reference, so later
     * edits to it show up only after the caller notifies the adapter.
     */
    public List<Map<String, String>> data;

    /**
     * When null or empty, result titles are shown without highlighting.
     */
    public String keyword;

    public ItemClickListener clickListener;
    /**
     * Assigned directly; while it is null, long presses are ignored but still return false from
     * the row handler.
     */
    public ItemLongClickListener longClickListener;

    public SearchAdapter(List<Map<String, String>> data) {
        // Delegates with a null click listener, so taps do nothing until setClickListener is
        // called.
        this(data, null);
    }

    public SearchAdapter(List<Map<String, String>> data, ItemClickListener clickListener) {
        this.data = data;
        this.clickListener = clickListener;

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the presence of the key counts, so a "tabname" mapped to null or "" still yields a
        // header row (type 0).
        boolean containsKey = data.get(position).containsKey("tabname");

        if (containsKey) {
            return 0;
        } else {
            return 1;
        }
    }

    public void setKeyword(String keyword) {
        // TextUtils.equals treats two nulls as equal; the adapter is not notified here, so visible
        // rows keep their old highlighting until they are rebound.
        if (!TextUtils.equals(this.keyword, keyword)) {
            this.keyword = keyword;
        }
    }

    /**
     * Wraps only the first, case-sensitive match of keyword in a red font tag and returns HTML
     * text for Html.fromHtml; with no match the input comes back unchanged.
     */
    public String highlightKeyword(String originalString, String keyword) {
        int index = originalString.indexOf(keyword);

        if (index == -1) {
            return originalString; // 关键字未找到，返回原始字符串
        } else {
            // Example: "Project Alpha" with keyword "Alpha" gives index 8, so the result is
            // "Project " + "<font color='red'>Alpha</font>" + "".
            String highlightedString = originalString.substring(0, index) + "<font color='red'>" + keyword +
                    "</font>" + originalString.substring(index + keyword.length());
            return highlightedString;
        }
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Map<String, String> temp = data.get(position);
        int itemViewType = getItemViewType(position);
        // Defaults are empty so a row whose map lacks the expected keys binds blank text rather
        // than null.
        String name = "", content = "";
        if (itemViewType == 0) {
            TabViewHolder tabViewHolder = (TabViewHolder) holder;
            if (temp.containsKey("tabname")) {
                name = temp.get("tabname");
            }
            tabViewHolder.nameText.setText(name);
            // The header icon is chosen by matching the header text against localized strings;
            // text matching none of them leaves the icon the recycled view already had.
            if (TextUtils.equals(context.getString(R.string.search_contact_text), name)) {
                tabViewHolder.icon.setImageResource(R.mipmap.search_icon_linkman);
            } else if (TextUtils.equals(context.getString(R.string.org_group), name)) {
                tabViewHolder.icon.setImageResource(R.mipmap.search_icon_groupchat);
            } else if (TextUtils.equals(context.getString(R.string.tab_module), name)) {
                tabViewHolder.icon.setImageResource(R.mipmap.search_icon_apps);
            } else if (TextUtils.equals(context.getString(R.string.search_im_text), name)) {
                tabViewHolder.icon.setImageResource(R.mipmap.search_icon_msgex);
            } else if (TextUtils.equals(context.getString(R.string.org_mydept), name)) {
                tabViewHolder.icon.setImageResource(R.mipmap.search_icon_department);
            }

            if (temp.containsKey("more")) {
                content = temp.get("more");
            }
            tabViewHolder.moreText.setText(content);
            // INVISIBLE keeps the arrow's space so header text does not shift between rows with
            // and without a "more" label.
            if (TextUtils.isEmpty(content)) {
                tabViewHolder.arrowIcon.setVisibility(View.INVISIBLE);
            } else {
                tabViewHolder.arrowIcon.setVisibility(View.VISIBLE);
            }

        } else {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            String photUrl = "";
            // Holders are recycled, so the per-kind controls are hidden first and each branch
            // below shows only what its row kind needs.
            userViewHolder.infoButton.setVisibility(View.GONE);
            userViewHolder.callButton.setVisibility(View.GONE);
            userViewHolder.addLayout.setVisibility(View.INVISIBLE);
            if (temp.containsKey("photourl")) {
                photUrl = temp.get("photourl");
            }
            //群聊
            if (temp.containsKey("groupid")) {
                // The else-if chain tests groupid, id, applicationguid, displayname, ouguid in
                // that order and the first key present decides the row kind; a map with both
                // groupid and id renders as a group.
                name = temp.get("groupname");
            }
            //消息记录
            else if (temp.containsKey("id")) {
                String id = temp.get("id");
                name = temp.get("name");
                String lastMessage = temp.get("lastMessage");
                String lastUsername = temp.get("lastUsername");
                // With resultCount "1" the single hit is shown, prefixed by its sender when known,
                // e.g. lastUsername "A" and lastMessage "ok" give "A:ok"; a resultCount of "3"
                // instead gives "3条相关聊天记录".
                if(TextUtils.equals(temp.get("resultCount"), "1")){
                    content = lastUsername!=null?lastUsername+":"+lastMessage:lastMessage;
                }else{
                    content = temp.get("resultCount") + "条相关聊天记录";
                }

                // The extras cache keyed by id is used only when the row has no photourl of its
                // own.
                if (TextUtils.isEmpty(photUrl) && !TextUtils.isEmpty(id)) {
                    photUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).getExtras().get(id);
                }
            }
            //平台
            else if (temp.containsKey("applicationguid")) {
                name = temp.get("applicationname");
                String added = temp.get("added");
                // Only the strings "true" and "1" count as added; any other value, null included,
                // shows the add style.
                boolean isAdd = TextUtils.equals(added, Boolean.TRUE.toString()) || TextUtils.equals(added, "1");


                // App rows replace any photourl value with imgurl.
                photUrl = temp.get("imgurl");
                if (temp.containsKey("classifyname") && !TextUtils.isEmpty(temp.get("classifyname"))) {
                    content = temp.get("classifyname");
                }
                // The add control is shown only for app rows; the added state gets a light
                // background with blue text, the other state a blue background with white text.
                userViewHolder.addLayout.setVisibility(View.VISIBLE);
                if (isAdd) {
                    userViewHolder.addLayout.setBackgroundColor(Color.parseColor("#DBE6FF"));
                    userViewHolder.addText.setTextColor(ContextCompat.getColor(context, R.color.message_tag_type_blue_bg));
                    userViewHolder.addIcon.setImageResource(R.mipmap.apps_btn_added_common);
                } else {
                    userViewHolder.addText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    userViewHolder.addLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.message_tag_type_blue_bg));
                    userViewHolder.addIcon.setImageResource(R.mipmap.apps_btn_add_common);
                }
            }
            //联系人
            else if (temp.containsKey("displayname")) {
                // Contact photos are resolved to absolute URLs through the common info provider
                // before loading.
                photUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).toAbsoluteUrl(photUrl);
                name = temp.get("displayname");
                content = ContactDetailPresenter.getTitle(temp);
                if (TextUtils.isEmpty(content)) {
                    userViewHolder.contentText.setVisibility(View.GONE);
                } else {
                    userViewHolder.contentText.setVisibility(View.VISIBLE);
                }
                // INVISIBLE rather than GONE keeps the call slot's space, so contact rows without
                // a mobile number stay aligned with those that have one.
                if (TextUtils.isEmpty(temp.get("mobile"))) {
                    userViewHolder.callButton.setVisibility(View.INVISIBLE);
                } else {
                    userViewHolder.callButton.setVisibility(View.VISIBLE);
                }
                userViewHolder.infoButton.setVisibility(View.VISIBLE);
            }
            //部门
            else if (temp.containsKey("ouguid")) {
                name = temp.get("ouname");
                // Departments keep the call slot as empty space, matching contacts without a
                // number.
                userViewHolder.callButton.setVisibility(View.INVISIBLE);
            }

            // Html.fromHtml with a flags argument is used from API 24 on; older releases take the
            // single-argument form.
            if (!TextUtils.isEmpty(keyword)) {
                String text = highlightKeyword(name, keyword);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    userViewHolder.titleText.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    userViewHolder.titleText.setText(Html.fromHtml(text));
                }
            } else {
                userViewHolder.titleText.setText(name);
            }
            userViewHolder.contentText.setText(content);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) userViewHolder.titleText.getLayoutParams();
            // Checked on the view's text after setText, so any row kind with empty content gets a
            // vertically centered title (bias 0.5) and otherwise a title pinned to the top (bias
            // 0) above the content line.
            if (TextUtils.isEmpty(userViewHolder.contentText.getText())) {
                userViewHolder.contentText.setVisibility(View.GONE);
                lp.verticalBias = 0.5f;
            } else {
                userViewHolder.contentText.setVisibility(View.VISIBLE);
                lp.verticalBias = 0f;
            }
            userViewHolder.titleText.setLayoutParams(lp);

            // Reset on each bind because app rows switch the avatar to square and a recycled
            // holder would keep that shape.
            userViewHolder.avatar.setOval(true);
            //联系人
            if (temp.containsKey("displayname")) {
                String src = "", backgroundColor = "";
                if (temp.containsKey("src")) {
                    src = temp.get("src");
                }
                if (temp.containsKey("backgroundcolor")) {
                    backgroundColor = temp.get("backgroundcolor");
                }
                String photoexist = "";
                if (temp.containsKey("photoexist")) {
                    photoexist = temp.get("photoexist");
                }
                // Contacts use the fallback loader with "src", "backgroundcolor" and a parsed
                // "photoexist" flag; a null name is passed as "".
                AvatarLoader.loadImageWithFallback(userViewHolder.avatar, userViewHolder.headText,
                        name == null ? "" : name, src, backgroundColor, photUrl, ViewTextUtil.parseBoolean(photoexist));
            }
            //群聊
            else if (temp.containsKey("groupid") && TextUtils.isEmpty(photUrl)) {
                // Only groups without a photo get the default group image; a group with a photo
                // falls through to the last branch.
                userViewHolder.avatar.setImageResource(R.mipmap.img_flock_head_bg);
            }
            //平台
            else if (temp.containsKey("applicationguid")) {
                userViewHolder.avatar.setOval(false);
                loadAvatar(photUrl, name, userViewHolder.avatar, userViewHolder.headText);
            } else {
                // Covers chat records, departments and groups that have a photo.
                loadAvatar(photUrl, name, userViewHolder.avatar, userViewHolder.headText);
            }
        }
    }

    /**
     * 头像获取
     */
    public void loadAvatar(String photUrl, String name, ImageView headView, TextView headText) {
        // Thin wrapper so app and other rows share one call into the placeholder loader, with null
        // as its last argument.
        AvatarLoader.loadImageOrPlaceholder(headView, headText, name, photUrl, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored here because onBindViewHolder uses this field instead of the holder's own view
        // context.
        this.context = parent.getContext();
        View v;
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            v = LayoutInflater.from(context).inflate(R.layout.search_tab_adapter, parent, false);
            holder = new TabViewHolder(v);
        } else {
            v = LayoutInflater.from((context)).inflate(R.layout.search_adapter, parent, false);
            UserViewHolder userViewHolder = new UserViewHolder((v));
            // getLayoutPosition is read at click time, so a recycled holder reports its current
            // row; codes 4 (add), 2 (call) and 3 (info) ride on the position, e.g. call at
            // position 5 gives 502, to be split by / 100 and % 100.
            userViewHolder.addLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SearchAdapter.this, v, userViewHolder.getLayoutPosition() * 100 + 4);
                    }
                }
            });
            userViewHolder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SearchAdapter.this, v, userViewHolder.getLayoutPosition() * 100 + 2);
                    }
                }
            });
            userViewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(SearchAdapter.this, v, userViewHolder.getLayoutPosition() * 100 + 3);
                    }
                }
            });
            holder = userViewHolder;
        }
        // Whole-row taps on either row type send code 1, e.g. position 0 gives 1.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(SearchAdapter.this, v, holder.getLayoutPosition() * 100 + 1);
                }
            }
        });
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(SearchAdapter.this, v, holder.getLayoutPosition());
                }
                // Returning false leaves the long press unconsumed, so the framework may still
                // deliver the row click when the finger lifts.
                return false;
            }
        });
        return holder;
    }

    /**
     * Caches the result-row views found once in the constructor so binding does no lookups.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView avatar;
        public TextView headText;
        public TextView titleText;
        public TextView contentText;
        public ImageView callButton;
        public ImageView infoButton;
        public TextView addText;
        public ImageView addIcon;
        public QMUIRelativeLayout addLayout;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            ConstraintLayout lay_1 = (ConstraintLayout) itemView.findViewById(R.id.lay_root);

            avatar = (RoundedImageView) itemView.findViewById(R.id.iv_head);
            headText = (TextView) itemView.findViewById(R.id.tv_head);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            callButton = (ImageView) itemView.findViewById(R.id.iv_call);
            infoButton = (ImageView) itemView.findViewById(R.id.iv_info);
            addText = itemView.findViewById(R.id.tvAdd);
            addIcon = itemView.findViewById(R.id.ivAdd);
            addLayout = itemView.findViewById(R.id.rlAdd);
        }
    }

    /**
     * Caches the header-row views: section icon, name, "more" label and arrow.
     */
    public static class TabViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public ImageView arrowIcon;
        public TextView nameText;
        public TextView moreText;

        public TabViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ivTab);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_right);
            nameText = (TextView) itemView.findViewById(R.id.search_tab_name);
            moreText = (TextView) itemView.findViewById(R.id.search_tab_more);
        }
    }
}
