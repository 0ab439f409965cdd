package com.norvivik.vm.server.pm.parser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * A guest package as the container keeps it: the parsed manifest (application info and
 * components with their intent filters). The package's PackageSetting rides along in one slot,
 * read as extras, Setting or getSetting().
 */
public class Package {
    public String packageName;
    public String sharedUserId;
    public int mVersionCode;
    public String mVersionName;
    public ApplicationInfo applicationInfo;
    public ArrayList<ActivityComponent> activities = new ArrayList<>();
    public ArrayList<ActivityComponent> receivers = new ArrayList<>();
    public ArrayList<ServiceComponent> services = new ArrayList<>();
    public ArrayList<ProviderComponent> providers = new ArrayList<>();
    public ArrayList<PermissionComponent> permissions = new ArrayList<>();
    public ArrayList<PermissionGroupComponent> permissionGroups = new ArrayList<>();
    public ArrayList<String> requestedPermissions = new ArrayList<>();
    public ArrayList<String> usesLibraries;
    public ArrayList<String> usesOptionalLibraries;
    public int preferredOrder;
    /** The package's PackageSetting (same slot as Setting / getSetting()). */
    public Object extras;
    /** The package's PackageSetting, under the name the installer reads. */
    public Object Setting;

    public String getPackageName() {
        return packageName;
    }

    public String getSharedUserId() {
        return sharedUserId;
    }

    public Object getSetting() {
        return extras;
    }

    /**
     * Writes both fields so extras and Setting stay the same object; setting either field directly
     * lets them differ.
     */
    public void setSetting(Object setting) {
        extras = setting;
        Setting = setting;
    }

    // ---- persistence: the parsed package is cached as a Parcel (ComponentInfoBuilder.writePackage)

    public void writeToParcel(Parcel dest) {
        // The write order is the cached format, and readFromParcel reads in exactly this order, so
        // a new field goes in the same place in both.
        dest.writeString(packageName);
        dest.writeString(sharedUserId);
        dest.writeInt(mVersionCode);
        dest.writeString(mVersionName);
        dest.writeParcelable(applicationInfo, 0);
        writeComponents(dest, activities);
        writeComponents(dest, receivers);
        writeComponents(dest, services);
        writeComponents(dest, providers);
        writeComponents(dest, permissions);
        writeComponents(dest, permissionGroups);
        dest.writeStringList(requestedPermissions);
        // These lists may be null; a null list is written as null and comes back as null from
        // createStringArrayList.
        dest.writeStringList(usesLibraries);
        dest.writeStringList(usesOptionalLibraries);
        dest.writeInt(preferredOrder);
    }

    public static Package readFromParcel(Parcel in) {
        Package p = new Package();
        p.packageName = in.readString();
        p.sharedUserId = in.readString();
        p.mVersionCode = in.readInt();
        p.mVersionName = in.readString();
        p.applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        int n = in.readInt();
        // Java evaluates arguments left to right, so the info is read before its filters, matching
        // writeComponents.
        for (int i = 0; i < n; i++) p.activities.add(new ActivityComponent(p, (ActivityInfo) readInfo(in), readFilters(in)));
        n = in.readInt();
        for (int i = 0; i < n; i++) p.receivers.add(new ActivityComponent(p, (ActivityInfo) readInfo(in), readFilters(in)));
        n = in.readInt();
        for (int i = 0; i < n; i++) p.services.add(new ServiceComponent(p, (ServiceInfo) readInfo(in), readFilters(in)));
        n = in.readInt();
        for (int i = 0; i < n; i++) p.providers.add(new ProviderComponent(p, (ProviderInfo) readInfo(in), readFilters(in)));
        n = in.readInt();
        for (int i = 0; i < n; i++) p.permissions.add(new PermissionComponent(p, (PermissionInfo) readInfo(in), readFilters(in)));
        n = in.readInt();
        for (int i = 0; i < n; i++) p.permissionGroups.add(new PermissionGroupComponent(p, (PermissionGroupInfo) readInfo(in), readFilters(in)));
        // Replaces the initial empty list, so after a read it can be null.
        p.requestedPermissions = in.createStringArrayList();
        p.usesLibraries = in.createStringArrayList();
        p.usesOptionalLibraries = in.createStringArrayList();
        p.preferredOrder = in.readInt();
        // Points every activity, receiver, service and provider at the one ApplicationInfo read
        // above. Permissions and permission groups have no applicationInfo field.
        for (ActivityComponent a : p.activities) a.info.applicationInfo = p.applicationInfo;
        for (ActivityComponent a : p.receivers) a.info.applicationInfo = p.applicationInfo;
        for (ServiceComponent s : p.services) s.info.applicationInfo = p.applicationInfo;
        for (ProviderComponent c : p.providers) c.info.applicationInfo = p.applicationInfo;
        return p;
    }

    /**
     * Layout: component count, then for each component its info, its filter count and five values
     * per filter. Two components with 3 and 0 filters write 2, info, 3, 15 values, info, 0.
     */
    private static void writeComponents(Parcel dest, ArrayList<? extends Component<?, ?>> list) {
        dest.writeInt(list.size());
        for (Component<?, ?> c : list) {
            dest.writeParcelable((android.os.Parcelable) c.info, 0);
            dest.writeInt(c.intents.size());
            for (IntentInfo ii : c.intents) {
                dest.writeParcelable(ii.intentFilter, 0);
                dest.writeInt(ii.hasDefault ? 1 : 0);
                dest.writeInt(ii.labelRes);
                dest.writeCharSequence(ii.nonLocalizedLabel);
                dest.writeInt(ii.icon);
            }
        }
    }

    private static PackageItemInfo readInfo(Parcel in) {
        return in.readParcelable(Package.class.getClassLoader());
    }

    /**
     * Reads one component's filters in the order the inner loop of writeComponents wrote them.
     */
    private static ArrayList<IntentInfo> readFilters(Parcel in) {
        int n = in.readInt();
        ArrayList<IntentInfo> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            IntentInfo ii = new IntentInfo();
            ii.intentFilter = in.readParcelable(IntentFilter.class.getClassLoader());
            ii.hasDefault = in.readInt() != 0;
            ii.labelRes = in.readInt();
            ii.nonLocalizedLabel = in.readCharSequence();
            ii.icon = in.readInt();
            list.add(ii);
        }
        return list;
    }

    /** One manifest component with its intent filters. */
    public static class Component<T extends PackageItemInfo, II extends IntentInfo> {
        public Package owner;
        public T info;
        public String className;
        public ComponentName componentName;
        public Bundle metaData;
        public ArrayList<II> intents = new ArrayList<>();

        @SuppressWarnings("unchecked")
        Component(Package owner, T info, ArrayList<IntentInfo> filters, IntentInfoFactory<II> factory) {
            this.owner = owner;
            this.info = info;
            this.className = info.name;
            this.metaData = info.metaData;
            // A ComponentInfo carries its own packageName. Other kinds use the owner's name, which
            // is null if the owner has none yet.
            String pkg = info instanceof ComponentInfo ? info.packageName : owner.packageName;
            // componentName stays null when the class name or the package is missing.
            if (className != null && pkg != null) {
                this.componentName = new ComponentName(pkg, className);
            }
            // Copies each plain IntentInfo into the subclass this component uses. The IntentFilter
            // object itself is shared, not copied.
            for (IntentInfo f : filters) {
                II ii = factory.create();
                ii.intentFilter = f.intentFilter;
                ii.hasDefault = f.hasDefault;
                ii.labelRes = f.labelRes;
                ii.nonLocalizedLabel = f.nonLocalizedLabel;
                ii.icon = f.icon;
                // Links the filter back to its component; for permission kinds this does nothing.
                ii.setOwner(this);
                intents.add(ii);
            }
        }

        public ComponentName getComponentName() {
            return componentName;
        }
    }

    interface IntentInfoFactory<II extends IntentInfo> {
        II create();
    }

    /** An intent filter of a component. */
    public static class IntentInfo {
        public IntentFilter intentFilter;
        public boolean hasDefault;
        public int labelRes;
        public CharSequence nonLocalizedLabel;
        public int icon;

        void setOwner(Component<?, ?> c) {
        }
    }

    public static class ActivityIntentInfo extends IntentInfo {
        public ActivityComponent component;

        @Override
        void setOwner(Component<?, ?> c) {
            // Only ActivityComponent creates ActivityIntentInfo here, so the cast holds for
            // filters built by Component.
            component = (ActivityComponent) c;
        }
    }

    public static class ServiceIntentInfo extends IntentInfo {
        public ServiceComponent component;

        @Override
        void setOwner(Component<?, ?> c) {
            component = (ServiceComponent) c;
        }
    }

    public static class ProviderIntentInfo extends IntentInfo {
        public ProviderComponent component;

        @Override
        void setOwner(Component<?, ?> c) {
            component = (ProviderComponent) c;
        }
    }

    public static class ActivityComponent extends Component<ActivityInfo, ActivityIntentInfo> {
        public ActivityComponent(Package owner, ActivityInfo info, ArrayList<IntentInfo> filters) {
            super(owner, info, filters, ActivityIntentInfo::new);
        }
    }

    public static class ServiceComponent extends Component<ServiceInfo, ServiceIntentInfo> {
        public ServiceComponent(Package owner, ServiceInfo info, ArrayList<IntentInfo> filters) {
            super(owner, info, filters, ServiceIntentInfo::new);
        }
    }

    public static class ProviderComponent extends Component<ProviderInfo, ProviderIntentInfo> {
        public ProviderComponent(Package owner, ProviderInfo info, ArrayList<IntentInfo> filters) {
            super(owner, info, filters, ProviderIntentInfo::new);
        }
    }

    public static class PermissionComponent extends Component<PermissionInfo, IntentInfo> {
        public PermissionComponent(Package owner, PermissionInfo info, ArrayList<IntentInfo> filters) {
            super(owner, info, filters, IntentInfo::new);
        }
    }

    public static class PermissionGroupComponent extends Component<PermissionGroupInfo, IntentInfo> {
        public PermissionGroupComponent(Package owner, PermissionGroupInfo info, ArrayList<IntentInfo> filters) {
            super(owner, info, filters, IntentInfo::new);
        }
    }
}
