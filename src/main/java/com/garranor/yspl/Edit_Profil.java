/*
 * Lets a signed-in user view and edit their profile and replace the profile photo, with each step
 * a form-encoded POST through one Volley queue. onCreate reads the stored account into user_, then
 * loads the profile from the server into the form. The save button validates the form and posts
 * the edits, and picking a photo decodes it to a bitmap and uploads it at once as Base64 JPEG. The
 * "user" parameter of every request comes from user_, so bacaPreferensi must run before any
 * request is queued, and server replies are judged only by whether their text contains "1" or "0".
 */
package com.garranor.yspl;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.EasyImage;

public class Edit_Profil extends AppCompatActivity {
    /**
     * us through setinstansi hold the profile values last loaded by cari; user_ and nama_ come
     * from the "akun" preferences; jenis holds the one-letter code sent as "jk" on save.
     */
    String us, nm, jk, ft, np, ttl, ttp, alm, setinstansi, nama_, user_, jenis;
    EditText user, nama, tp, tl, nohp, alamat, instansi;
    Spinner jekel;
    ImageView foto, cal, gf;
    Button simpan;
    /**
     * Last picked photo, set just before gfoto queues its upload; getParams reads it when the
     * request is built.
     */
    Bitmap bitmap;
    RequestQueue requestQueue;
    /**
     * Passed to EasyImage when the picker opens and handed back as the type in onImagePicked,
     * where they choose the branch.
     */
    public static final int REQUEST_CODE_CAMERA = 1;
    public static final int REQUEST_CODE_GALLERY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit__profil);

        user = findViewById(R.id.ep_user);
        nama = findViewById(R.id.ep_nama);
        jekel = findViewById(R.id.ep_jk);
        tp = findViewById(R.id.ep_tempat);
        tl = findViewById(R.id.ep_tanggal);
        nohp = findViewById(R.id.ep_nohp);
        alamat = findViewById(R.id.ep_alamat);
        foto = findViewById(R.id.ep_profil);
        cal = findViewById(R.id.ep_kal);
        simpan = findViewById(R.id.ep_btn);
        gf = findViewById(R.id.fp_foto);
        instansi = findViewById(R.id.ep_instansi);

        // The queue must exist before cari queues its first request; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Must run before cari, whose getParams reads user_.
        bacaPreferensi();
        cari();

        // Date parts are taken once here, so the picker opens on the day the screen was created,
        // not on the date already in the field.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog pickerDialog = new DatePickerDialog(Edit_Profil.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, hence the +1; there is no zero
                        // padding, so day 5 with month index 2 gives text beginning "5-3-".
                        String tanggal = dayOfMonth + "-" + (month + 1) + "-" + year;
                        tl.setText(tanggal);
                    }
                }, year, month, day);
                pickerDialog.show();
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpan_edit();

            }
        });

        gf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pilih_gambar();
            }
        });
    }

    /**
     * Reads the form and checks it in a fixed order, stopping at the first failing field with an
     * inline error; only when every check passes does it show a non-cancelable loading dialog and
     * post the edits.
     */
    private void simpan_edit() {
        // These locals shadow the fields nm, jk and alm, so the values loaded by cari are not read
        // here.
        String murid = user.getText().toString();
        String nm = nama.getText().toString();
        String tmp = tp.getText().toString();
        String tgl = tl.getText().toString();
        String alm = alamat.getText().toString();
        String hp = nohp.getText().toString().trim();
        String string_instansi = instansi.getText().toString();
        String jk = jekel.getSelectedItem().toString();
        // Spinner text maps to "L" or "P"; any other text leaves jenis with its earlier value,
        // which is null before the first save.
        if (jk.equals("Laki-Laki")) {
            jenis = "L";
        } else if (jk.equals("Perempuan")) {
            jenis = "P";
        }

        if (murid.equals("")) {
            user.setError("Belum diisi");
            user.requestFocus();
        } else if (nm.equals("")) {
            nama.setError("Belum diisi");
            nama.requestFocus();
        } else if (hp.equals("")) {
            nohp.setError("Nomor HP wajib diisi");
            nohp.requestFocus();
        } else if (!hp.matches("^(08|628)[0-9]{8,13}$")) {
            nohp.setError("Masukkan nomor WhatsApp yang valid");
            nohp.requestFocus();
        } else {
            // Normalises to the 62 form: "081234567890" drops its leading 0 and becomes
            // "6281234567890", while input starting "628" is kept as is.
            String nomorWA = hp.startsWith("08") ? "62" + hp.substring(1) : hp;
            // The loading dialog blocks the form until a response or error arrives; both listeners
            // dismiss it.
            final Dialog dialog1;
            dialog1 = new Dialog(Edit_Profil.this);
            dialog1.setContentView(R.layout.loading);
            if (dialog1.getWindow() != null) {
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            dialog1.show();
            dialog1.setCancelable(false);
            dialog1.setContentView(R.layout.loading);
            if (dialog1.getWindow() != null) {
                dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            dialog1.show();
            dialog1.setCancelable(false);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/yspl_baru/edit.php", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissed before the checks, so a reply containing neither "1" nor "0" just
                    // closes the dialog and leaves the form open with nothing shown.
                    dialog1.dismiss();
                    Log.d("EDIT_RESPONSE", response);
                    // Substring test checked first, so any reply holding a "1" anywhere, such as
                    // "10", counts as success.
                    if (response.contains("1")) {
                        new SweetAlertDialog(Edit_Profil.this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Registrasi")
                                .setContentText("Data Tersimpan")
                                .setConfirmText("Ok")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Confirming success opens Home and finishes this screen
                                        // so Back does not return to the edited form.
                                        Intent intent = new Intent(Edit_Profil.this, Home.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                                        finish();
                                    }
                                }).show();
                    } else if (response.contains("0")) {
                        new SweetAlertDialog(Edit_Profil.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Edit data gagal").show();
                        dialog1.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("YSPL", "onErrorResponse: " + error.getMessage());
                    new SweetAlertDialog(Edit_Profil.this, SweetAlertDialog.ERROR_TYPE)
                            .setContentText("Jaringan tidak ada").show();
                    dialog1.dismiss();
                }
            }) {
                // Volley calls this when it builds the request body; the "user" key uses user_
                // from preferences, while the typed username is only checked for emptiness and
                // logged.
                @Nullable
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    Log.d("EDIT_USER", murid);
                    Log.d("EDIT_NAMA", nm);

                    map.put("user", user_);
                    map.put("nama", nm);
                    map.put("instansi", string_instansi);
                    map.put("no", nomorWA);
                    map.put("jk", jenis);
                    map.put("tempat", tmp);
                    map.put("tanggal", tgl);
                    map.put("alamat", alm);
                    return map;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Fetches the profile for user_ and fills every form field from it; only called from onCreate.
     */
    private void cari() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/yspl_baru/profil.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply without "1" is ignored and leaves the form empty; otherwise it must
                    // be a JSON object with a "cari" array, or the JSONException branch shows an
                    // error dialog.
                    if (response.contains("1")) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray data = jsonObject.getJSONArray("cari");
                        // Each pass overwrites the same fields, so with several entries the last
                        // one wins; getString throws on a missing username, nama, jenis_kelamin or
                        // no_hp, while the optString keys fall back to "".
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            us = object.getString("username");
                            nm = object.getString("nama");
                            jk = object.getString("jenis_kelamin");
                            ttl = object.optString("tanggal", "");
                            ttp = object.optString("tempat", "");
                            alm = object.optString("alamat", "");
                            np = object.getString("no_hp");
                            ft = object.optString("gambar", "");
                            setinstansi = object.optString("instansi", "");
                        }
                        nama.setText(nm);
                        // ft is passed to Glide as given, as the source of the profile image.
                        Glide.with(Edit_Profil.this).load(ft).into(foto);
                        // Position 0 stands for "L" and 1 for "P", which matches the text-to-code
                        // mapping in simpan_edit only if the spinner lists "Laki-Laki" before
                        // "Perempuan"; any other code leaves the spinner where it was.
                        if (jk.equals("L")) {
                            jekel.setSelection(0);
                        } else if (jk.equals("P")) {
                            jekel.setSelection(1);
                        }
                        user.setText(us);
                        nohp.setText(np);
                        instansi.setText(setinstansi);
                        tp.setText(ttp);
                        tl.setText(ttl);
                        alamat.setText(alm);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new SweetAlertDialog(Edit_Profil.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Data profil tidak terbaca")
                            .show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("YSPL", "onErrorResponse: " + error.getMessage());
                new SweetAlertDialog(Edit_Profil.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Jaringan Tidak Ada")
                        .show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> datapost = new HashMap<>();
                datapost.put("user", user_);
                return datapost;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the "akun" preferences; a missing key yields "0", and that "0" is then sent as the
     * user.
     */
    private void bacaPreferensi() {
        SharedPreferences preferences = getSharedPreferences("akun", MODE_PRIVATE);
        user_ = preferences.getString("user", "0");
        nama_ = preferences.getString("nama", "0");

    }

    /**
     * Offers two choices whose list index picks the source: 0 opens the camera and 1 the gallery,
     * each with its own request code.
     */
    private void pilih_gambar() {
        final CharSequence[] items = {"Kamera", "Galeri"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Tambah Gambar").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {
                switch (item) {
                    case 0:
                        //openCamera
                        EasyImage.openCamera(Edit_Profil.this, REQUEST_CODE_CAMERA);
                        break;
                    case 1:
                        //openGallery
                        EasyImage.openGallery(Edit_Profil.this, REQUEST_CODE_GALLERY);
                        break;
                }
            }
        });
        builder.create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EasyImage turns the returned result into one of the callbacks below; errors and
        // cancellations do nothing, so the old photo stays.
        EasyImage.handleActivityResult(requestCode, resultCode, data, Edit_Profil.this, new EasyImage.Callbacks() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {

            }

            //Kembali dari Aktifitas EasyImage
            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                // Both branches do the same work: Glide decodes the file into a bitmap and, when
                // ready, shows it, stores it in bitmap and only then queues gfoto, since the
                // upload reads that field.
                switch (type) {
                    case REQUEST_CODE_CAMERA:
                        Glide.with(Edit_Profil.this).asBitmap().load(imageFile).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                foto.setImageBitmap(resource);
                                bitmap = resource;
                                gfoto();
                            }
                        });
                        break;
                    case REQUEST_CODE_GALLERY:
                        Glide.with(Edit_Profil.this).asBitmap().load(imageFile).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                foto.setImageBitmap(resource);
                                bitmap = resource;
                                gfoto();
                            }
                        });
                        break;
                }
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
            }
        });
    }

    /**
     * Uploads the current bitmap for user_ and reports the outcome with a short toast; replies
     * containing neither "1" nor "0" are only logged.
     */
    private void gfoto() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/yspl_baru/edit_foto.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("YSPL", "onResponse: " + response);
                // Same substring rule as the other replies: "1" anywhere means success and is
                // tested before "0".
                if (response.contains("1")) {
                    Toast.makeText(Edit_Profil.this, "Profil berhasil diganti", Toast.LENGTH_SHORT).show();
                } else if (response.contains("0")) {
                    Toast.makeText(Edit_Profil.this, "Profil gagal diganti", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("YSPL", "onErrorResponse: " + error.getMessage());
                Toast.makeText(Edit_Profil.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> datapost = new HashMap<>();
                datapost.put("user", user_);
                // The image is encoded only when Volley builds the body, from whatever bitmap
                // holds at that moment.
                datapost.put("gambar", imageTostring(bitmap));
                return datapost;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Compresses at JPEG quality 100, the highest, and Base64-encodes the bytes; Base64.DEFAULT
     * inserts line breaks every 76 characters.
     */
    private String imageTostring(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byte[] imgByte = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(imgByte, Base64.DEFAULT);
    }

    /**
     * Stops the queue's dispatchers before the activity is destroyed, so this queue processes no
     * further requests.
     */
    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

}
