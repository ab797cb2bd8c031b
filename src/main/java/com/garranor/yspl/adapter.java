/*
 * Shows a list of records, each held as a map of strings, in a RecyclerView, and opens a detail
 * popup built from the same record when a row is tapped. onCreateViewHolder inflates a row and
 * MyHolder looks up its views once. onBindViewHolder then copies map values into those views,
 * picks the colour and icon from the "status" value, and attaches a click listener. That listener
 * reads several fields back from the row's text views, so what the popup shows depends on the last
 * bind. Photos are loaded with Glide from one fixed server folder, using only the file name.
 */
package com.garranor.yspl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.HashMap;

public class adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<HashMap<String,String>> tampil = new ArrayList<HashMap<String,String>>();
    /**
     * Held by reference, so row i always shows element i of the caller's list, and getItemCount
     * follows that list's current size.
     */
    private ArrayList<HashMap<String, String>> data;
    private LayoutInflater inflater;
    Dialog mydialog;
    private Context context;
    /**
     * The caller's list is stored as is, not copied, so rows the caller adds appear once the
     * adapter is notified.
     */
    public adapter(Context context, ArrayList<HashMap<String,String>> data){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflating with a null parent means the layout params on the row XML's root are not
        // resolved against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_list,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so this cast to MyHolder always succeeds.
        final MyHolder myHolder = (MyHolder) holder;
        HashMap<String,String> map = data.get(position);
        // A key missing from the map yields null, which setText shows as empty text.
        myHolder.mtex2.setText(map.get("nama"));
        myHolder.mtex3.setText(map.get("user"));
        myHolder.mtex4.setText(map.get("tgl"));
        myHolder.mtex5.setText(map.get("ket"));
        myHolder.mtex6.setText(map.get("hasil"));
        // These locals are captured by the click listener below, so the popup shows the values
        // this row had when it was bound.
        String s = map.get("status");
        String nhp = map.get("no");
        String gmb = map.get("gambar");
        final String gmb_tanggapan = map.get("gambar_tanggapan");
        Log.d("FOTO_TANGGAPAN", String.valueOf(gmb_tanggapan));
        String nr = map.get("id_pengaduan");
        String bidang = map.get("kategori");
        String ruangan = map.get("ruangan");
        String kampus = map.get("kampus");
        // Exact, case-sensitive match. A status outside these four leaves mtex1, ln and icon as
        // they were after this holder's previous bind or inflation.
        if (s.equals("Proses")){
            myHolder.mtex1.setText("Proses");
            myHolder.mtex1.setTextColor(Color.parseColor("#935D01"));
            myHolder.ln.setBackgroundResource(R.drawable.bg_proses);
            myHolder.icon.setImageResource(R.drawable.ic_proses);
        }else if (s.equals("Selesai")){
            myHolder.mtex1.setText("Selesai");
            myHolder.mtex1.setTextColor(Color.parseColor("#0B9301"));
            myHolder.ln.setBackgroundResource(R.drawable.bg_selesai);
            myHolder.icon.setImageResource(R.drawable.ic_selesai);
        }else if (s.equals("Ditanggapi")){
            myHolder.mtex1.setText("Ditanggapi");
            myHolder.mtex1.setTextColor(Color.parseColor("#017193"));
            myHolder.ln.setBackgroundResource(R.drawable.bg_ditanggapi);
            myHolder.icon.setImageResource(R.drawable.ic_ditanggapi);
        }else if (s.equals("Ditolak")) {
            myHolder.mtex1.setText("Ditolak");
            myHolder.mtex1.setTextColor(Color.parseColor("#930101"));
            myHolder.ln.setBackgroundResource(R.drawable.bg_ditolak);
            myHolder.icon.setImageResource(R.drawable.ic_ditolak);
        }

        // Each bind replaces the listener, so a recycled holder's click always refers to the
        // record it currently shows.
        myHolder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The context comes from the tapped view's root, so the dialog is built against
                // the window that hosts the list rather than the adapter's stored context.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(view.getRootView().getContext());
                LayoutInflater customView = LayoutInflater.from(view.getRootView().getContext());
                View alertView = customView.inflate(R.layout.custompopup,null);

                TextView tv1 = alertView.findViewById(R.id.dialog_tgl);
                TextView tv2 = alertView.findViewById(R.id.dialog_status);
                TextView tv3 = alertView.findViewById(R.id.dialog_nama);
                TextView tv4 = alertView.findViewById(R.id.dialog_nomor);
                TextView tv5 = alertView.findViewById(R.id.dialog_nohp);
                TextView tv6 = alertView.findViewById(R.id.dialog_ket);
                TextView tv7 = alertView.findViewById(R.id.dialog_tanggapan);
                ImageView image = alertView.findViewById(R.id.dialog_img);
                ImageView image2 = alertView.findViewById(R.id.dialog_img2);
                TextView tv8 = alertView.findViewById(R.id.dialog_kategori);
                TextView tv9 = alertView.findViewById(R.id.dialog_ruangan);
                TextView tv10 = alertView.findViewById(R.id.dialog_kampus);
                TextView textViewFotoTanggapan = alertView.findViewById(R.id.textViewFotoTanggapan);
                // Date, status, name, description and result come from the row's text views, not
                // the map, so they match the row exactly as displayed.
                tv1.setText(myHolder.mtex4.getText());
                tv2.setText(myHolder.mtex1.getText());
                tv3.setText(myHolder.mtex2.getText());
                tv4.setText(nr);
                tv5.setText(nhp);
                tv6.setText(myHolder.mtex5.getText());
                tv7.setText(myHolder.mtex6.getText());
                tv8.setText(bidang);
                tv9.setText(ruangan);
                tv10.setText(kampus);

                // A missing or blank photo name hides the photo view entirely, and no request is
                // made.
                if (gmb == null || gmb.trim().isEmpty()) {

                    Log.e("FOTO_PENGADUAN", "FILE KOSONG");
                    image.setVisibility(View.GONE);

                } else {

                    String gmbBersih = gmb.trim();

                    String namaFile;

                    // Only the file name is kept; photos are always loaded from the server's pengaduan folder
                    if (gmbBersih.startsWith("http://") || gmbBersih.startsWith("https://")) {
                        int posisiSlash = gmbBersih.lastIndexOf("/");
                        namaFile = gmbBersih.substring(posisiSlash + 1);
                    } else {
                        namaFile = gmbBersih;
                    }

                    // The file name is appended without URL encoding, so characters such as spaces
                    // reach the request unchanged.
                    final String urlFoto =
                            "https://app.example/yspl_baru/pengaduan/" + namaFile;

                    Log.e("FOTO_PENGADUAN", "URL FINAL = " + urlFoto);

                    image.setVisibility(View.VISIBLE);
                    // Shows a gallery icon at once. The width and height logged next are 0 because
                    // the popup view has not been laid out yet.
                    image.setImageResource(android.R.drawable.ic_menu_gallery);

                    Log.e("CEK_IMAGEVIEW", "VISIBLE = " + image.getVisibility() +
                            " WIDTH = " + image.getWidth() +
                            " HEIGHT = " + image.getHeight());

                    // The request is tied to the adapter's context rather than the dialog, and the
                    // error drawable replaces the placeholder if loading fails.
                    Glide.with(context)
                            .load(urlFoto)
                            .placeholder(android.R.drawable.ic_menu_gallery)
                            .error(android.R.drawable.ic_delete)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(
                                        GlideException e,
                                        Object model,
                                        Target<Drawable> target,
                                        boolean isFirstResource) {

                                    Log.e("GLIDE_ERROR",
                                            "GAGAL FOTO = " + urlFoto,
                                            e);
                                    // Returning false lets Glide still apply the error drawable,
                                    // so this listener only logs.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(
                                        Drawable resource,
                                        Object model,
                                        Target<Drawable> target,
                                        DataSource dataSource,
                                        boolean isFirstResource) {

                                    Log.e("GLIDE_ERROR",
                                            "FOTO BERHASIL = " + urlFoto);
                                    // Returning false lets Glide put the loaded drawable into the
                                    // view as usual.
                                    return false;
                                }
                            })
                            .into(image);
                }

                // The response photo section appears only when the row's status label reads
                // exactly "Selesai".
                if (!myHolder.mtex1.getText().toString().equals("Selesai")) {

                    textViewFotoTanggapan.setVisibility(View.GONE);
                    image2.setVisibility(View.GONE);

                } else {

                    textViewFotoTanggapan.setVisibility(View.VISIBLE);

                    // Even for "Selesai", a missing or blank response photo name hides both the
                    // label and the image.
                    if (gmb_tanggapan == null || gmb_tanggapan.trim().isEmpty()) {

                        Log.e("FOTO_TANGGAPAN", "FILE KOSONG");
                        textViewFotoTanggapan.setVisibility(View.GONE);
                        image2.setVisibility(View.GONE);

                    } else {

                        String gmbTanggapanBersih = gmb_tanggapan.trim();

                        String namaFileTanggapan;

                        // Same file-name extraction as for the complaint photo, and the result
                        // goes to the same server folder.
                        if (gmbTanggapanBersih.startsWith("http://") || gmbTanggapanBersih.startsWith("https://")) {
                            int posisiSlashTanggapan = gmbTanggapanBersih.lastIndexOf("/");
                            namaFileTanggapan = gmbTanggapanBersih.substring(posisiSlashTanggapan + 1);
                        } else {
                            namaFileTanggapan = gmbTanggapanBersih;
                        }

                        final String urlFotoTanggapan =
                                "https://app.example/yspl_baru/pengaduan/" + namaFileTanggapan;

                        Log.e("FOTO_TANGGAPAN", "URL FINAL = " + urlFotoTanggapan);

                        image2.setVisibility(View.VISIBLE);

                        // No listener is attached here, so a failure shows only the error drawable
                        // and is not logged.
                        Glide.with(context)
                                .load(urlFotoTanggapan)
                                .placeholder(android.R.drawable.ic_menu_gallery)
                                .error(android.R.drawable.ic_delete)
                                .into(image2);
                    }
                }
                alertDialog.setView(alertView);
                alertDialog.setCancelable(true);
                AlertDialog alert = alertDialog.create();
                // A transparent window background lets the popup layout's own background and shape
                // show through.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alert.show();
                Window window = alert.getWindow();
                // The width is set after show(), because the dialog sizes its window when it is
                // shown. On a 1080 px wide screen, (int)(1080 * 0.95) gives 1026 px, and the
                // height wraps the content.
                if (window != null) {
                    window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.95),
                            WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count always equals the current size of the data list.
        return data.size();
    }

    /**
     * Holds each row's views so binding needs no repeated lookups. The click listener reads mtex1
     * (status), mtex2, mtex4, mtex5 and mtex6 back from here, while mtex3 shows the "user" value.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView mtex1,mtex2,mtex3,mtex4,mtex5,mtex6;
        CardView crd;
        LinearLayout ln;
        ImageView icon;
        public MyHolder(View itemView) {
            super(itemView);

            mtex1 = itemView.findViewById(R.id.list_status);
            mtex2 = itemView.findViewById(R.id.list_nama);
            mtex3 = itemView.findViewById(R.id.list_id);
            mtex4 = itemView.findViewById(R.id.list_tgl);
            mtex5 = itemView.findViewById(R.id.list_ket);
            mtex6 = itemView.findViewById(R.id.list_hasil);
            // ln receives the status-specific background, and icon receives the status-specific
            // image.
            ln = itemView.findViewById(R.id.Ln);
            icon = itemView.findViewById(R.id.list_st);

        }
    }
}
