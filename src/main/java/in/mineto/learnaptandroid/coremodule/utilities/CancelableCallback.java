package in.mineto.learnaptandroid.coremodule.utilities;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A Retrofit callback that can be cancelled: once cancel() is called, neither onSuccess nor
 * onFailure runs for the pending response.
 */
public abstract class CancelableCallback<T> implements Callback<T> {
    private boolean canceled = false;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public final void success(T t, Response response) {
        if (!canceled) {
            onSuccess(t, response);
        }
    }

    @Override
    public final void failure(RetrofitError error) {
        if (!canceled) {
            onFailure(error);
        }
    }

    public abstract void onSuccess(T t, Response response);

    public abstract void onFailure(RetrofitError error);
}
