/*
 * Runs one web request on its own thread and retries it with backoff until the retry handler
 * declines. Each attempt serializes the request to JSON and packs it into an Intent with a freshly
 * generated reply action name. It submits a WaitForResponseIntentTask to a private single-thread
 * executor and blocks on the Future for the reply Intent, which is parsed into a WebResponse. Once
 * the loop ends, the response handler gets the last response. The service is then told via the
 * thread token, and the executor is shut down.
 */
package com.motorola.ccc.ota.webservice;

import android.content.Intent;
import android.content.IntentFilter;

import com.motorola.ccc.ota.common.backoff.BackoffValueProvider;
import com.motorola.ccc.ota.common.backoff.IncrementalBackoffValueProvider;
import com.motorola.ccc.ota.common.utils.WaitForResponseIntentTask;
import com.motorola.ccc.ota.webservice.dataobjects.WebRequest;
import com.motorola.ccc.ota.webservice.dataobjects.WebResponse;
import com.motorola.ccc.ota.webservice.dataobjects.builders.WebRequestBuilder;
import com.motorola.ccc.ota.webservice.dataobjects.builders.WebResponseBuilder;

import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;

class WebServiceThread extends Thread {

	/**
	 * Passed to the service from run's finally block, so the service hears about this thread even
	 * when an attempt throws.
	 */
	private final Integer threadToken;
	/**
	 * Static, so every instance draws reply suffixes from one shared generator.
	 */
	private static Random randomNumber = new Random();
	private static final String backOffValues = "5000,10000,15000,30000,30000,60000,300000,600000,1200000";
	private static final String REQ_FIELDNAME = "wsRequest";
	private static final String RESP_FIELDNAME = "wsResponse";
	private static final String RESPONSETO_FIELDNAME = "respondTo";
	private static final String responseIntentPrefix = "com.motorola.ccc.ota.webservice.response.";
	final private WebRequest request;
	final private InternalResponseHandler responseHandler;
	final private InternalRetryHandler retryHandler;
	/**
	 * Runs the blocking wait-for-reply task while run waits on its Future; it is shut down when
	 * run finishes.
	 */
	final private ExecutorService requestExecutor;
	final private WebService service;
	final private BackoffValueProvider backOffProvider;	// Backoff provider for implementing retries
	
	
	WebServiceThread(WebRequest request,
						InternalResponseHandler handler,
						InternalRetryHandler retryHandler,
						WebService service,
						Integer webServiceThreadToken,
						final WebService.ServiceHandler serviceHandler ) {
		this.request = request;
		this.responseHandler = handler;
		this.retryHandler = retryHandler;
		this.service = service;
		this.threadToken = webServiceThreadToken;
		// One worker is enough because each attempt waits for its own reply before the next is
		// submitted; the name marks the worker in thread dumps.
		requestExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				return new Thread(r, "WebServiceThread.RequestExecutor");
			}
		});

		// Built from the comma-separated list above; each retry asks it for the next value and
		// sleeps in the time unit it reports.
		backOffProvider	= new IncrementalBackoffValueProvider(backOffValues);	// Backoff provider for implementing retries
	}

	@Override
	public void run() {
		try {
			boolean shouldRetry;Future<Intent> futureResponse;
			WebResponse responseObj;
		// A null response, or no retry handler, makes checkAndInvokeRetryHandler return false, so
		// the loop stops after that attempt.
		do {
				futureResponse = makeWebServiceCallWithCCE(request);
				responseObj = waitForCCEResponse(futureResponse);
				shouldRetry = checkAndInvokeRetryHandler(responseObj, retryHandler);
				if (shouldRetry) {
					// Ask the backoff provider for the next timeout value
					long backoffTime = backOffProvider.getNextTimeoutValue();
					Logger.debug("OtaWebService", "Retry handler returned true; Retry web request after backoff time:"+backoffTime);

					try { 
						backOffProvider.getTimeUnit().sleep(backoffTime);
					} catch (InterruptedException intEx) {
						// An interrupted backoff sleep is ignored; the request is retried right away
					}
				}
			} while (shouldRetry);
		// Called once with the final attempt's response; a null response reaches no handler at
		// all.
		checkAndInvokeResponseHandler(responseObj, responseHandler);
		} finally {
		// In the finally block so the service is notified and the worker thread released on every
		// exit path, including exceptions.
		service.appendWebResponse(threadToken);
			requestExecutor.shutdown();
		}
	}

	private void checkAndInvokeResponseHandler(WebResponse response, final InternalResponseHandler responseHandler) {
		Logger.debug("OtaWebService", "WebService.checkAndInvokeResponseHandler(): invoking response handler: " + responseHandler + " with response " + response);
		if(response != null && responseHandler != null){
			responseHandler.invokeHandleResponse(response);
		}
	}

	private boolean checkAndInvokeRetryHandler(WebResponse response, final InternalRetryHandler retryHandler) {
		Logger.debug("OtaWebService", "WebService.checkAndInvokeRetryHandler(): invoking retry handler: " + retryHandler + " with response " + response);
		if(response != null && retryHandler != null){
			return retryHandler.invokeRetryHandler(response);
		}
		return false;
	}

	private Future<Intent> makeWebServiceCallWithCCE(final WebRequest request) {
		Future<Intent> futureIntent;
		try{
			// Random suffix so this attempt's reply filter is unlikely to match a reply meant for
			// another concurrent request.
			String responseIntentName = responseIntentPrefix + randomNumber.nextInt();

			// create the intent to send to CCE.
			Intent requestIntent = new Intent("com.motorola.blur.service.blur.Actions.CCE_EXTERNAL_WS_REQUEST_ACTION");
			String wsRequestJsonString = WebRequestBuilder.toJSONString(request);
			requestIntent.putExtra(REQ_FIELDNAME, wsRequestJsonString);		
			// The same name is passed below as the IntentFilter action the waiting task is given,
			// tying the reply to this request.
			requestIntent.putExtra(RESPONSETO_FIELDNAME, responseIntentName);
			// wait for the request to return.
			futureIntent = requestExecutor.submit(new WaitForResponseIntentTask(service, requestIntent, "com.motorola.blur.service.blur.Permissions.INTERACT_BLUR_SERVICE", new IntentFilter(responseIntentName)));
		}catch(JSONException je){
			Logger.error("OtaWebService", "WebService.call() Request:"+request.getBaseUrl()+"caught json exception"+je);
			futureIntent = null;
		}
		return futureIntent;
	}

	private WebResponse waitForCCEResponse(final Future<Intent> futureIntent) {
		WebResponse response = null;
		try {
			// Blocks with no timeout until the task yields an Intent.
			Intent responseIntent = futureIntent.get();
			String wsResponseJsonString = responseIntent.getStringExtra(RESP_FIELDNAME);
			response = WebResponseBuilder.from(wsResponseJsonString);
		}catch (InterruptedException e) {
			Logger.error("OtaWebService", "WebService.call() Request:"+request.getBaseUrl()+"caught interrupted exception "+e);
		} catch (ExecutionException e) {
			Logger.error("OtaWebService", "WebService.call() Request:"+request.getBaseUrl()+"caught execution exception "+e);
		}
		// Null on interruption, task failure, a missing response extra or unparsable JSON, which
		// ends the retry loop.
		return response;
	}
	
}
