package com.dorvitro.mymanager.beauty.activity

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import java.io.File

/** Shows the picture whose file path or content URI comes in the [pathKey] extra. */
class ShowPhotoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        setContentView(imageView)
        // a file path, or a content:// URI as the picture picker gives on newer systems
        intent.getStringExtra(pathKey)?.let { path ->
            val uri = Uri.parse(path).takeIf { it.scheme != null } ?: Uri.fromFile(File(path))
            // A failure to open or decode leaves the view empty (null bitmap) instead of crashing.
            imageView.setImageBitmap(runCatching { contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull())
        }
    }

    companion object {
        const val pathKey = "path"
    }
}
