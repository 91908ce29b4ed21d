/*
 * Shows a grid of the scenes an actor appears in within one movie, and lets the user open a scene
 * for playback. onCreate reads movie_no, p_id and name from the fragment arguments, and
 * onCreateView builds the header and grid. onActivityCreated then creates the Retrofit service and
 * requests the list asynchronously. The callback parses the JSON reply with Gson, writes the title
 * and installs the adapter. Tapping a scene passes movie_no, the scene number and p_id to the host
 * activity, and the header back button pops this fragment.
 */
package elveza.bflix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.SearchSceneListRecyclerViewAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.Interface.OnItemClickSearchSceneAdapterListener;
import elveza.bflix.JSONData.ActorProductScene;
import elveza.bflix.JSONData.Scene.SceneListItem;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.GridSpacingItemDecoration;
import elveza.bflix.activity.MainActivity;

public class FragmentSearchMovieActorSceneList extends FragmentSearchMovieBase implements View.OnClickListener {
    public static final String TAG = "FragmentSearchMovieActorSceneList";

    private Call<String> mCallActorScene;
    private RetrofitService mRetrofitApiService = null;

    private RecyclerView mRecyclerViewActor;
    private RecyclerView.LayoutManager mLayoutManager;

    private TextView mTitleTextView;

    private Gson mGson = new Gson();

    private String movie_no = null;
    private String p_id = null;
    private String name = null;

    /**
     * Filled by setAdapter with the same list the adapter receives, so a position taken from a
     * clicked view's tag indexes the item that was shown.
     */
    private ArrayList<SceneListItem> mSceneList = null;

    public OnItemClickSearchSceneAdapterListener mSearchSceneAdapterListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present; a missing key leaves the matching field null, and
        // that null then goes into the request and the hash.
        Bundle extra_data = getArguments();

        movie_no = extra_data.getString("movie_no");
        p_id = extra_data.getString("p_id");
        name = extra_data.getString("name");

        // The host activity must be MainActivity; this cast and the back-button handler both
        // depend on it.
        mSearchSceneAdapterListener = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search_scene_list, container, false);
        initComponent(v);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The service must exist before loadActorScene runs, which is why it is built here, just
        // ahead of the call.
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
        loadActorScene();
    }

    /**
     * component 초기화
     */
    private void initComponent(View v) {
        Button btnBack = (Button) v.findViewById(R.id.header_left_Button1);
        mTitleTextView = (TextView) v.findViewById(R.id.header_left_textView);

        v.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);

        btnBack.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));
        btnBack.setOnClickListener(this);

        mRecyclerViewActor = (RecyclerView) v.findViewById(R.id.search_scene_list_recyclerView);

        // The column count comes from an integer resource, so resource qualifiers can change it
        // without code changes.
        int spanCount = getActivity().getResources().getInteger(R.integer.count);

        mLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mRecyclerViewActor.setLayoutManager(mLayoutManager);
        mRecyclerViewActor.addItemDecoration(new GridSpacingItemDecoration(getActivity(), true));
    }

    private void setAdapter(ActorProductScene.Output data) {
        mSceneList = data.getScene_list();
        SearchSceneListRecyclerViewAdapter adapter = new SearchSceneListRecyclerViewAdapter(mSceneList);
        adapter.setOnClickAdapterViewListener(onClickAdapterViewListener);
        mRecyclerViewActor.setAdapter(adapter);
    }

    private View.OnClickListener onClickAdapterViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The adapter is expected to tag each clickable view with its Integer position in
            // mSceneList.
            int position = (Integer) view.getTag();
            final SceneListItem item = mSceneList.get(position);
            String scene_no = item.getScene_no();

            // Only clicks on the scene layout start playback; views with any other id are ignored.
            switch (view.getId()) {
                case R.id.view_search_scene_lay:
                    mSearchSceneAdapterListener.OnItemClickSearchMoviePlay(movie_no, scene_no, p_id, "");
                    break;
            }
        }
    };

    /**
     * 출연신 리스트 (page 0, 최대 1000개)
     */
    private void loadActorScene() {
        // The hash input joins the same values the request sends, in order, with page "0" and
        // limit "1000". Changing either argument in the call means changing it here too.
        String hashInput = CommonUserData.sCcode + CommonUserData.sSnack + movie_no + p_id + "0" + "1000";
        String hash = NetworkUtils.getMD5Hash(hashInput);

        mCallActorScene = mRetrofitApiService.actorScene(CommonUserData.sSnack , movie_no, p_id, "0", "1000", hash);
        mCallActorScene.enqueue(callback);
    }

    /**
     * 출연신 리스트 콜백
     */
    private Callback<String> callback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if(response != null)
            {
                String strJson = response.body().toString();
                ActorProductScene info = mGson.fromJson(strJson, ActorProductScene.class);
                // A retval of 0 means success. Any other number leaves the grid empty and the
                // title unset; a non-numeric value throws NumberFormatException.
                int retval = Integer.parseInt(info.getRetval());

                if(retval == 0) {
                    ActorProductScene.Output data = info.getOutput();

                    // For example, a count of 12 produces " 출연씬 영상(12)", shown after the actor's
                    // name.
                    String sceneListTitle = " 출연씬 영상(" + data.getCount() + ")";
                    mTitleTextView.setText(name + sceneListTitle);
                    // The plain text is set first, then the base-class helper restyles the name
                    // part and the suffix part separately.
                    setSpannableTitleTextView(mTitleTextView, name, sceneListTitle);
                    setAdapter(data);
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {

        }
    };

    @Override
    public void onClick(View view) {
        // Only the header's left button is handled; it returns to the previous fragment on
        // MainActivity's stack.
        switch (view.getId()) {
            case R.id.header_left_Button1:
                ((MainActivity) getActivity()).popStackFragment();
                break;
        }
    }
}
