/*
 * Fills the watched-videos list and deletes selected entries, as a subclass of
 * FragmentMyMovieList. It overrides loadContentsList and deleteContents; each signs its parameters
 * with an MD5 digest and enqueues a call on the inherited mRetroApiService. One callback routes
 * replies by comparing the call against the two stored fields. A list reply stores the count and
 * more-flag and then passes the contents to setUIData. A successful delete refreshes the data and
 * puts the header back into normal mode.
 */
package elveza.bflix.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.PlayMovie;
import elveza.bflix.JSONData.PlayMovieDelete;

public class FragmentPlayMovieList extends FragmentMyMovieList {
    private static final String TAG = "FragmentPlayMovie";

    private Call<String> mCallPlayMovie;
    private Call<String> mCallPlayMovieDelete;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "내가 본 동영상");

        Bundle bundle = getArguments();

        if(bundle != null) {
            // Stores the "CALL" argument in the inherited mCallFragment; the field is left as it
            // was when no arguments were given.
            mCallFragment = bundle.getInt("CALL");
        }
    }

    @Override
    protected void loadContentsList() {
        // The digest joins user code, snack, paging key, page limit and order in that order. Apart
        // from the code, these are the same values the request sends, so both must change
        // together.
        String messageDigest = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mNextKey + CommonParamValue.sLimit + mOrder);
        mCallPlayMovie = mRetroApiService.playMovie(CommonUserData.sSnack, mNextKey, CommonParamValue.sLimit, mOrder, messageDigest);
        mCallPlayMovie.enqueue(callback);
    }

    @Override
    protected void deleteContents() {

        Log.i(TAG, "플레이한 영상 삭제 이벤트");

        String wr_ids = createSelectStringList();

        // When createSelectStringList returns null, no delete request is sent.
        if(wr_ids != null) {
            // Signed over user code, snack and the joined ids string, in that order.
            String messageDigest = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + wr_ids);
            mCallPlayMovieDelete = mRetroApiService.playMovieDelete(CommonUserData.sSnack, wr_ids, messageDigest);
            mCallPlayMovieDelete.enqueue(callback);
        }
    }

    /***************************************************************************
     *
     * Retrofit call back
     *
     * *************************************************************************/

    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {

            Log.i(TAG, "onResponse");

            if(response != null) {
                String body = response.body().toString();


                // 내가 본 리스트
                if(call == mCallPlayMovie) {
                    PlayMovie ret = mGson.fromJson(body, PlayMovie.class);
                    String strRetVal = ret.getRetval();

                    if(strRetVal.equals("0")) {
                        PlayMovie.Output output = ret.getOutput();
                        // mCount and mMore are stored before setUIData receives the contents list.
                        mCount = output.getCount();
                        mMore = output.getMore();

                        setUIData(output.getContents_list());

                    } else {
                        Log.d(TAG, "내가 본 영상 리스트 불러오기 오류 : " + strRetVal);
                    }

                } else if(call == mCallPlayMovieDelete) {    // 내가 본 리스트 목록 삭제
                    PlayMovieDelete ret = null;

                    // Unlike the list reply, a delete reply that Gson cannot parse is caught and
                    // dropped without a message.
                    try {
                        ret = mGson.fromJson(body, PlayMovieDelete.class);

                    } catch (Exception e) {
                        return;
                    }

                    String strRetVal = ret.getRetval();

                    if(strRetVal.equals("0")) {

                        Log.d(TAG, "내가 본 목록 삭제 통신처리 성공");
                        // After the refresh, the normal header is shown and the selection header
                        // and footer are hidden, which leaves selection mode.
                        refreshDeleteData();

                        mHeaderView.setVisibility(View.VISIBLE);
                        mHeaderSelectView.setVisibility(View.GONE);
                        mFooterLay.setVisibility(View.GONE);

                        Toast.makeText(getActivity(), "삭제가 완료되었습니다.", Toast.LENGTH_SHORT).show();

                    } else {
                        Log.d(TAG, "내가 본 리스트 목록 삭제 통신 실패 : " + strRetVal);
                    }
                }
            }
        }

        // Failures of either call are ignored: there is no retry and no message.
        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };
}
