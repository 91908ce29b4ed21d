/*
 * Shows the start-up and main-screen notices built from version reply items. Maintenance uses a
 * native dialog that ends the intro screen, while event and alarm notices load the item's link in
 * a web dialog. Repeats are avoided by writing the item's no under a preferences key, which
 * MainActivity checks later.
 */
package elveza.bflix.Network.Notice;

import android.view.View;

import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.JSONData.VersionInfo;
import elveza.bflix.R;
import elveza.bflix.activity.IntroActivity;
import elveza.bflix.activity.MainActivity;
import quarifen.utility.content.SharedPreferencesUtils;

/**
 * Notices of the version reply's main_list: show_type 4 maintenance (at start-up), 2 event and
 * 3 alarm (in MainActivity, skipped there once their number is kept in preferences).
 */
public class NoticeManager {

    /**
     * Maintenance: the app can't be used, so confirming ends it.
     */
    public static void checkNotice(final IntroActivity activity, VersionInfo.MainItem item) {
        final CustomDialogDefault dialog = new CustomDialogDefault(activity, R.style.custom_dialog_fullScreen);
        dialog.setConfirmNotRollOverBackground();
        dialog.setTitle("서비스 점검 안내");
        dialog.setContent("보다 나은 서비스를 위해 점검 중입니다.\n이용에 불편을 드려 죄송합니다.");
        dialog.setType(CustomDialogDefault.TYPE_CONFIRM_BUTTON);
        dialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View v) {
                dialog.dismiss();
                // Finishing IntroActivity ends start-up, since this dialog offers no other way
                // out.
                activity.finish();
            }
        });
        dialog.show();
    }

    /**
     * Event page; "다시 보지 않기" keeps its number as "Event" so it doesn't open at start-up again
     * (the drawer can still open it).
     */
    public static void eventNotice(final MainActivity activity, final VersionInfo.MainItem item) {
        final CustomDialogWebView dialog = new CustomDialogWebView(activity, R.style.custom_dialog_fullScreen);
        // MainActivity is the popup-link listener, so links the page raises are handled there.
        dialog.setmOnPopupLinkListener(activity);
        dialog.setCancelListener("다시 보지 않기", new CustomDialogWebView.OnWebViewButtonListener() {
            @Override
            public void onClick(View view) {
                // One key holds one number, so a later event with a different no replaces it and
                // shows again.
                SharedPreferencesUtils.setString(activity, "Event", item.getNo());
                dialog.dismiss();
            }
        });
        // Closing leaves preferences untouched, so the event opens again at the next start.
        dialog.setConfirmListener("닫기", new CustomDialogWebView.OnWebViewButtonListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmNotRollOverBackground();
        dialog.loadEventPage(item.getLink());
        dialog.show();
    }

    /**
     * Alarm notice: shown once, its number is kept as "AlramNoticeNo" when it opens.
     */
    public static void alramNotice(MainActivity activity, VersionInfo.MainItem item) {
        // Saved before the page opens, so the notice counts as seen even if the user never closes
        // it.
        SharedPreferencesUtils.setString(activity, "AlramNoticeNo", item.getNo());
        eventNoticeDrawer(activity, item.getLink());
    }

    /**
     * The latest event page from the drawer.
     */
    public static void eventNoticeDrawer(MainActivity activity, String link) {
        // There is no don't-show-again button here, so opening from the drawer writes nothing to
        // preferences.
        final CustomDialogWebView dialog = new CustomDialogWebView(activity, R.style.custom_dialog_fullScreen);
        dialog.setmOnPopupLinkListener(activity);
        dialog.setConfirmListener("닫기", new CustomDialogWebView.OnWebViewButtonListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmNotRollOverBackground();
        dialog.loadEventPage(link);
        dialog.show();
    }
}
