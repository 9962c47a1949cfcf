package in.mineto.learnaptandroid.coremodule.utilities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit callback answered through onSuccess and onFailure. Nothing cancels one, so no cancel
 * is kept.
 */
public abstract class CancelableCallback<T> implements Callback<T> {

    @Override
    public final void success(T t, Response response) {
        onSuccess(t, response);
    }

    @Override
    public final void failure(RetrofitError error) {
        onFailure(error);
    }

    public abstract void onSuccess(T t, Response response);

    public abstract void onFailure(RetrofitError error);
}
