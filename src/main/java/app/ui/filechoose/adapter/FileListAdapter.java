/*
 * Binds each File of a shared list to a row and turns row taps into selection changes.
 * onCreateViewHolder inflates the row and wires its click to onItemClick with the holder's
 * position at tap time. onBindViewHolder fills in the name and modification date, and for files
 * the size, icon and a check mark read from the host's selection. onItemClick edits that selection
 * and rebinds every row. The context is cast to FileChoose2Activity in both binding and clicks, so
 * it must be one.
 */
package app.ui.filechoose.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.util.FileSizeUtils;
import app.ui.recycler.ItemClickListener;

import com.app.base.common.util.DateUtils;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.ui.R;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Lists files and folders. A tap on a file toggles it in the host FileChoose2Activity's
 * selectedFiles (a single-choice host keeps only the last one) and reports it to the
 * FileItemListener; a tap on a folder goes to the item click listener. The list is kept by
 * reference, so the owner changes it and calls notifyDataSetChanged.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    public final Context context;
    /**
     * The list is not copied, so row count and order follow whatever the owner puts in it.
     */
    public final List<File> files;
    public ItemClickListener itemClickListener;
    public FileItemListener fileItemListener;

    public FileListAdapter(Context context, List<File> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setFileItemListener(FileItemListener fileItemListener) {
        this.fileItemListener = fileItemListener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_filemanage_adapter, parent, false);
        final FileViewHolder holder = new FileViewHolder(view);
        // The listener is set once per holder, not on each bind, so it reads the position when
        // tapped rather than the position the holder was first bound to.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = files.get(position);
        holder.titleText.setText(file.getName());
        String dateText = DateUtils.formatDate(new Date(file.lastModified()), DateUtils.DEFAULT_DATE_FORMAT);
        holder.moreIcon.setVisibility(View.GONE);
        if (file.isDirectory()) {
            holder.contentText.setText(dateText);
            holder.headIcon.setImageResource(ResManager.getMipmapInt("img_file_folder"));
            // Folders cannot be chosen, so their check mark is hidden.
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            holder.contentText.setText(dateText + "   |   " + FileSizeUtils.formatSize(file.length()));
            int iconRes = FileSizeUtils.getFileIconRes(file.getName());
            // A result of 0 means no icon is known for the name, so the default document icon is
            // used instead.
            holder.headIcon.setImageResource(iconRes == 0 ? R.mipmap.document_default : iconRes);
            holder.checkIcon.setVisibility(View.VISIBLE);
            // contains relies on File.equals, which compares paths, so a new File object for the
            // same path still shows as selected.
            boolean selected = ((FileChoose2Activity) context).selectedFiles.contains(file);
            holder.checkIcon.setImageResource(selected ? R.mipmap.img_checked_btn : R.mipmap.img_unchecked_btn);
        }
    }

    public void onItemClick(View v, int position) {
        // -1: the row is being removed.
        if (position == -1) {
            return;
        }
        File file = files.get(position);
        if (file.isDirectory()) {
            // A folder tap changes no selection; the item click listener, if set, handles it
            // alone.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(this, v, position);
            }
            return;
        }
        FileChoose2Activity activity = (FileChoose2Activity) context;
        // Tapping a selected file unselects it, in single-choice and multi-choice mode alike.
        if (activity.selectedFiles.contains(file)) {
            activity.selectedFiles.remove(file);
        } else {
            if (!activity.multi) {
                // In single choice, clearing first leaves at most one file selected.
                activity.selectedFiles.clear();
            }
            activity.selectedFiles.add(file);
        }
        // All rows, since a single choice also unmarks the previous file.
        notifyDataSetChanged();
        if (fileItemListener != null) {
            // The second argument is true once the last selected file has been unselected.
            fileItemListener.onDataChanged(position, activity.selectedFiles.isEmpty());
        }
    }

    /**
     * This is called after each selection change on a file row, never for folders.
     */
    public interface FileItemListener {
        /**
         * The selection changed at pos; empty is whether nothing is chosen now.
         */
        void onDataChanged(int pos, boolean empty);
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView headIcon;
        public ImageView checkIcon;
        public ImageView moreIcon;
        public TextView titleText;
        public TextView contentText;

        /**
         * Views are looked up once here and reused on every rebind of this holder.
         */
        public FileViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rl_root);
            headIcon = (ImageView) itemView.findViewById(R.id.iv_head);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_check);
            moreIcon = (ImageView) itemView.findViewById(R.id.iv_more);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
