package com.garranor.yspl;

import static com.garranor.yspl.Uji.isi;
import static com.garranor.yspl.Uji.klik;
import static com.garranor.yspl.Uji.masuk;
import static com.garranor.yspl.Uji.sweetAlert;
import static com.garranor.yspl.Uji.tunggu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditProfilTest {

    static Edit_Profil buka(String user) throws Exception {
        masuk(user);
        Edit_Profil profil = Robolectric.buildActivity(Edit_Profil.class).setup().get();
        tunggu(() -> profil.us != null);
        return profil;
    }

    static String teks(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    static String isian(Edit_Profil profil) {
        return teks(profil, R.id.ep_user) + "|" + teks(profil, R.id.ep_nama) + "|" + teks(profil, R.id.ep_nohp) + "|"
                + teks(profil, R.id.ep_instansi) + "|" + ((Spinner) profil.findViewById(R.id.ep_jk)).getSelectedItem() + "|"
                + teks(profil, R.id.ep_tempat) + "|" + teks(profil, R.id.ep_tanggal) + "|" + teks(profil, R.id.ep_alamat);
    }

    /** Taps the photo icon, picks item 0 (Kamera) or 1 (Galeri) and returns the intent started for a result. */
    static Intent pilihGambar(Edit_Profil profil, int item, String action) {
        klik(profil, R.id.fp_foto);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent intent = shadowOf(profil).getNextStartedActivityForResult().intent;
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void profilTerisiDariServer() throws Exception {
        assertEquals("budi|Budi Santoso|6281234567001|SMK Garuda|Laki-Laki|Bandung|12-3-2001|Jl. Merdeka 5", isian(buka("budi")));
    }

    @Test
    public void simpanMengirimNomor628DanMembukaHome() throws Exception {
        Edit_Profil profil = buka("sari");
        isi(profil, R.id.ep_nama, "Sari Lestari");
        isi(profil, R.id.ep_nohp, "081299998888");
        isi(profil, R.id.ep_instansi, "SMK Baru");
        isi(profil, R.id.ep_tempat, "Bogor");
        isi(profil, R.id.ep_tanggal, "5-6-2003");
        isi(profil, R.id.ep_alamat, "Jl. Baru 1");
        ((Spinner) profil.findViewById(R.id.ep_jk)).setSelection(0);
        klik(profil, R.id.ep_btn);

        SweetAlertDialog alert = sweetAlert();
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, alert.getAlertType());
        alert.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(Home.class.getName(), shadowOf(profil).getNextStartedActivity().getComponent().getClassName());

        assertEquals("sari|Sari Lestari|6281299998888|SMK Baru|Laki-Laki|Bogor|5-6-2003|Jl. Baru 1", isian(buka("sari")));
    }

    @Test
    public void isianSalahDitolakDanServerNolGagal() throws Exception {
        Edit_Profil profil = buka("budi");
        Object[][] kasus = {{R.id.ep_user, "", "Belum diisi"}, {R.id.ep_nama, "", "Belum diisi"},
                {R.id.ep_nohp, "", "Nomor HP wajib diisi"}, {R.id.ep_nohp, "0812345", "Masukkan nomor WhatsApp yang valid"}};
        for (Object[] k : kasus) {
            int id = (Integer) k[0];
            String semula = teks(profil, id);
            EditText field = isi(profil, id, (String) k[1]);
            klik(profil, R.id.ep_btn);
            assertEquals(k[2], String.valueOf(field.getError()));
            isi(profil, id, semula);
        }
        assertNull(ShadowDialog.getLatestDialog());

        masuk("hantu");
        Edit_Profil hantu = Robolectric.buildActivity(Edit_Profil.class).setup().get();
        isi(hantu, R.id.ep_user, "hantu");
        isi(hantu, R.id.ep_nama, "Hantu");
        isi(hantu, R.id.ep_nohp, "6281234567890");
        klik(hantu, R.id.ep_btn);
        SweetAlertDialog alert = sweetAlert();
        assertEquals(SweetAlertDialog.ERROR_TYPE, alert.getAlertType());
        assertEquals("Edit data gagal", alert.getContentText());
    }

    @Test
    public void kalenderMengisiTanggal() {
        Edit_Profil profil = Robolectric.buildActivity(Edit_Profil.class).setup().get();
        klik(profil, R.id.ep_kal);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2001, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7-3-2001", teks(profil, R.id.ep_tanggal));
    }

    @Test
    public void fotoDariGaleriTerkirim() throws Exception {
        Edit_Profil profil = buka("sari");
        Intent pilih = pilihGambar(profil, 1, Intent.ACTION_GET_CONTENT);

        Uri uri = Uri.parse("content://media/external/images/media/7");
        byte[] png = Files.readAllBytes(Path.of("stubs/backend/foto/budi.png"));
        shadowOf(profil.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png));
        shadowOf(profil).receiveResult(pilih, Activity.RESULT_OK, new Intent().setData(uri));

        tunggu(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Profil berhasil diganti", ShadowToast.getTextOfLatestToast());
        Edit_Profil lagi = buka("sari");
        assertTrue(lagi.ft, lagi.ft.startsWith("https://app.example/yspl_baru/foto/sari-"));
    }

    @Test
    public void kameraDibatalkan() throws Exception {
        Edit_Profil profil = buka("budi");
        Intent kamera = pilihGambar(profil, 0, MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(profil).receiveResult(kamera, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(profil.bitmap);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
