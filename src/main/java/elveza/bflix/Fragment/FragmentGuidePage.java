/*
 * One page of a guide pager. getFragment stores an image resource id and a page position in the
 * arguments, and onCreate reads them back. onCreateView binds the image and two text views.
 * onActivityCreated then loads the image with Glide and fills the title and subtitle chosen by
 * position. Instances must come from getFragment, because onCreate reads the arguments without a
 * null check.
 */
package elveza.bflix.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import elveza.bflix.R;

public class FragmentGuidePage extends Fragment {

    private String TAG = "FragmentGuidePage";

    private int mImageRes;
    private ImageView mImageView;
    private TextView mSubscriptTextView;
    private TextView mTitleTextView;
    private int mPosition;

    /**
     * Arguments are used instead of constructor fields so the values come back when the system
     * recreates the fragment.
     */
    public static Fragment getFragment(int imageRes, int position) {

        Fragment fragment = new FragmentGuidePage();

        Bundle args = new Bundle();
        args.putInt("ImagePath", imageRes);
        args.putInt("POSITION", position);

        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // getInt returns 0 for a missing key, so a bundle without these keys gives resource 0 and
        // position 0.
        mImageRes = bundle.getInt("ImagePath");
        mPosition = bundle.getInt("POSITION");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_viewpager_guide, container, false);
        mImageView = (ImageView) view.findViewById(R.id.viewpager_guide_imageView);
        mTitleTextView = (TextView) view.findViewById(R.id.viewpager_guide_title_textView);
        mSubscriptTextView = (TextView) view.findViewById(R.id.viewpager_guide_subscript_textView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mImageView is bound; Glide loads the drawable by resource
        // id.
        Glide.with(getActivity()).load(mImageRes).into(mImageView);

        setTitleSubscript(mPosition);

        Log.d(TAG, "가이드 프래그먼트 현재 포지션 : " + mPosition);

    }

    private void setTitleSubscript(int position) {

        String title = null;
        String subscript = null;

        // Only positions 0, 1 and 2 have text; any other position leaves both strings null, so the
        // text views end up empty.
        switch ( position ) {

            case 0: {
                title = "수백 편의 영화를 무료로 감상하세요.";
                subscript = "수백 편의 무료영화는 물론 더 싸게 즐기는\n반값 월정액으로 무제한 영화를 만나보세요!";

            }break;

            case 1: {
                title = "다양한 스마트 기기를 지원합니다.";
                subscript = "스마트폰과 태블릿, PC웹 버전에서도\n편리하게 감상할 수 있습니다.";

            }break;

            case 2: {
                title = "프리미엄을 더 싸게 즐기세요.";
                subscript = "가입, 로그인, 친구 초대하면 쏘는 비비탄으로\n더 많은 영화를 부담 없이 즐기세요!";

            }break;

        }

        mTitleTextView.setText(title);
        mSubscriptTextView.setText(subscript);
    }
}
