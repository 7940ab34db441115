package cn.net.fendario.xrbridge.mini.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Image helpers: rounded corners, resource bitmaps, saving to the SD card, and picking a picture
 * from the gallery or the camera and cropping it.
 */
public class ImgUtil {

	/** Request codes of the pick, camera and crop steps, clear of the callers' own 4, 10, 11 and 12. */
	private static final int PICK_CODE = 1;
	private static final int CAMERA_CODE = 2;
	private static final int CROP_CODE = 3;

	/**
	 * Draws the rounded rectangle first; SRC_IN then keeps the bitmap only where that shape was
	 * painted, so the corners come out transparent. The result is a new ARGB_8888 bitmap of the
	 * same size.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Drawable toRoundCorner(Drawable drawable, int pixels) {
		// The drawable needs an intrinsic size; createBitmap throws for a width or height of 0 or
		// less.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		return new BitmapDrawable(toRoundCorner(bitmap, pixels));
	}

	public static Bitmap getBitmapFromResources(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * The file name at the end of a URL, after its last '/'.
	 */
	public static String getFName(String url) {
		// With no '/', lastIndexOf gives -1 and the whole string is returned; "a/b/c.png" gives
		// "c.png", and a trailing '/' gives "".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Saves the bitmap as a JPEG named name in folder dir of the SD card and returns its path.
	 */
	public static String saveImage(Bitmap bitmap, String dir, String name) throws Exception {
		return com.caltario.image.ImgUtil.saveImage(bitmap, dir, name);
	}

	/**
	 * Starts the picking of a picture: index 0 picks one from the gallery, 1 takes a photo into
	 * file imgName on the SD card. The result goes to picBack.
	 */
	public static void dialogBack(Activity activity, int index, String imgName) {
		if (index == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(intent, PICK_CODE);
		} else {
			// picBack builds the same file from imgName, so both calls must be given the same
			// name.
			File file = new File(Environment.getExternalStorageDirectory(), imgName);
			// A photo left from an earlier time must not be taken for this one if the camera is cancelled.
			file.delete();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full photo to this URI instead of returning a thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, file));
			activity.startActivityForResult(intent, CAMERA_CODE);
		}
	}

	/**
	 * Takes each activity result: a picked or taken picture goes on to the crop, and the crop's
	 * result, whose extra "data" is the Bitmap, goes to listener.updateImgView. A cancelled step
	 * (no data, no photo) and other request codes are ignored.
	 */
	public static void picBack(int requestCode, Activity activity, Intent data, String imgName, PicListener listener) {
		// A cancelled gallery pick returns null data, so no crop starts.
		if (requestCode == PICK_CODE && data != null) {
			crop(activity, data.getData());
		} else if (requestCode == CAMERA_CODE) {
			File file = new File(Environment.getExternalStorageDirectory(), imgName);
			// dialogBack deleted this file before starting the camera, so its presence means a
			// photo was taken this time.
			if (file.exists()) {
				crop(activity, fileUri(activity, file));
			}
		} else if (requestCode == CROP_CODE && data != null) {
			listener.updateImgView(data);
		}
	}

	private static void crop(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Asks for a square 1:1 crop scaled to 200 x 200 px; return-data puts the Bitmap in the
		// result's "data" extra, which picBack passes to updateImgView.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		// Lets the crop app open the content URI, for example the FileProvider URI of the camera
		// file.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivityForResult(intent, CROP_CODE);
	}

	/**
	 * The file as a content URI other apps (camera, crop) may use, through the manifest's
	 * FileProvider "<package>.fileprovider".
	 */
	private static Uri fileUri(Activity activity, File file) {
		// The authority must match the provider declared in the manifest, or getUriForFile throws.
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
	}
}
