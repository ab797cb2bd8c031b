/*
 * Holds the server base address and the endpoint URLs built from it, plus the key names used for
 * request parameters and record fields. Every value is a compile-time constant, so changing the
 * base address moves every endpoint with it.
 */
package com.garranor.yspl;

public class koneksi {
    /**
     * The base must end with a slash, because each endpoint appends a bare script name. For
     * example, base + "login.php" forms the login address.
     */
    public static final String internet = "https://app.example/yspl_baru/";
    public static final String login = internet + "login.php";
    public static final String list = internet + "list.php";
    public static final String register = internet + "register.php";
    public static final String gpass = internet + "gpass.php";
    public static final String lupa_password = internet + "lupa_password.php";
    public static final String profil = internet + "profil.php";
    public static final String pengaduan = internet + "pengaduan.php";
    public static final String edit = internet + "edit.php";
    public static final String foto = internet + "edit_foto.php";
    public static final String kategori = internet + "kategori.php";
    public static final String kampus = internet + "kampus.php";
    /**
     * Several constant names differ from their key strings: no_hp is "no", bidang is "kategori",
     * ttl is "tanggal" and password is "pass". The adapter reads the records with the same keys,
     * such as "no" and "kategori".
     */
    public static final String nama = "nama";
    public static final String username = "user";
    public static final String plama = "plama";
    public static final String pbaru = "pbaru";
    public static final String password = "pass";
    public static final String ttl = "tanggal";
    /**
     * tempat is "tempat_lahir" while ttp is "tempat", so the two constants refer to different
     * keys.
     */
    public static final String tempat = "tempat_lahir";
    public static final String jenis_kelamin = "jk";
    public static final String status = "status";
    public static final String alamat = "alamat";
    public static final String ttp = "tempat";
    public static final String no_hp = "no";
    public static final String gambar = "gambar";
    public static final String baru = "baru";
    public static final String tgl = "tgl";
    public static final String ket = "ket";
    public static final String lokasi = "lokasi";
    public static final String hasil = "hasil";
    public static final String bidang = "kategori";
}
