// Stand-in for okdownload's Kotlin extension (com.liulishuo.okdownload:kotlin, not served here): enqueue4WithSpeed
// as a thin layer over the served okdownload core's DownloadListener4WithSpeed, so the download really runs.
package com.liulishuo.okdownload.kotlin

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

/**
 * Every callback must be passed here; the published extension lets all but the task-end callback
 * default to null.
 */
fun DownloadTask.enqueue4WithSpeed(
    onTaskStart: (task: DownloadTask) -> Unit,
    onConnectStart: (task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, List<String>>) -> Unit,
    onInfoReadyWithSpeed: (
        task: DownloadTask,
        info: BreakpointInfo,
        fromBreakpoint: Boolean,
        model: Listener4SpeedAssistExtend.Listener4SpeedModel
    ) -> Unit,
    onProgressWithSpeed: (task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) -> Unit,
    onTaskEndWithSpeed: (task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) -> Unit
) = enqueue(object : DownloadListener4WithSpeed() {
    override fun taskStart(task: DownloadTask) = onTaskStart(task)

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: MutableMap<String, MutableList<String>>) =
        onConnectStart(task, blockIndex, requestHeaderFields)

    // connectEnd, progressBlock and blockEnd have empty bodies here, so no caller hears them; the
    // published extension takes an optional callback for each.
    override fun connectEnd(
        task: DownloadTask,
        blockIndex: Int,
        responseCode: Int,
        responseHeaderFields: MutableMap<String, MutableList<String>>
    ) {
    }

    override fun infoReady(
        task: DownloadTask,
        info: BreakpointInfo,
        fromBreakpoint: Boolean,
        model: Listener4SpeedAssistExtend.Listener4SpeedModel
    ) = onInfoReadyWithSpeed(task, info, fromBreakpoint, model)

    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) =
        onProgressWithSpeed(task, currentOffset, taskSpeed)

    override fun blockEnd(task: DownloadTask, blockIndex: Int, info: BlockInfo?, blockSpeed: SpeedCalculator) {
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) =
        onTaskEndWithSpeed(task, cause, realCause, taskSpeed)
})
