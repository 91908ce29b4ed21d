/*
 * Turns a delimited string into a key-value map with Guava's Splitter.
 */
package elveza.bflix.Network;

import com.google.common.base.Splitter;

import java.util.HashMap;
import java.util.Map;

public class ParserString {
  public static final String TAG = "ParserString";

  private String mOriginalString = null;

  private Map<String, String> mResultMap = new HashMap<String, String>();

  public ParserString(String originalString) {
    this.mOriginalString = originalString;
  }

  public Map<String, String> getSplitTopMap(String separator, String keyValueSeparator) {
    // For example, "a=1&b=2" with "&" and "=" gives {a=1, b=2}; an entry without the key
    // separator, or a duplicate key, makes Guava throw IllegalArgumentException.
    mResultMap = Splitter.on(separator).withKeyValueSeparator(keyValueSeparator).split(mOriginalString);

    return mResultMap;
  }
}
