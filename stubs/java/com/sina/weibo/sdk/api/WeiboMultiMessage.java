/*
 * Stand-in for the Weibo SDK, which no registry serves: a share of text, image and webpage.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}
