// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): fills the macros of an ad page.
package com.uniplay.adsdk.interf;

public interface ChangeHtml {
    String changeCloseTiem(int closeTime, String html);

    String changeAdLogo(String adLogo, String html);
}
