/*
 * Holds version data; code starts at -1 and the text fields start empty until filled.
 */
package com.px.navigationmuseum.stru;

public class Stru_Ver {
    public int code=-1;
    public String name="";
    public String describe="";
    public String url;//下载地址
}
