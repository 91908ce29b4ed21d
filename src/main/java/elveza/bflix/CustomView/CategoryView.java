/*
 * Builds one main-page category row from a MainListItem and keeps paging it. The constructor seeds
 * the card list and the next key from the item. The adapter reports each bound position back
 * through onCurrentPosition. When the last card binds and more pages exist, one request at a time
 * is sent, and the callback appends the new cards to the list taken from the item. Scroll events
 * write the first visible position back into the item.
 */
package elveza.bflix.CustomView;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.CommonRecyclerViewAdapter;
import elveza.bflix.Interface.EndlessScroll;
import elveza.bflix.Interface.OnCategoryClickListener;
import elveza.bflix.Interface.OnItemClickAdapterListener;
import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.ContentsList;
import elveza.bflix.JSONData.Main;
import elveza.bflix.Network.RetrofitWorker;
import elveza.bflix.R;

/**
 * Main-page category row: the category name with a "more" button (opens the category list) over a
 * horizontal card list. The first visible card is kept in the list item, so a rebuilt row scrolls
 * back to it, and the next page of the category is fetched when the last card binds.
 */
public class CategoryView extends RelativeLayout implements View.OnClickListener, EndlessScroll.EndlessScrollListener {

    private static final String TAG = "CategoryView";

    private Context mContext;
    private Main.MainListItem mMainListItem;
    private ArrayList<BaseContentsItem> mContentsItemArrayList;
    private CommonRecyclerViewAdapter mAdapter;
    private OnCategoryClickListener mCategoryClickListener = null;

    /**
     * Key sent with the next page request, taken from the last card's next_key; it stays null when
     * the row starts empty.
     */
    private String mNextKey;
    private String mMore;
    /**
     * Blocks a second page request while one is in flight; both the response and the failure clear
     * it.
     */
    private boolean mLoading = false;
    private Gson mGson = new Gson();

    public CategoryView(Context context, Main.MainListItem mainItem, Activity activity, int position) {
        super(context);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_category, this);

        mMainListItem = mainItem;
        mContentsItemArrayList = mainItem.getContents_list();
        mMore = mainItem.getMore();
        // An empty list leaves mNextKey null, and with no cards no position ever binds to start
        // paging.
        if (mContentsItemArrayList.size() > 0)
            mNextKey = mContentsItemArrayList.get(mContentsItemArrayList.size() - 1).getNext_key();

        TextView titleTextView = findViewById(R.id.view_category_title_textView);
        titleTextView.setText(mainItem.getCategory_name());
        Button moreButton = findViewById(R.id.view_category_more_Button);
        moreButton.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.view_category_recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommonRecyclerViewAdapter(mContentsItemArrayList, this, activity);
        recyclerView.setAdapter(mAdapter);
        // position is the first visible card saved by the scroll listener below, so a rebuilt row
        // opens where the user left it.
        recyclerView.scrollToPosition(position);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Saved on every scroll event; with no visible card LinearLayoutManager reports
                // RecyclerView.NO_POSITION (-1).
                mMainListItem.setPosition(layoutManager.findFirstVisibleItemPosition());
            }
        });
    }

    public void setOnItemClickListener(OnItemClickAdapterListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        mCategoryClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        mCategoryClickListener.OnCategoryClick(mMainListItem.getCategory_no(), mMainListItem.getCategory_name());
    }

    @Override
    public void onCurrentPosition(int position) {
        // more "0": the category has no further contents.
        if (position == mContentsItemArrayList.size() - 1 && !mMore.equals("0") && !mLoading) {
            // Set before the call, so repeated binds of the last card (for example position 19 of
            // 20 while scrolling back and forth) send only one request.
            mLoading = true;
            // Requests the page after mNextKey for this category; the other fixed arguments are
            // the same on every page.
            RetrofitWorker.retrofitWorkerContentsList(mContext, null, mMainListItem.getCategory_no(), "",
                    mNextKey, "1", "0", "1", callback);
        }
    }

    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            mLoading = false;
            // A missing response or body only clears mLoading, so the next bind of the last card
            // sends the request again.
            if (response != null && response.body() != null) {
                ContentsList contentsList = mGson.fromJson(response.body(), ContentsList.class);
                if (contentsList.getRetval().equals("0")) {
                    ContentsList.Output output = contentsList.getOutput();
                    mMore = output.getMore();
                    mContentsItemArrayList.addAll(output.getContents_list());
                    // The new last card's next_key becomes the key for the following request.
                    mNextKey = mContentsItemArrayList.get(mContentsItemArrayList.size() - 1).getNext_key();
                    // Full refresh; the new last card runs the paging check again when it binds.
                    mAdapter.notifyDataSetChanged();
                } else {
                    Log.i(TAG, "콘텐츠 목록 통신 retval 오류 " + contentsList.getRetval());
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // A failure only clears the flag; the request is retried the next time the last card
            // binds.
            mLoading = false;
        }
    };
}
