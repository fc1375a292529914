// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): one HTTP task and its parsed result.
package com.uniplay.adsdk.net;

public class TaskEntity {
    public int taskId;
    public Object outObject;

    public interface OnResultListener {
        void onResult(Object obj);

        void onError(Object obj);
    }
}
