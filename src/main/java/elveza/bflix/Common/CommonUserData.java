/*
 * Holds the signed-in user's state, device and store identifiers, session values and
 * version-response settings as mutable static fields shared by the whole process. Apart from the
 * autologin flag written in logout(), every value lives only in memory until the process ends.
 * logout() and clearUserData() are separate steps: the first changes login state and autologin,
 * and the second wipes profile and billing fields.
 */
package elveza.bflix.Common;

import android.content.Context;

import java.util.ArrayList;

import quarifen.utility.content.SharedPreferencesUtils;

import elveza.bflix.JSONData.VersionInfo;

public class CommonUserData {
    // 단말(스토어) 타입 - 2: 구글플레이, 3: 원스토어, 6: 삼성. 이 빌드는 구글플레이
    public static String DEVICE_TYPE = "2";
    /**
     * Starts equal to DEVICE_TYPE but is a separate field, so reassigning one later does not
     * change the other.
     */
    public static String sDeviceType = DEVICE_TYPE;
    // 1: B관(일반), 2: A관
    public static String SECTION_TYPE = "1";
    // 현재 탭의 section_no
    public static String SERVICE_TYPE = "1";
    public static boolean SERVER_MODE = false;

    // 계정 타입
    public static String sType_Email = "1";
    public static String sType_Facebook = "2";
    public static String sType_Kakao = "3";
    public static String sType_Naver = "5";
    public static String sType_Apple = "6";

    // 단말 정보
    public static String sDeviceId = "";
    public static String sPushToken = "";
    public static String sRecommenderCode = "";

    // 세션 (게스트 로그인 / 로그인 응답)
    public static String sSnack = "";
    public static String sCcode = "";
    public static boolean sLoginState = false;

    // 사용자 정보
    public static String sUserNo = "";
    public static String sUserId = "";
    public static String sUserPw = "";
    public static String sEmail = "";
    public static String sUserNickName = "";
    public static String sSnsNickName = "";
    public static String sProfileImagePath = "";
    public static String sAccountType = "";
    public static String sAppleCode = "";
    public static String sAdult = "N";
    public static String sInviteCode = "";
    public static String sCandy = "";
    public static String sUserCash = "";
    public static String sUser_pay = "";
    public static String sDiscount = "";
    public static String sItemId = "";
    public static String sItemName = "";
    public static String sItem_Status = "";
    public static String sExpire_date = "";
    public static String sSkytv_item_only = "0";

    // 버전정보 응답
    public static ArrayList<String> sAdverArrayList = new ArrayList<>();
    public static String sOutside_pay_flag = "";
    public static int sAdverTerm = 0;
    public static int sAdverMaxCnt = 0;
    public static int sAdverBBtan = 0;
    public static int sInviteBBtan = 0;
    public static VersionInfo.PopIcon sPopIcon = null;
    public static String sEventBanner = "";

    // 화면 상태
    public static boolean sPopupEvenet = false;
    public static boolean sMainAdFlag = false;
    public static boolean sPremiumAdFlag = false;
    public static boolean s3dAdViewFlag = false;

    // 비로그인 상태로 바꾸고 자동로그인을 끈다
    public static void logout(Context context) {
        // Only the login flag and the saved autologin flag change; user fields and the session
        // stay until clearUserData() is called.
        sLoginState = false;
        SharedPreferencesUtils.setBoolean(context, "autologin", false);
    }

    // 사용자 정보 초기화. 세션(sSnack, sCcode)과 단말 정보는 그대로 둔다.
    public static void clearUserData() {
        sUserNo = "";
        sUserId = "";
        sUserPw = "";
        sEmail = "";
        sUserNickName = "";
        sSnsNickName = "";
        sProfileImagePath = "";
        sAccountType = "";
        sAppleCode = "";
        // Reset values match the field initializers: "N" for sAdult, "0" for sSkytv_item_only, and
        // empty strings for the rest.
        sAdult = "N";
        sInviteCode = "";
        sCandy = "";
        sUserCash = "";
        sUser_pay = "";
        sDiscount = "";
        sItemId = "";
        sItemName = "";
        sItem_Status = "";
        sExpire_date = "";
        sSkytv_item_only = "0";
    }
}
