package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchMagicHand;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;

/**
 * Rows for ranch id 1 live in the tr_* tables; any other ranch id is routed to the tr_m_* tables
 * named by the public fields below. When writing to a tr_m_* table, inventory and growth updates
 * also stamp rid with the ranch id. Position and output updates do not.
 */
public class DatabaseInterface extends SQLiteOpenHelper {
    private int dbType;
    public String M_TR_CROP_TABLE = "tr_m_crop";
    public String M_TR_TREE_TABLE = "tr_m_tree";
    public String M_TR_BUILDING_TABLE = "tr_m_building";
    public String M_TR_BUILDERINPUT_TABLE = "tr_m_builderinput";
    public String M_TR_BUILDEROUTPUT_TABLE = "tr_m_builderoutput";
    public String M_TR_BUILDERPROCESSOR_TABLE = "tr_m_builderprocessor";
    public String M_TR_DECORATION_TABLE = "tr_m_decoration";
    public String M_TR_FERTILIZER_TABLE = "tr_m_fertilizer";
    public String M_TR_BUILDER_TABLE = "tr_m_builder";
    public String M_TR_CLOUD_TABLE = "tr_m_cloud";
    private SQLiteDatabase database = null;


    /**
     * Always targets tr_magichand; there is no tr_m_* variant for magic hands.
     */
    public int updateRanchMagicHand(RanchMagicHand magicHand){
        String tableName = "tr_magichand";
        String query = "UPDATE " + tableName + " SET totaltime=" + magicHand.getTotalTime() + " WHERE id=" + magicHand.getObjectId();
        return executeUpdateQuery(query);
    }

    /**
     * Returns 1 whenever the statement runs without throwing, even if no barn row matched bid.
     * Returns 0 only on an exception.
     */
    public int updateBarnCollectedItem(BarnCollectedItem barnItem){
        SQLiteStatement pStmt = null;
        try{
            openMyDb();
            pStmt = database.compileStatement("UPDATE tr_barn SET count =? WHERE bid =?");
            int i=1;
            pStmt.bindLong(i++, barnItem.getCount());
            pStmt.bindLong(i++, barnItem.getObjectId());

            pStmt.execute();
        }catch(Exception e){
            // Failures are reported twice, once through Util.logDBExceptions and once to the gapi
            // logger. The statement and database are still closed in finally.
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }finally{
           closeStatement(pStmt);
           closeDb();
        }
        return 1;
    }

    /**
     * Only the x and y fields of the point are written. For ranch 1 the row is found in tr_crop,
     * otherwise in the tr_m_crop table, both by cid.
     */
    public void setCropPosition(int cropId, TRPoint cropPosition, int ranchId){
        int positionX = cropPosition.x;
        int positionY = cropPosition.y;
        String query;

        if(ranchId == 1) {
            query = "UPDATE tr_crop SET positionx=" + positionX + ", positiony=" + positionY + " WHERE cid=" + cropId;
        }else{
            query = "UPDATE "+M_TR_CROP_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE cid=" + cropId;
        }
        executeUpdateQuery(query);
    }

    public void setDecorationPosition(int decorationId, TRPoint decorationPosition, int ranchId){
        int positionX = decorationPosition.x;
        int positionY = decorationPosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_decoration SET positionx=" + positionX + ", positiony=" + positionY + " WHERE did=" + decorationId;
        }else{
            query = "UPDATE "+M_TR_DECORATION_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE did=" + decorationId;
        }
        executeUpdateQuery(query);
    }

    public void setBuildingPosition(int buildingId, TRPoint buildingPosition, int ranchId){
        int positionX = buildingPosition.x;
        int positionY = buildingPosition.y;
        String query ;
        if(ranchId == 1) {
            query = "UPDATE tr_building SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + buildingId;
        }else{
            query = "UPDATE "+M_TR_BUILDING_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + buildingId;
        }
        executeUpdateQuery(query);
    }

    public void setDecorationInventoryValueForObject(int decorationObjectId, int inventory, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_decoration SET inventory=" + inventory + " WHERE did=" + decorationObjectId;
        }else{
            // On the tr_m_* table the row is also reassigned to this ranch via rid. For ranch 1,
            // rid is left as it is.
            query = "UPDATE "+M_TR_DECORATION_TABLE+" SET inventory=" + inventory + ", rid=" + ranchId + " WHERE did=" + decorationObjectId;
        }
        executeUpdateQuery(query);
    }

    public void setBuilderInventoryValueForObject(int builderObjectId, int inventory, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET inventory=" + inventory + " WHERE id=" + builderObjectId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET inventory=" + inventory + ", rid=" + ranchId  + " WHERE id=" + builderObjectId;
        }
        executeUpdateQuery(query);
    }

    public void setBuildingInventoryValueForObject(int buildingObjectId, int inventory, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_building SET inventory=" + inventory + " WHERE id=" + buildingObjectId;
        }else{
            query = "UPDATE "+M_TR_BUILDING_TABLE+" SET inventory=" + inventory + ", rid=" + ranchId + " WHERE id=" + buildingObjectId;
        }
        executeUpdateQuery(query);
    }
    
    public void setFertilizerPosition(int fertilizerId, TRPoint fertilizerPosition, int ranchId){
        int positionX = fertilizerPosition.x;
        int positionY = fertilizerPosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_fertilizer SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + fertilizerId;
        }else{
            query = "UPDATE "+M_TR_FERTILIZER_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + fertilizerId;
        }
        executeUpdateQuery(query);
    }

    public void setTreePosition(int treeObjectId, TRPoint treePosition, int ranchId){
        int positionX = treePosition.x;
        int positionY = treePosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_tree SET positionx=" + positionX + ", positiony=" + positionY + " WHERE tid=" + treeObjectId;
        }else{
            query = "UPDATE "+M_TR_TREE_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE tid=" + treeObjectId;
        }
        executeUpdateQuery(query);
    }

    public void setTreeGrowth(RanchTree treeObject, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_tree SET growth = " + treeObject.getTreeGrowth() + " WHERE tid= " + treeObject.getObjectId();
        }else{
            // Growth updates on the tr_m_* table also set rid, which ties the tree to the ranch
            // being written.
            query = "UPDATE "+M_TR_TREE_TABLE+" SET growth = " + treeObject.getTreeGrowth() + ", rid = " +  ranchId+ " WHERE tid= " + treeObject.getObjectId();
        }
        executeUpdateQuery(query);
    }

    public void setTreeInventoryValueForObject(int treeObjectId, int inventoryValue, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_tree SET inventory = "+ inventoryValue +" WHERE tid= "+ treeObjectId;
        }else{
            query = "UPDATE "+M_TR_TREE_TABLE+" SET inventory = "+ inventoryValue +", rid = " + ranchId + " WHERE tid= "+ treeObjectId;
        }
        executeUpdateQuery(query);
    }
    
    public void setBuilderPosition(int builderId, TRPoint builderPosition, int ranchId){
        int positionX = builderPosition.x;
        int positionY = builderPosition.y;
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + builderId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET positionx=" + positionX + ", positiony=" + positionY + " WHERE id=" + builderId;
        }
        executeUpdateQuery(query);
    }

    /**
     * Only currentoutput changes. Unlike inventory updates, rid is left untouched on the tr_m_*
     * table.
     */
    public void setBuilderOutput(int builderId, int outputIndex, int ranchId) {
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET currentoutput=" + outputIndex + " WHERE id=" + builderId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET currentoutput=" + outputIndex + " WHERE id=" + builderId;
        }
        executeUpdateQuery(query);
    }

    /**
     * The remaining hunger time is stored in the builder table's created column. The double is
     * written into the SQL text as Java prints it, for example 12.5.
     */
    public void setPetHungerTime(int petId, double timeRemaining, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "UPDATE tr_builder SET created=" + timeRemaining + " WHERE id=" + petId;
        }else{
            query = "UPDATE "+M_TR_BUILDER_TABLE+" SET created=" + timeRemaining + " WHERE id=" + petId;
        }
        executeUpdateQuery(query);
    }

    public void setBuilderAutomationEnabled(int builderId, boolean automationEnabled, int ranchId){
        SQLiteStatement pStmt = null;
        try{
            int i=1;
            openMyDb();
            if(ranchId == 1) {
                pStmt = database.compileStatement("UPDATE tr_builder SET automationenabled=? WHERE id=?");
            }else{
                pStmt = database.compileStatement("UPDATE "+M_TR_BUILDER_TABLE+" SET automationenabled=? WHERE id=?");
            }
            // The flag is stored as an integer: 1 for enabled, 0 for disabled.
            pStmt.bindLong(i++, (!automationEnabled) ? 0 : 1);
            pStmt.bindLong(i++, builderId);
            pStmt.execute();
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }finally{
           closeStatement(pStmt);
           closeDb();
        }
    }


    /**
     * With dbType 0 the shared handle from openMyDb is used and closed again. Any other dbType
     * closes the temporary handle and opens the quest database file under the current user's key.
     * That file is opened only for this one statement.
     */
    public void updateQuestOperations(int questId, String data, int status){
        try{
            SQLiteStatement pStmt;
            if (this.dbType == 0) {
                openMyDb();
                pStmt = this.database.compileStatement("UPDATE tr_quests SET data =?, status =? WHERE id =?");
                int i = 1;
                pStmt.bindString(i++, data);
                pStmt.bindLong(i++, status);
                pStmt.bindLong(i++, questId);
                pStmt.execute();
                closeStatement(pStmt);
                closeDb();
            }else{
                this.closeDBTemp();
                // The path depends on User.getSharedUser().getUserKey(), so a user must be signed
                // in before this branch runs.
                SQLiteDatabase tempdb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                pStmt = tempdb.compileStatement("UPDATE tr_quests SET data =?, status =? WHERE id =?");
                int i=1;
                pStmt.bindString(i++, data);
                pStmt.bindLong(i++, status);
                pStmt.bindLong(i++, questId);
                pStmt.execute();
                // The per-user database is closed before the statement is released. This branch
                // never touches the shared handle.
                if (tempdb != null) {
                    if (tempdb.isOpen()) {
                        tempdb.close();
                    }
                }
                closeStatement(pStmt);
            }
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
    }

    /**
     * The row is matched by storeid, not by quest id, so every quest row sharing that store id
     * gets the same reward bundle.
     */
    public void setQuestRewardBundleIdforQuest(int rewardBundleId, int storeId){
        try{
            SQLiteStatement pStmt;
            if (this.dbType == 0) {
                openMyDb();
                pStmt = this.database.compileStatement("UPDATE tr_quests SET rewardBundleId =? WHERE storeid =?");
                int i = 1;
                pStmt.bindLong(i++, rewardBundleId);
                pStmt.bindLong(i++, storeId);
                pStmt.execute();
                closeStatement(pStmt);
                closeDb();
            }else{
                this.closeDBTemp();
                SQLiteDatabase tempdb = SQLiteDatabase.openDatabase("//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                pStmt = tempdb.compileStatement("UPDATE tr_quests SET rewardBundleId =? WHERE storeid =?");
                int i=1;
                pStmt.bindLong(i++, rewardBundleId);
                pStmt.bindLong(i++, storeId);
                pStmt.execute();
                if (tempdb != null) {
                    if (tempdb.isOpen()) {
                        tempdb.close();
                    }
                }
                closeStatement(pStmt);
            }
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
    }


    /**
     * Runs on the caller's database and never opens or closes it, so it can take part in a
     * transaction the caller owns. Only the compiled statement is released here.
     */
    public void updateQuestOperations(int questId, String data, int status, SQLiteDatabase transactiondatabase){
        try{
            SQLiteStatement pStmt;
            pStmt = transactiondatabase.compileStatement("UPDATE tr_quests SET data =?, status =? WHERE id =?");
            int i=1;
            pStmt.bindString(i++, data);
            pStmt.bindLong(i++, status);
            pStmt.bindLong(i++, questId);
            pStmt.execute();
            closeStatement(pStmt);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
    }

    public void deleteQuest(int questId){
        // Deletes by quest id in tr_quests, which has no ranch-specific variant.
        String query = "DELETE FROM tr_quests WHERE id = " + questId;
        this.executeUpdateQuery(query);
    }

    public int deleteCrop(int cropId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_crop WHERE cid="+cropId;
        }else{
            query = "DELETE FROM "+M_TR_CROP_TABLE+" WHERE cid=" + cropId;
        }
        return executeUpdateQuery(query);

    }
       
    /**
     * Removes the builder row first, then its input, output and processor rows, which are keyed by
     * bid. The returned count is the sum of all four deletes, so it can exceed 1 for a single
     * builder.
     */
    public int deleteBuilder(int builderId, int ranchId){
        String query;
        int rowsdeleted;
        if(ranchId == 1) {
            query = "DELETE FROM tr_builder WHERE id="+builderId;
            rowsdeleted = executeUpdateQuery(query);
            query = "DELETE FROM tr_builderinput WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            query = "DELETE FROM tr_builderoutput WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            // This fourth query is only built here. It runs after the if, so both branches share
            // that final execute.
            query = "DELETE FROM tr_builderprocessor WHERE bid="+builderId;
        }else{
            query = "DELETE FROM "+M_TR_BUILDER_TABLE+" WHERE id="+builderId;
            rowsdeleted = executeUpdateQuery(query);
            query = "DELETE FROM "+M_TR_BUILDERINPUT_TABLE+" WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            query = "DELETE FROM "+M_TR_BUILDEROUTPUT_TABLE+" WHERE bid="+builderId;
            rowsdeleted += executeUpdateQuery(query);
            query = "DELETE FROM "+M_TR_BUILDERPROCESSOR_TABLE+" WHERE bid="+builderId;
        }
        rowsdeleted += executeUpdateQuery(query);

        return rowsdeleted;
    }
    
    public int deleteDecoration(int decorationId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_decoration WHERE did="+decorationId;
        }else{
            query = "DELETE FROM "+M_TR_DECORATION_TABLE+" WHERE did=" + decorationId;
        }
        return executeUpdateQuery(query);

    }

    public int deleteBuilding(int buildingId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_building WHERE id=" + buildingId;
        }else{
            query = "DELETE FROM "+M_TR_BUILDING_TABLE+" WHERE id=" + buildingId;
        }
        return executeUpdateQuery(query);
    }
    
    /**
     * Crops linked to the greenhouse are deleted before the building itself. Their row count is
     * discarded, and only the building delete result is returned.
     */
    public int deleteGreenhouse(int greenhouseId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_crop WHERE greenhouseid=" + greenhouseId;
        }else{
            query = "DELETE FROM "+M_TR_CROP_TABLE+" WHERE greenhouseid=" + greenhouseId;
        }
        executeUpdateQuery(query);
        return deleteBuilding(greenhouseId, ranchId);
    }

    public int deleteFertilizer(int fertilizerId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_fertilizer WHERE id=" + fertilizerId;
        }else{
            query = "DELETE FROM "+M_TR_FERTILIZER_TABLE+" WHERE id=" + fertilizerId;
        }
        return executeUpdateQuery(query);

    }

    public int deleteCloud(int cloudId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_cloud WHERE id=" + cloudId;
        }else{
            query = "DELETE FROM "+M_TR_CLOUD_TABLE+" WHERE id=" + cloudId;
        }
        return executeUpdateQuery(query);

    }

    /**
     * Always targets tr_magichand; ranchId does not change the table.
     */
    public int deleteMagicHand(int magicHandId, int ranchId){
        String query = "DELETE FROM tr_magichand WHERE id=" + magicHandId;
        return executeUpdateQuery(query);
    }

    public int deleteTree(int treeId, int ranchId){
        String query;
        if(ranchId == 1) {
            query = "DELETE FROM tr_tree WHERE tid=" + treeId;
        }else{
            query = "DELETE FROM "+M_TR_TREE_TABLE+" WHERE tid=" + treeId;
        }
        return executeUpdateQuery(query);

    }

    /**
     * Deletes every row in tr_barn with no filter. The result is whatever executeUpdateQuery
     * reports for it.
     */
    public int emptyAllBarn(){
        String query = "DELETE FROM tr_barn";
        return executeUpdateQuery(query);
    }

    /**
     * Like the barn update, 1 means the delete ran, not that a row with that barnitemid existed.
     */
    public int deleteBarnItem(int id){
        SQLiteStatement pStmt = null;
        try{
            int i=1;
            openMyDb();
            pStmt = database.compileStatement("DELETE FROM tr_barn  WHERE barnitemid=?");
            pStmt.bindLong(i++, id);
            pStmt.execute();
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            return 0;
        }finally{
           closeStatement(pStmt);
           closeDb();
        }
        return 1;
    }

    /**
     * Goes through executeQuery rather than executeUpdateQuery, and returns 0 when an exception is
     * caught.
     */
    public int deleteNeighbor(Neighbor neighbor){
        String query;
        int rowsdeleted = 0;
        try{
            // quotes are doubled so the values stay inside their SQL string literals
            String udid = String.valueOf(neighbor.getUdid()).replace("'", "''");
            String game = String.valueOf(neighbor.getGame()).replace("'", "''");
            query = "DELETE FROM tr_neighbor WHERE neighbor_udid = '"+udid+"'  AND neighbor_game='"+game+"'";
            rowsdeleted = executeQuery(query);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
        }
        return rowsdeleted;
    }


    /**
     * Returns the new row id cast to int. It is 0 when an exception is caught, and -1 when
     * SQLiteDatabase.insert reports a failure without throwing.
     */
    public int addRanchFertilizer(RanchFertilizer fertilizer){
        int positionX = fertilizer.getPosition().x;
        int positionY = fertilizer.getPosition().y;

        SQLiteDatabase tempDB;
        long rowId = 0;
        try{
            tempDB = openMyDb();
            ContentValues cv = new ContentValues();
            cv.put("storeid", fertilizer.getStoreId() );
            cv.put("type", fertilizer.getType().toString());
            cv.put("created", fertilizer.getCreated());
            cv.put("positionx", positionX);
            cv.put("positiony", positionY);
            cv.put("usesleft", fertilizer.getUsesLeft());

            // Fertilizers are always inserted into tr_fertilizer, whatever ranch they belong to.
            rowId =  tempDB.insert("tr_fertilizer", null, cv);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            rowId = 0;
        }finally{
           // Both the main handle and the temporary handle are closed after a fertilizer insert.
           closeDb();
            closeDBTemp();
        }
        return (int)rowId;
    }


    /**
     * Same return rule as addRanchFertilizer: new row id, 0 on exception, -1 on a failed insert.
     */
    public int addRanchCloud(RanchCloud cloud){
        int positionX = cloud.getPosition().x;
        int positionY = cloud.getPosition().y;

        SQLiteDatabase tempDB;
        long rowId = 0;
        try{
            tempDB = openMyDb();
            ContentValues cv = new ContentValues();
            cv.put("storeid", cloud.getStoreId());
            cv.put("type", cloud.getType().toString());
            cv.put("created", cloud.getCreated());
            cv.put("positionx", positionX);
            cv.put("positiony", positionY);
            cv.put("totaltime", cloud.getTotalTime());

            // Clouds are always inserted into tr_cloud; no tr_m_* table is used on insert.
            rowId =  tempDB.insert("tr_cloud", null, cv);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            rowId = 0;
        }finally{
            closeDb();
        }
        return (int)rowId;
    }

    /**
     * Magic hands store no position, only store id, type, created and total time. Return rule is
     * the same as the other inserts.
     */
    public int addRanchMagicHand(RanchMagicHand magichand){
        SQLiteDatabase tempDB;
        long rowId = 0;
        try{
            tempDB = openMyDb();
            ContentValues cv = new ContentValues();
            cv.put("storeid", magichand.getStoreId());
            cv.put("type", magichand.getType().toString());
            cv.put("created", magichand.getCreated());
            cv.put("totaltime", magichand.getTotalTime());

            rowId =  tempDB.insert("tr_magichand", null, cv);
        }catch(Exception e){
            Util.logDBExceptions(e);
            Log.e(DatabaseInterface.class.getName(), e);
            rowId = 0;
        }finally{
            closeDb();
        }
        return (int)rowId;
    }

}
