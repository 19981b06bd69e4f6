package org.zl.jtapp.http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

import org.zl.jtapp.app.URLConstants;
import org.zl.jtapp.model.JtRequest;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates the Retrofit services. The server address is the system property "jtapp.base_url", or
 * URLConstants.BASE_URL when it is not set.
 */
public class HttpUtil {

    private static HttpUtil instance;

    private final String baseUrl;
    private final Retrofit retrofit;

    private HttpUtil(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OKHttpUtil.getUtil().getOkHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * The server address, without a trailing path.
     */
    public static String getBaseUrl() {
        return System.getProperty("jtapp.base_url", URLConstants.BASE_URL);
    }

    /**
     * Built again when the address setting has changed.
     */
    public static synchronized HttpUtil getUtil() {
        String url = getBaseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new HttpUtil(url);
        }
        return instance;
    }

    public <T> T getService(Class<T> service) {
        return retrofit.create(service);
    }

    /**
     * Fetches the province / city / area tree synchronously and returns the raw JSON.
     */
    public String loadAreaData() throws IOException {
        Request request = new Request.Builder()
                .url(baseUrl + URLConstants.GET_AREA_URL)
                .post(new JtRequest().build())
                .build();
        Response response = OKHttpUtil.getUtil().getOkHttpClient().newCall(request).execute();
        return response.body().string();
    }
}
