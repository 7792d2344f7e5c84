/*
 * Holds one global static flag, false unless some code sets it.
 */
package com.px.tool;

public class Debug {
    public static boolean input_default = false;
}
