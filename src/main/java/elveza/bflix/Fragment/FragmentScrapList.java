/*
 * Shows the user's saved videos in two modes chosen by mOrder: full videos ("1") and cropped
 * segments ("2"). It builds on the list screen it extends. loadContentsList and deleteContents
 * each pick the endpoint for the current mode, sign the request with an MD5 hash of CommonUserData
 * values and the request parameters, and enqueue it on one shared callback. That callback tells
 * the four kinds of request apart by comparing the incoming Call with the stored fields, so each
 * field must hold the latest request of its kind. On failure the call is cloned into its field and
 * handed to the network error dialog, with the same callback, for a retry.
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
import elveza.bflix.JSONData.MovieCropDelete;
import elveza.bflix.JSONData.MovieCropList;
import elveza.bflix.JSONData.ScrapDelete;
import elveza.bflix.JSONData.ScrapList;
import elveza.bflix.Network.NetworkException;

public class FragmentScrapList extends FragmentMyMovieList {
	private final String TAG = "FragmentScrapList";
	/**
	 * The callback compares each request field by identity. Once a field is replaced by a newer
	 * request, a late response to the older one matches no branch and is ignored.
	 */
	private Call<String> mCallScrapList;
	private Call<String> mCallScrapDelete;
	private Call<String> mCallMovieCropList;
	private Call<String> mCallMovieCropDelete;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(
				getActivity(), "내가 담은 동영상");
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			// The "CALL" argument sets mCallFragment; without arguments the inherited value is
			// left unchanged.
			mCallFragment = bundle.getInt("CALL");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUi();

	}

	private void initUi() {
		// Relabels the first two sort buttons and hides the third, leaving two modes to choose
		// from.
		mSort1Button.setText("풀영상");
		mSort2Button.setText("구간 영상");
		mSort3Button.setVisibility(View.GONE);
	}
	
	@Override
	protected void loadContentsList() {
		// Any mOrder other than "1" or "2" sends no request.
		switch (mOrder) {
			case "1":{
				// The full-video hash ends with mOrder, while the segment list below hashes the
				// same values without it, matching that only scrapList is sent mOrder.
				String auth = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mNextKey + CommonParamValue.sLimit + mOrder);
				mCallScrapList = mRetroApiService.scrapList(CommonUserData.sSnack, mNextKey, CommonParamValue.sLimit, mOrder, auth);
				mCallScrapList.enqueue(callback);
			}
			break;
			case "2":{
				String auth = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mNextKey + CommonParamValue.sLimit);
				mCallMovieCropList = mRetroApiService.movieCropList(CommonUserData.sSnack, mNextKey, CommonParamValue.sLimit, auth);
				mCallMovieCropList.enqueue(callback);
			}
			break;
		}
	}
	
	/**
	 * Shared by all four requests; the branch is chosen by which stored Call the response belongs
	 * to.
	 */
	private Callback<String> callback = new Callback<String>() {
		@Override
		public void onResponse(Call<String> call, Response<String> response) {
			Log.i("FragmentScrapList", "onResponse");
			if (response != null) {
				String json = response.body().toString();
				if (call == mCallScrapList) {
					ScrapList scrapData = mGson.fromJson(json, ScrapList.class);
					String retval = scrapData.getRetval();
					// Only a retval of "0" counts as success; any other value is just logged.
					if (retval.equals("0")) {
						ScrapList.Output outputData = scrapData.getOutput();
                        // The total count and more-pages flag from this page are stored before the
                        // rows are passed to setUIData.
                        mCount = outputData.getCount();
                        mMore = outputData.getMore();
                        Log.d(TAG, "More : "+mMore);
                        setUIData(outputData.getContents_list());
					} else {
						Log.d(TAG, "담기 리스트 불러오기 오류 : " + retval);
					}
				} else if (call == mCallScrapDelete) {
					ScrapDelete deleteData = mGson.fromJson(json, ScrapDelete.class);
					String retval = deleteData.getRetval();
					if (retval.equals("0")) {
						Log.d(TAG,"담기 리스트 목록 삭제 통신처리 성공");
						// After a successful delete the list is refreshed and the screen leaves
						// selection mode: the normal header is shown, and the selection header and
						// footer are hidden.
						refreshDeleteData();
						mHeaderView.setVisibility(View.VISIBLE);
						mHeaderSelectView.setVisibility(View.GONE);
						mFooterLay.setVisibility(View.GONE);
						Toast.makeText(getActivity(),"삭제가 완료되었습니다.", Toast.LENGTH_SHORT).show();
					} else {
						Log.d(TAG, "담기 리스트 목록 삭제 통신 실패 : " + retval);
					}
				} else if (call == mCallMovieCropList) {
					MovieCropList movieCropList = mGson.fromJson(json, MovieCropList.class);
					String retval = movieCropList.getRetval();
					if (retval.equals("0")) {
						MovieCropList.Output outputData = movieCropList.getOutput();
                        mCount = outputData.getCount();
                        mMore = outputData.getMore();
						setUIData(outputData.getCrop_list());
					} else {
						Log.d(TAG, "구간담기 리스트 불러오기 오류 : " + retval);
					}
				} else if (call == mCallMovieCropDelete) {
					MovieCropDelete deleteData = mGson.fromJson(json, MovieCropDelete.class);
					String retval = deleteData.getRetval();
					if (retval.equals("0")) {
						Log.d(TAG,"구간담기 리스트 목록 삭제 통신처리 성공");
						refreshDeleteData();
						mHeaderView.setVisibility(View.VISIBLE);
						mHeaderSelectView.setVisibility(View.GONE);
						mFooterLay.setVisibility(View.GONE);
						Toast.makeText(getActivity(),"삭제가 완료되었습니다.", Toast.LENGTH_SHORT).show();
					} else {
						Log.d(TAG, "구간담기 리스트 목록 삭제 통신 실패 : " + retval);
					}
				}
			}
		}

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            if (call == mCallScrapList) {
                // A Retrofit Call can run only once, so a retry needs a clone. Storing the clone
                // back in the field keeps the identity check in onResponse matching the retried
                // request.
                call = call.clone();
                mCallScrapList = call;
            } else if (call == mCallMovieCropList) {
                call = call.clone();
                mCallMovieCropList = call;
            } else if (call == mCallScrapDelete) {
                call = call.clone();
                mCallScrapDelete = call;
            } else if (call == mCallMovieCropDelete) {
                call = call.clone();
                mCallMovieCropDelete = call;
            }

            // The dialog gets the cloned call when one of the four fields matched; any other call
            // is passed through unchanged.
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
        }
    };


	@Override
	protected void deleteContents() {
		Log.i("FragmentScrapList", "스크랩한 영상 삭제 이벤트");
		// A null selection string sends no delete request.
		String deleteString = createSelectStringList();
        if (deleteString != null) {
            switch (mOrder) {
                case "1":{
                    //담기 삭제
                    Log.i("FragmentScrapList", "담기 풀영상 삭제 이벤트");
                    // The delete hash covers the user values and the selection string, with no
                    // paging values or mode; the mode only picks the endpoint.
                    String auth = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + deleteString);
                    mCallScrapDelete = mRetroApiService.scrapDelete(CommonUserData.sSnack, deleteString, auth);
                    mCallScrapDelete.enqueue(callback);
                }
                break;
                //구간담기 삭제
                case "2": {
                    Log.i("FragmentScrapList", "구간담기 영상 삭제 이벤트");
                    String auth = NetworkUtils.getMD5Hash(CommonUserData.sCcode+CommonUserData.sSnack+deleteString);
                    mCallMovieCropDelete = mRetroApiService.movieCropDelete(CommonUserData.sSnack, deleteString, auth);
                    mCallMovieCropDelete.enqueue(callback);
                }
                break;
            }
        }
	}
}
