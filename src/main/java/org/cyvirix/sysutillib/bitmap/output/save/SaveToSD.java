/*
 * Entry points for writing bitmaps to shared or app-specific picture storage through the media
 * store. saveImage checks the context, bitmap, mounted storage and free space, names the file from
 * the current time, and hands the save to AsyncSaveToSdImpl; saveImages runs the same checks and
 * gives a map of bitmaps to a fresh AsyncSaveImagesToSdImpl. Both wrap the caller's listener so
 * that the saver is shut down before the caller hears the result. getSaveToSDUri, used by the
 * batch saver, inserts the media store row: from API 29 by relative path, otherwise by an absolute
 * file path from getSaveToSDPath.
 */
package org.cyvirix.sysutillib.bitmap.output.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.cyvirix.sysutillib.R;
import org.cyvirix.sysutillib.io.DiskSpace;

/**
 * describe 图像保存操作接口，保存Bitmap。
 */
public class SaveToSD {

	/**
	 * 在媒体库中创建待保存图像的Uri
	 * @param context
	 * @param toSaveFileName
	 * @param dir
	 * @param subDir
	 * @param format
	 * @return
	 */
	public static Uri getSaveToSDUri(Context context, String toSaveFileName, SaveDIR dir, String subDir, CompressFormat format){
		// Any format other than JPEG and PNG maps to image/webp; format must be non-null, since a
		// switch on a null enum throws NullPointerException.
		String mimeType = "image/webp";
		switch(format){
		case JPEG:
			mimeType = "image/jpeg";
			break;
		case PNG:
			mimeType = "image/png";
			break;
			default:
				mimeType = "image/webp";
				break;
		}
		// From API 29 shared folders are addressed by RELATIVE_PATH; APPPICTURES always takes the
		// file path branch because it lies in the app's own external files directory.
		if(Build.VERSION.SDK_INT >= 29 && dir != SaveDIR.APPPICTURES){
			return getSaveToSDPublicUri(context, toSaveFileName, dir, subDir, mimeType);
		}
		
		String rootPath = getSaveToSDPath(context,dir,subDir);
		String fileName = toSaveFileName;
		// mimeType is always set above, so this branch always runs. The extension from MimeTypeMap
		// replaces whatever follows the last dot: shot.tmp saved as PNG becomes shot.png, and a
		// name without a dot simply gets the extension appended.
		if (!TextUtils.isEmpty(mimeType)) {
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
			if (fileName.contains(".")) {
				fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "." + extension;
			} else {
				fileName = fileName + "." + extension;
			}
		}
		// Joins directory and name with exactly one separator, whether or not rootPath already
		// ends in one.
		String saveFilePath = rootPath;
		if (saveFilePath.endsWith(File.separator)) {
			saveFilePath += fileName;
		} else {
			saveFilePath += File.separator + fileName;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        // On this branch the location is given only through the DATA column; DATE_MODIFIED is
        // stored in seconds, hence the division by 1000.
        values.put(MediaStore.Images.ImageColumns.DATA, saveFilePath);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        
        ContentResolver resolver = context.getContentResolver();
        // May return null, in which case AsyncSaveImagesToSdImpl skips that file.
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return imageUri;
	}
	
	/**
	 * 保存图像到SD指定目录下
	 * @param context			上下文对象，保存过程访问系统服务需要，非空
	 * @param bitmap		保存的图像，图像参数非空
	 * @param dir				保存的根目录,有PICTURES,DCIM,根据用户平台和需主，选择根目录，默认保存到DCIM目录下
	 * @param subDir			子路径（用户指定的其它目录），不需要最前的/，比如xx/xx这样的形式，可空或空字符串。如果子路径目录不存在自动创建，需要权限。
	 * @param format			保存的图像格式
	 * @param saveDoneListener		保存过程完毕监听回调，回传文件保存结果。可空
	 */
	public static void saveImage(final Context context,
			Bitmap bitmap, SaveDIR dir, String subDir, CompressFormat format, SaveDoneListener saveDoneListener) {
		if(context == null){
			if (saveDoneListener != null) {
				Exception exception = new Exception("context is null");
				saveDoneListener.onSavingException(exception);
			}	
			return;
		}
		// The name is the local date and time down to milliseconds, each field joined without zero
		// padding, so month 1 day 12 and month 11 day 2 both give 112 at that point.
		Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY); 
        int minite = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        int msc = cal.get(Calendar.MILLISECOND);

        String fileName = Integer.toString(year) + Integer.toString(month) + Integer.toString(day)
                + Integer.toString(hour) + Integer.toString(minite) + Integer.toString(second)
                + Integer.toString(msc);

        String suffix = ".jpg";
        // A null format, or one with no case here, keeps the .jpg default.
        if (format != null) {
	        switch (format){
		        case JPEG:
		        	suffix = ".jpg";
		        	break;
		        case PNG:
		        	suffix = ".png";
		        	break;
		        case WEBP:
		        	suffix = ".webp";
		        	break;
	        }
        }
        
        fileName = fileName + suffix;
        // subDir is used both as a name prefix here and, for PICTURES, as the target folder.
        saveImage(context, subDir + "_" + fileName, bitmap, dir, subDir, format, saveDoneListener);	
	}
	
	private static void saveImage(Context context, String toSaveFileName,
			Bitmap bitmap, SaveDIR dir, String subDir, CompressFormat format, SaveDoneListener saveDoneListener) {
		if(context == null){
			if (saveDoneListener != null) {
				Exception exception = new Exception("context is null");
				saveDoneListener.onSavingException(exception);
			}	
			return;
		}
		// Checks run in order: bitmap, mounted storage, then free space. Each failure shows a
		// Toast and reports through onSavingException without starting any work.
		if(bitmap == null || bitmap.isRecycled()){
			Toast.makeText(context, context.getResources().getString(R.string.warning_no_image), Toast.LENGTH_LONG).show();
			if (saveDoneListener != null) {
				Exception exception = new Exception("bitmap is null");
				saveDoneListener.onSavingException(exception);
			}	
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			Toast.makeText(context, context.getResources().getString(R.string.warning_no_sd), Toast.LENGTH_LONG).show();
			if (saveDoneListener != null) {
				Exception exception = new Exception("sd is null");
				saveDoneListener.onSavingException(exception);
			}	
			return;
		}
		
		// The figure from DiskSpace.sizeofSDCard is divided by 1024 and must reach 10, otherwise
		// the save is refused.
		long sdAvailableSize = DiskSpace.sizeofSDCard(context) / 1024;
		if (sdAvailableSize < 10)
		{
			Toast.makeText(context, context.getResources().getString(R.string.warning_no_sdmemory), Toast.LENGTH_LONG).show();
			if (saveDoneListener != null) {
				Exception exception = new Exception("sd is full");
				saveDoneListener.onSavingException(exception);
			}	
			return;
		}

		// The shared saver is configured, given the wrapping listener and then started, in that
		// order.
		AsyncSaveToSdImpl asyncSaveToSdImpl = AsyncSaveToSdImpl.getInstance();
		asyncSaveToSdImpl.setData(context, bitmap, toSaveFileName, dir, subDir, format);
		final SaveDoneListener doneListener = saveDoneListener;
		asyncSaveToSdImpl.setOnSaveDoneListener(new SaveDoneListener() {

			public void onSavingException(Exception exception) {
				AsyncSaveToSdImpl.shutdownLoder();
				if (doneListener != null) {
					doneListener.onSavingException(exception);
				}			
			}

			public void onSaveDone(Uri result) {
				AsyncSaveToSdImpl.shutdownLoder();
				if (doneListener != null) {
					doneListener.onSaveDone(result);
				}				
			}

		});
		asyncSaveToSdImpl.execute();
		
	}
	/**
	 * Convenience form that saves to DCIM as JPEG.
	 */
	public static void saveImage(Context context, Bitmap bitmap, String subDir,	SaveDoneListener saveDoneListener) {
		saveImage(context, bitmap, SaveDIR.DCIM, subDir, CompressFormat.JPEG, saveDoneListener);
	}
	
	
	public static void saveImages(final Context context, Map<String,Bitmap> bitmaps, 
			SaveDIR dir, String subDir, CompressFormat format, AsyncSaveImagesToSdImpl.SaveMoreDoneListener saveMoreDoneListener){
		// In this form the bitmaps are not recycled after saving.
		saveImages(context,bitmaps,dir,subDir,format,saveMoreDoneListener,false);
	}
	
	public static void saveImages(final Context context, Map<String,Bitmap> bitmaps, 
			SaveDIR dir, String subDir, CompressFormat format, AsyncSaveImagesToSdImpl.SaveMoreDoneListener saveMoreDoneListener, boolean recycleBitmaps){
		if(context == null){
			if (saveMoreDoneListener != null) {
				Exception exception = new Exception("context is null");
				saveMoreDoneListener.onSavingMoreException(exception);
			}	
			return;
		}
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, context.getResources().getString(R.string.warning_no_sd), Toast.LENGTH_LONG).show();
			if (saveMoreDoneListener != null) {
				Exception exception = new Exception("sd is null");
				saveMoreDoneListener.onSavingMoreException(exception);
			}	
			return;
		}
		long sdAvailableSize = DiskSpace.sizeofSDCard(context) / 1024;
		if (sdAvailableSize < 10)
		{
			Toast.makeText(context, context.getResources().getString(R.string.warning_no_sdmemory), Toast.LENGTH_LONG).show();
			if (saveMoreDoneListener != null) {
				Exception exception = new Exception("sd is full");
				saveMoreDoneListener.onSavingMoreException(exception);
			}	
			return;
		}

		// Each batch has its own saver, so a second batch neither clears the data of one still
		// running nor takes its callback.
		final AsyncSaveImagesToSdImpl asyncSaveToSdImpl = new AsyncSaveImagesToSdImpl();
		// Creates the executor that execute submits to, so it has to run before execute.
		asyncSaveToSdImpl.initExecutor();
		asyncSaveToSdImpl.setData(context, bitmaps, dir, subDir, format, recycleBitmaps);
		final AsyncSaveImagesToSdImpl.SaveMoreDoneListener moreDoneListener = saveMoreDoneListener;
		// Shutting down ends this batch's executor once its work is done.
		asyncSaveToSdImpl.setOnSaveMoreDoneListener(new AsyncSaveImagesToSdImpl.SaveMoreDoneListener() {

			public void onSavingMoreException(Exception exception) {
				// Runs on the handler thread once the task has posted its result, so shutdown only
				// stops the executor from taking new work; it also clears the bitmap map the
				// caller passed in.
				asyncSaveToSdImpl.shutDownExecutor();
				if (moreDoneListener != null) {
					moreDoneListener.onSavingMoreException(exception);
				}			
			}

			public void onSaveMoreDone(List<Uri> result) {
				asyncSaveToSdImpl.shutDownExecutor();
				if (moreDoneListener != null) {
					moreDoneListener.onSaveMoreDone(result);
				}				
			}
		});
		asyncSaveToSdImpl.execute();
	}
	
	/**
	 * Reads the DATA column of the first row for the Uri; below API 29 this path is what the media
	 * scanner receives.
	 */
	public static String getFilePathFromContentUri(Context context, Uri uri){
		String[] filePathColumn = { MediaStore.Images.Media.DATA }; 

		Cursor cursor = context.getContentResolver().query(uri,
		filePathColumn, null, null, null); 
		cursor.moveToFirst(); 

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex); 
		cursor.close();
		return picturePath;
	}
	
	/**
	 * Builds and creates the directory for the file path branch. PICTURES uses subDir under the
	 * public Pictures folder, DCIM always uses its camera subfolder and ignores subDir, and
	 * APPPICTURES uses the app's own external Pictures folder; dir must be non-null for the
	 * switch.
	 */
	private static String getSaveToSDPath(Context context,SaveDIR dir, String subDir){
		String path = "";
		switch(dir){
		case PICTURES:
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + subDir;
			break;
		case DCIM:
			path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/camera";
			break;
		case APPPICTURES:
			path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
		}
		// The path stays empty only when dir matches none of the three cases.
		if (path.equals("")){
			return "";
		}
		// 创建路径
		File pathDir = new File(path);
		// A missing directory is created along with its parents.
		if (!pathDir.exists()){
			pathDir.mkdirs();
		}else{
			// 兼容处理Meizu及非目录的情况
			if (dir == SaveDIR.DCIM && (Build.MANUFACTURER.equalsIgnoreCase("meizu") || Build.BRAND.equalsIgnoreCase("meizu") || !pathDir.isDirectory())) {
				path = pathDir.getParent();
			}
		}
        return path;
	}
	
	/**
	 * Used for shared folders from API 29. The display name is used as given, with no extension
	 * added, and no DATA path is set, so the location comes from RELATIVE_PATH.
	 */
	private static Uri getSaveToSDPublicUri(Context context, String toSaveFileName, SaveDIR dir, String subDir, String mimeType){
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, toSaveFileName);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
        	// Only DCIM and PICTURES set RELATIVE_PATH; any other value leaves it unset, so the
        	// media store chooses the folder.
        	switch(dir){
        	case DCIM:
        		values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/camera");
        		break;
        	case PICTURES:
        		values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/"+ subDir);
        		break;
        	default:
        		break;
        	}
        }
        ContentResolver resolver = context.getContentResolver();
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return imageUri;
	}
}
