/*
 * Holds the ctr_type value from Remote Config; empty until set.
 */
package elveza.bflix.Common;

public class CommonRemoteConfig {
    // Firebase Remote Config "ctr_type"
    public static String ctr_type = "";
}
