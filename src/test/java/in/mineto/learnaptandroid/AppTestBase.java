package in.mineto.learnaptandroid;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import in.mineto.learnaptandroid.coremodule.models.User;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Starts the backend stand-in on a free port for each test class and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendStandIn backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = BackendStandIn.start(0);
        System.setProperty("tm.api.host", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: Retrofit posts its callbacks there. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second, so that the replies to requests still in flight arrive. */
    protected static void settle() {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(1);
        waitFor(() -> System.nanoTime() > end);
    }

    /** Signs a seeded user in through the login call and stores the session as LoginActivity does. */
    protected static User signIn(String login, String password) {
        AtomicReference<User> user = new AtomicReference<>();
        RetrofitHelper.getRetrofitService(context()).login(login, password, null, new Callback<User>() {
            @Override
            public void success(User u, Response response) {
                user.set(u);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError("sign-in failed: " + error.getMessage());
            }
        });
        waitFor(() -> user.get() != null);
        user.get().setUserAsLiveUser(context());
        User.setSessionStatus(1, context());
        User.updateUserCache(context());
        return user.get();
    }

    /** Adds an account with no history yet, as a sign-up leaves it, and signs it in. */
    protected static User signInNewUser() {
        backend.insert("users", JsonParser.parseString("{\"id\": 90, \"full_name\": \"Nina New\", \"email\": \"nina@example.com\", "
                + "\"mobile_number\": \"\", \"profile_image\": {\"id\": 91}, \"_password\": \"nina1234\"}").getAsJsonObject());
        return signIn("nina@example.com", "nina1234");
    }

    /** The view of a list row, made and bound by the list's own adapter (no layout pass needed). */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Creates the surfaces of the SurfaceViews under a view, as a device does once they are laid out (video players wait for it). */
    protected static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) createSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The next activity the app started (from any context), or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts another activity, and gives its intent. */
    protected static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }
}
