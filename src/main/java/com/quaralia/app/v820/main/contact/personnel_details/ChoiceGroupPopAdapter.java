/*
 * Backs the group picker list in the contact detail popup. Each row is a map whose "isSelected"
 * flag ("1" or "0") drives the checkbox. Tapping a row flips that flag and adds or removes the
 * row's "groupguid" in selectedGuids. After every tap and every bind, the selection is compared
 * with originalGuids, and the hosting ContactPeopleDetailActivity enables or disables its confirm
 * button to match. The host must call setOriginalGuids before rows are bound, and it reads the
 * result through getSelectedGuids.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChoiceGroupPopAdapter extends RecyclerView.Adapter<ChoiceGroupPopAdapter.GroupViewHolder> {
    /**
     * 当前人所在的群组的guids
     */
    public List< String > originalGuids;
    public final List< Map< String , String > > groupList;
    public Context context;
    public ContactPeopleDetailActivity activity;
    /**
     * 选中的群组的groupGuid
     */
    public List< String > selectedGuids;

    public ChoiceGroupPopAdapter( Context context , List< Map< String , String > > groupList ) {
        this.groupList = groupList;
        this.context = context;
        // The context must be a ContactPeopleDetailActivity, or this cast throws
        // ClassCastException.
        activity = (ContactPeopleDetailActivity) context;
        selectedGuids = new ArrayList<>();
    }

    @Override
    public GroupViewHolder onCreateViewHolder( ViewGroup parent , int viewType ) {
        View view = LayoutInflater.from( context ).inflate( R.layout.wpl_group_choice_item , parent , false );
        GroupViewHolder viewHolder = new GroupViewHolder( view );
        // Each holder gets one listener. It reads the row position from the tag set in
        // onBindViewHolder, so a recycled holder acts on the row it currently shows.
        viewHolder.linItem.setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                int pos = (Integer) view.getTag( );
                Map< String , String > map = groupList.get( pos );
                if ( TextUtils.equals( map.get( "isSelected" ) , "1" ) ) {
                    map.put( "isSelected" , "0" );
                    notifyItemChanged( pos );
                    String groupGuid = map.get( "groupguid" );
                    // Only the first matching guid is removed. The break is needed because
                    // removing from the list inside a for-each loop would throw
                    // ConcurrentModificationException on the next step.
                    if ( selectedGuids != null && selectedGuids.size( ) > 0 ) {
                        for ( String guid : selectedGuids ) {
                            if ( !TextUtils.equals( guid , groupGuid ) ) {
                                continue;
                            }
                            selectedGuids.remove( guid );
                            break;
                        }
                    }

                    // The lists are compared by their printed form, so order matters: original [a,
                    // b] against selected [b, a] enables the button even though both hold the same
                    // guids.
                    if ( TextUtils.equals( originalGuids.toString( ) , selectedGuids.toString( ) ) ) {
                        activity.disableConfirmButton( );
                    } else {
                        activity.enableConfirmButton( );
                    }
                } else {
                    map.put( "isSelected" , "1" );
                    notifyItemChanged( pos );
                    if ( selectedGuids != null ) {
                        selectedGuids.add( map.get( "groupguid" ) );
                    }

                    if ( TextUtils.equals( originalGuids.toString( ) , selectedGuids.toString( ) ) ) {
                        activity.disableConfirmButton( );
                    } else {
                        activity.enableConfirmButton( );
                    }
                }
            }
        } );

        return viewHolder;
    }

    @Override
    public void onBindViewHolder( GroupViewHolder holder , int position ) {
        holder.linItem.setTag( position );
        Map< String , String > map = groupList.get( position );
        if ( !TextUtils.equals( map.get( "isSelected" ) , "1" ) ) {
            holder.checkIcon.setImageResource( R.mipmap.contacts_btn_checkbos_normal );
        } else {
            holder.checkIcon.setImageResource( R.mipmap.contacts_btn_checkbos_selected );
        }

        // This check runs again on each bind, so the confirm button follows the selection after
        // the whole list is refreshed with notifyDataSetChanged.
        if ( TextUtils.equals( originalGuids.toString( ) , selectedGuids.toString( ) ) ) {
            activity.disableConfirmButton( );
        } else {
            activity.enableConfirmButton( );
        }
        // The row shows the group name followed by its count in full-width parentheses, e.g.
        // "Team（12）".
        holder.contentText.setText( map.get( "groupname" ) + "（" + map.get( "addresscount" ) + "）" );
    }

    @Override
    public int getItemCount( ) {
        return groupList.size( );
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linItem;
        public TextView contentText;
        /**
         * 选择框图标
         */
        public ImageView checkIcon;

        public GroupViewHolder( View itemView ) {
            super( itemView );

            linItem = (LinearLayout) itemView.findViewById( R.id.lin_item );
            contentText = (TextView) itemView.findViewById( R.id.tv_group_content );
            checkIcon = (ImageView) itemView.findViewById( R.id.iv_group );
        }
    }

    /**
     * 当activity被销毁时
     */
    public void release( ) {
        if ( context != null ) {
            context = null;
        }
    }

    /**
     * 设置最初始的guid
     */
    public void setOriginalGuids( List< String > origin ) {
        this.originalGuids = origin;
    }

    /**
     * The existing list is cleared and refilled rather than replaced, so the adapter keeps its own
     * copy, independent of the list passed in.
     */
    public void resetSelectedGuids( List< String > groupGuids ) {
        if ( selectedGuids != null ) {
            selectedGuids.clear( );
        }
        selectedGuids.addAll( groupGuids );
    }

    public List< String > getSelectedGuids( ) {
        return selectedGuids;
    }
}
