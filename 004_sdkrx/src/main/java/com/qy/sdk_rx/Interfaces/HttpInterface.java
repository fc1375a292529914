/*
 * Receives an HTTP result with its type code, or the failure's exception.
 */
package com.qy.sdk_rx.Interfaces;

public interface HttpInterface {
    void httpGetData(Object data, int type);
    void httpError(Exception e);
}
