/*
 * Holds a login reply's user fields, with id and account starting empty, plus two shared static
 * key strings.
 */
package com.px.navigationmuseum.stru;

public class Stru_LoginReply  {
    public  String id="";
    public  String account="";
    public String nickname;
    public String mobile;
    public String portrait;
    public String mail;
    public static String KEY_id="login_id";
    public static String KEY_account="login_account";

}
