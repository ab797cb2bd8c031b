package com.garranor.yspl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Login extends AppCompatActivity {

    EditText user, pass;
    Button masuk;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        user = findViewById(R.id.lg_user);
        pass = findViewById(R.id.lg_pass);
        masuk = findViewById(R.id.lg_btn);

        masuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    private void login() {
        String us = user.getText().toString().trim();
        String ps = pass.getText().toString().trim();

        if (us.isEmpty()) {
            user.setError("Username belum diisi");
            user.requestFocus();
        } else if (ps.isEmpty()) {
            pass.setError("Password belum diisi");
            pass.requestFocus();
        } else {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, koneksi.login, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("YSPL", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString(koneksi.hasil).equals("1")) {
                            SharedPreferences.Editor editor = getSharedPreferences("akun", MODE_PRIVATE).edit();
                            editor.putString("user", us);
                            editor.putString("nama", jsonObject.getString(koneksi.nama));
                            editor.putString("gambar", jsonObject.getString(koneksi.gambar));
                            editor.apply();
                            Intent intent = new Intent(Login.this, Home.class);
                            startActivity(intent);
                            finish();
                        } else {
                            new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Gagal")
                                    .setContentText("Username atau password salah.")
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("YSPL", String.valueOf(error.getMessage()));
                    new SweetAlertDialog(Login.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Gagal")
                            .setContentText("Tidak ada jaringan internet.")
                            .show();
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> datapost = new HashMap<>();
                    datapost.put(koneksi.username, us);
                    datapost.put(koneksi.password, ps);
                    return datapost;
                }
            };

            requestQueue.add(stringRequest);
        }
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
