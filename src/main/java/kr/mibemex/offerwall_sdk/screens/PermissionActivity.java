package kr.mibemex.offerwall_sdk.screens;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import kr.mibemex.offerwall_sdk.R;
import kr.mibemex.offerwall_sdk.Permissions;
import kr.mibemex.offerwall_sdk.util.AppLog;
import kr.mibemex.offerwall_sdk.util.PermissionUtils;

/**
 * Asks for REQUIRED_PERMISSIONS and reports the outcome as a local broadcast on
 * "kr.mibemex.action.permission_check", with a boolean extra.
 */
public class PermissionActivity extends AppCompatActivity {

    private void sendPermissionResult(boolean isGranted){
        Intent intent = new Intent("kr.mibemex.action.permission_check");
        intent.putExtra("bundle_key_permission_granted", isGranted);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * An empty grantResults array (the request was interrupted) yields false.
     */
    private boolean allGranted(int[] grantResults){
        for(int grantResult : grantResults){
            if(grantResult != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return grantResults.length > 0;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!PermissionUtils.hasPermissions(this, Permissions.REQUIRED_PERMISSIONS)) {
            PermissionUtils.requestPermissions(this, Permissions.REQUIRED_PERMISSIONS, 1, R.string.kr_mibemex_offerwall_sdk_request_permission);
        }
        else{
            // If everything is already granted, no request is made, true is broadcast at once
            // and the screen closes.
            sendPermissionResult(true);
            finish();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        AppLog.debug("PermissionActivity", "onRequestPermissionResult() requestCode = "+requestCode);

        switch(requestCode){
            // Request code 1 matches the one passed in onCreate.
            case 1:
                sendPermissionResult(allGranted(grantResults));
                finish();
                break;
        }

    }
}
