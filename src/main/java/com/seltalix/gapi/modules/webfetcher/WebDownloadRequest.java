/*
 * Saves a GET response to downloadPath/fileName instead of returning it, and reports progress by
 * percent while it writes. An existing file is replaced by way of a .tmp file. A name containing
 * .zip is then unpacked into the same folder and the zip removed. The file being written is
 * remembered so invalidateDownload can delete it.
 */
package com.seltalix.gapi.modules.webfetcher;

import com.seltalix.gapi.core.exception.GapiException;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.webdownloader.WebDownloader;
import com.seltalix.gapi.modules.zipunzip.ZipUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

public class WebDownloadRequest extends WebGetRequest {

	protected boolean downloadStatus;
	protected String downloadPath = null;
	protected String fileName = null;
	/**
	 * The file downloadFile last wrote into: the .tmp file when replacing, else the target.
	 */
	protected File dFile = null;
	public WebDownloadRequest(String aURL, HashMap<String, String> aParameters,
			String downloadFolderPath, String fileNameWithType) {
		super(aURL,aParameters);
		
		this.downloadPath = downloadFolderPath;
		this.fileName = fileNameWithType;
		if(fileNameWithType == null){
			throw new IllegalArgumentException("fileName Cannot be null");
		}
	}
	@Override
	protected byte [] buildResponseData(BufferedInputStream bis) throws IOException{
		OutputStream existingFileStream = null;
		InputStream tempFileStream = null;
		int size = con.getContentLength();
		File downloadDir = new File(downloadPath);
		downloadDir.mkdirs();
		File downloadFile  = new File(downloadPath+"/"+fileName);
		// First check if the file already exists at the specified location. 
		// If it already exists, download it into a temporary file and copy the contents of the temp over the existing file.
		if(downloadFile.exists()){
			// The existing file is not opened for writing until the new data is fully on disk.
			File tempFile = new File(downloadPath+"/"+fileName+".tmp");
			tempFile.createNewFile();
			downloadFile(tempFile, bis, size);
			try {
				existingFileStream = new FileOutputStream(downloadPath+"/"+fileName,false);
				tempFileStream = new FileInputStream(tempFile);
				byte []buf = new byte[1024];
				int len = 0;
				while((len = tempFileStream.read(buf))>0){
					existingFileStream.write(buf,0,len);
				}
				tempFile.delete();
			} catch (IOException e) {
				// Deletes dFile, which here is the .tmp file, before rethrowing.
				invalidateDownload();
				Log.e(WebDownloader.class.getName(),new RuntimeException("Cannot Overwrite previous file.",e));
				throw e;
			} finally {
				if(existingFileStream != null)
					try {
						existingFileStream.close();
					} catch (IOException e) {
						Log.e(WebDownloader.class.getName(),e);
					}
				if(tempFileStream != null)
					try {
						tempFileStream.close();
					} catch (IOException e) {
						Log.e(WebDownloader.class.getName(),e);
					}
			}
		} else {
			try {
				downloadFile.createNewFile();
				downloadFile(downloadFile, bis, size);
			} catch (IOException e) {
				invalidateDownload();
				Log.e(WebDownloader.class.getName(),e);
				throw e;
			} 
		}
		// Runs only after the file is complete; a position above zero means a name starting with
		// .zip is not unpacked.
		if(fileName.indexOf(".zip")>0){
			try {
				extractZipFiles();
			} catch (GapiException e) {
				// Converted so the caller sees the method's declared IOException.
				throw new IOException();
			}
		}
		// Empty because the content is on disk, not in memory.
		return new byte[0];
	}
	
	private void extractZipFiles() throws GapiException{
		String zipFilePath = downloadPath+"/"+fileName;
		String destinationDirPath = downloadPath;
		ZipUtil.extractZipContentsOfSourceFile(zipFilePath, destinationDirPath);
		File file = new File(zipFilePath);
		file.delete();
	}

	private void downloadFile(File file, InputStream inp, int size)
			throws IOException {
		FileOutputStream outStream = null;
		// Writes nothing unless the file exists, which is why both callers create it first.
		if( file != null && file.exists()){
		int readLen = 0;
		byte[] buffer = new byte[1024];
		int rawSize = 0;
		// Integer division: 50,000 bytes gives 500 bytes per percent, so after 1,024 bytes the
		// ratio 2.048 gives percentage 2 % 100 + 1 = 3. A length under 100, including -1, gives 0,
		// an infinite ratio, and 100 at once.
		float autoBytes = (size / 100);
		int percentage;
		
		
		try {
			outStream = new FileOutputStream(file);
			dFile = file;
			// Stops at end of stream (-1) or on a read of zero bytes.
			while ((readLen = inp.read(buffer, 0, buffer.length)) > -1
					&& readLen != 0) {
				outStream.write(buffer, 0, readLen);
				rawSize = rawSize + readLen;
				float presentagecal = rawSize / autoBytes;
				percentage = ((int) presentagecal) % 100 + 1;
				if (presentagecal >= 100)
					percentage = 100;

				if (progressObserver != null) {
					progressObserver.onProgress(percentage);
				}
			}

			outStream.flush();
		} catch (FileNotFoundException fnfe) {
			throw fnfe;
		} finally {
			if(outStream != null)
				outStream.close();
			// The input stream is closed here, so only one call can read it.
			if (inp != null)
				inp.close();

		}
	}
	}

	public void invalidateDownload() {
		if (dFile != null)
			dFile.delete();
	}

	public boolean isDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(boolean downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public String getFileName() {
		return fileName;
	}
	
	

	@Override
	public boolean equals(Object obj) {
		
		WebDownloadRequest wdr = (WebDownloadRequest) obj;
		
		// Two requests are equal when folder and file name match, whatever their URLs.
		return wdr != null && wdr.getDownloadPath().equals(downloadPath) && wdr.getFileName().equals(fileName);
	}

}
