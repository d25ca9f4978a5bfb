// Stand-in for the Getui SDK's com.igexin.sdk.PushConsts: the bundle keys and action codes of the broadcasts
// that Getui sends to "com.igexin.sdk.action.<appid>" (the app's GReceiver uses the values as literals).
package com.igexin.sdk;

public class PushConsts {
    public static final String CMD_ACTION = "action";
    public static final int GET_MSG_DATA = 10001;
    public static final int GET_CLIENTID = 10002;
}
