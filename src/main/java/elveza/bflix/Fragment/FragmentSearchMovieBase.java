/*
 * Base for screens that fetch data through the shared API service. onCreate builds the service,
 * and onActivityCreated counts a page view. Subclasses use mGson to parse replies and
 * setSpannableTitleTextView to style their header.
 */
package elveza.bflix.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import elveza.bflix.Common.Common3dAdver;
import elveza.bflix.Common.CommonColor;
import elveza.bflix.Network.RetrofitManager;
import elveza.bflix.Network.RetrofitService;

/**
 * 출연씬 목록 화면(영화의 배우 목록, 배우의 출연씬 목록)의 기본 클래스.
 * 요청 서비스와 Gson, 헤더 제목 꾸미기를 가진다.
 */
public class FragmentSearchMovieBase extends Fragment {

    protected Gson mGson = new Gson();
    /**
     * Null until onCreate runs, so subclasses must not make requests before then.
     */
    protected RetrofitService mRetrofitApiService = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRetrofitApiService = new RetrofitManager().getBFlixRetrofitService("api");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Common3dAdver.addPageViewCount();
    }

    // 제목은 굵게, 뒤의 설명(개수)은 보조 글자색으로. 예) "A" + " 출연씬 영상(12)"
    protected void setSpannableTitleTextView(TextView textView, String title, String subTitle) {
        // String.valueOf turns a null title into the text "null", so the bold span still gets a
        // length to cover.
        String head = String.valueOf(title);
        SpannableStringBuilder builder = new SpannableStringBuilder(head + subTitle);
        // Bold covers 0 to head.length() and the colour runs from there to the end, so the spans
        // meet without overlapping. EXCLUSIVE_EXCLUSIVE keeps either span from growing if text is
        // inserted at its edges.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(CommonColor.getSubtextColor()), head.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }
}
