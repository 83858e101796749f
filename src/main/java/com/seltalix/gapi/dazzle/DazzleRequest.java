/*
 * Buffers transaction, event and offer analytics records in a single shared instance, saves them
 * per user to serialized files, and posts them in batches as JSON to the server URL from the
 * engine's config. Each Log method builds a model from a parameter map and adds it to logsHashMap
 * as PENDING if its type is under a cap. It then rewrites that type's file and asks the mode
 * checks whether to send. ProcessBatch marks the waiting records IN_PROGRESS and posts them
 * asynchronously. The callback then either drops them and rewrites every file, or returns them to
 * PENDING. The constructor reloads the saved files, so unsent records carry over to the next run.
 */
package com.seltalix.gapi.dazzle;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebPostRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DazzleRequest {

	/**
	 * Created lazily by getInstance; there is no other way to build one.
	 */
	private static DazzleRequest instance = null;
	/**
	 * Number of records added in this run and not yet confirmed sent; a successful batch subtracts
	 * its size, floored at 0. Records reloaded from disk are not counted.
	 */
	private int count = 0;
	/**
	 * Taken from config and capped at 10 in the constructor; it stays 0 if config is null or
	 * reading it throws.
	 */
	private int countThreshHold = 0;
	/**
	 * In seconds, compared against whole seconds elapsed since prevTime.
	 */
	private int timeThreshHold = 0;
	/**
	 * Each flag gates its own Log method; all stay false when config is null or unreadable.
	 */
	boolean logOffers = false, logTrans = false, logEvents = false;
	/**
	 * Milliseconds at construction or at the start of the latest ProcessBatch; the time mode
	 * measures from here.
	 */
	private long prevTime = 0 ;
	/**
	 * State codes for writeSerializeObjectsOnFile, which tests the same values as literals 0 to 3.
	 */
	final int TRANSACTION = 0;
    final int EVENT = 1;
    final int OFFERS = 2;
    final int ALL = 3;
    /**
     * Its logging_type picks the send policy: 0 turns logging off, 1 count, 2 time, 3 count or
     * time, 4 every call, 5 only at termination.
     */
    ConnectResponse config = null;
    JSONObject jsonObj = new JSONObject();
    /**
     * ProcessBatch compares statuses with != by reference, so only these constant instances may be
     * stored as values.
     */
    final String IN_PROGRESS = "IN_PROGRESS";
    final String PENDING = "PENDING";
    /**
     * Keys are the model records themselves and the value is their send status; one map holds all
     * three record types.
     */
    HashMap<Object, String> logsHashMap = new HashMap<Object, String>();
    public static boolean OnEnd = false;
    String url = "";
    Date date = null;

    /**
     * The first call runs the constructor, which reads config and the saved files, so the game
     * context and shared user must already exist for the file paths.
     */
    public static DazzleRequest getInstance() {
        if (instance == null) {
            instance = new DazzleRequest();
        }
        return instance;
    }

    private DazzleRequest() {
		// If reading any setting throws, the ones already copied keep their values and the rest
		// stay at their defaults.
		config = GapiCoreEngine.getInstance().getResponseObject();
		
		if (config != null) {
			try {
				logOffers = config.getLogOffer();
				logEvents = config.getLogEvent();
				logTrans = config.getLogTransaction();
				url = config.getDazzleServer();
				countThreshHold = config.getCountThreshold();
				// A configured threshold of 25 becomes 10, so count mode sends after at most 10
				// new records.
				if (countThreshHold > 10)
					countThreshHold = 10;
				timeThreshHold = config.getTimeThreshold();

			} catch (Exception e) {
				Log.e(DazzleRequest.class.getName(), e);
			}
		}
		
		date = new Date();

		// count is still 0 in a new instance, so the time window always starts at construction.
		if(count == 0)
			prevTime = date.getTime();
		
		// Puts saved records back as PENDING, so the next batch resends them.
		loadSerializeObjects();
	}

	/**
	 * Nothing happens unless transaction logging is on and logging_type is nonzero. Missing
	 * user_id or price_bucket becomes "" silently. Every other missing or empty field gets a
	 * placeholder and sets is_error to "1".
	 */
	public void LogTransaction(HashMap<LogParameters, String> hm) {

		TransactionModel transObj = new TransactionModel();

		if (logTrans && config.logging_type != 0 && transObj != null) {
			Log.i("Dazzle", "LOgTransaction Entered");
			String temp = hm.get(LogParameters.user_id);
			if (temp != null)
				transObj.user_id = temp;
			else
				transObj.user_id = "";

			temp = hm.get(LogParameters.user_level);
			if (temp != null && temp != "")
				transObj.user_level = temp;
			else {
				transObj.is_error = "1";
				transObj.user_level = "-1";
			}

			temp = hm.get(LogParameters.item_id);
			if (temp != null && temp != "")
				transObj.item_id = temp;
			else {
				transObj.is_error = "1";
				transObj.item_id = "-1";
			}

			temp = hm.get(LogParameters.item_name);
			if (temp != null && temp != "")
				transObj.item_name = temp;
			else {
				transObj.is_error = "1";
				transObj.item_name = "";
			}

			temp = hm.get(LogParameters.category_id);
			if (temp != null && temp != "")
				transObj.category_id = temp;
			else {
				transObj.is_error = "1";
				transObj.category_id = "-1";
			}

			temp = hm.get(LogParameters.category_name);
			if (temp != null && temp != "")
				transObj.category_name = temp;
			else {
				transObj.is_error = "1";
				transObj.category_name = "";
			}

			temp = hm.get(LogParameters.store_id);
			if (temp != null && temp != "")
				transObj.store_id = temp;
			else {
				transObj.is_error = "1";
				transObj.store_id = "-1";
			}

			temp = hm.get(LogParameters.store_name);
			if (temp != null && temp != "")
				transObj.store_name = temp;
			else {
				transObj.is_error = "1";
				transObj.store_name = "";
			}

			temp = hm.get(LogParameters.currency);
			if (temp != null && temp != "")
				transObj.currency = temp;
			else {
				transObj.is_error = "1";
				transObj.currency = "-1";
			}

			temp = hm.get(LogParameters.price);
			if (temp != null && temp != "")
				transObj.price = temp;
			else {
				transObj.is_error = "1";
				transObj.price = "-1";
			}

			temp = hm.get(LogParameters.price_bucket);
			if (temp != null)
				transObj.price_bucket = temp;
			else
				transObj.price_bucket = "";

			temp = hm.get(LogParameters.ts);
			if (temp != null && temp != "")
				transObj.ts = temp;
			else {
				transObj.is_error = "1";
				transObj.ts = "-1";
			}

			temp = hm.get(LogParameters.quantity);
			if (temp != null && temp != "")
				transObj.quantity = temp;
			else {
				transObj.is_error = "1";
				transObj.quantity = "-1";
			}
			// Counts the transactions already held, whatever their status, before applying the
			// cap.
			int transCount = 0;
			Set<Object> keys = logsHashMap.keySet();
			
			for (Object key : keys) {
				if(key instanceof TransactionModel)
					transCount++;
			}
			
			// With <= the cap admits an 11th transaction: 10 held means this one is added, 11 held
			// means it is dropped. The file is rewritten and the send check runs in both cases.
			if (transCount <= 10) 
			{
				logsHashMap.put(transObj, PENDING);
				count++;
			}
			// Writes every held transaction, including in-flight ones, so trans.ser mirrors the
			// map.
			writeSerializeObjectsOnFile(TRANSACTION);
			
			Log.i("Dazzle", "value of count in trans " + count);

			// The else-if chain sends at most once per call. For type 3 with threshold 5 and count
			// 5, the first check succeeds and the time check is skipped.
			if (isCountOrCommonMode()) {
				ProcessBatch();
			}  
			else if (isTimeOrCommonMode()) { 
				ProcessBatch();
			}  
			else if (isImmediateMode()) {
				ProcessBatch();
			}
		}
	}

	/**
	 * Gated like LogTransaction. Only event_type, user_level and ts set is_error when missing.
	 * Missing user_id and balances become "-1" and the p_ fields become "", with no error flag.
	 */
	public void LogEvent(HashMap<LogParameters, String> hm) {

		EventModel eventObj = new EventModel();

		if (logEvents && config.logging_type != 0  && eventObj != null) {
			Log.i("Dazzle", "LOgEvent Entered");
			String temp = hm.get(LogParameters.event_type);
			if (temp != null && temp != "")
				eventObj.event_type = temp;
			else {
				eventObj.event_type = "-1";
				eventObj.is_error = "1";
			}

			temp = hm.get(LogParameters.user_id);
			if (temp != null && temp != "")
				eventObj.user_id = temp;
			else
				eventObj.user_id = "-1";

			temp = hm.get(LogParameters.user_level);
			if (temp != null && temp != "")
				eventObj.user_level = temp;
			else {
				eventObj.user_level = "-1";
				eventObj.is_error = "1";
			}

			temp = hm.get(LogParameters.p_curr_bal);
			if (temp != null && temp != "")
				eventObj.p_curr_bal = temp;
			else
				eventObj.p_curr_bal = "-1";

			temp = hm.get(LogParameters.s_curr_bal);
			if (temp != null && temp != "")
				eventObj.s_curr_bal = temp;
			else
				eventObj.s_curr_bal = "-1";

			temp = hm.get(LogParameters.ts);
			if (temp != null && temp != "")
				eventObj.ts = temp;
			else {
				eventObj.ts = "-1";
				eventObj.is_error = "1";
			}

			temp = hm.get(LogParameters.p_1);
			if (temp != null)
				eventObj.p_1 = temp;
			else
				eventObj.p_1 = "";

			temp = hm.get(LogParameters.p_2);
			if (temp != null)
				eventObj.p_2 = temp;
			else
				eventObj.p_2 = "";

			temp = hm.get(LogParameters.p_3);
			if (temp != null)
				eventObj.p_3 = temp;
			else
				eventObj.p_3 = "";
			
			int eventsCount = 0;

			Set<Object> keys = logsHashMap.keySet();
			
			for (Object key : keys) {
				if(key instanceof EventModel)
					eventsCount++;
			}
			
			// Events are capped at 100 held records; past that, new events are discarded but the
			// file write and send check still run.
			if (eventsCount < 100) {
				logsHashMap.put(eventObj, PENDING);
				count++;
			}
			
			Log.i("Dazzle", "value of count in event " + count);
			
			writeSerializeObjectsOnFile(EVENT);

			if (isCountOrCommonMode()) {
				ProcessBatch();
			}  
			else if (isTimeOrCommonMode()) { 
				ProcessBatch();
			}  
			else if (isImmediateMode()) {
				ProcessBatch();
			}
		}
	}

	/**
	 * Gated like the other Log methods. fire_type, user_level, currency, ts and currency_name set
	 * is_error when absent. user_id, offer_id, i_tx_id, i_price_tier and amount fall back to ""
	 * without it.
	 */
	public void LogOffer(HashMap<LogParameters, String> hm) {

		OffersModel offerObj = new OffersModel();

		if (logOffers && config.logging_type != 0  && offerObj != null) {
			Log.i("Dazzle", "LOgOffer Entered");
			String temp = hm.get(LogParameters.fire_type);
			if (temp != null && temp != "")
				offerObj.fire_type = temp;
			else {
				offerObj.fire_type = "-1";
				offerObj.is_error = "1";
			}

			temp = hm.get(LogParameters.user_id);
			if (temp != null)
				offerObj.user_id = temp;
			else
				offerObj.user_id = "";

			temp = hm.get(LogParameters.user_level);
			if (temp != null && temp != null)
				offerObj.user_level = temp;
			else {
				offerObj.user_level = "-1";
				offerObj.is_error = "1";
			}

			temp = hm.get(LogParameters.currency);
			if (temp != null && temp != "")
				offerObj.currency = temp;
			else {
				offerObj.currency = "-1";
				offerObj.is_error = "1";
			}

			temp = hm.get(LogParameters.offer_id);
			if (temp != null)
				offerObj.offer_id = temp;
			else
				offerObj.offer_id = "";

			temp = hm.get(LogParameters.i_tx_id);
			if (temp != null)
				offerObj.i_tx_id = temp;
			else
				offerObj.i_tx_id = "";

			temp = hm.get(LogParameters.i_price_tier);
			if (temp != null)
				offerObj.i_price_tier = temp;
			else
				offerObj.i_price_tier = "";

			temp = hm.get(LogParameters.ts);
			if (temp != null && temp != "")
				offerObj.ts = temp;
			else {
				offerObj.ts = "-1";
				offerObj.is_error = "1";
			}
			
			temp = hm.get(LogParameters.currency_name);
			if (temp != null && temp != "")
				offerObj.currency_name = temp;
			else {
				offerObj.currency_name = "";
				offerObj.is_error = "1";
			}
			
			temp = hm.get(LogParameters.amount);
			if (temp != null && temp != "")
				offerObj.amount = temp;
			else {
				offerObj.amount = "";
			}
			int offersCount = 0;

			Set<Object> keys = logsHashMap.keySet();
			
			for (Object key : keys) {
				if(key instanceof OffersModel)
					offersCount++;
			}
			
			// Offers are capped at 200 held records.
			if (offersCount < 200) {
				logsHashMap.put(offerObj, PENDING);
				count++;
			}
			
			Log.i("Dazzle", "value of count in offer " + count);
			
			writeSerializeObjectsOnFile(OFFERS);

			if (isCountOrCommonMode()) {
				ProcessBatch();
			}  
			else if (isTimeOrCommonMode()) { 
				ProcessBatch();
			}  
			else if (isImmediateMode()) {
				ProcessBatch();
			}
		}
	}
	
	/**
	 * Splits the map's keys by type regardless of status, then rewrites only the file chosen by
	 * state; 3 rewrites all three and any other value writes nothing.
	 */
	public void writeSerializeObjectsOnFile(int state)
	{
		Set<Object> objects = logsHashMap.keySet();
		
		ArrayList<TransactionModel> transArray = new ArrayList<TransactionModel>();
		ArrayList<EventModel> eventArray = new ArrayList<EventModel>(); 
		ArrayList<OffersModel> offerArray = new ArrayList<OffersModel>(); 
		
		for(Object key : objects)
		{
			if(key instanceof TransactionModel)
			{
				transArray.add((TransactionModel)key);
			}
			else if(key instanceof EventModel)
			{
				eventArray.add((EventModel)key);
			}
			else if(key instanceof OffersModel)
			{
				offerArray.add((OffersModel)key);
			}
		}
		
		if(state == 0)
		{
			WriteTransArray(transArray);
		}
		else if(state == 1)
		{
			WriteEventArray(eventArray);
		}
		else if(state == 2)
		{
			WriteOfferArray(offerArray);
		}
		else if(state == 3)
		{
			WriteTransArray(transArray);
			WriteEventArray(eventArray);
			WriteOfferArray(offerArray);
		}
	}

	/**
	 * Only logging_type 5 sends here; other modes send from the Log methods.
	 */
	public void OnApplicationTerminate() {
		if (config.logging_type == 5) {
			ProcessBatch();
		}
	}

	/**
	 * True when count has reached the threshold and the type is 1 or 3. With threshold 0 every
	 * logged record triggers a send in those modes.
	 */
	public boolean isCountOrCommonMode() {
		boolean temp = false;

		if (count >= countThreshHold) {
			if (config.logging_type == 1) {
				temp = true;
			} else if (config.logging_type == 3) {
				temp = true;
			}
		}
		return temp;
	}

	/**
	 * Elapsed time is truncated to whole seconds. If prevTime is 30,500 ms ago, timeCount is 30,
	 * which meets a threshold of 30 under types 2 or 3.
	 */
	public boolean isTimeOrCommonMode() {
		boolean temp = false;
		date = new Date();
		long timeCount = (date.getTime() - prevTime ) /  (1000);
		
		if ( timeCount >= timeThreshHold ) {
			if (config.logging_type == 2) {
				temp = true;
			} else  if (config.logging_type == 3) {
				temp = true;
			}
		}
		Log.i("Dazzle", "Tim count is = " + timeCount + " Time threshold is = " + timeThreshHold);
		return temp;
	}

	/**
	 * Type 4 sends a batch after every accepted Log call.
	 */
	public boolean isImmediateMode() {
		boolean temp = false;
		if (config.logging_type == 4) {
			temp = true;
		}
		return temp;
	}
	
	/**
	 * Each record type has a fixed file name in the per-user directory used by writeOnFile and
	 * readFromFile.
	 */
	private void WriteTransArray(ArrayList<TransactionModel> transArray)
	{
		String fileName = "trans.ser";
		writeOnFile(transArray, fileName);
	}
	
	private ArrayList<?> ReadTransArray()
	{
		String fileName = "trans.ser";
		return readFromFile(fileName);
	}
	
	private void WriteEventArray(ArrayList<EventModel> eventArray)
	{
		String fileName = "event.ser";
		writeOnFile(eventArray, fileName);
	}
	
	private ArrayList<?> ReadEventArray()
	{
		String fileName = "event.ser";
		return readFromFile(fileName);
	}
	
	private void WriteOfferArray(ArrayList<OffersModel> offerArray)
	{
		String fileName = "offer.ser";
		writeOnFile(offerArray, fileName);
	}
	
	private ArrayList<?> ReadOfferArray()
	{
		String fileName = "offer.ser";
		return readFromFile(fileName);
	}

	/**
	 * Replaces the whole file with one serialized list under data/data/<package>/<user key>/. It
	 * does not create the directory; readFromFile does that, and the constructor's load runs
	 * first. Failures are only logged.
	 */
	public void writeOnFile(ArrayList<?> Array, String fileNamewithType)
	{
		FileOutputStream fileOut = null;
	    ObjectOutputStream out = null;
		    	
		File file = null;
	
	    try
	    {
	    	file = new File("data/data/"+ GameContext.sharedGameContext().getPackageName() +"/"+User.getSharedUser().getUserKey() + "/" +fileNamewithType);
	    	 
	    	if(!file.exists())
	    		file.createNewFile();

	        fileOut = new FileOutputStream(file);
	        out = new ObjectOutputStream(fileOut);
	        out.writeObject(Array);
	    }        
	    catch(FileNotFoundException exception)
	    {
	    	Log.e(DazzleRequest.class.getName(), exception);
	    }
	    catch(IOException ioException)
	    {
	    	Log.e(DazzleRequest.class.getName(), ioException);
	    }
	    catch (Exception e)
	    {
	    	Log.e(DazzleRequest.class.getName(), e);
	    } 
	    finally
	    {
	    	try
	    	{
	    		// The object stream is closed before the file stream that it wraps.
	    		if(out != null)
	    			out.close();
	    		if(fileOut != null)
	    			fileOut.close();
	    	}
	    	catch (Exception e) 
	    	{
	    		Log.e(DazzleRequest.class.getName(), e);
			}
	
	    }
	 }
	
	/**
	 * Returns the saved list, or null when the file is missing, empty or unreadable. A missing
	 * file is created empty along with its directories, so later writes can open it.
	 */
	public ArrayList<?> readFromFile(String fileNameWithType)
	{
		InputStream file = null;
		InputStream buffer = null;
		ObjectInputStream input = null;
	    ArrayList<?>  array=null;	
	    try
	    {
	    	File tempFile = new File("data/data/"+ GameContext.sharedGameContext().getPackageName() +"/"+User.getSharedUser().getUserKey() + "/" +fileNameWithType);

	        if (!tempFile.exists())
	        {
	        	File direc = new File("data/data/"+ GameContext.sharedGameContext().getPackageName() +"/"+User.getSharedUser().getUserKey()+"/");
	        	direc.mkdirs();
	        	tempFile.createNewFile();
	        } 
	        else
	        {
		        file = new FileInputStream(tempFile);
	
		        buffer = new BufferedInputStream(file);
		        // Peeks one byte and rewinds, because ObjectInputStream throws on an empty stream
		        // while reading its header; an empty file yields null instead.
		        buffer.mark(1);
		        if (buffer.read() != -1)
		        {
		            buffer.reset();
		            input = new ObjectInputStream (buffer);
		
		            array  = (ArrayList<?>) input.readObject();
		        }
	        }
	    }        
	    catch(ClassNotFoundException exception)
	    {
	    	Log.e(DazzleRequest.class.getName(), exception);
	    }
	    catch(FileNotFoundException fnfException)
	    {
	    	Log.i("File", "Exception in ReadOfferArray");
	    	Log.e(DazzleRequest.class.getName(), fnfException);
	    }
	    catch(IOException ioException)
	    {
	    	Log.e(DazzleRequest.class.getName(), ioException);
	    }
	    catch (Exception e)
	    {
	    	Log.e(DazzleRequest.class.getName(), e);
	    }
	    finally 
	    {
	    	try
	    	{
	    		if (file != null)
	    			file.close();
	    		if (buffer != null)
	    			buffer.close();
	    		if (input != null)
	    			input.close();
	    	}
	    	catch (Exception e)
	    	{
	    		Log.e(DazzleRequest.class.getName(), e);
	    	}
	    }
		return array;
	}

	/**
	 * Sends every record not already in flight as one POST and returns at once; the outcome is
	 * handled by DazzleWebFetcherInterface. A batch is posted even when all three lists are empty.
	 */
	public void ProcessBatch() {
		String result = new String();
		JSONObject jsonobj = new JSONObject();
		JSONArray offerJsonArray = new JSONArray();
		JSONArray transJsonArray = new JSONArray();
		JSONArray eventJsonArray = new JSONArray();
		TransactionModel transObj = new TransactionModel();
		EventModel eventObj = new EventModel();
		OffersModel offerObj = new OffersModel();
		SessionModel session = new SessionModel();
		HashMap<String, String> params = new HashMap<String, String>();
		final ArrayList<Object> inProgressLogs = new ArrayList<Object>();
		
		Log.i("Dazzle", "in process batch");

		try {
			date = new Date();
			// The time window restarts at every send attempt, successful or not.
			prevTime = date.getTime();
			
			Set<Object> keys = logsHashMap.keySet();
			
			for (Object key : keys) {
				// Records still IN_PROGRESS from an earlier batch are skipped, so overlapping
				// batches don't send them twice.
				if (logsHashMap.get(key) != IN_PROGRESS) {
					if (key instanceof TransactionModel) {
						jsonobj = transObj.getTMJsonFormat((TransactionModel) key);
						transJsonArray.put(jsonobj);
						// Keeps this batch's keys so its callback touches only these records.
						inProgressLogs.add(key);
						// Changing the value of an existing key is not a structural change to a
						// HashMap, so the loop over keySet keeps going.
						logsHashMap.put(key, IN_PROGRESS);
					}
					else if (key instanceof EventModel) {
						jsonobj = eventObj.getEMJsonFormat((EventModel) key);
						eventJsonArray.put(jsonobj);
						inProgressLogs.add(key);
						logsHashMap.put(key, IN_PROGRESS);
					}
					else if (key instanceof OffersModel) {
						jsonobj = offerObj.getOMJsonFormat((OffersModel) key);
						offerJsonArray.put(jsonobj);
						inProgressLogs.add(key);
						logsHashMap.put(key, IN_PROGRESS);
					}
				}
			}

			session.getSMJsonFormat();
			session.JsonFinalObject.put("c_offers_list", offerJsonArray); 
			session.JsonFinalObject.put("events_list", eventJsonArray);
			session.JsonFinalObject.put("trans_list", transJsonArray);

			// create a callback interface
			DazzleWebFetcherInterface dazzleWebFetcherInterface = new DazzleWebFetcherInterface(inProgressLogs);

			result = session.JsonFinalObject.toString();
			
			// The whole payload travels as a single form parameter named json.
			params.put("json", result);

			// This turns into a POST request call.
			WebFetcher obw = new WebFetcher(dazzleWebFetcherInterface, new WebPostRequest(url, params), 0);

			// Asynchronous call; the result arrives through the above interface.
			obw.startFetchingAsynchronously();
		} catch (JSONException e) {
			Log.e(DazzleRequest.class.getName(), e);
		} catch (Exception e) {
			Log.e(DazzleRequest.class.getName(), e);
		}
		// Logs an empty string if an exception occurred before the payload was built.
		Log.i("Dazzle", "value of JSON " + result);
		
		Log.i("Dazzle", "value of final count " + count);
	}
	
	/**
	 * Holds the keys of one batch; success removes them from the map, and error or a non-success
	 * reply returns them to PENDING.
	 */
	private class DazzleWebFetcherInterface implements IWebFetcherCallback {
		private ArrayList<Object> pendingLogs = null;

		public DazzleWebFetcherInterface(ArrayList<Object> pendingLogs) {
			this.pendingLogs = pendingLogs;
		}

		public void onProgress(int downloadedPercentage) {
		}

		public void onStart() {
		}

		public void onError(WebRequest request, byte errorType) {
			revertBatch();
			Log.i("Dazzle", "DazzleRequest OnError() called");
		}

		/**
		 * Callback when the request has completed
		 * */
		public void onSuccess(WebRequest request, byte[] responseData) {
			Log.i("Dazzle", "DazzleRequest OnSuccess() called");
			
			// Decodes the reply with the platform's default charset.
			String response = new String(responseData);

			try { // Remove sent logs on success, otherwise mark them pending again
				// Success is detected by the substring status="SUCCESS" anywhere in the body.
				if (response.contains("status=\"SUCCESS\"")) {
					// With count 7 and a batch of 5, count becomes 2; a batch larger than count
					// leaves 0.
					count = count - pendingLogs.size(); // Reset the Count.
					count = count < 0 ? 0 : count;
					// Delete Successful Log
					for (Object key : pendingLogs) {
						logsHashMap.remove(key);
				    }
					// Rewrites all three files so the removed records also leave disk.
					writeSerializeObjectsOnFile(ALL);
					Log.i("ServerResponse", " Saved Files are deleted");

				} else {
					revertBatch();
					Log.i("ServerResponse", " Response is Error");
				}
			} catch (Exception e) {
				Log.e(DazzleRequest.class.getName(), e);
			}
			
			Log.i("ServerResponse", " Response string is " + response);
		}

		/**
		 * The files are not rewritten here, because they already hold in-flight records; the next
		 * ProcessBatch picks these up again.
		 */
		public void revertBatch() {
			// Revert pending List from In_Progress to Pending for each log.
			for (Object key : pendingLogs) {
				logsHashMap.put(key, PENDING);
			}
		}
	}

	/**
	 * The casts are unchecked; a file holding another list type would fail only when its elements
	 * are used. Loaded records don't raise count, so count mode waits for new records before
	 * sending.
	 */
	public void loadSerializeObjects()
	{
		ArrayList<TransactionModel> transArray = (ArrayList<TransactionModel>) ReadTransArray();
		
		if(transArray != null)
		{
			for (TransactionModel obj : transArray) {
				logsHashMap.put(obj, PENDING);
			}
		}
		
		ArrayList<EventModel> eventArray = (ArrayList<EventModel>) ReadEventArray();
		
		if(eventArray != null)
		{
			for (EventModel obj : eventArray) {
				logsHashMap.put(obj, PENDING);
			}
		}
		
		ArrayList<OffersModel> offerArray = (ArrayList<OffersModel>) ReadOfferArray();
		
		if(offerArray != null)
		{
			for (OffersModel obj : offerArray) {
				logsHashMap.put(obj, PENDING);
			}
		}
		
	}
	
	/**
	 * Keys for the maps passed to the Log methods; each method reads only the subset it needs.
	 */
	public enum LogParameters {
		udid, device_type, device_model, device_os, game_family_id, game_family, game, game_id, game_flavor, game_version, ts, quantity, auth, user_id, user_level, item_id, item_name, category_id, category_name, store_id, store_name, currency, currency_name, price, price_bucket, event_type, p_curr_bal, s_curr_bal, p_1, p_2, p_3, fire_type, offer_id, i_tx_id, i_price_tier, amount
	}
}
