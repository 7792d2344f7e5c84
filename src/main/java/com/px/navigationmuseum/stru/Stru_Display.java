/*
 * Plain data holder for one display record, with a list of picture strings.
 */
package com.px.navigationmuseum.stru;

import java.util.Vector;

public class Stru_Display {
    public String id;
    public String name;
    public String exhibition;
    public String date;
    public String description;
    public Vector<String> pics=new Vector<>();
}
