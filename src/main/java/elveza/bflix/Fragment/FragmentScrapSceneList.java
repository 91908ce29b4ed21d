/*
 * Lists saved actor scenes for the current mOrder and deletes selected ones, using the list screen
 * it extends. Each page load and each resume copies mOrder into MainActivity's scrap_order, so the
 * host activity holds the order last shown. The list and delete requests are signed with an MD5
 * hash of CommonUserData values and the request parameters. Both share one callback that matches
 * responses by Call identity. On failure the call is cloned into its field and retried through the
 * network error dialog.
 */
package elveza.bflix.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.Scene.SceneScrapList;
import elveza.bflix.JSONData.ScrapDelete;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.activity.MainActivity;

public class FragmentScrapSceneList extends FragmentMyMovieList {
	private final String TAG = "FragmentScrapList";
	private Call<String> mCallSceneScrapList;
	private Call<String> mCallSceneScrapDelete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(
				getActivity(), "내가 담은 동영상");
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			mCallFragment = bundle.getInt("CALL");
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).scrap_order = mOrder;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stretches the empty-list view to its parent's full height and then gives it a
		// scene-specific message.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyTextView.getLayoutParams();
		params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		mEmptyTextView.setLayoutParams(params);
		mEmptyTextView.setText("아직 등록된 출연씬 영상이 없습니다.\n" +
                "좋아하는 배우의 출연씬 영상만 모아 편리하게\n" +
                "감상해 보세요. 출연씬 영상이 없는 경우 출연씬\n" +
                        "요청하기를 통해 제안해 주실 수 있습니다.");
	}

	@Override
	protected void loadContentsList() {
        ((MainActivity) getActivity()).scrap_order = mOrder;
		// Unlike the delete hash, the list hash ends with mOrder; together with mNextKey and
		// sLimit it covers every paging parameter sent.
		String auth = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mNextKey + CommonParamValue.sLimit + mOrder);
		mCallSceneScrapList = mRetroApiService.sceneScrapList(CommonUserData.sSnack, mNextKey, CommonParamValue.sLimit, mOrder, auth);
		mCallSceneScrapList.enqueue(callback);
	}
	
	private Callback<String> callback = new Callback<String>() {
		@Override
		public void onResponse(Call<String> call, Response<String> response) {
			Log.i("FragmentScrapList", "onResponse");
			if (response != null) {
				String json = response.body().toString();
				// A response whose Call matches neither field, such as one from a request since
				// replaced, falls through both branches and is ignored.
				if (call == mCallSceneScrapList) {
					SceneScrapList scrapData = mGson.fromJson(json, SceneScrapList.class);
					String retval = scrapData.getRetval();
					// "0" is the only success value; the count and more-pages flag are stored
					// before the scene rows go to setUIData.
					if (retval.equals("0")) {
						SceneScrapList.Output outputData = scrapData.getOutput();
                        mCount = outputData.getCount();
                        mMore = outputData.getMore();
                        Log.d(TAG,"More : "+mMore);
						setUIData(outputData.getScene_list());
					} else {
						Log.d(TAG,"담기 리스트 불러오기 오류 : "+retval);
					}
				} else if (call == mCallSceneScrapDelete) {
					ScrapDelete deleteData = mGson.fromJson(json, ScrapDelete.class);
					String retval = deleteData.getRetval();
					if (retval.equals("0")) {
						Log.d(TAG, "담기 리스트 목록 삭제 통신처리 성공");
						// On success the list is refreshed and selection mode ends: the header is
						// shown, the selection header and footer are hidden, then a toast appears.
						refreshDeleteData();
						mHeaderView.setVisibility(View.VISIBLE);
						mHeaderSelectView.setVisibility(View.GONE);
						mFooterLay.setVisibility(View.GONE);
						Toast.makeText(getActivity(),"삭제가 완료되었습니다.", Toast.LENGTH_SHORT).show();
					} else {
						Log.d(TAG, "담기 리스트 목록 삭제 통신 실패 : "+retval);
					}
				}
			}
		}
		
		@Override
		public void onFailure(Call<String> call, Throwable t) {
			if (call == mCallSceneScrapList) {
				// A call is cloned for a retry, since a Retrofit Call can run only once. The stored
				// field is updated so the identity check still matches.
				call = call.clone();
				mCallSceneScrapList = call;
			} else if (call == mCallSceneScrapDelete) {
				call = call.clone();
				mCallSceneScrapDelete = call;
			}
			NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
		}
	};

	@Override
	protected void deleteContents() {
		//담기 삭제
		String deleteString = createSelectStringList();
		// A null selection string sends nothing; the hash covers only the user values and the
		// selection string.
		if (deleteString != null) {
			String auth = NetworkUtils.getMD5Hash(CommonUserData.sCcode+CommonUserData.sSnack+deleteString);
			mCallSceneScrapDelete = mRetroApiService.sceneScrapDelete(CommonUserData.sSnack, deleteString, auth);
			mCallSceneScrapDelete.enqueue(callback);
		}
	}
}
