/*
 * Regex checks for user input, plus a string shortener; each Pattern is compiled once and shared
 * by all calls.
 */
package quarifen.utility.format;

import java.util.regex.Pattern;

public class ValidationCheck {

    private static final Pattern EMAIL = Pattern.compile("^[_a-zA-Z0-9.+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$");
    // 영문, 숫자 조합 6~20자
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*[a-zA-Z])(?=.*[0-9]).{6,20}$");
    // 영문, 숫자, 한글, 공백 외의 문자
    private static final Pattern SPECIAL_LETTERS = Pattern.compile("[^a-zA-Z0-9ㄱ-ㅎㅏ-ㅣ가-힣\\s]");

    public static boolean checkEmail(String email) {
        return EMAIL.matcher(email).matches();
    }

    public static boolean checkPassword(String password) {
        return PASSWORD.matcher(password).matches();
    }

    // 특수문자가 있으면 true
    public static boolean checkSpecialLetters(String str) {
        // find() searches the whole string, so one such character is enough; whitespace never
        // counts.
        return SPECIAL_LETTERS.matcher(str).find();
    }

    // length 자보다 길면 length 자까지 자르고 "..." 을 붙인다
    public static String checkStringLengthEllipsize(String str, int length) {
        if (str.length() > length) {
            // The result is length + 3 characters long: "abcdef" with 4 gives "abcd...".
            return str.substring(0, length) + "...";
        }
        return str;
    }
}
