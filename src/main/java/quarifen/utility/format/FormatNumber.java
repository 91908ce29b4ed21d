package quarifen.utility.format;

import java.text.DecimalFormat;

public class FormatNumber {
    /**
     * 숫자에 ',' 찍기(통화 사용시)
     * @param str (예: 1000, 23456, 1234567......)
     * @return 콤마 붙일때 ',' 기준으로 3개씩 붙임
     */
    public static String Comma_won(String str)
    {
        // Input must be an int, e.g. "1234567" gives "1,234,567".
        int num = Integer.parseInt(str);
        DecimalFormat df = new DecimalFormat("#,###");

        return df.format(num);
    }
}
