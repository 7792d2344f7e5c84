/*
 * Plain holder for registration fields; only nickname has a default, the empty string.
 */
package com.px.navigationmuseum.stru;

public class Stru_Reg {
    public  String account;
    public  String pwd;
    public String nickname="";
    public String mobile;
    public String portrait;
    public String mail;
}
