package com.garranor.yspl;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test helpers. The stand-in's answers come on Volley's and Glide's threads, so tests idle the main looper until they show. */
final class Uji {
    static void tunggu(BooleanSupplier syarat) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (syarat.getAsBoolean()) {
                return;
            }
            Thread.sleep(30);
        }
        fail("no answer in 15 s");
    }

    static SweetAlertDialog sweetAlert() throws InterruptedException {
        tunggu(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void masuk(String user) {
        RuntimeEnvironment.getApplication().getSharedPreferences("akun", Context.MODE_PRIVATE).edit().putString("user", user).commit();
    }

    static EditText isi(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /** Logs in through the Login screen and returns it once it has started the next screen. */
    static Login login(String user, String pass) throws InterruptedException {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        isi(login, R.id.lg_user, user);
        isi(login, R.id.lg_pass, pass);
        klik(login, R.id.lg_btn);
        tunggu(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    static void klik(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
