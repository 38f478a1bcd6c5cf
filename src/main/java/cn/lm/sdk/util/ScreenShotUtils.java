package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a picture of the register screen, so that the user has the new account's name and
 * password.
 */
public class ScreenShotUtils {

    public static Bitmap captureScreenWindow(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves the picture as NAME.png in the app's pictures folder; the path, or null. */
    public static String saveBitmapForSdCard(Context context, String name, Bitmap bitmap) {
        File dir = context.getExternalFilesDir("Pictures");
        if (dir == null) {
            return null;
        }
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            Logger.d("screenshot not saved: " + e);
            return null;
        }
    }
}
