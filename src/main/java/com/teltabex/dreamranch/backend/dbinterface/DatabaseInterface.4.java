package com.teltabex.dreamranch.backend.dbinterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuest;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestStatus;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads saved ranch objects from the tr_ tables into maps keyed by object id, or by store id for
 * quests. Each loader builds a new map per call.
 */
public class DatabaseInterface extends SQLiteOpenHelper {

		
	private boolean debug = true;
	private SQLiteDatabase database = null;

	private HashMap<Integer, RanchDecoration> getRanchDecorations(Ranch rref) {
		Cursor cursor = null;
		HashMap<Integer, RanchDecoration> decorationHash = null;
		try {
			openDb();
			String m_sQuery = "SELECT did,storeid,type,created,positionx,positiony,inventory FROM tr_decoration";

			cursor = database.rawQuery(m_sQuery, null);
			// The row count is used only as the initial capacity. Rows skipped below leave the map
			// smaller than this.
			decorationHash = new HashMap<Integer, RanchDecoration>(
					cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					RanchDecoration d = new RanchDecoration();
					d.setObjectId(cursor.getInt(0));

					d.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					// The type column holds an enum ordinal. A value outside the enum's range
					// throws, the outer catch ends the loop, and the map keeps only the rows read
					// before it.
					d.setType(rtarr[cursor.getInt(2)]);
					d.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					d.setPosition(TRPoint.make(positionx, positiony));
					d.setRanchId(1);
					d.setInventoryType(cursor.getInt(6));
					
					// Load properties from the Store, If these properties doesn't exist
					// No need to add it in the ranch...
					if (d.getStoreDecoration() != null)
					if ((byte)d.getInventoryType()!=TRInventoryType.trInventoryTypeSimple.value()) {
						// Rows whose inventory type is simple are skipped. Kept rows are stored
						// with their inventory type reset to none. The byte cast compares only the
						// low 8 bits, so 257 compares as 1.
						d.setInventoryType(TRInventoryType.trInventoryTypeNone.value());
						decorationHash.put(d.getObjectId(), d);
					}

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// When debug is false, the exception is dropped without a log. The caller then gets
			// null if the failure came before the map was created, or a partly filled map
			// otherwise.
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return decorationHash;
	}

	private HashMap<Integer, RanchBuilding> getRanchBuildings(Ranch rref) {
		Cursor cursor = null;
		HashMap<Integer, RanchBuilding> buildingHash = null;

		try {
			openDb();
			String m_sQuery = "SELECT id,storeid,type,created,positionx,positiony,inventory FROM tr_building";

			cursor = database.rawQuery(m_sQuery, null);
			buildingHash = new HashMap<Integer, RanchBuilding>(
					cursor.getCount());

			if (cursor.moveToFirst()) {
				// This inner try ends the loop on the first bad row, such as an out-of-range type
				// ordinal. Buildings read before it stay in the map, and the outer catch is not
				// reached.
				try {
				do {

					int btype = cursor.getInt(2);
					KRanchObjectType[] btarr = KRanchObjectType.values();
					KRanchObjectType bType = btarr[btype];
					int id = cursor.getInt(0);
					
					RanchBuilding b;
					
					// These four types carry crops. Each crop gets a reference back to its
					// greenhouse so it can reach its container.
					if (bType == KRanchObjectType.kRanchObjectGreenhouse ||
						bType == KRanchObjectType.kRanchObjectGarden ||
						bType == KRanchObjectType.kRanchObjectEventPlot ||
						bType == KRanchObjectType.kRanchObjectFloralGreenhouse) {
						b = new RanchGreenhouse();
						((RanchGreenhouse)b).setCrops(getRanchCrops(id));
						Iterator<RanchCrop> it = ((RanchGreenhouse)b).getCrops().values().iterator();
		       			 while ( it.hasNext())
		       			 {
		       				RanchCrop val = (RanchCrop)  it.next();
		       				val.setGreenhouseRef((RanchGreenhouse)b);
		       			 }
						
					} else {
						b = new RanchBuilding();
					}

					int storeid = cursor.getInt(1);
					// Continue inside a do-while jumps to the loop condition, so moveToNext still
					// advances. Skipped rows have already run the crop query for their id.
					if(StoreManager.sharedManager().getVirtualItem(bType, storeid) == null)
						continue;
					b.setObjectId(id);

					b.setStoreId(storeid);
					b.setType(bType);
					b.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					b.setPosition(TRPoint.make(positionx, positiony));
					b.setRanchId(1);
					b.setInventoryType(cursor.getInt(6));

					if (b.getInventoryType()!=TRInventoryType.trInventoryTypeSimple.value()) {
					buildingHash.put(id, b);
					}

				} while (cursor.moveToNext());
				} catch (ArrayIndexOutOfBoundsException e) {
					Log.e("Error:ArrayIndexOutOfBound " +  DatabaseInterface.class.getName(), e);
				} catch (Exception e) {
					Log.e("Error: " + DatabaseInterface.class.getName(), e);
				}
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return buildingHash;
	}

	private HashMap<Integer, RanchCrop> getRanchCrops(int greenhouseid) {
		Cursor cursor = null;
		// This map is created before the query, so a failure returns an empty or partial map
		// rather than null.
		HashMap<Integer, RanchCrop> cropHash = new HashMap<Integer, RanchCrop>();

		try {
			openDb();

			String table = "tr_crop";
			String columns[] = { "cid", "storeid", "type", "created",
					"positionx", "positiony", "seedtime", "ispolinated",
					"isplowed", "greenhouseid", "eventid", "creatureid" };
			String whereClause = "greenhouseid=?";
			// The greenhouse id is bound as a string argument, e.g. 12 becomes "12".
			String whereArgs[] = { greenhouseid + "" };
			String groupby = null;
			String having = null;

			cursor = database.query(table, columns, whereClause, whereArgs,
					groupby, having, null);

			if (cursor.moveToFirst()) {
				do {

					RanchCrop c = new RanchCrop();
					int storeid = cursor.getInt(1);
					c.setObjectId(cursor.getInt(0));
					c.setStoreId(storeid);

					KRanchObjectType[] rtarr = KRanchObjectType.values();
					c.setType(rtarr[cursor.getInt(2)]);

					c.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					c.setPosition(TRPoint.make(positionx, positiony));

					c.setSeedTime(cursor.getDouble(6));
					// Only the value 1 counts as true; 2 or -1 read as not pollinated.
					boolean polinated = (((int) cursor.getInt(7)) == 1) ? true
							: false;
					c.initIsPolinated(polinated);
					c.setPlowed(((int) cursor.getInt(8)) == 1 ? true : false);
					c.setGreenhouseId(cursor.getInt(9));
					c.setEventId(cursor.getInt(10));
					c.setCreatureId(cursor.getInt(11));
					c.setRanchId(1);

					cropHash.put(c.getObjectId(), c);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return cropHash;
	}

	private HashMap<Integer, RanchFertilizer> getRanchFertilizers() {
		Cursor cursor = null;
		HashMap<Integer, RanchFertilizer> ranchFertHash = null;
		try {
			openDb();

			String table = "tr_fertilizer";
			String columns[] = { "id", "storeid", "type", "created",
					"positionx", "positiony", "usesleft" };
			String whereClause = null;
			String whereArgs[] = null;
			String groupby = null;
			String having = null;

			cursor = database.query(table, columns, whereClause, whereArgs,
					groupby, having, null);

			ranchFertHash = new HashMap<Integer, RanchFertilizer>(
					cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					// ****** Initializing Fertilizer (Starts) *******//
					RanchFertilizer f = new RanchFertilizer();
					f.setObjectId(cursor.getInt(0));
					f.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					f.setType(rtarr[cursor.getInt(2)]);
					f.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					f.setPosition(TRPoint.make(positionx, positiony));

					int usesLeft = cursor.getInt(6);
					f.initUsesLeft(usesLeft);
					f.setRanchId(1);

					// Get Fertilizer from the Store
					if (f.getStoreFertilizer()!=null) 
					ranchFertHash.put(f.getObjectId(), f);
					
					// ***** Initializing Fertilizer (Ends) *******//

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}

		return ranchFertHash;
	}

	public HashMap<Integer, RanchCloud> getRanchClouds() {
		Cursor cursor = null;
		HashMap<Integer, RanchCloud> ranchCloudHash = null;
		try {
		// Returning here still runs the finally block, so closeDb is called even when opening
		// failed.
		if (!openDb()) return null; 
		String m_sQuery = "SELECT id,storeid,type,created,positionx,positiony,totaltime FROM tr_cloud";

			cursor = database.rawQuery(m_sQuery, null);
			ranchCloudHash = new HashMap<Integer, RanchCloud>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					// ***** Initializing Clouds (Starts) *******//
					RanchCloud c = new RanchCloud();
					c.setObjectId(cursor.getInt(0));
					c.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					c.setType(rtarr[cursor.getInt(2)]);
					c.setCreated(cursor.getDouble(3));
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					int totaltime = cursor.getInt(6);

					c.setRanchId(1);
					
					c.setPosition(TRPoint.make(positionx, positiony));

					c.initTotalTime(totaltime);
					// Every row is stored under key 0, so the map holds at most one cloud, the one
					// from the last row read.
					ranchCloudHash.put(0, c);
					
					// ***** Initializing Clouds (Ends) *******//
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(DatabaseInterface.class.getName(), e);
		}  finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			// Unlike the private loaders, the public loaders close the database when done.
			closeDb();
		}

		return ranchCloudHash;
	}

	public HashMap<Integer, RanchMagicHand> getRanchMagicHands() {
		Cursor cursor = null;
		HashMap<Integer, RanchMagicHand> ranchMagicHandHash = null;
		try {
		if (!openDb()) return null; 
		String m_sQuery = "SELECT id,storeid,type,created,totaltime FROM tr_magichand";

			cursor = database.rawQuery(m_sQuery, null);
			ranchMagicHandHash = new HashMap<Integer, RanchMagicHand>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					// ***** Initializing Magic Hands (Starts) *******//
					RanchMagicHand h = new RanchMagicHand();
					h.setObjectId(cursor.getInt(0));
					h.setStoreId(cursor.getInt(1));
					KRanchObjectType[] rtarr = KRanchObjectType.values();
					h.setType(rtarr[cursor.getInt(2)]);
					h.setCreated(cursor.getDouble(3));
					int totaltime = cursor.getInt(4);

					h.setRanchId(1);
					h.initTotalTime(totaltime);
					// Every row is stored under key 0, so the map holds at most one magic hand,
					// the one from the last row read.
					ranchMagicHandHash.put(0, h);
					
					// ***** Initializing Magic Hands (Ends) *******//
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Log.e(DatabaseInterface.class.getName(), e);
		}  finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			closeDb();
		}

		return ranchMagicHandHash;
	}
	
	private HashMap<String, RanchQuest> getRanchQuests(Ranch r) {
	Cursor cursor = null;
	HashMap<String, RanchQuest> ranchQuestsHashMap = null;
	try {
		openDb();
		String table = "tr_quests";
		String columns[] = { "id", "storeid", "status", "data", "type",
						"rewardBundleId" };
		String whereClause = null;
		String whereArgs[] = null;
		String groupby = null;
		String having = null;

		cursor = database.query(table, columns, whereClause, whereArgs, groupby,
				having, null);
		ranchQuestsHashMap = new HashMap<String, RanchQuest>(
				cursor.getCount());

		if (cursor.moveToFirst()) {
			do {
				// *****Initializing Quests (Starts) *******//
				
				int type = cursor.getInt(4);
				KRanchObjectType objectType = StoreManager.sharedManager()
				.getObjectAgainstIndex(type);
				// Do not load pet quests from Ranch...
				if (objectType == KRanchObjectType.kRanchObjectPetQuest)
					continue;
				RanchQuest q = new RanchQuest();
				q.setType(objectType);
				q.setObjectId(cursor.getInt(0));
				q.setStoreId(cursor.getInt(1));

				int qstatus = cursor.getInt(2);
				// Only the low 8 bits of the stored status reach getQuestStatus.
				byte qstatus1 = (byte) qstatus;
				int rewardBundleId = cursor.getInt(5);
				q.setRewardBundleId(rewardBundleId);

				TRQuestStatus actualStatus = StoreManager.sharedManager().getQuestStatus(qstatus1);
				q.setQuestStatus(actualStatus);

				/******* INITIALIZE QUEST OBJECTIVES (STARTS) ********/
				
				String questData = null;
				
				// If quest is accepted, attach the quest with ranch...
				if (q.getQuestStatus() == TRQuestStatus.TR_QUEST_ACCEPTED) {
					// The data column is read only for accepted quests, and only those are
					// attached to the ranch (third argument true).
					questData = cursor.getString(3);
					q.initOperations(questData, r, true);
				}
				else if (q.getQuestStatus() == TRQuestStatus.TR_QUEST_COMPLETED &&
						q.getType() == KRanchObjectType.kRanchObjectPetQuest) {
					questData = cursor.getString(3);
					q.initOperations(questData, r, false);
				}
				/******* INITIALIZE QUEST OBJECTIVES (ENDS) ********/

				// Only plain quests that still exist in the store are added
				// to the ranch, keyed by their store id.
				if (q.getType() == KRanchObjectType.kRanchObjectQuest
				&& q.getVirtualItem() != null) {
					// Quests sharing a store id overwrite one another, and the last row read wins.
					ranchQuestsHashMap.put(Integer.toString(q.getStoreId()), q);
				}
				
				// *******Initializing Quests (Ends) *******//
			} while (cursor.moveToNext());
		}
	} catch (Exception e) {
		if (debug) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		}
	} finally {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	return ranchQuestsHashMap;
}
	
}
