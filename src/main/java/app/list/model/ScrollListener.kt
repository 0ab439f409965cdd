/*
 * Open RecyclerView scroll listener that overrides nothing, leaving the default callbacks.
 */
package app.list.model

import androidx.recyclerview.widget.RecyclerView

open  class ScrollListener constructor() : RecyclerView.OnScrollListener()
