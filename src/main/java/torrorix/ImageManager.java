package torrorix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * Loads product and catalog images from their files for the catalog screens. A thumbnail load
 * (useRequiredSize true) decodes the file down to about the required size (the catalog cell size
 * set by cls_main_screen) and keeps it in a memory cache; a full load (the image detail page)
 * decodes the whole file and is not cached. A missing or unreadable file gives null.
 */
public class ImageManager {

	private int requiredSize = 100;
	private final LruCache<String, Bitmap> cache;

	public ImageManager() {
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * A new size empties the cache, since its thumbnails were decoded for the old size.
	 */
	public void setRequiredSize(int size) {
		if (size > 0 && size != requiredSize) {
			requiredSize = size;
			cache.evictAll();
		}
	}

	public Bitmap getBitmap(String strFilePath, boolean useRequiredSize) {
		if (strFilePath == null || "".equals(strFilePath) || !new File(strFilePath).exists()) {
			return null;
		}
		if (!useRequiredSize) {
			return BitmapFactory.decodeFile(strFilePath);
		}
		Bitmap bitmap = cache.get(strFilePath);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(strFilePath, bounds);
		int scale = 1;
		while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		bitmap = BitmapFactory.decodeFile(strFilePath, options);
		if (bitmap != null) {
			cache.put(strFilePath, bitmap);
		}
		return bitmap;
	}
}
