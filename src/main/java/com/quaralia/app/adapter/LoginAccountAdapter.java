/*
 * Lists account names from a string array, one text row each, and reports row clicks to
 * clickListener with the clicked position.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;

public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.ViewHolder> {

    public Context context;
    public ItemClickListener clickListener;
    public String[] accounts;

    public LoginAccountAdapter(Context context, String[] accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactListView = LayoutInflater.from(context).inflate(
                R.layout.wpl_account_item, parent, false);
        return new ViewHolder(contactListView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final ViewHolder mHolder = (ViewHolder) holder;
        mHolder.accountText.setText(accounts[position]);
        // A new listener is set on every bind, replacing the one from the row's previous position.
        // The listener field is read at click time, so it may be set after binding.
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getLayoutPosition is used instead of the captured position, so the reported
                    // index matches the row as it is currently laid out.
                    clickListener.onItemClick(LoginAccountAdapter.this, v, mHolder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from the array on every call, and the array is held by reference.
        return accounts.length;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView accountText;

        public ViewHolder(View itemView) {
            super(itemView);
            accountText = (TextView) itemView.findViewById(R.id.tv_login_account);
        }
    }

}
