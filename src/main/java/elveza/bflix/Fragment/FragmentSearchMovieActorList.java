/*
 * Shows the actors appearing in one movie as a grid and routes taps to the host activity. onCreate
 * reads the movie number and title from the arguments, and onCreateView builds the header and
 * grid. onActivityCreated then requests the movie's scene data, so the views exist before the
 * response arrives. A successful response sets the title with the scene total and installs an
 * adapter over the actor list, which the click listener later indexes by the tapped view's tag.
 * Taps on an item's image or its layout go to the listener, which is the host activity cast to
 * that interface.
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

import java.util.ArrayList;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elveza.bflix.Adapter.SearchActorListRecyclerViewAdapter;
import elveza.bflix.BFlixUtils.UIUtils;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.Interface.OnItemClickSearchSceneAdapterListener;
import elveza.bflix.JSONData.Scene.ActorListItem;
import elveza.bflix.JSONData.Scene.MovieScene;
import elveza.bflix.R;
import elveza.bflix.RecyclerView.GridSpacingItemDecoration;
import elveza.bflix.activity.MainActivity;

public class FragmentSearchMovieActorList extends FragmentSearchMovieBase implements View.OnClickListener {
	public static final String TAG = "FragmentSearchMovieActorList";
	public OnItemClickSearchSceneAdapterListener mSearchSceneAdapterListener = null;
	private RecyclerView mRecyclerViewActor;
	private RecyclerView.LayoutManager mLayoutManager;
	private TextView mTitleTextView;
	private String movie_no = null;
	private String title = null;
	private ArrayList<ActorListItem> mActorList;
	private Call<String> mCallMovieScene;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// getArguments must return non-null here; movie_no and title are read once and kept for
		// later requests and clicks.
		movie_no = bundle.getString("movie_no");
		title = bundle.getString("title");
		// The host must be MainActivity, which also supplies the listener methods called on item
		// taps.
		mSearchSceneAdapterListener = (MainActivity)getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_actor_list, container, false);
		initComponent(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadMovieActor(movie_no);
	}

	private void initComponent(View view) {
		Button backButton = (Button)view.findViewById(R.id.header_left_Button1);
		mTitleTextView = (TextView)view.findViewById(R.id.header_left_textView);
		// INVISIBLE rather than GONE keeps the space of the two right header buttons in the
		// layout.
		view.findViewById(R.id.header_rightButton1).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.header_rightButton2).setVisibility(View.INVISIBLE);
		
		backButton.setBackground(UIUtils.getAttributeDrawable(getActivity(), R.attr.top_back));			

		backButton.setOnClickListener(this);
		
		mRecyclerViewActor = (RecyclerView)view.findViewById(R.id.search_actor_list_recyclerView);
		
		// The column count comes from the count integer resource, so it can differ between device
		// configurations.
		int gridColumnCount = getActivity().getResources().getInteger(R.integer.count);
		mLayoutManager = new GridLayoutManager(getActivity(), gridColumnCount);
		mRecyclerViewActor.setLayoutManager(mLayoutManager);
		mRecyclerViewActor.addItemDecoration(new GridSpacingItemDecoration(getActivity(), true));
	}

	private void setAdapter(MovieScene.Output output) {
		// The list is kept in a field so onClickAdapterViewListener can look items up by position.
		mActorList = output.getActor_list();
		SearchActorListRecyclerViewAdapter adapter = new SearchActorListRecyclerViewAdapter(mActorList);
		adapter.setOnClickAdapterViewListener(onClickAdapterViewListener);
		mRecyclerViewActor.setAdapter(adapter);
	}
	
	private View.OnClickListener onClickAdapterViewListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Reads the item position from the view's tag, which must be an Integer within
			// mActorList's range.
			int position = (int) v.getTag();
			ActorListItem actorItem = mActorList.get(position);
			switch (v.getId()) {
				case R.id.view_search_movie_scene_imageView:{
					String scene_no = actorItem.getScene_no();
					String p_id = actorItem.getP_id();
					// A tap on the image plays that actor's scene directly, passing an empty
					// string as the last argument; a tap on the item layout instead opens the
					// scene list for that actor.
					mSearchSceneAdapterListener.OnItemClickSearchMoviePlay(movie_no, scene_no, p_id,"");
				}
				break;
				case R.id.view_search_movie_scene_lay:{
					mSearchSceneAdapterListener.OnItemClickSearchMovieSceneList(movie_no, actorItem);
				}
				break;
			}
		}
	};
	
	private void loadMovieActor(String movie_no) {
		// The hash covers the user values and movie_no, the only request parameter besides sSnack.
		String auth = NetworkUtils.getMD5Hash(CommonUserData.sCcode+CommonUserData.sSnack+movie_no);
		mCallMovieScene = mRetrofitApiService.movieScene(CommonUserData.sSnack, movie_no, auth);
		mCallMovieScene.enqueue(callback);
	}
	
	private Callback<String> callback = new Callback<String>() {
		@Override
		public void onResponse(Call<String> call, Response<String> response) {
			if (response != null) {
				String json = response.body().toString();
				MovieScene movieSceneData = mGson.fromJson(json, MovieScene.class);
				// retval is parsed as an integer; only 0 leads to the title and grid being filled.
				int retval = Integer.parseInt(movieSceneData.getRetval());
				if (retval == 0) {
					MovieScene.Output outputData = movieSceneData.getOutput();
					// For example, a scene_total_count of 12 gives a suffix ending in "(12)". The
					// title and suffix are then passed separately to setSpannableTitleTextView.
					String actorListTitle = " 배우별 출연씬 영상("+outputData.getScene_total_count()+")";
					mTitleTextView.setText(title+actorListTitle);
					setSpannableTitleTextView(mTitleTextView, title, actorListTitle);
					setAdapter(outputData);
				}
			}
		}
		
		@Override
		public void onFailure(Call<String> call, Throwable t) {

		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_left_Button1:{
				((MainActivity)getActivity()).popStackFragment();
			}
			break;

		}
	}
}
