/*
 * A base screen for a movie list whose entries can be picked and deleted in an edit mode.
 * setUIData appends each loaded page to the shared item list and builds the adapter once, wiring
 * its endless-scroll, item-click and edit-click callbacks back to this fragment. Tapping the
 * header's right button turns on edit mode. Each edit click then toggles a position in
 * mCheckedItemMap, which drives the count text, the all-select icon and whether the header and
 * footer are shown. Confirming the delete dialog calls deleteContents, which does nothing here;
 * refreshDeleteData (clear and reload) and createSelectStringList (join the checked IDs) are not
 * called from this class.
 */
package elveza.bflix.Fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import elveza.bflix.Adapter.MovieListReCyclerViewAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.CustomView.CustomDialogDefault;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.Interface.EndlessScroll;
import elveza.bflix.Interface.OnItemClickSearchSceneAdapterListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.MovieCropListItem;
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 *
 * 선택 삭제가 가능한 동영상 리스트 화면의 기본 클래스.
 *
 */
public class FragmentMyMovieList extends FragmentBaseMovieList implements MovieListReCyclerViewAdapter.OnEditableItemClickListener ,EndlessScroll.EndlessScrollListener {

    /**
     * Stays null until setUIData first receives data. The delete-mode button checks for null to
     * tell the user there is nothing to delete, while cancel, clearAllItem and selectAllItem
     * assume the adapter exists.
     */
    protected MovieListReCyclerViewAdapter mMovieListReCyclerViewAdapter = null;                    // 리사이클러 뷰 어댑터
    /**
     * Keyed by adapter position rather than item identity, so the keys only hold while the list
     * order is unchanged. Size 0 means nothing is checked, and a size equal to the list size means
     * everything is.
     */
    protected HashMap<Integer , BaseContentsItem> mCheckedItemMap = new HashMap<>();                       // 체크된 아이템 해쉬맵
    protected Gson mGson = new Gson();

    protected TextView mHeaderSelectTextView;
    protected View mHeaderSelectView;
    protected Button mHeaderAllSelectButton;
    protected TextView mHeaderAllSelectTextView;
    protected LinearLayout mFooterLay;
    protected Button mCancelButton;
    protected Button mDeleteButton;
    protected Button mGoTopButton;

    /**
     * Last value from computeVerticalScrollOffset, kept so that onResume can restore the go-top
     * button's visibility without a new scroll event.
     */
    private int mOffset = 0; // 리사이클러뷰 스크롤 상태
    protected String mTitle;                                                                                    // 타이틀
    protected OnItemClickSearchSceneAdapterListener mSearchSceneAdapterListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            mTitle = args.getString("title");
        }

        // Requires the host to be MainActivity, since the cast throws otherwise. The listener is
        // later handed to the adapter in setUIData.
        mSearchSceneAdapterListener = (MainActivity)getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the go-top visibility from the stored offset, because no scroll event fires
        // when the screen comes back.
        visibleGoTopButton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Common3dAdver.addPageViewCount();
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(),"내가 담은 동영상");
        // initComponent needs mParentView from the inflated layout, so it runs here rather than in
        // onCreate.
        initComponent();

        // 리스트 데이터가 없을때 불러오기
        if(mContentsItemArrayList == null || mContentsItemArrayList.size() == 0)
            loadContentsList();
        // 리스트 다시 나타내기
        else
            mRecyclerView.setAdapter(mMovieListReCyclerViewAdapter);
    }

    protected void initComponent(){
        // 삭제 헤더
        mHeaderSelectView = mParentView.findViewById(R.id.header_myMovieList_Layout);
        mHeaderSelectTextView = mHeaderSelectView.findViewById(R.id.header_myMovieList_count_textView);
        mHeaderAllSelectButton = mHeaderSelectView.findViewById(R.id.header_myMovieList_allSelect_Button);
        mHeaderAllSelectTextView = mHeaderSelectView.findViewById(R.id.header_myMovieList_allSelect_textView);
        // The selection header starts hidden and is shown only while editing.
        mHeaderSelectView.setVisibility(View.GONE);

        // 삭제 푸터
        mFooterLay = mParentView.findViewById(R.id.common_webView_bottom_lay);
        mCancelButton = mParentView.findViewById(R.id.myMovieList_footer_cancel_Button);
        mDeleteButton = mParentView.findViewById(R.id.myMovieList_footer_delete_Button);
        mGoTopButton = mParentView.findViewById(R.id.movieList_goTop_Button);

        // Every one of these controls is handled by onClick below, which dispatches on the view
        // id.
        mHeaderAllSelectButton.setOnClickListener(this);
        mHeaderAllSelectTextView.setOnClickListener(this);
        mHeaderRightButton1.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mGoTopButton.setOnClickListener(this);

        mRecyclerView.addOnScrollListener(onScrollListener);
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        mHeaderTextView.setText(mTitle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.header_myMovieList_allSelect_Button:  // 삭제탭 전체선택
            case R.id.header_myMovieList_allSelect_textView:
                // This toggle depends on emptiness, not fullness. With, say, 3 of 10 items
                // checked, pressing it clears everything instead of selecting the other 7.
                if (mCheckedItemMap.size() == 0) {
                    // 전체 선택으로 바꿔준다.
                    mHeaderAllSelectButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_check_on));
                    selectAllItem();
                } else {
                    // 전체 선택 해제로 바꿔준다.
                    mHeaderAllSelectButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_check_off));
                    clearAllItem();
                }
                break;

            case R.id.header_rightButton1:  // 삭제하기 버튼 클릭시
                // The adapter exists only once setUIData has received data, so a null adapter
                // means the list never had items to delete.
                if (mMovieListReCyclerViewAdapter != null) {
                    // 삭제 버튼 Clickable 활성화
                    mMovieListReCyclerViewAdapter.setEditable(true);
                    mHeaderView.setVisibility(View.GONE);
                    mHeaderSelectView.setVisibility(View.VISIBLE);
                    mFooterLay.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getActivity(), "삭제할 동영상이 없습니다.", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.movieList_goTop_Button:  // 상단으로 이동
                Log.d("FragmentBaseMovieList", "상단 이동 버튼");
                // For long lists this avoids a smooth scroll across every row. With 300 items it
                // jumps straight to row 50, then animates only the last 50 rows to the top.
                if (mContentsItemArrayList.size() > 100)
                    mRecyclerView.scrollToPosition(50);
                mRecyclerView.smoothScrollToPosition(0);
                break;

            case R.id.myMovieList_footer_cancel_Button: // 삭제 취소
                clearAllItem();
                mMovieListReCyclerViewAdapter.setEditable(false);
                mHeaderView.setVisibility(View.VISIBLE);
                mHeaderSelectView.setVisibility(View.GONE);
                mFooterLay.setVisibility(View.GONE);
                break;

            case R.id.myMovieList_footer_delete_Button: // 삭제
                Log.d("FragmentBaseMovieList", "삭제 이벤트");
                // The confirm dialog appears only when at least one item is checked; the removal
                // itself is left to deleteContents.
                if (mCheckedItemMap.size() != 0) {
                    final CustomDialogDefault deleteDialog = new CustomDialogDefault(getActivity(), R.style.custom_dialog_fullScreen);
                    deleteDialog.setTitle("동영상 삭제");
                    deleteDialog.setContent("선택한 동영상을 삭제하시겠습니까?");
                    deleteDialog.setCancelButton("취소", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View v) {
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.setConfirmButton("확인", new CustomDialogDefault.OnClickDefaultDialogListener() {
                        @Override
                        public void onClickDefaultDialog(View v) {
                            deleteContents();
                            deleteDialog.dismiss();
                        }
                    });
                    deleteDialog.show();
                } else {
                    Toast.makeText(getActivity(), "삭제 항목을 선택해 주세요.", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void OnEditableItemClick(BaseContentsItem contentsItem, int position) {
        // Toggles the clicked position, so a second click on the same row unchecks it.
        if (mCheckedItemMap.containsKey(position)) {
            mCheckedItemMap.remove(position);
        } else {
            mCheckedItemMap.put(position, contentsItem);
        }

        Log.i("FragmentBaseMovieList", "OnEditableItemClick.. HashMap Size : " + mCheckedItemMap.size());
        updateCountTextView(mCheckedItemMap.size());
        // There are three outcomes. No checks left restores the normal header and hides the
        // footer; every item checked turns the all-select icon on; anything else shows the edit
        // header and footer. With 10 items, the tenth check takes the middle branch and leaves the
        // visibility set by earlier clicks.
        if (mCheckedItemMap.size() == 0) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderSelectView.setVisibility(View.GONE);
            mFooterLay.setVisibility(View.GONE);
            mHeaderAllSelectButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_check_off));
        } else if (mCheckedItemMap.size() == mContentsItemArrayList.size()) {
            mHeaderAllSelectButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_check_on));
        } else {
            mHeaderView.setVisibility(View.GONE);
            mHeaderSelectView.setVisibility(View.VISIBLE);
            mFooterLay.setVisibility(View.VISIBLE);
        }
    }

    // 모든 항목 선택 취소
    protected void clearAllItem() {
        // Both the per-item check flags and the map are reset, so the two stay in step.
        for(BaseContentsItem baseContentsItem : mContentsItemArrayList)
            baseContentsItem.setCheck(false);
        mCheckedItemMap.clear();
        mMovieListReCyclerViewAdapter.notifyDataSetChanged();
        updateCountTextView(mCheckedItemMap.size());
    }

    // 모든 항목 선택
    protected void selectAllItem() {
        // The map is rebuilt from scratch so its keys are exactly 0 to size-1. With 4 items it
        // ends as keys 0, 1, 2 and 3, and the count reads 4.
        mCheckedItemMap.clear();
        for (int i = 0; i < mContentsItemArrayList.size(); i++) {
            BaseContentsItem baseContentsItem = mContentsItemArrayList.get(i);
            baseContentsItem.setCheck(true);
            mCheckedItemMap.put(i, baseContentsItem);
        }
        mMovieListReCyclerViewAdapter.notifyDataSetChanged();
        updateCountTextView(mCheckedItemMap.size());
    }

    // 선택된 개수 텍스트 업데이트
    protected void updateCountTextView(int selectSize) {
        mHeaderSelectTextView.setText(selectSize + "개 선택됨");
    }

    /**
     * Empty here, so confirming the delete dialog has no effect unless a subclass overrides this.
     */
    protected void deleteContents() { }

    protected void setUIData(ArrayList<? extends BaseContentsItem> list) {
        // The empty-state view is stretched to fill its parent before either branch decides
        // whether to show it.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEmptyTextView.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mEmptyTextView.setLayoutParams(params);

        // list 갱신
        if ((mContentsItemArrayList == null || mContentsItemArrayList.size() == 0) && (list == null || list.size() == 0)) {
            // It stops early only when both the list already held and the new page are empty. In
            // that case no adapter is created and the empty message stays visible.
            Log.d("FragmentBaseMovieList", "list가 0이거나 null 입니다.");
            mEmptyTextView.setVisibility(View.VISIBLE);
            return;
        } else {
            // Pages are appended, never replaced, so a reload needs the list cleared first, as
            // refreshDeleteData does.
            mContentsItemArrayList.addAll(list);
            if(mContentsItemArrayList.size() != 0) {
                // The paging key for the next request comes from the last item of the combined
                // list; after two pages of 20, that is item 39.
                mNextKey = mContentsItemArrayList.get(mContentsItemArrayList.size() - 1).getNext_key();
                mRecyclerView.setVisibility(View.VISIBLE);
                mEmptyTextView.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.INVISIBLE);
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
        }

        // 리사이클러 뷰, 어뎁터 설정
        if (mMovieListReCyclerViewAdapter != null) {
            Log.i("FragmentBaseMovieList", "notifiDataSetChanged..");
            mMovieListReCyclerViewAdapter.notifyDataSetChanged();
        } else {
            Log.i("FragmentBaseMovieList", "New Adapter..");
            // Built once around the same list object, so later pages only need
            // notifyDataSetChanged. The adapter reports plain clicks, edit clicks and the scroll
            // position back to this fragment.
            mMovieListReCyclerViewAdapter = new MovieListReCyclerViewAdapter(mContentsItemArrayList);
            mMovieListReCyclerViewAdapter.setmEndlessListener(this);
            mMovieListReCyclerViewAdapter.setOnItemClickListener(mOnItemClickAdapterListener);
            mMovieListReCyclerViewAdapter.setOnItemClickSearhSceneAdapterListener(mSearchSceneAdapterListener);
            mMovieListReCyclerViewAdapter.setOnEditableItemClickListener(this);
            mRecyclerView.setAdapter(mMovieListReCyclerViewAdapter);
        }
    }

    // 삭제 후 처리
    protected void refreshDeleteData(){
        // 다시 호출
        mNextKey = "";
        // The order matters here. Emptying the list before clearAllItem means its loop does
        // nothing and its notify shows an empty list. Doing it before loadContentsList means
        // setUIData appends the fresh page to nothing.
        mCheckedItemMap.clear();
        mContentsItemArrayList.clear();
        clearAllItem();
        mMovieListReCyclerViewAdapter.setEditable(false);
        loadContentsList();
    }

    /**
     * Returns the checked IDs joined by commas, or null when nothing is checked. Scene items give
     * scene_no, crop items give crop_no, and any other item gives movie_no. The order follows
     * HashMap key iteration, not list order; with movies 7 and 12 checked, the result holds both,
     * e.g. "7,12".
     */
    protected String createSelectStringList() {
        StringBuilder stringBuilder;
        if (mCheckedItemMap != null && mCheckedItemMap.size() != 0) {
            stringBuilder = new StringBuilder();
            for (Integer position : mCheckedItemMap.keySet()) {
                BaseContentsItem baseContentsItem = mCheckedItemMap.get(position);
                if (baseContentsItem instanceof SceneListItem)
                    stringBuilder.append(((SceneListItem) baseContentsItem).getScene_no()).append(",");
                else if (baseContentsItem instanceof MovieCropListItem)
                    stringBuilder.append(((MovieCropListItem) baseContentsItem).getCrop_no()).append(",");
                else if (baseContentsItem instanceof BaseContentsItem)
                    stringBuilder.append(baseContentsItem.getMovie_no()).append(",");
            }
            // Drops the comma appended after the last ID.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        }
        return null;
    }

    // 리사이클러뷰 스크롤 이벤트 추가
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The offset is recomputed on every scroll, so the go-top button appears as soon as
            // the list leaves its top and hides when it returns there.
            mOffset = recyclerView.computeVerticalScrollOffset();
            visibleGoTopButton();
        }
    };

    // 상단 이동 버튼 활/비활성화
    private void visibleGoTopButton() {
        if (mOffset > 0)
            mGoTopButton.setVisibility(View.VISIBLE);
        else
            mGoTopButton.setVisibility(View.GONE);
    }

    @Override
    public void onCurrentPosition(int position) {
        // Fires only on an exact match with the third-from-last position, so the next page loads
        // before the end is reached; with 20 items that is position 17. A value of "0" in mMore
        // marks that no further page exists.
        if (position == mContentsItemArrayList.size() - 3) {
            Log.i("FragmentBaseMovieList", "현재 뷰의 포지션은 마지막입니다.");
            if (mMore.equals("0"))
                Log.i("FragmentBaseMovieList", "다음 콘텐츠가 더이상 없습니다.");
            else {
                Log.i("FragmentBaseMovieList", "다음 콘텐츠가 있습니다.");
                loadContentsList();
            }
        }
    }
}
