/*
 * RecyclerView whose rows can be dragged left to slide the content aside and reveal the menu strip
 * behind it. On ACTION_DOWN, onInterceptTouchEvent records the start point, finds the touched row,
 * snaps any previously swiped row shut and reads the menu width. On MOVE it takes over the gesture
 * once horizontal speed or travel dominates. onTouchEvent then moves the row's own scrollX within
 * 0..menuWidth, and on release settles it open or closed through the Scroller, which computeScroll
 * applies frame by frame to flingView. currentStatus holds the last reported state so listener
 * callbacks fire only on changes. Rows must contain fl_content_layout and ll_menu_layout.
 */
package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger;

import com.quaralia.app.R;

import java.util.LinkedList;
import java.util.List;

/**
 * RecyclerView支持水平滑动自定义条目，具备滑动过程的监听，流畅的滑动体验
 * <p>
 * 可以设置滑动过程的监听{@link OnMenuStatusListener}
 */

public class SwipeRecyclerView extends RecyclerView {
    /**
     * 开始时的x坐标
     */
    public float firstX;
    /**
     * 开始时的y坐标
     */
    public float firstY;
    /**
     * 当前x坐标
     */
    public float lastX;
    /**
     * 用于实现滑动效果
     */
    public final Scroller scroller;
    /**
     * 触摸事件变化速度
     */
    public VelocityTracker velocityTracker;
    /**
     * 最小滑动距离，大于这个值滑动事件才会起效
     */
    public final int touchSlop;
    /**
     * 被触摸的item的位置
     */
    public int position;
    /**
     * 当前触摸项
     */
    public Rect touchFrame;
    /**
     * 当前是否处于滑动状态
     */
    public boolean isSlide;
    /**
     * 目标item的menu宽度
     */
    public int menuWidth;
    /**
     * 正在滑动的条目
     */
    public ViewGroup flingView;
    /**
     * 标识当前是什么状态 SCROLL_MENU_COLSED SCROLL_LEFT SCROLL_MENU_OPENED SCROLL_RIGHT
     */
    public volatile int currentStatus = SCROLL_MENU_COLSED;
    /**
     * menu关闭
     */
    private final static int SCROLL_MENU_COLSED = 4;
    /**
     * menu打开
     */
    private final static int SCROLL_MENU_OPENED = 2;
    /**
     * 左滑
     */
    private final static int SCROLL_LEFT = 1;
    /**
     * 右滑
     */
    private final static int SCROLL_RIGHT = 3;
    /**
     * Optional; every callback site checks it for null first.
     */
    public OnMenuStatusListener menuStatusListener;

    /**
     * 滑动事件的回调接口
     */
    public interface OnMenuStatusListener {

        /**
         * 菜单打开
         */
        void onMenuOpened(View view, List<View> menuViews, int position);

        /**
         * 菜单关闭
         */
        void onMenuClosed(View view, List<View> menuViews, int position);

        /**
         * 正在滑动
         */
        void onSwiping(View view, List<View> menuViews, int position);

        /**
         * 右滑
         */
        void onSwipeRight(View view, List<View> menuViews, int position);
    }

    /**
     * Animates whichever row was last touched. Does nothing if no row has been touched or it is
     * already at scrollX 0.
     */
    public void closeCurrentMenu() {
        smoothCloseMenu(flingView);
    }

    /**
     * The listener is told before the animation starts, using the position field, which is -1 when
     * the call comes from a tap outside any row.
     */
    public void smoothCloseMenu(ViewGroup scrollItem) {
        if (scrollItem != null && scrollItem.getScrollX() != 0) {
            if (currentStatus != SCROLL_MENU_COLSED) {
                currentStatus = SCROLL_MENU_COLSED;
                if (menuStatusListener != null) {
                    final View contentView = getContentView(scrollItem);
                    List<View> menuItems = getMenuItems(scrollItem);
                    menuStatusListener.onMenuClosed(contentView, menuItems, position);
                }
            }
            int distance = -scrollItem.getScrollX();
            // The duration in ms equals the current offset. For example, scrollX 216 scrolls by
            // -216 over 216 ms.
            scroller.startScroll(scrollItem.getScrollX(), 0, distance, 0, scrollItem.getScrollX());
            // Invalidating makes the framework call computeScroll, which drives the animation.
            invalidate();
        }
    }

    /**
     * Jumps straight to closed with no animation and no callback, and leaves currentStatus
     * unchanged.
     */
    public void resetScroll() {
        if (flingView != null) {
            flingView.scrollTo(0, 0);
        }
    }

    /***
     * 获取条目的内容视图
     */
    public View getContentView(View view) {
        final ViewGroup group = view.findViewById(R.id.fl_content_layout);
        // The first child of the content frame is the subclass's content view, as placed by
        // BaseSwipeAdapter.
        return group.getChildAt(0);
    }

    /**
     * Returns a snapshot of the menu strip's children at call time, in display order.
     */
    public List<View> getMenuItems(View view) {
        final ViewGroup group = view.findViewById(R.id.ll_menu_layout);
        final int childCount = group.getChildCount();
        final List<View> views = new LinkedList<>();
        for (int i = 0; i < childCount; i++) {
            views.add(((ViewGroup) view.findViewById(R.id.ll_menu_layout)).getChildAt(i));
        }
        return views;
    }

    public SwipeRecyclerView(Context paramContext) {
        this(paramContext, null);
    }

    public SwipeRecyclerView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public SwipeRecyclerView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        // A LinearLayoutManager is installed here because getFirstPosition casts to it. Setting
        // another kind of manager later would make that cast throw.
        setLayoutManager(new LinearLayoutManager(paramContext));
        touchSlop = ViewConfiguration.get(paramContext).getScaledTouchSlop();
        scroller = new Scroller(paramContext);
    }

    /***
     * 记录触摸事件以计算滑动速度
     */
    public void trackVelocity(MotionEvent event) {
        // Obtained lazily, because recycleVelocityTracker drops the tracker at the end of each
        // gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /***
     * 根据手指的坐标得到滑动item的位置
     */
    public int pointToPosition(int x, int y) {
        int firstPosition = getFirstPosition();
        if (firstPosition == -1) {
            return -1;
        }
        Rect frame = touchFrame;
        if (frame == null) {
            // A single Rect is reused across calls to avoid allocating per touch.
            touchFrame = new Rect();
            frame = touchFrame;
        }
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }
        return -1;
    }

    /***
     * 回收速度追踪器
     */
    public void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        // While the Scroller is running, each frame moves flingView and requests another frame.
        // Once it finishes, normal RecyclerView scrolling resumes.
        if (scroller.computeScrollOffset()) {
            flingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else {
            super.computeScroll();
        }
    }

    public int getFirstPosition() {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        // findFirstVisibleItemPosition returns NO_POSITION (-1) when the list is empty.
        return layoutManager.findFirstVisibleItemPosition();
    }


    /***
     * 滑动过程的监听
     */
    public void setOnMenuStatusListener(OnMenuStatusListener listener) {
        menuStatusListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        // Velocity is collected from ACTION_DOWN on, so MOVE has a baseline to measure against.
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A new touch stops an open/close animation wherever it has reached.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                firstX = x;
                firstY = y;
                lastX = x;

                //获取手指所在 itemView 的索引
                position = pointToPosition(x, y);

                if (position != NO_POSITION) {
                    ViewGroup predecessorflingView = flingView;
                    // Converts the adapter position back to a child index. For example, position
                    // 12 with first visible 10 gives child 2.
                    flingView = (ViewGroup) getChildAt(position - getFirstPosition());
                    //已经开启，先关闭之前
                    if (predecessorflingView != null
                            && (flingView != predecessorflingView)) {
                        // A different row that was left swiped is snapped shut at once. The
                        // callback uses that row's own adapter position, because the position
                        // field now refers to the new row.
                        if (predecessorflingView.getScrollX() != 0) {
                            predecessorflingView.scrollTo(0, 0);
                            if (currentStatus != SCROLL_MENU_COLSED) {
                                currentStatus = SCROLL_MENU_COLSED;
                                if (menuStatusListener != null) {
                                    final View contentView = getContentView(predecessorflingView);
                                    List<View> menuItems = getMenuItems(predecessorflingView);
                                    menuStatusListener.onMenuClosed(contentView, menuItems, getChildAdapterPosition(predecessorflingView));
                                }
                            }
                        }
                    }

                    View vg = flingView.findViewById(R.id.ll_menu_layout);
                    // Taken from the laid-out menu strip. It is 0 when the row has no menu items,
                    // which disables swiping for this gesture.
                    menuWidth = vg.getWidth();
                } else {
                    // A tap outside any row closes the open menu.
                    if (currentStatus == SCROLL_MENU_OPENED) {
                        // 点击别处关闭菜单
                        closeCurrentMenu();
                    }
                }

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (menuWidth > 0) {
                    // 真正触发滑动的地方
                    velocityTracker.computeCurrentVelocity(1000);
                    float xV = velocityTracker.getXVelocity();
                    float yV = velocityTracker.getYVelocity();
                    boolean flag = false;
                    // Takes over when horizontal speed exceeds 600 px/s and the vertical speed, or
                    // when horizontal travel reaches touchSlop and exceeds vertical travel. For
                    // example, with a slop of 24, moving 30 px across and 10 px down qualifies.
                    if (Math.abs(xV) > 600 && Math.abs(xV) > Math.abs(yV)) {
                        flag = true;
                    } else if (Math.abs(x - firstX) >= touchSlop && Math.abs(x - firstX) > Math.abs(y - firstY)) {
                        flag = true;
                    }
                    if (flag) {
                        // Velocity and displacement are checked separately, so both this branch
                        // and the next can fire in one event. For example, xV -100 with +5 px
                        // travel reports onSwiping, then onSwipeRight, leaving status
                        // SCROLL_RIGHT.
                        if (xV < 0 || (x - firstX) < 0) {
                            if (currentStatus != SCROLL_LEFT) {
                                if (menuStatusListener != null) {
                                    final View contentView = getContentView(flingView);
                                    List<View> menuItems = getMenuItems(flingView);
                                    menuStatusListener.onSwiping(contentView, menuItems, position);
                                }
                                currentStatus = SCROLL_LEFT;
                            }
                        }
                        if (xV > 0 || (x - firstX) > 0) {
                            if (currentStatus != SCROLL_RIGHT) {
                                //右滑
                                if (menuStatusListener != null) {
                                    final View contentView = getContentView(flingView);
                                    List<View> menuItems = getMenuItems(flingView);
                                    menuStatusListener.onSwipeRight(contentView, menuItems, position);
                                }
                                currentStatus = SCROLL_RIGHT;
                            }
                        }
                        // Returning true sends the rest of the gesture to onTouchEvent. isSlide
                        // tells that method the swipe was accepted.
                        isSlide = true;
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // An UP that was never intercepted still releases the tracker here.
                recycleVelocityTracker();
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Any event that is not part of an accepted swipe closes the open menu and falls back to
        // normal list handling. A vertical scroll therefore closes the menu.
        if (!isSlide || position == -1) {
            closeCurrentMenu();
            recycleVelocityTracker();
            return super.onTouchEvent(event);
        }

        final float x = event.getX();
        //速率检测
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                if (menuWidth > 0) {
                    // A positive dX means the finger moved left, which increases scrollX and
                    // reveals more menu. For example, lastX 500 and x 480 give dX 20.
                    float dX = lastX - x;
                    float currentScrollX = flingView.getScrollX();
                    //lastX - x 为本次手指移动的距离，与当前偏移相加后限制在0到menuWidth之间
                    if ((currentScrollX + dX) < 0) {
                        dX = -currentScrollX;
                        if (currentStatus != SCROLL_MENU_COLSED) {
                            currentStatus = SCROLL_MENU_COLSED;
                            if (menuStatusListener != null) {
                                final View contentView = getContentView(flingView);
                                List<View> menuItems = getMenuItems(flingView);
                                menuStatusListener.onMenuClosed(contentView, menuItems, position);
                            }
                        }
                    }

                    // Clamps at fully open. For example, scrollX 200, menuWidth 216 and dX 30
                    // becomes dX 16, ending at 216.
                    if (currentScrollX + dX >= menuWidth) {
                        dX = menuWidth - currentScrollX;
                        if (currentStatus != SCROLL_MENU_OPENED) {
                            if (menuStatusListener != null) {
                                final View contentView = getContentView(flingView);
                                List<View> menuItems = getMenuItems(flingView);
                                menuStatusListener.onMenuOpened(contentView, menuItems, position);
                            }
                            currentStatus = SCROLL_MENU_OPENED;
                        }
                    }

                    // Runs after the clamps. Whenever the row actually moves, the status ends as
                    // SCROLL_LEFT or SCROLL_RIGHT, so the OPENED or CLOSED state set above
                    // survives only when dX is clamped to 0.
                    if (dX > 0) {
                        if (currentStatus != SCROLL_LEFT) {
                            currentStatus = SCROLL_LEFT;
                            if (menuStatusListener != null) {
                                final View contentView = getContentView(flingView);
                                List<View> menuItems = getMenuItems(flingView);
                                menuStatusListener.onSwiping(contentView, menuItems, position);
                            }
                        }
                    }

                    if (dX < 0) {
                        if (currentStatus != SCROLL_RIGHT) {
                            currentStatus = SCROLL_RIGHT;
                            if (menuStatusListener != null) {
                                final View contentView = getContentView(flingView);
                                List<View> menuItems = getMenuItems(flingView);
                                menuStatusListener.onSwiping(contentView, menuItems, position);
                            }
                        }
                    }

                    // The cast drops fractional pixels, and lastX is updated anyway, so sub-pixel
                    // movement is not carried over to the next event.
                    flingView.scrollBy((int) dX, 0);//滑动使用scrollBy
                    lastX = x;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (menuWidth > 0) {
                    int scrollX = flingView.getScrollX();
                    velocityTracker.computeCurrentVelocity(1000);
                    float xV = velocityTracker.getXVelocity();
                    // A fast left fling (-600 px/s or beyond) opens and a fast right fling closes.
                    // Anything slower is decided by how far the row has moved.
                    if (xV <= -600) {
                        //开启菜单
                        int dx = menuWidth - scrollX;
                        // The duration in ms equals the remaining distance. For example, scrollX
                        // 150 with menuWidth 216 animates 66 px over 66 ms.
                        scroller.startScroll(scrollX, 0, dx, 0, Math.abs(menuWidth - scrollX));
                        if (currentStatus != SCROLL_MENU_OPENED) {
                            currentStatus = SCROLL_MENU_OPENED;
                            if (menuStatusListener != null) {
                                final View contentView = getContentView(flingView);
                                List<View> menuItems = getMenuItems(flingView);
                                menuStatusListener.onMenuOpened(contentView, menuItems, position);
                            }
                        }
                    } else if (xV >= 600) {
                        closeCurrentMenu();
                    } else {
                        //通过滑动距离判断
                        if (scrollX >= menuWidth / 2) {
                            //开启菜单
                            int dx = menuWidth - scrollX;
                            scroller.startScroll(scrollX, 0, dx, 0, Math.abs(menuWidth - scrollX));

                            Logger.logDebug(() -> "mMenuWidth:" + menuWidth);
                            if (currentStatus != SCROLL_MENU_OPENED) {
                                currentStatus = SCROLL_MENU_OPENED;
                                if (menuStatusListener != null) {
                                    final View contentView = getContentView(flingView);
                                    List<View> menuItems = getMenuItems(flingView);
                                    menuStatusListener.onMenuOpened(contentView, menuItems, position);
                                }
                            }
                        } else {
                            //关闭菜单
                            int dx = -scrollX;
                            // The close duration is menuWidth - scrollX, not the distance
                            // travelled. For example, scrollX 50 with menuWidth 216 closes 50 px
                            // over 166 ms.
                            scroller.startScroll(scrollX, 0, dx, 0, Math.abs(menuWidth - scrollX));
                            if (currentStatus != SCROLL_MENU_COLSED) {
                                currentStatus = SCROLL_MENU_COLSED;
                                if (menuStatusListener != null) {
                                    final View contentView = getContentView(flingView);
                                    List<View> menuItems = getMenuItems(flingView);
                                    menuStatusListener.onMenuClosed(contentView, menuItems, position);
                                }
                            }
                        }
                    }
                    //进行了一次刷新
                    invalidate();
                }
                // The gesture state is cleared so the next ACTION_DOWN must re-read it. Until then
                // position is NO_POSITION, which later closeCurrentMenu callbacks will report.
                SwipeRecyclerView.this.menuWidth = 0;
                isSlide = false;
                position = NO_POSITION;
                recycleVelocityTracker();
                break;
            }

            default:
                break;
        }

        // Swipe events are consumed here and never passed to RecyclerView's own scrolling.
        return true;
    }

    /**
     * This and the getters below return the live gesture fields, which change on every touch event
     * and are reset after each release.
     */
    public boolean getIsSlide() {
        return isSlide;
    }

    public float getmFirstX() {
        return firstX;
    }

    public float getmLastX() {
        return lastX;
    }

    public float getmFirstY() {
        return firstY;
    }

    public int getmPosition() {
        return this.position;
    }

    public Rect getmTouchFrame() {
        return this.touchFrame;
    }

    public VelocityTracker getmVelocityTracker() {
        return this.velocityTracker;
    }

    public int getmMenuWidth() {
        return this.menuWidth;
    }

    public int getmCurrentStatus() {
        return this.currentStatus;
    }

    public ViewGroup getmFlingView() {
        return this.flingView;
    }


}
