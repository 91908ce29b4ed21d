/*
 * A notice screen that fetches the notice list once the activity exists and shows it in an
 * expandable list. The Retrofit callback parses the JSON reply with Gson and builds the adapter
 * when retval is "0". If the fragment was opened with a link argument, the matching notice is then
 * expanded and its flag toggled. Group clicks toggle each item's check flag, and onGroupExpand
 * collapses the previously open group and clears its flag. The header's left button pops this
 * fragment through MainActivity.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.NoticeAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Firebase.FirebaseAnalyticsUtils;
import elveza.bflix.JSONData.NoticeInfo;
import elveza.bflix.Network.NetworkException;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.R;
import elveza.bflix.activity.MainActivity;

/**
 * 공지사항 화면입니다.
 */
public class FragmentNotice extends Fragment implements AdapterView.OnItemClickListener, ExpandableListView.OnGroupClickListener, View.OnClickListener, ExpandableListView.OnGroupExpandListener, ExpandableListView.OnGroupCollapseListener {
    public static final String TAG = "FragmentNotice";
    public static final String TAG_NoticeInfo = "NoticeInfo";
    private Context mContext;
    private MainActivity mMainActivity;
    private ExpandableListView mExpandableListView = null;
    private NoticeAdapter mAdapter = null;
    private ArrayList<NoticeInfo.Item> mItemArray = null;
    /**
     * Holds the notice number from the "link" argument. When that argument is absent, no notice is
     * expanded automatically.
     */
    private String mLinkNoticeNo = "";
    /**
     * The group currently open, or -1 before any expansion; onGroupExpand reads it to collapse the
     * previous group.
     */
    private int lastExpandedPosition = -1;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            mLinkNoticeNo = arguments.getString("link", "");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        // The expand and collapse listeners are attached here, before any data arrives, so the
        // link-driven expandGroup in the callback also passes through onGroupExpand.
        initComponent(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        Common3dAdver.addPageViewCount();
        FirebaseAnalyticsUtils.sendFirebaseAnayticsLogEvent(getActivity(),"공지");
        mMainActivity = (MainActivity) getActivity();
        // The request starts only once the activity exists, because the callback needs it for both
        // the adapter and the error dialog. The reply arrives on noticeInfoCallback.
        new RetrofitManager().getBFlixRetrofitService("api").noticeInfo("76").enqueue(noticeInfoCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    private void initComponent(View rootView) {
        Button headerLeftButton1 = rootView.findViewById(R.id.header_left_Button1);
        TextView headerTextView = rootView.findViewById(R.id.header_left_textView);
        headerTextView.setText("공지사항");
        rootView.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);
        mExpandableListView = rootView.findViewById(R.id.notice_listView);
        mExpandableListView.setOnGroupExpandListener(this);
        mExpandableListView.setOnGroupCollapseListener(this);
        headerLeftButton1.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        headerLeftButton1.setOnClickListener(this);
    }

    private Callback<String> noticeInfoCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            String result = response.body();
            Log.i(TAG_NoticeInfo, result);
            NoticeInfo noticeInfo = new Gson().fromJson(result, NoticeInfo.class);

            String retVal = noticeInfo.getRetval();
            // A retval of "0" is treated as success; any other value leaves the list empty with no
            // message.
            if (retVal.equals("0")) {
                NoticeInfo.Output item = noticeInfo.getOutput();
                mItemArray = item.getList();

                // A reply that arrives after the fragment is detached is dropped, since there is
                // no activity to build the adapter with.
                if (getActivity() != null) {
                    mAdapter = new NoticeAdapter(getActivity(), mItemArray);
                    mExpandableListView.setAdapter(mAdapter);
                    mExpandableListView.setOnGroupClickListener(FragmentNotice.this);

                    // 링크로 전달된 공지사항이 있으면 해당 위치를 펼쳐 줌
                    if (!mLinkNoticeNo.equals("")) {
                        int position = getPositionNoticeNo(mLinkNoticeNo);
                        if (position != -1) {
                            // Expanding through expandGroup triggers onGroupExpand, which records
                            // this position as the open one.
                            mExpandableListView.expandGroup(position, true);
                            setGroupCheckImage(position);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A failure that comes after the fragment is detached has no screen to show its dialog on.
            if (getActivity() == null) return;
            // The call is cloned because a Retrofit Call can be executed only once. Passing the
            // same callback lets a retry land in this handler again.
            NetworkException.showExceptionNetworkErrorDialog(getActivity(), call.clone(), noticeInfoCallback);
        }
    };

    /**
     * Flips the item's flag, so two calls restore the original value. Both a group click and the
     * link expansion come through here.
     */
    private void setGroupCheckImage(int groupPosition) {
        NoticeInfo.Item item = mItemArray.get(groupPosition);
        if (item.isCheckFlag())
            item.setCheckFlag(false);
        else
            item.setCheckFlag(true);
    }

    /**
     * A linear search for the first notice whose number equals the link argument, returning -1
     * when none matches.
     */
    private int getPositionNoticeNo(String noticeNo) {
        for (int i = 0; i < mItemArray.size(); i++) {
            if (mItemArray.get(i).getNo().equals(mLinkNoticeNo)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // The flag is flipped first, and returning false then lets ExpandableListView carry out
        // its own expand or collapse.
        parent.deferNotifyDataSetChanged();
        setGroupCheckImage(groupPosition);
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_left_Button1:
                // Relies on mMainActivity, which is set in onActivityCreated.
                mMainActivity.popStackFragment();
                break;
        }
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        Log.d(TAG, "onGroupExpand groupPosition : " + lastExpandedPosition);
        // Gives accordion behaviour. With group 0 open, expanding group 3 clears item 0's flag and
        // collapses it, then records 3. Re-expanding the group that is already recorded collapses
        // nothing.
        if (lastExpandedPosition != -1 && groupPosition != lastExpandedPosition) {
            mItemArray.get(lastExpandedPosition).setCheckFlag(false);
            mExpandableListView.collapseGroup(lastExpandedPosition);
        }
        lastExpandedPosition = groupPosition;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        Log.d(TAG, "onGroupCollapse groupPosition : " + lastExpandedPosition);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
