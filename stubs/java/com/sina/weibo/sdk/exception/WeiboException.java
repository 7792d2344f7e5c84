/*
 * Stand-in for the Weibo SDK, which no registry serves: a sign-in error.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
