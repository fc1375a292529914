/*
 * Request callback: httpGetData receives the response and a type code, httpError receives the
 * failure.
 */
package com.qy.selfrd.Interfaces;

public interface HttpInterface {
    void httpGetData(Object data, int type);
    void httpError(Exception e);
}
