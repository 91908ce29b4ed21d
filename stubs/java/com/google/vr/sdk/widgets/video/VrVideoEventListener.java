// Plain stand-in for the Google VR SDK's video widget listener (not served; the VR renderer is not
// rebuilt). The callbacks VRPlayerActivity overrides; they do nothing unless overridden.
package com.google.vr.sdk.widgets.video;

public class VrVideoEventListener {

    public void onLoadSuccess() {
    }

    public void onLoadError(String errorMessage) {
    }

    public void onCompletion() {
    }

    public void onClick() {
    }

    public void onDisplayModeChanged(int newDisplayMode) {
    }

    public void onNewFrame() {
    }
}
