/*
 * Shows one movie as a pager page, in either a plain-title form or a recommendation form. onCreate
 * reads the serialized item and the "recommend" flag from the fragment arguments. onCreateView
 * inflates the layout and binds the views through initComponent. onActivityCreated then fills
 * those views: it shows the adult cover when blind is "1", picks the title block, and loads the
 * thumbnail with Glide. A tap on the thumbnail hands the item to the host MainActivity, which acts
 * as the click listener.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import elveza.bflix.Interface.OnItemClickAdapterListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentMoviePage extends Fragment implements View.OnClickListener {

    protected final String TAG = FragmentMoviePage.class.getSimpleName();


    //Data 관련 컴포넌트
    protected BaseContentsItem mBaseContentsItem;
    /**
     * Chooses which title block is shown; getBoolean yields false when the "recommend" argument is
     * absent.
     */
    private boolean mRecommendMovieState = false;

    protected RelativeLayout mAdultLay;
    protected ImageView mAdultImageView, mPremiumImageView, mMovieThumbImageView;

    protected TextView mMovieTitleTextView, mRecommendTitleTextView, mReCommendInfoTextView;

    private LinearLayout mRecommendLay;

    //콜백 및 리스너 모음
    protected OnItemClickAdapterListener mListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments must be set before the fragment is created, because later lifecycle steps read
        // this item without checking it.
        mBaseContentsItem = (BaseContentsItem) getArguments().getSerializable("BaseContentsItem");

        mRecommendMovieState = getArguments().getBoolean("recommend");

        Log.d(TAG, "recommend state : " + mRecommendMovieState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView 호출");

        View view = inflater.inflate(R.layout.fragment_viewpager_movie, container, false);

        initComponent(view);


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mListener = (MainActivity) getActivity();

        String movie_thumbnail = mBaseContentsItem.getImg_url();
        String title = mBaseContentsItem.getTitle();

        String blind = mBaseContentsItem.getBlind();

        mBaseContentsItem.getPremium();
        String play_date = mBaseContentsItem.getPlay_date();
        String country = mBaseContentsItem.getCountry();
        mBaseContentsItem.getTag();

        String rated = mBaseContentsItem.getRated();

        // For example, "0" gives the all-ages label, "19" gives the no-minors label, and any other
        // value such as "15" becomes "15세 관람가"; a null rating skips the mapping.
        if (rated != null) {
            switch (rated) {
                case "0":
                    rated = "전체 관람가";
                    break;

                case "19":
                    rated = "청소년관람불가";
                    break;

                default:
                    rated += "세 관람가";
                    break;
            }
        }

        // For example, play_date "2019", country "KR", running time 120 and rated "0" give "2019년,
        // KR, 120분" followed by a newline and "전체 관람가"; this text is only displayed in recommend
        // mode.
        String extraInfo = play_date + "년, " + country + ", " + mBaseContentsItem.getRunning_tm() + "분\n" + rated;

        // With a null blind value both views keep the visibility set in the layout.
        if (blind != null) {
            if (blind.equals("1")) {
                Log.i("추천동영상", "성인콘텐츠이므로 블라인드처리를 합니다.");

                mAdultLay.setVisibility(View.VISIBLE);
                mAdultImageView.setVisibility(View.VISIBLE);
            } else {

                mAdultLay.setVisibility(View.GONE);
                mAdultImageView.setVisibility(View.GONE);
            }
        }

        // Exactly one title block stays visible: the recommend block with the info line, or the
        // single plain title.
        if (mRecommendMovieState) {
            mMovieTitleTextView.setVisibility(View.GONE);

            mRecommendLay.setVisibility(View.VISIBLE);
            mRecommendTitleTextView.setText(title);
            mReCommendInfoTextView.setText(extraInfo);
        } else {
            mRecommendLay.setVisibility(View.GONE);

            mMovieTitleTextView.setVisibility(View.VISIBLE);
            mMovieTitleTextView.setText(title);
        }

        Log.d(TAG, movie_thumbnail);

        Glide.with(getActivity())
                .load(movie_thumbnail)
                .into(mMovieThumbImageView);
    }


    /**
     * Runs from onCreateView, so these fields are bound before onActivityCreated uses them.
     */
    protected void initComponent(View v) {

        mAdultLay = v.findViewById(R.id.movie_adult_lay);

        mAdultImageView = v.findViewById(R.id.movie_adult_imageView);

        mPremiumImageView = v.findViewById(R.id.viewpager_movie_premium_imageView);

        mMovieThumbImageView = v.findViewById(R.id.viewpager_movie_imageView);
        mMovieTitleTextView = v.findViewById(R.id.viewpager_movie_textView);

        mRecommendLay = v.findViewById(R.id.viewpager_recommend_lay);
        mRecommendTitleTextView = v.findViewById(R.id.viewpager_recommend_title_textView);
        mReCommendInfoTextView = v.findViewById(R.id.viewpager_recommend_info_textView);

        // Only the thumbnail reacts to taps.
        mMovieThumbImageView.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // The position passed is always 0, whatever page this is.
        mListener.OnItemClick(0, mBaseContentsItem);
    }
}
