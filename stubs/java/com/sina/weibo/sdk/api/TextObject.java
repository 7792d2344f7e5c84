/*
 * Stand-in for the Weibo SDK, which no registry serves: the text of a share.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
