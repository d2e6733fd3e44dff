package app.core.ui;

import app.net.callback.LoadingView;

/**
 * 页面视图的基础契约：加载中状态的显示与隐藏
 */
public interface BaseView extends LoadingView {
}
