/*
 * Saves a map of bitmaps, keyed by file name, into the media store on one background thread and
 * reports the outcome through a listener on the handler's thread. Callers set the data and the
 * listener, then call execute, which needs initExecutor to have run first. getInstance runs
 * initExecutor on every call, which replaces any earlier executor and clears the stored context
 * and bitmaps. Each bitmap is compressed in memory, given a content Uri by SaveToSD, and written
 * through a file descriptor, and the Uris written are delivered as one list.
 */
package org.cyvirix.sysutillib.bitmap.output.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncSaveImagesToSdImpl {
	/**
	 * Shared instance handed out by getInstance; shutdownLoder drops it so that the next call
	 * builds a new one.
	 */
	private static AsyncSaveImagesToSdImpl loader;
	
	private ExecutorService executorService;
	/**
	 * Created along with the instance, so listener callbacks are posted to the looper of the
	 * thread that creates it.
	 */
	private final Handler handler = new Handler();
	private Context mContext;
	private Map<String,Bitmap> mBitmapMaps;
	public String subDir;
	public SaveDIR dir;
	public CompressFormat format;
	public SaveMoreDoneListener saveMoreDoneListener;
	public boolean recycleBitmaps = false;
	
	/**
	 * Each call re-runs initExecutor on the shared instance, which also clears any context and
	 * bitmaps set before it, so setData must come after getInstance.
	 */
	public static AsyncSaveImagesToSdImpl getInstance(){
		if(AsyncSaveImagesToSdImpl.loader == null)
		{
			AsyncSaveImagesToSdImpl.loader = new AsyncSaveImagesToSdImpl();
		}
		AsyncSaveImagesToSdImpl.loader.initExecutor();
		return AsyncSaveImagesToSdImpl.loader;
	}
	
	public void initExecutor(){
		if(this.executorService != null)
		{
			this.shutDownExecutor();
		}
		// Only one thread, so tasks submitted to this executor run one at a time in submit order.
		this.executorService = Executors.newFixedThreadPool(1);
    }
	
	public static void shutdownLoder(){
		if(AsyncSaveImagesToSdImpl.loader != null)
		{
			AsyncSaveImagesToSdImpl.loader.shutDownExecutor();
		}
		AsyncSaveImagesToSdImpl.loader = null;		
	}
	
	/**
	 * shutdown lets tasks already submitted finish but accepts no new ones; a task that starts
	 * after this finds mBitmapMaps null and reports onSaveMoreDone with null.
	 */
	public void shutDownExecutor(){
		if(this.executorService != null)
		{
			this.executorService.shutdown();
		}
		this.mContext = null;
		if(this.mBitmapMaps != null)
		{
			this.mBitmapMaps.clear();
		}
		this.mBitmapMaps = null;
	}
	
	/**
	 * 执行保存图像操作
	 */
	public void execute() {
		// The fields are read when the task runs, not when it is submitted, so a setData call made
		// in between changes what is saved.
		this.executorService.submit(new Runnable() {
			public void run() {
				// With no map, completion is reported with a null list rather than as an
				// exception.
				if (AsyncSaveImagesToSdImpl.this.mBitmapMaps == null){
					if (AsyncSaveImagesToSdImpl.this.saveMoreDoneListener != null) {
						handler.post(new Runnable() {
							public void run() {
								AsyncSaveImagesToSdImpl.this.saveMoreDoneListener.onSaveMoreDone(null);
							}
						});
					}
					return;
				}
				List<Uri> uriList = null;
				List<String> pathList = null;
				Uri resultUri = null;
				Exception tmpException = null;
				FileOutputStream fos = null;
				try{
					Iterator keys = AsyncSaveImagesToSdImpl.this.mBitmapMaps.keySet().iterator();
					uriList = new ArrayList<Uri>();
					pathList = new ArrayList<String>();
					while(keys.hasNext()){
						String fileName = keys.next().toString();
						Bitmap bitmap = mBitmapMaps.get(fileName);
						// Null or already recycled bitmaps are skipped without being reported; the
						// final list holds only the Uris actually written.
						if(bitmap == null || bitmap.isRecycled()){
							continue;
						}
						ByteArrayOutputStream boas = new ByteArrayOutputStream();
						// The whole image is encoded into memory at quality 100 before a
						// destination exists; PNG ignores the quality value.
						bitmap.compress(AsyncSaveImagesToSdImpl.this.format, 100, boas);
						byte[] buf = boas.toByteArray();
						int len = buf.length;
						resultUri = SaveToSD.getSaveToSDUri(AsyncSaveImagesToSdImpl.this.mContext, fileName, AsyncSaveImagesToSdImpl.this.dir, AsyncSaveImagesToSdImpl.this.subDir,AsyncSaveImagesToSdImpl.this.format);
						// A null Uri skips this file and the loop moves on to the next entry.
						if(resultUri == null){
							continue;
						}
						ParcelFileDescriptor pfdOutput;
						try {
							pfdOutput = AsyncSaveImagesToSdImpl.this.mContext.getContentResolver()  
				                .openFileDescriptor(resultUri, "w");
							fos = new FileOutputStream(pfdOutput.getFileDescriptor());
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// A Uri that cannot be opened for writing skips this file without
							// ending the batch.
							continue;
						}
						fos.write(buf, 0, len);
						fos.close();
						pfdOutput.close();
						boas.close();
						// The Uri and path are recorded only after a full write; the path comes
						// from the row's DATA column.
						uriList.add(resultUri);
						pathList.add(SaveToSD.getFilePathFromContentUri(AsyncSaveImagesToSdImpl.this.mContext, resultUri));
						// Recycling happens only after the bytes are written, so a skipped file
						// keeps its bitmap.
						if(recycleBitmaps && !bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
					// Below API 29 the written files are handed to the media scanner by path; its
					// callback is empty, so the done callback does not wait for the scan.
					if(Build.VERSION.SDK_INT < 29){
						MediaScannerConnection.scanFile(AsyncSaveImagesToSdImpl.this.mContext, pathList.toArray(new String[0]), (String[])null,
							new MediaScannerConnection.OnScanCompletedListener() {
								public void onScanCompleted(String path, Uri uri) {
								}
						});
					}
					
					if (AsyncSaveImagesToSdImpl.this.saveMoreDoneListener != null) {
						// Copied to a final local for the posted Runnable; the list may be empty
						// if every entry was skipped.
						final List<Uri> savedUris = uriList;
						handler.post(new Runnable() {
							public void run() {
								AsyncSaveImagesToSdImpl.this.saveMoreDoneListener.onSaveMoreDone(savedUris);
							}
						});
					}
					return;
				}catch(Exception ex){
					tmpException = ex;	
				}
				// Closes the stream of the file being written when the failure hit; an error on
				// close is ignored.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
				if(AsyncSaveImagesToSdImpl.this.saveMoreDoneListener != null){
					final Exception failure = tmpException;
					handler.post(new Runnable() {
						public void run() {
							AsyncSaveImagesToSdImpl.this.saveMoreDoneListener.onSavingMoreException(failure);
						}
					});
				}
			}
		});
	}	
	
	/**
	 * 设置待保存的图像以及其他保存参数
	 * @param context
	 * @param bitmaps
	 * @param dir
	 * @param subDir
	 * @param format
	 * @param recycle
	 */
	public void setData(Context context, Map<String,Bitmap> bitmaps, SaveDIR dir, String subDir, CompressFormat format, boolean recycle){
		// The map is kept by reference, and shutDownExecutor calls clear on it, so the caller's
		// own map is emptied when this saver is shut down.
		this.mBitmapMaps = bitmaps;
		this.mContext = context;
		this.format = format;
		this.dir = dir;
		this.subDir = subDir;
		this.recycleBitmaps = recycle;
	}
	
	
	
	public void setOnSaveMoreDoneListener(SaveMoreDoneListener listener) {
		this.saveMoreDoneListener = listener;
	}
	
	/**
	 * Both callbacks run on the handler's thread, and at most one of them is posted per run of
	 * execute.
	 */
	public static interface SaveMoreDoneListener {
		public void onSaveMoreDone(List<Uri> uris);
		public void onSavingMoreException(Exception exp);
	}
}
