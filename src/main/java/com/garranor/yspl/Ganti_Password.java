/*
 * Changes the signed-in user's password. The screen shows the name and photo handed over in the
 * starting Intent, checks the three password fields locally, and posts the old and new password
 * with the stored user id. A reply containing "1" confirms the change and returns to Home, and any
 * other reply is reported as a wrong old password. The user id comes from the "akun" preferences
 * read in onCreate, before the button can be pressed.
 */
package com.garranor.yspl;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.Map;

public class Ganti_Password extends AppCompatActivity {

    TextView nama;
    ImageView foto;
    EditText plama, pbaru, pkonf;
    String nama_, user_;
    Button gpas;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti__password);

        // The queue exists before any click can queue the change request; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        bacaPreferensi();
        foto = findViewById(R.id.gp_profil);
        nama = findViewById(R.id.gp_nama);
        plama = findViewById(R.id.p_lama);
        pbaru = findViewById(R.id.p_baru);
        pkonf = findViewById(R.id.p_konf);
        gpas = findViewById(R.id.bt_gpass);

        // Header data comes only from the starting Intent's "nama" and "gambar" extras; the stored
        // nama_ is read but not shown.
        Intent intent = getIntent();
        String name = intent.getStringExtra("nama");
        String gambar = intent.getStringExtra("gambar");
        Glide.with(this).load(gambar).into(foto);
        nama.setText(name);

        gpas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gantipass();
            }
        });
    }

    private void bacaPreferensi() {
        SharedPreferences preferences = getSharedPreferences("akun", MODE_PRIVATE);
        user_ = preferences.getString("user", "0");
        nama_ = preferences.getString("nama", "0");

    }

    /**
     * Fields are trimmed, so surrounding spaces are never part of a password, then checked in
     * order, stopping at the first failure: empty old, empty new, empty confirmation, new shorter
     * than 8, new equal to old, then a confirmation mismatch, which shows a dialog instead of a
     * field error.
     */
    private void gantipass() {
        String pl = plama.getText().toString().trim();
        String pb = pbaru.getText().toString().trim();
        String pko = pkonf.getText().toString().trim();

        if (pl.isEmpty()) {
            plama.setError("Password lama belum diisi");
            plama.requestFocus();
        }  else if (pb.isEmpty()) {
            pbaru.setError("Password baru belum diisi");
            pbaru.requestFocus();
        } else if (pko.isEmpty()) {
            pkonf.setError("Konfirmasi password belum diisi");
            pkonf.requestFocus();
        } else if (pb.length() < 8) {
            pbaru.setError("Password minimal 8 karakter");
            pbaru.requestFocus();

        } else if (pl.equals(pb)) {
            pbaru.setError("Password baru tidak boleh sama dengan password lama");
            pbaru.requestFocus();
        }
        else if (!pb.equals(pko)) {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Gagal")
                    .setContentText("Konfirmasi password tidak sesuai.")
                    .setConfirmText("OK")
                    .show();

        } else {
            // The non-cancelable loading dialog stays until one of the listeners dismisses it.
            final Dialog dialog;
            dialog = new Dialog(Ganti_Password.this);
            dialog.setContentView(R.layout.loading);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }

            dialog.setCancelable(false);
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/yspl_baru/gpass.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    Log.e("YSPL", response);
                    // Substring test: any reply containing "1" is success; every other reply,
                    // including an empty one, is shown as a wrong old password.
                    if (response.contains("1")) {
                        new SweetAlertDialog(Ganti_Password.this, SweetAlertDialog.SUCCESS_TYPE)

                                .setTitleText("Berhasil")
                                .setContentText("Password telah diganti!")
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    // Opens Home and finishes this screen so it is not left on the
                                    // back stack.
                                    Intent intent = new Intent(Ganti_Password.this, Home.class);
                                    startActivity(intent);
                                    finish();
                                })
                                .show();
                    } else {
                        new SweetAlertDialog(Ganti_Password.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Gagal")
                                .setContentText("Password lama salah.")
                                .show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    Log.e("YSPL", String.valueOf(error.getMessage()));
                    new SweetAlertDialog(Ganti_Password.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Gagal")
                            .setContentText("Tidak ada jaringan internet.")
                            .show();
                }
            }) {
                // The confirmation is not sent; only the user id from preferences and the trimmed
                // old and new passwords go to the server.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> datapost = new HashMap<>();
                    datapost.put("user", user_);
                    datapost.put("plama", pl);
                    datapost.put("pbaru", pb);
                    return datapost;
                }
            };

            requestQueue.add(stringRequest);

        }
    }

    /**
     * Stops this screen's queue so it processes no further requests after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
