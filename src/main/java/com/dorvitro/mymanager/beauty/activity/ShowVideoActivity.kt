package com.dorvitro.mymanager.beauty.activity

import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity

/** Plays the video whose file path comes in the [ShowPhotoActivity.pathKey] extra. */
class ShowVideoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        // With no extra the screen stays blank; playback starts as soon as the path is set.
        intent.getStringExtra(ShowPhotoActivity.pathKey)?.let {
            videoView.setVideoPath(it)
            videoView.start()
        }
    }
}
