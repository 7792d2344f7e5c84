/*
 * Stand-in for the WeChat SDK's webpage object, which no registry serves.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
