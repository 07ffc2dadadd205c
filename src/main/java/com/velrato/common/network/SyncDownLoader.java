/*
 * Downloads one DownloadFile in the background as soon as the loader is built, saving it under the
 * MD5 of its URL plus the URL's extension. The file goes into a "velrato" directory on mounted
 * external storage, or else the app's files directory. doInBackground fetches and streams the data
 * and publishes byte counts, onProgressUpdate turns them into percentages, and onPostExecute calls
 * onFileLoad or onFileError. Every listener callback receives whatever progressBar holds when it
 * runs.
 */
package com.velrato.common.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;

import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

public class SyncDownLoader {

	private Context ctx;
	private ProgressBar progressBar;
	private InflateDownLoadTask downTask;
	private OnDownLoadListener fileLoadListener;
	/**
	 * The task starts here, so the listener and context are needed at once; ctx is only read when
	 * external storage is not mounted.
	 */
	public SyncDownLoader(Context ctx,DownloadFile downFile ,OnDownLoadListener fileLoadListener){
		this.ctx = ctx;
		this.fileLoadListener=fileLoadListener;

		downTask = new InflateDownLoadTask();
		downTask.execute(downFile);
	}
	public OnDownLoadListener getFileLoadListener() {
		return fileLoadListener;
	}
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	/**
	 * The field is read at each callback, so a bar set after construction reaches later callbacks.
	 */
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	class InflateDownLoadTask extends AsyncTask<Object, Object, Object>{

		String url;
		DownloadFile currFile;
		String fileId;
		/**
		 * isDownSuccess and error are written in doInBackground and read by onPostExecute to
		 * choose the callback.
		 */
		boolean isDownSuccess = false;
		String error;
		@Override
		protected void onPostExecute(Object result) {
			if(Boolean.TRUE.equals(result)){
				if(fileLoadListener!=null){
					fileLoadListener.onFileLoad(currFile, progressBar);
				}
			}else if(error!=null && fileLoadListener!=null){
				fileLoadListener.onFileError(currFile,progressBar, error);
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			// params[0] must be a DownloadFile, or the cast throws.
			currFile = (DownloadFile)params[0];
			FileOutputStream out = null;
			InputStream input = null;
			String url = currFile.getFilePath();
			// The extension of the URL path's last segment, without query or fragment; none when it
			// has no dot.
			String ext = MimeTypeMap.getFileExtensionFromUrl(url);
			// For example, a URL ending in "clip.mp4" gives the hash plus ".mp4", and one with no
			// extension gives only the hash. The same URL always maps to the same file, which the
			// size check below relies on.
			String fileName = CommUtils.md5(url)+(ext.length()>0 ? "."+ext : "");
			File file = null;
			HttpResponse res;
			boolean isSdCardAvail = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(isSdCardAvail){
				File fileDir = new File(Environment.getExternalStorageDirectory(),"velrato");
				if(!fileDir.exists()){
					// mkdir creates only this one level, and its result is not checked.
					fileDir.mkdir();
				}
				CommLogger.d("fileDir isDirectory"+fileDir.isDirectory()+" fileDir.exists()"+fileDir.exists());
				String filePath = fileDir.getAbsolutePath();
				CommLogger.d("filePath:"+filePath);
				file = new File(filePath,fileName);
			}else{
				String filePath=ctx.getFilesDir().getPath();
				CommLogger.d("filePath"+filePath);
				file = new File(filePath,fileName);
			}
			try {
				
				CommLogger.d("start down..."+currFile.toString());
				if (!file.exists()) {
					// A new file is created empty, so its length is 0 and cannot match a positive
					// server size.
					file.createNewFile();
				}
				CommLogger.d(" down... url:"+url);
				res = CommUtils.getResponseFromServerByGet(url);
				// The file size comes from Content-Length, which is -1 when the server does not
				// send it; it is then set from the bytes read once the stream ends.
				currFile.setFileSize(res.getEntity().getContentLength());
				currFile.setLocalFilePath(file.getAbsolutePath());
				CommLogger.d(" down... setFileSize "+currFile.toString()+" file.length()"+file.length());
				
				// An existing file whose length equals the server size is treated as already
				// downloaded, and onFileLoad is called for it.
				if(file.length() == currFile.getFileSize()){
					CommLogger.d(" downloaded not down");
					isDownSuccess = true;
					return isDownSuccess;
				}
				// This is a second request, separate from the one that gave the size.
				input =  CommUtils.getDataFromServerByGet(url);
				if(input==null){
					// onPostExecute reports this as an error.
					error = "no data: "+url;
					return null;
				}
				// Opening without append truncates, so a partial file is rewritten from byte 0.
				out = new FileOutputStream(file);
				byte[] bts = new byte[1024 * 5];
				int len;
				long currSize = 0;
				while ((len = input.read(bts)) != -1) {
					out.write(bts, 0, len);
					currSize += len;
					// Through publishProgress, so the listener's onProgress runs on the UI thread.
					publishProgress(currSize);
				}
				if(currFile.getFileSize() < 0){
					currFile.setFileSize(currSize);
				}
				// When the size was unknown it was just set to currSize, so this is true.
				isDownSuccess = currSize == currFile.getFileSize();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommLogger.d(" down... :"+e.toString());
				error = e.toString();
			} catch (IOException e) {
				e.printStackTrace();
				CommLogger.d(" down... :"+e.toString());
				error = e.toString();
			}finally{
				try {
					if(out!=null){
						out.close();
					}
					if(input!=null){
						input.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A close failure sets error, but if isDownSuccess is already true, onFileLoad
					// is still called.
					error = e.toString();
				}
			}
			return isDownSuccess;
		}
	
		@Override
		protected void onProgressUpdate(Object... values) {
			// The value is the Long currSize passed to publishProgress.
			long currValue = (Long)values[0];
			// Example: 2560 of 10240 bytes gives 25. While the size is unknown (-1) the percent
			// is 0.
			int per = currFile.getFileSize() > 0 ? (int)(currValue*1.0f/currFile.getFileSize()*100f) : 0;
			CommLogger.d("fileSize:"+currFile.getFileSize()+" curr:"+currValue+" per"+per);
			
			// When complete, onProgress below reports 100 once.
			if(currValue == currFile.getFileSize()){
				currFile.setTag(1);
				CommLogger.d("downOK"+currFile.toString());
				per = 100;
			}
			if(fileLoadListener!=null){
				fileLoadListener.onProgress(currFile, progressBar, per);
			}
			super.onProgressUpdate(values);
		}
	}

	/**
	 * AsyncTask runs all three callbacks on the UI thread.
	 */
	public static interface OnDownLoadListener{
		public void onFileLoad(DownloadFile filePlayBean,ProgressBar progressBar);
		public void onFileError(DownloadFile filePlayBean,ProgressBar progressBar,String error);
		public void onProgress(DownloadFile filePlayBean,ProgressBar progressBar,int percent);
	}
}
