package com.norvivik.vm.client.stub

import android.app.Activity
import android.os.Bundle
import app.activity.ActivityManagerProxy
import app.launch.LaunchRecord

/**
 * Stub activity a container process is started with (V<n> runs in process n). The launch hook
 * swaps in the guest activity before this class is created; if it still gets created (the launch
 * record was lost), it reports itself to the server and closes.
 */
abstract class PlaceHolderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved state is dropped, so nothing is restored into a stub that finishes at once.
        super.onCreate(null)
        // the engine's token for this launch, so its launching record goes
        LaunchRecord(intent).token?.let { ActivityManagerProxy.onPlaceHolderActivityCreated(it) }
        finish()
    }

    /**
     * There are twenty stubs, V0 to V19. The class suffix is the process index, so only processes
     * 0 to 19 have an activity stub.
     */
    class V0 : PlaceHolderActivity()
    class V1 : PlaceHolderActivity()
    class V2 : PlaceHolderActivity()
    class V3 : PlaceHolderActivity()
    class V4 : PlaceHolderActivity()
    class V5 : PlaceHolderActivity()
    class V6 : PlaceHolderActivity()
    class V7 : PlaceHolderActivity()
    class V8 : PlaceHolderActivity()
    class V9 : PlaceHolderActivity()
    class V10 : PlaceHolderActivity()
    class V11 : PlaceHolderActivity()
    class V12 : PlaceHolderActivity()
    class V13 : PlaceHolderActivity()
    class V14 : PlaceHolderActivity()
    class V15 : PlaceHolderActivity()
    class V16 : PlaceHolderActivity()
    class V17 : PlaceHolderActivity()
    class V18 : PlaceHolderActivity()
    class V19 : PlaceHolderActivity()
}
