package quarifen.utility.string;

public class StringUtils {

  public static String replaceMultipleChar(String sou, String old, String now) {
    char[] array = old.toCharArray();
    char[] narray = now.toCharArray();

    for(int i = 0; i < array.length; i++) {
      sou = sou.replace(array[i], narray[i]);
    }

    return sou.trim(); // 공백 제거.
  }


  public static String getSplitContent(String defaultSplit) {

    String[] array = defaultSplit.split("\\|");
    StringBuffer mSb = new StringBuffer();

    if(array.length != 1) {
      for(int i = 0; i < array.length; i++) {
        if(i == array.length - 1) {
          mSb.append(array[array.length-1]);
          break;
        }
        mSb.append(array[i] + "\n");
      }
    } else {
      mSb.append(array[0]);
    }

    return mSb.toString();
  }

}
