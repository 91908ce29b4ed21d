/*
 * Adds a crop number and a start time to the shared content item fields; both stay Strings.
 */
package elveza.bflix.JSONData;

// A saved crop; a BaseContentsItem so it shares the my-list screens and adapters.
public class MovieCropListItem extends BaseContentsItem {
    private String crop_no;
    private String start_tm;

    public String getCrop_no() { return crop_no; }
    public String getStart_tm() { return start_tm; }
}
