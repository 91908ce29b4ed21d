/*
 * Small static helpers for character swapping and pipe-to-newline text.
 */
package quarifen.utility.string;

public class StringUtils {

  public static String replaceMultipleChar(String source, String oldChars, String newChars) {
    char[] oldArray = oldChars.toCharArray();
    char[] newArray = newChars.toCharArray();

    // Pairs are applied in order, so ("ab", "ab", "bc") gives "bb" and then "cc"; newChars must be
    // at least as long as oldChars.
    for(int i = 0; i < oldArray.length; i++) {
      source = source.replace(oldArray[i], newArray[i]);
    }

    return source.trim(); // 공백 제거.
  }


  public static String getSplitContent(String content) {

    // Pipe-separated pieces are joined by newlines, e.g. "a|b|c" becomes "a\nb\nc"; split drops
    // trailing empty pieces, so "a|" gives "a".
    String[] array = content.split("\\|");
    StringBuffer sb = new StringBuffer();

    if(array.length != 1) {
      for(int i = 0; i < array.length; i++) {
        if(i == array.length - 1) {
          sb.append(array[array.length-1]);
          break;
        }
        sb.append(array[i] + "\n");
      }
    } else {
      sb.append(array[0]);
    }

    return sb.toString();
  }

}
