/*
 * A dialog that shows the connected cast device's name and the current media's title, studio and
 * thumbnail, with buttons to close, toggle remote play/pause, disconnect, or open the full
 * controller by tapping the thumbnail. Each constructor stores the context and runs initUI, which
 * inflates the layout, fetches the VideoCastManager, binds the views and routes all clicks to
 * onClick. The caller then fills the content with initPlayMediaCast or initEmptyMediaCast. Remote
 * playback state is always read from the VideoCastManager, and connection exceptions are only
 * printed, leaving the play/pause icon as it was.
 */
package elveza.bflix.Cast;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import elveza.bflix.R;

public class CastRouteMediaController extends Dialog implements View.OnClickListener {

    private static final String TAG = CastRouteMediaController.class.getSimpleName();

    /**
     * Kept for Glide loading and for starting the controller activity in showMiniPlayer.
     */
    private Context mContext;
    private VideoCastManager mVideoCastManager;
    /**
     * Assigned by the three-argument constructor and read by showMiniPlayer to decide whether the
     * thumbnail opens the controller.
     */
    private CastRouteMediaControllerConfigration mOptions;

    private RelativeLayout mMetaLay;
    private Button mCloseButton;
    private Button mPlayPauseButton;
    private Button mDisconnectButton;

    private TextView mRouteNameTextView;
    private TextView mTitleTextView;
    private TextView mStudioTextView;
    private ImageView mThumbImageView;

    public CastRouteMediaController(@NonNull Context context) {
        super(context);
        mContext = context;
        initUI();
    }

    public CastRouteMediaController(@NonNull Context context, @StyleRes int themeResId,
                                    CastRouteMediaControllerConfigration options) {
        super(context, themeResId);
        mContext = context;

        // A null configuration is replaced with a default-built one.
        if (options != null) {
            mOptions = options;
        } else {
            mOptions = new CastRouteMediaControllerConfigration.Builder().build();
        }

        initUI();
    }

    protected CastRouteMediaController(@NonNull Context context, boolean cancelable,
                                       @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
        initUI();
    }

    private void initUI() {
        // The content view must be set before findViewById below and before the window layout is
        // changed.
        setContentView(R.layout.layout_dialog_mediaroute);
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Every later call to the cast session in this dialog goes through this manager.
        mVideoCastManager = CastManager.initVideoCastManager(mContext);

        mMetaLay = (RelativeLayout) findViewById(R.id.dialog_mediaroute_meta_lay);
        mCloseButton = (Button) findViewById(R.id.dialog_mediaroute_close_button);
        mPlayPauseButton = (Button) findViewById(R.id.dialog_mediaroute_playPause_button);
        mDisconnectButton = (Button) findViewById(R.id.dialog_mediaroute_disconnect_button);
        mRouteNameTextView = (TextView) findViewById(R.id.dialog_mediaroute_name_textView);
        mTitleTextView = (TextView) findViewById(R.id.dialog_mediaroute_title_textView);
        mStudioTextView = (TextView) findViewById(R.id.dialog_mediaroute_studio_textView);
        mThumbImageView = (ImageView) findViewById(R.id.dialog_mediaroute_thumb_imageview);

        // All four listeners point at this dialog, and onClick tells them apart by view id.
        mCloseButton.setOnClickListener(this);
        mPlayPauseButton.setOnClickListener(this);
        mDisconnectButton.setOnClickListener(this);
        mThumbImageView.setOnClickListener(this);
    }

    /**
     * Call after construction when media is loaded on the device. The thumbnail is loaded by Glide
     * into the ImageView, and the button shows pause while playing and play while paused; in any
     * other state the layout's default background stays.
     */
    public void initPlayMediaCast(CastInfo castInfo) {
        String deviceName = mVideoCastManager.getDeviceName();
        mRouteNameTextView.setText(deviceName);
        mTitleTextView.setText(castInfo.getTitle());
        Glide.with(mContext).load(castInfo.getThumbPath()).into(mThumbImageView);
        mStudioTextView.setText(castInfo.getStudio());

        try {
            if (mVideoCastManager.isRemoteMediaPlaying()) {
                mPlayPauseButton.setBackgroundResource(R.drawable.dialog_mediaroute_pause);
            } else if (mVideoCastManager.isRemoteMediaPaused()) {
                mPlayPauseButton.setBackgroundResource(R.drawable.dialog_mediaroute_play);
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * For the no-media case the thumbnail, studio and play/pause button are hidden, so only the
     * route name and a fixed title remain, and the thumbnail can no longer be tapped to reach
     * showMiniPlayer.
     */
    public void initEmptyMediaCast() {
        String deviceName = mVideoCastManager.getDeviceName();
        mRouteNameTextView.setText(deviceName);
        mTitleTextView.setText("재생중인 영상이 없습니다.");

        mThumbImageView.setVisibility(View.GONE);
        mStudioTextView.setVisibility(View.GONE);
        mPlayPauseButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.dialog_mediaroute_close_button:
                dismiss();
                break;
            case R.id.dialog_mediaroute_playPause_button:
                playPauseClick();
                break;
            // Disconnect closes the dialog first, then ends the session and stops device
            // discovery.
            case R.id.dialog_mediaroute_disconnect_button:
                dismiss();
                mVideoCastManager.disconnect();
                mVideoCastManager.stopCastDiscovery();
                break;
            case R.id.dialog_mediaroute_thumb_imageview:
                dismiss();
                showMiniPlayer();
                break;
        }
    }

    /**
     * Reads the remote state and sends the opposite command, then swaps the icon to the next
     * action: playing leads to pause() and the play icon. The icon is set after the command, so if
     * pause() or play() throws, the icon is left unchanged.
     */
    private void playPauseClick() {
        try {
            if (mVideoCastManager.isRemoteMediaPlaying()) {
                mVideoCastManager.pause();
                mPlayPauseButton.setBackgroundResource(R.drawable.dialog_mediaroute_play);
            } else if (mVideoCastManager.isRemoteMediaPaused()) {
                mVideoCastManager.play();
                mPlayPauseButton.setBackgroundResource(R.drawable.dialog_mediaroute_pause);
            }
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        } catch (CastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the library's controller activity for the MediaInfo of the media queue's current item,
     * and does nothing when the configuration disables it.
     */
    private void showMiniPlayer(){
        if(mVideoCastManager!=null && mOptions.getEnableShowMiniPlayer()){
            MediaInfo mediaInfo = mVideoCastManager.getMediaQueue().getCurrentItem().getMedia();
            mVideoCastManager.startVideoCastControllerActivity(mContext, mediaInfo, 0, false);
        }
    }
}
