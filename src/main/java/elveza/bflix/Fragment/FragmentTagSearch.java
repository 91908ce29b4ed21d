/*
 * Shows a row of tag-group tabs and a grid of tags fetched from the server, then opens a content
 * list for the tag the user taps. onActivityCreated requests the groups; setGroupView builds the
 * tabs and selects the first one, and that click requests the group's tags; setTagView lays the
 * tags out three per row. Both requests share one Callback, which tells them apart by comparing
 * the finished Call with mCallTagGroupList or mCallTagList, so those fields must always hold the
 * latest enqueued call. A loading dialog is shown before each request and hidden on every response
 * or failure.
 */
package elveza.bflix.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonColor;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.LoadingDialog;
import elveza.bflix.JSONData.TagList;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 * 태그 검색 (A관). 태그 그룹 탭을 고르면 그 그룹의 태그를 보여 주고,
 * 태그를 누르면 그 태그의 콘텐츠 목록(FragmentMovieList, CALL 4)을 연다.
 */
public class FragmentTagSearch extends Fragment implements View.OnClickListener {
    private static final String TAG = "FragmentTagSearch";
    /**
     * Used both as the row split (i % 3) and as each row's weightSum, so each tag always takes
     * exactly one column.
     */
    private static final int TAG_COLUMN_COUNT = 3;

    private RetrofitService mRetrofitApiService = null;
    private Gson mGson = new Gson();
    /**
     * Latest call of each kind; the shared callback routes a reply by identity against these two
     * fields.
     */
    private Call<String> mCallTagGroupList;
    private Call<String> mCallTagList;

    /**
     * Set in onActivityCreated; the cast requires the host activity to be MainActivity.
     */
    private MainActivity mMainActivity;
    private LinearLayout mGroupLay;
    private LinearLayout mTagLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tag_search, container, false);
        v.findViewById(R.id.tagSearch_header_lay).setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.header_bg));
        Button backButton = v.findViewById(R.id.header_left_Button1);
        backButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        backButton.setOnClickListener(this);
        mGroupLay = v.findViewById(R.id.tagSearch_group_lay);
        mTagLay = v.findViewById(R.id.tagSearch_tag_lay);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Common3dAdver.addPageViewCount();
        mMainActivity = (MainActivity) getActivity();
        // The service must exist before loadTagGroupList runs, because that method uses it at
        // once.
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        loadTagGroupList();
    }

    private void loadTagGroupList() {
        // The hash is MD5 of sCcode followed by sSnack and is sent alongside sSnack; loadTagList
        // appends tagGroupNo to the same string.
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack);
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);
        mCallTagGroupList = mRetrofitApiService.adultTagGroupList(CommonUserData.sSnack, hash);
        mCallTagGroupList.enqueue(callback);
    }

    private void loadTagList(String tagGroupNo) {
        String hash = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + tagGroupNo);
        LoadingDialog.showLoadingDialog(getActivity(), R.style.custom_dialog_fullScreen, null);
        // Overwriting mCallTagList means a reply to an older tag request matches neither field in
        // onResponse and is dropped.
        mCallTagList = mRetrofitApiService.adultTagList(CommonUserData.sSnack, tagGroupNo, hash);
        mCallTagList.enqueue(callback);
    }

    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            LoadingDialog.hideLoadingDialog();
            // The fragment may be detached by the time the reply arrives, so stop before using
            // getActivity() as a Context.
            if (getActivity() == null) {
                return;
            }
            TagList tagList = mGson.fromJson(response.body(), TagList.class);
            // retval is a string; any value other than "0" shows a generic toast and leaves the
            // current views unchanged.
            if (!tagList.getRetval().equals("0")) {
                Log.d(TAG, "태그 통신 오류 : " + tagList.getRetval());
                Toast.makeText(getActivity(), "예기치 않은 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                return;
            }
            if (call == mCallTagGroupList) {
                setGroupView(tagList.getOutput().getTag_group_list());
            } else if (call == mCallTagList) {
                setTagView(tagList.getOutput().getTag_list());
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            LoadingDialog.hideLoadingDialog();
            // 재시도용 복제본을 필드에 넣어 onResponse 의 비교가 맞도록 한다
            if (call == mCallTagGroupList) {
                // A Retrofit Call can be executed only once, so a retry needs a clone().
                call = call.clone();
                mCallTagGroupList = call;
            } else if (call == mCallTagList) {
                call = call.clone();
                mCallTagList = call;
            }
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call, callback);
        }
    };

    // 그룹 탭을 만들고 첫 그룹을 고른다
    private void setGroupView(ArrayList<TagList.TagGroupItem> groupList) {
        // Clearing first keeps a repeated group reply from stacking duplicate tabs.
        mGroupLay.removeAllViews();
        for (TagList.TagGroupItem group : groupList) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_tag, mGroupLay, false);
            tab.setText(group.getTag_group_name());
            // The group number rides on the view's tag; onClickGroup casts it back to String for
            // loadTagList.
            tab.setTag(group.getTag_group_no());
            tab.setOnClickListener(onClickGroup);
            mGroupLay.addView(tab);
        }
        // An empty group list leaves no tab to select, so no tag request is made.
        if (mGroupLay.getChildCount() > 0) {
            // Calling the listener directly both highlights the first tab and loads its tags, just
            // as a tap would.
            onClickGroup.onClick(mGroupLay.getChildAt(0));
        }
    }

    private View.OnClickListener onClickGroup = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            for (int i = 0; i < mGroupLay.getChildCount(); i++) {
                TextView tab = (TextView) mGroupLay.getChildAt(i);
                // Every tab is recoloured on each click, so only the tapped one keeps the selected
                // colour.
                tab.setTextColor(tab == view ? CommonColor.getSelectedColor() : Color.parseColor("#999999"));
            }
            loadTagList((String) view.getTag());
        }
    };

    // 태그를 한 줄에 3개씩 놓는다
    private void setTagView(ArrayList<TagList.TagListItem> tagList) {
        // Rows are rebuilt from scratch on each tag reply.
        mTagLay.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < tagList.size(); i++) {
            // Example: 7 tags start rows at i = 0, 3 and 6, giving rows of 3, 3 and 1. row is
            // never null below, because i = 0 always creates a row first.
            if (i % TAG_COLUMN_COUNT == 0) {
                row = new LinearLayout(getActivity());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(TAG_COLUMN_COUNT);
                mTagLay.addView(row);
            }
            TagList.TagListItem item = tagList.get(i);
            // Inflating with row as the parent but without attaching yields
            // LinearLayout.LayoutParams, which the cast on the next line relies on.
            TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.item_tag, row, false);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagView.getLayoutParams();
            // Width 0 with weight 1 out of weightSum 3 makes each tag one third of the row, so a
            // lone tag in a short last row stays one third wide instead of stretching.
            params.width = 0;
            params.weight = 1;
            tagView.setBackgroundResource(R.drawable.tagbox);
            tagView.setText("#" + item.getTag_name());
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is a fresh local on each iteration, so each tag view opens its own
                    // entry.
                    startTagContentsList(item);
                }
            });
            row.addView(tagView);
        }
    }

    private void startTagContentsList(TagList.TagListItem item) {
        FragmentMovieList fragmentMovieList = new FragmentMovieList();
        Bundle bundle = new Bundle();
        // The "#"-prefixed name matches the tag's label, tag_no identifies the tag, is_adult is
        // the string "1" and CALL is the int 4.
        bundle.putString("category_name", "#" + item.getTag_name());
        bundle.putString("tag_no", item.getTag_no());
        bundle.putString("is_adult", "1");
        bundle.putInt("CALL", 4);
        fragmentMovieList.setArguments(bundle);
        mMainActivity.startFragment(fragmentMovieList);
    }

    @Override
    public void onClick(View v) {
        // Only the header back button registers this listener, and it calls popStackFragment on
        // the host.
        if (v.getId() == R.id.header_left_Button1) {
            mMainActivity.popStackFragment();
        }
    }
}
