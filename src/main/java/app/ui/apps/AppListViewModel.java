/*
 * Provides JSON text in two ways: by reading a bundled asset file synchronously, or by starting a
 * request through a JsonRepository whose result arrives later in a LiveData. The repository is
 * created once per view model and shared by every getJsonLiveData call.
 */
package app.ui.apps;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.JsonCallback;
import app.data.JsonRepository;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Objects;

public final class AppListViewModel extends ViewModel {
    public final JsonRepository repository = new JsonRepository();

    @Nullable
    public final String readAssetFile(Context context, String fileName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileName, "fileName");
        try {
            InputStream open = context.getAssets().open(fileName);
            Intrinsics.checkNotNullExpressionValue(open, "context.assets.open(fileName)");
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int available = open.available();
            byte[] bArr = new byte[available];
            open.read(bArr);
            open.close();
            Charset forName = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(forName, "Charset.forName(\"UTF-8\")");
            return new String(bArr, forName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final LiveData<String> getJsonLiveData() {
        JsonRepository jsonRepository = repository;
        Objects.requireNonNull(jsonRepository);
        // A new LiveData is made per call, so each call starts its own request. The returned
        // object is empty at first and is handed to JsonCallback, which the enqueued call reports
        // to later.
        MutableLiveData<String> liveData = new MutableLiveData<>();
        jsonRepository.api.getJson().enqueue(new JsonCallback(liveData));
        return liveData;
    }
}
