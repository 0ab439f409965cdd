/*
 * Keeps a state for each component, keyed by ComponentName, and saves it through BaseStore to the
 * component-state file as a count followed by the parcelled map. The shared INSTANCE holds the one
 * map, which getState fills on demand.
 */
package app.pm.store

import android.content.ComponentName
import android.os.Parcel
import app.rom.detect.FileDirs
import app.util.store.BaseStore
import com.norvivik.vm.server.pm.ComponentState

class ComponentStateStore : BaseStore(FileDirs.getComponentStateFile()) {
    @JvmField
    val componentStates: HashMap<ComponentName, ComponentState> = HashMap<ComponentName, ComponentState>()

    override fun getVersion(): Int {
        return 1
    }

    override fun readFromParcel(p: Parcel, flags: Int) {
        // The leading count is read and dropped, because readMap finds the size on its own;
        // entries are merged into the existing map, not replacing it.
        p.readInt()
        p.readMap(
            componentStates, ComponentState::class.java.getClassLoader()
        )
    }

    override fun writeToParcel(p: Parcel) {
        p.writeInt(componentStates.size)
        p.writeMap(componentStates)
    }

    fun getState(component: ComponentName): Int {
        synchronized(this) {
            return getOrCreateState(component).state
        }
    }

    /**
     * Looking up an unknown component stores a new default ComponentState, so lookups grow the map
     * that gets persisted. No lock is taken here; getState holds the store's monitor around the
     * call.
     */
    fun getOrCreateState(component: ComponentName): ComponentState {
        var state: ComponentState? = componentStates.get(component)
        if (state == null) {
            state = ComponentState()
            componentStates.put(component, state)
        }
        return state
    }

    companion object {
        val INSTANCE: ComponentStateStore = ComponentStateStore()

        fun getInstance(): ComponentStateStore = INSTANCE
    }
}
