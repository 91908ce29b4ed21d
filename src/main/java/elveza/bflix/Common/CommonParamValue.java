/*
 * Holds the page size sent with list requests, as a string.
 */
package elveza.bflix.Common;

public class CommonParamValue {
    // 목록 요청 한 페이지 개수
    public static String sLimit = "20";
}
