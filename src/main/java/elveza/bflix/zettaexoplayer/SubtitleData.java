/*
 * Holds one caption cue as a start time, end time and text, fixed at construction; SubtitleUtils
 * creates these in file order.
 */
package elveza.bflix.zettaexoplayer;

/**
 * One caption cue: shown from mStartTime until mEndTime (ms of the movie).
 */
public class SubtitleData {
    private long mStartTime;
    private long mEndTime;
    private String mText;

    /**
     * SubtitleUtils passes parsed milliseconds and a text whose lines are joined with '\n'.
     */
    public SubtitleData(long startTime, long endTime, String text) {
        mStartTime = startTime;
        mEndTime = endTime;
        mText = text;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public String getmText() {
        return mText;
    }
}
