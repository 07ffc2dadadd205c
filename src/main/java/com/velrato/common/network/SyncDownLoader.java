package com.velrato.common.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ProgressBar;

import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;

/**
 * Downloads one file on construction and reports to the listener. The file is stored under a name
 * made of the URL's MD5 plus the URL's extension, so the same URL always maps to the same local
 * file.
 */
public class SyncDownLoader {

	private Context ctx;
	private ProgressBar progressBar;
	private InflateDownLoadTask downTask;
	private OnDownLoadListener fileLoadListener;
	public SyncDownLoader(Context ctx,DownloadFile downFile ,OnDownLoadListener fileLoadListener){
		this.ctx = ctx;
		this.fileLoadListener=fileLoadListener;

		// The task starts right away in the constructor, so a progress bar set later through
		// setProgressBar may be null in early callbacks.
		downTask = new InflateDownLoadTask();
		downTask.execute(downFile);
	}
	public OnDownLoadListener getFileLoadListener() {
		return fileLoadListener;
	}
	public ProgressBar getProgressBar() {
		return progressBar;
	}
	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	class InflateDownLoadTask extends AsyncTask<Object, Object, Object>{

		String url;
		DownloadFile currFile;
		String fileId;
		boolean isDownSuccess = false;
		@Override
		protected void onPostExecute(Object result) {
			if(Boolean.TRUE.equals(result)){
				if(fileLoadListener!=null){
					fileLoadListener.onFileLoad(currFile, progressBar);
				}
			}
		}
		@Override
		protected Object doInBackground(Object... params) {
			currFile = (DownloadFile)params[0];
			FileOutputStream out = null;
			InputStream input = null;
			String url = currFile.getFilePath();
			// Takes everything from the last dot, so a URL with no dot throws here. A dot in the
			// query string puts the query text into the name.
			String fileName = CommUtils.md5(url)+url.substring(url.lastIndexOf("."));
			File file = null;
			HttpResponse res;
			// Falls back to the app's private files directory when external storage is not
			// mounted.
			boolean isSdCardAvail = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(isSdCardAvail){
				File fileDir = new File(Environment.getExternalStorageDirectory(),"velrato");
				if(!fileDir.exists()){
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
					file.createNewFile();
				}
				CommLogger.d(" down... url:"+url);
				res = CommUtils.getResponseFromServerByGet(url);
				// The file size comes from Content-Length, which is -1 when the server does not
				// send it. In that case the completion check in onProgressUpdate never matches and
				// the result stays false.
				currFile.setFileSize(res.getEntity().getContentLength());
				currFile.setLocalFilePath(file.getAbsolutePath());
				CommLogger.d(" down... setFileSize "+currFile.toString()+" file.length()"+file.length());
				
				// An existing file whose length equals the server size is treated as already
				// downloaded. The result is still false, so onFileLoad is not called in that case.
				if(file.length() == currFile.getFileSize()){
					CommLogger.d(" downloaded not down");
					return isDownSuccess;
				}
				// This is a second GET request; the first response is only used for its length.
				input =  CommUtils.getDataFromServerByGet(url);
				if(input==null){
					// A null result gives a null task result, so onPostExecute reports neither
					// success nor error.
					return null;
				}
				out = new FileOutputStream(file);
				byte[] bts = new byte[1024 * 5];
				int len;
				long currSize = 0;
				while ((len = input.read(bts)) != -1) {
					out.write(bts, 0, len);
					currSize += len;
					// Called directly on the background thread rather than through
					// publishProgress. The listener's onProgress therefore runs off the UI thread.
					this.onProgressUpdate(currSize);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				CommLogger.d(" down... :"+e.toString());
				if(fileLoadListener!=null){
					fileLoadListener.onFileError(currFile,progressBar, e.toString());
				}
			} catch (IOException e) {
				e.printStackTrace();
				CommLogger.d(" down... :"+e.toString());
				if(fileLoadListener!=null){
					fileLoadListener.onFileError(currFile,progressBar, e.toString());
				}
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
					if(fileLoadListener!=null){
						fileLoadListener.onFileError(currFile,progressBar, e.toString());
					}
				}
			}
			return isDownSuccess;
		}
	
		@Override
		protected void onProgressUpdate(Object... values) {
			long currValue = (Long)values[0];
			// Example: 2560 of 10240 bytes gives 25. A size of 0 or -1 gives a meaningless
			// percent.
			int per = (int)(currValue*1.0f/currFile.getFileSize()*100f);
			CommLogger.d("fileSize:"+currFile.getFileSize()+" curr:"+currValue+" per"+per);
			
			// When complete, onProgress fires twice with 100: once here and once below.
			if(currValue == currFile.getFileSize()){
				currFile.setTag(1);
				CommLogger.d("downOK"+currFile.toString());
				per = 100;
				isDownSuccess = true;
				if(fileLoadListener!=null){
					fileLoadListener.onProgress(currFile, progressBar, per);
				}
			}
			if(fileLoadListener!=null){
				fileLoadListener.onProgress(currFile, progressBar, per);
			}
			super.onProgressUpdate(values);
		}
	}

	public static interface OnDownLoadListener{
		public void onFileLoad(DownloadFile filePlayBean,ProgressBar progressBar);
		public void onFileError(DownloadFile filePlayBean,ProgressBar progressBar,String error);
		public void onProgress(DownloadFile filePlayBean,ProgressBar progressBar,int percent);
	}
}
