package com.garranor.yspl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Home extends AppCompatActivity {

    RecyclerView list;
    Button profil, gpass;
    String user_, nama_, gambar_;
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    adapter adapter;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        requestQueue = Volley.newRequestQueue(getApplicationContext());
        bacaPreferensi();
        list = findViewById(R.id.hm_list);
        profil = findViewById(R.id.hm_profil);
        gpass = findViewById(R.id.hm_gpass);

        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new adapter(this, data);
        list.setAdapter(adapter);

        profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, Edit_Profil.class);
                startActivity(intent);
            }
        });

        gpass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Home.this, Ganti_Password.class);
                intent.putExtra("nama", nama_);
                intent.putExtra("gambar", gambar_);
                startActivity(intent);
            }
        });

        tampil();
    }

    private void bacaPreferensi() {
        SharedPreferences preferences = getSharedPreferences("akun", MODE_PRIVATE);
        user_ = preferences.getString("user", "0");
        nama_ = preferences.getString("nama", "0");
        gambar_ = preferences.getString("gambar", "");
    }

    private void tampil() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, koneksi.list, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            map.put(key, object.getString(key));
                        }
                        data.add(map);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("YSPL", "onErrorResponse: " + error.getMessage());
                new SweetAlertDialog(Home.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Tidak ada jaringan internet.")
                        .show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> datapost = new HashMap<>();
                datapost.put(koneksi.username, user_);
                return datapost;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
