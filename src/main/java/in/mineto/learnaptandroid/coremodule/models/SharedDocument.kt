/*
 * Describes a downloadable PDF and resolves where its final and in-progress copies are stored on
 * the device. localFile and tempLocalFile join a filename onto localDownloadDirectory, optionally
 * under pdfDownloadDirectoryPath. Every path they resolve passes through requireInside, which
 * throws IllegalArgumentException if a name such as "../x" would escape its base directory.
 * isFileDownloaded is true only when the final file exists and is not empty.
 */
package `in`.mineto.learnaptandroid.coremodule.models

import android.content.Context
import java.io.File

class SharedDocument
{
	lateinit var uid: String
	lateinit var readableSize: String
	lateinit var pdfViewerUrl: String
	lateinit var filename: String
	lateinit var pdfDownloadModeCode: String
	var pdfDownloadDirectoryPath: String? = null
	var forceDownload = false


	fun tempLocalFilename() : String
	{
		// The in-progress file name adds ".crdownload" to the filename, so "a.pdf" becomes
		// "a.pdf.crdownload".
		return "$filename.crdownload"
	}


	fun tempLocalFile(context: Context): File
	{
		val localDownloadDir = localDownloadDirectory(context)
		return requireInside(localDownloadDir, File(localDownloadDir, tempLocalFilename()))
	}


	// "secure" keeps files in internal storage; any other mode uses external app storage
	fun localDownloadDirectory(context: Context): File
	{
		when (pdfDownloadModeCode)
		{
			"secure" -> return requireInside(context.filesDir, pdfDownloadDirectoryPath?.let { File(context.filesDir, it) } ?: context.filesDir)
			"unsecure" -> return externalDownloadDirectory(context)
			else -> return externalDownloadDirectory(context)
		}
	}


	private fun externalDownloadDirectory(context: Context): File
	{
		val directoryPath = pdfDownloadDirectoryPath
		if (directoryPath != null)
		{
			// This check only validates the path. The directory that is returned comes from
			// getExternalFilesDir below.
			val base = context.getExternalFilesDir(null)!!
			requireInside(base, File(base, directoryPath))
		}
		return context.getExternalFilesDir(directoryPath)!!
	}


	private fun requireInside(base: File, child: File): File
	{
		// Canonical paths resolve ".." and symlinks. Adding the separator to the base path stops
		// "/x/files2" from counting as inside "/x/files".
		val basePath = base.canonicalPath
		val childPath = child.canonicalPath
		if (childPath != basePath && !childPath.startsWith(basePath + File.separator))
		{
			throw IllegalArgumentException("Path is outside of $basePath: $childPath")
		}
		return child
	}


	fun localFile(context: Context): File
	{
		val localDownloadDir = localDownloadDirectory(context)
		return requireInside(localDownloadDir, File(localDownloadDir, filename))
	}


	fun isFileDownloaded(context: Context): Boolean
	{
		val file = localFile(context)
		return file.exists() && file.length() > 0
	}
}
