/*
 * Shows one contact's detail page: a header with avatar, name, unit and title, call and chat
 * shortcuts, nav buttons to forward the card and to star the person, and two fragment tabs for
 * personal and work info. onCreate builds the views, then the group popup and its adapter, then
 * the presenter, which starts loading. applyPeopleDetail, loadGroupSelection, onAddStarClick and
 * onCancelStarClick are the entry points that fill and update the page. Starring shows a snackbar
 * whose action opens the group popup. Confirming the popup sends the chosen group guids and the
 * contact's guid to the presenter.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.ui.binding.ContactPeopleDetailBinding;
import app.ui.binding.PopGroupCollectLayoutBinding;
import app.factory.pool.PoolRegistry;
import app.navigation.UserSession;
import app.util.cache.AvatarLoader;
import app.util.cache.ViewAnimationUtil;
import app.util.cache.ViewTextUtil;
import app.popup.model.PickerOptions;
import app.popup.model.ViewBounds;
import app.popup.model.OnIndexChangeListener;
import app.ui.snackbar.SnackbarBuilder;
import app.widget.actionsheet.ActionSheetBuilder;
import app.ui.phone.SimCallHelper;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import app.base.ApplicationHolder;
import app.result.ApiResult;
import app.contact.people.PeopleDetailErrorHandler;
import app.contact.personnel.info.PersonalInfoFragment;
import app.contact.personnel.workdetail.PersonWorkDetailFragment;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MainPagerAdapter;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/contactPeopleDetailActivity" )
public class ContactPeopleDetailActivity extends FrmBaseActivity {
    public io.reactivex.disposables.CompositeDisposable disposables;
    public final ArrayList< TabsBean > tabs = new ArrayList<>( );
    public final String[] tabTitles = new String[ 2 ];
    public ContactPeopleDetailPresenter presenter;
    public MainPagerAdapter pagerAdapter;
    public ContactPeopleDetailBean peopleDetail;
    public PopupWindow groupPopup;
    /**
     * This is the backing list handed to groupAdapter. updatePopupGroups refills it in place, so
     * the adapter keeps the same reference.
     */
    public final List< Map< String , String > > popupGroupList = new ArrayList<>( );
    public PickerOptions tabConfig;
    /**
     * Becomes true once the pager reports any scroll state change. Until then, onPageSelected
     * leaves the tab strip alone.
     */
    public boolean pageScrolled;
    /**
     * Mirrors the detail's isstaruser flag and is flipped by the star callbacks. The star button
     * reads it at tap time to choose between adding and removing.
     */
    public boolean isStarUser = false;
    /**
     * Comes from the launching intent and is used for the star and unstar calls. contactUserGuid,
     * by contrast, comes from the loaded detail and is used when adding to groups.
     */
    public String userGuid;
    /**
     * Holds the guids of the groups the contact is already in, split from the loaded detail.
     * loadGroupSelection falls back to it when the adapter's selection is empty.
     */
    public List< String > groupGuids;
    public String contactUserGuid;
    public ContactPeopleDetailBinding binding;
    public PopGroupCollectLayoutBinding popupBinding;
    public ChoiceGroupPopAdapter groupAdapter;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        binding = ContactPeopleDetailBinding.inflate( LayoutInflater.from( this ) , null , false );
        setLayout( binding.getRoot( ) );
        // initPopup creates groupAdapter before initPresenter starts the load, because
        // applyPeopleDetail and loadGroupSelection dereference the adapter.
        initView( );
        initPopup( );
        initPresenter( );
    }

    @Override
    public void onDestroy( ) {
        // Disposing first stops pending group work, whose main-thread step notifies groupAdapter,
        // from running after the adapter is released below.
        if ( disposables != null ) {
            disposables.dispose( );
        }
        if ( pageControl != null ) {
            pageControl = null;
        }
        if ( presenter != null ) {
            presenter.detachView( );
            presenter = null;
        }
        if ( groupAdapter != null ) {
            groupAdapter.release( );
            groupAdapter = null;
        }
        // Pairs with the registration in initView, so EventBus stops delivering events to a
        // destroyed page.
        EventBus.getDefault( ).unregister( this );
        super.onDestroy( );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg( ApiResult event ) {
        // An ApiResult with this code makes the page reload its data through the presenter. Any
        // other code is ignored.
        if ( event.code == 3132 ) {
            if ( presenter != null ) {
                presenter.loadFromIntent( );
            }
        }
    }

    /**
     * 初始化view
     */
    public void initView( ) {
        // The guard is needed because EventBus throws when a subscriber that is already registered
        // registers again.
        if ( !EventBus.getDefault( ).isRegistered( this ) ) {
            EventBus.getDefault( ).register( this );
        }
        userGuid = getIntent( ).getStringExtra( "userguid" );
        setTitle( getString( R.string.personal_detail ) );
        pageControl.getPage( ).hideLine( );
        // Created here so that loadGroupSelection and applyPeopleDetail have a container to add
        // their subscriptions to.
        disposables = new io.reactivex.disposables.CompositeDisposable( );

        initTabs( );
    }

    /**
     * 创建popupWindow
     */
    public PopupWindow createPopupWindow( View contentView ) {
        // 指定popupWindow的宽高：宽度填满,高度设置自适应
        PopupWindow popup = new PopupWindow( contentView , ViewGroup.LayoutParams.MATCH_PARENT ,
                ViewGroup.LayoutParams.WRAP_CONTENT );
        // 设置背景，如果要让popupWindow点击周围部分区域自动消失，需要设置此项
        popup.setBackgroundDrawable( new ColorDrawable( 0 ) );
        // 设置焦点，点击其它部分可消失
        popup.setFocusable( true );
        // 因为会给contentView设置一个OnKeyListener，所以这里需要将它自身先置为可获取焦点，否则由于它的子元素获取了焦点，它会获取不到焦点，导致setOnKeyListener失效。
        contentView.setFocusableInTouchMode( true );
        // 设置后就可以监听到了
        contentView.setOnKeyListener( ( v , keyCode , event ) -> {
            //当popup处于显示状态下，监听Menu键点击事件，若menu是显示的，则将menu隐藏
            if ( keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing( ) ) {
                // 让popupWindow消失就好了，都不用调用父类的方法了
                dismissPopup( popup );
                return true;
            }
            return false;
        } );

        return popup;
    }

    /**
     * 消失popup
     */
    public void dismissPopup( PopupWindow popup ) {
        if ( popup != null ) {
            popup.dismiss( );
        }
    }

    /**
     * 获取tab的标题
     */
    public void initTabs( ) {

        tabTitles[ 0 ] = getString( R.string.user_title );
        tabTitles[ 1 ] = getString( R.string.work_title );

        tabs.clear( );
        TabsBean firTab = new TabsBean( );
        // Both tabs are type "0" entries. Their android field holds the route string that goes to
        // the pager adapter with the tab list.
        firTab.type = "0";
        firTab.android = "/fragment/personalInfoFragment";
        firTab.name = tabTitles[ 0 ];
        tabs.add( firTab );

        TabsBean secTab = new TabsBean( );
        secTab.type = "0";
        secTab.android = "/fragment/personWorkDetailFragment";
        secTab.name = tabTitles[ 1 ];
        tabs.add( secTab );

        // With the two tabs built above, this is always true. tabConfig is still null on this
        // first call, so initTabLayout builds the default config.
        if ( tabs.size( ) > 1 && ( tabs.size( ) == tabTitles.length ) ) {
            initTabLayout( tabConfig );
            initViewPager( );
        }
    }

    public void initViewPager( ) {
        // 设置viewPager预加载的页数
        binding.viewPager.setOffscreenPageLimit( tabConfig.getItems( ).size( ) - 1 );

        // 加载viewPager服务并进行相关定义
        initPagerAdapter( tabs , tabConfig.getTitleColor( ) );

        // A tab tap moves the pager without animation. The page listener below syncs in the other
        // direction.
        binding.tabLayout.setOnTabSelectListener( new OnIndexChangeListener( ) {
            @Override
            public void onIndexChanged( int index ) {
                binding.viewPager.setCurrentItem( index , false );
            }
        } );

        binding.viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener( ) {
            @Override
            public void onPageScrolled( int position , float positionOffset , int positionOffsetPixels ) {

            }

            @Override
            public void onPageSelected( int position ) {
                // Only looping configs sync the strip, and only after pageScrolled shows that a
                // scroll has happened.
                if ( tabConfig.isLoop( ) && pageScrolled ) {
                    binding.tabLayout.setCurrentTab( position );
                }
            }

            @Override
            public void onPageScrollStateChanged( int state ) {
                // Any state, including idle, marks that scrolling has begun. Nothing in this class
                // sets the flag back to false.
                pageScrolled = true;
            }
        } );
    }

    /**
     * 设置TabLayout相关
     *
     * @param tabConfig 传入具备配置属性的tabConfig对象
     */
    public void initTabLayout( PickerOptions tabConfig ) {
        // The config is null on the first call from initTabs. This branch builds a two-item config
        // from tabTitles with a top bound of 30, text size 17 and bottom gravity.
        if ( tabConfig == null ) {
            tabConfig = new PickerOptions( );
            ArrayList< String > items = new ArrayList<>( Arrays.asList( tabTitles ) );
            tabConfig.setItems( items );
            ViewBounds b = new ViewBounds( );
            b.setTop( 30 );
            tabConfig.setBounds( b );
            tabConfig.setMaxCount( 0 );
            tabConfig.setTextSize( 17 );
            tabConfig.setItemHeight( 17 );
            tabConfig.setGravity( Gravity.BOTTOM ); // 控制位置
            tabConfig.setLoop( true );
            // The value stored as the title color is read back as the starting tab index, here 0.
            // setCurrentTab below uses it, and initViewPager passes it to initPagerAdapter.
            tabConfig.setTitleColor( 0 );
            tabConfig.setVisibleCount( androidx.core.content.ContextCompat.getColor( getContext( ) , R.color.black_2e3033 ) );
            tabConfig.setSelectedIndex( androidx.core.content.ContextCompat.getColor( getContext( ) , R.color.gray_8a8f99 ) );
        }
        // The config is stored in the field before initViewPager runs, because that method reads
        // its items and starting index from the field.
        this.tabConfig = tabConfig;
        binding.tabLayout.setTabData( tabConfig );
        binding.tabLayout.setCurrentTab( tabConfig.getTitleColor( ) );// set设置默认选中项
    }

    /**
     * 获取pagerAdapter并且对viewPager进行相关处理
     */
    public void initPagerAdapter( List< TabsBean > tabs , int indexMN ) {

        // Out-of-range indexes fall back to the first page: with two tabs, -1 or 2 become 0, while
        // 1 stays 1.
        indexMN = ( indexMN < 0 || indexMN > tabs.size( ) - 1 ) ? 0 : indexMN;

        // The pool builds the adapter by name from the fragment manager and the tab list.
        pagerAdapter = (MainPagerAdapter) PoolRegistry.adapterPool.create( "MainPagerAdapter" , getSupportFragmentManager( ) , tabs );

        // 加载adapter
        binding.viewPager.setAdapter( pagerAdapter );

        binding.viewPager.setCurrentItem( indexMN , false );
    }

    /**
     * 初始化presenter
     */
    public void initPresenter( ) {
        // The presenter receives the page control and this activity. loadFromIntent then starts
        // loading the detail.
        presenter = (ContactPeopleDetailPresenter) PoolRegistry.presenterPool.create( "ContactPeopleDetailPresenter" , pageControl , this );
        presenter.loadFromIntent( );
    }

    @SuppressLint("SetTextI18n")
    public void bindPeopleDetail( ) {
        // The chat icon appears only when the contact has a sequenceid and a plugin name is set.
        // Tapping it asks that plugin to open a chat page, with errors going to
        // PeopleDetailErrorHandler.
        if ( !TextUtils.isEmpty( peopleDetail.getSequenceid( ) ) && !TextUtils.isEmpty( UserSession.getInstance( ).getPluginName( ) ) ) {
            binding.messageIcon.setVisibility( View.VISIBLE );
            binding.messageIcon.setOnClickListener( v -> {
                String cyid = UserSession.getInstance( ).getPluginName( );
                Map< String , String > params = new HashMap<>( 4 );
                params.put( "method" , "goChatting" );
                params.put( "sequenceid" , peopleDetail.getSequenceid( ) );
                params.put( "name" , peopleDetail.getDisplayname( ) );
                params.put( "usertype" , "1" );
                PluginRouter.getInstance( ).invoke( ApplicationHolder.requireApplication( ) , cyid , "provider" , "openNewPage" , params , new PeopleDetailErrorHandler( ContactPeopleDetailActivity.this ) );
            } );
        } else {
            binding.messageIcon.setVisibility( View.GONE );
        }
        pageControl.showLoading( );

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.callIcon.getLayoutParams( ); 
        // The call icon sits flush left when the chat icon is hidden, and 16dp after it otherwise.
        if ( binding.messageIcon.getVisibility( ) == View.GONE ) {
            layoutParams.leftMargin = 0;
        } else {
            layoutParams.leftMargin = ViewTextUtil.dpToPx( 16.0F ); 
        }
        binding.callIcon.setVisibility( View.VISIBLE );
        binding.callIcon.setOnClickListener( v -> {
            ActionSheetBuilder actionSheet = new ActionSheetBuilder( getActivity( ) );
            List< String > telList = new ArrayList<>( );
            String mobile = peopleDetail.getMobile( );
            String telephoneoffice = peopleDetail.getTelephoneoffice( );
            String telephonehome = peopleDetail.getTelephonehome( );
            // Empty numbers and numbers containing an asterisk are skipped, so a contact whose
            // numbers are all of these kinds gets the no-number toast.
            if ( !TextUtils.isEmpty( mobile ) && !mobile.contains( "*" ) ) {
                telList.add( mobile );
            }

            if ( !TextUtils.isEmpty( telephoneoffice ) && !telephoneoffice.contains( "*" ) ) {
                telList.add( telephoneoffice );
            }

            if ( !TextUtils.isEmpty( telephonehome ) && !telephonehome.contains( "*" ) ) {
                telList.add( telephonehome );
            }


            final String[] items = telList.toArray( new String[ 0 ] );
            // Two or more numbers open a picker titled for number choice. Exactly one number is
            // dialed directly, and none shows a toast.
            if ( items.length > 1 ) {
                actionSheet.setTitle( getString( R.string.contact_select_num ) );
                actionSheet.setItems( items );
                actionSheet.setOnItemClickListener( ( index1 , value ) -> {
                    SimCallHelper.callPhone( getContext( ) , items[ index1 ] );
                } );
                actionSheet.show( );
            } else if ( items.length == 1 ) {
                SimCallHelper.callPhone( getContext( ) , items[ 0 ] );
            } else {
                toast( getString( R.string.contact_no_select_num ) );
            }
        } );

        binding.ivEmail.setVisibility( View.GONE );
        binding.ivVideo.setVisibility( View.GONE );

        // Any value other than that literal, including null, switches to the girl tag. Otherwise
        // the icon from the layout stays.
        if ( !TextUtils.equals( peopleDetail.getSex( ) , "男" ) ) {
            binding.ivSex.setImageResource( R.mipmap.img_girl_tag );
        }
        binding.ivSex.setVisibility( View.VISIBLE );
        String ou = "";
        List< ContactPeopleDetailBean.WorkInfo > work_infos = peopleDetail.getWorkinfos( );
        if ( null != work_infos && work_infos.size( ) > 0 ) {
            ou = work_infos.get( 0 ).getOuname( );
        }
        final String finalPost = peopleDetail.getTitle( );
        // The unit text comes from the first work info and the title. Unit A with title B gives
        // "A-B", either one alone is shown as is, and neither leaves the text empty.
        final String finalOU = ou;

        binding.tvName.setText( peopleDetail.getDisplayname( ) );
        binding.ivOuArrow.setVisibility( View.GONE );
        if ( TextUtils.isEmpty( finalOU ) ) {
            binding.curOuText.setText( finalPost );
            if ( TextUtils.isEmpty( finalPost ) ) {
                binding.ivOuArrow.setVisibility( View.GONE );
            }
        } else if ( TextUtils.isEmpty( finalPost ) ) {
            binding.curOuText.setText( finalOU );
        } else {
            binding.curOuText.setText( finalOU + "-" + finalPost );
        }

        bindHeader( peopleDetail );

        // Only the literal "1" counts as starred. Any other value, including null, counts as not
        // starred.
        isStarUser = TextUtils.equals( peopleDetail.getIsstaruser( ) , "1" );

        if ( UserSession.getInstance( ).isIMAuth( ) && peopleDetail != null && !TextUtils.isEmpty( peopleDetail.getSequenceid( ) ) ) { // 如果有人员唯一标识  sequenceid，则可以转发名片，与收藏。所以，这种情况下，需要常驻两个按钮
            // With IM auth and a sequenceid, slot 0 holds forward and the star button moves to
            // slot 1. Otherwise the star button takes slot 0. A starred person shows
            // all_btn_collect.
            bindForwardButton( );//绑定转发
            if ( isStarUser ) {
                bindCollectButton( 1 , R.mipmap.all_btn_collect );
            } else {
                bindCollectButton( 1 , R.mipmap.all_btn_cancelcollection );
            }
        } else {
            if ( isStarUser ) {
                bindCollectButton( 0 , R.mipmap.all_btn_collect );
            } else {
                bindCollectButton( 0 , R.mipmap.all_btn_cancelcollection );
            }
        }
    }

    public void bindHeader( ContactPeopleDetailBean peopleDetailsBean ) {
        String name = peopleDetailsBean.getDisplayname( );
        String url = ServiceRegistry.requireService(ICommonInfoProvider.class ).toAbsoluteUrl( peopleDetailsBean.getPhotourl( ) );
        // Animation on the header view is switched off before the avatar is loaded from the
        // absolute photo URL and the detail's name, src, color and photoexist values.
        binding.rlPic.setEnableAnim( false );
        AvatarLoader.loadHeadImageWithFallback( binding.rlPic , name , peopleDetailsBean.getSrc( ) , peopleDetailsBean.getBackgroundcolor( ) , url , peopleDetailsBean.getPhotoexist( ) );
    }

    /**
     * 初始化群组选择弹窗
     */
    public void initPopup( ) {
        popupBinding = PopGroupCollectLayoutBinding.inflate( LayoutInflater.from( this ) , null , false );
        // Confirm starts greyed out. The adapter enables it once the selection differs from the
        // original groups.
        disableConfirmButton( );
        groupPopup = createPopupWindow( popupBinding.getRoot( ) );
        // The mask that fades in when the popup opens fades out on any dismiss: confirm, cancel,
        // an outside tap or the Menu key.
        groupPopup.setOnDismissListener( ( ) -> ViewAnimationUtil.fadeOut( binding.maskLayout ) );

        popupBinding.rvPopList.setLayoutManager( new LinearLayoutManager( pageControl.getContext( ) ) );
        // The adapter shares popupGroupList, so updatePopupGroups only needs to refill that list
        // and notify the adapter.
        groupAdapter = (ChoiceGroupPopAdapter) PoolRegistry.adapterPool.create( "ChoiceGroupPopAdapter" , pageControl.getContext( ) , popupGroupList );
        popupBinding.rvPopList.setAdapter( groupAdapter );

        // Opens the group management page without dismissing the popup.
        popupBinding.tvManager.setOnClickListener( view -> {
            PageRouter.getsInstance( ).build( "/activity/contactGroupManagementActivity" ).withTransition( R.anim.frm_slide_in_from_right , R.anim.frm_slide_out_to_right ).navigation( getContext( ) );
        } );

        popupBinding.tvSub.setOnClickListener( view -> {
            groupPopup.dismiss( );
            List< String > list = groupAdapter.getSelectedGuids( );
            if ( list != null ) {
                // Guids are joined with a trailing comma: [a, b] gives "a,b,", and an empty
                // selection gives an empty string. Either result goes to the presenter together
                // with contactUserGuid.
                StringBuilder guids = new StringBuilder( );
                for ( String guid : list ) {
                    guids.append( guid ).append( "," );
                }

                presenter.addUserToGroup( guids.toString( ) , contactUserGuid );
            }
        } );

        popupBinding.tvCal.setOnClickListener( view -> {
            groupPopup.dismiss( );
        } );
    }

    public NbImageView getNavButton( int index , int src_id ) {
        // index picks the slot in the nav bar's right image array. The icon is made visible each
        // time it is set.
        NbImageView iv = getNbViewHolder( ).rightImages[ index ];
        iv.setVisibility( View.VISIBLE );
        iv.setImageResource( src_id );
        // The word says what a tap does: forward the card, or star or unstar the person (a starred
        // person shows all_btn_collect).
        iv.setContentDescription( getString( src_id == R.mipmap.nav_btn_transmit ? R.string.contact_forward_card
                : src_id == R.mipmap.all_btn_collect ? R.string.contact_cancel_star : R.string.contact_add_star ) );
        return iv;
    }

    public void bindForwardButton( ) {
        // The forward tap asks the IM plugin's serverOperation to send this contact's card,
        // identified by sequenceid.
        getNavButton( 0 , R.mipmap.nav_btn_transmit ).setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                if ( peopleDetail != null ) {
                    Map< String , String > map = new HashMap<>( 2 );
                    map.put( "method" , "sendcardmsg" );
                    map.put( "sequenceid" , peopleDetail.getSequenceid( ) );
                    PluginRouter.getInstance( ).invoke( ApplicationHolder.requireApplication( ) , UserSession.getInstance( ).getPluginName( ) , "provider" , "serverOperation" , map , null );
                }
            }
        } );
    }


    public void bindCollectButton( int index , int res_id ) {
        getNavButton( index , res_id ).setOnClickListener( new View.OnClickListener( ) {
            @Override
            public void onClick( View view ) {
                // isStarUser is read at tap time, so the same listener keeps toggling correctly
                // after the star callbacks flip the flag and swap only the icon.
                if ( !isStarUser ) {
                    presenter.addStarUser( userGuid );
                } else {
                    presenter.removeStarUser( userGuid );
                }
            }
        } );
    }

    /**
     * 添加星人员成功
     */
    public void onAddStarClick( ) {
        isStarUser = true;
        // Only the icon changes here. The click listener set in bindCollectButton stays in place
        // and follows isStarUser.
        showCollectIcon( R.mipmap.all_btn_collect );

        SnackbarBuilder builder = new SnackbarBuilder( );
        builder.setGravity( Gravity.BOTTOM );
        builder.setDuration( 5000 );
        builder.setActionText( getString( R.string.contact_select_group ) );
        // The snackbar action, shown for five seconds, opens the group popup at the bottom of the
        // page and fades the mask in.
        builder.setActionListener( v -> {
            groupPopup.showAtLocation( binding.rootFrame , Gravity.BOTTOM , 0 , 0 );
            ViewAnimationUtil.fadeIn( binding.maskLayout );
        } );
        builder.setActionTextColor( androidx.core.content.ContextCompat.getColor( getContext( ) , R.color.white ) );
        builder.setImageRes( R.mipmap.snackbar_icon_succeed );
        builder.setShowIcon( true );
        builder.setMessage( getString( R.string.contact_add_star_user_success ) );
        builder.showIn( pageControl ).show( );
    }

    /**
     * 显示收藏ICon图标
     */
    public void showCollectIcon( int res_id ) {
        // Uses the same test as bindPeopleDetail, so the icon lands in the slot the star button
        // was bound to.
        if ( UserSession.getInstance( ).isIMAuth( ) && peopleDetail != null && !TextUtils.isEmpty( peopleDetail.getSequenceid( ) ) ) { // 如果有人员唯一标识  sequenceid，则可以转发名片，与收藏。所以，这种情况下，需要常驻两个按钮
            getNavButton( 1 , res_id );
        } else {
            getNavButton( 0 , res_id );
        }
    }

    /**
     * 取消添加星人员
     */
    public void onCancelStarClick( ) {
        isStarUser = false;
        showCollectIcon( R.mipmap.all_btn_cancelcollection );

        SnackbarBuilder builder = new SnackbarBuilder( );
        builder.setGravity( 0x11 );
        builder.setImageRes( R.drawable.icon_right );
        // Removing a star shows a one-second confirmation with no action, unlike adding, which
        // offers group selection.
        builder.setDuration( 1000 );
        builder.setMessage( getString( R.string.contact_del_star_user_success ) );
        builder.showIn( pageControl ).show( );
    }

    /**
     * 禁用确认按钮
     */
    public void disableConfirmButton( ) {
        // Does nothing until initPopup has inflated the popup binding.
        if ( popupBinding != null ) {
            popupBinding.tvSub.setClickable( false );
            popupBinding.tvSub.setBackgroundResource( R.drawable.wpl_shape_rectangle_gray );
        }
    }

    /**
     * 启用确认按钮
     */
    public void enableConfirmButton( ) {
        if ( popupBinding != null ) {
            popupBinding.tvSub.setClickable( true );
            popupBinding.tvSub.setBackgroundResource( R.drawable.wpl_shape_rectangle_blue );
        }
    }

    /**
     * 加载群组的选中情况
     */
    public void loadGroupSelection( List< Map< String , String > > data ) {
        // Every map is reset to "0" first, so stale marks are cleared. Rows are marked from the
        // adapter's current selection. When that is empty, the guids loaded with the detail are
        // used, if any were loaded.
        io.reactivex.disposables.Disposable disposable = Observable.just( 1 ).map( num -> {
            if ( data != null ) {
                for ( Map< String , String > map : data ) {
                    String groupGuid = map.get( "groupguid" );
                    map.put( "isSelected" , "0" );
                    // The adapter's list is read for each row. For example, selected [b] with
                    // groupGuids [a, b] marks only row b, while an empty selection with the same
                    // groupGuids marks rows a and b.
                    List< String > selectedGuids = groupAdapter.getSelectedGuids( );
                    if ( selectedGuids != null && selectedGuids.size( ) > 0 ) {
                        for ( String s : selectedGuids ) {
                            if ( TextUtils.equals( groupGuid , s ) ) {
                                map.put( "isSelected" , "1" );
                            }
                        }
                    } else if ( groupGuids != null ) {
                        for ( String s : groupGuids ) {
                            if ( TextUtils.equals( groupGuid , s ) ) {
                                map.put( "isSelected" , "1" );
                            }
                        }
                    }
                }
            }
            return "";
        } ).subscribeOn( io.reactivex.schedulers.Schedulers.io( ) ).observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread( ) ).subscribe( s -> {
            updatePopupGroups( data );
        } , Throwable::printStackTrace );

        // Added to the container so that onDestroy can dispose it before the adapter is released.
        disposables.add( disposable );
    }

    /**
     * 保存联系人详细信息
     */
    public void applyPeopleDetail( ContactPeopleDetailBean data ) {
        // The field is assigned even when data is null, and the fragments read it when they start.
        peopleDetail = data;
        if ( data != null && binding != null ) {
            contactUserGuid = data.getUserguid( );
            ContactPeopleDetailBean.GroupList group_list = data.getGrouplist( );
            // With no subscribeOn, the map step runs synchronously on the calling thread. Only the
            // loadGroupList call is posted to the main thread.
            io.reactivex.disposables.Disposable disposable = Observable.just( 1 ).map( i -> {
                if ( group_list != null ) {
                    String groupGuids_temp = group_list.getGroupguids( );
                    if ( groupGuids_temp != null ) {
                        // Splits "a,b" or "a,b," into [a, b], because split drops trailing empty
                        // strings. The same list becomes originalGuids, and resetSelectedGuids
                        // copies it into the adapter's own list.
                        groupGuids = Arrays.asList( groupGuids_temp.split( "," ) );
                        groupAdapter.setOriginalGuids( groupGuids );
                        groupAdapter.resetSelectedGuids( groupGuids );
                    }
                }
                return "";
            } ).observeOn( io.reactivex.android.schedulers.AndroidSchedulers.mainThread( ) ).subscribe( s -> {
                // The group list is requested only after the guids above are stored in the
                // activity and the adapter.
                presenter.loadGroupList( );
            } , Throwable::printStackTrace );
            disposables.add( disposable );
            bindPeopleDetail( );
        }
        // Runs even when data is null, so the fragments still receive the current value when they
        // start.
        dispatchDetailToFragments( );
    }

    /**
     * 在Fragment启动后将detail填充到pagerAdapter中的Fragment
     */
    public void dispatchDetailToFragments( ) {
        // Each fragment gets the detail on its ON_START. A fragment that has already started gets
        // it at once, because a newly added lifecycle observer is brought up to the current state.
        if ( pagerAdapter != null ) {
            final List< Fragment > fragments = pagerAdapter.getFragments( );
            if ( null != fragments ) {
                for ( final Fragment fragment : fragments ) {
                    if ( fragment instanceof PersonalInfoFragment ) {
                        PersonalInfoFragment infoFragment = (PersonalInfoFragment) fragment;
                        infoFragment.getLifecycle( ).addObserver( new LifecycleObserver( ) {
                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            public void onStarted( ) {
                                ( (PersonalInfoFragment) fragment ).setContact( peopleDetail );
                                // The observer removes itself, so the detail is pushed once for
                                // each call to this method and not on every restart.
                                infoFragment.getLifecycle( ).removeObserver( this );
                            }
                        } );
                    }

                    if ( fragment instanceof PersonWorkDetailFragment ) {
                        PersonWorkDetailFragment workDetailFragment = (PersonWorkDetailFragment) fragment;
                        workDetailFragment.getLifecycle( ).addObserver( new LifecycleObserver( ) {
                            @OnLifecycleEvent(Lifecycle.Event.ON_START)
                            public void onStarted( ) {
                                ( (PersonWorkDetailFragment) fragment ).setContact( peopleDetail );
                                workDetailFragment.getLifecycle( ).removeObserver( this );
                            }
                        } );
                    }
                }
            }
        }
    }

    /**
     * 更新相关群组
     */
    public void updatePopupGroups( List< Map< String , String > > list ) {
        // The list is refilled in place because groupAdapter holds this same list object.
        popupGroupList.clear( );
        popupGroupList.addAll( list );

        groupAdapter.notifyDataSetChanged( );
    }
}
