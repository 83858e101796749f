package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.BuilderInput;
import com.teltabex.dreamranch.backend.model.ranch.BuilderOutput;
import com.teltabex.dreamranch.backend.model.ranch.BuilderProcessor;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DatabaseInterface extends SQLiteOpenHelper
{

	private int dbType;

	public String M_TR_CROP_TABLE = "tr_m_crop";
	public String M_TR_BUILDERINPUT_TABLE = "tr_m_builderinput";
	public String M_TR_BUILDEROUTPUT_TABLE = "tr_m_builderoutput";
	public String M_TR_BUILDERPROCESSOR_TABLE = "tr_m_builderprocessor";
	public String M_TR_DECORATION_TABLE = "tr_m_decoration";
	public String M_TR_BUILDER_TABLE = "tr_m_builder";

	
	private boolean debug = true;
	
	private SQLiteDatabase database = null;
	
	/**
	 * Ranch id 1 is read through getRanchCrops; every other ranch goes through the query below,
	 * which filters on both greenhouse and rid.
	 */
	private HashMap<Integer,RanchCrop> getRanchCropsForRanch(int greenhouseid, Ranch ranch) {
		
		HashMap<Integer,RanchCrop> ranchCropHash = null;
		if(ranch.getRid() == 1)
		  ranchCropHash =	getRanchCrops(greenhouseid);
		else
		  ranchCropHash =	getMultipleRanchCrops( greenhouseid,  ranch.getRid());
		
		return ranchCropHash ;
	}
	
	/**
	 * Returns a map keyed by crop id. A later row with the same cid replaces the earlier one. If
	 * openDb() fails the map is empty. If a row throws, the rows read before it are kept.
	 */
	private HashMap<Integer,RanchCrop> getMultipleRanchCrops(int greenhouseid, int rid) {
		
		HashMap<Integer,RanchCrop> regularCreatureList = new HashMap<Integer, RanchCrop>();
		
		Cursor cursor = null;
		
		try{
		  if(this.openDb()){
			  // The cursor indexes used below follow this projection order. Reordering the column
			  // list means renumbering every getInt and getDouble call.
			  cursor = database.query(M_TR_CROP_TABLE,
					  new String[]{ "cid","storeid","type","created","positionx"
						  ,"positiony","seedtime", "ispolinated", "isplowed"
						  ,"greenhouseid","rid"
						  ,"queststatus","eventid","creatureid"   }, 
						  "greenhouseid = ? and rid "+" "+ " = ? ", new String[]{""+ greenhouseid, "" + rid}, null, null, null);
			  
			  if (cursor.moveToFirst()) {
			        do {
			            int storeId = cursor.getInt(1);
						
			        	int cid = cursor.getInt(0);
			            RanchCrop ranchCrop = new RanchCrop();
						ranchCrop.setObjectId(cid);
						ranchCrop.setStoreId(storeId);
						
						// The stored type is an ordinal into KRanchObjectType. A value outside the
						// enum's range throws, and the catch below ends the load early.
						KRanchObjectType[] list = KRanchObjectType.values();
						ranchCrop.setType(list[cursor.getInt(2)]);
						
						ranchCrop.setCreated(cursor.getDouble(3));
						
						int positionx = cursor.getInt(4);
						int positiony = cursor.getInt(5);
						ranchCrop.setPosition(TRPoint.make(positionx,positiony));
						ranchCrop.setSeedTime(cursor.getDouble(6));
						boolean polinated = false;
						if(cursor.getInt(7) == 1)
							polinated = true;
						else
							polinated = false;
						ranchCrop.initIsPolinated(polinated);
						
						ranchCrop.setPlowed(cursor.getInt(8) == 1);
						ranchCrop.setGreenhouseId(cursor.getInt(9));
						ranchCrop.setRanchId(cursor.getInt(10));
						
						// Quest status is also stored as an enum ordinal. Reordering or removing
						// TRCropQuestStatus constants changes the meaning of rows that are already
						// saved.
						Constants.TRCropQuestStatus[] objects = Constants.TRCropQuestStatus.values();
						ranchCrop.setCropQuestStatus(objects[cursor.getInt(11)]);
						ranchCrop.setEventId(cursor.getInt(12));
						ranchCrop.setCreatureId(cursor.getInt(13));
						regularCreatureList.put(ranchCrop.getObjectId(),ranchCrop);
			        } while (cursor.moveToNext());
			    } 
			
		  }
		}
		 catch (Exception e) {
				if(debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(),e);
				}
			}
		 finally {
			if (cursor != null && !cursor.isClosed()) {
				  cursor.close();
			}
		}
		return regularCreatureList;
	
	}

	/**
	 * Ranch id 1 uses setRanchBuilders; other ranches load by rid below.
	 */
	void setRanchBuildersForRanch(Ranch ranch) {
		
		if(ranch.getRid() == 1)
		setRanchBuilders(ranch);
		else setRanchBuildersForMultipleRanch(ranch);
	}

	/**
	 * Loads the builders that are not in inventory (inventory=0) for this ranch. It also loads
	 * their inputs, outputs and processor. Results are written straight into the ranch's animal
	 * and maker maps.
	 */
	private void setRanchBuildersForMultipleRanch(Ranch ranch) {
		HashMap<Integer,RanchBuilder> ranchAnimals = new HashMap<Integer, RanchBuilder>(10);
		HashMap<Integer,RanchBuilder> ranchMakers = new HashMap<Integer, RanchBuilder>(10);
		Cursor cursor = null;
		
		try{
			openDb();
			// The maps are attached before the query runs. If anything fails, the ranch is left
			// with empty or partially filled maps rather than the old ones.
			ranch.setRanchAnimals(ranchAnimals);
			ranch.setRanchMakers(ranchMakers);
			
			cursor = database.query(M_TR_BUILDER_TABLE, new String[]{"id","storeid","type","created"
		    ,"positionx","positiony","currentoutput","automationenabled","rid"}, "rid =" + ranch.getRid() + " and " +"inventory=0", null, null, null, null);
			
			// Every builder that is read is kept here, even one left out of the maps because
			// getStoreBuilder() returned null. processDBInputs therefore runs on all of them.
			ArrayList<RanchBuilder> ranchBuilders = new ArrayList<RanchBuilder>(cursor.getCount());
			if (cursor.moveToFirst()) {
		        do {
		        	int type = cursor.getInt(2);
		        	int storeId = cursor.getInt(1);
		        	
		        	KRanchObjectType ranchType = StoreManager.sharedManager().getObjectAgainstIndex(type);
		        	// Skip builders the store does not know about
		        	if (!Util.isWallpaper  &&  StoreManager.sharedManager().getVirtualItem(ranchType, storeId) == null) {
		        		// Inside the do-while, continue jumps to the moveToNext() condition, so
		        		// the loop still advances past the skipped row.
		        		continue;
					} 
		        	RanchBuilder ranchBuilder = new RanchBuilder();
		        	ranchBuilders.add(ranchBuilder);
		        	ranchBuilder.setObjectId(cursor.getInt(0));
					
					ranchBuilder.setStoreId(storeId);
					
					
					ranchBuilder.setType(ranchType);
					ranchBuilder.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					ranchBuilder.setPosition(TRPoint.tr_trp(positionx,positiony));
					int currentoutput = cursor.getInt(6);
					
					boolean automationEnabled = cursor.getInt(7) == 1;
					ranchBuilder.initOutputIndex(currentoutput);
					ranchBuilder.initAutomationEnabled(automationEnabled);
					ranchBuilder.setRanchId(cursor.getInt(8));
					// Outside wallpaper mode, a builder only enters a map when getStoreBuilder()
					// is non-null. In wallpaper mode it enters by type alone.
					if (!Util.isWallpaper) {
						if (ranchType == KRanchObjectType.kRanchObjectAnimal) {
							if (ranchBuilder.getStoreBuilder()!= null) {
								ranchAnimals.put(ranchBuilder.getObjectId(), ranchBuilder);
							}
						} else if (ranchType == KRanchObjectType.kRanchObjectMaker) {
							if (ranchBuilder.getStoreBuilder()!= null) {
								ranchMakers.put(ranchBuilder.getObjectId(), ranchBuilder);
							}
						}
						ranchBuilder.initBuilderInputs();
					} else {
						if (ranchType == KRanchObjectType.kRanchObjectAnimal) {
							ranchAnimals.put(ranchBuilder.getObjectId(), ranchBuilder);
						} else if (ranchType == KRanchObjectType.kRanchObjectMaker) {
							ranchMakers.put(ranchBuilder.getObjectId(), ranchBuilder);
						}
					}
					

					// Each of the three child queries has its own try/catch. A failure in one
					// table is logged, but it does not stop the other tables or the remaining
					// builders from loading.
					if (dbType != 1 && !Util.isWallpaper) {
						Cursor mycursor = null;
						try{
							 openDb();
							String[]  selectionArgs = new String[]{""+ranchBuilder.getObjectId()};
							String selection = "bid=?";
							mycursor = database.query(M_TR_BUILDERINPUT_TABLE, new String[]{"id","bid","barnid","inputid","imageindex" }, selection, selectionArgs, null, null, null);
							
							 if (mycursor.moveToFirst()) {
							        do {
							           
							        	int inputDBId =	mycursor.getInt(0);
							        	int inputBid =	mycursor.getInt(1);
							        	int inputBarnid =	mycursor.getInt(2);
							        	int inputBarnIdinputId =	mycursor.getInt(3);
							        	int inputImageIndex =	mycursor.getInt(4);
							        	
							        	BuilderInput input = new BuilderInput();
							        	input.setDbId(inputDBId);
							        	input.setBuilderId(inputBid);
							        	input.setInputBoxId(inputBarnIdinputId);
							        	input.setImageIndex(inputImageIndex);
							        	input.setRanchId(ranch.getRid());
										
										// A barnid of -1 marks an input box with no item in it. It
										// becomes the dummy item rather than a store lookup.
										if (inputBarnid == -1) {
											input.setBarnItem(BarnItem.dummyItem());
										} else {
											BarnItem item = StoreManager.sharedManager().getBarnItem(inputBarnid);
											input.setBarnItem(item);
										}

							        	ranchBuilder.addBuilderInput(input);
							        } while (mycursor.moveToNext());
							 }
						}
						catch (Exception e) {
							if (debug) {
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						}
						finally {
						if (mycursor != null && !mycursor.isClosed()) {
							  mycursor.close();
						}
						}

						Cursor outputsCursor = null;
						try{
							openDb();
							String[]  selectionArgs = new String[]{""+ranchBuilder.getObjectId()};
							String selection = "bid=?";
							outputsCursor = database.query(M_TR_BUILDEROUTPUT_TABLE, new String[]{"id","bid","barnid","imageindex" }, selection, selectionArgs, null, null, null);
							
							 if (outputsCursor.moveToFirst()) {
							        do {
						
							        	int inputDBId =	outputsCursor.getInt(0);
							        	int inputBid =	outputsCursor.getInt(1);
							        	int inputBarnid =	outputsCursor.getInt(2);
							        	int inputImageIndex =	outputsCursor.getInt(3);
							        	
							        	BuilderOutput output = new BuilderOutput();
							        	output.setDbId(inputDBId);
							        	output.setBuilderId(inputBid);
							        	output.setImageIndex(inputImageIndex);
							        	output.setRanchId(ranch.getRid());
										
										BarnItem item = StoreManager.sharedManager().getBarnItem(inputBarnid);
										output.setBarnItem(item);
										
							        	ranchBuilder.addBuilderOutput(output);
							        } while (outputsCursor.moveToNext());
							    } 
						}
						catch (Exception e) {
							if (debug){ 	
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						}
						finally {
							if (outputsCursor != null && !outputsCursor.isClosed()) {
								  outputsCursor.close();
							}
						}

						Cursor processorCursor = null;
						try{
							openDb();
					   
							String[]  selectionArgs = new String[]{""+ranchBuilder.getObjectId()};
							String selection = "bid=?";
							processorCursor = database.query(M_TR_BUILDERPROCESSOR_TABLE, new String[]{"id","bid","barnid","starttime",
									"creationtime" }, selection, selectionArgs, null, null, null);
							// Only the first processor row of a builder is used
							 if (processorCursor.moveToFirst()) {
									   	int inputDBId =	processorCursor.getInt(0);
							        	int inputBid =	processorCursor.getInt(1);
							        	int inputBarnid =	processorCursor.getInt(2);
							        	double startTime =	processorCursor.getInt(3);
											
							        	double creationTime =	processorCursor.getInt(4);
								        	
							        	BuilderProcessor builderProcessor = new BuilderProcessor();
							        	builderProcessor.setDbId(inputDBId);
							        	builderProcessor.setBuilderId(inputBid);
							        	builderProcessor.setStartTime(startTime);
							        	builderProcessor.setCreationTime((int)creationTime);

										
										BarnItem barnItem  = StoreManager.sharedManager().getBarnItem(inputBarnid);
										builderProcessor.setBarnItem(barnItem);
										builderProcessor.setRanchId(ranch.getRid());
										ranchBuilder.processor = builderProcessor;
							    } 
						}
						catch (Exception e) {
							if (debug){ 	
								Util.logDBExceptions(e);
								Log.e(DatabaseInterface.class.getName(), e);
							}
						}
						finally {
							if (processorCursor != null && !processorCursor.isClosed()) {
								  processorCursor.close();
							}
						}
					}
					
					
				
		        } while (cursor.moveToNext());
		        
		        
		        // This runs only after every builder and its child rows are loaded. It does not
		        // run if the outer query threw, or if the builder query returned no rows.
		        for (Iterator iter =ranchBuilders.iterator(); iter.hasNext();) {
					RanchBuilder ranchBuilder = (RanchBuilder) iter.next();
					if (!Util.isWallpaper) {
						ranchBuilder.processDBInputs();
					}

				}
		        
			}
			
		}
		 catch (Exception e) {
			 e.printStackTrace();
			 if(debug) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(),e);
				}
			}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				  cursor.close();
			}
		}
	
	}
	
	private HashMap<Integer,RanchDecoration> getRanchDecorationsForRanch(Ranch ranch){
		HashMap<Integer,RanchDecoration> ranchDecorationList = null;
		
		if(ranch.getRid() == 1)
			ranchDecorationList = getRanchDecorations(ranch);
		else
			 ranchDecorationList = getMultipleRanchDecorations(ranch);
			
		return ranchDecorationList;
		
	}

	public int addMultipleRanchDecoration(RanchDecoration decoration) {
		return	addMultipleRanchDecorationInventory(decoration, 0);
		
	}
	/**
	 * Inserts a decoration row into the rid column given by the decoration. The inventory flag is
	 * written as given; the addMultipleRanchDecoration overload passes 0. The type is stored as
	 * its toString() text, not as an ordinal.
	 */
	public int addMultipleRanchDecorationInventory(RanchDecoration decoration, int inventory) {
		
		int x = decoration.getPosition().x;
		int y = decoration.getPosition().y;
		long decorationRowId = 0;
		try {
				SQLiteDatabase db = this.openMyDb();
			
				ContentValues values = new ContentValues();
				values.put("storeid", decoration.getStoreId());
				values.put("type", decoration.getType().toString());
				values.put("created", decoration.getCreated());
				values.put("positionx", x);
				values.put("positiony", y);
				values.put("inventory", inventory);
				values.put("recievedgift", decoration.isRecievedGift() ? 1 : 0);
				values.put("rid", decoration.getRanchId());
			 
				// SQLiteDatabase.insert returns -1 when the row is not inserted. The method
				// returns 0 if an exception is thrown before the insert completes.
				decorationRowId = db.insert(M_TR_DECORATION_TABLE, null, values);
			}
			catch (Exception e) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(),e);
			}
			finally {
				
				// The database is closed whether or not the insert succeeded.
				this.closeDb();
			}
			// The row id is narrowed to int. An id above Integer.MAX_VALUE would wrap.
			return (int)decorationRowId;
			
	}
	
	
	
}
