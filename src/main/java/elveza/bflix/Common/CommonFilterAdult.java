/*
 * Reads the two adult filter settings from preferences as strings.
 */
package elveza.bflix.Common;

import android.content.Context;

import quarifen.utility.content.SharedPreferencesUtils;

/**
 * 설정 화면의 성인 필터 값 ("1": 켜짐, "0": 꺼짐). 서버에 filter 로 보낸다.
 * 저장된 적이 없으면 "1".
 */
public class CommonFilterAdult {

    public static String getFilterAdultCategoryValue(Context context) {
        return getValue(context, "FilterAdultCategory");
    }

    public static String getFilterAdultContentsValue(Context context) {
        return getValue(context, "FilterAdultContents");
    }

    private static String getValue(Context context, String key) {
        String value = SharedPreferencesUtils.getString(context, key);
        // Example: a stored "0" comes back as "0"; when the stored value is empty, "1" is
        // returned, so the filter is on by default.
        return value.equals("") ? "1" : value;
    }
}
