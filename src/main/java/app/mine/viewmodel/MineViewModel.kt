/*
 * Drives the profile screen: it holds observable fields that the layout binds to (device code,
 * phone or login hint, VIP level, description text, member icon), fills a three-column menu grid
 * in onDataReady, and refreshes membership state in requestUserInfo. Actions that check
 * repo.isLogin() start the phone login flow for a logged-out user, then call requestUserInfo one
 * second after login returns so the session is read again. requestUserInfo stores the VIP level
 * and expiry in UserSession and, for trial members, starts a CountDownTimer that rewrites vipDesc
 * every second. The feedback and customer-service entries can route through a repair dialog that
 * repairs the cloned plugin on a background thread.
 */
package app.mine.viewmodel

import app.net.util.ApiClient
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.dorvitro.mymanager.MyApplication
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.activity.MyWebActivity
import com.dorvitro.mymanager.activity.PhoneLoginActivity
import com.dorvitro.mymanager.entity.bean.AuthIndexBean
import com.dorvitro.mymanager.entity.bean.ShareInfoBean
import com.dorvitro.mymanager.mine.MineActivity
import com.dorvitro.mymanager.mine.ui.AboutUsActivity
import com.dorvitro.mymanager.mine.ui.MineSettingActivity
import com.dorvitro.mymanager.main.ui.MainPermissionsActivity
import com.dorvitro.mymanager.ui.rv.QuickAdapter
import com.dorvitro.mymanager.utils.SettingUtil
import com.dorvitro.mymanager.virtual.utils.VirtualUtil
import app.util2.DeviceInfo
import app.base.viewmodel.BaseRepositoryViewModel
import app.mine.repository.MineRepository
import app.net.util.launch
import app.ui.dialog2.TextDialog
import app.update.callback.DialogCallback
import app.list.model.ItemStateModel
import app.util2.DateUtil
import app.util2.PermissionHelper
import app.util2.TimeFormatter
import app.util2.UserSession
import app.util2.copyToClipboard
import app.util2.getDrawableFromRes
import app.util2.runDelayed
import app.util2.showToast
import app.util2.getStringRes
import app.viewmodel.DialogParams
import app.core.VirtualCore
import app.activity.PackageManagerHelper
import androidx.core.content.pm.PackageInfoCompat
import kotlin.concurrent.thread
import androidx.databinding.ObservableField
import java.util.ArrayList

/**
 * Mine 页面 ViewModel
 *
 * 继承 BaseRepositoryViewModel<MineRepository>，提供：
 *   - Repository 直通调用
 *   - onDataReady() 加载菜单数据
 */
class MineViewModel(activity: AppCompatActivity) : BaseRepositoryViewModel<MineRepository>(activity.application,MineRepository()) {

	/**
	 * Owning activity, cast to MineActivity to reach the copy icon and passed to the VirtualUtil
	 * calls.
	 */
	private var mActivity: AppCompatActivity? = activity;
	
	/**
	 * The right action opens settings for a logged-in user; otherwise it starts login and reloads
	 * user info one second after login returns.
	 */
	var topBar = DialogParams(
		leftAction = {
			triggerFinish()
		},
		rightIcon = getDrawableFromRes(R.drawable.mine_leveling),
		rightAction = {
			launch(true) {
				if(repo.isLogin()){
					launchActivity(MineSettingActivity::class.java)
				}else{
					PhoneLoginActivity.startLogin {
						runDelayed(1000) {
							requestUserInfo()
						}
					}
				}
			}
		}
	)
	
	
	/**
	 * Holds the machine code, not a user name; copyDeviceCode copies this value.
	 */
	var userName = ObservableField(UserSession.getMachineCode())
	
	/**
	 * Holds either the logged-in phone or the login hint text; comparing it with
	 * R.string.click_login tells the two apart.
	 */
	var phoneNumber = ObservableField(UserSession.getLoginPhoneOrHint())
	
	/**
	 * Level taken from bean.getIsVip(); requestUserInfo handles 1, 2 and 3 in separate branches.
	 */
	var vipLevel = ObservableField(0)
	
	var vipDesc = ObservableField<String>(getStringRes(R.string.mine_level))
	
	
	var vipIcon = ObservableField(getDrawableFromRes(R.drawable.mine_empty_member))
	
	// --- 菜单数据 ---
	private var menuItems: ArrayList<TipViewModel> = arrayListOf()
	
	// --- 菜单 Adapter ---
	var menuAdapter: QuickAdapter<TipViewModel> = QuickAdapter(R.layout.mine_menu_item, menuItems)
	
	/**
	 * The adapter wraps menuItems, the same list that onDataReady appends to.
	 */
	var recyclerConfigurer = ItemStateModel(mActivity!!.application).apply {
		adapter.set(menuAdapter)
		layoutManager.set(GridLayoutManager(activity, 3))
	}
	
	/**
	 * Built on first use by showRepairDialog, so opening the screen creates no dialog.
	 */
	private val dialogLazy: Lazy<TextDialog> = lazy { TextDialog(activity) }
	private val dialog: TextDialog by dialogLazy
	
	var timer: CountDownTimer? = null
	
	/**
	 * Remaining trial seconds reduced modulo one day; this is the countdown length.
	 */
	private var secondsOfDay: Long = 0
	
	private var expireTime: Long = 0
	
	/**
	 * hours, minutes and seconds are recomputed on every tick from the remaining milliseconds.
	 */
	var hours: Int = 0
	
	var minutes: Int = 0
	
	var seconds: Int = 0
	
	
	/**
	 * Reloads the phone from UserSession and hides the copy icon when the value is empty or equals
	 * the login hint; mActivity must be a MineActivity whose layout has iv_copy_phone, or the cast
	 * fails.
	 */
	private fun updateCopyPhoneIcon() {
		phoneNumber.set(UserSession.getLoginPhoneOrHint())
		if(phoneNumber.get().toString().isEmpty() || TextUtils.equals(phoneNumber.get().toString(),getStringRes(R.string.click_login))){
			(mActivity as MineActivity).findViewById<ImageView>(R.id.iv_copy_phone).visibility = View.GONE
		}else{
			(mActivity as MineActivity).findViewById<ImageView>(R.id.iv_copy_phone).visibility = View.VISIBLE
		}
	}
	/**
	 * 复制机器码
	 */
	fun copyDeviceCode() {
		// Login is judged by phoneNumber holding a real number, not by repo.isLogin(); the copied
		// value is userName, the machine code.
		if(phoneNumber.get().toString().isNotEmpty() && !TextUtils.equals(phoneNumber.get().toString(),getStringRes(R.string.click_login))){
			userName.get()?.copyToClipboard()
			"设备码已复制到剪贴板".showToast()
			return
		}
		PhoneLoginActivity.startLogin {
			runDelayed(1000) {
				requestUserInfo()
			}
		}
	}
	
	
	/**
	 * 复制手机号码
	 */
	fun copyPhoneNumber() {
		// Uses the same phone-versus-hint test as copyDeviceCode.
		if(phoneNumber.get().toString().isNotEmpty() && !TextUtils.equals(phoneNumber.get().toString(),getStringRes(R.string.click_login))){
			phoneNumber.get().toString().copyToClipboard()
			"手机号已复制到剪贴板".showToast()
			return
		}
		PhoneLoginActivity.startLogin {
			runDelayed(1000) {
				requestUserInfo()
			}
		}
		
	}
	
	/**
	 * 开通会员
	 */
	fun openMember() {
		
		launch(true) {
			if(repo.isLogin()){
				uploadLog("guanjia_6002")
				// Users with VIP type 2 and active VIP get the vip2View page; everyone else gets
				// vipView.
				val vipType = UserSession.getVipType()
				MyWebActivity.launch(if(vipType == 2 && UserSession.isVip()) "${ApiClient.baseUrl}page/vip2View?appid=4" else "${ApiClient.baseUrl}page/vipView?appid=4")
			}else{
				PhoneLoginActivity.startLogin{
					runDelayed(1000){
						requestUserInfo()
					}
				}
			}
		}
	}
	
	
	/**
	 * 启动体验会员倒计时。
	 */
	fun startExperienceCountdown(expireTimeSeconds: Long) {
		expireTime = expireTimeSeconds
		timer?.cancel()
		timer = null
		// Example: an expiry 100000 s ahead gives 100000 % 86400 = 13600 s, so the countdown runs
		// from 13,600,000 ms.
		secondsOfDay = (expireTime - System.currentTimeMillis() / 1000) % (24 * 60 * 60)
		timer = object : CountDownTimer(secondsOfDay * 1000, 1000) {
			override fun onTick(millisUntilFinished: Long) {
				// Example: 13,600,000 ms gives 3 hours, 13600 % 3600 / 60 = 46 minutes, and 13600
				// % 60 = 40 seconds.
				hours = (millisUntilFinished / 1000 / 60 / 60).toInt()
				minutes = ((millisUntilFinished / 1000 % 3600 / 60)).toInt()
				seconds = ((millisUntilFinished / 1000 % 60)).toInt()
				vipDesc.set("会员体验剩余时间 " + TimeFormatter.formatDuration(hours, minutes, seconds))
			}
			
			// When the countdown ends, the plain membership text comes back and the trial flag is
			// cleared.
			override fun onFinish() {
				vipDesc.set(getStringRes(R.string.mine_level))
				UserSession.save("EXPERIENCE_VIP_TIME_S", false)
			}
		}.start()
	}
	
	/**
	 * 获取用户信息并更新视图。
	 */
	fun requestUserInfo() {
		// Called again in each branch below, so the copy icon follows the phone stored in the
		// session.
		updateCopyPhoneIcon()
		launch(false){
			// The trial flag and any running countdown are cleared first, so an earlier timer
			// stops rewriting vipDesc; the trial branch below sets both again.
			UserSession.save("EXPERIENCE_VIP_TIME_S", false)
			timer?.cancel()
			timer = null
			// With no stored phone, a bean with empty fields is built locally instead of calling
			// repo.getAuthIndex().
			val bean: AuthIndexBean = if (UserSession.getLoginPhone().isNullOrEmpty()) {
				updateCopyPhoneIcon()
				AuthIndexBean().apply {
					data = AuthIndexBean.Data(0L, "", 0, 0L, "", null, 0, 0, 0, 0L, 0, 0)
				}
			} else {
				updateCopyPhoneIcon()
				repo.getAuthIndex()
			}
			bean.data.let { userData ->
				if (userData != null) {
					vipLevel.set(bean.getIsVip())
					UserSession.saveVipInfo(bean.getIsVip() , userData.svip)
					// Level 2 stores the fixed constant in place of the bean's end time.
					UserSession.save("key_vip_expire_time",
						if (vipLevel.get() != 2) bean.getEndTime(userData) else 2100000000L
					)
					if (vipLevel.get() != 2) {
						// Reads back the value saved just above, so the shown date matches the
						// stored one.
						val expireTime = UserSession.get2("key_vip_expire_time", 0L) ?: 0L
						// Level 1 shows its expiry date only when it is positive; other non-2
						// levels show the expiry plus a renewal prompt, or the plain membership
						// text when no expiry is stored.
						if (vipLevel.get() == 1) {
							if (expireTime > 0) {
								vipDesc.set(MyApplication.instance.getString(R.string.mine_svip_expire_time, DateUtil.formatTime("yyyy/MM/dd", expireTime)))
							}
						} else {
							if (expireTime > 0) {
								vipDesc.set(MyApplication.instance.getString(R.string.mine_vip_expire, DateUtil.formatTime("yyyy/MM/dd", expireTime)) + "\n续费" + getStringRes(R.string.mine_level))
							} else {
								vipDesc.set(getStringRes(R.string.mine_level))
							}
						}
					} else {
						vipDesc.set(getStringRes(R.string.mine_vip_life))
					}
					// A level 3 trial member overrides the stored expiry and the description set
					// above; experience_vip_time must be non-null here, or the !! throws.
					if (vipLevel.get() == 3 && userData.is_experience == 1) {
						UserSession.save("key_vip_expire_time", userData.experience_vip_time)
						vipDesc.set("您当前为体验会员，续费立享VIP特权")
						startExperienceCountdown(userData.experience_vip_time!!)
						UserSession.save("EXPERIENCE_VIP_TIME_S", true)
						UserSession.save("EXPERIENCE_TIME_MINUT", userData.experience_vip_num)
					}
					// Level 0 gets the empty-member icon, and any other level gets the VIP icon.
					vipIcon.set(if (bean.getIsVip() == 0) getDrawableFromRes(R.drawable.mine_empty_member) else getDrawableFromRes(R.drawable.mine_vip))
					
					// Runs only when storage permission is granted.
					if(PermissionHelper.isStorageGranted())VirtualUtil.prepareWeChat(mActivity)
				}
			}
		}
	}
	
	/**
	 * 结算菜单数据并填充布局。
	 */
	override fun onDataReady() {
		super.onDataReady()
		// Sends tag 7 and the page log each time the data becomes ready.
		postUpTag(7)
		uploadLog("guanjia_6001")
		// menuItems is only appended to and never cleared, so the seven entries keep the order in
		// which they are added here.
		menuItems.add(
			TipViewModel(getApplication()).apply {
				title.set("权限设置")
				icon.set(getDrawableFromRes(R.drawable.mine_setting))
				onClick {
					launch(true) {
						if(repo.isLogin()){
							launchActivity(MainPermissionsActivity::class.java)
						}else{
							PhoneLoginActivity.startLogin{
								runDelayed(1000){
									requestUserInfo()
								}
							}
						}
					}
				}
			}
		)
		
		menuItems.add(
			TipViewModel(getApplication()).apply {
				title.set("常见问题")
				icon.set(getDrawableFromRes(R.drawable.mine_qa))
				onClick {
					uploadLog("guanjia_1012")
					MyWebActivity.launch("${ApiClient.baseUrl}page/questionView?appid=4")
				}
				
			}
		)
		menuItems.add(
			TipViewModel(getApplication()).apply {
				title.set("分享好友")
				icon.set(getDrawableFromRes(R.drawable.mine_share))
				onClick {
					share()
				}
			}
		)
		//我要意见反馈
		menuItems.add(
			TipViewModel(getApplication()).apply {
				title.set("意见反馈")
				icon.set(getDrawableFromRes(R.drawable.mine_advine))
				onClick {
					launch(true){
						if(repo.isLogin()){
							val installed = VirtualCore.isPluginInstalled("com.tencent.mm")
							// A cloned WeChat of another version than 1940 gets the repair dialog
							// before the feedback page.
							if (installed && getWxVersionCode("com.tencent.mm") != 1940L) {
								showRepairDialog("我要意见反馈")
							} else {
								MyWebActivity.launch("${ApiClient.baseUrl}page/adviceView?appid=4")
							}
						}else{
							PhoneLoginActivity.startLogin {
								runDelayed(1000) {
									requestUserInfo()
								}
							}
						}
					}
				}
			}
		)
		
		//联系客服
		menuItems.add(
			TipViewModel(getApplication()).apply {
				title.set("联系客服")
				icon.set(getDrawableFromRes(R.drawable.mine_customer))
				onClick {
					launch(true){
						if(repo.isLogin()){
							val installed = VirtualCore.isPluginInstalled("com.tencent.mm")
							// Same check as the feedback item.
							if (installed && getWxVersionCode("com.tencent.mm") != 1940L) {
								showRepairDialog("我要联系客服")
							} else {
								MyWebActivity.launch(DeviceInfo.serverUrl, "联系客服")
							}
						}else{
							PhoneLoginActivity.startLogin {
								runDelayed(1000) {
									requestUserInfo()
								}
							}
						}
					}
				}
			}
		)
		//新手教程
		menuItems.add(
			TipViewModel(getApplication()).apply {
				title.set("新手教程")
				icon.set(getDrawableFromRes(R.drawable.mine_new_guide))
				onClick {
					uploadLog("guanjia_1009")
					MyWebActivity.launch("${ApiClient.baseUrl}page/courseView?appid=4")
				}
			}
		)
		//关于我们
		menuItems.add(
			TipViewModel(getApplication()).apply {
				title.set("关于我们")
				icon.set(getDrawableFromRes(R.drawable.mine_about))
				onClick {
					launchActivity(AboutUsActivity::class.java)
				}
			}
		)
		// Runs after the entries are built, so the copy icon matches the stored phone.
		updateCopyPhoneIcon()
	}
	
	
	private fun share() {
		uploadLog("guanjia_1010")
		// Returns without any message when no share info is cached.
		val shareInfo: ShareInfoBean.Data     = UserSession.get3("key_share_info") ?: return
		
		// Status 1 shares a webpage, 2 copies the link, 3 opens it in the web page, and any other
		// value reports that sharing is off.
		when (shareInfo.status) {
			1   -> {
				SettingUtil.instance.shareWebpageToWeChat(shareInfo.content)
			}
			2   -> {
				shareInfo.content?.copyToClipboard()
				"链接复制成功，请到微信、qq粘贴分享".showToast()
			}
			3   -> {
				MyWebActivity.launch(shareInfo.content)
			}
			else -> {
				"分享功能已关闭".showToast()
			}
		}
	}
	
	
	/**
	 * text is both the cancel button label and the routing key: "我要联系客服" leads to the service URL,
	 * and any other text leads to the feedback page.
	 */
	private fun showRepairDialog(text:String) {
		dialog.showContent(
			title = "温馨提示",
			content = SpannableStringBuilder("如果重启应用仍遇到卡死、闪退、黑屏，请选择“一键修复”"),
			confirmText = "一键修复",
			cancelText = text,
			object : DialogCallback {
				// Cancel skips the repair and opens the page the user first asked for.
				override fun onCancel() {
					dialog.dismiss()
					if("我要联系客服" == text){
						MyWebActivity.launch(DeviceInfo.serverUrl, "联系客服")
					}else{
						MyWebActivity.launch("${ApiClient.baseUrl}page/adviceView?appid=4")
					}
				}
				
				override fun onConfirm() {
					"正在修复,请稍后!".showToast()
					dialog.dismiss()
					// The broken clone is installed afresh, keeping its data, off the main thread.
					thread {
						val repaired = VirtualUtil.repairWeChat(mActivity)
						// When the package is still missing after repair, WX_VERSION and
						// CLONE_MODEL are written to the session.
						if (!VirtualCore.isPluginInstalled("com.tencent.mm")) {
							UserSession.save("WX_VERSION", 702100)
							UserSession.save("CLONE_MODEL", true)
						}
						(if (repaired) "修复完成，请重新进入微信美颜" else "修复失败，请稍后重试").showToast()
					}
				}
			})
	}
	
	/** Version code of the cloned app, from the container's package manager (0 when it is not installed). */
	fun getWxVersionCode(packageStr: String): Long {
		// Queries with flags 0 for user 0 in the container.
		val info = PackageManagerHelper.instance.getPackageInfo(packageStr, 0, 0) ?: return 0L
		return PackageInfoCompat.getLongVersionCode(info)
	}
	
	/**
	 * Empty refresh hook.
	 */
	fun onRefresh() {}
	
}
