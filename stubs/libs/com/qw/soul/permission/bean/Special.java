// Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves:
// the permissions granted from a settings page instead of the runtime dialog.
package com.qw.soul.permission.bean;

public enum Special {
    NOTIFICATION,
    SYSTEM_ALERT
}
