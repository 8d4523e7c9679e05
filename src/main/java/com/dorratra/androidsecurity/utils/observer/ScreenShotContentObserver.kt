/*
 * Reacts to media store change notifications by looking up the newest image and passing it to
 * onScreenShot when it looks like a screenshot. Subclasses override onScreenShot. The observer
 * only gets onChange calls once it is registered with a content resolver.
 */
package com.dorratra.androidsecurity.utils.observer

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.provider.MediaStore

/**
 * Watches the media store: when the newest image's path or name says "screenshot", onScreenShot
 * is called with its path and name.
 */
open class ScreenShotContentObserver(handler: Handler, private val context: Context) : ContentObserver(handler) {

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val projection = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)
        // Sorting by DATE_ADDED in descending order puts the newest image first. A null cursor or
        // an empty result does nothing.
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                // A null column value becomes an empty string, so the contains checks below cannot
                // fail on null.
                val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) ?: ""
                val fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)) ?: ""
                // The match ignores case, so "Screenshot_1.png" matches.
                if (path.contains("screenshot", true) || fileName.contains("screenshot", true)) {
                    onScreenShot(path, fileName)
                }
            }
        }
    }

    open fun onScreenShot(path: String, fileName: String) {
    }
}
