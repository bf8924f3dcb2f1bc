/*
 * Static helpers that turn an image Uri into a file path, choose a down-sampling factor, decode a
 * file upright using its EXIF orientation, detect Uris that expose a picasa_id column, and resize
 * a view by aspect ratio. The sampling and decoding helpers work in sequence.
 * calculateInSampleSize(String, int, int) reads the image bounds and returns options, and
 * decodeWithRotation decodes the file with those options.
 */
package com.taltavio.helpers;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;

import us.beacondigital.utils.IOUtils;
import us.beacondigital.utils.ServiceLocator;
import us.beacondigital.utils.image.RemoteImageView;

public class ImageHelper {
	public static String getRealPathFromURI(Uri contentUri) {
		String realPath = null;

        if ( contentUri != null ) {
        	final File f = new File(contentUri.getPath());
            if ( f.exists() ) {
                // supposedly a direct path to the image file
                realPath = contentUri.getPath();
            } else {
	            // When the path is not an existing file, the content provider is asked for the
	            // DATA column. picasa_id is requested alongside it but not read here.
	            String[] projection = { MediaStore.Images.Media.DATA, "picasa_id" };
	            Cursor cursor = ServiceLocator.getAppContext().getContentResolver().query(contentUri, projection, null, null, null);
	            if ( cursor !=null ) {
	                LogUtils.dumpCursor(cursor);
	                
	            	try {
			            // A missing DATA column throws here. That and any failure reading the
			            // first row are reported to Crashlytics and leave the result null, and the
			            // finally block closes the cursor in every case.
			            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			            cursor.moveToFirst();
			            realPath = cursor.getString(column_index);
	            	} catch( Exception ex ) {
	            		Crashlytics.logException(ex);
	            	} finally {
	            		IOUtils.safeClose(cursor);
	            	}
	            }
            }
        }
        
        return realPath;
	}
	
	public static BitmapFactory.Options calculateInSampleSize( String filePath, int reqWidth, int reqHeight ) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight. If the file cannot be decoded these are -1, so the sample size stays 1.
		BitmapFactory.decodeFile(filePath, opts);
	    
		// Calculate inSampleSize
		final int inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
		opts.inSampleSize = inSampleSize;
	 
		// Decode bitmap with inSampleSize set
		opts.inJustDecodeBounds = false;
		// inJustDecodeBounds has just been cleared, so passing these options to decodeWithRotation
		// decodes real pixels at the chosen sample size.
		return opts;
	}
	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
	 
		// Example: a 4000x3000 image with a 1000x1000 request gives heightRatio round(3.0)=3 and
		// widthRatio round(4.0)=4, so the result is 3. Taking the smaller ratio keeps the more
		// constrained side near the requested size. An image already within both limits keeps 1.
		if ((height > reqHeight) || (width > reqWidth)) {
	 
			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height	/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
	 
			// Choose the smallest ratio as inSampleSize value
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
	 
		return inSampleSize;
	}
	
	/**
	 * Returns null when the file cannot be decoded.
	 */
	public static Bitmap decodeWithRotation( String filePath, BitmapFactory.Options opts ) {
		Bitmap bmp = BitmapFactory.decodeFile(filePath, opts);
		
		if ( bmp==null ) {
			return null;
		}
		
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing orientation tag defaults to 1, the normal orientation. Only the three pure
            // rotation values change the bitmap, and other values, such as mirrored ones, leave it
            // as decoded.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            Matrix matrix = null;
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                	matrix = new Matrix();
                	matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                	matrix = new Matrix();
                	matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                	matrix = new Matrix();
                	matrix.postRotate(270);
                    break;
            }
            if ( matrix!=null ) {
                // Rotates into a new, filtered bitmap and recycles the original at once, so
                // callers must use only the returned bitmap.
                Bitmap newBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                bmp.recycle();
            	bmp = newBmp;
            }
        } catch (IOException e) {
        	// EXIF data unreadable: keep the bitmap unrotated
        }
		
		return bmp;
	}
	
	public static boolean isPicasaUri( Uri uri ) {
		boolean isPicasa = false;
		
		if ( uri!=null ) {
	        String[] projection = { "picasa_id" };
	        Cursor cursor = ServiceLocator.getAppContext().getContentResolver().query(uri, projection, null, null, null);
	        // True only when the provider returns a cursor that has a picasa_id column, and the
	        // cursor is closed in both cases.
	        isPicasa = ( 
	        	cursor!=null && cursor.getColumnIndex("picasa_id")>-1 );
	        if ( cursor!=null ) {
	        	IOUtils.safeClose(cursor);
	        }
		}
		
		return isPicasa;
	}

	/**
	 * Sets the view's height from its width and the ratio, as ViewResizeHelper does. Width is the
	 * only anchor there is: the width stays.
	 */
	public static void resize(View view, RemoteImageView.AspectRatio ratio, RemoteImageView.ResizeAnchor anchor) {
		ViewResizeHelper.resize(view, ratio.ratio, null);
	}
}
