/*
 * Shows a grid of selectable interest tags fetched from the server and sends the user's chosen
 * tags back. On creation it reads a "CALL" argument, which decides whether the skip button reads
 * "취소" and whether finishing pops the back stack or resets navigation to the main fragment. Once
 * the activity exists it builds the api and auth services and requests the tag list. One shared
 * callback tells the tag-list and tag-update replies apart by comparing each call with the stored
 * fields. Selected tags live in mHashMap, which is handed to the adapter; the next button needs at
 * least three before posting their numbers as a comma list.
 */
package elveza.bflix.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.InterestAdapter;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.TagList;
import elveza.bflix.JSONData.UserTagUpdate;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 * 취향선택 프래그먼트
 */
public class FragmentInterest extends Fragment implements View.OnClickListener {

    /* TAG */
    private static final String TAG = "FragmentInterest";

    /* View 선언 */
    private RecyclerView mRecyclerView;
    private Button mNextButton;
    private Button mPassButton;

    /* Recycler 레이아웃 관리자 */
    private RecyclerView.LayoutManager mLayoutManager;

    /* Retrofit */
    private RetrofitService mRetrofitApiService;
    private RetrofitService mRetrofitAuthService;
    /**
     * Besides holding the request, these two fields act as identities that the shared callback
     * compares against, and onFailure swaps in clones so retried replies still match.
     */
    private Call<String> mCallTagList;                  // 관심 리스트 조회 요청
    private Call<String> mCallUserTagUpdate;           // 관심 리스트 변경 및 추가 요청

    /* GSON */
    private Gson mGson = new Gson();

    /* Array List */
    private ArrayList<TagList.TagListItem> mTagListArrayList = new ArrayList<>();   // 관심 리스트
    /**
     * The same map instance goes to the adapter, and its size and values are what checkValidation
     * and createSelectStringList read.
     */
    public HashMap<Integer, TagList.TagListItem> mHashMap = new HashMap<>();         // 관심 선택 해쉬맵

    /* Main Activity */
    private MainActivity mMainActivity;

    /* 호출 프래그먼트 번호 */
    private int mCallFragment = 0;

    /* Constructor */
    public FragmentInterest() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* 호출위치 프래그먼트에서 체크 하기 위해 tag를 CALL있는지 없는지 유무로 확인한다. */
        Bundle bundle = getArguments();
        // onCreate runs before onCreateView, so the value read here is already set when
        // initComponent and startMainFragment check it; getInt yields 0 for a missing key, so 0
        // means the default first-time flow.
        if (bundle != null) {
            mCallFragment = bundle.getInt("CALL");
            Log.d(TAG, "호출 위치 : " + mCallFragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_interest, container, false);

        /* 객체 초기화 */
        initComponent(rootView);

        /* 리턴 */
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /* Analytics 로그 */
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "취향선택");

        /* Main activity */
        mMainActivity = (MainActivity) getActivity();

        /* Retrofit */
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        // Two separate services: "api" serves the tag list read and "auth" serves the tag update
        // sent from onClick.
        mRetrofitAuthService = new RetrofitManager().getBFlixRetrofitService("auth");

        /* 요청 검증용 MD5 해시 */
        String sMD5DataString = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);

        /* Retrofit : 관심선택 리스트 조회 */
        mCallTagList = mRetrofitApiService.tagList(CommonUserData.sSnack, sMD5DataString);
        // The request is asynchronous; its reply reaches callback, which recognises it by
        // reference equality with mCallTagList.
        mCallTagList.enqueue(callback);
    }

    private void initComponent(View view) {

        /* View 초기화 */
        mRecyclerView = (RecyclerView) view.findViewById(R.id.interest_recyclerview);
        mNextButton = (Button) view.findViewById(R.id.interest_next_Button);
        mPassButton = (Button) view.findViewById(R.id.interest_pass_Button);

        /* 다른 프래그먼트에서 호출되는 경우 건너뛰기 버튼의 명칭 '취소'로 변경 */
        if (mCallFragment != 0) {   // 계정설정 프래그먼트에서 호출되었기 때문에 뒤로가기 버튼으로 설정
            Log.d(TAG, "계정설정 프래그먼트에서 호출되었습니다.");
            mPassButton.setText("취소");
        }

        /* Recycler View 초기화 */
        mLayoutManager = new GridLayoutManager(getActivity(), 5);
        // Tags are laid out five per row.
        mRecyclerView.setLayoutManager(mLayoutManager);

        /* View 이벤트 리스너 */
        mNextButton.setOnClickListener(this);
        mPassButton.setOnClickListener(this);
    }

    /**
     * The adapter receives mHashMap itself, the same map checkValidation and
     * createSelectStringList later read.
     */
    private void setUIData(ArrayList<TagList.TagListItem> data) {
        /* 어답터 생성 */
        InterestAdapter interestAdapter = new InterestAdapter(data, mHashMap);

        /* 어답터 연결 */
        mRecyclerView.setAdapter(interestAdapter);
    }

    /**
     * Serves both requests, so each branch below depends on the fields still holding the exact
     * Call object that was enqueued.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            Log.d(TAG, "onResponse...");
            /* 화면을 떠난 뒤에 온 응답은 버린다 */
            if (getActivity() == null) return;

            if (response != null) {
                // The body is the raw JSON string, parsed below into the class matching whichever
                // request this is.
                String jsonStringData = response.body().toString();


                /* 관심 선택 리스트 호출 */
                if (call == mCallTagList) {
                    /* JSON To Java Instance */
                    TagList tagList = mGson.fromJson(jsonStringData, TagList.class);
                    String sRetval = tagList.getRetval();
                    // Only retval "0" counts as success; any other value is appended to the toast
                    // text.
                    if (sRetval.equals("0")) {
                        Log.d(TAG, "태그 목록 조회 성공");

                        /* 관심 선택 리스트 */
                        TagList.Output output = tagList.getOutput();

                        /* 데이터를 UI 설정 */
                        setUIData(output.getTag_list());

                    } else {
                        /* 접속원활하지 않음.. */
                        Toast.makeText(getActivity(), "접속이 원활하지 않습니다. " + sRetval, Toast.LENGTH_SHORT).show();
                    }

                }
                /* 관심 선택 리스트 변경 요청 응답 */
                else if (call == mCallUserTagUpdate) {
                    /* JSON To Java Instance */
                    UserTagUpdate userTagUpdate = mGson.fromJson(jsonStringData, UserTagUpdate.class);
                    String sRetval = userTagUpdate.getRetval();

                    // On success the flow continues exactly as the skip button does, through
                    // startMainFragment.
                    if (sRetval.equals("0")) {
                        Log.d(TAG, "태그 목록 수정요청 성공");

                        /* 메인화면으로 이동 */
                        startMainFragment();
                    } else {
                        /* 접속원활하지 않음.. */
                        Toast.makeText(getActivity(), "접속이 원활하지 않습니다. " + sRetval, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            /* 화면을 떠난 뒤에 온 실패는 버린다 */
            if (getActivity() == null) return;

            /* 관심 선택 리스트 호출에 실패하는 경우 */
            if (call == mCallTagList) {
                // A Retrofit Call can be executed only once, so a clone is made for the retry, and
                // storing it back keeps the identity check in onResponse working when the retried
                // reply arrives.
                call = call.clone();
                mCallTagList = call;
            }
            /* 관심 선택 변경 요청에 실패하는 경우: 다시 시도한 응답도 알아보도록 복제본을 둔다 */
            else if (call == mCallUserTagUpdate) {
                call = call.clone();
                mCallUserTagUpdate = call;
            }

            /* 예외처리 */
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
        }
    };

    /**
     * Returns null for an empty map; onClick calls it only after checkValidation, so there it
     * always gets a non-empty list. Order follows HashMap key iteration, not selection order.
     */
    private String createSelectStringList() {
        if (mHashMap == null || mHashMap.size() == 0) {
            return null;
        } else {

            StringBuilder stringBuilder = new StringBuilder();
            for (Integer key : mHashMap.keySet()) {
                TagList.TagListItem tagListItem = mHashMap.get(key);
                // Each tag number is followed by a comma, and the last one is removed after the
                // loop, e.g. tags 4, 9, 12 give "4,9,12," and then "4,9,12".
                stringBuilder.append(tagListItem.getTag_no() + ",");
            }

            /* 마지막 문자 ',' 제거 */
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

            Log.i(TAG, "선택 태그 리스트 : " + stringBuilder.toString());
            return stringBuilder.toString();
        }
    }

    /**
     * Fewer than three selections shows a toast and returns false, and onClick then sends nothing.
     */
    private boolean checkValidation() {

        /* 최소 3개의 이상의 선택이 되었는지 체크합니다. */
        if (mHashMap.size() < 3) {
            Toast.makeText(getActivity(), "원하는 취향 3개를 선택해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Reached both after a successful update and from the skip button.
     */
    private void startMainFragment() {
        /* 계정설정에서 호출된 경우 */
        if (mCallFragment != 0) {
            Log.d(TAG, "계정설정 프래그먼트에서 호출되었습니다.");
            // A nonzero CALL value means another screen opened this one, so it just returns there.
            mMainActivity.popStackFragment();
        } else {
            /* 메인 메뉴 및 드로어 갱신 */
            mMainActivity.refreshUIMenu();
            // In the default flow the menu and drawer are refreshed, the back stack is cleared,
            // and then the main fragment is started, so back cannot return here.
            mMainActivity.refreshDrawerUI();

            /* 백 스택 비우기 */
            mMainActivity.deleteAllPopStack();

            /* 메인 프래그먼트로 이동 */
            mMainActivity.startFragment(new FragmentMain());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.interest_next_Button: {
                Log.d(TAG, "취향 선택 다음 버튼 이벤트");

                /* 취향 선택 유효성 체크 */
                if (!checkValidation()) {
                    return;
                }

                // The hash covers sCcode, sSnack and the selection string, so it is computed only
                // after the list is built.
                String sSelectStringList = createSelectStringList();

                /* 요청 검증용 MD5 해시 */
                String sMD5DataString = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + sSelectStringList);

                /* Retrofit : 관심선택 수정 및 변경 요청 */
                mCallUserTagUpdate = mRetrofitAuthService.userTagUpdate(CommonUserData.sSnack, sSelectStringList, sMD5DataString);
                mCallUserTagUpdate.enqueue(callback);
                break;
            }

            // Skip sends no request and moves on with the current selections left unsaved.
            case R.id.interest_pass_Button: {

                Log.d(TAG, "취향 선택 건너뛰기 버튼 이벤트");

                /* 메인 프래그먼트로 이동 */
                startMainFragment();
                break;
            }
        }
    }

}
