// Stand-in for the ByteDance AppLog (Ocean Engine / Toutiao attribution) SDK, which no registry here
// serves: keeps the settings it is given; nothing is sent anywhere.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private ILogger logger;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public String getAid() { return aid; }

    public String getChannel() { return channel; }

    public InitConfig setUriConfig(int uriConfig) { this.uriConfig = uriConfig; return this; }

    public InitConfig setLogger(ILogger logger) { this.logger = logger; return this; }

    public InitConfig setEnablePlay(boolean enablePlay) { this.enablePlay = enablePlay; return this; }

    public boolean isAbEnable() { return abEnable; }

    public void setAbEnable(boolean abEnable) { this.abEnable = abEnable; }

    public boolean isAutoStart() { return autoStart; }

    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }
}
