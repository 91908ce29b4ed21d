/*
 * Marks actors and products as active or inactive for a playback time by checking whether that
 * time falls inside one of their tracking intervals. Each search method walks its list, runs
 * binarySearch on the item's tracking list and writes the result through setState. Both methods
 * return at once when the time is zero or negative, so previous states stay as they were.
 * binarySearch expects the intervals sorted by start time and not overlapping, and it parses their
 * start and end strings as integers on every probe.
 */
package elveza.bflix.Tracking;

import android.util.Log;

import java.util.ArrayList;

import elveza.bflix.JSONData.TrackingInfo;

public class Tracker {

    private static final String TAG = "Tracker";

    public Tracker() {
    }

    /**
     * Every actor's state is overwritten with the search result, so an actor outside all of its
     * intervals is switched back to false.
     */
    public void searchActorTrackingInfo( ArrayList<TrackingInfo.Actor> actorList, int plaing_tm ){

        if( plaing_tm <= 0 )
            return;

        for( int i = 0; i < actorList.size(); i++ ){
            TrackingInfo.Actor actor = actorList.get(i);
            boolean findTracking = binarySearch( actor.getTracking(), plaing_tm );
            if( findTracking ) {
                actor.setState(true);
            }// if
            else {
                actor.setState(false);
            }// else
        }// for

    }// searchActorTrackingInfo

    public void searchProductTrackingInfo( ArrayList<TrackingInfo.ProductListItem> productList, int plaing_tm ){

        if( plaing_tm <= 0 )
            return;

        for( int i = 0; i < productList.size(); i++ ){
            TrackingInfo.ProductListItem item = productList.get(i);

            String realtime = item.getProduct().getRealtime();
            // "0" 이 아닌 상품만 트래킹 검색
            if(!realtime.equals("0")) {
                // A null tracking list leaves the product's state as it was and is only logged.
                ArrayList<TrackingInfo.Tracking> trackingList = item.getTracking();
                if( trackingList != null ) {
                    boolean findTracking = binarySearch(trackingList, plaing_tm);

                    if (findTracking) {
                        item.setState(true);
                        Log.d(TAG, "searchProductTrackingInfo detected!!!");
                    }// if
                    else {
                        item.setState(false);
                    }// else
                }// if
                else {
                    Log.d(TAG, "searchProductTrackingInfo trackings is Null..");
                }// else
            }
        }// for

    }// searchProductTrackingInfo

    /**
     * Example: with intervals 0-10, 20-30 and 40-50 and time 15, the first middle is 1 and 15 <
     * 20, so end becomes 0. The next middle is 0 and 15 > 10, so start becomes 1, the loop ends
     * and false is returned. An empty list gives end = -1 and returns false without probing.
     */
    private boolean binarySearch( ArrayList<TrackingInfo.Tracking> trackingList, int plaing_tm ){
        Log.d( TAG, "Tracking binarySearch.." );

        int start = 0;
        int end = trackingList.size() - 1;

        while( start <= end ){
            int middle = (start + end) / 2;
            // A start or end string that is not a plain integer makes parseInt throw
            // NumberFormatException out of the search.
            int startTm = Integer.parseInt( trackingList.get(middle).getStart_tm() );
            int endTm = Integer.parseInt( trackingList.get(middle).getEnd_tm() );

            if( plaing_tm >= startTm && plaing_tm <= endTm ){
                Log.d( TAG, "Tracking Detect!! StartTime : " + startTm + " EndTime : " + endTm + " Tracking Index : " +middle);
                return true;
            }// if
            else if( plaing_tm < startTm ){
                end = middle - 1 ;
            }
            else if( plaing_tm > endTm ){
                start = middle + 1;
            }

        }// while

        // 검색 실패
        return false;

    }// binarySearch

}// Tracker
