/*
 * Stand-in for the WeChat SDK's message request, which no registry serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {
    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        // 0: a friend, 1: moments
        public int scene;
    }
}
