package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales picked images down to the given limits.
 */
public final class ImageResizer {

    /**
     * The path of a scaled copy written beside the image, or the path itself when the image already
     * fits and is kept at full quality; null when it cannot be read or written.
     */
    public final String resizeIfNeeded(String path, Double maxWidth, Double maxHeight, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        double width = bounds.outWidth;
        double height = bounds.outHeight;
        double scale = 1.0;
        if (maxWidth != null && width > maxWidth) {
            scale = maxWidth / width;
        }
        if (maxHeight != null && height * scale > maxHeight) {
            scale = maxHeight / height;
        }
        if (scale >= 1.0 && quality >= 100) {
            return path;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)), Math.max(1, (int) (height * scale)), true);
        File source = new File(path);
        File target = new File(source.getParentFile(), "scaled_" + source.getName());
        try (FileOutputStream out = new FileOutputStream(target)) {
            boolean png = path.toLowerCase().endsWith(".png");
            scaled.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, Math.max(0, Math.min(100, quality)), out);
        } catch (IOException e) {
            return null;
        }
        return target.getPath();
    }
}
