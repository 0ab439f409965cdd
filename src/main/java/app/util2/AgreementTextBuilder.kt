/*
 * Builds three consent texts (welcome, refusal and browse mode) as SpannableStringBuilder objects
 * in which the user agreement and privacy policy titles are colored and clickable. Each builder
 * formats a fixed text with the app name, finds each title with indexOf, then puts a ClickableSpan
 * and a ForegroundColorSpan over the same range. Each click span class opens a web page through
 * PureWebActivity, at a path under ApiClient.baseUrl that is read when the click happens. The
 * builders keep no state, so they can be called in any order, and each call returns a new builder.
 */
package app.util2

import app.net.util.ApiClient
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.dorvitro.mymanager.R
import com.dorvitro.mymanager.activity.PureWebActivity

/**
 * 构建用户协议和隐私政策相关文本的工具类
 */
object AgreementTextBuilder {

    /**
     * 构建欢迎页协议文本
     */
    fun buildWelcomeText(): SpannableStringBuilder {
        // The one %1$s positional placeholder in this text is filled by the app name string.
        val text = String.format(
            "欢迎使用%1\$s！\n我们非常重视保护您的个人信息和隐私，请您认真阅读并理解《用户协议》及《隐私政策》，以了解我们是如何规范化地收集和使用您的个人信息。\n点击同意即表示您已阅读并同意前述协议及以下约定。\n1.为了保障您正常使用我们的服务，我们可能会收集您的设备信息，包括不可变更的设备唯一标识（IMEI号、IDFA、Android ID、OAID）硬件序列号、MAC地址、读取应用安装列表、用于支持本APP能更好的提供视频美颜服务。其次用于统计详细崩溃日志以及行为分析，您需要开启此权限。\n2.我们将申请应用软件安装列表权限，用于在本应用中重新安装和删除已存在的应用软件。以便应用服务能正常使用。\n3.我们将申请使用读取存储卡权限，用于图片美颜、视频美颜功能内读取照片、媒体内容。\n4.使用本APP会存在运行应用自启动或关联启动行为，用于在本应用中添加第三方应用后能正常进入已安装应用环境，保证本软件的正常使用。\n5.MAC信息获取：1)友盟+SDK需要收集您的设备Mac地址、唯一设备识别码以提供统计分析服务，通过唯一性来统计用户留存、活跃等数据。2)穿山甲SDK需要收集您的设备mac地址，软件列表，唯一设备识别码（IMEI、OAID、AndroidID、IDFA、IDFV、UUID、OpenUDID、UDID、AAID、VAID、AID 、CAID、GUID、IMSI、MEID、sim卡IMSI信息），提供广告推送服务的同时通过唯一性来统计广告投放的数据归因。3)闪验SDK：集成第三方SDK一键登录服务，获取IP地址、网卡(MAC)地址、国际移动设备识别码(IMEl) , sim卡信息，并可能会收集到手机机型、系统类型、系统版本、网络环境、网关取号报错日志等，用于帮助实现用户一键登录行为。\n6.手机设备信息获取：我们通过获取您的设备信息来创建唯一识别号，我们的产品集成友盟+数据分析SDK，友盟+SDK需要收集您的设备Mac地址、唯一设备识别码以提供统计分析服务。\n7.手机电话权限获取（部分机型也称为“设备信息”权限）：设置-反馈建议处，提供用户注册、问题反馈等功能。为更好的改进产品及优化服务体验，保障您的帐号安全。\n8.手机地理位置权限获取：获取您当时所处的地理位置，首页 (采用去标识化方式对个人信息进行脱敏)，用于区分用户区域归属分类。\n9.我们将申请修改或删除存储卡中内容权限，用于保存照片、媒体内容。\n10.我们将申请粘贴板信息权限，用于读取复制的邀请码并对其进行粘贴。\n11.我们将申请通话状态和移动网络信息权限，用于软件在网络环境下使用。\n12.我们将申请摄像头、麦克风权限，用于视频美颜下能正常录制视频。\n13.我们将申请显示在其他应用上层权限，用于调节视频美颜效果。",
            getStringRes(R.string.app_name)
        )
        // indexOf returns the first match, which here is the title inside 《用户协议》, so the span
        // covers only the four title characters and leaves the brackets uncolored. Both titles
        // must stay in the text: if one is missing, indexOf gives -1 and setSpan throws.
        val agreementStart = text.indexOf("用户协议")
        val privacyStart = text.indexOf("隐私政策")

        // Wrapping the formatted String in a SpannableStringBuilder is what allows spans to be
        // attached; the caller receives this mutable builder.
        val spannable = SpannableStringBuilder(text)

        // 设置用户协议点击事件
        val agreementSpan = WelcomeAgreementSpan()
        // The end index is the start plus the title length in UTF-16 units, 4 here;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the span.
        spannable.setSpan(
            agreementSpan,
            agreementStart,
            agreementStart + "用户协议".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // A second span over the identical range applies the blue_text color resource, so click
        // range and colored range stay aligned only while both use the same start and length.
        spannable.setSpan(
            ForegroundColorSpan(getColorCompat(R.color.blue_text)),
            agreementStart,
            agreementStart + "用户协议".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置隐私政策点击事件
        val privacySpan = WelcomePrivacySpan()
        spannable.setSpan(
            privacySpan,
            privacyStart,
            privacyStart + "隐私政策".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(getColorCompat(R.color.blue_text)),
            privacyStart,
            privacyStart + "隐私政策".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Clicks reach the spans only if the TextView showing this text has a movement method such
        // as LinkMovementMethod.
        return spannable
    }

    /**
     * 构建拒绝协议提示文本
     */
    fun buildRefuseText(): SpannableStringBuilder {
        val text = String.format(
            "您未同意我们的《用户服务协议》及《隐私政策》，我们将无法向您提供我们的全功能产品/服务，为了您能够更好地体验我们的产品/服务，我们建议您同意上述法律文件，并使用我们的产品/服务。如您仍不同意上述法律文件，您可以选择使用浏览模式，该模式下，我们只能为您提供有限的浏览服务。",
            getStringRes(R.string.app_name)
        )
        // Here the search strings include the 《》 brackets, so the clickable ranges are 8 and 6
        // characters long and the brackets are colored too, unlike in the welcome text.
        val agreementStart = text.indexOf("《用户服务协议》")
        val privacyStart = text.indexOf("《隐私政策》")

        val spannable = SpannableStringBuilder(text)

        // 设置用户协议点击事件
        val agreementSpan = RefuseAgreementSpan()
        spannable.setSpan(
            agreementSpan,
            agreementStart,
            agreementStart + "《用户服务协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(getColorCompat(R.color.blue_text)),
            agreementStart,
            agreementStart + "《用户服务协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置隐私政策点击事件
        val privacySpan = RefusePrivacySpan()
        spannable.setSpan(
            privacySpan,
            privacyStart,
            privacyStart + "《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(getColorCompat(R.color.blue_text)),
            privacyStart,
            privacyStart + "《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    /**
     * 构建浏览模式提示文本
     */
    fun buildBrowseModeText(): SpannableStringBuilder {
        // The app name fills both %1$s places, because one positional argument can be referenced
        // any number of times.
        val text = String.format(
            "感谢您选择%1\$s！您当前处于浏览模式，我们只能提供基础浏览服务，您选择退出浏览模式可解锁更多的精彩内容及功能，以满足您的需求与体验。我们将通过《用户服务协议》及《隐私政策》帮助您了解我们所提供的产品/服务以及我们收集、使用、存储和共享您的个人信息的情况，并告知您所享有的相关权利及可能承担的义务。\n1.在您使用%1\$s浏览服务时，我们将收集您的设备信息、操作日志，发送到第三方服务器，用于数据推送、数据统计和安全风控。\n2.为了保障您正吊使用我们的服务，我们将申请获取设备标识符 (IMEI、 IDFA、 AndroidID、MAC、 OAID） 等相关信息，用于统计详细崩溃日志以及行为分析，您需要开启此权限。\n3.我们将申请修改或删除读取存储卡权限，用于保存或删除本应用在存储卡的照片、媒体内容和文件。\n4.为实现信息分享、参加活动、综合统计分析等目的所必须，我们可能会调用剪切板并使用与功能相关的最小信息（口令、链接、统计参数等）。\n5.我们将申请麦克风及摄像头、相册权限，用千使用录音机、录像服务时能正常使用。\n6.使用本APP服务需要接入数据网络或WLAN网络，可能产生流量费用，具体详情请您咨询当地运营商。\n您可以在您手机的系统设置中查看或者取消授予上述权限获个人信息，我们也提供账号注销的渠道，这将使我们无法为您提供基于该权限对对应的服务或功能。\n点击\"同意”开始使用服务",
            getStringRes(R.string.app_name)
        )
        // Each bracketed title occurs once in this text, so indexOf finds the ones in the first
        // paragraph.
        val agreementStart = text.indexOf("《用户服务协议》")
        val privacyStart = text.indexOf("《隐私政策》")

        val spannable = SpannableStringBuilder(text)

        // 设置用户协议点击事件
        val agreementSpan = BrowseModeAgreementSpan()
        // New span objects are created on every call, so no span instance is shared between the
        // returned texts.
        spannable.setSpan(
            agreementSpan,
            agreementStart,
            agreementStart + "《用户服务协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(getColorCompat(R.color.blue_text)),
            agreementStart,
            agreementStart + "《用户服务协议》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置隐私政策点击事件
        val privacySpan = BrowseModePrivacySpan()
        spannable.setSpan(
            privacySpan,
            privacyStart,
            privacyStart + "《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(
            ForegroundColorSpan(getColorCompat(R.color.blue_text)),
            privacyStart,
            privacyStart + "《隐私政策》".length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }

    // 欢迎页协议点击事件
    class WelcomeAgreementSpan : ClickableSpan() {
        override fun onClick(view: View) {
            // This opens the page through PureWebActivity. The view argument is not used.
            PureWebActivity.openPage("${ApiClient.baseUrl}page/agreementView?appid=4")
        }
    }

    /**
     * The URL differs from the agreement span only in the privacyView path, and it is built on
     * each click from the current ApiClient.baseUrl value.
     */
    class WelcomePrivacySpan : ClickableSpan() {
        override fun onClick(view: View) {
            PureWebActivity.openPage("${ApiClient.baseUrl}page/privacyView?appid=4")
        }
    }

    // 拒绝协议点击事件
    class RefuseAgreementSpan : ClickableSpan() {
        /**
         * This opens the same URL as WelcomeAgreementSpan, so changing the agreement link means
         * changing all three agreement span classes.
         */
        override fun onClick(view: View) {
            PureWebActivity.openPage("${ApiClient.baseUrl}page/agreementView?appid=4")
        }
    }

    class RefusePrivacySpan : ClickableSpan() {
        /**
         * This opens the same URL as WelcomePrivacySpan and, like it, does not use the view
         * argument.
         */
        override fun onClick(view: View) {
            PureWebActivity.openPage("${ApiClient.baseUrl}page/privacyView?appid=4")
        }
    }

    // 浏览模式协议点击事件
    class BrowseModeAgreementSpan : ClickableSpan() {
        override fun onClick(view: View) {
            // The browse-mode agreement link builds the same agreementView URL as the other two
            // agreement spans.
            PureWebActivity.openPage("${ApiClient.baseUrl}page/agreementView?appid=4")
        }
    }

    class BrowseModePrivacySpan : ClickableSpan() {
        /**
         * The browse-mode privacy link builds the same privacyView URL as the other two privacy
         * spans, so all three must be kept in step.
         */
        override fun onClick(view: View) {
            PureWebActivity.openPage("${ApiClient.baseUrl}page/privacyView?appid=4")
        }
    }
}
