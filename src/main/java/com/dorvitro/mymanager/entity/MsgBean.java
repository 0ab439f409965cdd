/*
 * Message holder that pairs an integer type code, such as the constants below, with an optional
 * payload object; the one-argument constructor leaves msgInfo null.
 */
package com.dorvitro.mymanager.entity;

public class MsgBean {
    public static final int UPLOAD = 1001;

    public static final int FLASH_LOGIN = 1002;

    public static final int VIP_TEST = 3037;
    public int type;
    public Object msgInfo;

    public MsgBean(int type) {
        this.type = type;
    }

    public MsgBean(int type, Object msgInfo) {
        this.type = type;
        this.msgInfo = msgInfo;
    }
}
