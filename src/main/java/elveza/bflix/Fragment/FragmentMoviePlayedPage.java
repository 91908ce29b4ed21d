/*
 * Shows a previously played movie as a pager page, with a seek bar for how far it was watched and
 * a way to start playback. onCreate reads the item from the arguments. onCreateView binds the
 * views and sizes the bar from the item. onActivityCreated creates the API service and fills the
 * badges, thumbnail and title. A tap on the thumbnail or the play button sends a signed pre-check
 * request. The shared callback reads the returned retval and acts on it: it starts the VR or
 * normal player, shows a toast, opens age certification, or forces a logout. Network failures open
 * an error dialog that can resend the request.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.Interface.OnItemClickAdapterListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.PlayPreCheck;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.VRPlayer.VRPlayerActivity;
import elveza.bflix.activity.MainActivity;
import elveza.bflix.zettaexoplayer.PlayerActivity;

public class FragmentMoviePlayedPage extends Fragment implements View.OnClickListener {

    //Server 관련 컴포넌트
    protected final String TAG = FragmentMoviePage.class.getSimpleName();
    /**
     * Set in onActivityCreated; onClick uses it to build each pre-check call.
     */
    private RetrofitService mRetrofitApiService = null;
    /**
     * Holds the most recent pre-check call; each click replaces it.
     */
    private Call<String> mCallPlayPreCheck;
    private Gson mGson = new Gson();

    //Data 관련 컴포넌트
    protected BaseContentsItem mBaseContentsItem;

    protected ImageView mMovieThumbImageView, mPremiumImageView, mVRImageView;

    protected TextView mMovieTitleTextView;
    private SeekBar mSeekBar;

    private Button mMoviePlayButton;

    //콜백 및 리스너 모음
    protected OnItemClickAdapterListener mListener = null;

    /**
     * Refers to the same host as mListener, but typed so that startFragment and
     * startActivityForResult can be called on it.
     */
    private MainActivity mMainActivity = null;

    private String movie_thumbnail = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBaseContentsItem = (BaseContentsItem) getArguments().getSerializable("BaseContentsItem");

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_viewpager_movie_played, container, false);


        initComponent(v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mListener = (MainActivity) getActivity();
        mMainActivity = (MainActivity) getActivity();

        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        movie_thumbnail = mBaseContentsItem.getImg_url();
        String title = mBaseContentsItem.getTitle();

        mBaseContentsItem.getBlind();

        String premium = mBaseContentsItem.getPremium();
        String vr_flag = mBaseContentsItem.getVr_flag();

        // A premium value of "1" shows the badge, and any other value makes it INVISIBLE, so its
        // space is kept; null leaves the layout default.
        if (premium != null) {
            if (premium.equals("1")) {
                mPremiumImageView.setVisibility(View.VISIBLE);
            } else {
                mPremiumImageView.setVisibility(View.INVISIBLE);
            }
        }

        // The VR badge follows the same rule, driven by vr_flag.
        if (vr_flag != null) {
            if (vr_flag.equals("1")) {
                mVRImageView.setVisibility(View.VISIBLE);
            } else {
                mVRImageView.setVisibility(View.INVISIBLE);
            }
        }

        Log.d(TAG, "총재생시간 : " + mBaseContentsItem.getDuration() + " 북마크시간 : " + mBaseContentsItem.getPlay_time());

        Glide.with(getActivity())
                .load(movie_thumbnail)
                .into(mMovieThumbImageView);
        mMovieTitleTextView.setText(title);
    }


    protected void initComponent(View v) {

        mMovieThumbImageView = v.findViewById(R.id.viewpager_movie_played_imageView);
        mPremiumImageView = v.findViewById(R.id.viewpager_movie_played_premium_imageView);
        mVRImageView = v.findViewById(R.id.viewpager_movie_played_vr_imageView);
        mMovieTitleTextView = v.findViewById(R.id.viewpager_movie_played_textView);
        mMoviePlayButton = v.findViewById(R.id.viewpager_movie_played_Button);
        mSeekBar = v.findViewById(R.id.viewpager_movie_played_seekBar);

        // A SECTION_TYPE of "2" selects the alternate progress drawable; every other section uses
        // the default one.
        if (CommonUserData.SECTION_TYPE.equals("2")) {
            mSeekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.movie_played_seek_progress_a));
        } else {
            mSeekBar.setProgressDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.movie_played_seek_progress_default));
        }

        // Integer.parseInt throws NumberFormatException unless the value is an integer string. For
        // example, a duration of "5400" with a play_time of "1800" leaves the bar one third
        // filled.
        mSeekBar.setMax(Integer.parseInt(mBaseContentsItem.getDuration()));


        mSeekBar.setMax(Integer.parseInt(mBaseContentsItem.getDuration()));
        // play_time is in seconds, as the players receive it multiplied by 1000.
        mSeekBar.setProgress(Integer.parseInt(mBaseContentsItem.getPlay_time()));
        // Zero padding lets the bar draw edge to edge with no inset.
        mSeekBar.setPadding(0, 0, 0, 0);

        // Both views share onClick, so either one starts the same pre-check.
        mMovieThumbImageView.setOnClickListener(this);
        mMoviePlayButton.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        String movie_no = mBaseContentsItem.getMovie_no();
        // sig is the MD5 of sCcode, sSnack and movie_no joined in that order; it is sent together
        // with sSnack and movie_no.
        String signature = CommonUserData.sCcode + CommonUserData.sSnack + movie_no;
        String sig = NetworkUtils.getMD5Hash(signature);

        mCallPlayPreCheck = mRetrofitApiService.playPreCheck(CommonUserData.sSnack, movie_no, sig);
        // enqueue returns at once, and the outcome arrives later in the callback below.
        mCallPlayPreCheck.enqueue(callback);
    }

    /**
     * Kept in a field so the retry in onFailure reuses this same handling.
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (response == null) {
                return;
            }
            // A reply that comes after this page was removed has no screen to act on.
            if (getActivity() == null) {
                return;
            }

            // The body string is parsed with Gson into PlayPreCheck, and its retval string is
            // turned into an int that picks the branch below.
            String responseJson = response.body().toString();

            PlayPreCheck playPreCheck = mGson.fromJson(responseJson, PlayPreCheck.class);
            int retval = Integer.parseInt(playPreCheck.getRetval());

            // Code 0 and the five negative codes listed here all lead to playback; any code not
            // listed does nothing.
            switch (retval) {
                case 0:
                case -127:
                case -110:
                case -115:
                case -116:
                case -117:
                    String movie_no = mBaseContentsItem.getMovie_no();
                    String movie_thumbnail = mBaseContentsItem.getImg_url();
                    String premium = mBaseContentsItem.getPremium();
                    String vr_flag = mBaseContentsItem.getVr_flag();

                    Log.d(TAG, "vr_flag : " + vr_flag);

                    // A vr_flag of "1" opens the VR player; any other value, including null, opens
                    // the normal player.
                    if (vr_flag != null) {
                        if (vr_flag.equals("1")) {
                            startVRPlayer(movie_no, movie_thumbnail, premium, playPreCheck);
                        } else {
                            //일반영상 구분
                            startPlayer(movie_no, movie_thumbnail, premium, playPreCheck);
                        }
                    } else {
                        //일반영상 구분
                        startPlayer(movie_no, movie_thumbnail, premium, playPreCheck);
                    }
                    break;

                case -41:
                    Toast.makeText(getActivity(), "로그인 후 이용할 수 있습니다.", Toast.LENGTH_SHORT).show();
                    break;

                case -71:
                    Toast.makeText(getActivity(), "서비스가 중지 또는 삭제된 동영상입니다.", Toast.LENGTH_SHORT).show();
                    break;

                case -111:
                    Toast.makeText(getActivity(), "재생 횟수가 초과되었습니다.", Toast.LENGTH_SHORT).show();
                    break;

                // After the toast, an age certification screen opens with MainActivity as its
                // result listener.
                case -50:
                    Toast.makeText(getActivity(), "연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();

                    FragmentCertify fragmentCertify = new FragmentCertify();
                    fragmentCertify.setOnCertifyListener(mMainActivity);

                    mMainActivity.startFragment(fragmentCertify);
                    break;

                // The logout runs only when the user confirms. That step logs out, clears the
                // stored user data, turns off the "autologin" preference, closes the dialog and
                // opens the login screen.
                case -103:
                    CustomDialogDefault sessionCloseDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
                    sessionCloseDialog.setConfirmNotRollOverBackground();
                    sessionCloseDialog.setTitle("멀티 접속 안내");
                    sessionCloseDialog.setContent("동시 접속으로 세션이 종료되었습니다.\n다시 로그인 해주세요.");
                    sessionCloseDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View v) {
                            Log.i(TAG, "로그 아웃");

                            CommonUserData.logout(getActivity());
                            CommonUserData.clearUserData();
                            SharedPreferencesUtils.setBoolean(getActivity(), "autologin", false);

                            sessionCloseDialog.dismiss();

                            mMainActivity.startFragment(new FragmentLogin());
                        }
                    });

                    sessionCloseDialog.show();

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A failure that comes after this page was removed has no screen to show it on.
            if (getActivity() == null) {
                return;
            }
            //재시도를 위해 복제한 요청으로 오류 대화상자 표시
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call.clone(), callback);
        }
    };

    /**
     * play_time is converted from seconds to milliseconds, so "1800" becomes 1800000L. The
     * activity is started from MainActivity, so the result with PlayerActivity.REQUEST_CODE
     * reaches the activity, not this fragment.
     */
    private void startPlayer(String movie_no, String movie_thumbnail, String premium, PlayPreCheck playPreCheck) {
        Intent intent = new Intent(getActivity(),
                PlayerActivity.class);

        intent.putExtra("video_type", 0);
        intent.putExtra("movie_no", movie_no);
        intent.putExtra("play_time", (Long.parseLong(mBaseContentsItem.getPlay_time())) * 1000L);
        intent.putExtra("movie_thumbnail", movie_thumbnail);
        intent.putExtra("premium", premium);
        intent.putExtra("playPreCheck", playPreCheck);
        mMainActivity.startActivityForResult(intent, PlayerActivity.REQUEST_CODE);
    }

    /**
     * Passes the same extras as startPlayer and targets the VR activity. It also uses
     * PlayerActivity.REQUEST_CODE, so the request code alone does not show which player returned.
     */
    private void startVRPlayer(String movie_no, String movie_thumbnail, String premium, PlayPreCheck playPreCheck) {
        Intent intent = new Intent(getActivity(),
                VRPlayerActivity.class);

        intent.putExtra("video_type", 0);
        intent.putExtra("movie_no", movie_no);
        intent.putExtra("movie_thumbnail", movie_thumbnail);
        intent.putExtra("play_time", (Long.parseLong(mBaseContentsItem.getPlay_time())) * 1000L);
        intent.putExtra("premium", premium);
        intent.putExtra("playPreCheck", playPreCheck);
        mMainActivity.startActivityForResult(intent, PlayerActivity.REQUEST_CODE);
    }
}
