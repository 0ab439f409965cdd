package app.list.model

import android.app.Application

/**
 * Abstract base for item view models.
 */
abstract class AbstractItemModel(app: Application) : ItemModel(app)
