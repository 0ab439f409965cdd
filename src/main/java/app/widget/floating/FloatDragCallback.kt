package app.widget.floating

/** What the ad ball (FloatDragView, FloatH5DragView) reports: its close button, and a tap by a logged-in user. */
interface FloatDragCallback {
    fun onClose()
    fun onConfirm()
}
