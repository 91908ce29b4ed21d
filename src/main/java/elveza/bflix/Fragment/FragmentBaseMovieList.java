/*
 * Shared setup for the content grid screens. onAttach takes both item-click listeners from the
 * hosting MainActivity, and onCreate builds the API service. onCreateView inflates the base
 * layout, sets a grid whose column count comes from resources, marks the sort tab for mOrder and
 * styles the header by mCallFragment. A sort tap resets paging and calls loadContentsList, which
 * does nothing here, so subclasses fill the list by overriding it. The header buttons go back,
 * open the drawer or open search; on the search screen the right button clears the query and the
 * results instead.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import elveza.bflix.Adapter.MovieListReCyclerViewAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonColor;
import elveza.bflix.Interface.OnItemClickAdapterListener;
import elveza.bflix.Interface.OnItemClickSearchSceneAdapterListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.GridSpacingItemDecoration;
import elveza.bflix.activity.MainActivity;

/**
 * 콘텐츠 그리드 화면(카테고리 목록, 검색, 내 목록)의 기본 클래스.
 * fragment_movie_list_base 를 띄우고 헤더, 정렬 탭, 목록 뷰와 페이징 값(mNextKey, mMore, mOrder)을 가진다.
 * 요청은 하위 클래스의 loadContentsList 가 보낸다.
 */
public class FragmentBaseMovieList extends Fragment implements View.OnClickListener {

    protected View mParentView;
    protected View mHeaderView;
    protected TextView mHeaderTextView;
    protected Button mHeaderRightButton1;
    protected Button mHeaderRightButton2;
    protected Button mSort1Button;
    protected Button mSort2Button;
    protected Button mSort3Button;
    protected RecyclerView mRecyclerView;
    protected TextView mEmptyTextView;

    protected MovieListReCyclerViewAdapter mMovieListReCyclerViewAdapter = null;
    protected GridSpacingItemDecoration mGridSpacingItemDecoration = null;
    /**
     * Cleared in place, never replaced, by this class.
     */
    protected ArrayList<BaseContentsItem> mContentsItemArrayList = new ArrayList<>();
    protected OnItemClickAdapterListener mOnItemClickAdapterListener = null;
    protected OnItemClickSearchSceneAdapterListener mSearchSceneAdapterListener = null;
    protected RetrofitService mRetroApiService = null;
    protected Gson mGson = new Gson();

    // "CALL" 인자: 0, 4 는 뒤로가기 버튼, 그 외는 메뉴 버튼
    protected int mCallFragment = 0;
    /**
     * mOrder is "1" to "3", one value per sort tab; mNextKey is reset whenever the order changes.
     */
    protected String mNextKey = "";
    protected String mOrder = "1";
    protected String mCount = "0";
    protected String mMore = "0";
    // 검색 화면에서 true: 헤더 오른쪽 버튼이 검색 화면 열기 대신 검색어 지우기가 된다
    protected boolean mIsSearchOrder = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other activity throws ClassCastException here.
        mOnItemClickAdapterListener = (MainActivity) context;
        mSearchSceneAdapterListener = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance builds its own service, created with the "api" argument.
        mRetroApiService = new RetrofitManager().getBFlixRetrofitService("api");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_movie_list_base, container, false);

        mRecyclerView = mParentView.findViewById(R.id.movieList_recyclerView);
        // The column count comes from R.integer.count, so it can differ per resource qualifier
        // such as screen size.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.count)));
        mEmptyTextView = mParentView.findViewById(R.id.movieList_empty_textView);

        mSort1Button = mParentView.findViewById(R.id.movieList_sort1_Button);
        mSort2Button = mParentView.findViewById(R.id.movieList_sort2_Button);
        mSort3Button = mParentView.findViewById(R.id.movieList_sort3_Button);
        mSort1Button.setOnClickListener(this);
        mSort2Button.setOnClickListener(this);
        mSort3Button.setOnClickListener(this);
        // Runs inside onCreateView, so a subclass that sets mOrder earlier gets the right tab
        // marked.
        setSortButton();

        // initHeader reads mCallFragment, so a subclass must set that field before the view is
        // created.
        initHeader();
        return mParentView;
    }

    protected void initHeader() {
        // Header backgrounds and icons come from theme attributes, so the same code follows the
        // active theme.
        mParentView.findViewById(R.id.movieList_header_lay).setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.header_bg));
        mHeaderView = mParentView.findViewById(R.id.header_Layout);
        mHeaderTextView = mParentView.findViewById(R.id.header_left_textView);
        mHeaderRightButton1 = mParentView.findViewById(R.id.header_rightButton1);
        mHeaderRightButton2 = mParentView.findViewById(R.id.header_rightButton2);
        Button leftButton = mParentView.findViewById(R.id.header_left_Button1);

        if (mCallFragment == 0 || mCallFragment == 4) {
            leftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        } else {
            leftButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_leftmenu_icon));
        }
        mHeaderRightButton2.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.main_top_search));
        // The all-select button only gets its off icon here; this class attaches no listener to
        // it.
        mParentView.findViewById(R.id.header_myMovieList_allSelect_Button).setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_check_off));

        leftButton.setOnClickListener(this);
        mHeaderRightButton2.setOnClickListener(this);
    }

    // 하위 클래스가 목록 요청을 보낸다
    protected void loadContentsList() {
    }

    // 선택된 정렬 탭 표시
    private void setSortButton() {
        Button[] buttons = {mSort1Button, mSort2Button, mSort3Button};
        for (int i = 0; i < buttons.length; i++) {
            // Tab i is selected when mOrder equals i + 1, so mOrder "2" marks mSort2Button; any
            // other value leaves all three tabs off.
            if (mOrder.equals(String.valueOf(i + 1))) {
                buttons[i].setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.movielist_tap));
                buttons[i].setTextColor(CommonColor.getSelectedColor());
            } else {
                buttons[i].setBackgroundResource(R.drawable.policy_tab_off);
                buttons[i].setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    // 정렬이 바뀌면 첫 페이지부터 다시 받는다
    private void changeOrder(String order) {
        mOrder = order;
        setSortButton();
        // Resetting the key and emptying the list before loading keeps the new order's first page
        // from being appended after the old order's cards.
        mNextKey = "";
        mContentsItemArrayList.clear();
        // The null check covers a tap before any adapter has been attached.
        if (mRecyclerView.getAdapter() != null) {
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
        loadContentsList();
    }

    @Override
    public void onClick(View v) {
        // The cast holds because onAttach already required MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.header_left_Button1:
                if (mCallFragment == 0 || mCallFragment == 4) {
                    mainActivity.popStackFragment();
                } else {
                    mainActivity.openMenu();
                }
                break;
            case R.id.header_rightButton2:
                if (mIsSearchOrder) {
                    // 검색어 지우기: 결과를 비우고 안내 문구를 보인다
                    EditText searchEditText = mParentView.findViewById(R.id.header_search_editText);
                    // The results are cleared below even when the field is already empty.
                    if (searchEditText.length() > 0) {
                        searchEditText.setText("");
                    }
                    mContentsItemArrayList.clear();
                    if (mRecyclerView.getAdapter() != null) {
                        mRecyclerView.getAdapter().notifyDataSetChanged();
                    }
                    // INVISIBLE keeps the grid's space in the layout while the prompt is shown.
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mEmptyTextView.setText("제목, 배우, 감독 이름 등으로 검색해 주세요.");
                    mEmptyTextView.setVisibility(View.VISIBLE);
                } else {
                    // Outside search, the right button pushes a new search screen onto the
                    // fragment stack.
                    mainActivity.startFragment(new FragmentSearch());
                }
                break;
            case R.id.movieList_sort1_Button:
                changeOrder("1");
                break;
            case R.id.movieList_sort2_Button:
                changeOrder("2");
                break;
            case R.id.movieList_sort3_Button:
                changeOrder("3");
                break;
        }
    }
}
