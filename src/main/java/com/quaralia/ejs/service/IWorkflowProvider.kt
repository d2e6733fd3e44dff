/*
 * Contract for handling workflow notification data and reloading the workflow list.
 */
package com.quaralia.ejs.service

import app.marker.ItemMarker

interface IWorkflowProvider : ItemMarker {

    /**
     * 处理工作流消息通知
     *
     * @param data
     */
    fun handleWorkflowAction(data: String)

    /**
     * 重新加载工作流列表
     */
    fun reloadWorkflow()
}
