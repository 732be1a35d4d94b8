package com.telvitra.jhzdoctor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telvitra.jhzdoctor.common.Constant;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.User;

import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the tests share: the back-end stand-in on the port the app's settings name (started once
 * for the test run; prosody is started by .ci/run), and a main looper run as a device would while
 * requests and XMPP work go on in their own threads.
 */
public final class StandIns {

    /** Starts the back-end stand-in with fresh seed data. */
    public static synchronized void freshServer() throws Exception {
        // kept JVM-wide: test classes with other Robolectric settings run in other sandboxes,
        // each with its own copy of this class
        Object old = System.getProperties().get("backend.server");
        if (old != null) {
            old.getClass().getMethod("stop").invoke(old);
        }
        System.getProperties().put("backend.server", BackendServer.start(8090, "stubs/server/seed.json"));
    }

    /** Runs the main looper until done holds, or 20 s. */
    public static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until that toast shows, or 20 s. */
    public static void settleUntilToast(String text) throws InterruptedException {
        settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs the seeded doctor in at the stand-in and keeps the user as LoginPresenter does. */
    public static User logIn(Context context) throws IOException {
        String json = "{\"account\":\"13800000001\",\"password\":\"abc123\",\"source\":\"Android\"}";
        Request request = new Request.Builder().url(Constant.getBasePHPURL() + "Login/signin")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject envelope = JsonParser.parseString(response.body().string()).getAsJsonObject();
            User user = new Gson().fromJson(envelope.get("data"), User.class);
            UserInfoSP.setUser(context, user);
            return user;
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
