package app.list.model

import android.app.Application

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Abstract base for item view models used as multi-type adapter entries.
 */
abstract class MultiItemModel(app: Application) : ItemModel(app), MultiItemEntity
