/*
 * Stand-in for the EasyImage photo picker library, which no registry here serves. It has only
 * what Edit_Profil calls: it starts the camera or the image picker for a result, copies the
 * returned image (the picker's content URI, or the small bitmap the camera returns) into a file in
 * the cache dir and hands that file to the caller's Callbacks with the type the caller passed.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {

    public enum ImageSource { CAMERA, GALLERY }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagePicked(File imageFile, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    // The request code carries the source in its high byte and the caller's type in its low byte.
    private static final int CAMERA = 0x7100;
    private static final int GALLERY = 0x7200;

    public static void openCamera(Activity activity, int type) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA | (type & 0xff));
    }

    public static void openGallery(Activity activity, int type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, GALLERY | (type & 0xff));
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        int kind = requestCode & 0xff00;
        if (kind != CAMERA && kind != GALLERY) {
            return;
        }
        ImageSource source = kind == CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        int type = requestCode & 0xff;
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source, type);
            return;
        }
        try {
            File file = File.createTempFile("easyimage", ".jpg", activity.getCacheDir());
            try (OutputStream out = new FileOutputStream(file)) {
                if (source == ImageSource.CAMERA) {
                    Bitmap bitmap = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                    if (bitmap == null) {
                        throw new IOException("The camera returned no image");
                    }
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } else {
                    Uri uri = data == null ? null : data.getData();
                    if (uri == null) {
                        throw new IOException("The picker returned no image");
                    }
                    try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                        if (in == null) {
                            throw new IOException("Cannot open " + uri);
                        }
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }
}
