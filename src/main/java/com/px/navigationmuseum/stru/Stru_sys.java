/*
 * Plain holder for system settings: a threshold, two base URLs and a UDP path.
 */
package com.px.navigationmuseum.stru;

public class Stru_sys {
    public int bookThreshold;
    public String baseUrl;
    public String resourceBaseUrl;
    public String udpPath;
}
