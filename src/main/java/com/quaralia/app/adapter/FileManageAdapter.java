/*
 * Shows a list of files in a RecyclerView, each row with its name, modified date, size and a type
 * icon, plus an edit mode in which tapping a row toggles it in selectedFiles instead of calling
 * itemClickListener. Selection changes are reported by posting a message with what 0 to the
 * handler, and its arg1 carries the change in selection count, not the total. setEditMode and
 * selectAll rebind every row, while a single toggle redraws only the tapped row's check icon. The
 * files list is used as given, so the caller must notify the adapter after changing it.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.base.common.util.DateUtils;
import app.base.util.FileSizeUtils;
import app.ui.recycler.ItemClickListener;
import app.ui.recycler.ItemLongClickListener;

import com.quaralia.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileManageAdapter extends RecyclerView.Adapter<FileManageAdapter.MsgViewHolder> {

    /**
     * Held by reference; the positions passed to listeners index into this list.
     */
    public final List<File> files;
    /**
     * Files picked in edit mode; membership is tested with File.equals, which compares paths.
     */
    public final List<File> selectedFiles = new ArrayList<>();
    public boolean editMode = false;
    /**
     * Set when a tap makes the selection as large as files, cleared by any tap that deselects, and
     * set directly by selectAll.
     */
    public boolean allSelected = false;
    public final Handler handler;
    public final Context context;
    public ItemClickListener itemClickListener;
    public ItemClickListener moreClickListener;


    public FileManageAdapter(Context context, Handler handler, List<File> files) {
        this.context = context;
        this.files = files;
        this.handler = handler;
    }


    public boolean isEditMode() {
        return editMode;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering or leaving edit mode always starts from an empty selection, and
        // notifyDataSetChanged then shows or hides the check icons on every row.
        selectedFiles.clear();
        notifyDataSetChanged();
        sendSelectionChange(0);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public List<File> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * count is a delta: +1 for a tap that selects, -1 for a tap that deselects, and after minus
     * before for selectAll. Nothing is sent when handler is null.
     */
    public void sendSelectionChange(int count) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = count;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBindViewHolder(final MsgViewHolder holder, int position) {
        // 绑定数据
        holder.root.setTag(position);

        File file = files.get(position);
        // 绑定标题
        holder.titleText.setText(file.getName());
        // 绑定时间和文件大小
        String dateText = DateUtils.formatDate(new Date(file.lastModified()), DateUtils.DEFAULT_DATE_FORMAT);
        String sizeText = FileSizeUtils.formatSize(file.length());
        holder.contentText.setText(dateText + "   |   " + sizeText);
        // 头像
        int contactRes = FileSizeUtils.getFileIconRes(file.getName());
        // A zero resource id means no icon is known for this file name, so the default document
        // icon is used.
        if (contactRes == 0) {
            contactRes = R.mipmap.document_default;
        }
        holder.headIcon.setImageResource(contactRes);

        // Rows are recycled, so both icons' visibility and the check image are set in every branch
        // to clear what the previous row left.
        if (editMode) {
            holder.moreIcon.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);
            if (selectedFiles.contains(file)) {
                holder.checkIcon.setImageResource(R.mipmap.img_checked_btn);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.img_unchecked_btn);
            }
        } else {
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.checkIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_filemanage_adapter, parent, false);
        final MsgViewHolder holder = new MsgViewHolder(view);
        final ImageView moreIcon = holder.moreIcon;
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    // The tag marks the view as the more button for the shared click listener. The
                    // adapter position is passed, not a captured one, so it stays current after
                    // the list changes.
                    moreIcon.setTag("more");
                    moreClickListener.onItemClick(FileManageAdapter.this, moreIcon, holder.getAdapterPosition());
                }
            }
        });
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, holder);
            }
        });
        return holder;
    }

    public void onItemClick(View v, MsgViewHolder holder) {
        int position = holder.getAdapterPosition();
        // -1 is RecyclerView.NO_POSITION, returned while the row is being removed or is not yet
        // laid out; the click is dropped.
        if (position == -1) {
            return;
        }
        if (editMode) {
            if (selectedFiles.contains(files.get(position))) {
                // Only this row's icon is changed directly, so a single toggle needs no rebind.
                holder.checkIcon.setImageResource(R.mipmap.img_unchecked_btn);
                selectedFiles.remove(files.get(position));
                allSelected = false;
                sendSelectionChange(-1);
            } else {
                holder.checkIcon.setImageResource(R.mipmap.img_checked_btn);
                selectedFiles.add(files.get(position));
                // Example: with 3 files and 2 selected, selecting the third makes the sizes equal
                // and sets allSelected.
                if (selectedFiles.size() == files.size()) {
                    allSelected = true;
                }
                sendSelectionChange(1);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, position);
            }
        }
    }

    public void selectAll(boolean value) {
        // Calling with the current flag does nothing, so the handler gets no message.
        if (allSelected == value) {
            return;
        }
        allSelected = value;
        // Outside edit mode only the list and the flag change; no rows are rebound and no message
        // is sent.
        if (!editMode) {
            selectedFiles.clear();
            return;
        } else if (value && selectedFiles.size() == getItemCount()) {
            return;
        } else if (!value && selectedFiles.size() == 0) {
            return;
        } else {
            // Example: with 5 files and 2 selected, selectAll(true) gives before 2 and after 5 and
            // posts +3; selectAll(false) with all 5 selected posts -5.
            int before = selectedFiles.size();
            selectedFiles.clear();
            if (value) {
                selectedFiles.addAll(files);
            }
            notifyDataSetChanged();
            int after = selectedFiles.size();
            sendSelectionChange(after - before);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectChangeListener(ItemLongClickListener selectChangeListener) {

    }

    public void setMoreClickListener(ItemClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout root;
        public ImageView headIcon;
        public TextView titleText;
        public TextView contentText;

        public ImageView moreIcon;
        public ImageView checkIcon;


        public MsgViewHolder(View itemView) {
            super(itemView);
            LinearLayout linearLayLine = (LinearLayout) itemView.findViewById(R.id.ll_line);
            LinearLayout linearLayLastline = (LinearLayout) itemView.findViewById(R.id.ll_lastline);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_head);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

}
