package app.data;

import com.download.whmedia.status.save.R;
import com.fendato.AppController;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.GET;

/**
 * Fetches the related-apps JSON as text from the server named by the related_apps_base_url string.
 */
public final class JsonRepository {
    /**
     * When set, used instead of the string resource (e.g. a local test server).
     */
    public static String baseUrl;

    public final JsonApi api = new Retrofit.Builder()
            .baseUrl(baseUrl != null ? baseUrl : AppController.appContext.getString(R.string.related_apps_base_url))
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(JsonApi.class);

    public interface JsonApi {
        @GET("related_apps_data.json")
        Call<String> getJson();
    }
}
