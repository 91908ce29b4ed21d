/*
 * Counts page views process-wide; nothing here reads or resets the count.
 */
package elveza.bflix.Common;

public class Common3dAdver {
    // 화면(페이지) 진입 횟수
    private static int sPageViewCount = 0;

    public static void addPageViewCount() {
        sPageViewCount++;
    }
}
