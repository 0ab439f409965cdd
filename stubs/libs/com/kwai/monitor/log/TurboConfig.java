// Stand-in for the Kuaishou ad-monitor SDK (TurboAgent), which no registry here serves and which the
// shrunk code names g.k.a.f.d: keeps the settings it is given.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    final Context context;
    final String appId;
    final String appName;
    final boolean enableDebug;

    TurboConfig(TurboConfigBuilder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.enableDebug = builder.enableDebug;
    }

    public static class TurboConfigBuilder {
        private final Context context;
        private String appId;
        private String appName;
        private boolean enableDebug;

        private TurboConfigBuilder(Context context) {
            this.context = context;
        }

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder(context);
        }

        public TurboConfigBuilder setAppId(String appId) { this.appId = appId; return this; }

        public TurboConfigBuilder setAppName(String appName) { this.appName = appName; return this; }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) { this.enableDebug = enableDebug; return this; }

        public TurboConfig build() { return new TurboConfig(this); }
    }
}
