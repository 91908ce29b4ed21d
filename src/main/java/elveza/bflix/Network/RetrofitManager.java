/*
 * Creates Retrofit service proxies for the app's API hosts, all sharing one OkHttp client with a
 * status-checking interceptor.
 */
package elveza.bflix.Network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import elveza.bflix.Common.CommonDomain;

public class RetrofitManager {

    // An answer with an HTTP error status carries no body: it fails like a lost connection, so that the
    // callers' onFailure shows the error and onResponse always has a body to read.
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        okhttp3.Response reply = chain.proceed(chain.request());
        if (!reply.isSuccessful()) {
            // Closed before throwing, since the reply is never handed on and its body would
            // otherwise hold the connection.
            reply.close();
            throw new IOException("HTTP " + reply.code());
        }
        return reply;
    }).build();

    // type: "api" 또는 "auth". 응답은 문자열(Call<String>)로 받아 Gson 으로 파싱한다.
    public RetrofitService getBFlixRetrofitService(String type) {
        // A new Retrofit is built on every call, but CLIENT and its connection pool are shared,
        // and the scalars converter hands back the raw body string.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonDomain.getDomain(type))
                .client(CLIENT)
                .addConverterFactory(ScalarsConverterFactory.create())
                // replies on the main thread, as Retrofit does on Android (also where it can't tell it runs there)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(RetrofitService.class);
    }
}
