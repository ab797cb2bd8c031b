package com.garranor.yspl;

import static com.garranor.yspl.Uji.masuk;
import static com.garranor.yspl.Uji.tunggu;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for all four rows
public class HomeTest {
    RecyclerView list;

    @Before
    public void bukaHome() throws Exception {
        masuk("budi");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        list = home.findViewById(R.id.hm_list);
        tunggu(() -> list.getChildCount() == 4);
    }

    @Test
    public void homeMenampilkanPengaduanPengguna() {
        // seed order: Proses, Selesai, Ditanggapi, Ditolak; all budi's, none of sari's
        Object[][] baris = {
                {"Proses", 0xFF935D01, R.drawable.bg_proses, R.drawable.ic_proses},
                {"Selesai", 0xFF0B9301, R.drawable.bg_selesai, R.drawable.ic_selesai},
                {"Ditanggapi", 0xFF017193, R.drawable.bg_ditanggapi, R.drawable.ic_ditanggapi},
                {"Ditolak", 0xFF930101, R.drawable.bg_ditolak, R.drawable.ic_ditolak}};
        assertEquals(4, list.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView status = row.findViewById(R.id.list_status);
            assertEquals(baris[i][0], status.getText().toString());
            assertEquals(baris[i][1], status.getCurrentTextColor());
            assertEquals(baris[i][2], shadowOf(row.findViewById(R.id.Ln).getBackground()).getCreatedFromResId());
            assertEquals(baris[i][3], shadowOf(((android.widget.ImageView) row.findViewById(R.id.list_st)).getDrawable()).getCreatedFromResId());
            assertEquals("budi", ((TextView) row.findViewById(R.id.list_id)).getText().toString());
        }
    }

    @Test
    public void ketukBarisMembukaRincian() throws Exception {
        View popup = buka(1);
        assertEquals("2026-10-20 Selesai Budi Santoso 2 6281234567001 Kursi lab rusak Kursi sudah diganti Sarana Lab 1 Kampus A",
                teks(popup, R.id.dialog_tgl, R.id.dialog_status, R.id.dialog_nama, R.id.dialog_nomor, R.id.dialog_nohp,
                        R.id.dialog_ket, R.id.dialog_tanggapan, R.id.dialog_kategori, R.id.dialog_ruangan, R.id.dialog_kampus));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.dialog_img).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.textViewFotoTanggapan).getVisibility());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.dialog_img2).getVisibility());
        tunggu(() -> !ShadowLog.getLogsForTag("GLIDE_ERROR").isEmpty());
        assertEquals("FOTO BERHASIL = https://app.example/yspl_baru/pengaduan/kursi_rusak.png", ShadowLog.getLogsForTag("GLIDE_ERROR").get(0).msg);

        popup = buka(0);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.dialog_img).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.textViewFotoTanggapan).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.dialog_img2).getVisibility());

        // Ditanggapi has no photo
        assertEquals(View.GONE, buka(2).findViewById(R.id.dialog_img).getVisibility());
    }

    View buka(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getView();
    }

    static String teks(View view, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(((TextView) view.findViewById(id)).getText());
        }
        return out.toString();
    }
}
