// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): one download record (its URL and its track lists, one URL a line).
package com.uniplay.adsdk.utils;

public class Record {
    private String url, downsucc, installsucc, appactive;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDownsucc() {
        return downsucc;
    }

    public void setDownsucc(String downsucc) {
        this.downsucc = downsucc;
    }

    public String getInstallsucc() {
        return installsucc;
    }

    public void setInstallsucc(String installsucc) {
        this.installsucc = installsucc;
    }

    public String getAppactive() {
        return appactive;
    }

    public void setAppactive(String appactive) {
        this.appactive = appactive;
    }
}
