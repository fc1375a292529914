// Stand-in for the Joomob video SDK (com.joomob): told of each track URL that was sent.
package com.joomob.listener;

public interface OnSendReportListener {
    void onSuccess(String url);
}
