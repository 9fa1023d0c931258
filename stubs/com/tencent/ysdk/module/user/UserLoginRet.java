// Stand-in for Tencent YSDK's login result.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    public int loginType;
    public String accessToken = "";
    public String payToken = "";

    public int getLoginType() {
        return loginType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
