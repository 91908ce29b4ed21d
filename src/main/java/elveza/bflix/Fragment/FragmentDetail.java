/*
 * Drives the detail screen from one contentsInfo request. onCreate reads the arguments,
 * onCreateView binds the views and the scene adapter, and onActivityCreated builds the API service
 * and sends the request. The shared callback then fills the screen through setUIData, which starts
 * the season request and sets up the actor spinner and the product list. Every request goes
 * through that single callback, which tells responses apart by comparing the call with the stored
 * Call fields, so each new request is stored in its field before enqueue. Actor scenes and product
 * scenes share one list: clearScene resets it, and mScenePid marks which kind is loaded.
 */
package elveza.bflix.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.ActorListSpinnerAdapter;
import elveza.bflix.Adapter.CommonRecyclerViewAdapter;
import elveza.bflix.Adapter.DetailBottomSceneAdapter;
import elveza.bflix.Adapter.DetailBottomShopAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Common.CommonRemoteConfig;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Interface.EndlessScroll;
import elveza.bflix.Interface.OnCallbackSceneWidthHeightListener;
import elveza.bflix.JSONData.ActorProductScene;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.ContentsInfo;
import elveza.bflix.JSONData.ContentsList;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.JSONData.ScrapDelete;
import elveza.bflix.JSONData.UserScrap;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.DetailSceneWidthHeight;
import elveza.bflix.VRPlayer.VRPlayerActivity;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.zettaexoplayer.PlayerActivity;

/**
 * 콘텐츠 상세. 인자 "movie_no", 선택 "rec_no"(추천으로 들어온 경우).
 * contentsInfo 로 정보를 받아 재생(playPreCheck 후 플레이어), 담기/담기 취소, 평점,
 * 시즌 목록(seasonContentsList), 배우별 출연씬(actorScene, "배우별"은 FragmentSearchMovieActorList),
 * 상품과 상품 장면(productScene)을 보여 준다.
 */
public class FragmentDetail extends Fragment implements View.OnClickListener, OnCallbackSceneWidthHeightListener {
    private static final String TAG = "FragmentDetail";

    private RetrofitService mRetrofitApiService = null;
    private Gson mGson = new Gson();
    private MainActivity mMainActivity;

    /**
     * Each field holds the latest request of its kind. The callback matches responses by identity
     * against these fields, so a response from a replaced call matches nothing and is dropped.
     */
    private Call<String> mCallContentsInfo;
    private Call<String> mCallPlayPreCheck;
    private Call<String> mCallScrap;
    private Call<String> mCallScrapDelete;
    private Call<String> mCallScore;
    private Call<String> mCallSeason;
    private Call<String> mCallScene;

    private String mMovieNo;
    private String mRecNo;
    /**
     * Null until contentsInfo succeeds. Playback, scrap and score read it, and their controls get
     * listeners only in setUIData.
     */
    private ContentsInfo.Output mInfo;
    private BaseContentsItem mItem;   // 같은 응답을 목록 항목으로 읽은 것 (배우별 출연씬 화면을 연다)
    /**
     * The loaded or last accepted score; the rating bar is set back to it when a score is refused
     * or the user is not logged in.
     */
    private float mUserScore = 0;

    private TextView mHeaderTextView;
    private ImageView mThumbImageView;
    private TextView mTitleTextView;
    private TextView mInfoTextView;
    private TextView mStoryTextView;
    private Button mPlayButton;
    private Button mScrapButton;
    private RatingBar mScoreRatingBar;
    private View mSeasonLay;
    private View mSceneLay;
    private View mShopLay;
    private TextView mSceneTitleTextView;
    private Spinner mActorSpinner;
    private TextView mSceneActorsTextView;
    private RecyclerView mSeasonRecyclerView;
    private RecyclerView mSceneRecyclerView;
    private RecyclerView mShopRecyclerView;

    // 출연씬 목록: 배우 씬은 mScenePid 로 페이지를 이어 받고, 상품 씬(mScenePid null)은 한 번에 받는다
    private ArrayList<SceneListItem> mSceneList = new ArrayList<>();
    private DetailBottomSceneAdapter mSceneAdapter;
    /**
     * The actor's p_id while actor scenes are shown, null for product scenes; it is also the p_id
     * sent when a scene is played.
     */
    private String mScenePid = null;
    /**
     * True only after a full actor page arrives, so the next page is requested when the last scene
     * binds.
     */
    private boolean mSceneMore = false;
    /**
     * Blocks repeated next-page requests while one is pending; the scene response clears it.
     */
    private boolean mSceneLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The fragment must be created with arguments; rec_no is empty when absent.
        mMovieNo = bundle.getString("movie_no");
        mRecNo = bundle.getString("rec_no", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_detail, container, false);
        v.findViewById(R.id.detail_header_lay).setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.header_bg));
        Button backButton = v.findViewById(R.id.header_left_Button1);
        backButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        backButton.setOnClickListener(this);
        mHeaderTextView = v.findViewById(R.id.header_left_textView);

        mThumbImageView = v.findViewById(R.id.detail_thumb_imageView);
        mTitleTextView = v.findViewById(R.id.detail_title_textView);
        mInfoTextView = v.findViewById(R.id.detail_info_textView);
        mStoryTextView = v.findViewById(R.id.detail_story_textView);
        mPlayButton = v.findViewById(R.id.detail_play_Button);
        // Starts with the off icon; the play button has no listener until the info is loaded.
        mPlayButton.setBackgroundResource(R.drawable.big_movie_icon_play_off);
        mScrapButton = v.findViewById(R.id.detail_scrap_Button);
        mScoreRatingBar = v.findViewById(R.id.detail_score_ratingBar);

        mSeasonLay = v.findViewById(R.id.detail_season_lay);
        mSceneLay = v.findViewById(R.id.detail_scene_lay);
        mShopLay = v.findViewById(R.id.detail_shop_lay);
        mSceneTitleTextView = v.findViewById(R.id.detail_scene_title_textView);
        mActorSpinner = v.findViewById(R.id.detail_actor_spinner);
        mSceneActorsTextView = v.findViewById(R.id.detail_scene_actors_textView);

        mSeasonRecyclerView = v.findViewById(R.id.detail_season_recyclerView);
        mSeasonRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mSceneRecyclerView = v.findViewById(R.id.detail_scene_recyclerView);
        mSceneRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mShopRecyclerView = v.findViewById(R.id.detail_shop_recyclerView);
        mShopRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Disabled so the product list scrolls with the enclosing page instead of on its own.
        mShopRecyclerView.setNestedScrollingEnabled(false);

        // The adapter is given mSceneList, which clearScene and the callback change in place
        // before notifying it.
        mSceneAdapter = new DetailBottomSceneAdapter(getActivity(), mSceneList, sceneEndlessListener);
        // Reads the static flag, which stays true once any season list has reported a card size,
        // so scene cards can start at that size.
        mSceneAdapter.setDetailResize(DetailSceneWidthHeight.sInitWidthHeightState);
        mSceneAdapter.setOnItemClickListener(new DetailBottomSceneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 씬 재생은 MainActivity 의 재생 확인(playPreCheck)을 거친다
                SceneListItem item = mSceneList.get(position);
                // Actor scenes send the actor's p_id; product scenes send an empty one because
                // mScenePid is null.
                mMainActivity.OnItemClickSearchMoviePlay(mMovieNo, item.getScene_no(), mScenePid == null ? "" : mScenePid, "");
            }
        });
        mSceneRecyclerView.setAdapter(mSceneAdapter);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Common3dAdver.addPageViewCount();
        mMainActivity = (MainActivity) getActivity();
        // Built before loadContentsInfo, which uses it.
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");

        loadContentsInfo();
        // 추천 콘텐츠로 들어온 경우 추천 반응을 알린다
        if (!mRecNo.equals("")) {
            // The hash covers sCcode, sSnack, device type, ctr_type and apiType in the order they
            // are sent. The response reaches the shared callback but matches no stored call, so it
            // is ignored.
            String apiType = "1";
            String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.DEVICE_TYPE + CommonRemoteConfig.ctr_type + apiType);
            mRetrofitApiService.recommendDetailUpdate(CommonUserData.sSnack, CommonUserData.DEVICE_TYPE, CommonRemoteConfig.ctr_type, apiType, hash).enqueue(callback);
        }
    }

    private void loadContentsInfo() {
        // 해시: ccode, s, 그리고 보내는 값들의 순서 그대로
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy + mMovieNo
                + CommonUserData.SERVICE_TYPE + CommonRemoteConfig.ctr_type + mRecNo);
        // Shown for this request only; both the response path and the failure path hide it.
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);
        mCallContentsInfo = mRetrofitApiService.contentsInfo(CommonUserData.sSnack, CommonUserData.sCandy, mMovieNo,
                CommonUserData.SERVICE_TYPE, CommonRemoteConfig.ctr_type, mRecNo, hash);
        mCallContentsInfo.enqueue(callback);
    }

    private void setUIData(ContentsInfo.Output info) {
        // Stored first because the play, scrap and score handlers wired below read it.
        mInfo = info;
        mHeaderTextView.setText(info.getTitle());
        mTitleTextView.setText(info.getTitle());
        // Joins genre, rating and running time with " | "; a null field prints as the text null.
        mInfoTextView.setText(info.getGenre() + " | " + info.getRated() + " | " + info.getRunning_tm());
        mStoryTextView.setText(info.getStory());
        Glide.with(this).load(info.getImg_url()).error(R.drawable.nofile).into(mThumbImageView);

        // Only the exact string "1" counts as scrapped; null or any other value shows the add
        // state.
        setScrapButton("1".equals(info.getUser_scrap()));
        // A null or empty score keeps the current mUserScore, which is 0 on the first load.
        if (info.getUser_score() != null && !info.getUser_score().equals("")) {
            mUserScore = Float.parseFloat(info.getUser_score());
        }
        mScoreRatingBar.setRating(mUserScore);
        mScoreRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser filters out the setRating calls this class makes when restoring a
                // score, so those send no request.
                if (fromUser) {
                    // The float rating is truncated, so 3.5 is sent as 3.
                    sendScore((int) rating);
                }
            }
        });
        mPlayButton.setOnClickListener(this);
        mThumbImageView.setOnClickListener(this);
        mScrapButton.setOnClickListener(this);

        // The season request is sent only when the content has a season number; its result shows
        // the season row.
        if (info.getSeason_no() != null && !info.getSeason_no().equals("")) {
            String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + info.getContents_no() + info.getSeason_no());
            mCallSeason = mRetrofitApiService.seasonContentsList(CommonUserData.sSnack, info.getContents_no(), info.getSeason_no(), hash);
            mCallSeason.enqueue(callback);
        }

        ArrayList<ContentsInfo.Actor> actorList = info.getActor_list();
        if (actorList != null && actorList.size() > 0) {
            mSceneLay.setVisibility(View.VISIBLE);
            mSceneActorsTextView.setOnClickListener(this);
            mActorSpinner.setAdapter(new ActorListSpinnerAdapter(getActivity(), actorList));
            // 처음 배치될 때 첫 배우가 선택되어 그 배우의 출연씬을 받는다
            mActorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // actorList is effectively final, so the anonymous listener can read it.
                    ContentsInfo.Actor actor = actorList.get(position);
                    mSceneTitleTextView.setText(actor.getName() + " " + getString(R.string.detail_scene));
                    // Clears the previous actor's scenes and sets the new p_id before loading. The
                    // new request replaces mCallScene, so a late page for the previous actor no
                    // longer matches and is dropped, and pages of different actors never mix.
                    clearScene(actor.getP_id());
                    // The first page uses the key "0"; later keys come from the last scene's
                    // next_key.
                    loadActorScene("0");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        ArrayList<ContentsInfo.Product> productList = info.getProduct_list();
        if (productList != null && productList.size() > 0) {
            mShopLay.setVisibility(View.VISIBLE);
            DetailBottomShopAdapter shopAdapter = new DetailBottomShopAdapter(getActivity(), productList);
            shopAdapter.setOnItemClickListener(new DetailBottomShopAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ContentsInfo.Product item) {
                    // 상품이 나오는 장면을 출연씬 목록 자리에 보여 준다
                    mSceneLay.setVisibility(View.VISIBLE);
                    mSceneTitleTextView.setText(item.getProduct_name());
                    // Passing null switches the list to product mode: mSceneMore stays false after
                    // the response, so no further pages are requested.
                    clearScene(null);
                    // This request also replaces mCallScene, so a pending actor page is ignored
                    // when it arrives.
                    String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mMovieNo + item.getProduct_no());
                    mCallScene = mRetrofitApiService.productScene(CommonUserData.sSnack, mMovieNo, item.getProduct_no(), hash);
                    mCallScene.enqueue(callback);
                }
            });
            mShopRecyclerView.setAdapter(shopAdapter);
        }
    }

    private void setScrapButton(boolean scrap) {
        // The selected state doubles as the scrap flag; onClick reads isSelected to choose between
        // delete and add.
        mScrapButton.setSelected(scrap);
        mScrapButton.setText(scrap ? R.string.detail_scrap_cancel : R.string.detail_scrap);
    }

    /**
     * A null pId means product scenes; a non-null value is the actor whose pages loadActorScene
     * requests.
     */
    private void clearScene(String pId) {
        mScenePid = pId;
        mSceneMore = false;
        mSceneList.clear();
        mSceneAdapter.notifyDataSetChanged();
    }

    private void loadActorScene(String nextKey) {
        // Set before sending so the endless listener doesn't request the same page again.
        mSceneLoading = true;
        // The hash joins sCcode and then the values in the order they are sent, including the page
        // size sLimit.
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mMovieNo + mScenePid + nextKey + CommonParamValue.sLimit);
        mCallScene = mRetrofitApiService.actorScene(CommonUserData.sSnack, mMovieNo, mScenePid, nextKey, CommonParamValue.sLimit, hash);
        mCallScene.enqueue(callback);
    }

    private void sendScore(int score) {
        // Without login the bar snaps back to the last accepted score, so the touch leaves no
        // change.
        if (!CommonUserData.sLoginState) {
            Toast.makeText(getActivity(), "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
            mScoreRatingBar.setRating(mUserScore);
            return;
        }
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy
                + mInfo.getContents_no() + mMovieNo + score + mRecNo);
        mCallScore = mRetrofitApiService.score(CommonUserData.sSnack, CommonUserData.sCandy, mInfo.getContents_no(), mMovieNo, String.valueOf(score), mRecNo, hash);
        mCallScore.enqueue(callback);
    }

    // 마지막 씬이 보이면 다음 페이지 (배우 씬만)
    private EndlessScroll.EndlessScrollListener sceneEndlessListener = new EndlessScroll.EndlessScrollListener() {
        @Override
        public void onCurrentPosition(int position) {
            // With 20 scenes loaded, binding position 19 requests the page after scene 19's
            // next_key, once per page.
            if (position == mSceneList.size() - 1 && mSceneMore && !mSceneLoading) {
                loadActorScene(mSceneList.get(position).getNext_key());
            }
        }
    };

    // 시즌 카드의 크기를 받아 씬 카드도 같은 크기로 그린다
    @Override
    public void onWidthHeight(int width, int height) {
        // Kept in static fields so later detail screens start with the same card size.
        DetailSceneWidthHeight.sWidth = width;
        DetailSceneWidthHeight.sHeight = height;
        DetailSceneWidthHeight.sInitWidthHeightState = true;
        // Reattaching the adapter only on the first report makes the existing scene cards rebind
        // at the new size; later reports only update the static fields.
        if (!mSceneAdapter.getDetailResize()) {
            mSceneAdapter.setDetailResize(true);
            mSceneRecyclerView.setAdapter(mSceneAdapter);
        }
    }

    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Responses that arrive after the fragment has left its activity are dropped, since
            // the toasts and views need it.
            if (getActivity() == null) {
                return;
            }
            String json = response.body();
            // Identity checks against the stored calls pick the handler; a call that was never
            // stored, such as the recommend update, falls through all of them.
            if (call == mCallContentsInfo) {
                LoadingDialog.hideLoadingDialog();
                ContentsInfo contentsInfo = mGson.fromJson(json, ContentsInfo.class);
                if (contentsInfo.getRetval().equals("0")) {
                    // The same output object is parsed a second time as a list item, which the
                    // actor-list screen receives.
                    mItem = mGson.fromJson(mGson.fromJson(json, JsonObject.class).get("output"), BaseContentsItem.class);
                    setUIData(contentsInfo.getOutput());
                } else {
                    Log.d(TAG, "contentsInfo retval : " + contentsInfo.getRetval());
                    Toast.makeText(getActivity(), "예기치 않은 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (call == mCallPlayPreCheck) {
                onPlayPreCheck(mGson.fromJson(json, PlayPreCheck.class));
            } else if (call == mCallScrap) {
                // Success flips the button; a failure leaves it as it was.
                if (mGson.fromJson(json, UserScrap.class).getRetval().equals("0")) {
                    Toast.makeText(getActivity(), "담기가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                    setScrapButton(true);
                } else {
                    Toast.makeText(getActivity(), "통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (call == mCallScrapDelete) {
                if (mGson.fromJson(json, ScrapDelete.class).getRetval().equals("0")) {
                    Toast.makeText(getActivity(), "담기가 취소되었습니다.", Toast.LENGTH_SHORT).show();
                    setScrapButton(false);
                } else {
                    Toast.makeText(getActivity(), "통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (call == mCallScore) {
                if (mGson.fromJson(json, JsonObject.class).get("retval").getAsString().equals("0")) {
                    // Only now does the new rating become the value restored on a later refusal.
                    mUserScore = mScoreRatingBar.getRating();
                    Toast.makeText(getActivity(), "평가가 완료되었습니다.", Toast.LENGTH_SHORT).show();
                } else {
                    mScoreRatingBar.setRating(mUserScore);
                    // A refused score snaps the bar back to the last accepted value.
                    Toast.makeText(getActivity(), "통신이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
                }
            } else if (call == mCallSeason) {
                ContentsList contentsList = mGson.fromJson(json, ContentsList.class);
                if (contentsList.getRetval().equals("0")) {
                    setSeasonList(contentsList.getOutput().getContents_list());
                }
            } else if (call == mCallScene) {
                // Cleared before parsing, so a failed retval still allows the next page request.
                mSceneLoading = false;
                ActorProductScene scene = mGson.fromJson(json, ActorProductScene.class);
                if (scene.getRetval().equals("0") && scene.getOutput().getScene_list() != null) {
                    ArrayList<SceneListItem> list = scene.getOutput().getScene_list();
                    // 한 페이지를 다 채워 왔으면 다음 페이지가 있다고 본다
                    mSceneMore = mScenePid != null && list.size() >= Integer.parseInt(CommonParamValue.sLimit);
                    mSceneList.addAll(list);
                    mSceneAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            if (call == mCallContentsInfo) {
                LoadingDialog.hideLoadingDialog();
                // A Retrofit Call can be enqueued only once, so the retry uses a clone, stored
                // back so its response still matches.
                call = call.clone();
                mCallContentsInfo = call;
            } else if (call == mCallScene) {
                call = call.clone();
                mCallScene = call;
            }
            // Every failure, including calls not cloned above, goes to the shared network error
            // dialog together with this callback.
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
        }
    };

    private void setSeasonList(ArrayList<BaseContentsItem> list) {
        // An empty or missing season list leaves the season row hidden.
        if (list == null || list.size() == 0) {
            return;
        }
        mSeasonLay.setVisibility(View.VISIBLE);
        // 시즌 목록은 한 번에 오므로 끝 위치 알림은 쓰지 않는다
        CommonRecyclerViewAdapter adapter = new CommonRecyclerViewAdapter(list, position -> { }, getActivity());
        adapter.setDetailResize(true);
        // The season adapter reports its card size back through onWidthHeight, which sizes the
        // scene cards.
        adapter.setOnCallbackWidthHeight(this);
        // Season card taps go to MainActivity like other item clicks.
        adapter.setOnItemClickListener(mMainActivity);
        mSeasonRecyclerView.setAdapter(adapter);
    }

    private void playPreCheck() {
        // The hash covers sCcode, sSnack and the movie number in the order they are sent.
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mMovieNo);
        mCallPlayPreCheck = mRetrofitApiService.playPreCheck(CommonUserData.sSnack, mMovieNo, hash);
        mCallPlayPreCheck.enqueue(callback);
    }

    // FragmentMoviePlayedPage 와 같은 처리: 재생 가능/미리보기/비비탄 코드는 플레이어가 이어서 처리한다
    private void onPlayPreCheck(PlayPreCheck playPreCheck) {
        // Every code grouped with 0 opens the player with the full check result attached; codes
        // not listed do nothing.
        switch (Integer.parseInt(playPreCheck.getRetval())) {
            case 0:
            case -127:
            case -110:
            case -115:
            case -116:
            case -117:
                // vr_flag "1" selects the VR player; any other value, including null, selects the
                // normal player.
                Class<?> player = "1".equals(mInfo.getVr_flag()) ? VRPlayerActivity.class : PlayerActivity.class;
                Intent intent = new Intent(getActivity(), player);
                intent.putExtra("video_type", 0);
                intent.putExtra("movie_no", mMovieNo);
                intent.putExtra("rec_no", mRecNo);
                intent.putExtra("movie_thumbnail", mInfo.getImg_url());
                intent.putExtra("premium", mInfo.getPremium());
                intent.putExtra("playPreCheck", playPreCheck);
                // 결과(1004)는 MainActivity 가 받는다
                mMainActivity.startActivityForResult(intent, PlayerActivity.REQUEST_CODE);
                break;
            case -41:
                Toast.makeText(getActivity(), "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                mMainActivity.startFragment(new FragmentLogin());
                break;
            case -50:
                Toast.makeText(getActivity(), "연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();
                FragmentCertify fragmentCertify = new FragmentCertify();
                // MainActivity is the certify listener, so it handles the result after age
                // verification.
                fragmentCertify.setOnCertifyListener(mMainActivity);
                mMainActivity.startFragment(fragmentCertify);
                break;
            case -71:
                Toast.makeText(getActivity(), "서비스가 중지 또는 삭제된 동영상입니다.", Toast.LENGTH_SHORT).show();
                break;
            case -111:
                Toast.makeText(getActivity(), "재생 횟수가 초과되었습니다.", Toast.LENGTH_SHORT).show();
                break;
            case -103:
                CustomDialogDefault sessionCloseDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
                sessionCloseDialog.setConfirmNotRollOverBackground();
                sessionCloseDialog.setTitle("멀티 접속 안내");
                sessionCloseDialog.setContent("동시 접속으로 세션이 종료되었습니다.\n다시 로그인 해주세요.");
                sessionCloseDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                    @Override
                    public void onClickDefaultDialog(View v) {
                        // Logs out, clears the in-memory user data and turns off auto login before
                        // the login screen opens.
                        CommonUserData.logout(getActivity());
                        CommonUserData.clearUserData();
                        SharedPreferencesUtils.setBoolean(getActivity(), "autologin", false);
                        sessionCloseDialog.dismiss();
                        mMainActivity.startFragment(new FragmentLogin());
                    }
                });
                sessionCloseDialog.show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_Button1:
                mMainActivity.popStackFragment();
                break;
            case R.id.detail_play_Button:
            case R.id.detail_thumb_imageView:
                playPreCheck();
                break;
            case R.id.detail_scene_actors_textView:
                // This listener is attached only after a successful load, so mItem is already
                // parsed when it runs.
                mMainActivity.OnItemClickSearchMovieActorList(0, mItem);
                break;
            case R.id.detail_scrap_Button:
                // Login is checked before the selected state is read, so logged-out taps send
                // nothing.
                if (!CommonUserData.sLoginState) {
                    Toast.makeText(getActivity(), "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Selected means scrapped, so a tap removes the scrap; the button flips only after
                // the server confirms.
                if (mScrapButton.isSelected()) {
                    String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + mMovieNo);
                    mCallScrapDelete = mRetrofitApiService.scrapDelete(CommonUserData.sSnack, mMovieNo, hash);
                    mCallScrapDelete.enqueue(callback);
                } else {
                    // The hash joins sCcode and the values in the order they are sent, with rec_no
                    // last.
                    String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.sCandy
                            + mInfo.getContents_no() + mMovieNo + mRecNo);
                    mCallScrap = mRetrofitApiService.scrap(CommonUserData.sSnack, CommonUserData.sCandy, mInfo.getContents_no(), mMovieNo, mRecNo, hash);
                    mCallScrap.enqueue(callback);
                }
                break;
        }
    }
}
