package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchGreenhouse;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.HashMap;

public class DatabaseInterface extends SQLiteOpenHelper {

    /**
     * These table names are used directly in every query below. Changing one redirects all reads,
     * inserts and deletes for that object kind.
     */
    public String M_TR_CROP_TABLE = "tr_m_crop"; //This table saves multiple ranch crops
	public String M_TR_TREE_TABLE = "tr_m_tree";  //This table saves multiple ranch trees
	public String M_TR_BUILDING_TABLE = "tr_m_building";
	public String M_TR_DECORATION_TABLE = "tr_m_decoration";
	public String M_TR_FERTILIZER_TABLE = "tr_m_fertilizer";


    /**
     * Read failures are logged only while debug is true. The readers return their result either
     * way.
     */
    private boolean debug = true;
    private SQLiteDatabase database = null;

    private HashMap<Integer, RanchDecoration> getMultipleRanchDecorations(Ranch ranch) {
        HashMap<Integer, RanchDecoration> decorations = null;
        Cursor cursor = null;
        try {
            openDb();
            // Only decorations with inventory 0 for this ranch are read.
            String selectQuery = "SELECT did,storeid,type,created,positionx,positiony,inventory,recievedgift,rid FROM "
                    + " " + M_TR_DECORATION_TABLE + " "
                    + " WHERE rid=" + ranch.getRid()
                    + " " + "AND inventory = 0";
            cursor = database.rawQuery(selectQuery, null);
            // The map is created before the loop. A failing row returns the decorations read so
            // far, while a failure in openDb or the query returns null.
            decorations = new HashMap<Integer, RanchDecoration>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    RanchDecoration ranchDecoration = new RanchDecoration();
                    ranchDecoration.setObjectId(cursor.
                            getInt(0));
                    ranchDecoration.setStoreId(cursor.
                            getInt(1));
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    ranchDecoration.setType(objectTypeList[cursor.
                            getInt(2)]);
                    ranchDecoration.setCreated(cursor.
                            getDouble(3));
                    int positionx = cursor.
                            getInt(4);
                    int positiony = cursor.
                            getInt(5);
                    ranchDecoration.setPosition(TRPoint.make(positionx,
                            positiony));

                    ranchDecoration.setInventoryType((int)cursor.
                            getInt(6));

                    // Only a stored 1 counts as a received gift. Any other value reads as false.
                    ranchDecoration.setRecievedGift(cursor.getInt(7)==1);

                    ranchDecoration.setRanchId(cursor.getInt(8));
                    // A decoration is kept only when its store item exists and its inventory type
                    // is not simple. Kept decorations then have their inventory type reset to
                    // none.
                    if (ranchDecoration.getStoreDecoration()!=null && (byte)ranchDecoration.getInventoryType() != TRInventoryType.trInventoryTypeSimple.value())
                    {
                        ranchDecoration.setInventoryType(TRInventoryType.trInventoryTypeNone.value());
                        decorations.put(ranchDecoration.getObjectId(), ranchDecoration);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
        }
        finally {
            // The cursor is closed on every path, including after a caught exception.
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}

        }
        return decorations;

    }

    public int deleteMultipleRanchDecoration(int objectId)
    {
        // Decorations are keyed by did. The result is whatever executeUpdateQuery returns.
        String query = "DELETE FROM "+M_TR_DECORATION_TABLE+" WHERE did="+objectId;
        return executeUpdateQuery(query);
    }

    public int deleteMultipleRanchTree(int objectId)
    {
        // Trees are keyed by tid.
        String query = "DELETE FROM "+M_TR_TREE_TABLE+" WHERE tid="+objectId;
        return executeUpdateQuery(query);
    }

    /**
     * Returns the new row id, or 0 if an exception is thrown. SQLiteDatabase.insert returns -1 on
     * a failed insert without throwing, and that value is returned as is.
     */
    public int addMultipleRanchBuildingInventory(RanchBuilding building, int inventory) {
        int lastInsertID = 0;

        try {
            // Here the position is read inside the try, so a null position returns 0.
            int x = building.getPosition().x;
            int y = building.getPosition().y;
            SQLiteDatabase MyDB = this.openMyDb();
            ContentValues cVals = new ContentValues();

            cVals.put("storeid", building.getStoreId());
            cVals.put("type", building.getType().toString());
            cVals.put("created", building.getCreated());
            cVals.put("positionx", x);
            cVals.put("positiony", y);
            cVals.put("inventory", inventory);
            cVals.put("recievedgift", building.isRecievedGift()?1:0);
            cVals.put("rid", building.getRanchId());
            // The row id is a long from insert and is narrowed to int.
            lastInsertID = (int)MyDB.insert(M_TR_BUILDING_TABLE, null, cVals);

            // The building row is inserted before its crops so that each crop can carry the new
            // row id as its greenhouseid. Each addMultipleRanchCrop call runs its own closeDb in
            // its finally, so MyDB is not used again after this loop starts.
            if (building instanceof RanchGreenhouse) {
                RanchGreenhouse ghouse = (RanchGreenhouse)building;
                for ( RanchCrop rc : ghouse.getCrops().values()) {
                    rc.setGreenhouseId(lastInsertID);
                    rc.setRanchId(ghouse.getRanchId());
                    rc.setObjectId(addMultipleRanchCrop(rc));
                }
            }
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally {
            this.closeDb();
        }
        return lastInsertID;
    }

    public int addMultipleRanchBuilder(RanchBuilder builder) {
        return addMultipleRanchBuilderInventory(builder, 0); //By default always add to ranch
    }

    private HashMap<Integer, RanchBuilding> getRanchBuildingsForRanch(Ranch ranch) {
        // Ranch id 1 is read through getRanchBuildings. Every other ranch is read from the
        // tr_m_building table, filtered by rid.
        if ( ranch.getRid() == 1 )
        return getRanchBuildings(ranch);

        return getMultipleRanchBuildings(ranch);
    }

    private HashMap<Integer, RanchBuilding> getMultipleRanchBuildings(Ranch ranch) {

        HashMap<Integer, RanchBuilding> myBuildings = null;
        Cursor cursor = null;
        try {
            openDb();
            String selectQuery = "SELECT id,storeid,type,created,positionx,positiony,inventory,recievedgift,rid"
                    + " FROM " + M_TR_BUILDING_TABLE + " WHERE rid=" + ranch.getRid();
            cursor = database.rawQuery(selectQuery, null);
            myBuildings = new HashMap<Integer, RanchBuilding>(cursor.getCount());

            if (cursor.moveToFirst()) {
                // Errors while reading rows keep the buildings read so far
                try {
                do {
                    int objType = cursor.getInt(2);
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    // The type column is read as an ordinal into KRanchObjectType. Reordering that
                    // enum changes the type of every stored row.
                    KRanchObjectType type = objectTypeList[objType];

                    int objectId = cursor.getInt(0);
                    RanchBuilding ranchBuilding;
                    if (type == KRanchObjectType.kRanchObjectGreenhouse
                            || type == KRanchObjectType.kRanchObjectGarden
                            || type == KRanchObjectType.kRanchObjectEventPlot
                            || type == KRanchObjectType.kRanchObjectFloralGreenhouse) {
                        // Greenhouse, garden, event plot and floral greenhouse rows all become
                        // RanchGreenhouse. Their crops are loaded and linked back before the store
                        // check below, so crops are read even for a building that is then skipped.
                        ranchBuilding = new RanchGreenhouse();
                        ((RanchGreenhouse) ranchBuilding).setCrops(getMultipleRanchCrops(objectId, ranch.getRid()));

                        for (RanchCrop crop : ((RanchGreenhouse) ranchBuilding).getCrops().values()) {
                            crop.setGreenhouseRef((RanchGreenhouse) ranchBuilding);
                        }
                    } else {
                        ranchBuilding = new RanchBuilding();
                    }

                    int storeId = (int) cursor.getInt(1);
                    // Rows whose store item can't be found are dropped without being logged. So
                    // are rows whose inventory type is simple.
                    if(StoreManager.sharedManager().getVirtualItem(type, storeId) != null){
	                    ranchBuilding.setObjectId(objectId);
	                    ranchBuilding.setStoreId(storeId);
	                    ranchBuilding.setType(type);

	                    ranchBuilding.setCreated(cursor.getDouble(3));

	                    int positionx = cursor.getInt(4);
	                    int positiony = cursor.getInt(5);
	                    ranchBuilding.setPosition(TRPoint.make(positionx, positiony));

	                    int i = cursor.getInt(6);
	                    ranchBuilding.setInventoryType(i);

	                    ranchBuilding.setRecievedGift(cursor.getInt(7) == 1);

	                    ranchBuilding.setRanchId(cursor.getInt(8));

	                    if (ranchBuilding.getInventoryType() != TRInventoryType.trInventoryTypeSimple.value()) {
	                        myBuildings.put(objectId, ranchBuilding);
	                    }
                    }
                } while (cursor.moveToNext());
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e("Error:ArrayIndexOutOfBound " + DatabaseInterface.class.getName(), e);
                } catch (Exception e) {
                    Log.e("Error: " + DatabaseInterface.class.getName(), e);
                }
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
        }
        finally {
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}
        }

        return myBuildings;
    }

    public int deleteMultipleRanchBuilding(int objectId)
    {
        // Buildings are keyed by id, not did or tid.
        String query = "DELETE FROM "+M_TR_BUILDING_TABLE+" WHERE id="+objectId;
        return executeUpdateQuery(query);
    }

    public int addMultipleRanchFertilizer(RanchFertilizer fertilizer)
    {
        // The position is read outside the try. A null position throws to the caller instead of
        // returning 0.
        int x = fertilizer.getPosition().x;
        int y = fertilizer.getPosition().y;
        long lastInsertID = 0;

        try {
	        SQLiteDatabase MyDB = this.openMyDb();
	        ContentValues cVals = new ContentValues();
	
	        cVals.put("storeid", fertilizer.getStoreId());
	        cVals.put("type", fertilizer.getType().toString());
	        cVals.put("created", fertilizer.getCreated());
	        cVals.put("positionx", x);
	        cVals.put("positiony", y);
	        cVals.put("usesleft", fertilizer.getUsesLeft());
	        cVals.put("rid", fertilizer.getRanchId());
	        lastInsertID = MyDB.insert(M_TR_FERTILIZER_TABLE, null, cVals);
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally {
        	// Both closeDb and closeDBTemp run whether or not the insert succeeded.
        	this.closeDb();
        	this.closeDBTemp();
        }
        return (int)lastInsertID;
    }

    private HashMap<Integer, RanchFertilizer> getRanchFertilizersForRanch(Ranch ranch) {
        // Ranch id 1 is read through getRanchFertilizers. Other ranches are read from
        // tr_m_fertilizer.
        if ( ranch.getRid() == 1 )
        	return getRanchFertilizers();
             		
        	return getMultipleRanchFertilizers(ranch.getRid());
	  }

    private HashMap<Integer, RanchFertilizer> getMultipleRanchFertilizers(int rid) {
        HashMap<Integer, RanchFertilizer> dict = null;
        Cursor cursor = null;
        try {
            openDb();
            // The rid is bound as a string argument, not concatenated into the SQL text.
            cursor = database.query(M_TR_FERTILIZER_TABLE, new String[]{"id","storeid", "type", "created", "positionx", "positiony", "usesleft","rid"}, "rid  = ? ", new String[]{rid+""}, null, null, null);
            dict = new HashMap<Integer, RanchFertilizer>(cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    RanchFertilizer ranchFertilizer = new RanchFertilizer();
                    ranchFertilizer.setObjectId(cursor.
                            getInt(0));
                    ranchFertilizer.setStoreId(cursor.
                            getInt(1));
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    ranchFertilizer.setType(objectTypeList[cursor.
                            getInt(2)]);
                    ranchFertilizer.setCreated(cursor.
                            getDouble(3));
                    int positionx = cursor.
                            getInt(4);
                    int positiony = cursor.
                            getInt(5);
                    ranchFertilizer.setPosition(TRPoint.make(positionx,
                            positiony));

                    int usesLeft = cursor.
                            getInt(6);
                    // The stored count is passed through initUsesLeft, not a plain setter.
                    ranchFertilizer.initUsesLeft(usesLeft);
                    ranchFertilizer.setRanchId(cursor.getInt(7));
                    // Fertilizers whose store item is missing are left out of the result.
                    if(ranchFertilizer.getStoreFertilizer() != null){
                    	dict.put(ranchFertilizer.getObjectId(), ranchFertilizer);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
        }
        finally {
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}
        }
        return dict;
    }
    
    public int addMultipleRanchCrop(RanchCrop crop)
    {
        // The position is read outside the try. A null position throws to the caller instead of
        // returning 0.
        int x = crop.getPosition().x;
        int y = crop.getPosition().y;
        long lastInsertID = 0;

        try {
	        SQLiteDatabase MyDB = this.openMyDb();
	        ContentValues cVals = new ContentValues();
	
	        cVals.put("storeid", crop.getStoreId());
	        cVals.put("type", crop.getType().toString());
	        cVals.put("created", crop.getCreated());
	        cVals.put("positionx", x);
	        cVals.put("positiony", y);
	        cVals.put("seedtime", crop.getSeedTime());
	        cVals.put("ispolinated", crop.isPolinated());
	        cVals.put("isplowed", crop.isPlowed());
	
	        // greenhouseid links this crop to its building row. Crops created through
	        // addMultipleRanchBuildingInventory get the building's new row id.
	        cVals.put("greenhouseid", crop.getGreenhouseId());
	        cVals.put("rid", crop.getRanchId());
	        cVals.put("queststatus", crop.getCropQuestStatus().value());
	        cVals.put("eventid", crop.getEventId());
	        cVals.put("creatureid", crop.getCreatureId());
	        lastInsertID = MyDB.insert(M_TR_CROP_TABLE, null, cVals);
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally {
        	this.closeDb();
        	this.closeDBTemp();
        }
        return (int)lastInsertID;
    }

    public int addMultipleRanchTree(RanchTree tree) {
        // The position is read outside the try. A null position throws to the caller instead of
        // returning 0.
        int x = tree.getPosition().x;
        int y = tree.getPosition().y;
        long lastInsertID = 0;

        try {
            String insertQuery = "INSERT INTO "+M_TR_TREE_TABLE
                    +" (storeid,type,created,positionx,positiony,lastharvesttime,rid,queststatus,growth) "
                    +"VALUES("
                    +tree.getStoreId()+","
                    +tree.type+","
                    +tree.getCreated()+","
                    +x+","
                    +y+","
                    +tree.getLastHarvestTime()+","
                    +tree.getRanchId()+","
                    +tree.getCropQuestStatus()+","
                    +tree.getTreeGrowth()+")";
            SQLiteDatabase MyDB = this.openMyDb();
	        ContentValues cVals = new ContentValues();
	
	        cVals.put("storeid", tree.getStoreId());
	        cVals.put("type", tree.getType().toString());
	        cVals.put("created", tree.getCreated());
	        cVals.put("positionx", x);
	        cVals.put("positiony", y);
	        cVals.put("lastharvesttime", tree.getLastHarvestTime());
	        cVals.put("rid", tree.getRanchId());
	        cVals.put("queststatus", tree.getCropQuestStatus().value());
	        cVals.put("growth", tree.getTreeGrowth());
	        // The tree row is written through ContentValues. Quest status is stored as its value()
	        // and growth as given.
	        lastInsertID = MyDB.insert(M_TR_TREE_TABLE, null, cVals);
        } catch (Exception e) {
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }
        finally
        {
        	this.closeDb();
        }
        return (int)lastInsertID;
    }
       
    private HashMap<Integer, RanchTree> getRanchTreesForRanch(Ranch ranch) {
        // Ranch id 1 is read through getRanchTrees. Other ranches are read from tr_m_tree.
        if ( ranch.getRid() == 1 )
        return getRanchTrees();

        return getMultipleRanchTrees(ranch.getRid());
    }

    private HashMap<Integer, RanchTree> getMultipleRanchTrees(int rid) {
        HashMap<Integer, RanchTree> dict = new HashMap<Integer, RanchTree>();
        Cursor cursor = null;
        try {
            openDb();
            String selectQuery = "SELECT tid,storeid,type,created,positionx,positiony,lastharvesttime,rid,queststatus,inventory, growth"
                    + " FROM "+M_TR_TREE_TABLE + " WHERE rid="+rid + " AND inventory = 0";
            cursor = database.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    RanchTree ranchTree = new RanchTree();
                    ranchTree.setObjectId(cursor.
                            getInt(0));
                    ranchTree.setStoreId(cursor.
                            getInt(1));
                    KRanchObjectType[] objectTypeList = KRanchObjectType.values();
                    ranchTree.setType(objectTypeList[cursor.
                            getInt(2)]);
                    ranchTree.setCreated(cursor.
                            getDouble(3));
                    int positionx = cursor.
                            getInt(4);
                    int positiony = cursor.
                            getInt(5);
                    ranchTree.setPosition(TRPoint.make(positionx,
                            positiony));
                    ranchTree.setLastHarvestTime(cursor.
                            getDouble(6));
                    ranchTree.setRanchId(cursor.getInt(7));
                    Constants.TRCropQuestStatus[] trCropQuestStatusList = Constants.TRCropQuestStatus.values();
                    // Quest status is stored as an ordinal into TRCropQuestStatus, so that enum's
                    // order has to stay fixed.
                    ranchTree.setCropQuestStatus(trCropQuestStatusList[(int)cursor.getInt(8)]);
                    ranchTree.setInventoryType(cursor.getInt(9));
                    ranchTree.setTreeGrowth(cursor.
                            getDouble(10));

                    // In wallpaper mode a tree is kept even when its store item is missing.
                    if (ranchTree.getStoreTree() != null || Util.isWallpaper) {
                        dict.put(ranchTree.getObjectId(), ranchTree);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
            // Unlike the other readers, any failure returns null here, even if some trees were
            // already read.
            return null;
        }
        finally
        {
            if(cursor!=null&&!cursor.isClosed()){cursor.close();}
        }
        return dict;
    }

    private HashMap<Integer, RanchCloud> getRanchCloudsForRanch(Ranch ranch) {
        // Ranch id 1 is read through getRanchClouds. Other ranches go to getMultipleRanchClouds
        // with their rid.
        if ( ranch.getRid() == 1 )
        return getRanchClouds();

        return getMultipleRanchClouds(ranch
                .getRid());
    }

    private HashMap<Integer, RanchMagicHand> getRanchMagicHandsForRanch(Ranch ranch) {
        // The ranch argument is not used, so every ranch gets the same magic hands.
        return getRanchMagicHands();
    }
}
