package com.garranor.yspl;

import static com.garranor.yspl.Uji.isi;
import static com.garranor.yspl.Uji.klik;
import static com.garranor.yspl.Uji.masuk;
import static com.garranor.yspl.Uji.login;
import static com.garranor.yspl.Uji.sweetAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GantiPasswordTest {

    static Ganti_Password buka(String user) {
        masuk(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ganti_Password.class)
                .putExtra("nama", "Sari Wulandari").putExtra("gambar", "");
        return Robolectric.buildActivity(Ganti_Password.class, intent).setup().get();
    }

    static void isiSemua(Ganti_Password gp, String lama, String baru, String konfirmasi) {
        isi(gp, R.id.p_lama, lama);
        isi(gp, R.id.p_baru, baru);
        isi(gp, R.id.p_konf, konfirmasi);
        klik(gp, R.id.bt_gpass);
    }

    @Test
    public void gantiPasswordLaluMasukDenganYangBaru() throws Exception {
        Ganti_Password gp = buka("sari");
        assertEquals("Sari Wulandari", ((TextView) gp.findViewById(R.id.gp_nama)).getText().toString());
        isiSemua(gp, "sari12345", "sariBaru2026", "sariBaru2026");
        SweetAlertDialog alert = sweetAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlertType());
        alert.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(Home.class.getName(), shadowOf(gp).getNextStartedActivity().getComponent().getClassName());

        Login login = login("sari", "sariBaru2026");
        assertEquals(Home.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void isianSalahDanPasswordLamaSalahDitolak() throws Exception {
        Ganti_Password gp = buka("budi");
        String[][] kasus = {{"", "rahasiaBaru", "rahasiaBaru", "Password lama belum diisi"},
                {"rahasia123", "", "rahasiaBaru", "Password baru belum diisi"},
                {"rahasia123", "rahasiaBaru", "", "Konfirmasi password belum diisi"},
                {"rahasia123", "pendek", "pendek", "Password minimal 8 karakter"},
                {"rahasia123", "rahasia123", "rahasia123", "Password baru tidak boleh sama dengan password lama"}};
        int[] kolom = {R.id.p_lama, R.id.p_baru, R.id.p_konf, R.id.p_baru, R.id.p_baru};
        for (int i = 0; i < kasus.length; i++) {
            isiSemua(gp, kasus[i][0], kasus[i][1], kasus[i][2]);
            assertEquals(kasus[i][3], String.valueOf(((TextView) gp.findViewById(kolom[i])).getError()));
        }
        assertNull(ShadowDialog.getLatestDialog());

        isiSemua(gp, "rahasia123", "rahasiaBaru", "rahasiaLain");
        assertEquals("Konfirmasi password tidak sesuai.", sweetAlert().getContentText());

        isiSemua(gp, "bukanItu1", "rahasiaBaru", "rahasiaBaru");
        assertEquals("Password lama salah.", sweetAlert().getContentText());
    }
}
