package elveza.bflix.zettaexoplayer;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.exoplayer2.Player;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import quarifen.utility.content.SharedPreferencesUtils;
import elveza.bflix.BFlixUtils.SharedPreferencesUtilsNew;
import elveza.bflix.Cast.OnCastStateChanged;
import elveza.bflix.Common.CommonUserData;
import elveza.bflix.CustomView.AiView;
import elveza.bflix.CustomView.CustomDialogCircleProgressBar;
import elveza.bflix.CustomView.CustomDialogPlayerSetting;
import elveza.bflix.CustomView.CustomSceneView;
import elveza.bflix.CustomView.CustomSeekBar;
import elveza.bflix.JSONData.TrackingInfo;
import elveza.bflix.R;
import elveza.bflix.expandedcontrols.ExpandedControlsActivity;

public class PlayerActivity extends FragmentActivity
        implements View.OnClickListener,
        CustomDialogPlayerSetting.OnPlayerSettingListener,
        OnCastStateChanged,
        View.OnTouchListener , Player.EventListener {

    public String title;
    public String play_url;
    public String movie_thumbnail;
    public String movie_no;

    private ImageView mChromeThumbImageView;

    private int mPlayType;

    private CustomSeekBar mSeekBar;

    private String start_tm;

    private boolean mPreviewState;

    private CastSession mCastSession;

    private Button mAiButton;

    private CustomDialogCircleProgressBar mDialogCircleProgress;
    private String next_scene_actor;
    private String next_start_tm;
    private String next_scene_no, next_title;
    public String next_crop_no;

    private long playerPosition;

    private boolean mTrackerState;
    private boolean mTrackerProductState;
    private boolean mAnimationState;
    private ArrayList<AiView> mActorViewList;
    private ArrayList<TrackingInfo.Actor> mActorList;
    private ArrayList<AiView> mProductViewList;
    private ArrayList<TrackingInfo.ProductListItem> mProductList;
    private LinearLayout mViewLay;
    private ScrollView mActorScrollView;
    private RelativeLayout mActorInfoLay;
    private TextView mActorInfoTextView;
    private TextView mProductTitleTextView;
    private TextView mProductNameTextView;
    private TextView mProductOrgTextView;
    private TextView mProductSaleTextView;
    private TextView mProductHintTextView;

    private LinearLayout mTrackingRootLay;
    private TrackingInfo.Actor mSelectedActor;
    private TrackingInfo.ProductListItem mSelectedProductListItem;
    private RelativeLayout mProductInfoLay;
    private RelativeLayout mTooltipLay;
    private RelativeLayout mTooltipProductLay;

    private CustomSceneView mCustomSceneView;
    private int mColorBlackScrollView;
    private int mColorTransScrollView;
    private String tracking_flag;

    private View.OnClickListener onClickListenerActorImageView;

    private View.OnClickListener onClickListenerProductImageView;

    private View.OnClickListener onClickListenerDialogCircleProgress;

    private CustomDialogCircleProgressBar.OnCircleProgressListener onCircleProgressListener;

    /**
     * Does nothing unless a cast session with a remote media client exists. Otherwise it opens the
     * expanded controls with the current position, starts remote playback at that position and
     * closes this player, so finish() must stay last.
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        Intent intentChromeCasting = new Intent(PlayerActivity.this, ExpandedControlsActivity.class);
        intentChromeCasting.putExtra("movie_no", movie_no);
        // playerPosition is in milliseconds and is passed as a string.
        intentChromeCasting.putExtra("last_time", String.valueOf(playerPosition));
        startActivity(intentChromeCasting);

        mChromeThumbImageView.setVisibility(View.VISIBLE);
        Glide.with(this).load(movie_thumbnail).into(mChromeThumbImageView);

        remoteMediaClient.load(new MediaLoadRequestData.Builder()
                .setMediaInfo(buildMediaInfo())
                .setAutoplay(autoPlay)
                .setCurrentTime(position).build());

        finish();
    }

    /**
     * HLS stream sent as a buffered movie. Uri.parse throws on a null movie_thumbnail.
     */
    private MediaInfo buildMediaInfo() {
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        movieMetadata.putString(MediaMetadata.KEY_TITLE, title);
        movieMetadata.addImage(new WebImage(Uri.parse(movie_thumbnail)));
        movieMetadata.addImage(new WebImage(Uri.parse(movie_thumbnail)));


        return new MediaInfo.Builder(play_url)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegurl")
                .setMetadata(movieMetadata)
                .setStreamDuration(0)
                .build();
    }


    /**
     * Hides the bars and stops the update timer before releasing the player, then reloads the same
     * movie_no. playerPosition is left as it is.
     */
    private void reloadMedia() {
        setGoneTopBottom();
        cancelUpdateTimer();
        releasePlayer();
        loadPlayCheck(movie_no, "");
    }



    /**
     * Scans mProductList and returns true at the first entry whose realtime value is "1". An empty
     * list gives false.
     */
    private boolean checkSupportRealTimeAiTrakingProduct(ArrayList<TrackingInfo.ProductListItem> list) {
        boolean isSupportedRealtimeProductState = false;
        for (TrackingInfo.ProductListItem item : mProductList) {
            if (item.getProduct().getRealtime().equals("1")) {
                isSupportedRealtimeProductState = true;
                break;
            }
        }
        return isSupportedRealtimeProductState;
    }

    private boolean getSettingProductAiTracking() {
        // Defaults to true when no value has been stored.
        return SharedPreferencesUtilsNew.getBoolean(PlayerActivity.this, "TrackingProduct", true);
    }

    /**
     * Unlike endTrackingProduct, this also turns the AI button image off.
     */
    private void endTracking() {
        mTrackerState = false;
        mAiButton.setBackgroundResource(R.drawable.player_btn_ai_off);
        hideTrackingLay();
    }

    private void endTrackingProduct() {
        mTrackerProductState = false;
        hideTrackingLay();
    }

    private void startTracking() {
        mTrackerState = true;
        // Section type "2" uses the alternate "on" image for the AI button.
        if (CommonUserData.SECTION_TYPE.equals("2")) {
            mAiButton.setBackgroundResource(R.drawable.player_btn_ai_on_a);
        } else {
            mAiButton.setBackgroundResource(R.drawable.player_btn_ai_on);
        }
        showTrackingRootLay();
    }

    /**
     * Marks every product hidden before the product views replace the contents of mViewLay. Both
     * mProductList and mProductViewList must be non-null here.
     */
    private void startTrackingProduct() {
        mTrackerProductState = true;
        allChangeProductVisibleState(View.GONE);
        allAddAiViewRootLayout(mProductViewList);
        showTrackingRootLay();
    }

    private void showTrackingRootLay() {
        mTrackingRootLay.setVisibility(View.VISIBLE);
    }

    /**
     * The root is made INVISIBLE, so it keeps its layout space, while the info panels and scene
     * view are made GONE. The seek bar markers are cleared as well.
     */
    private void hideTrackingLay() {
        clearSeekBarData();
        mTrackingRootLay.setVisibility(View.INVISIBLE);
        mActorInfoLay.setVisibility(View.GONE);
        mProductInfoLay.setVisibility(View.GONE);
        mCustomSceneView.setVisibility(View.GONE);
    }

    /**
     * Glide's submit().get() blocks, so the loads run on a worker thread, one after another, and
     * each result is posted back to the UI thread. The stored view order therefore follows list
     * order, except for entries that are skipped.
     */
    public void loadTrackingActorProfileImage(ArrayList<TrackingInfo.Actor> actor) {
        final ArrayList<TrackingInfo.Actor> list = actor;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < list.size(); index++) {
                    TrackingInfo.Profile profile = list.get(index).getProfile();
                    String profileImageUrl = profile.getProfile_img();
                    Log.d("PlayerActivity", "profileImageUrl : " + profileImageUrl);
                    if (!profile.equals("")) {
                        loadProfileImage(profileImageUrl, index, "1");
                    }
                }
            }
        });
        t.start();
    }

    public void loadTrackingProductProfileImage(ArrayList<TrackingInfo.ProductListItem> product) {
        final ArrayList<TrackingInfo.ProductListItem> list = product;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                for (int index = 0; index < list.size(); index++) {
                    String profileImageUrl = list.get(index).getProduct().getImg_url();
                    if (!profileImageUrl.equals("")) {
                        loadProfileImage(profileImageUrl, index, "2");
                    }
                }
            }
        });
        t.start();
    }

    /**
     * Blocks until the bitmap is ready, so it must not run on the main thread. An
     * ExecutionException falls back to the ai_noprofile drawable, while an InterruptedException
     * leaves the bitmap null. Type "1" adds an actor view, "2" a product view, and any other type
     * is ignored.
     */
    private void loadProfileImage(String addr, final int index, final String type) {
        Bitmap bitmap = null;
        Log.d("PlayerActivity", "loadProfileImage : " + addr);
        try {
            bitmap = Glide.with(this)
                    .asBitmap()
                    .load(addr)
                    .submit()
                    .get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            Log.d("PlayerActivity", "ExecutionException.. " + e.toString());
            e.printStackTrace();
            bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ai_noprofile);
        }
        final Bitmap resultBitmap = bitmap;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case "1":
                        addActorProfileImage(resultBitmap, index);
                        break;
                    case "2":
                        addProductProfileImage(resultBitmap, index);
                        break;
                }
            }
        });
    }

    /**
     * The view starts hidden. Its image is tagged with the list index so the click listener can
     * find the actor. mSelectedActor ends up as the last actor added.
     */
    private void addActorProfileImage(Bitmap bitmap, int index) {
        if (mActorViewList == null) {
            mActorViewList = new ArrayList<>();
        }
        TrackingInfo.Actor actor = mActorList.get(index);
        mSelectedActor = actor;
        TrackingInfo.Profile profile = actor.getProfile();
        AiView aiView = new AiView(this);
        aiView.setProfileImage(bitmap);
        aiView.setProfileName(profile.getName());
        aiView.setVisibility(View.GONE);
        aiView.getImageView().setTag(index);
        aiView.setOnClickActorImageViewListener(onClickListenerActorImageView);
        mActorViewList.add(aiView);
    }

    /**
     * Same as the actor case: the view is hidden and index-tagged, and mSelectedProductListItem
     * ends up as the last product added.
     */
    private void addProductProfileImage(Bitmap bitmap, int index) {
        if (mProductViewList == null) {
            mProductViewList = new ArrayList<>();
        }
        TrackingInfo.ProductListItem product = mProductList.get(index);
        mSelectedProductListItem = product;
        TrackingInfo.Product productItem = mSelectedProductListItem.getProduct();
        AiView aiView = new AiView(this);
        aiView.setProfileImage(bitmap);
        aiView.setProfileName(productItem.getProduct_name());
        aiView.setVisibility(View.GONE);
        aiView.getImageView().setTag(index);
        aiView.setOnClickActorImageViewListener(onClickListenerProductImageView);
        mProductViewList.add(aiView);
    }

    private void allAddAiViewRootLayout(ArrayList<AiView> list) {
        // Clears the old children first so repeated calls do not stack duplicate views.
        mViewLay.removeAllViews();
        for (AiView aiView : list) {
            Log.d("PlayerActivity", "AiView VisibleState : " + aiView.getImageView().getVisibility());
            mViewLay.addView(aiView);
        }
    }

    /**
     * Only View.VISIBLE marks the products as shown. GONE or INVISIBLE both clear the state, and
     * the views receive the given value unchanged.
     */
    private void allChangeProductVisibleState(int visibleState) {
        // 리스트 상태 변경
        for (TrackingInfo.ProductListItem product : mProductList) {
            if (visibleState == View.VISIBLE) {
                product.setState(true);
            } else {
                product.setState(false);
            }
        }
        // 뷰 상태 변경
        for (AiView aiView : mProductViewList) {
            aiView.setVisibility(visibleState);
        }
    }

    private void refreshActor() {

        if (mActorViewList == null) {
            return;
        }
        if (mActorViewList.size() <= 0) {
            return;
        }
        // Walks mActorList by index and reads mActorViewList at the same index, so the view list
        // must be at least as long and in the same order as mActorList.
        for (int index = 0; index < mActorList.size(); index++) {
            final TrackingInfo.Actor actor = mActorList.get(index);
            AiView actorView = mActorViewList.get(index);
            // 등장컷 보이기
            boolean isShow = actor.isState();
            runAnimation(actorView, isShow);
        }
    }

    private void refreshProduct() {
        if(mProductViewList == null){
            return;
        }
        if (mProductViewList.size() <= 0) {
            return;
        }
        // Same rule as refreshActor: mProductViewList is read at each mProductList index. A
        // product skipped for an empty image URL shifts that pairing.
        for (int index = 0; index < mProductList.size(); index++) {
            final TrackingInfo.ProductListItem product = mProductList.get(index);
            AiView aiView = mProductViewList.get(index);
            // 등장컷 보이기
            boolean isShow = product.isState();
            Log.d("PlayerActivity", "aiview state : " + isShow);
            runAnimation(aiView, isShow);
        }
    }

    /**
     * Black background if any view is visible, transparent otherwise. The scan runs on the calling
     * thread and only the color change is posted to the UI thread.
     */
    private void setActorLay(ArrayList<AiView> list) {
        if (list == null) {
            return;
        }
        boolean isVisibleActorLay = false;
        for (AiView aiView : list) {
            if (aiView.getVisibility() == View.VISIBLE) {
                isVisibleActorLay = true;
                break;
            }
        }
        final boolean finalVisibleActorLay = isVisibleActorLay;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalVisibleActorLay) {
                    mActorScrollView.setBackgroundColor(mColorBlackScrollView);
                } else {
                    mActorScrollView.setBackgroundColor(mColorTransScrollView);
                }
            }
        });
    }

    /**
     * Only toggles visibility. It is posted to the UI thread so it can be called from any thread.
     */
    private void runAnimation(AiView actorView, boolean state) {
        final AiView av = actorView;
        final boolean s = state;
        Log.d("PlayerActivity", "runAnimation...");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (s) {
                    av.setVisibility(View.VISIBLE);
                    Log.d("PlayerActivity", "runAnimation ActorVisible...");
                } else {
                    av.setVisibility(View.GONE);
                    Log.d("PlayerActivity", "runAnimation ActorGone...");
                }
            }
        });
    }

    private void setActorViewRoundBorder(View view) {
        view.setBackgroundResource(R.drawable.shape_round_border);
    }

    private void clearAllActorViewRoundBorder(ArrayList<AiView> list) {
        if (list == null) {
            return;
        }
        for (AiView aiView : list) {
            aiView.getImageView().setBackground(null);
        }
    }

    /**
     * Adds one "label : value" line for each non-null field. With at most one field, for example
     * only the name, itemCount is 1 and the "profile in preparation" notice is appended after a
     * blank line.
     */
    private void setActorInfo(TrackingInfo.Profile profile) {
        String name = profile.getName();
        String birthday = profile.getBirthday();
        String deathday = profile.getDeathday();
        String height = profile.getHeight();
        String weight = profile.getWeight();
        String university = profile.getUniversity();
        String high_school = profile.getHigh_school();
        String middle_school = profile.getMiddle_school();
        String elementary_school = profile.getElementary_school();
        String detail_info = profile.getDetail_info();
        profile.getDetail_url();
        int itemCount = 0;
        StringBuilder stringBuilder = new StringBuilder();
        if (name != null) {
            stringBuilder.append("이름 : " + name);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (birthday != null) {
            stringBuilder.append("출생 : " + birthday);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (deathday != null) {
            stringBuilder.append("별세 : " + deathday);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (height != null) {
            stringBuilder.append("키 : " + height);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (weight != null) {
            stringBuilder.append("체중 : " + weight);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (university != null) {
            stringBuilder.append("대학교 : " + university);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (high_school != null) {
            stringBuilder.append("고등학교 : " + high_school);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (middle_school != null) {
            stringBuilder.append("중학교 : " + middle_school);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (elementary_school != null) {
            stringBuilder.append("초등학교 : " + elementary_school);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (detail_info != null) {
            stringBuilder.append("상세정보 : " + detail_info);
            stringBuilder.append("\n");
            itemCount++;
        }
        if (itemCount <= 1) {
            stringBuilder.append("\n");
            stringBuilder.append("프로필 정보 준비 중 입니다.");
        }
        String infoText = stringBuilder.toString();
        mActorInfoTextView.setText(infoText);
        mActorInfoLay.setVisibility(View.VISIBLE);
        mActorInfoTextView.setVisibility(View.VISIBLE);
    }

    private void setProduct(TrackingInfo.Product product) {
        String title = product.getProduct_type_text();
        String name = product.getProduct_name();
        String price_org = product.getNormal_price();
        String price_sale = product.getPrice();
        String hint = product.getProduct_info();
        Log.d("PlayerActivity", "product info title : " + title + "  name : " + name + " normal_price : " + price_org + " price : " + price_sale + " hint : " + hint);
        mProductTitleTextView.setText(title);
        mProductNameTextView.setText(name);
        mProductOrgTextView.setText(price_org);
        // The strike-through flag is ORed in, so repeated calls keep the other paint flags and
        // stay idempotent.
        mProductOrgTextView.setPaintFlags(mProductOrgTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductSaleTextView.setText(price_sale);
        mProductHintTextView.setText(hint);
        mProductInfoLay.setVisibility(View.VISIBLE);
    }

    /**
     * The view is made visible first so the Tada effect is seen. It runs for 300 ms and repeat(0)
     * plays it once.
     */
    private void animationFadeInView(AiView aiView) {
        aiView.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Tada)
                .duration(300)
                .repeat(0)
                .playOn(aiView);
    }

    /**
     * Only one fade-out runs at a time. A call made while one is running is dropped, not queued.
     * The flag and the GONE state are applied only when the animation ends.
     */
    private void animationFadeOutView(final AiView actorView) {
        if (mAnimationState) {
            return;
        }
        mAnimationState = true;
        final AiView aiView = actorView;
        YoYo.with(Techniques.FadeOutLeft)
                .onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        actorView.setVisibility(View.GONE);
                        mAnimationState = false;
                    }
                })
                .duration(300)
                .repeat(0)
                .playOn(aiView);
    }

    private void setSeekbarData(ArrayList<TrackingInfo.Tracking> list) {
        ArrayList<TrackingInfo.Tracking> trackingList = list;
        // invalidate() forces the seek bar to redraw with the new markers.
        mSeekBar.initData(trackingList);
        mSeekBar.invalidate();
    }

    private void clearSeekBarData() {
        mSeekBar.clearData();
        mSeekBar.invalidate();
    }


    private void createCircleProgressDialog() {
        mDialogCircleProgress = new CustomDialogCircleProgressBar(this, R.style.custom_dialog_fullScreen);
        mDialogCircleProgress.setOnClickListener(onClickListenerDialogCircleProgress);
        mDialogCircleProgress.setOnCircleProgressListener(onCircleProgressListener);
    }


    /**
     * A null or "0" next scene closes the player instead of counting down. Each call creates a new
     * dialog.
     */
    private void showNextSceneDialog() {
        if (next_scene_no != null) {
            if (!next_scene_no.equals("0")) {
                setGoneTopBottom();
                createCircleProgressDialog();
                mDialogCircleProgress.setData(next_scene_actor, next_start_tm);
                mDialogCircleProgress.show();
                mDialogCircleProgress.startCircleProgressAnimation();
                return;
            }
        }
        finish();
    }

    /**
     * Same flow as the next-scene dialog, keyed on next_crop_no and showing next_title.
     */
    private void showNextCropDialog() {
        if (next_crop_no != null) {
            if (!next_crop_no.equals("0")) {
                setGoneTopBottom();
                createCircleProgressDialog();
                mDialogCircleProgress.setDataCrop(next_title, next_start_tm);
                mDialogCircleProgress.show();
                mDialogCircleProgress.startCircleProgressAnimation();
                return;
            }
        }
        finish();
    }


    //--------------------------------------------------------------------------------------------------------------
    // full movie
    //--------------------------------------------------------------------------------------------------------------
    private void playFullMovie() {
        cancelUpdateTimer();
        releasePlayer();

        // full movie의 시간값
        playerPosition = Long.parseLong(start_tm) * 1000L;
        Log.d("PlayerActivity", "playerPosition : "+playerPosition);

        loadPlayCheck(movie_no, "");
    }

    /**
     * Play type 0 reads "AiTooltip" and 1 reads "FullMovieTip". Any other type returns false.
     */
    private boolean getTooltipState() {
        boolean isVisible = false;
        switch (mPlayType) {
            case 0:
                isVisible = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "AiTooltip");
                break;
            case 1:
                isVisible = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "FullMovieTip");
                break;
        }
        return isVisible;
    }

    /**
     * Types 1 and 2 share the full-movie tooltip. Other types show nothing.
     */
    private void showTooltip() {
        switch (mPlayType) {
            case 0:
                showTrackingTooltip();
                break;
            case 1:
                showFullMovieTooltip();
                break;
            case 2:
                showFullMovieTooltip();
                break;
        }
    }

    private void showTrackingTooltip() {
        Log.d("PlayerActivity", "tracking_flag : " + tracking_flag);
        // tracking_flag must be non-null. A stored "AiTooltip" of true means the tooltip was
        // already seen, so it stays hidden.
        if (tracking_flag.equals("1")) { // 트래킹 가능 영상
            boolean aiTooltipState = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "AiTooltip");
            Log.d("PlayerActivity", "aiTooltipState : " + aiTooltipState);
            if (aiTooltipState) {
                mTooltipLay.setVisibility(View.GONE);
            } else {
                setUiTrackingTooltip();
                mTooltipLay.setVisibility(View.VISIBLE);
                mTooltipLay.setOnClickListener(this);
            }
        } else { // 트래킹 불가능 영상
            // Previews get no crop-off tooltip. Once it has been seen, the top and bottom bars are
            // locked hidden instead.
            if (!mPreviewState) {
                boolean cropOffState = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "CropOffTooltip");
                if (!cropOffState) {
                    showCropOffTooltip();
                } else {
                    setIsLockedGoneTopBottom();
                }
            }
        }
    }

    /**
     * Returns when the layout is absent. The tooltip is shown only while "ProductTooltip" has not
     * been stored as true.
     */
    private void showProductTooltip() {
        if (mTooltipProductLay == null) {
            return;
        }
        boolean productTooltipState = SharedPreferencesUtils.getBoolean(PlayerActivity.this, "ProductTooltip");
        if (productTooltipState) {
            mTooltipProductLay.setVisibility(View.GONE);
        } else {
            mTooltipProductLay.setVisibility(View.VISIBLE);
            mTooltipProductLay.setOnClickListener(this);
        }
    }
}
