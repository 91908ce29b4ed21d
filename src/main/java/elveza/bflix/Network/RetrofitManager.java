package elveza.bflix.Network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import elveza.bflix.Common.CommonDomain;

public class RetrofitManager {

    // type: "api" 또는 "auth". 응답은 문자열(Call<String>)로 받아 Gson 으로 파싱한다.
    public RetrofitService getBFlixRetrofitService(String type) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonDomain.getDomain(type))
                .addConverterFactory(ScalarsConverterFactory.create())
                // replies on the main thread, as Retrofit does on Android (also where it can't tell it runs there)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(RetrofitService.class);
    }
}
