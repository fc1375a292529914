// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): one ad as its players and pages read it.
package com.uniplay.adsdk.entity;

import java.util.ArrayList;

public class AdEntity {
    public int adw, adh, clktype, isbtn, isfxy, act, btnsz, btnid, dtimes, noxy, hidedtip;
    public String vhtml, lpg, dplink, appname, pkg;
    public ArrayList<String> lpgclick = new ArrayList<String>();
    public ArrayList<String> lpgclose = new ArrayList<String>();
    public ArrayList<String> downsucc = new ArrayList<String>();
    public ArrayList<String> installsucc = new ArrayList<String>();
    public ArrayList<String> appactive = new ArrayList<String>();
}
