package app.data;

import androidx.lifecycle.MutableLiveData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts the response body, or null when the request fails, so observers always get one value.
 */
public final class JsonCallback implements Callback<String> {
    public final MutableLiveData<String> liveData;

    public JsonCallback(MutableLiveData<String> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        liveData.postValue(response.isSuccessful() ? response.body() : null);
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        liveData.postValue(null);
    }
}
