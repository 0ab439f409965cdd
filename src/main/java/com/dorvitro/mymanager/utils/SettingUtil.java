/*
 * Checks and requests the device settings the app depends on: battery-optimization exemption,
 * drawing over other apps, phone-state and storage permissions, notification channel sound and
 * vibration, and a pinned launcher shortcut; it also shares a web page through the WX SDK. Every
 * check reaches system services through MyApplication.getInstance(), so the application object
 * must exist first. The shortcut path is the most involved: addShortcut re-enables a disabled
 * pinned shortcut or asks the launcher to pin a new one, isShortcutAdded reads the pinned state,
 * and the handle methods check again 500 ms later to open a settings page or refresh the
 * presenter. Callers pass a PermissionPresenter whose refreshStates runs after a change.
 */
package com.dorvitro.mymanager.utils;

import app.net.util.ApiClient;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvitro.mymanager.MyApplication;
import com.dorvitro.mymanager.activity.MyWebActivity;
import com.dorvitro.mymanager.main.ui.MainPermissionsActivity;
import com.dorvitro.mymanager.main.ui.WxShortcutActivity;

import app.notification.NotificationChannelIds;
import app.presenter.main.PermissionPresenter;
import app.util2.AppExtKt;
import app.core.VirtualCore;
import common.rom.RomUtils;
import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.bean.Special;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.qw.soul.permission.callbcak.SpecialPermissionListener;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One process-wide instance, created when the class loads, so the static field is usable before
 * any getInstance call.
 */
public class SettingUtil {

    public static SettingUtil instance = new SettingUtil();
    public static SettingUtil getInstance(){
        if(instance == null) instance = new SettingUtil();
        return instance;
    }

    /**
     * Below API M this always returns false, since the exemption query exists only from M.
     */
    public boolean isBatteryOptimizationIgnored() {
        PowerManager powerManager = (PowerManager) MyApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return powerManager.isIgnoringBatteryOptimizations(MyApplication.getInstance().getPackageName());
        }
        return false;
    }

    /**
     * Returns a boxed Boolean from the permission library's check for drawing over other apps.
     */
    public Boolean hasOverlayPermission(){
        return SoulPermission.getInstance().checkSpecialPermission(Special.SYSTEM_ALERT);
    }

    /**
     * On API 26 and later it first looks for a pinned shortcut with shortcutId that carries a
     * non-empty disabled message; if one is found, it disables and re-enables it, refreshes the
     * presenter, shows a toast and returns. Otherwise, if the launcher supports pin requests, it
     * builds a shortcut that opens WxShortcutActivity and asks to pin it, with MyReceiver as the
     * success callback. Below 26 it only shows a toast.
     */
    @SuppressLint("RestrictedApi")
    public void addShortcut(PermissionPresenter p){
        if (Build.VERSION.SDK_INT >= 26) {
            final ShortcutManager manager = (ShortcutManager) MyApplication.getInstance().getSystemService(Context.SHORTCUT_SERVICE);
            List<ShortcutInfo> infoList = manager.getPinnedShortcuts();
            for (ShortcutInfo info : infoList) {
                if (shortcutId.equals(info.getId())) {
                    CharSequence msg = info.getDisabledMessage();
                    // A pinned shortcut with a non-empty disabled message counts as disabled; one
                    // without a message falls through to the pin request below.
                    if(msg != null && !msg.toString().isEmpty()) {
                        ShortcutManager manager_ = (ShortcutManager)
                                MyApplication.getInstance().getSystemService(ShortcutManager.class);
                        Objects.requireNonNull(manager_);
                        // Disabling and then enabling the same id returns the existing pinned
                        // shortcut to the enabled state without a new pin request.
                        manager_.disableShortcuts(
                                Arrays.asList(shortcutId),
                                (CharSequence) "");

                        manager_ = (ShortcutManager)
                                MyApplication.getInstance().getSystemService(ShortcutManager.class);
                        Objects.requireNonNull(manager_);
                        manager_.enableShortcuts(Arrays.asList(shortcutId));
                        if(p != null) p.refreshStates();
                        AppExtKt.showToast("快捷方式已恢复");
                        return;
                    }
                }
            }

            // If the launcher cannot pin shortcuts, nothing happens and no toast is shown.
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(MyApplication.getInstance())) {
                Intent intent = new Intent(MyApplication.getInstance(), WxShortcutActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(MyApplication.getInstance(), shortcutId);
                builder.setIcon(IconCompat.createFromIcon(Icon.createWithResource(MyApplication.getInstance(), 2131689475)));
                builder.setShortLabel("美颜微信");
                builder.setIntent(intent);
                ShortcutInfoCompat shortcut = builder.build();
                Intent shortCutCallbackIntent = new Intent(MyApplication.getInstance(), MyReceiver.class);
                // The callback broadcast names MyReceiver explicitly; a mutability flag must be
                // given from API 31, and FLAG_UPDATE_CURRENT reuses the PendingIntent for request
                // code 0.
                PendingIntent shortcutCallbackPendingIntent = PendingIntent.getBroadcast(MyApplication.getInstance(), 0, shortCutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                ShortcutManagerCompat.requestPinShortcut(MyApplication.getInstance(), shortcut, shortcutCallbackPendingIntent.getIntentSender());
                // The presenter refreshes right after the request, before the launcher reports the
                // outcome; handleShortcutRequest and handlePermissionRequest check again 500 ms
                // later.
                if(p != null) p.refreshStates();
            }
        } else {
            AppExtKt.showToast("机型暂不支持添加快捷方式");
        }
    }

    /**
     * Fires when the launcher reports a successful pin; it re-reads isShortcutAdded and uses
     * nothing from the result.
     */
    public static class MyReceiver extends BroadcastReceiver {
        public SettingUtil settingUtil = SettingUtil.getInstance();

        @Override
        public void onReceive(Context context, Intent intent) {
            settingUtil.isShortcutAdded().booleanValue();
        }
    }

    /**
     * A pinned shortcut with shortcutId counts as added only when its disabled message is null or
     * empty, the same test addShortcut uses to spot a disabled one. Below API 26 it searches the
     * launcher's favorites table instead, with shortcutId as the title to match.
     */
    public Boolean isShortcutAdded() {
        if (Build.VERSION.SDK_INT < 26) {
            return isShortcutInLauncher(shortcutId);
        }
        final ShortcutManager shortMgr = (ShortcutManager) MyApplication.getInstance().getSystemService(Context.SHORTCUT_SERVICE);
        List<ShortcutInfo> infoList = shortMgr.getPinnedShortcuts();
        for (ShortcutInfo info : infoList) {
            if (shortcutId.equals(info.getId())) {
                CharSequence msg = info.getDisabledMessage();
                if(msg == null || msg.toString().isEmpty()) return true;
            }
        }
        return false;
    }

    /**
     * Returns true at once when notifications are enabled and the named package is installed as a
     * plugin; otherwise it reports whether the message channel has both a sound and vibration.
     * getNotificationChannel returns null for a channel that does not exist, and the exception
     * that follows is caught and gives false.
     */
    public boolean isPrimaryChannelAlerting(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        if (areNotificationsEnabled() && VirtualCore.INSTANCE.isPluginInstalled("com.tencent.mm")) return true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManager mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = mNotificationManager.getNotificationChannel(NotificationChannelIds.INSTANCE.getMessageChannelId());
                return channel.getSound() != null && channel.shouldVibrate();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Same test as isPrimaryChannelAlerting, but on the silent channel; below O,
     * areNotificationsEnabled returns false and the channel branch is skipped, so the result is
     * false.
     */
    public boolean isSecondaryChannelAlerting(){
        if (areNotificationsEnabled() && VirtualCore.INSTANCE.isPluginInstalled("com.tencent.mm")) return true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager mNotificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel channel = mNotificationManager.getNotificationChannel(NotificationChannelIds.INSTANCE.getSilentChannelId());
                return channel.getSound() != null && channel.shouldVibrate();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Any API below O, and any exception from the compat check, count as disabled.
     */
    public boolean areNotificationsEnabled(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        try {
            NotificationManagerCompat managerCompat = NotificationManagerCompat.from(MyApplication.getInstance());
            return managerCompat.areNotificationsEnabled();
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * From API M it opens the system prompt that asks to exempt this package; below M it opens a
     * Settings activity by its component name.
     */
    public void requestIgnoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + MyApplication.getInstance().getPackageName()));
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // unflattenFromString expands the leading dot into the package name, giving
            // com.android.settings.Settings$HighPowerApplicationsActivity.
            ComponentName cn = ComponentName.unflattenFromString("com.android.settings/.Settings$HighPowerApplicationsActivity");
            intent.setComponent(cn);
            activity.startActivity(intent);
        }
    }

    /**
     * Tries the app notification settings screen first, with the platform package extra plus
     * app_package and app_uid extras; if starting it throws, it falls back to the app details
     * screen. FLAG_ACTIVITY_NEW_TASK is needed in both cases because an application context, not
     * an activity, starts them.
     */
    public void openAppNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, MyApplication.getInstance().getPackageName());
            intent.putExtra("android.media.tv.extra.CHANNEL_ID", MyApplication.getInstance().getApplicationInfo().uid);
            intent.putExtra("app_package", MyApplication.getInstance().getPackageName());
            intent.putExtra("app_uid", MyApplication.getInstance().getApplicationInfo().uid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", MyApplication.getInstance().getPackageName(), null);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        }
    }

    /**
     * Without notification permission it shows a toast and stops. The plugin check shows a toast
     * but does not return, so the settings screen still opens.
     */
    public void openPrimaryChannelSettings(){
        if(!areNotificationsEnabled()){
            AppExtKt.showToast("请先设置系统消息通知");
            return;
        }
        String id = NotificationChannelIds.INSTANCE.getMessageChannelId();
        if(!VirtualCore.INSTANCE.isPluginInstalled("com.tencent.mm")){
            AppExtKt.showToast("请先安装美颜版微信");
        }
        try {
            Intent intent = new Intent();
            String settingIntent;
            // On ROMs that RomUtils matches, the app-level notification screen opens; elsewhere,
            // the screen for the single channel named by EXTRA_CHANNEL_ID.
            if(RomUtils.isAppSettingsRom() || RomUtils.isOtherAppSettingsRom()){
                settingIntent = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
            } else {
                settingIntent = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS;
            }
            intent.setAction(settingIntent);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, MyApplication.getInstance().getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, Objects.equals(id, "")? NotificationChannelIds.INSTANCE.getMessageChannelId(): id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        } catch (Exception e){
            openAppNotificationSettings();
        }
    }

    /**
     * Same flow as openPrimaryChannelSettings, aimed at the silent channel id.
     */
    public void openSecondaryChannelSettings(){
        if(!areNotificationsEnabled()){
            AppExtKt.showToast("请先设置系统消息通知");
            return;
        }
        if(!VirtualCore.INSTANCE.isPluginInstalled("com.tencent.mm")){
            AppExtKt.showToast("请先安装美颜版微信");
        }
        String id = NotificationChannelIds.INSTANCE.getSilentChannelId();
        try {
            Intent intent = new Intent();
            String settingIntent;
            if(RomUtils.isAppSettingsRom() || RomUtils.isOtherAppSettingsRom()){
                settingIntent = Settings.ACTION_APP_NOTIFICATION_SETTINGS;
            } else {
                settingIntent = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS;
            }
            intent.setAction(settingIntent);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, MyApplication.getInstance().getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, Objects.equals(id, "")? NotificationChannelIds.INSTANCE.getSilentChannelId(): id);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance().startActivity(intent);
        } catch (Exception e){
            openAppNotificationSettings();
        }
    }

    /**
     * Resolves the current home activity, then scans that package's content providers and returns
     * the authority of the first one whose read permission fits the pattern, or null when none
     * fits. If no home activity resolves, the dereference throws; isShortcutInLauncher catches
     * that.
     */
    @SuppressLint("WrongConstant")
    public final String getLauncherAuthority() {
        String authority = null;
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager localPackageManager = MyApplication.getInstance().getPackageManager();

        ActivityInfo localActivityInfo = localPackageManager.resolveActivity(homeIntent, 0).activityInfo;
        List<ProviderInfo> localList = localPackageManager.queryContentProviders(localActivityInfo.packageName, localActivityInfo.applicationInfo.uid, PackageManager.GET_PROVIDERS);

        for (ProviderInfo localProviderInfo : localList) {
            String readPermission = localProviderInfo.readPermission;
            // matches needs the whole string to fit, so the permission must end in READ_SETTINGS:
            // com.android.launcher.permission.READ_SETTINGS fits, while a name with text after
            // READ_SETTINGS does not.
            if (readPermission != null && readPermission.matches(".*launcher.*READ_SETTINGS")) {
                authority = localProviderInfo.authority;
                break;
            }
        }

        return authority;
    }

    /**
     * Queries the launcher's favorites table for a row whose title equals appName, and any row
     * means true. Every failure, from a null authority to a refused provider read, ends in false.
     */
    public final Boolean isShortcutInLauncher(String appName) {
        long startTime = System.currentTimeMillis(); //记录开始时间
        long endTime = System.currentTimeMillis(); //记录结束时间
        try {
            // When no launcher provider matches, this throws inside the try, so the answer is false.
            String auth = getLauncherAuthority();
            Objects.requireNonNull(auth);
            auth.isEmpty();
            Uri uri = Uri.parse("content://" + auth + "/favorites?notify=true");
            Cursor cursor = MyApplication.getInstance().getContentResolver().query(uri,
                    null, " title= ? ",
                    new String[]{appName}, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    cursor.close();
                    return true;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Builds the SDK API with APP_ID from WXPayEntryActivity; if the app is installed, it sends a
     * web page message with a fixed title and description, otherwise it shows a toast.
     */
    public void shareWebpageToWeChat(String webpageUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getInstance(), com.dorvitro.mymanager.wxapi.WXPayEntryActivity.APP_ID);
        boolean isWXAppInstalled = api.isWXAppInstalled();

        if (isWXAppInstalled) {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webpageUrl;

            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = "视频美颜管家";
            msg.description = "仙女们都在用的微信视频通话实时美颜软件【视频美颜管家】";

            // 如果需要设置缩略图，这里可以加上
            msg.setThumbImage(null); // 设置为null或者设置为有效的Bitmap

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = "webpage";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession; // 发送至聊天界面

            api.sendReq(req);
        } else {
            AppExtKt.showToast("您还没有安装微信");
        }
    }

    /**
     * The single id for the pinned shortcut: addShortcut pins and re-enables by it, and
     * isShortcutAdded looks it up, also as the launcher title below API 26.
     */
    public static String shortcutId = "7777";
    /**
     * If the shortcut is already present, it shows a toast and finishes the activity. Otherwise it
     * calls addShortcut without a presenter and checks again 500 ms later; if the shortcut is
     * still absent and the page is resumed, it opens a shortcut settings screen with request code
     * 555.
     */
    public void handleShortcutRequest(MyWebActivity activity){
        if(isShortcutAdded()) {
            ToastUtils.showShort("快捷方式已添加");
            activity.finish();
            return;
        }
        addShortcut(null);
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable(){
            public void run(){
                if(!isShortcutAdded() && activity.isPageResumed()) {
                    String manufacturer = Build.MANUFACTURER;
                    // When the manufacturer name contains either string, the vendor launcher's
                    // shortcut settings activity is targeted directly; all other devices get the
                    // app details screen.
                    if(manufacturer.toLowerCase().contains("oppo") || manufacturer.toLowerCase().contains("realme")){
                        Intent intent = new Intent(activity.getPackageName());
                        ComponentName componentName = new ComponentName("com.oppo.launcher", "com.oppo.launcher.shortcut.ShortcutSettingsActivity");
                        intent.setComponent(componentName);
                        activity.startActivityForResult(intent, 555);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, 555);
                    }
                }
            }
        }, 500);
    }

    /**
     * Requests the shortcut with the presenter, then 500 ms later opens MyWebActivity on the
     * fastSetView page under ApiClient's base URL if the shortcut is still absent while the
     * activity is resumed, or refreshes the presenter if it now exists. When it is absent and the
     * activity is not resumed, nothing happens.
     */
    public void handlePermissionRequest(PermissionPresenter presenter, MainPermissionsActivity activity){
        addShortcut(presenter);
        Handler h = new Handler();
        h.postDelayed(new Runnable(){
            public void run(){
                if(!isShortcutAdded() && activity.isPageResumed()) {
                    MyWebActivity.Companion.launch(ApiClient.INSTANCE.getBaseUrl() + "page/fastSetView?appid=4", null);
                } else if (isShortcutAdded()) {
                    presenter.refreshStates();
                }
            }
        }, 500);
    }

    public boolean hasPhoneStatePermission(){
        return SoulPermission.getInstance().checkSinglePermission(Manifest.permission.READ_PHONE_STATE).isGranted();
    }

    public boolean hasStoragePermissions(){
        // Index 0 and 1 are read as the two requested permissions, and both must be granted.
        Permission[] temp = SoulPermission.getInstance().checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return temp[0].isGranted() && temp[1].isGranted();
    }


    public void requestStoragePermissions(PermissionPresenter presenter) {
        SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                new CheckRequestPermissionsListener() {
                    @Override
                    public void onPermissionDenied(Permission[] permissions) {
                        // Only the first denied entry is checked: when it should not show a
                        // rationale, the user is sent to the app settings screen.
                        if(!permissions[0].shouldRationale()){
                            SoulPermission.getInstance().goApplicationSettings();
                        }
                    }

                    @Override
                    public void onAllPermissionOk(Permission[] permissions) {
                        presenter.refreshStates();
                    }
                }
        );
    }

    public void requestPhoneStatePermission(PermissionPresenter presenter) {
        SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.READ_PHONE_STATE, new CheckRequestPermissionListener() {
            @Override
            public void onPermissionDenied(Permission p) {
                // When no rationale should be shown, the user goes to the app settings screen;
                // otherwise nothing more happens.
                if(!p.shouldRationale()){
                    SoulPermission.getInstance().goApplicationSettings();
                }
            }

            @Override
            public void onPermissionOk(Permission p) {
                presenter.refreshStates();
            }
        });
    }

    /**
     * Starts the library's request to draw over other apps; both callbacks are empty, so callers
     * learn the result only through a later hasOverlayPermission check.
     */
    public void requestOverlayPermission() {
        SoulPermission.getInstance().checkAndRequestPermission(Special.SYSTEM_ALERT, new SpecialPermissionListener() {

            @Override
            public void onDenied(Special p) {
            }

            @Override
            public void onGranted(Special p) {
            }
        });
    }

}
