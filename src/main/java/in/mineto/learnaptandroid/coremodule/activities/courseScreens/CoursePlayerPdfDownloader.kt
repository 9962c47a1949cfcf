/*
 * Downloads a course item's PDF while a non-cancelable progress dialog is shown. startDownload
 * opens the dialog, which binds its views when shown, wires the cancel and retry buttons, then
 * asks the Retrofit service for the download URL. On success an OkDownload task is built that
 * writes to a temporary filename, and it is enqueued with speed-aware callbacks that drive the
 * dialog's text and progress bar. A completed task renames the temporary file to the final local
 * file, closes the dialog and notifies the view holder. Failures switch the dialog to its failed
 * panel, where retry either re-enqueues the existing task or fetches the URL again.
 */
package `in`.mineto.learnaptandroid.coremodule.activities.courseScreens

import android.app.AlertDialog
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.google.gson.JsonObject
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownloadProvider
import com.liulishuo.okdownload.core.Util
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.enqueue4WithSpeed
import `in`.mineto.learnaptandroid.coremodule.R
import `in`.mineto.learnaptandroid.coremodule.models.SharedDocument
import `in`.mineto.learnaptandroid.coremodule.models.items.Item
import `in`.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper
import `in`.mineto.learnaptandroid.coremodule.viewholders.ItemPDFViewHolder
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class CoursePlayerPdfDownloader(
    private val coursePlayer: CoursePlayer,
    private val sharedDocument: SharedDocument,
    val item: Item,
    private val itemPDFViewHolder: ItemPDFViewHolder
) {
    /**
     * Assigned only by a successful URL fetch; startActualDownload reads it, so calling that
     * method earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pdfDownloadUrl: String

    private lateinit var downloadTask: DownloadTask
    /**
     * The dialog and the view fields below are assigned when the dialog is created and shown, so
     * every callback that touches them depends on openDownloadingDialog having run first.
     */
    private lateinit var downloadDialog: AlertDialog
    private lateinit var clDownloadFailedHolder: ConstraintLayout
    private lateinit var clDownloadInProgressHolder: ConstraintLayout
    private lateinit var pbDownloadProgress: ProgressBar
    private lateinit var tvPercentCompleted: TextView
    private lateinit var tvSizeProgress: TextView

    fun startDownload() {
        openDownloadingDialog()
    }

    private fun openDownloadingDialog() {
        val builder = AlertDialog.Builder(coursePlayer)
        builder.setTitle("Downloading ${sharedDocument.filename}")

        val layoutInflater = coursePlayer.layoutInflater
        val cellRenamePromptDialogLayout =
            layoutInflater.inflate(R.layout.course_player_pdf_download_dialog, null)

        builder.setView(cellRenamePromptDialogLayout)

        // With cancelable off, back presses and outside touches do not close the dialog, so it
        // ends only through the cancel button or a completed download.
        builder.setCancelable(false)

        downloadDialog = builder.create()

        // The inflated layout is attached only once the dialog is shown, so the views are looked
        // up here rather than right after create().
        downloadDialog.setOnShowListener {

            tvPercentCompleted = downloadDialog.findViewById(R.id.tvPercentCompleted)
            tvSizeProgress = downloadDialog.findViewById(R.id.tvSizeProgress)
            pbDownloadProgress = downloadDialog.findViewById(R.id.pbDownloadProgress)

            clDownloadFailedHolder = downloadDialog.findViewById(R.id.clDownloadFailedHolder)
            clDownloadInProgressHolder = downloadDialog.findViewById(R.id.clDownloadInProgressHolder)

            clDownloadFailedHolder.visibility = View.GONE
            clDownloadInProgressHolder.visibility = View.VISIBLE

            setProgressText("Starting download...", "")
        }

        // The buttons are looked up after show() for the same reason: before it, their views are
        // not yet in the dialog.
        downloadDialog.show()

        downloadDialog.findViewById<Button>(R.id.btnCancelButton).setOnClickListener {
            cancelButtonClicked()
        }

        downloadDialog.findViewById<Button>(R.id.btnRetry).setOnClickListener {
            retryButtonClicked()
        }

        fetchPdfDownloadUrl()
    }

    private fun fetchPdfDownloadUrl() {

        val retrofitService = RetrofitHelper.getRetrofitService(OkDownloadProvider.context)

        val webServiceCallback = object : Callback<JsonObject> {
            override fun success(jsonObject: JsonObject?, response: Response) {

                // A null body does nothing, so neither the download nor the failed panel is
                // triggered.
                if (jsonObject != null) {
                    pdfDownloadUrl = jsonObject["url"].asString

                    startActualDownload()
                }
            }

            override fun failure(error: RetrofitError) {

                error.printStackTrace()

                Toast.makeText(
                    OkDownloadProvider.context,
                    "Failed to download file.",
                    Toast.LENGTH_LONG
                ).show()

                failedToDownload()
            }

        }

        retrofitService.getItemPdfDownloadUrlAsync(item.id, webServiceCallback)
    }

    fun startActualDownload() {

        val parentFile = sharedDocument.localDownloadDirectory(coursePlayer)

        // Writing to the temporary filename keeps a partial file away from the final path. The 16
        // ms interval limits how often progress callbacks run. Turning off pass-if-completed makes
        // an already finished file download again rather than being skipped.
        downloadTask = DownloadTask.Builder(pdfDownloadUrl, parentFile)
            .setFilename(sharedDocument.tempLocalFilename())
            .setMinIntervalMillisCallbackProcess(16)
            .setPassIfAlreadyCompleted(false)
            .build()

        startTask()
    }

    private fun startTask() {

        // These values are captured by the callbacks below and reset on each startTask call.
        // onInfoReady fills them before progress arrives; for example, currentOffset 512000 of
        // totalLength 2048000 shows "25%".
        var totalLength = 0L
        var readableTotalLength: String? = null

        downloadTask.enqueue4WithSpeed(
            onTaskStart = { task ->

                clDownloadFailedHolder.visibility = View.GONE
                clDownloadInProgressHolder.visibility = View.VISIBLE

                setProgressText("Starting download...", "")

            }, onConnectStart = { task, blockIndex, requestHeaderFields ->

            }, onInfoReadyWithSpeed = { task, info, fromBreakpoint, model ->
                totalLength = info.totalLength

                readableTotalLength = Util.humanReadableBytes(totalLength, true)

                calcProgressToView(pbDownloadProgress, info.totalOffset, totalLength)

            }, onProgressWithSpeed = { task, currentOffset, fetchSpeed ->
                val readableOffset = Util.humanReadableBytes(currentOffset, true)

                var progressText = "$readableOffset/$readableTotalLength"
                progressText += " (${fetchSpeed.speed()})"

                val percentProgressText = "${(currentOffset * 100 / totalLength).toInt()}%"

                setProgressText(percentProgressText, progressText)

                calcProgressToView(pbDownloadProgress, currentOffset, totalLength)

            }, onTaskEndWithSpeed = { task, cause, realCause, model ->

                task.setTag(null)

                if (cause == EndCause.COMPLETED) {
                    // Only a COMPLETED end cause leads to the success path.
                    fileDownloadCompletedSuccessfully()
                }

                if (realCause != null) {
                    // Any real cause, such as a network or file error, switches the dialog to its
                    // failed panel so the user can retry or cancel.
                    failedToDownload()
                    Log.e("DEBUG", "download error", realCause)
                }
            })

    }

    private fun fileDownloadCompletedSuccessfully() {

        // The file appears under its final name only after the whole download finished.
        sharedDocument.tempLocalFile(coursePlayer)
            .renameTo(sharedDocument.localFile(coursePlayer))

        downloadDialog.cancel()

        itemPDFViewHolder.fileDownloadCompleted()
    }

    private fun failedToDownload() {
        clDownloadFailedHolder.visibility = View.VISIBLE
        clDownloadInProgressHolder.visibility = View.GONE
    }

    private fun cancelButtonClicked() {
        // Both the partial and the final file are removed, so a cancel leaves no copy of this
        // document on disk.
        sharedDocument.tempLocalFile(coursePlayer).delete()
        sharedDocument.localFile(coursePlayer).delete()

        // The task only exists once the download URL has been fetched
        if (::downloadTask.isInitialized) {
            downloadTask.cancel()
        }

        downloadDialog.dismiss()

        itemPDFViewHolder.fileDownloadCancelled()
    }

    private fun retryButtonClicked() {

        // Fetching the URL may have failed before any task was created
        if (::downloadTask.isInitialized) {
            // The existing task is enqueued again with the same URL and temporary file, so no new
            // URL is requested.
            startTask()
        } else {
            fetchPdfDownloadUrl()
        }

    }

    private fun calcProgressToView(progressBar: ProgressBar, offset: Long, total: Long) {
        // Float division keeps fractions that Long division would truncate: offset 300 of total
        // 1200 with max 100 gives 0.25 × 100 = 25.
        progressBar.progress = (offset.toFloat() / total * progressBar.max).toInt()
    }

    private fun setProgressText(percentCompletedText: String, sizeProgressText: String) {
        // requestLayout lets the text views resize as the progress strings change length.
        tvPercentCompleted.text = percentCompletedText
        tvPercentCompleted.requestLayout()

        tvSizeProgress.text = sizeProgressText
        tvSizeProgress.requestLayout()
    }
}
