// Plain stand-in for the OneStore billing SDK (not served; billing is not rebuilt): the store
// can't be reached, so every command ends in RequestCallback.onError and nothing is changed.
package com.skplanet.dodo;

import android.content.Context;

public class IapPlugin {

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String errorCode, String errorMessage, String extraData);
    }

    /**
     * Mode is ignored here; the SDK picks development or release mode by it.
     */
    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin();
    }

    public void sendCommandChangeProductProperties(RequestCallback callback, ProcessType processType,
                                                   String appId, String action, String productId) {
        callback.onError("unavailable", "OneStore billing is not available", "");
    }
}
