/*
 * Plain holder for login input: account, password and mac, with account starting empty.
 */
package com.px.navigationmuseum.stru;

public class Stru_Login {
    public  String account="";
    public  String pwd;
    public String mac;
}
