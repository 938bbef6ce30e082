/*
 * Builds a chooser offering gallery pick and camera capture, then turns the activity result into
 * an image Uri. getPickImageIntent creates a private file for the camera output and records its
 * path in currentPhotoPath. getImageFromResult later decides whether the result came from the
 * camera or the gallery, and uses that path for the camera case. It then decodes and rotates the
 * image through loadResizedBitmap, getRotation and rotateBitmap. Both calls need the same object
 * to share the path, which getInstance supplies.
 */
package com.nortevan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ImagePicker {

	private static ImagePicker instance;
	/**
	 * Smallest decoded width in pixels that loadResizedBitmap accepts before it moves on to a
	 * finer sample size.
	 */
	public static int minWidth = 400;

	/**
	 * Reads the orientation column the media store keeps for the Uri; a failed query or an empty
	 * result gives 0, meaning no rotation.
	 */
	public static int getImageOrientation(Context context, Uri imageUri) {
		int rotate = 0;
		Cursor cursor = null;
		final String[] projection = new String[] { MediaStore.Images.ImageColumns.ORIENTATION };
		try {
			cursor = context.getContentResolver().query(imageUri, projection,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {

				rotate = cursor.getInt(cursor
						.getColumnIndex(projection[0]));

			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rotate;
	}

	private static int getRotation(Context context, Uri imageUri, boolean fromCamera){
		int rotation;
		// Camera results are file Uris, so their angle comes from the EXIF tag; gallery results go
		// through the media store query instead.
		if (fromCamera) {
			rotation = getExifRotation(context, imageUri);
		} else {
			rotation = getImageOrientation(context, imageUri);
		}
		Log.d("ImagePicker", "Image rotation: " + rotation);
		return rotation;
	}

	private static Bitmap decodeSampledBitmap(Context context, Uri selectedImage, int sampleSize){
		Bitmap bitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The decoder rounds the sample size down to a power of two, so 5 acts as 4 and 3 as 2; a
		// 4000 px wide image decoded with 5 comes out about 1000 px wide.
		options.inSampleSize = sampleSize;
		AssetFileDescriptor fileDescriptor = null;

		try {
			fileDescriptor = context.getContentResolver().openAssetFileDescriptor(selectedImage ,"r");
		} catch (FileNotFoundException e) {
			// An image that cannot be opened gives no bitmap.
			e.printStackTrace();
			return null;
		}
		bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
		try {
			fileDescriptor.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.d("ImagePicker", options.inSampleSize + " sample method bitmap ... "
				+ bitmap.getWidth() + " " + bitmap.getHeight());

		return bitmap;
	}

	private static  Bitmap rotateBitmap(Bitmap bitmap, int rotation){

		Bitmap rotatedBitmap = bitmap;
		// Rotation 0, or no bitmap, returns the same instance without copying.
		if (rotation != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			// The rotation matrix yields a new bitmap whose width and height are swapped for 90 or
			// 270 degrees; filtering smooths the resampling.
			rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0,
					rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix,
					true);

		}

		return rotatedBitmap;
	}

	public static ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	private ImagePicker() {
	}

	/**
	 * Adds one copy of intent for each activity that can handle it, each pinned to that package,
	 * so the chooser lists every app separately; intentList is modified in place and also
	 * returned.
	 */
	private static List<Intent> addPackageIntents(Context context, List<Intent> intentList, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resInfo) {
			String packageName = resolveInfo.activityInfo.packageName;
			Intent targetedIntent = new Intent(intent);
			targetedIntent.setPackage(packageName);
			intentList.add(targetedIntent);
			Log.d("ImagePicker", "Intent: " + intent.getAction() + " package: " + packageName);
		}

		return intentList;
	}


	// decodes with decreasing sample sizes until the width reaches minWidth
	private static Bitmap loadResizedBitmap(Context context, Uri imageUri) {
		// For example, with minWidth 400, an image that decodes to 300 px at size 5 is decoded
		// again from the Uri at 3, then 2, then 1; the last pass is returned whatever its width.
		int[] sampleSizes = new int[]{5,3,2,1};
		int indexSize = 0;
		Bitmap bitmap;
		do{
			bitmap = decodeSampledBitmap(context, imageUri, sampleSizes[indexSize]);
			if (bitmap == null) {
				return null;
			}
			Log.d("ImagePicker", "resizer: new bitmap width = " + bitmap.getWidth());
			indexSize++;
		}
		while (bitmap.getWidth() < minWidth && indexSize < sampleSizes.length);
		return bitmap;
	}

	private String currentPhotoPath;

	/**
	 * The file goes in a "photos" folder under the app's private files directory, and
	 * createTempFile adds a unique part so repeated calls get distinct files; the path is kept for
	 * getImageFromResult.
	 */
	private File createImageFile(Context mContext) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault() ).format(new Date());
		String imageFileName = "PNG_" + timeStamp + "_";
		File storageDir = new File(mContext.getFilesDir(), "photos");
		if (!storageDir.exists()){
			storageDir.mkdir();
		}
		File image = File.createTempFile(
				imageFileName,  /* prefix */
				".png",         /* suffix */
				storageDir      /* directory */
		);

		currentPhotoPath = image.getAbsolutePath();
		return image;
	}

	private static int getExifRotation(Context context, Uri imageUri) {
		ExifInterface exif;
		int orientation;
		try {
			context.getContentResolver().notifyChange(imageUri, null);
			// ExifInterface is given the Uri's path, so this reads a file Uri; any exception gives
			// 0.
			exif = new ExifInterface(imageUri.getPath());
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (Exception e) {e.printStackTrace(); return 0;}
		int angle = 0;
		// Other EXIF values, including normal and the flipped orientations, keep the angle at 0.
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;

			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;

		}
		return angle;
	}

	/**
	 * Creates an empty temporary .jpg under the public Pictures/pics directory; getImageFromResult
	 * uses its path only for comparison and deletes it afterwards.
	 */
	public static File createPictureFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File pictureDirectory = new File( Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "pics");

		pictureDirectory.mkdirs();
		File imageFile = File.createTempFile("tempImage", ".jpg", pictureDirectory);

		return imageFile;
	}

	public Intent getPickImageIntent(Context context) {
		Intent chooserIntent = null;

		List<Intent> intentList = new ArrayList<>();
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		takePhotoIntent.putExtra("return-data", true);

		// An output file is prepared only when some app can take photos; if none resolves or the
		// file cannot be created, the capture intent carries no EXTRA_OUTPUT.
		if (takePhotoIntent.resolveActivity(context.getPackageManager()) != null) {
			File photoFile = null;
			try {
				photoFile = createImageFile(context);
			} catch (IOException ex) {
				ex.printStackTrace();
				// Error occurred while creating the File
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				Uri photoURI = FileProvider.getUriForFile(context,
						"com.nortevan.speaker.fileprovider",
						photoFile);
				takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
			}
		}

		intentList = addPackageIntents(context, intentList, pickIntent);
		intentList = addPackageIntents(context, intentList, takePhotoIntent);

		// The last targeted intent, a camera one when any exists, becomes the chooser's main entry
		// and the others are passed as initial intents; when nothing resolves the method returns
		// null.
		if (intentList.size() > 0) {
			chooserIntent = Intent.createChooser(intentList.remove(intentList.size() - 1),
					"Pick Image");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
		}
		return chooserIntent;
	}

	public Uri getImageFromResult(Context context, int resultCode,
								  Intent imageReturnedIntent) {
		Log.d("ImagePicker", "getImageFromResult, resultCode: " + resultCode);
		Uri selectedImage = null;

		File returnFile = null;
		try {
			// A new temp file is created on each result; only its path is used in the check below,
			// and it is deleted before returning.
			returnFile = createPictureFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (resultCode == Activity.RESULT_OK) {
			boolean isCamera = true;
			// A result counts as a gallery pick only when it carries a data Uri that does not
			// contain the temp file's path; a null intent or missing data is treated as the
			// camera, whose image is read from currentPhotoPath.
			if (imageReturnedIntent != null
					&& imageReturnedIntent.getData() != null
					&& (returnFile == null || !imageReturnedIntent.getData().toString().contains(returnFile.toString()))) {
				isCamera = false;
			} else {
				isCamera = true;
			}

			if (isCamera){
				selectedImage = Uri.fromFile(new File(currentPhotoPath));
			}
			else {
				selectedImage = imageReturnedIntent.getData();
			}
			Log.e("ImagePicker", "selectedImage: " + selectedImage);

			Bitmap rotatedBitmap = loadResizedBitmap(context, selectedImage);

			int rotation = getRotation(context, selectedImage, isCamera);
			rotatedBitmap = rotateBitmap(rotatedBitmap,rotation);

		}

		if (returnFile != null) {
			returnFile.delete();
		}
		return selectedImage;
	}

	private static Uri tempUri;

	/**
	 * Path set by the last createImageFile call on this instance, or null before any.
	 */
	public String getCurrentPhotoPath() {
		return currentPhotoPath;
	}
}
