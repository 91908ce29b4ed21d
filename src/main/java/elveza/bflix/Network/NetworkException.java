/*
 * Builds the network error dialogs, all with the same title: one offers to resend a failed
 * Retrofit call with its original callback, and the others only let the user leave the screen. The
 * exit variants share showExitDialog and differ only in their content text.
 */
package elveza.bflix.Network;

import android.app.Activity;
import android.view.View;

import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.R;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Network error dialogs shown when a request fails or no network is reachable.
 */
public class NetworkException {
    private static final String TITLE = "네트워크 연결 안내";
    private static final String CONTENT = "네트워크 연결이 불안정합니다.\n네트워크 상태를 확인해 주세요.";

    /**
     * "다시 시도" sends the request again with the same callback, "닫기" only closes the dialog.
     * Callers that tell their requests apart by identity hand over a fresh clone they keep; a call
     * that has already run is cloned here. A null call has nothing to retry.
     */
    public static void showExceptionNetworkErrorDialog(Activity activity, final Call<String> call, final Callback<String> callback) {
        // A new dialog is made for each failure, and nothing here tracks whether one is already
        // showing, so several failures stack several dialogs.
        final CustomDialogDefault dialog = new CustomDialogDefault(activity, R.style.custom_dialog_fullScreen);
        dialog.setConfirmNotRollOverBackground();
        dialog.setTitle(TITLE);
        dialog.setContent(CONTENT);
        // Closing sends nothing, so the callback hears no more about this request.
        dialog.setCancelButton("닫기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton("다시 시도", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                // Dismissed before resending, so a second failure leaves only its own new dialog
                // on screen.
                dialog.dismiss();
                if (call != null) {
                    (call.isExecuted() ? call.clone() : call).enqueue(callback);
                }
            }
        });
        dialog.show();
    }

    /**
     * No network at all (a player that can't load anything): "확인" closes the screen.
     */
    public static void showExceptionNetworkErrorDialog(Activity activity) {
        // Same content as the retry dialog, but with one confirm button that finishes the
        // activity.
        showExitDialog(activity, CONTENT);
    }

    /**
     * The server can't serve the app now: "확인" closes the screen.
     */
    public static void showExceptionNetworkErrorExitDialog(Activity activity) {
        showExitDialog(activity, "일시적으로 서비스에 접속할 수 없습니다.\n잠시 후 다시 이용해 주세요.");
    }

    private static void showExitDialog(final Activity activity, String content) {
        final CustomDialogDefault dialog = new CustomDialogDefault(activity, R.style.custom_dialog_fullScreen);
        dialog.setConfirmNotRollOverBackground();
        dialog.setTitle(TITLE);
        dialog.setContent(content);
        // No cancel button is set here, so confirm is the only button with a handler.
        dialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
        dialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                // Dismissed before finish so the dialog window is not left on a finishing
                // activity.
                dialog.dismiss();
                activity.finish();
            }
        });
        dialog.show();
    }
}
