/*
 * Plain holder for one user route: id, name, exhibition, date and icon.
 */
package com.px.navigationmuseum.stru;

public class Stru_UserRoute {
    public String id;
    public String name;
    public String exhibition;
    public String date;
    public String icon;
}
