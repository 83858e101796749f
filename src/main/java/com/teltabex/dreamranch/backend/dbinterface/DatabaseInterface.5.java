package com.teltabex.dreamranch.backend.dbinterface;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.GameState.Level;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.neighbor.Neighbor;
import com.teltabex.dreamranch.backend.model.ranch.RanchCloud;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.tapfriends.model.User;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * SQLite access for the ranch game. Most methods open the shared connection in the database field
 * and close it again on the way out; the overloads that take a transactionDatabase leave opening,
 * closing and committing to the caller.
 */
public class DatabaseInterface extends SQLiteOpenHelper {
	/**
	 * Table names used for any ranch whose id is not 1; ranch 1 uses the tables without the "m_"
	 * part.
	 */
	public String M_TR_RANCH_TABLE = "tr_m_ranch";
	public String M_TR_TREE_TABLE = "tr_m_tree";
	public String M_TR_CLOUD_TABLE = "tr_m_cloud";

	private boolean debug = true;
	private SQLiteDatabase database = null;

	// Queries of table: tr_barn
	private HashMap<Integer, BarnCollectedItem> getBarnItems() {
        HashMap<Integer, BarnCollectedItem> barnItems = null;

        Cursor cursor = null;

        try {
            openDb();

            cursor = this.database.query("tr_barn", new String[]{"bid", "barnitemid", "count"}, null, null, null, null, null);
            barnItems = new HashMap<Integer, BarnCollectedItem>(cursor.getCount());

            // Rows whose barn item cannot be resolved are dropped. Rows with the same barnitemid
            // overwrite each other, so the last one read wins. Returns null if opening or querying
            // throws, and an empty map when the table has no rows.
            if (cursor.moveToFirst()) {
                do {
                    BarnCollectedItem b = new BarnCollectedItem();
                    b.setObjectId(cursor.getInt(0));
                    b.setBarnItemId(cursor.getInt(1));
                    int count=cursor.getInt(2);
                    b.initCount(count);
                    if(b.getBarnItem()!=null){
                    	barnItems.put(b.getBarnItemId(), b);
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            if (debug) {
                Util.logDBExceptions(e);
                Log.e(DatabaseInterface.class.getName(), e);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor=null;
            }
        }
        return barnItems;
    }

	public boolean isGiftClaimed(Date date) {
		return false;
	}

	public boolean isFreeItemClaimedandType(int storeId, KRanchObjectType type) {
		return false;
	}
	public HashMap<String, Neighbor> getUserNeighbor() {
		HashMap<String, Neighbor> userNeighbor = null;
		Cursor cursor = null;

		try {
			if (!openDb()) {
				return null;
			}
			// With a null projection, columns are read by position, so this relies on the table's
			// column order: type, game, udid, name, email.
			cursor = this.database.query("tr_neighbor", null, null, null, null, null, null);
			userNeighbor = new HashMap<String, Neighbor>(cursor.getCount());

			// On a fresh cursor, moveToNext lands on the first row, the same as moveToFirst.
			if (cursor.moveToNext()) {
				do {
					Neighbor neighbor = new Neighbor();
					neighbor.setType(cursor.getInt(0));
					neighbor.setGame(cursor.getString(1));
					neighbor.setUdid(cursor.getString(2));
					neighbor.setName(cursor.getString(3));
					neighbor.setEmail(cursor.getString(4));
					// Keyed as game_udid, so the same udid in two games gives two entries.
					userNeighbor.put(neighbor.getGame() + "_" + neighbor.getUdid(), neighbor);

				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (database != null && database.isOpen()) {
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
					cursor=null;
				}
			}
			closeDb();
			closeDBTemp();
		}

		return userNeighbor;
	}

	/**
	 * Opens its own connection to the per-user file rather than using the database field, which
	 * the local variable shadows here. Any exception gives false.
	 */
	public boolean checkNeighbour(String neighbourUDID) {

		closeDBTemp();

		boolean isExistingNeighbour = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = SQLiteDatabase
					.openDatabase(
							"//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite",
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			if (database != null && database.isOpen()) {
				// The "" + concatenation turns a null argument into the text "null", which is then
				// matched literally.
				cursor = database.query("tr_neighbor", null, "neighbor_udid=?", new String[] { "" + neighbourUDID },
						null, null, null);
				while (cursor.moveToNext()) {
					isExistingNeighbour = true;

				}

			}

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return isExistingNeighbour;
	}

	/**
	 * Same pattern as checkNeighbour, matching on neighbor_name instead. A null name is searched
	 * as the text "null".
	 */
	public boolean checkUniqueName(String name) {
		closeDBTemp();

		boolean isExistingUser = false;
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			database = SQLiteDatabase
					.openDatabase(
							"//data/data/com.teltabex.dreamranch/databases/" + User.getSharedUser().getUserKey() + "/tapranch.sqlite",
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			if (database != null && database.isOpen()) {
				cursor = database.query("tr_neighbor", null, "neighbor_name=?", new String[] { "" + name }, null, null,
						null);
				while (cursor.moveToNext()) {
					isExistingUser = true;

				}

			}

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
			if (database != null && database.isOpen()) {
				database.close();
			}
		}
		return isExistingUser;
	}

	// Queries of table: tr_level
	public HashMap<Integer, Level> getLevelsInformation() {
		HashMap<Integer, Level> levels = null;
		Cursor cursor = null;
		int factorValue = 0;

		try {
			if (!openDb()) {
				return null;
			}
			cursor = this.database
					.query("tr_level", new String[] { "lid", "required_xp", "title", "rc", "coins" }, null, null, null, null, null);
			levels = new HashMap<Integer, Level>(cursor.getCount());

			if (cursor.moveToFirst()) {
				do {
					Level l = new Level();
					l.setLid(cursor.getShort(0));
					l.setRequiredXP(cursor.getInt(1));
					l.setName(cursor.getString(2));
					l.setRewardBucks(cursor.getShort(3));
					l.setRewardCoins(cursor.getShort(4));

					// Once a row with lid 69 and required_xp 721180 is seen, factorValue stays
					// 30000 for every later row in cursor order. That row gets the amount here and
					// again a few lines below (721180 becomes 781180); each later row gets +30000
					// once. Rows read before it are unchanged, so the result depends on the cursor
					// order.
					if (l.getLid() == 69 && l.getRequiredXP() == 721180) {
						factorValue = 30000;
						l.setRequiredXP(l.getRequiredXP() + factorValue);
					}
					// Levels 5 to 29 always give at least 1 buck; a stored 0 becomes 1.
					if (l.getLid() >= 5 && l.getLid() <= 29 && l.getRewardBucks() == 0) {
						l.setRewardBucks((short) 1);
					}
					l.setRequiredXP(l.getRequiredXP() + factorValue);
					levels.put((int) l.getLid(), l);

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
			closeDb();
		}

		return levels;
	}
    
    public void checkAndUpdateBucksHistory(long bucks){
    	Cursor cursor = null;
    	int currentBucks =0;
    	try {
			openMyDb();
			String query = "SELECT balance FROM tr_bucks_statement";
	        cursor = this.database.rawQuery(query, null);
	        // Only the last row's balance is read: the loop starts at the last row, so moveToNext
	        // ends it after one pass. With an empty table currentBucks stays 0, and the first
	        // entry credits the whole amount.
	        if (cursor.moveToLast()) {
	        	do {
					try {
						currentBucks = cursor.getInt(0);
					} catch (Exception e) {
						Log.e("Error: " + DatabaseInterface.class.getName(), e);
						break;
					}
				} while (cursor.moveToNext());
	        }
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
		} 
        long credit =0;
        long debit =0;
        // One ledger row is written per change. For example, a last balance of 50 and bucks of 80
        // give credit 30, debit 0 and balance 80. When the two are equal, nothing is written.
        if (bucks > currentBucks) {
        	 	credit = bucks - currentBucks;
        	 	try {
					SQLiteDatabase tempDB = openMyDb();
					ContentValues cv = new ContentValues();
					cv.put("time", GameState.sharedState().getServerTime());
					cv.put("Particulars", "");
					cv.put("debit", debit);
					cv.put("credit", credit);
					cv.put("balance", bucks);
					 
					tempDB.insert("tr_bucks_statement", null, cv);
				} catch (Exception e) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				} finally {
					closeDb();
					closeDBTemp();
				}
         }else if (bucks < currentBucks) {
	         	debit = currentBucks - bucks ;
	        	 try {
					SQLiteDatabase tempDB = openMyDb();
					ContentValues cv = new ContentValues();
					cv.put("time", GameState.sharedState().getServerTime());
					cv.put("Particulars", "");
					cv.put("debit", debit);
					cv.put("credit", credit);
					cv.put("balance", bucks);
					tempDB.insert("tr_bucks_statement", null, cv);
				 
				} catch (Exception e) {
					Util.logDBExceptions(e);
					Log.e(DatabaseInterface.class.getName(), e);
				} finally {
					closeDb();
					closeDBTemp();
				}
         }
    
    }
    public void checkAndDeleteBucksHistory(){
    	 Cursor cursor = null;
    	 ArrayList<String> idForDelete = new ArrayList<String>();
    	try {
			openDb();
			String query = "SELECT time,id FROM tr_bucks_statement";
	        cursor = this.database.rawQuery(query, null);
	        
	        if (cursor.moveToFirst()) {
	        	do {
					try {
						int time = cursor.getInt(0);
						// A row is removed once its time plus 1296000 is at or before the server
						// time, in the same units as getServerTime.
						if (time+1296000 <= GameState.sharedState().getServerTime()) {
							idForDelete.add(cursor.getInt(1)+"");
						}
					} catch (Exception e) {
						Log.e("Error: " + DatabaseInterface.class.getName(), e);
						// A row that cannot be read stops the scan, but ids collected before it
						// are still deleted.
						break;
					}
				} while (cursor.moveToNext());
	        }
	        
		} catch (Exception e) {
			if (debug) {
				Util.logDBExceptions(e);
				Log.e(DatabaseInterface.class.getName(), e);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor=null;
			}
		}
	        
	        // Ids are gathered first, and the read cursor is closed before any delete runs.
	        if (idForDelete.size() > 0){
		        openMyDb();
				for (int i = 0; i < idForDelete.size(); i++) {
		            SQLiteStatement pStmt = null;
		            try {
		                pStmt = database.compileStatement("DELETE FROM tr_bucks_statement WHERE id=?");
		                int idx = 1;
		                pStmt.bindLong(idx++, Integer.parseInt(idForDelete.get(i)));
		                pStmt.execute();
		            } catch (Exception e) {
		                Util.logDBExceptions(e);
		                Log.e(DatabaseInterface.class.getName(), e);
		            } finally {
		                closeStatement(pStmt);
		    			closeDb();
		            }
		        }
	        }
        
    }
	// 2. Queries of table: tr_user
	public int updateUserState(long coins, long xp, long rc, int level) {
	  // The bucks ledger is updated before tr_user, so it compares against the previous balance.
	  // The UPDATE has no WHERE clause and sets every row of tr_user. Returns 1 on success and 0
	  // on any exception.
	  checkAndUpdateBucksHistory(rc);
		try {
			openMyDb();
			String dbQuery = "UPDATE tr_user SET coins = " + coins + ", xp = " + xp + ", ranchpoints=" + rc
					+ ", level= " + level;
			database.execSQL(dbQuery);
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeDb();
		}
		return 1;

	}
	/**
	 * Runs on the caller's connection and does not open or close it; the caller owns the
	 * transaction.
	 */
	public int updateUserState(long coins, long xp, long rc, int level, SQLiteDatabase transactionDatabase) {
		String dbQuery;
		try {
			dbQuery = "UPDATE tr_user SET coins = " + coins + ", xp = " + xp + ", ranchpoints=" + rc
					+ ", level= " + level;
			transactionDatabase.execSQL(dbQuery);
			return 1;
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		}

	}

	public int updateUserState(double lastLoginTime) {
		// uid is always set to 1.0 alongside the login time, on every row of tr_user.
		String query = "UPDATE tr_user SET uid=1.0, lastlogin=" + lastLoginTime;
		return executeUpdateQuery(query);
	}
	
	public int updateOfferData(long offerCoins,long offerBucks,long purchasedCoins,long purchasedBucks,long deductedCoins,long deductedBucks){		 
		
		String query = "UPDATE tr_user SET offercoins = " + offerCoins + " ,offerbucks = " + offerBucks + ",purchasedcoins = " + purchasedCoins + ",purchasedbucks =" + purchasedBucks + ",deductedCoins = " + deductedCoins + ",deductedBucks =" + deductedBucks;
		return executeUpdateQuery(query);
		
	}
	
	public void updateOfferData(long offerCoins,long offerBucks,long purchasedCoins,long purchasedBucks,long deductedCoins,long deductedBucks, SQLiteDatabase transactionDatabase) {		 
		
		String query = "UPDATE tr_user SET offercoins = " + offerCoins + " ,offerbucks = " + offerBucks + ",purchasedcoins = " + purchasedCoins + ",purchasedbucks =" + purchasedBucks + ",deductedCoins = " + deductedCoins + ",deductedBucks =" + deductedBucks;
		transactionDatabase.execSQL(query);
	}

	public int updateUserGridSize(int gridsize) {
		String query = "UPDATE tr_user SET gridsize=" + gridsize;
		return executeUpdateQuery(query);
	}

	public int updateRanchGridSize(int gridsize, int ranchId) {
		String query = "UPDATE " + M_TR_RANCH_TABLE + " SET gridsize=" + gridsize + " WHERE rid =" + ranchId;
		return executeUpdateQuery(query);
	}

	public int updateUserAutomationPoints(int newPoints) {
		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			pStmt = database.compileStatement("UPDATE tr_user SET automationpts=?");

			int idx = 1;
			pStmt.bindLong(idx++, newPoints);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	/**
	 * Release is skipped when the shared connection is null or already closed.
	 */
	protected void closeStatement(SQLiteStatement sqLiteStatement) {
		if (sqLiteStatement != null && this.database != null && this.database.isOpen()) {
			try {
				sqLiteStatement.clearBindings();
				sqLiteStatement.releaseReference();
				sqLiteStatement.close();
			} catch (Exception e) {
				Log.e(DatabaseInterface.class.getName(), e);
			}
		}
	}

	public int removeBuilderProcessor(int processorInputId) {
		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			pStmt = database.compileStatement("DELETE FROM tr_builderprocessor WHERE id=?");
			int idx = 1;
			pStmt.bindLong(idx++, processorInputId);
			pStmt.execute();

		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;

	}

	public int removeBuilderInput(int builderInputId) {
		SQLiteStatement pStmt = null;
		try {
			openMyDb();
			pStmt = database.compileStatement("DELETE FROM tr_builderinput WHERE id=?");
			int idx = 1;
			pStmt.bindLong(idx++, builderInputId);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;

	}

	public int removeBuilderOutput(int builderOutputId) {
		SQLiteStatement pStmt = null;

		try {
			openMyDb();
			pStmt = database.compileStatement("DELETE FROM tr_builderoutput WHERE id=?");
			int idx = 1;
			pStmt.bindLong(idx++, builderOutputId);
			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	// 4. /--------------------------- UPDATES -----------------------------
	public int updateRanchTree(RanchTree tree) {
		int x = tree.getPosition().x;
		int y = tree.getPosition().y;
		SQLiteStatement pStmt = null;

		try {
			openMyDb();
			String tableName;
			// Ranch 1 keeps its trees in tr_tree; every other ranch uses the "m_" table.
			if (tree.getRanchId() == 1) {
				tableName = "tr_tree";
			} else {
				tableName = M_TR_TREE_TABLE;
			}

			pStmt = database.compileStatement("UPDATE " + tableName + " SET positionx=?, positiony=?, lastharvesttime=?, queststatus=? WHERE tid=?");

			// The bind order must match the placeholder order: positionx, positiony,
			// lastharvesttime, queststatus, tid.
			int idx = 1;
			pStmt.bindLong(idx++, x);
			pStmt.bindLong(idx++, y);
			pStmt.bindDouble(idx++, tree.getLastHarvestTime());
			pStmt.bindDouble(idx++, tree.getCropQuestStatus().value());
			pStmt.bindLong(idx++, tree.getObjectId());

			pStmt.execute();
		} catch (Exception e) {
			Util.logDBExceptions(e);
			Log.e(DatabaseInterface.class.getName(), e);
			return 0;
		} finally {
			closeStatement(pStmt);
			closeDb();
		}
		return 1;
	}

	public int updateRanchCloud(RanchCloud cloud) {
		int x = cloud.getPosition().x;
		int y = cloud.getPosition().y;
		String tableName;
		// Ranch 1 keeps its clouds in tr_cloud; every other ranch uses the "m_" table.
		if (cloud.getRanchId() == 1) {
			tableName = "tr_cloud";
		} else {
			tableName = M_TR_CLOUD_TABLE;
		}
		String query = "UPDATE " + tableName + " SET positionx=" + x + ", positiony=" + y + ", totaltime="
				+ cloud.getTotalTime() + " WHERE id=" + cloud.getObjectId();
		return executeUpdateQuery(query);
	}
}
