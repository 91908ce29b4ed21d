/*
 * A home-screen fragment that loads the section menu from the server, builds one tab per section,
 * and shows the selected section's rows in a RecyclerView. Around that list it runs the header, a
 * notice bar, a bottom banner, a one-time tooltip, a pop-up event, a review prompt and cast
 * controls. onActivityCreated requests the menu. The menu reply calls initSection, which builds
 * the tabs and either loads the contents or selects a tab whose listener loads them. Every request
 * shares one Retrofit callback that tells replies apart by comparing the call with the mMainCall,
 * mCallMenu, mCallPlayMovie and mCallMyPlayingVideoCategoryList fields. Section and login state
 * live in static CommonUserData fields that this class both reads and writes.
 */
package elveza.bflix.Fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import quarifen.utility.UI.UIConvertUtils;
import quarifen.utility.content.SharedPreferencesUtils;
import quarifen.utility.date.DateUtil;
import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.MainReCyclerViewAdapter;
import elveza.bflix.BFlixUtils.SystemUtils;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.BFlixUtils.Utils;
import elveza.bflix.Cast.CastManager;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonAppSetting;
import elveza.bflix.Common.CommonDomain;
import elveza.bflix.Common.CommonFilterAdult;
import elveza.bflix.Common.CommonNoticeData;
import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.CustomCellTablayoutView;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.CustomView.CustomDialogWebView;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.Interface.OnClickAdultViewListener;
import elveza.bflix.Interface.OnClickBannerViewListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.ContentsList;
import elveza.bflix.JSONData.Main;
import elveza.bflix.JSONData.Menu;
import elveza.bflix.JSONData.PlayMovie;
import elveza.bflix.JSONData.VersionInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

public class FragmentMain extends Fragment implements View.OnClickListener, OnCastStateChanged, TabLayout.OnTabSelectedListener{
    private final String TAG = "FragmentMain";
    private final String TAG_CAST = "FragmentMain_Cast";
    private final String TAG_Main = "Main";
    private final String TAG_REVIEW = "Review";
    /**
     * Category number of the continue-watching row: onResume requests this category, and
     * replaceListItemData refills the row whose category_no equals it.
     */
    private final String CATEGORY_NO_MYPLAYING = "279";
    /**
     * Section number whose tab initSection selects at start when CommonUserData.sSkytv_item_only
     * is "1".
     */
    private final String SECTION_NO_VIKI = "11";

    private RelativeLayout mHeaderLay;
    private ImageView mLogoTitleImageView;
    private Button mHeaderLeftButton1;
    private Button mHeaderRightButton2;
    private Button mHeaderTagButton;
    private AppBarLayout mAppbar;
    private Toolbar mToolbar;
    private ViewPager mViewPager = null;

    private RecyclerView mRecyclerView = null;
    private RecyclerView.LayoutManager mLayoutManager = null;
    private MainReCyclerViewAdapter mMainReCyclerViewAdapter = null;

    private TabLayout mTabLayout;
    private LinearLayout mSectionBLay;
    private LinearLayout mSectionALay;
    private LinearLayout mTooltipLoginLay;
    private RelativeLayout mBannerLay;
    private RelativeLayout mBannerPanel;
    private TextView mBannerTextView;
    private Button mBannerButton;
    private Button mTooltipLoginButton;
    private View mTooltipBackgroundView;
    private ImageView mSectionBImageView;
    private ImageView mSectionAImageView;
    private TextView mSectionBTextView;
    private TextView mSectionATextView;
    private RelativeLayout mContentReviewLay;
    private LinearLayout mContentReview1;
    private TextView mReviewQuestion1;
    private TextView mReviewQuestion2;
    private TextView mReviewQuestion3;
    private LinearLayout mReviewQuestion4;
    private LinearLayout mContentReview2;
    private TextView mReviewChoice1;
    private TextView mReviewChoice2;
    private ImageView mEventBannerImageView;
    private LinearLayout mAdMobLay;
    private AdView mAdMobBanner;
    /**
     * Values passed to showReviewChoice to pick the texts and listeners for the second review
     * step.
     */
    private final int REVIEW_GOOD = 0;
    private final int REVIEW_BAD = 1;
    /**
     * Minimum stored "ReviewCount" that showCheckReview needs before the 10-day review prompt may
     * appear, e.g. a count of 6 keeps it hidden even after the date has passed.
     */
    private final int REVIEW_MAX_COUNT = 7;
    private ImageView mTopEventCloseImageView;
    private ImageView mTopEventImageView;
    private TextView mTopEventTextView;
    private View mMainLine;
    private RelativeLayout mTopEventLay;
    private RelativeLayout mAiEventLay;
    private ImageView mAiEventImageView;
    private Button mAiEventCloseButton;

    /**
     * First item of CommonNoticeData.sTopItemArrayList, set in setNoteice; the notice bar's close
     * and click handlers read its number and link, and it stays null when there is no notice.
     */
    private VersionInfo.TopItem mTopItem = null;

    /**
     * Colours for the two section selectors: setInitSectionView paints both in the off pair, then
     * refreshLogo paints the active one in the on pair.
     */
    private final int COLOR_ON_BACKGROUND = Color.parseColor("#ffffff");
    private final int COLOR_OFF_BACKGROUND = Color.parseColor("#f4f4f4");
    private final int COLOR_ON_TEXT = Color.parseColor("#666666");
    private final int COLOR_OFF_TEXT = Color.parseColor("#cccccc");

    private MainActivity mMainActivity;

    private Gson mGson = new Gson();

    // retrofit2 관련 변수
    private RetrofitService mRetrofitApiService = null;
    /**
     * Each field holds the request last enqueued for its kind, because the shared callback matches
     * replies to a branch by reference; onFailure replaces these fields with clones for the retry.
     */
    private Call<String> mMainCall;
    private Call<String> mCallMenu;
    private Call<String> mCallPlayMovie;
    private Call<String> mCallMyPlayingVideoCategoryList;

    // cast 변수
    private CastContext mCastContext;
    private CastSession mCastSession;
    private MediaRouteButton mMediaRouteButton = null;
    private MediaRouter mMediaRouter = null;
    private MediaRouter.Callback mMediaRouterCallback = null;
    private MediaRouteSelector mediaRouteSelector = null;
    private Button emptyView = null;
    private SessionManagerListener<CastSession> mSessionManagerListener;
    private SessionManager mSessionManager;

    /**
     * Kept in a field so the listener can remove itself after the first layout pass that sizes the
     * app bar.
     */
    ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    /**
     * Rows of the main list. loadContentsList sets it to null so the next main reply takes the new
     * list as is; when it is non-empty, the reply goes through restoreRecyclerViewScrollPosition
     * instead.
     */
    private ArrayList<Main.MainListItem> mMainListItemArrayList = new ArrayList<Main.MainListItem>();
    /**
     * Sections from the menu reply, in the same order as the tabs, so a tab position indexes it
     * directly; it is null until the menu reply arrives.
     */
    public ArrayList<Menu.SectionListItem> mSectionList = null; //초기 메뉴 리스트(서버쪽 순서)


    /**
     * Also the index into mSectionList that loadContentsList and the main reply use; initSection
     * resets it to 0 when it is out of range.
     */
    private int mTabIndex = 0; //상위 탭(style A, B 섹션 카테고리) 인덱스
    /**
     * Section number to load instead of the current tab's section. An empty string means the tab's
     * own section; onTabSelected clears it when a different tab is chosen.
     */
    private String link_in_section = "";
    /**
     * Section number from the "section_no" argument, or null without arguments; initSection
     * selects its tab once and then clears it.
     */
    private String player_in_section = null; //play시 보일 섹션(A, B)

    /**
     * Casting the context means this fragment can only be attached to a MainActivity; any other
     * host throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach..");
        mMainActivity = (MainActivity) context;
    }

    /**
     * Older overload of the same callback; it sets the same field, so either path leaves
     * mMainActivity ready before onCreateView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate...");
        Bundle args = getArguments();
        if (args != null) {
            player_in_section = args.getString("section_no", "");
            Log.d (TAG, "oncrete bundle : " + link_in_section);
        }
    }

    /**
     * Inflates the layout, binds views, shows the notice bar, and defers app bar sizing until the
     * header has been measured.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView..");
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        initComponent(rootView); // 각종 뷰나 변수 초기화
        setNoteice();

        // Heights are read after layout because getHeight returns 0 before it. For example, a 56
        // px header plus a 40 px notice bar gives a 96 px app bar, and a hidden notice bar adds 0.
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int headerHeight = mHeaderLay.getHeight();
                int eventHeight = mTopEventLay.getHeight();
                CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight + eventHeight);
                mAppbar.setLayoutParams(lp);

                // Removes itself after the first pass; otherwise every later layout would re-add
                // the notice height, for example after the close handler shrinks the bar to the
                // header height alone.
                removeOnGlobalLayoutListener(mHeaderLay.getViewTreeObserver(), mOnGlobalLayoutListener);
            }
        };

        mHeaderLay.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        return rootView;
    }

    /**
     * Returns quietly for a null observer; below API 16 only the older
     * removeGlobalOnLayoutListener name exists, so the version check picks the matching call.
     */
    private void removeOnGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (observer == null)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            observer.removeGlobalOnLayoutListener(listener);
        } else {
            Log.d(TAG, "onGlobalLayout... removeOnGlobalLayoutListener");
            observer.removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * The order matters. The Retrofit service is created before loadCategory uses it, and the
     * layout manager is set before the main reply attaches an adapter. The tooltip background is
     * set only after the tooltip itself, since it copies the tooltip's visibility.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated...");

        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(), "메인");

        mMainActivity.checkNotice(); //공지 체크
        // Every later request except the continue-watching one uses this instance, so it must
        // exist before loadCategory and any tab load.
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        loadCategory(); //카테고리 정보 요청

        // The RecyclerView cannot lay out rows without a layout manager, and the adapter only
        // arrives later, with the first successful main reply.
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager); //recycler view에 layoutmanager를 적용


        // saveAfterDay(10) stores its date only when none is stored, so the 10-day date from the
        // first visit stays fixed and showCheckReview compares against it on every later visit.
        if (!SharedPreferencesUtils.getBoolean(getActivity(), "ReviewState")) {
            Log.d(TAG_REVIEW, "다시보지 않기가 체크되지 않았습니다.");
            saveAfterDay(10); //10일 뒤의 날짜 저장
            showCheckReview();
        } else {
            Log.d(TAG_REVIEW, "다시보지 않기가 체크되어 리뷰요청을 노출하지 않습니다.");
        }

        // showBanner decides the bottom banner. checkAllHideTooltip must follow showTooltip
        // because it copies the tooltip's final visibility to the background view.
        showBanner();
        showTooltip(); //Tooltip 보이기
        checkAllHideTooltip(); //로그인 bary tooltip(backgound view) 보이기

        initCast();

        //딥링크 체크
        Handler handler = new Handler();
        // Posting defers the deep-link check until the current main-thread message, this lifecycle
        // callback, has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mMainActivity.checkDeepLinkContents();
            }
        });

        //KT스카이라이프 VIKI 이용권 고객 안내 다이얼로그
        if (CommonUserData.sSkytv_item_only.equals("1")) {
            // The dialog appears only while the "vikiPopup" preference is unset; its cancel button
            // sets that preference.
            if (!SharedPreferencesUtils.getBoolean(getActivity(), "vikiPopup")) {
                showVikiDialog();
            }
        }
    }

    /**
     * Builds a full-screen notice dialog: the confirm button only closes it, while the cancel
     * button also stores "vikiPopup" so onActivityCreated skips the dialog from then on.
     */
    private void showVikiDialog() {
        CustomDialogDefault customDialogDefault = new CustomDialogDefault(mMainActivity, R.style.custom_dialog_fullScreen);
        customDialogDefault.setTitle("KT스카이라이프 레드플릭스 이용 안내");
        customDialogDefault.setContent("KT스카이라이프 레드플릭스 이용권을\n보유하신 경우 레드플릭스 섹션의 모든 콘텐츠를\n" +
                "무제한 감상할 수 있습니다.\n이외의 콘텐츠는 별도의 비플릭스\n아이템이 필요하오니\n서비스 이용 시 참고 바랍니다.");

        customDialogDefault.setConfirmButton("닫기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                customDialogDefault.dismiss();
            }
        });

        customDialogDefault.setCancelButton("다시 보지 않기", new CustomDialogDefault.OnClickDefaultDialogListener() {
            @Override
            public void onClickDefaultDialog(View view) {
                SharedPreferencesUtils.setBoolean(mMainActivity, "vikiPopup", true);
                customDialogDefault.dismiss();
            }
        });

        customDialogDefault.show();
    }

    /**
     * Binds all views to fields, hides the unused header parts, installs the toolbar as the host's
     * action bar, decides whether the pop-up event shows, and wires click listeners;
     * onActivityCreated and the callbacks rely on these fields being set here.
     */
    private void initComponent(View v) {
        mHeaderLay = v.findViewById(R.id.header_Layout);
        v.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.header_left_textView).setVisibility(View.INVISIBLE);
        mLogoTitleImageView = v.findViewById(R.id.header_left_imageView);
        mHeaderLeftButton1 = v.findViewById(R.id.header_left_Button1);
        mHeaderRightButton2 = v.findViewById(R.id.header_rightButton2);
        mHeaderTagButton = v.findViewById(R.id.header_tag_button);
        mMediaRouteButton = v.findViewById(R.id.media_route_button);
        mMediaRouteButton.setVisibility(View.VISIBLE);
        mAppbar = v.findViewById(R.id.header_appbar);
        mToolbar = v.findViewById(R.id.header_toolBar);
        // Zero padding and insets let the custom header fill the toolbar edge to edge; the toolbar
        // then becomes the support action bar, which needs the host to be an AppCompatActivity.
        mToolbar.setPadding(0,0,0,0);
        mToolbar.setContentInsetsAbsolute(0, 0);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        mRecyclerView = v.findViewById(R.id.main_recyclerView);

        //화면 진입시 공지 정보
        mTopEventLay = v.findViewById(R.id.main_event_lay);
        mTopEventImageView = v.findViewById(R.id.main_event_imageView);
        mTopEventTextView = v.findViewById(R.id.main_event_textView);
        mTopEventCloseImageView = v.findViewById(R.id.main_event_close_imageView);

        //리뷰 요청 화면
        mContentReviewLay = v.findViewById(R.id.content_review_lay);
        mContentReview1 = v.findViewById(R.id.content_review1);
        mReviewQuestion1 = v.findViewById(R.id.review_qustion1);
        mReviewQuestion2 = v.findViewById(R.id.review_qustion2);
        mReviewQuestion3 = v.findViewById(R.id.review_qustion3);
        mReviewQuestion4 = v.findViewById(R.id.review_qustion4);

        //선택지를 선택했을때, A, B선택지의 선택을 노출하는 화면
        mContentReview2 = v.findViewById(R.id.content_review2);
        mReviewChoice1 = v.findViewById(R.id.review_choice1);
        mReviewChoice2 = v.findViewById(R.id.review_choice2);

        mTabLayout = v.findViewById(R.id.tablayout);


        mSectionBLay = v.findViewById(R.id.main_section_b_lay);
        mSectionALay = v.findViewById(R.id.main_section_a_lay);
        mTooltipLoginLay = v.findViewById(R.id.main_tooltip_login_lay);
        mBannerPanel = v.findViewById(R.id.main_bottom_banner_panel);
        mBannerLay = v.findViewById(R.id.main_bottom_banner_lay);
        mEventBannerImageView = v.findViewById(R.id.main_bottom_banner_goImageView);
        mAdMobLay = v.findViewById(R.id.main_bottom_admob_lay);
        mAdMobBanner = v.findViewById(R.id.adMobView);
        mSectionBImageView = v.findViewById(R.id.main_section_b_imageView);
        mSectionAImageView = v.findViewById(R.id.main_section_a_iamgeView);
        mSectionBTextView = v.findViewById(R.id.main_section_b_textView);
        mSectionATextView = v.findViewById(R.id.main_section_a_textView);
        mBannerTextView = v.findViewById(R.id.main_bottom_banner_textView);
        mBannerButton = v.findViewById(R.id.main_bottom_banner_goButton);
        mTooltipLoginButton = v.findViewById(R.id.main_tooltip_login_button);
        mTooltipBackgroundView = v.findViewById(R.id.main_tooltip_background_view);

        mMainLine = v.findViewById(R.id.main_line);

        //진입시 팝업 이벤트
        mAiEventLay = v.findViewById(R.id.main_aiEvent_lay);
        mAiEventImageView = v.findViewById(R.id.main_aiEvent_imageView);
        mAiEventCloseButton = v.findViewById(R.id.main_aiEvent_clsoe_button);

        //화면 진입시 1회 팝업이벤트 노출
        VersionInfo.PopIcon mainIcon = CommonUserData.sPopIcon;
        if (!CommonUserData.sPopupEvenet) {
            if (mainIcon != null) {
                if (mainIcon.getAndroid_fg().equals("1")) {
                    mAiEventLay.setVisibility(View.VISIBLE);

                    //이미지 load
                    Glide.with(getActivity())
                            .load(mainIcon.getImg_url())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(mAiEventImageView);
                } else {
                    mAiEventLay.setVisibility(View.GONE);
                }
            } else {
                mAiEventLay.setVisibility(View.GONE);
            }
        } else { //today 클릭
            mAiEventLay.setVisibility(View.GONE);
        }


        mHeaderLeftButton1.setOnClickListener(this);
        mHeaderRightButton2.setOnClickListener(this);
        mHeaderTagButton.setOnClickListener(this);
        mTopEventLay.setOnClickListener(this);
        mTopEventCloseImageView.setOnClickListener(this);

        // Returning true consumes every touch on the review overlay, so taps do not reach the list
        // under it while it is shown.
        mContentReviewLay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The question views share one id-based listener. The choice views get it too, but it has
        // no case for their ids, so they do nothing until showReviewChoice gives them their own
        // listeners.
        mReviewQuestion1.setOnClickListener(onClickReviewListener);
        mReviewQuestion2.setOnClickListener(onClickReviewListener);
        mReviewQuestion3.setOnClickListener(onClickReviewListener);
        mReviewQuestion4.setOnClickListener(onClickReviewListener);
        mReviewChoice1.setOnClickListener(onClickReviewListener);
        mReviewChoice2.setOnClickListener(onClickReviewListener);

        mSectionBLay.setOnClickListener(this);
        mSectionALay.setOnClickListener(this);
        mBannerButton.setOnClickListener(this);
        mBannerLay.setOnClickListener(this);
        mTooltipLoginButton.setOnClickListener(this);
        mTooltipBackgroundView.setOnClickListener(this);
        mAiEventImageView.setOnClickListener(this);
        mAiEventCloseButton.setOnClickListener(this);
    }

    /**
     * Answers 1 and 3 open the second step. Answer 2 postpones the prompt by 3 days through
     * "ReviewAnotherDays", and answer 4 sets "ReviewState" so onActivityCreated never shows the
     * prompt again.
     */
    View.OnClickListener onClickReviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.review_qustion1: //네 만족합니다.
                    Log.d(TAG_REVIEW, "네 만족합니다.");
                    showReviewChoice(REVIEW_GOOD);
                    break;

                case R.id.review_qustion2: //아직 모르겠어요. 좀 더 볼게요.
                    Log.d(TAG_REVIEW, "아직 모르겠어요. 좀 더 볼게요.");
                    saveAfterDay(3); //3일뒤 이후 날짜 저장
                    mContentReviewLay.setVisibility(View.GONE);
                    mContentReview1.setVisibility(View.GONE);
                    break;

                case R.id.review_qustion3: //별로에요.
                    Log.d(TAG_REVIEW, "별로에요");
                    showReviewChoice(REVIEW_BAD);
                    break;

                case R.id.review_qustion4: //더 이상 보고 싶지 않아요.
                    Log.d(TAG_REVIEW, "더 이상 보고 싶지 않아요.");
                    SharedPreferencesUtils.setBoolean(getActivity(), "ReviewState", true); //state true
                    mContentReviewLay.setVisibility(View.GONE);
                    mContentReview1.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Builds a tab for each section and spaces the tabs evenly. It then registers the tab
     * listener, shows the category menu for mTabIndex, and picks which tab loads first. It needs
     * mSectionList to be non-null with at least one section, since it reads tab 0 after the loop.
     */
    private void initSection() {
        int size = mSectionList.size();
        for (int idx = 0; idx < size; idx++) {
            Menu.SectionListItem listItem = mSectionList.get(idx);
            ArrayList<Menu.MenuListItem> menuList = listItem.getMenu_list();
            String title = listItem.getSection_name();
            String isAdult = listItem.getIs_adult();
            String isNew = listItem.getIs_new();

            // Stops building if the fragment is detached, because the custom tab view needs an
            // activity context.
            if (getActivity() == null)
                return;

            CustomCellTablayoutView cellTablayoutView = new CustomCellTablayoutView(getActivity());
            cellTablayoutView.setTitle(title);
            cellTablayoutView.setAdult(isAdult);
            cellTablayoutView.setNewIcon(isNew);

            TabLayout.Tab tab = mTabLayout.newTab();
            // The section's menu list rides on the tab, and onTabSelected reads it back to rebuild
            // the category menu without indexing mSectionList.
            tab.setTag(menuList);
            tab.setCustomView(cellTablayoutView);

            // This click listener replaces plain tab selection. An adult section selects only for
            // a logged-in user whose sAdult is not "N"; otherwise it opens the certify screen
            // (logged in) or the login screen, and the tab stays unselected.
            cellTablayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isAdults = ((CustomCellTablayoutView) v).isAdult();
                    Log.d(TAG, "user adult state : " + CommonUserData.sAdult);
                    Log.d(TAG, "section adult : " + isAdults);
                    if (isAdults) {
                        if (CommonUserData.sLoginState) {
                            Log.d(TAG, "loginstate : " + CommonUserData.sLoginState);
                            if (CommonUserData.sAdult.equals("N")) {
                                mMainActivity.startFragment(new FragmentCertify());
                                Toast.makeText(getActivity(), "연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();
                            } else {
                                tab.select();
                            }
                        } else {
                            Log.d(TAG, "loginstate : " + CommonUserData.sLoginState);
                            mMainActivity.startFragment(new FragmentLogin());
                            Toast.makeText(getActivity(), "연령 확인이 필요한 동영상입니다.\n" +
                                    "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        tab.select();
                    }
                }
            });

            mTabLayout.addTab(tab);
        }

        // TabLayout selects the first added tab on its own, before this fragment's listener is
        // registered, so onTabSelected never colours it; it is coloured here.
        CustomCellTablayoutView customView = (CustomCellTablayoutView)mTabLayout.getTabAt(0).getCustomView();
        customView.getTextView().setTextColor(Color.parseColor("#ffffff"));

        // Posted so the tab strip has a measured width. The spare width is divided into tabCount +
        // 1 equal gaps: a left margin on each tab plus a right margin on the last. For example, a
        // 1080 px screen, a 780 px strip and 4 tabs give 300 / 5 = 60 px per gap.
        mTabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);

                // If the strip is wider than the screen the result is negative; the floor check
                // below then raises it to tab_margin.
                int marginChild = (size.x - mTabLayout.getWidth()) / (mTabLayout.getTabCount() + 1); //양쪽여백 마진+ 각 탭 아이템 사이사이의 마진
                int minMargin = UIUtils.convertDimenToDp(getActivity(), R.dimen.tab_margin);

                if (marginChild < minMargin) //양쪽 마진이 최소 마진 보다 작으면 최소 마진으로.
                    marginChild = minMargin;

                for (int i = 0; i < mTabLayout.getTabCount(); i++) {
                    // Child 0 of the TabLayout is the strip that holds the tab views in tab order,
                    // so index i here matches tab i.
                    View tabAt = ((ViewGroup)mTabLayout.getChildAt(0)).getChildAt(i);

                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tabAt.getLayoutParams();

                    //각 탭의 위치에 따라 좌우 여백 조절 (마지막 탭은 오른쪽 여백도 추가)
                    if (i != mTabLayout.getTabCount() - 1)
                        mlp.setMargins(marginChild, 0, 0, 0);
                    else
                        mlp.setMargins(marginChild, 0, marginChild, 0);

                    tabAt.requestLayout();
                }
            }
        });

        // Registered only after every tab exists, so the automatic first-tab selection during
        // addTab does not start a load.
        mTabLayout.addOnTabSelectedListener(this);

        Menu.SectionListItem item = null;

        // mTabIndex survives view recreation and may exceed a section list that came back shorter.
        // In that case a toast is shown, the category menu and title are left unchanged, and the
        // first tab is loaded.
        try {
            item = mSectionList.get(mTabIndex);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "네트워크 접속이 원활하지 않습니다.", Toast.LENGTH_SHORT).show();
            mTabIndex = 0;
        }

        // With an invalid index, item stays null, and the activity keeps its previous category
        // menu and title.
        if (item != null) {
            setCategory(item.getMenu_list());

            String sectionTitle = item.getSection_name();
            mMainActivity.setCategorySectionTitle(sectionTitle);
        }

        // Hides the ad view and re-evaluates the bottom banner against the current flags.
        refreshBanner();

        //섹션번호가 인자로 넘어오지 않은 경우.(앱 실행시 진입)
        if (CommonUserData.sSkytv_item_only.equals("1")) {
            // Picks the starting tab. The fixed section wins when the flag is "1", then the
            // argument's section, then the remembered mTabIndex. Selecting any tab other than the
            // current one fires onTabSelected, which loads after 200 ms.
            checkSectionNoTap(SECTION_NO_VIKI);
            // The first tab is selected already, and selecting it again loads nothing.
            if (mTabLayout.getSelectedTabPosition() == 0)
                loadContentsList();
        } else if (player_in_section != null) {
            checkSectionNoTap(player_in_section);
            // The first tab is selected already, and selecting it again loads nothing.
            if (mTabLayout.getSelectedTabPosition() == 0)
                loadContentsList();
            // Cleared so that a later view rebuild, which runs initSection again, restores
            // mTabIndex instead of jumping back to this section.
            player_in_section = null;
        } else {
            // Index 0 is already the selected tab, so the contents are loaded directly; another
            // index is selected, and onTabSelected does the load.
            if (mTabIndex == 0)
                loadContentsList();
            else
                mTabLayout.getTabAt(mTabIndex).select();
        }
    }

    //광고 보여주기
    private void showAdMobBanner() {
        // The view's activated flag marks that an ad request was made, so repeated calls request
        // only once until goneAdMobBanner clears the flag.
        mAdMobLay.setVisibility(View.VISIBLE);

        if (!mAdMobBanner.isActivated()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdMobBanner.loadAd(adRequest);
            mAdMobBanner.setAdListener(mAdMobListener);
            mAdMobBanner.setActivated(true);
        }
    }

    //광고 없애기
    private void goneAdMobBanner() {
        // Clearing the flag lets the next showAdMobBanner issue a fresh ad request.
        mAdMobLay.setVisibility(View.GONE);

        if(mAdMobBanner.isActivated()){
            mAdMobBanner.setActivated(false);
        }
    }

    private void initCast() {
        // The cast context is fetched asynchronously. Its completion listener runs on the main
        // thread after this method returns, so it sees mSessionManagerListener, which is assigned
        // further down.
        Task<CastContext> task = CastContext.getSharedInstance(getActivity(), Executors.newSingleThreadExecutor());
        task.addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                Log.d(TAG, "initCast onComplete...");
                // Without Google Play services' cast module the task fails: no cast then.
                if (!task.isSuccessful()) return;
                // Only a successful task gets here, so from then on mCastContext is non-null and
                // onDestroyView can remove the session listener.
                mCastContext = (CastContext) task.getResult();
                mCastContext.getSessionManager().addSessionManagerListener(
                        mSessionManagerListener, CastSession.class);
            }
        });

        if (mCastContext != null) {
            mCastContext.getCastState();
        }

        //캐스트 관련
        mMediaRouter = MediaRouter.getInstance(getActivity());
        // These route callbacks only log, except that onProviderChanged hides the cast button when
        // a provider reports no routes; nothing here shows it again.
        mMediaRouterCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                super.onRouteSelected(router, route, reason);
                Log.d(TAG, "onRouteSelected...");
            }

            @Override
            public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route, int reason) {
                super.onRouteUnselected(router, route, reason);
                Log.d(TAG, "onRouteUnselected...");
            }

            @Override
            public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteAdded(router, route);
                Log.d(TAG, "onRouteAdded...");
            }

            @Override
            public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteChanged(router, route);
                Log.d(TAG, "onRouteChanged...");
            }

            @Override
            public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRoutePresentationDisplayChanged(router, route);
                Log.d(TAG, "onRoutePresentationDisplayChanged...");

            }


            @Override
            public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
                super.onProviderChanged(router, provider);

                Log.d(TAG, "onProviderChanged...");

                if (provider.getRoutes().size() <= 0) {
                    mMediaRouteButton.setVisibility(View.GONE);
                }
            }
        };

        // Started and resumed sessions store the session in mCastSession. Ended, start-failed and
        // resume-failed go to onApplicationDisconnected, which has an empty body. The other states
        // only log.
        mSessionManagerListener = new SessionManagerListener<CastSession>() {
            @Override
            public void onSessionEnded(CastSession session, int error) {
                Log.d(TAG_CAST, "onSessionEnded...");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                Log.d(TAG_CAST, "onSessionResumed...");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                Log.d(TAG_CAST, "onSessionResumeFailed...");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                Log.d(TAG_CAST, "onSessionStarted...");
                onApplicationConnected(session);
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                Log.d(TAG_CAST, "onSessionStartFailed...");
                onApplicationDisconnected();
            }

            @Override
            public void onSessionStarting(CastSession session) {
                Log.d(TAG_CAST, "onSessionStarting...");
            }

            @Override
            public void onSessionEnding(CastSession session) {
                Log.d(TAG_CAST, "onSessionEnding...");
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {
                Log.d(TAG_CAST, "onSessionResuming...");
            }

            @Override
            public void onSessionSuspended(CastSession session, int reason) {
                Log.d(TAG_CAST, "onSessionSuspended...");
            }

            private void onApplicationConnected(CastSession castSession) {
                Log.d(TAG_CAST, "onApplicationConnected...");
                mCastSession = castSession;
            }

            private void onApplicationDisconnected() {
            }
        };

        // The selector restricts routes to cast receivers for the app id in resources. The button
        // and the router callback share it, and the active-scan flag keeps scanning while the
        // callback is registered, until onDestroyView removes it.
        mediaRouteSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(getString(R.string.app_id_cast))).build();
        mMediaRouteButton.setRouteSelector(mediaRouteSelector);
        mMediaRouter.addCallback(mediaRouteSelector, mMediaRouterCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);

        // Hooks the header's route button into the cast framework so it shows and handles the cast
        // device picker.
        CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), mMediaRouteButton);
    }

    //첫 로그인 시에만 노출될 tooltip
    private void showTooltip() {
        // The first-login flag comes from the activity; hideTooltip clears it, so the tooltip
        // appears only until the user dismisses it once.
        if (mMainActivity.getFirstLogin()) {
            mTooltipLoginButton.setText("회원가입을 축하드립니다. 가입 기념으로 비비탄 5개가\n지급됐으며, 매주 금요일마다 비비탄 2개가\n지급됩니다. 또한 이용권 이용 시\n매월 보너스 비비탄이 지급되어, 비비탄이 필요한\n영화를 관람할 수 있습니다.");
            mTooltipLoginLay.setVisibility(View.VISIBLE);
        } else {
            mTooltipLoginLay.setVisibility(View.GONE);
        }
    }

    //로그인 버튼 tooltip backgound view 보이기/감추기
    private void checkAllHideTooltip() {
        // The background view is shown only while the tooltip is visible, so a tap anywhere around
        // the tooltip reaches onClick and hides both.
        if (mTooltipLoginLay.getVisibility() == View.GONE) {
            mTooltipBackgroundView.setVisibility(View.GONE);
        } else {
            mTooltipBackgroundView.setVisibility(View.VISIBLE);
        }
    }

    //Tooltip 숨기기
    private void hideTooltip() {
        // The first-login flag is cleared only when the tooltip was actually visible.
        if (mTooltipLoginLay.getVisibility() == View.VISIBLE) {
            mMainActivity.setFirstLogin(false);
            mTooltipLoginLay.setVisibility(View.GONE);
        }
    }

    //하단 배너 보이기
    private void showBanner() {
        // Once sMainAdFlag is set (after a banner tap) the banner stays hidden for the rest of the
        // process, because the flag is static; otherwise the activity's checkShowBanner decides.
        if (CommonUserData.sMainAdFlag) {
            goneBanner();
        } else {
            if (mMainActivity.checkShowBanner()) {
                visibleBanner();
            } else {
                goneBanner();
            }
        }
    }

    private void visibleBanner() {
        // The scroll listener is added only while the banner is shown, because onScrolled toggles
        // the banner's visibility with the scroll direction.
        mBannerLay.setVisibility(View.VISIBLE);
        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    private void goneBanner() {
        // Removing the listener keeps later scrolling from showing the banner again.
        mBannerLay.setVisibility(View.GONE);
        mRecyclerView.removeOnScrollListener(onScrollListener);
    }

    private void setSectionView() {
        // Redraws the header (which also refreshes the banners), the section selector and the
        // banner text from the current static flags; onResume, the section clicks and the main
        // reply all call it.
        refreshHeader();
        refreshLogo();
        setBannerView();
    }

    private void setInitSectionView() {
        // Resets both selectors to the off look so that refreshLogo only has to turn one of them
        // on.
        mSectionBLay.setBackgroundColor(COLOR_OFF_BACKGROUND);
        mSectionALay.setBackgroundColor(COLOR_OFF_BACKGROUND);
        mSectionBTextView.setTextColor(COLOR_OFF_TEXT);
        mSectionATextView.setTextColor(COLOR_OFF_TEXT);
        mSectionBImageView.setImageResource(R.drawable.logo_b_off);
        mSectionAImageView.setImageResource(R.drawable.logo_a_off);
    }

    private void refreshHeader() {
        // Drawables come from theme attributes, so the header follows whichever theme the activity
        // set with setCustomTheme.
        mHeaderLay.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.header_bg));
        mLogoTitleImageView.setImageResource(R.drawable.top_logo);
        mLogoTitleImageView.setVisibility(View.VISIBLE);
        mHeaderLeftButton1.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_leftmenu_icon));
        mHeaderRightButton2.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_top_search));

        mMainLine.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.section_backgroundColor));
        refreshBanner();
        // The tag search button shows only for section type "2".
        if (CommonUserData.SECTION_TYPE.equals("2")) //태그검색
            mHeaderTagButton.setVisibility(View.VISIBLE);
        else
            mHeaderTagButton.setVisibility(View.GONE);
    }

    private void refreshBanner() {
        // Hides the ad view first, then lets showBanner decide the bottom banner again.
        Log.e(TAG, "refreshBanner " + CommonUserData.SECTION_TYPE);
        goneAdMobBanner();
        showBanner();
    }

    private void refreshLogo() {
        // SECTION_TYPE "1" lights selector B and "2" lights selector A; any other value leaves
        // both off after the reset.
        setInitSectionView();
        switch (CommonUserData.SECTION_TYPE) {
            case "1":
                mSectionBLay.setBackgroundColor(COLOR_ON_BACKGROUND);
                mSectionBImageView.setImageResource(R.drawable.logo_b_on);
                mSectionBTextView.setTextColor(COLOR_ON_TEXT);
                break;

            case "2":
                mSectionALay.setBackgroundColor(COLOR_ON_BACKGROUND);
                mSectionAImageView.setImageResource(R.drawable.logo_a_on);
                mSectionATextView.setTextColor(COLOR_ON_TEXT);
                break;
        }
    }

    private void setBannerView() {
        // Skips the update when the fragment is detached, because getString needs an activity.
        if (getActivity() == null)
            return;

        // An event flag of "1" turns the banner into the invite banner with an image; otherwise it
        // shows the free-trial text and button. onClick checks the same flag to choose the action.
        if (CommonUserData.sEventBanner.equals("1")) {
            mBannerLay.setBackgroundColor(Color.parseColor("#222222"));
            mBannerTextView.setText("친구 초대하고 선물 받으세요!");
            mBannerButton.setVisibility(View.GONE);
            mEventBannerImageView.setVisibility(View.VISIBLE);
        } else {
            mBannerLay.setBackgroundColor(Color.parseColor("#333333"));
            mBannerTextView.setText(getString(R.string.banner_main_b));
            mBannerButton.setBackgroundResource(R.drawable.banner_btn);
            mBannerButton.setText("무료 체험");
            mBannerButton.setVisibility(View.VISIBLE);
            mEventBannerImageView.setVisibility(View.GONE);
        }
    }

    //set notice
    private void setNoteice() {
        // Only the first notice item is used. It stays hidden when its number equals the
        // "TopEvent" preference that the close button stores, so a closed notice reappears only
        // when a notice with a different number arrives. A null list leaves the bar as laid out.
        Log.d(TAG, "공지 세팅..");
        //공지 정보
        if (CommonNoticeData.sTopItemArrayList != null) {
            if (CommonNoticeData.sTopItemArrayList.size() > 0) {
                mTopItem = CommonNoticeData.sTopItemArrayList.get(0);

                if (mTopItem != null) {
                    if (SharedPreferencesUtils.getString(getActivity(), "TopEvent").equals(mTopItem.getNo())) {
                        mTopEventLay.setVisibility(View.GONE);
                    } else {
                        mTopEventTextView.setText(mTopItem.getTitle());
                        mTopEventLay.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                Log.d(TAG, "공지 없음..");
                mTopEventLay.setVisibility(View.GONE);
            }
        }
    }

    private void setCategory(ArrayList<Menu.MenuListItem> listItemList) {
        // Passes the section's menu items to the activity and redraws its menu.
        mMainActivity.addCategoryMenuItem(listItemList);
        mMainActivity.refreshUIMenu();
    }

    //전체 카테고리를 요청한다.
    private void loadCategory() {
        // The code parameter is an MD5 of CommonUserData.sCcode joined with the request values, so
        // it must be rebuilt from the same values in the same order as the call. The reply reaches
        // the mCallMenu branch, which calls initSection.
        String filter_adult = CommonFilterAdult.getFilterAdultCategoryValue(getActivity());
        String code = CommonUserData.sCcode + CommonUserData.sSnack + filter_adult;
        // NetworkUtils.getMD5Hash turns the joined string into the hash sent as code.
        code = NetworkUtils.getMD5Hash(code);
        mCallMenu = mRetrofitApiService.menu(CommonUserData.sSnack, filter_adult, code);
        mCallMenu.enqueue(callback);
    }

    //첫 진입시 메인 리스트를 불러오는 메소드
    private void loadContentsList() {
        // Returns without a request until the menu reply has set mSectionList; that reply's
        // initSection then triggers the load.
        Log.d(TAG, "loadContentsList....");
        // Without the menu there is no section to load yet; the menu's reply loads it.
        if (mSectionList == null)
            return;
        // Nulling the list makes the reply take the new rows as they are, without copying scroll
        // positions. The static SERVICE_TYPE written next is also reused by
        // loadMyPlayingVideoCategoryList.
        mMainListItemArrayList = null;

        //현재 보여줘야하는 섹션
        CommonUserData.SERVICE_TYPE = mSectionList.get(mTabIndex).getSection_no();
        String filter_adult = CommonFilterAdult.getFilterAdultContentsValue(getActivity());
        String filter_category_adult = CommonFilterAdult.getFilterAdultCategoryValue(getActivity());

        // The hashed string joins the same values sent in the request; changing the argument order
        // on one side alone would make code and parameters disagree.
        String code = CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.SERVICE_TYPE + filter_adult + filter_category_adult;
        code = NetworkUtils.getMD5Hash(code);

        //loading show
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);
        // The loading dialog shown above is hidden by either callback method or by onPause.
        mMainCall = mRetrofitApiService.main(CommonUserData.sSnack, CommonUserData.SERVICE_TYPE, filter_adult, filter_category_adult, code);
        mMainCall.enqueue(callback);
    }

    private void loadContentsList(String sectionNo) {
        // Loads an explicit section without touching SERVICE_TYPE or mTabIndex, so the tabs and
        // the continue-watching refresh still refer to the selected tab's section.
        Log.d(TAG, "loadContentsList.... sectionNo..");
        mMainListItemArrayList = null;

        //인자로 넘어온 섹션
        String filter_adult = CommonFilterAdult.getFilterAdultContentsValue(getActivity());
        String filter_category_adult = CommonFilterAdult.getFilterAdultCategoryValue(getActivity());

        String code = CommonUserData.sCcode + CommonUserData.sSnack + sectionNo + filter_adult + filter_category_adult;
        code = NetworkUtils.getMD5Hash(code);

        //loading show
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);
        mMainCall = mRetrofitApiService.main(CommonUserData.sSnack, sectionNo, filter_adult, filter_category_adult, code);
        mMainCall.enqueue(callback);
    }

    private void loadMyPlayingVideoCategoryList(String categoryNo, String categoryFilter) {
        // Uses its own service instance, and it reads SERVICE_TYPE as the last loadContentsList
        // left it. The reply only refills the row whose category matches, through
        // replaceListItemData.
        RetrofitService retrofitService = new RetrofitManager().getBFlixRetrofitService("api");

        String filter_adult = CommonFilterAdult.getFilterAdultContentsValue(getActivity());
        // The code joins the same values as the call arguments, in argument order, before hashing.
        String code = CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.SERVICE_TYPE + categoryNo +
                "0" + CommonParamValue.sLimit + categoryFilter + filter_adult + "01";
        code = NetworkUtils.getMD5Hash(code);
        mCallMyPlayingVideoCategoryList = retrofitService.contentsList(CommonUserData.sSnack, CommonUserData.SERVICE_TYPE,
                categoryNo, "", "0", CommonParamValue.sLimit, categoryFilter, filter_adult, "0", 01+"", code);
        mCallMyPlayingVideoCategoryList.enqueue(callback);
    }

    //인자로 넘어오는 데이터로 섹션A,B를 설정.
    private void setSelectedSection(String isAdult) {
        // An is_adult of "0" maps to section type "1" (selector B); every other value, including
        // an empty string, maps to "2" (selector A).
        if (isAdult.equals("0"))
            CommonUserData.SECTION_TYPE = "1";
        else
            CommonUserData.SECTION_TYPE = "2";
    }

    //새로 받은 리스트에 기존 리스트의 스크롤 포지션을 옮긴 후 새 리스트로 교체한다.
    private void restoreRecyclerViewScrollPosition(ArrayList<Main.MainListItem> tempArr) {
        // Both lists must be non-null. When the old list is longer, only its last row is dropped,
        // and then positions are copied index by index. For example, 6 old rows and 5 new rows:
        // the old list is trimmed to 5 and positions 0 to 4 are copied. Extra new rows keep their
        // own positions.
        Log.d(TAG, "tempArr Size : " + tempArr.size());

        //기존 리스트가 더 크면 마지막 index를 삭제
        if (mMainListItemArrayList.size() > tempArr.size()) {
            Log.d(TAG, "MainListItemArrayList의 사이즈와 tempArr의 사이즈가 일치하지 않아 MainListItemArrayList의 마지막 요소를 하나 삭제합니다.(내가담은 동영상 카테고리 index remove)");
            mMainListItemArrayList.remove(mMainListItemArrayList.size() - 1);
        }

        // Copies each row's saved horizontal position so that refreshed rows do not jump back to
        // their start.
        for (int i=0; i<mMainListItemArrayList.size(); i++) {
            Log.d(TAG, "restoreRecyclerViewScrollPosition : " + i);
            tempArr.get(i).setPosition(mMainListItemArrayList.get(i).getPosition());
        }

        mMainListItemArrayList = tempArr;
    }

    @Override
    public void onResume() {
        // Redraws the section view on every return, because another screen may have changed the
        // static section or theme flags. It also unlocks the drawer.
        Log.d(TAG, "onResume...");
        super.onResume();
        setSectionView();
        mMainActivity.setDrawerUnLockMode();

        //로그인 상태일 때만 이어보기 리스트 갱신
        if (CommonUserData.sLoginState) {
            // Runs only when logged in and when the list is not null; the list is null while a
            // main load is pending, so no refresh competes with that load.
            if(mMainListItemArrayList != null) {
                loadMyPlayingVideoCategoryList(CATEGORY_NO_MYPLAYING, 1 + "");
            }
        }
    }

    @Override
    public void onPause() {
        // Hides any loading dialog, so it cannot stay over another screen.
        super.onPause();
        Log.i(TAG, "FragmentMain onPause..");

        LoadingDialog.hideLoadingDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the header's views. It then drops the router callback, which stops the active
        // scan, and the session listener, because the next view's initCast registers both again.
        Log.d(TAG, "onDestoryView..");
        mHeaderLay.removeAllViews();
        // initCast adds these again with the next view.
        mMediaRouter.removeCallback(mMediaRouterCallback);
        if (mCastContext != null)
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener, CastSession.class);
    }

    /**
     * A scroll with dy below -1 (moving toward the top) hides the banner, and dy above 1 shows it.
     * Values from -1 to 1 change nothing, which ignores tiny jitter; for example, dy = -5 hides
     * it.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (dy < -1) {
                mBannerLay.setVisibility(View.GONE);
            } else if(dy > 1) {
                mBannerLay.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Dispatches all header, notice, section, banner, tooltip and pop-up clicks by view id;
        // ids without a case do nothing.
        switch (view.getId()) {
            case R.id.header_left_Button1:
                MainActivity activity = (MainActivity)getActivity();
                activity.openMenu();
                break;

            case R.id.header_rightButton2:
                mMainActivity.startFragment(new FragmentSearch());
                break;

            case R.id.header_tag_button:
                mMainActivity.startFragment(new FragmentTagSearch());
                break;

            // Storing the notice number keeps it closed on later visits (see setNoteice). The app
            // bar shrinks to the header height because the notice no longer takes space.
            case R.id.main_event_close_imageView:
                mTopEventLay.setVisibility(View.GONE);

                if(mTopItem != null) {
                    SharedPreferencesUtils.setString(getActivity(), "TopEvent", mTopItem.getNo());
                }

                CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderLay.getHeight());
                mAppbar.setLayoutParams(lp);
                break;

            // Link type "1" opens the link with ACTION_VIEW and "2" opens the notice screen with
            // the link as its argument; other types do nothing, and a missing notice shows a
            // toast.
            case R.id.main_event_lay:
                if (mTopItem != null) {
                    String linkType = mTopItem.getLink_type();
                    if (linkType.equals("1")) { //web link
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mTopItem.getLink()));
                        startActivity(myIntent);
                    } else if (linkType.equals("2")) {
                        FragmentNotice noticeFragment = new FragmentNotice();
                        Bundle bundle = new Bundle();
                        bundle.putString("link", mTopItem.getLink());
                        noticeFragment.setArguments(bundle);
                        mMainActivity.startFragment(noticeFragment);
                    }
                } else {
                    Toast.makeText(getActivity(), "네트워크 환경이 원활 하지 않습니다.", Toast.LENGTH_SHORT).show();
                }
                break;

            // Sets the static section type and redraws the section views and menu before reloading
            // the current tab. The main reply later overwrites SECTION_TYPE from the tab's
            // is_adult through setSelectedSection.
            case R.id.main_section_b_lay:
                Log.d(TAG, "B관을 선택하였습니다.");
                CommonUserData.SECTION_TYPE = "1";
                setSectionView();
                mMainActivity.refreshUIMenu();

                mMainListItemArrayList = null;
                loadContentsList();

                showBanner();
                break;

            case R.id.main_section_a_lay:
                Log.d(TAG, "A관을 선택하였습니다.");
                CommonUserData.SECTION_TYPE = "2";
                setSectionView();
                mMainActivity.refreshUIMenu();

                mMainListItemArrayList = null;
                loadContentsList();

                showBanner();
                break;

            // The invite path first requires login and returns early otherwise, so the banner
            // stays. Every other path sets sMainAdFlag, which hides the banner for the rest of the
            // process.
            case R.id.main_bottom_banner_goButton:
            case R.id.main_bottom_banner_lay:
                if (CommonUserData.sEventBanner.equals("1")) {
                    if (!CommonUserData.sLoginState) {
                        mMainActivity.startFragment(new FragmentLogin());
                        return;
                    }

                    mMainActivity.showInviteDialog();
                } else {
                    mMainActivity.startActivityBannerPremium("1");
                }

                CommonUserData.sMainAdFlag = true;
                goneBanner();
                break;

            // Hides the tooltip (clearing the first-login flag) and then the background view that
            // mirrors it.
            case R.id.main_tooltip_background_view:
                hideTooltip();
                checkAllHideTooltip();
                break;

            // The static flag keeps initComponent from showing the pop-up event again while the
            // process lives.
            case R.id.main_aiEvent_clsoe_button:
                CommonUserData.sPopupEvenet = true; //today 클릭
                mAiEventLay.setVisibility(View.GONE);
                break;

            // Opens the pop-up icon's link; logged-in users get "?s=" plus their snack value
            // appended.
            case R.id.main_aiEvent_imageView:
                CommonUserData.sPopupEvenet = true; //today 클릭

                String linkUrl = CommonUserData.sPopIcon.getLink_url();
                if (CommonUserData.sLoginState)
                    linkUrl += "?s=" + CommonUserData.sSnack;

                // A fixed browser package is tried first; if it is not installed,
                // ActivityNotFoundException leads to a plain ACTION_VIEW that any handler can
                // take.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    intent.setPackage("com.android.chrome");
                    if (getActivity() != null)
                        startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                    if (getActivity() != null)
                        startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    //선택지에 따라 선택지 레이아웃을 보여준다.
    private void showReviewChoice(int question) {
        // Hides step one, sets the two choice texts, and replaces both choice listeners to match
        // the answer, then shows step two. The later choice postpones the prompt by 7 days; the
        // other choice sets "ReviewState" so it never returns.
        mContentReview1.setVisibility(View.GONE);

        switch (question) {
            case REVIEW_GOOD: //네 만족합니다를 선택한 경우.
                Log.d(TAG, "네 만족합니다를 선택한 경우");
                mReviewChoice1.setText("지금 평가하기");
                mReviewChoice2.setText("나중에 할게요");

                // Rating now closes the overlay, opts out for good, and opens the store page for
                // the package name in CommonAppSetting.
                mReviewChoice1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG_REVIEW, "지금 평가하기");
                        mContentReviewLay.setVisibility(View.GONE);
                        mContentReview2.setVisibility(View.GONE);
                        SharedPreferencesUtils.setBoolean(getActivity(), "ReviewState", true); //state true

                        //선호 스토어 열기.
                        SystemUtils.goPlayStore(getActivity(), CommonAppSetting.sPackage_name);
                    }
                });

                mReviewChoice2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG_REVIEW, "나중에 할게요.");
                        saveAfterDay(7); //7일 뒤 이후 날짜 저장
                        mContentReviewLay.setVisibility(View.GONE);
                        mContentReview2.setVisibility(View.GONE);
                    }
                });
                break;

            case REVIEW_BAD: //별로에요를 선택한 경우
                Log.d(TAG, "별로에요를 선택한 경우");
                mReviewChoice1.setText("지금 문의하기");
                mReviewChoice2.setText("나중에 할게요");

                // Contact now opens a chooser for an email draft with a fixed subject and body,
                // then closes the overlay and sets "ReviewState", just like opting out.
                mReviewChoice1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG_REVIEW, "지금 문의하기");

                        StringBuffer emailBody = new StringBuffer();
                        emailBody.append("문의 내용").append("\n");
                        emailBody.append("*오류의 경우 캡쳐 화면 첨부, 결제의 경우 주문아이디를 기재해 주세요.").append("\n");

                        String subject = "문의사항을 접수합니다.";

                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
                        email.putExtra(Intent.EXTRA_SUBJECT, subject);
                        email.putExtra(Intent.EXTRA_TEXT, emailBody.toString());
                        startActivity(Intent.createChooser(email, "Send email..."));

                        mContentReviewLay.setVisibility(View.GONE);
                        mContentReview2.setVisibility(View.GONE);
                        SharedPreferencesUtils.setBoolean(getActivity(), "ReviewState", true); //더 이상 보지 않기와 동일하게 처리
                    }
                });

                mReviewChoice2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG_REVIEW, "나중에 할게요");
                        saveAfterDay(7); //7일 뒤 이후 날짜 저장
                        mContentReviewLay.setVisibility(View.GONE);
                        mContentReview2.setVisibility(View.GONE);
                    }
                });
                break;
        }

        mContentReview2.setVisibility(View.VISIBLE);
    }

    //3일or 7일 뒤 or 10일 뒤에 노출 가능 날짜를 쉐어드에 저장.
    private void saveAfterDay(int calDate) {
        // A 10-day delay is stored only once, under "Review10Day", while 3- and 7-day delays
        // overwrite "ReviewAnotherDays". For example, calDate 3 stores today plus 3 days and
        // replaces any earlier 7-day date, while a second call with 10 returns early.
        String today = DateUtil.getTodayDate("yyy.MM.dd");
        String afterDay = DateUtil.getAfterDay(today, calDate, "yyy.MM.dd"); //현재 날짜에서 calDate 이후 날짜
        String slashDate = DateUtil.getParseDateToString(afterDay, "yyy.MM.dd");
        Log.d(TAG_REVIEW, calDate + "일 뒤의 날짜는 " + slashDate + " 입니다.");

        // Any calDate of 10 or more takes the write-once branch.
        if (calDate >= 10) { //10일 뒤 날짜를 넣으려는 상태인 경우
            if (!SharedPreferencesUtils.getString(getActivity(), "Review10Day").equals("")) {
                return; //updating X
            } else {
                Log.d(TAG_REVIEW, "10일뒤의 날짜가 저장되어 있지 않아 10일뒤의 날짜를 저장합니다.");
                //shared에 10일 뒤 날짜 저장
                SharedPreferencesUtils.setString(getActivity(), "Review10Day", slashDate);
            }
        } else { //3일, 7일 뒤 날짜를 넣으려는 상태인 경우.
            Log.d(TAG_REVIEW, "3일 or 7일뒤의 날짜를 저장합니다.");
            SharedPreferencesUtils.setString(getActivity(), "ReviewAnotherDays", slashDate);
        }
    }

    //오늘 날짜가 3일, 10일 뒤에 리뷰요청이 보여져야 할 날짜와 비교해서 보여줄지 결정하는 메소드
    private void showCheckReview() {
        // A stored 3- or 7-day date takes priority; while it exists, the 10-day date is never
        // checked. Either way, the overlay opens only when DateUtil.checkAfterDay returns true for
        // today against the stored date.
        String today = DateUtil.getTodayDate("yyy.MM.dd");

        //ShareData에서 날짜 정보 읽기
        String reviewAnotherDays10 = SharedPreferencesUtils.getString(getActivity(), "Review10Day");
        String anotherDays = SharedPreferencesUtils.getString(getActivity(), "ReviewAnotherDays");

        //3, 7일 뒤
        if (!anotherDays.equals("")) {
            Log.d(TAG_REVIEW, "3일 또는 7일뒤 노출 데이터가 존재합니다.");
            boolean isShow = DateUtil.checkAfterDay(today, anotherDays, "yyy.MM.dd"); //3, 7일이 지났는지 확인.
            if (isShow) {
                Log.d(TAG_REVIEW, "3일 또는 7일이 지났으므로 리뷰요청을 노출합니다.");
                //popup show
                mContentReviewLay.setVisibility(View.VISIBLE);
                mContentReview1.setVisibility(View.VISIBLE);
            }
        } else if (!reviewAnotherDays10.equals("")) { //10일 뒤
            //10일 뒤에 보여질 날짜가 저장되어 있는지 확인.
            Log.d(TAG_REVIEW, "10일뒤 노출 날짜 데이터가 존재합니다.");
            // The 10-day path also needs a "ReviewCount" of at least REVIEW_MAX_COUNT; for
            // example, a count of 6 keeps the prompt hidden after the date.
            boolean checkAfterDay = DateUtil.checkAfterDay(today, reviewAnotherDays10, "yyy.MM.dd");

            //카운트가 7 이상일 때만 화면 오픈.
            int count = SharedPreferencesUtils.getInt(getActivity(), "ReviewCount");
            if (checkAfterDay && count >= REVIEW_MAX_COUNT) {
                Log.d(TAG_REVIEW, "10일이 지났고 count가 7이상이므로 리뷰요청을 노출합니다.");
                //popup show
                mContentReviewLay.setVisibility(View.VISIBLE);
                mContentReview1.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Refills every row whose category matches CATEGORY_NO_MYPLAYING in place and notifies the
     * adapter.
     */
    private void replaceListItemData(ArrayList<BaseContentsItem> contentsItems) {
        if (mMainListItemArrayList != null) {
            Log.d(TAG, "mMainListItemArrayList size : " + mMainListItemArrayList.size());

            // The field starts as an empty list, so this returns before any main reply exists; the
            // adapter is therefore touched only after a reply has created it.
            if (mMainListItemArrayList.size() <= 0)
                return;

            for (int i = 0; i < mMainListItemArrayList.size(); i++) {
                String category_no = mMainListItemArrayList.get(i).getCategory_no();
                Log.d(TAG, "replaceListItemData Search... Category_no : " + category_no);

                if (category_no.equals(CATEGORY_NO_MYPLAYING)) {
                    Log.d(TAG, "replaceListItemData Detected... category_no : " + category_no + " Index : " + i);
                    ArrayList<BaseContentsItem> existItems = mMainListItemArrayList.get(i).getContents_list();

                    // The row's own list object is cleared and refilled rather than replaced, so
                    // the adapter's reference to it sees the new items.
                    existItems.clear();
                    existItems.addAll(contentsItems);

                    mMainReCyclerViewAdapter.notifyDataSetChanged(); //adapter 적용한 recyclerview에 데이터 변경사항 있음이 전달.
                }
            }
        }
    }

    /**
     * Only logs ad events; no ad state here changes the screen.
     */
    private AdListener mAdMobListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.d("PlayerActivityAd :: ", "onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.d("PlayerActivityAd :: ", "onAdFailedToLoad " + errorCode);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.d("PlayerActivityAd :: ", "onAdLeftApplication");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.d("PlayerActivityAd :: ", "onAdOpened");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.d("PlayerActivityAd :: ", "onAdLoaded");
        }
    };

    /**
     * Places a 30 dp route button left of the search button. On top of it goes a placeholder
     * button with the cast drawable and a 5 dp right margin, which onAvailabilityState restyles.
     * Any exception while building these finishes the activity.
     */
    private void setLayoutInMediaRouteButton() {
        try {
            RelativeLayout.LayoutParams buttonLayout = new RelativeLayout.LayoutParams(
                    (int) UIConvertUtils.convertDpToPixel(30, getActivity()), (int) UIConvertUtils.convertDpToPixel(30, getActivity()));
            buttonLayout.addRule(RelativeLayout.LEFT_OF, mHeaderRightButton2.getId());
            buttonLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            mHeaderLay.addView(mMediaRouteButton, buttonLayout);

            emptyView = new Button(getActivity());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    UIConvertUtils.convertDimenToDp(R.dimen.cast_mediaroutebutton_width, getActivity()),
                    UIConvertUtils.convertDimenToDp(R.dimen.cast_mediaroutebutton_height, getActivity()));
            params.addRule(RelativeLayout.LEFT_OF, mHeaderRightButton2.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = (int) UIConvertUtils.convertDpToPixel(5, getActivity());
            emptyView.setBackgroundResource(R.drawable.cast_white);
            mHeaderLay.addView(emptyView, params);
        } catch (Exception e) {
            getActivity().finish();
        }
    }

    /**
     * Hands cast availability to CastManager, which restyles the placeholder button emptyView.
     */
    @Override
    public void onAvailabilityState(boolean castAvailabilityState) {
        Log.d(TAG, "onAvailabilityState... : " + castAvailabilityState);
        CastManager.changeEmptyMediaRouteButton(emptyView, castAvailabilityState);
    }

    /**
     * Only shows a toast on connection; no cast state is stored here.
     */
    @Override
    public void onConnected() {
        Toast.makeText(getActivity(), "크롬캐스트 연결됨..", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDisconnected() {
        Toast.makeText(getActivity(), "크롬캐스트 연결 끊김..", Toast.LENGTH_SHORT).show();
    }

    /**************************************** Retrofit2 관련 정보 요청 처리 *************************************/
    private Callback<String> callback = new Callback<String>() {
        // Shared reply handler for every request. It matches the call by reference against the
        // stored fields, so a call that is no longer in any field matches no branch, and its body
        // is dropped.
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            Log.i(TAG, "onResponse..");
            if(response == null)
                return;

            // The loading dialog is hidden before the detached check, so it cannot stay on screen
            // when the reply arrives late.
            LoadingDialog.hideLoadingDialog();
            // A reply that comes after this screen was removed (a login or a result opened a new
            // home screen) has no screen to fill.
            if (getActivity() == null)
                return;
            String item = response.body().toString();

            // Main reply. "0" builds the list, "-23" hides the notice bar and shows an error
            // dialog that exits, and "-50" (age-restricted section) resets the tab index and opens
            // certify or login. Any other value changes nothing.
            if (call == mMainCall) {
                Main mainApiData = null;
                try {
                    mainApiData = mGson.fromJson(item, Main.class);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(getActivity(), "통신 중 네트워크 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A parse failure was already handled above, so only retval decides the branch.
                String retVal = mainApiData.getRetval();
                if (retVal.equals("0")) {
                    Main.Output output = mainApiData.getOutput();

                    //기존 리스트가 있으면 스크롤 포지션을 유지하고, 없으면 새 리스트를 사용
                    if (mMainListItemArrayList != null && mMainListItemArrayList.size() != 0) {
                        ArrayList<Main.MainListItem> tempList = output.getMain_list();
                        restoreRecyclerViewScrollPosition(tempList);
                    } else {
                        mMainListItemArrayList = output.getMain_list();
                    }

                    // A new adapter is built for each main reply from the current list, and the
                    // bottom banner panel is handed to it.
                    mMainReCyclerViewAdapter = new MainReCyclerViewAdapter(getFragmentManager(), mMainListItemArrayList, getActivity());
                    mMainReCyclerViewAdapter.setBannerView(mBannerPanel);
                    // A tap on an adult view inside the list loads that section in place, without
                    // changing tabs; link_in_section remembers it, so reselecting the same tab
                    // reloads that section.
                    mMainReCyclerViewAdapter.setAdultListener(new OnClickAdultViewListener() {
                        @Override
                        public void onClickAdultView(View view, String sectionNo) {
                            link_in_section = sectionNo;
                            loadContentsList(sectionNo);
                        }
                    });

                    mMainReCyclerViewAdapter.setBannerListener(new OnClickBannerViewListener() {
                        @Override
                        public void onClickBanner(Main.MainBannerListItem.HouseAd houseAdData) {
                            /*
                                link_type = 0: 하우스정보없음, 1:인앱(inapp), 2:아웃링크(웹페이지, 웹영화)
                             */
                            String link_type = houseAdData.getLink_type();
                            Log.d(TAG, "link_type : " + link_type);

                            switch (link_type) {
                                case "0": //아무 타입 없을 시
                                    Toast.makeText(getActivity(), "아무 타입이 없습니다.", Toast.LENGTH_SHORT).show();
                                    break;

                                case "1": //인 앱
                                    //link_in_type : 1:섹션, 2:카테고리, 3:콘텐츠, 4:프리미엄("1"), 5:프리미엄("2")
                                    switch (houseAdData.getLink_in_type()) {
                                        case "1": //1:섹션
                                            String link_in_section = houseAdData.getLink_in_section();

                                            // When the section has a tab, the tab is selected and
                                            // onTabSelected loads it; otherwise the section loads
                                            // directly and is remembered in the field.
                                            boolean isFound = checkSectionNoTap(link_in_section);
                                            //섹션 번호가 탭에 없을 때
                                            if (!isFound) {
                                                FragmentMain.this.link_in_section = houseAdData.getLink_in_section();
                                                loadContentsList(FragmentMain.this.link_in_section);
                                            }
                                            break;

                                        case "3": //3:콘텐츠
                                            String linkInNo = houseAdData.getLink_in_no();
                                            mMainActivity.startDetailFragment(linkInNo);
                                            break;

                                        case "2": //2:카테고리
                                            // Searches every section's menu for the category
                                            // number; the last match provides the title, and the
                                            // title stays empty when none matches.
                                            String categoryNo = houseAdData.getLink_in_no();

                                            String categoryTitle = "";
                                            for (Menu.SectionListItem section : mSectionList) {
                                                for (Menu.MenuListItem menu : section.getMenu_list()) {
                                                    if (categoryNo.equals(menu.getCategory_no())) {
                                                        categoryTitle = menu.getCategory_name();
                                                    }
                                                }
                                            }

                                            ((MainActivity) getActivity()).OnCategoryClick(categoryNo, categoryTitle);
                                            break;

                                        // Link types "4" and "5" open the premium screen with "1"
                                        // or "2"; other in-app types do nothing.
                                        case "4":
                                            mMainActivity.startPremiumActivity("1");
                                            break;

                                        case "5":
                                            mMainActivity.startPremiumActivity("2");
                                            break;
                                    }
                                    break;

                                case "2": //아웃링크(웹페이지, 웹영화)
                                    String linkOutType = houseAdData.getLink_out_type();
                                    String linkOutUrl = houseAdData.getLink_out_url();

                                    switch (linkOutType) {
                                        case "1": //1: 외부웹연결
                                            // A login_flag of "0" opens the URL directly.
                                            // Otherwise logged-in users get a login-wrapped URL
                                            // from CommonDomain, and everyone else is sent to the
                                            // login screen.
                                            if (houseAdData.getLogin_flag().equals("0")) {
                                                Utils.callChromeBrowser(mMainActivity, linkOutUrl);
                                            } else { //로그인 후 연결
                                                if (CommonUserData.sLoginState) {
                                                    String url = CommonDomain.getWebPageLoginUrl(CommonUserData.sSnack, CommonUserData.sAccountType, CommonUserData.sProfileImagePath, linkOutUrl);
                                                    Utils.callChromeBrowser(mMainActivity, url);
                                                }
                                                else {
                                                    mMainActivity.startFragment(new FragmentLogin());
                                                    Toast.makeText(getActivity(), "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                            break;

                                        case "2": //2: 모달 웹뷰
                                            // The modal web view is full screen; its only button
                                            // closes it.
                                            CustomDialogWebView eventDialogWebView = new CustomDialogWebView(mMainActivity, R.style.custom_dialog_fullScreen);

                                            eventDialogWebView.setConfirmListener("닫기", new CustomDialogWebView.OnWebViewButtonListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    eventDialogWebView.dismiss();
                                                }
                                            });

                                            eventDialogWebView.setConfirmNotRollOverBackground();

                                            eventDialogWebView.loadEventPage(linkOutUrl);
                                            eventDialogWebView.show();
                                            break;
                                    }

                                    break;
                            }
                        }
                    });

                    //현재 선택된 섹션 번호를 어댑터에 전달.
                    mMainReCyclerViewAdapter.setAdultDefaultSection(link_in_section);
                    mRecyclerView.setAdapter(mMainReCyclerViewAdapter);

                    // The current tab's is_adult sets SECTION_TYPE, and the theme, menu and
                    // section views are then redrawn, so the header and selectors follow the tab
                    // that just loaded.
                    String isAdult = mSectionList.get(mTabIndex).getIs_adult();
                    setSelectedSection(isAdult);

                    mMainActivity.setCustomTheme();
                    mMainActivity.refreshUIMenu();
                    setSectionView();
                } else if (retVal.equals("-23")) {
                    // The notice bar is hidden so that it does not sit above the error dialog.
                    mTopEventLay.setVisibility(View.GONE);
                    NetworkException.showExceptionNetworkErrorExitDialog(getActivity());
                } else if (retVal.equals("-50")) {
                    // The index is reset so that a later initSection does not restore the
                    // restricted tab.
                    mTabIndex = 0;

                    //로그인 한 상태인 경우 연령 인증으로 이동
                    if (CommonUserData.sLoginState) {
                        mMainActivity.startFragment(new FragmentCertify());
                        Toast.makeText(getActivity(), "연령 확인이 필요한 동영상입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        mMainActivity.startFragment(new FragmentLogin());
                        Toast.makeText(getActivity(), "연령 확인이 필요한 동영상입니다.\n" +
                                "로그인 후 이용해 주세요.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (call == mCallMenu) {
                // Menu reply: on "0" the sections are stored and the tabs built. Any other value
                // leaves mSectionList null, so loadContentsList keeps returning early.
                Log.i("Menu", item);
                Menu menu = mGson.fromJson(item, Menu.class);
                String retVal = menu.getRetval();
                if (retVal.equals("0")) {
                    Menu.Output output = menu.getOutput();
                    mSectionList = output.getSection_list();
                    initSection();
                }
            } else if (call == mCallPlayMovie) {
                PlayMovie playMovie = mGson.fromJson(item, PlayMovie.class);
                String retVal = playMovie.getRetval();
                if (retVal.equals("0")) {
                    Toast.makeText(getActivity(), "내가 본 동영상 리스트를 업데이트 합니다.", Toast.LENGTH_SHORT).show();

                    ArrayList<BaseContentsItem> contentsItems = playMovie.getOutput().getContents_list();
                    // Refills the second row's list in place and redraws the adapter.
                    ArrayList<BaseContentsItem> existItems = mMainListItemArrayList.get(1).getContents_list();
                    existItems.clear();
                    existItems.addAll(contentsItems);
                    mMainReCyclerViewAdapter.notifyDataSetChanged();
                } else {
                    Log.d(TAG, "내가 본 영상 리스트 불러오기 오류 : " + retVal);
                }
            } else if (call == mCallMyPlayingVideoCategoryList) {
                // Continue-watching reply: a parse error shows a toast, and "0" refills the
                // matching row through replaceListItemData.
                Log.i(TAG, "onResponse.. categorylist myplayingvideo..");
                if (response != null) {
                    ContentsList contentsList = null;
                    try {
                        contentsList = mGson.fromJson(item, ContentsList.class);
                    } catch (JsonSyntaxException e) {
                        Toast.makeText(getActivity(), "통신이 원활 하지 않습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String retVal = contentsList.getRetval();
                    if (retVal.equals("0")) {
                        ArrayList<BaseContentsItem> newContentsItems = contentsList.getOutput().getContents_list();
                        replaceListItemData(newContentsItems);
                    }
                }
            }
        }

        // Failure path for every request. It hides the loading dialog, clones the failed call, and
        // shows a retry dialog.
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // The main request's loading dialog goes, or it would stay over the screen after "닫기".
            LoadingDialog.hideLoadingDialog();
            // A failure that comes after this screen was removed has no screen to show it on.
            if (getActivity() == null)
                return;
            // Retrofit calls run only once, so each request is cloned for the retry. The clone
            // must be stored back in its field because onResponse picks its branch by reference;
            // an unstored clone would match no branch and its response would be dropped.
            if (mMainCall == call) {
                call = call.clone();
                mMainCall = call;
            } else if (mCallMenu == call) {
                call = call.clone();
                mCallMenu = call;
            } else if (mCallPlayMovie == call) {
                call = call.clone();
                mCallPlayMovie = call;
            } else if (mCallMyPlayingVideoCategoryList == call) {
                call = call.clone();
                mCallMyPlayingVideoCategoryList = call;
            }

            // The notice bar is hidden so that it does not sit above the network error dialog.
            mTopEventLay.setVisibility(View.GONE);
            // The dialog gets the stored clone and this same callback, so a retry's reply comes
            // back through the reference dispatch above.
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
        }
    };


    /**************************************** Retrofit2 관련 정보 요청 처리 끝 *************************************/

    /**************************************** TabLayout 관련 처리 *************************************/

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Clears the in-place section when a different tab is chosen, colours the tab, and after
        // 200 ms rebuilds the category menu and title, loads the contents and re-evaluates the
        // banner.
        Log.d(TAG, "onTabSelected...");
        int selectedTabIndex = tab.getPosition();

        // Reselecting the same index keeps link_in_section, so a section opened in place is the
        // one that reloads.
        if (mTabIndex != selectedTabIndex)
            link_in_section = "";

        mTabIndex = selectedTabIndex;

        // The section name is read now, while mTabIndex matches this tab, and captured for the
        // delayed runnable.
        String sectionName = mSectionList.get(mTabIndex).getSection_name();
        CustomCellTablayoutView customView = (CustomCellTablayoutView)tab.getCustomView();
        customView.getTextView().setTextColor(Color.parseColor("#ffffff"));
        customView.getImageView().setImageResource(R.drawable.icon_19_on);

        Handler handler = new Handler();
        // The 200 ms delay defers the menu rebuild and the load until after the tab change; the
        // tab and the name are captured, so they stay fixed even if another tab is chosen
        // meanwhile.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<Menu.MenuListItem> menuArray = (ArrayList<Menu.MenuListItem>) tab.getTag();
                setCategory(menuArray);
                mMainActivity.setCategorySectionTitle(sectionName);

                Log.d(TAG, "link_in_section : " + link_in_section);
                // An empty link_in_section loads the tab's own section; any other value loads that
                // section directly.
                if (link_in_section.equals(""))
                    loadContentsList();
                else
                    loadContentsList(link_in_section);

                showBanner();
            }
        }, 200);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the off colour and icon for the tab being left.
        CustomCellTablayoutView customView = (CustomCellTablayoutView)tab.getCustomView();
        customView.getTextView().setTextColor(Color.parseColor("#cccccc"));
        customView.getImageView().setImageResource(R.drawable.icon_19);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Only logs, so selecting an already selected tab loads nothing; this is why initSection
        // loads tab 0 itself.
        Log.d(TAG, "onTabReselected...");
    }

    private boolean checkSectionNoTap(String sectionNo) {
        // Selects the tab of every section whose number matches, so with duplicates the last one
        // wins. The return value tells whether any tab matched.
        boolean isFound = false;
        for(int k = 0; k < mSectionList.size(); k++) {
            if(sectionNo.equals(mSectionList.get(k).getSection_no())) {
                TabLayout.Tab tab = mTabLayout.getTabAt(k);
                // If this tab is already selected, only onTabReselected fires, which loads
                // nothing.
                tab.select();
                isFound = true;
            }
        }
        return isFound;
    }
}
