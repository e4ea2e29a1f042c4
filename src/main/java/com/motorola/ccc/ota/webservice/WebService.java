/*
 * Android service that runs web requests off the caller's thread. call turns a WebRequest into
 * JSON and puts it, with the callbacks wrapped as parcelable handlers, into an Intent.
 * onStartCommand rebuilds them and posts a request message to a handler on a private
 * HandlerThread. That handler gives each request a random token, records it in a shared
 * SparseArray and starts a WebServiceThread. A response message carrying the token removes the
 * entry, and once the map is empty the service stops itself with the newest start id.
 */
package com.motorola.ccc.ota.webservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.motorola.ccc.ota.webservice.dataobjects.WebRequest;
import com.motorola.ccc.ota.webservice.dataobjects.builders.WebRequestBuilder;

import java.util.Random;

import org.json.JSONException;

public class WebService extends Service {

	private static final String RESPONSE_HANDLER_FIELDNAME = "RESP_HANDLER";
	private static final String REQ_FIELDNAME = "REQ";
	private static final String RETRY_HANDLER_FIELDNAME = "RETRY_HANDLER";

	private enum WHAT {
		WEB_SERVICE_REQUEST, WEB_SERVICE_RESPONSE_RECEIVED
	}

	private Random randomNumber;
	/**
	 * Pending requests keyed by thread token; read and changed only inside handleMessage, and its
	 * emptiness decides when the service stops.
	 */
	private SparseArray<InternalRequest> requestResponseMapping;
	/**
	 * startId of the request most recently dispatched, later passed to stopSelf.
	 */
	private int lastStartId;
	private Looper serviceLooper;
	private ServiceHandler serviceHandler;

	@Override
	public IBinder onBind(Intent intent) { return null; }

	public static void call(Context ctx, WebRequest request, final ResponseHandler responseHandler) {
	    	// A null retry handler is still wrapped, so the Intent always carries both handler
	    	// extras.
	    	call(ctx, request, responseHandler, null);
	}

	public static void call(Context ctx, WebRequest request, final ResponseHandler responseHandler, final RetryHandler retryHandler) {
		try {
			Intent intent = new Intent(ctx, WebService.class);
			// If JSON conversion throws, startService is skipped and neither handler is reached by
			// this call.
			intent.putExtra(REQ_FIELDNAME, WebRequestBuilder.toJSONString(request));
			intent.putExtra(RESPONSE_HANDLER_FIELDNAME, new InternalResponseHandler(responseHandler));
			intent.putExtra(RETRY_HANDLER_FIELDNAME, new InternalRetryHandler(retryHandler));
			ctx.startService(intent);
		} catch (JSONException je) {
			Logger.error(Logger.TAG, "Caught json exception while sending request to WebService" + je);
			je.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		Logger.info(Logger.TAG, "Starting webservice android service");
		randomNumber = new Random();
		requestResponseMapping = new SparseArray<InternalRequest>();
		// Requests are handled on a separate thread so the service's
		// main thread is not blocked.
		HandlerThread thread = new HandlerThread("WebService.ServiceHandlerThread");
		thread.start();

		serviceLooper = thread.getLooper();
		serviceHandler = new ServiceHandler(serviceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The Intent is read without a null check; with START_NOT_STICKY the system does not
		// restart the service with a null Intent after its process is killed.
		WebRequest request = WebRequestBuilder.from(intent.getStringExtra(REQ_FIELDNAME));
		InternalResponseHandler responseHandler = intent.getParcelableExtra(RESPONSE_HANDLER_FIELDNAME);
		InternalRetryHandler retryHandler = intent.getParcelableExtra(RETRY_HANDLER_FIELDNAME);
		Logger.info(Logger.TAG, "Received web service call for request :" + request.getBaseUrl());
		appendWebRequest(new InternalRequest(request, responseHandler, retryHandler, startId));
		return START_NOT_STICKY;
	}

	public void onDestroy() {
		Logger.info(Logger.TAG, "Stopping webservice android service");
		// Quitting the looper ends the HandlerThread and drops any messages still queued.
		serviceLooper.quit();
	}

	/**
	 * Runs on the caller's thread; the request itself is handled later, in queue order, on the
	 * handler thread.
	 */
	synchronized void appendWebRequest(InternalRequest req){
		Logger.debug(Logger.TAG, "appending web service request to serviceHandler");
		Message msg = serviceHandler.obtainMessage();
		msg.what = WHAT.WEB_SERVICE_REQUEST.ordinal();
		msg.obj = req;
		serviceHandler.sendMessage(msg);
	}

	/**
	 * A Handler accepts messages from any thread, so the token is queued here and acted on only on
	 * the handler thread.
	 */
	synchronized void appendWebResponse(Integer threadToken){
		Logger.debug(Logger.TAG, "appending web service response to serviceHandler");
		Message msg = serviceHandler.obtainMessage();
		msg.what = WHAT.WEB_SERVICE_RESPONSE_RECEIVED.ordinal();
		msg.obj = threadToken;
		serviceHandler.sendMessage(msg);
	}

	class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.what holds a WHAT ordinal, which both senders set; an ordinal out of range would
			// throw here.
			switch (WHAT.values()[msg.what]) {
			case WEB_SERVICE_REQUEST:
				InternalRequest request = (InternalRequest) msg.obj;
				// Token links this request to its later response message; the worker gets the
				// token and this handler.
				Integer threadToken = randomNumber.nextInt();
				WebServiceThread thread = new WebServiceThread(request.request, request.responeHandler, request.retryHandler,
						WebService.this, threadToken, this);
				// Response messages are handled on this same thread, so this entry exists before
				// any response for its token can be looked up.
				requestResponseMapping.put(threadToken, request);
				lastStartId = request.startId;
				thread.start();
				break;

			case WEB_SERVICE_RESPONSE_RECEIVED:
				threadToken = (Integer) msg.obj;
				// An unknown or repeated token gives null; the stop check below still runs.
				InternalRequest req = requestResponseMapping.get(threadToken);
				if (req != null) {
					Logger.debug(Logger.TAG, "Removing request :" + req.request.getBaseUrl() + " from queue");
					requestResponseMapping.remove(threadToken);
				}

				// lastStartId is the newest start command handled here, whichever request ends
				// last. The system ignores stopSelf with it if a newer start command has arrived,
				// so a call queued meanwhile keeps the service alive.
				if (requestResponseMapping.size() == 0) {
					Logger.debug(Logger.TAG, "No pending web request. shutdown webservice");
					WebService.this.stopSelf(lastStartId);
				}
				break;
			}
		}
	}

	/**
	 * Bundles a rebuilt request with its wrapped handlers and the startId given to onStartCommand.
	 */
	private class InternalRequest {

		public WebRequest request;
		public InternalResponseHandler responeHandler;
		public InternalRetryHandler retryHandler;
		public int startId;

		/**
		 * This form leaves retryHandler null; onStartCommand uses the four-argument form.
		 */
		public InternalRequest(WebRequest request, InternalResponseHandler responseHandler, int startId) {
			this.request = request;
			this.responeHandler = responseHandler;
			this.startId = startId;
		}

		public InternalRequest(WebRequest request, InternalResponseHandler responseHandler, InternalRetryHandler retryHandler, int startId) {
			this(request, responseHandler, startId);
			this.retryHandler = retryHandler;
		}
	}
}
