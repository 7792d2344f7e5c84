/*
 * Stand-in for the Weibo SDK, which no registry serves: the Weibo app's answer to a share.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    // 0 done, 1 cancelled, 2 failed
    public int errCode;
    public String errMsg;
}
