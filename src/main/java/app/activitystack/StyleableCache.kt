package app.activitystack

import android.content.res.Resources
import android.content.res.TypedArray
import android.util.SparseArray
import app.core.VirtualCore
import java.util.WeakHashMap

/**
 * Cache meta data of R.styleable.
 */
internal object StyleableCache {

    /**
     * Weak keys let a package's cached resources go once nothing else holds its name string; evict
     * drops it at once.
     */
    private val packageCache = WeakHashMap<String, PackageResources>()

    /**
     * Returns null when the plugin resources cannot be loaded or the theme lacks the attributes;
     * failures are not cached, so the next call retries.
     */
    fun getStyledAttributes(packageName: String, themeResourceId: Int, attrs: IntArray): StyledArray? {
        synchronized(this) {
            val cache: PackageResources?
            val styledAttrsCache: HashMap<IntArray, StyledArray>?

            val resources = packageCache[packageName]
            if (resources == null) {
                val applicationResources = try {
                    VirtualCore.getPluginResources(packageName)
                } catch (e: Throwable) {
                    return null
                }
                cache = PackageResources(applicationResources)
                packageCache[packageName] = cache
                styledAttrsCache = null
            } else {
                cache = resources
                styledAttrsCache = resources.styleCaches[themeResourceId]

                // There is a cache of the current theme available.
                styledAttrsCache?.let {
                    // If this attr has been obtained.
                    val styledAttrs = styledAttrsCache[attrs]
                    // Lookup is by array identity, since IntArray has no content equality; callers
                    // must pass the same array instance to get a hit.
                    if (styledAttrs != null) return styledAttrs
                }
            }
            // Create the styled attributes that are not cached yet.
            val applicationResources = cache.resources
            val typedArray = try {
                // A fresh theme per call keeps styling from one lookup out of the next.
                applicationResources.newTheme().obtainStyledAttributes(
                    themeResourceId,
                    attrs
                )
            } catch (e: Resources.NotFoundException) {
                return null
            }
            val styledArray = StyledArray(resources = applicationResources, array = typedArray)
            // The first lookup for a theme creates its table holding this one entry.
            if (styledAttrsCache == null) cache.styleCaches.put(
                themeResourceId,
                hashMapOf<IntArray, StyledArray>().apply {
                    this[attrs] = styledArray
                }
            )
            else styledAttrsCache[attrs] = styledArray

            return styledArray
        }
    }

    fun evict(packageName: String) {
        synchronized(this) { packageCache.remove(packageName) }
    }

    private class PackageResources(val resources: Resources) {

        /**
         * Attributes cached for every resid and attrs.
         * Key: resId
         * Value: Attrs cache table
         */
        val styleCaches = SparseArray<HashMap<IntArray, StyledArray>>()
    }

    class StyledArray(
        /**
         * Resources of the plug-in application
         */
        resources: Resources,
        /**
         * Cache the TypedArray corresponding to this style.
         */
        val array: TypedArray
    )
}
