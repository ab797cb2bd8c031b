package com.garranor.yspl;

import static com.garranor.yspl.Uji.isi;
import static com.garranor.yspl.Uji.klik;
import static com.garranor.yspl.Uji.login;
import static com.garranor.yspl.Uji.sweetAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void masukMenyimpanAkunDanMembukaHome() throws Exception {
        Login login = login("budi", "rahasia123");
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences akun = login.getSharedPreferences("akun", Context.MODE_PRIVATE);
        assertEquals("budi", akun.getString("user", null));
        assertEquals("Budi Santoso", akun.getString("nama", null));
        assertEquals("https://app.example/yspl_baru/foto/budi.png", akun.getString("gambar", null));
    }

    @Test
    public void isianKosongDanPasswordSalahDitolak() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        klik(login, R.id.lg_btn);
        assertEquals("Username belum diisi", String.valueOf(isi(login, R.id.lg_user, "budi").getError()));
        klik(login, R.id.lg_btn);
        assertEquals("Password belum diisi", String.valueOf(isi(login, R.id.lg_pass, "salah").getError()));
        assertNull(ShadowDialog.getLatestDialog());

        klik(login, R.id.lg_btn);
        SweetAlertDialog alert = sweetAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        assertEquals("Username atau password salah.", alert.getContentText());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
