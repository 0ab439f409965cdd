package com.dorvitro.mymanager.beauty.activity

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

/** Shows the picture whose file path comes in the [pathKey] extra. */
class ShowPhotoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        setContentView(imageView)
        intent.getStringExtra(pathKey)?.let { imageView.setImageBitmap(BitmapFactory.decodeFile(it)) }
    }

    companion object {
        const val pathKey = "path"
    }
}
