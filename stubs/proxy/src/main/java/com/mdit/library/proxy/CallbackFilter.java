/*
 * Stand-in for com.mdit.library.proxy (the Android runtime subclass-proxy library): the filter type
 * a proxy class keeps beside its interceptors.
 */
package com.mdit.library.proxy;

public interface CallbackFilter {
}
