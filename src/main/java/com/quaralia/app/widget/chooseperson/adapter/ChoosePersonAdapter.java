/*
 * Shows the children of one unit as a single mixed list of sub-units (OUBean) and users (UserBean)
 * with checkboxes, for picking people or units. loadItems fills items from ou, and the
 * contact_user_top string resource sets the order: "1" puts users before sub-units. Each row's
 * view type is position*10 plus its kind, so onCreateViewHolder can recover the row index and fix
 * it into that holder's click listeners. Checkbox changes are reported through selectListener as
 * (index, type, checked), and a tap on a unit row goes to itemClickListener to open that unit. In
 * ouOnly mode only sub-units are listed, and a unit with no children toggles its checkbox instead
 * of opening.
 */
package com.quaralia.app.widget.chooseperson.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.LayoutUtils;
import app.util.cache.AvatarLoader;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.media.DensityUtil;
import app.service.ServiceRegistry;

/**
 * 选人列表（单位和人员）的Adapter.
 */
public class ChoosePersonAdapter extends ChooseBaseAdapter {

    /**
     * Rows in display order. Each row is an OUBean or a UserBean; loadItems clears this list and
     * refills it.
     */
    public final List<Selectable> items = new ArrayList<>();

    public OUBean ou;

    /**
     * Affects the item list only if set before loadItems. The constructors call loadItems right
     * away while this is still false, and setOuOnly does not reload.
     */
    public boolean ouOnly = false;

    /**
     * Looked up once when the adapter is built; binding uses it for the user's own unit name and
     * for absolute photo URLs.
     */
    public ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * Stores currentUserId before loadItems runs.
     */
    public ChoosePersonAdapter(Context context, OUBean ou, String currentUserId) {
        super(context);
        this.currentUserId = currentUserId;
        loadItems(ou);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A user at position 3 gives type 31 and a unit at position 3 gives 30. Because each
        // position has its own type, RecyclerView reuses a holder only at the same position, which
        // keeps the index captured in its click listeners correct.
        int type = items.get(position) instanceof UserBean ? 1 : 0;
        return position * 10 + type;
    }

    public OUBean getOu() {
        return ou;
    }

    public List<Selectable> getItems() {
        return items;
    }

    public Selectable getItem(int index) {
        // Returns null past the end of the list; a negative index still fails in List.get.
        if (index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Selectable item = getItem(position);
        // A type ending in 0 marks a unit row; every other case takes the user branch below.
        if (holder instanceof OuViewHolder && getItemViewType(position) % 10 == 0) {
            OuViewHolder vh = (OuViewHolder) holder;
            OUBean bean = (OUBean) item;
            vh.ouNameText.setText(bean.ouname);
            vh.ouCheckBox.setChecked(bean.selected);
            // The unit whose name matches the signed-in user's "ouname" in the user JSON gets the
            // tag and a capped name width. When bean.ouname is null, tagText is left as the
            // recycled holder had it.
            String currentOuName = infoProvider.getUserJson().optString("ouname");
            if (bean.ouname != null) {
                if (bean.ouname.equals(currentOuName)) {
                    vh.tagText.setVisibility(View.VISIBLE);
                    fitTextWidth(vh.ouNameText);
                } else {
                    vh.tagText.setVisibility(View.GONE);
                }
            }
            // INVISIBLE rather than GONE keeps the checkbox's space, so unit names stay lined up
            // whether or not selection is offered.
            if (viewOnly || ouSelectDisabled) {
                vh.checkContainer.setVisibility(View.INVISIBLE);
            } else {
                vh.checkContainer.setVisibility(View.VISIBLE);
            }

            // 仅选单位且没有下级单位时隐藏箭头
            vh.arrowIcon.setVisibility(View.VISIBLE);
            // The arrow hides only in ouOnly mode, when the unit has no loaded sub-units and
            // haschildou is "0", so there is nothing below it to open.
            if (ouOnly && bean.oulist.size() == 0 && TextUtils.equals("0", bean.haschildou)) {
                vh.arrowIcon.setVisibility(View.INVISIBLE);
            }

            // 设置人数
            vh.countText.setText(bean.getUserCount() + "人");
            // A checked unit's name is greyed. The checkbox listener in createOuHolder applies the
            // same colours when the box is toggled.
            if (vh.ouCheckBox.isChecked()) {
                vh.ouNameText.setTextColor(Color.LTGRAY);
            } else {
                vh.ouNameText.setTextColor(Color.BLACK);
            }
            // With users listed first, the first unit row right after a user shows "下设部门（n）",
            // where n is the size of the current ou's oulist, not this unit's. Every later unit
            // row gets setMarginDp(itemView, 0, 48) and no count. The first row, at position 0,
            // takes neither branch.
            if ("1".equals(context.getString(R.string.contact_user_top)) && position > 0) {
                if (getItem(position - 1) instanceof UserBean) {
                    // 显示下级单位
                    List<OUBean> oulist = ou.oulist;
                    if (oulist != null && !oulist.isEmpty()) {
                        vh.ouNumText.setVisibility(View.VISIBLE);
                        vh.ouNumText.setText("下设部门（" + oulist.size() + "）");
                    } else {
                        vh.ouNumText.setVisibility(View.GONE);
                    }
                } else {
                    LayoutUtils.setMarginDp(holder.itemView, 0, 48);
                    vh.ouNumText.setVisibility(View.GONE);
                }
            }
        } else {
            UserBean bean = (UserBean) item;
            UserViewHolder vh = (UserViewHolder) holder;
            String username = bean.getUsername();
            vh.nameText.setText(username);
            // In view-only mode no checkbox is shown, and rows that cannot be selected get a grey
            // background at 40% opacity; selectable rows get the normal click background back,
            // since holders are recycled.
            if (viewOnly) {
                vh.checkBox.setVisibility(View.GONE);
                vh.checkBox.setEnabled(item.canSelect);
                if (!item.canSelect) {
                    vh.itemView.setBackgroundResource(R.color.grey_f9f9f9);
                    vh.container.setAlpha(0.4f);
                } else {
                    vh.itemView.setBackgroundResource(R.drawable.frm_click_listitem_bg);
                    vh.container.setAlpha(1f);
                }
            } else {
                // A row that cannot be selected is forced unchecked, invisible and disabled. The
                // checkbox listener from onCreateViewHolder checks isEnabled, so such a row never
                // reports a selection.
                if (!item.canSelect) {
                    vh.checkBox.setChecked(false);
                    vh.checkBox.setVisibility(View.INVISIBLE);
                    vh.checkBox.setEnabled(false);
                } else {
                    vh.checkBox.setChecked(bean.selected);
                    vh.checkBox.setVisibility(View.VISIBLE);
                    vh.checkBox.setEnabled(true);
                }
            }

            // setTitleText is not defined here, so it comes from ChooseBaseAdapter; it gets
            // baseouname, ouname and title to build the subtitle.
            setTitleText(vh.titleText, bean.baseouname, bean.ouname, bean.title);
            String photoUrl = infoProvider.toAbsoluteUrl(bean.photourl);
            AvatarLoader.loadImageWithFallback(vh.avatar, vh.ouText, username, bean.src, bean.backgroundcolor, photoUrl,
                    bean.photoexist);

            // With units listed first, the first user row after a unit gets setMarginDp(itemView,
            // 8, 48) and later user rows get (0, 48). Position 0 keeps the layout's own margins.
            if (!"1".equals(context.getString(R.string.contact_user_top)) && position > 0) {
                if (getItem(position - 1) instanceof OUBean) {
                    LayoutUtils.setMarginDp(holder.itemView, 8, 48);
                } else {
                    LayoutUtils.setMarginDp(holder.itemView, 0, 48);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: viewType 31 gives index 3 and type 1, a user row.
        int index = viewType / 10;
        int type = viewType % 10;
        if (type == 0) {
            return createOuHolder(parent, index, type);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_person_adapter, parent, false);
        UserViewHolder holder = new UserViewHolder(view);
        CheckBox checkBox = holder.checkBox;
        // Tapping anywhere on the row forwards to the checkbox; CheckBox.performClick toggles the
        // box and then runs its click listener below.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked here is already the state after the toggle, so it is the new selection
                // that is reported.
                if (selectListener != null && checkBox.isEnabled()) {
                    selectListener.onItemSelected(index, type, checkBox.isChecked());
                }
            }
        });
        return holder;
    }

    /**
     * True only when the list is non-empty, at least one item is selectable and every selectable
     * item is selected. For example, [selectable and selected, not selectable] gives true, while a
     * list where nothing is selectable gives false.
     */
    public boolean isAllSelected() {
        if (items.isEmpty()) {
            return false;
        }

        boolean allUnSelectable = true;
        for (Selectable item : items) {
            if (item.canSelect && !item.selected) {
                return false;
            }
            if (item.canSelect) {
                allUnSelectable = false;
            }
        }

        return !allUnSelectable;
    }

    /**
     * The measuring is posted so it runs after layout, when the parent's width is known. The cap
     * is the parent's width minus 74dp; a shorter name goes back to WRAP_CONTENT, so a recycled
     * view does not keep an old cap.
     */
    public void fitTextWidth(TextView textView) {
        textView.post(() -> {
            // 文本超出可用宽度时限制宽度
            int maxWidth = ((ViewGroup) textView.getParent()).getWidth() - DensityUtil.dp2px(context, 74.0f);
            float textWidth = textView.getPaint().measureText(textView.getText().toString());
            ViewGroup.LayoutParams params = textView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (textWidth > maxWidth) {
                params.width = maxWidth;
            } else {
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            textView.setLayoutParams(params);
        });
    }

    /**
     * Builds a unit row whose listeners capture index and type from the view type. A row tap
     * either opens the unit or toggles it, and the checkbox click reports the new state.
     */
    public OuViewHolder createOuHolder(ViewGroup parent, int index, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_choose_ou_adapter, parent, false);
        OuViewHolder holder = new OuViewHolder(view);
        CheckBox checkBox = holder.ouCheckBox;
        // Set once at creation: when unit selection is disabled outside ouOnly mode, the checkbox
        // starts unchecked and its container is hidden. The count label is hidden in ouOnly mode.
        if (ouSelectDisabled && !ouOnly) {
            checkBox.setChecked(false);
            holder.checkContainer.setVisibility(View.GONE);
        }
        if (ouOnly) {
            holder.countText.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit is fetched again by the captured index at click time; a null result
                // means the index is past the current list.
                OUBean bean = (OUBean) getItem(index);
                if (bean == null) {
                    return;
                }
                // In ouOnly mode a leaf unit, with no loaded sub-units and haschildou "0", toggles
                // its checkbox on tap. Any other unit opens through itemClickListener, and only
                // while it is unchecked, so a checked unit cannot be opened.
                if (isOuOnly(ChoosePersonAdapter.this)) {
                    if (bean.oulist.size() <= 0 && TextUtils.equals("0", bean.haschildou)) {
                        checkBox.performClick();
                    } else {
                        if (itemClickListener != null && !holder.ouCheckBox.isChecked()) {
                            itemClickListener.onItemClick(ChoosePersonAdapter.this, v, index);
                        }
                    }
                } else {
                    if (itemClickListener != null && !holder.ouCheckBox.isChecked()) {
                        itemClickListener.onItemClick(ChoosePersonAdapter.this, v, index);
                    }
                }
            }
        });
        // The enlarged checkbox area forwards taps to the checkbox itself.
        holder.checkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.performClick();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When unit selection is disabled outside ouOnly mode, the toggle from
                // performClick is undone and nothing is reported.
                if (ouSelectDisabled && !isOuOnly(ChoosePersonAdapter.this)) {
                    holder.ouCheckBox.setChecked(false);
                    return;
                }
                if (selectListener != null) {
                    boolean isSelected = holder.ouCheckBox.isChecked();
                    if (isSelected) {
                        holder.ouNameText.setTextColor(Color.LTGRAY);
                    } else {
                        holder.ouNameText.setTextColor(Color.BLACK);
                    }
                    selectListener.onItemSelected(index, type, isSelected);
                }
            }
        });
        return holder;
    }

    /**
     * Replaces ou and rebuilds items from it, so ou and its oulist and userlist must be non-null.
     * With contact_user_top "1" and 2 users and 3 units, rows 0 and 1 are users and rows 2 to 4
     * are units; otherwise the units come first.
     */
    public void loadItems(OUBean ou) {
        this.ou = ou;
        this.items.clear();
        if (ouOnly) {
            this.items.addAll(ou.oulist);
        } else {
            if (TextUtils.equals("1", context.getString(R.string.contact_user_top))) {
                this.items.addAll(ou.userlist);
                this.items.addAll(ou.oulist);
            } else {
                this.items.addAll(ou.oulist);
                this.items.addAll(ou.userlist);
            }
        }
    }

    /**
     * Only stores the flag; call loadItems afterwards for the item list to follow it.
     */
    public void setOuOnly(boolean ouOnly) {
        this.ouOnly = ouOnly;
    }

    /**
     * Same as the three-argument constructor, but currentUserId is not set.
     */
    public ChoosePersonAdapter(Context context, OUBean ou) {
        super(context);
        loadItems(ou);
    }

    /**
     * Leaves ou null and items empty until loadItems is called.
     */
    public ChoosePersonAdapter(Context context) {
        super(context);
    }

    /**
     * Static accessor used by the click listeners in createOuHolder to read the ouOnly flag.
     */
    public static boolean isOuOnly(ChoosePersonAdapter adapter) {
        return adapter.ouOnly;
    }

    /**
     * 单位ViewHolder.
     */
    public static class OuViewHolder extends RecyclerView.ViewHolder {
        public TextView ouNameText;

        public TextView countText;

        public CheckBox ouCheckBox;

        public LinearLayout checkContainer;

        public ImageView arrowIcon;
        public TextView tagText;

        public TextView ouNumText;

        public OuViewHolder(View itemView) {
            super(itemView);
            ouNameText = itemView.findViewById(R.id.choose_person_ou_tv);
            countText = itemView.findViewById(R.id.choose_tv_count);
            ouCheckBox = itemView.findViewById(R.id.choose_person_ou_cb);
            checkContainer = itemView.findViewById(R.id.ll_choose_person_ou_cb);
            arrowIcon = itemView.findViewById(R.id.ou_arrows);
            tagText = itemView.findViewById(R.id.tv_tag);
            ouNumText = itemView.findViewById(R.id.tv_ou_num);
        }
    }

    /**
     * 人员ViewHolder.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public TextView titleText;

        public TextView ouText;

        public RoundedImageView avatar;

        public CheckBox checkBox;

        public LinearLayout container;

        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.choose_iv);
            nameText = itemView.findViewById(R.id.choose_person_tv);
            ouText = itemView.findViewById(R.id.choose_tv);
            checkBox = itemView.findViewById(R.id.choose_person_cb);
            titleText = itemView.findViewById(R.id.choose_person_title_tv);
            container = itemView.findViewById(R.id.choose_person_ll);
        }
    }
}
