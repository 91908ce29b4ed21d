/*
 * Three-page onboarding guide shown in a ViewPager, with three progress images and a button that
 * is visible only on the last page. onCreate logs an analytics event and then calls loadView,
 * initVar and setEvent in that order, because initVar attaches the adapter to the pager that
 * loadView finds and setEvent registers listeners on those views. Pressing the button stores
 * "GuideFirst" as true in shared preferences, starts MainActivity and finishes this activity.
 */
package elveza.bflix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import quarifen.utility.content.SharedPreferencesUtils;

import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.Fragment.FragmentGuidePage;
import elveza.bflix.R;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "GuideActivity";

    /**
     * The length must match mImageList: onPageSelected indexes this array by page position, so a
     * fourth image without a fourth indicator would throw ArrayIndexOutOfBoundsException.
     */
    private ImageView[] mProgressImageView = new ImageView[3];

    private ViewPager mViewPager = null;
    private PagerAdapter mPagerAdapter = null;

    private Handler mHandler = null;
    /**
     * The number of entries sets the page count and the last-page index used to show the button.
     */
    private ArrayList<Integer> mImageList = null;

    private Button mNextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        Log.i(TAG, "onCreate..");

        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent( this, "가이드" );

        loadView();
        initVar();
        setEvent();
    }

    private void loadView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager_Guide);
        mNextButton = (Button) findViewById(R.id.fragment_guide_next_Button);
        mProgressImageView[0] = (ImageView) findViewById(R.id.viewpager_guide_progress_imageView1);
        mProgressImageView[1] = (ImageView) findViewById(R.id.viewpager_guide_progress_imageView2);
        mProgressImageView[2] = (ImageView) findViewById(R.id.viewpager_guide_progress_imageView3);
     }

    private void initVar() {
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mHandler = new Handler();
        mImageList = new ArrayList<>();
        mImageList.add(R.drawable.guide_img_001);
        mImageList.add(R.drawable.guide_img_002);
        mImageList.add(R.drawable.guide_img_003);

        mViewPager.setAdapter(mPagerAdapter);
     }

    private void setEvent(){
        mViewPager.addOnPageChangeListener(this);
        mNextButton.setOnClickListener(this);
     }

    /**
     * Turns all three indicators off so that onPageSelected can then turn on exactly one.
     */
    private void setInvisibleProgress() {

        for (ImageView imageView : mProgressImageView)
            imageView.setImageResource(R.drawable.guide_process_bar_off);

    }


    @Override
    public void onPageSelected(int position) {
        Log.i(TAG, "onPageSelected.. position : " + position);
        setInvisibleProgress();
        mProgressImageView[position].setImageResource(R.drawable.guide_process_bar_on);

        // 마지막 페이지일 경우 버튼 보이기
        if (position == mImageList.size() -1) {
            mNextButton.setVisibility(View.VISIBLE);
        } else {
            // 다른 곳은 안보이게
            mNextButton.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
     }

    @Override
    public void onPageScrollStateChanged(int state) {
     }

    // GuideFirst 설정 후 MainActivity로 이동
    @Override
    public void onClick(View v) {
        SharedPreferencesUtils.setBoolean( getBaseContext(),"GuideFirst", true);

        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
     }


    private class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
         }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets its drawable id and its page position.
            return FragmentGuidePage.getFragment(mImageList.get(position), position);
         }

        @Override
        public int getCount() {
            return mImageList.size();
         }
     }

}
