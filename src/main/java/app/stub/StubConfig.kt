/*
 * Keeps the host package names and derives from them the stub activity class names and
 * content-provider authorities. init must run first, as VirtualCore.startup does, because the
 * field initialisers run while both names are still null.
 */
package app.stub

import app.core.VirtualCore
import com.norvivik.vm.client.stub.PlaceHolderActivity
import com.norvivik.vm.client.stub.PlaceHolderDialogActivity

object StubConfig {
    
    var packageName: String? = null
        private set
    private var packageName32Bit: String? = null
    
    private var activityStubName = PlaceHolderActivity::class.qualifiedName!!
    private var dialogStubName = PlaceHolderDialogActivity::class.qualifiedName!!
    
    /**
     * Until init runs, these templates render the null name as the text null, giving
     * null.virtual_stub_ and similar values.
     */
    var virtualStubAuthority: String? = "${packageName}.virtual_stub_"
        private set
    var virtualStubAuthority32: String? = "${packageName32Bit}.virtual_stub_"
        private set
    var outsideProviderAuthority: String? = "${packageName}.provider_outside"
        private set
    private var proxyAuthority: String? = "${packageName}.provider_proxy"
    private var proxyAuthority32: String? = "${packageName32Bit}.provider_proxy"
    
    val binderProviderAuthority: String
        get() = VirtualCore.hostPackageName + ".server.BinderProvider"
    
    val hostProviderAuthority: String
        get() = VirtualCore.hostPackageName + ".host.HostProvider"

    /**
     * Appends a nested-class suffix, so index 3 gives the stub's qualified name followed by $V3.
     */
    fun getActivityStubClassName(index: Int): String = "$activityStubName\$V$index"

    fun getDialogStubClassName(index: Int): String = "$dialogStubName\$V$index"
    
    /**
     * Throws NullPointerException before init has set the names.
     */
    fun selectPackageName(is64bit: Boolean): String {
        return if (is64bit) {
            packageName!!
        } else {
            packageName32Bit!!
        }
    }
    
    /**
     * Appends the index to the prefix, so index 2 gives the package name followed by
     * .virtual_stub_2.
     */
    fun getStubAuthority(index: Int, is64bit: Boolean): String {
        return if (is64bit) {
            virtualStubAuthority + index
        } else {
            virtualStubAuthority32 + index
        }
    }

    fun init(packageName: String, packageName32Bit: String) {
        this.packageName = packageName
        this.packageName32Bit = packageName32Bit
        
        virtualStubAuthority = "${packageName}.virtual_stub_"
        virtualStubAuthority32 = "${packageName32Bit}.virtual_stub_"
        outsideProviderAuthority = "${packageName}.provider_outside"
        proxyAuthority = "${packageName}.provider_proxy"
        proxyAuthority32 = "${packageName32Bit}.provider_proxy"
    }
}
