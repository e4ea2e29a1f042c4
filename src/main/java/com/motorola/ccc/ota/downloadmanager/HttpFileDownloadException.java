/*
 * Download failure that carries either a HttpDownloaderStatus alone or an HTTP status code. It can
 * also hold an error code taken from the server's answer.
 */
package com.motorola.ccc.ota.downloadmanager;

public class HttpFileDownloadException extends Exception {

	private static final long serialVersionUID = 1L;
	private HttpDownloaderStatus downloaderStatus;
	private int status;
	private String spErrorCode;
	
	public HttpFileDownloadException(String message, HttpDownloaderStatus code){
		super(message);
		this.downloaderStatus = code;
		// -1 marks that no HTTP status applies to this failure.
		this.status = -1;
	}
	public HttpFileDownloadException(String message, int status){
		super(message);
		// A numeric HTTP status always implies DOWNLOAD_RECEIVED_HTTP_ERROR.
		this.downloaderStatus = HttpDownloaderStatus.DOWNLOAD_RECEIVED_HTTP_ERROR;
		this.status =  status;
	}
	/** An HTTP status with the error code the server gave in its answer's body (null for none). */
	public HttpFileDownloadException(String message, int status, String spErrorCode){
		this(message, status);
		this.spErrorCode = spErrorCode;
	}
	
	public int getStatus(){
		return status;
	}
	
	public HttpDownloaderStatus getDownloaderStatus(){
		return downloaderStatus;
	}
}
