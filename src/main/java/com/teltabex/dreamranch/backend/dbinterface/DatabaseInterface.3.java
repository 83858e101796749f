package com.teltabex.dreamranch.backend.dbinterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.BuilderInput;
import com.teltabex.dreamranch.backend.model.ranch.BuilderOutput;
import com.teltabex.dreamranch.backend.model.ranch.BuilderProcessor;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.Constants;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseInterface extends SQLiteOpenHelper {

	private SQLiteDatabase database = null;

	private int dbType;

	private boolean debug = true;

	/**
	 * Builds the ranch from the first row of tr_ranch only and then loads every child collection
	 * into it. The database must already be open. Returns null when the table is empty or, outside
	 * wallpaper mode, when a required collection came back null.
	 */
	private Ranch getRanchObject() {
		Cursor cursor = null;
		Ranch ranch = null;
		try {
			cursor = database.query("tr_ranch", new String[] { "rid",
					"lastvisited", "totalrating", "currentrating" }, null,
					null, null, null, null);
			if (cursor.moveToFirst()) {
				Log.w("path", " DB getRanchObj ");
				ranch = new Ranch();
				ranch.setRid(cursor.getInt(0));
				ranch.setLastVisited(cursor.getDouble(1));
				ranch.setTotalRating(cursor.getInt(2));
				ranch.setCurrentRating(cursor.getInt(3));

				ranch.setRanchCrops(getRanchCropsForRanch(-1, ranch));
				setRanchBuildersForRanch(ranch);
				getAllInventoryBuilders(ranch);
				ranch.setRanchDecorations(getRanchDecorationsForRanch(ranch));
				getAllInventoryItems(ranch);
				getAllTreeInventoryItems(ranch);
				ranch.setRanchseederDecorations(getRanchSeederDecorations(ranch));
				ranch.setRanchBuildings(getRanchBuildingsForRanch(ranch));
				getAllInventoryBuildingItems(ranch);
				ranch.setRanchTrees(getRanchTreesForRanch(ranch));
				ranch.setRanchFertilizers(getRanchFertilizersForRanch(ranch));
				ranch.setRanchClouds(getRanchCloudsForRanch(ranch));
				ranch.setRanchMagicHands(getRanchMagicHands());
				ranch.setRanchEventPlots_(getRanchEventPlots());
				ranch.setRanchEvents_(getRanchEvents(ranch));
				getPrizes(ranch);

				// Quests are loaded only when dbType is not 1, so the validation below checks for
				// null quests only under the same condition.
				if (dbType!=1)
				QuestManager.getQuestManager()
						.setRanchQuests(getRanchQuests(ranch));


				// Wallpaper mode skips this check and accepts a ranch with null collections.
				if (!Util.isWallpaper) {
					if (ranch.getRanchCrops() == null
							|| ranch.getRanchDecorations() == null
							|| ranch.getRanchBuildings() == null
							|| ranch.getRanchFertilizers() == null

							|| ranch.getRanchTrees() == null

							|| (QuestManager.getQuestManager().getRanchQuests() == null && dbType != 1)) {
						Log.w("path", "InvalidDb");
						return null;
					}
				}

				return ranch;
			} else {
				Log.w("path", "getRanch no Record");
			}

		} catch (Exception ex) {
			// Whatever was loaded before the failure is still returned
			Log.w("path", " Excveption getRanch");
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ranch;
	}

	public Ranch getRanch() {
		Ranch ranch = null;
		try {
			// closeDb runs in the finally block even when openDb returns false or throws.
			if (openDb())
				ranch = getRanchObject();
		} catch (Exception ex) {
			Util.logDBExceptions(ex);
			Log.e(DatabaseInterface.class.getName(), ex);
		}finally{
			closeDb();
		}
		return ranch;
	}

	/**
	 * Reads the non-inventory rows of tr_builder and fills the ranch's animal and maker maps.
	 * Outside wallpaper mode, with dbType not 1, it also attaches each builder's inputs, outputs
	 * and processor.
	 */
	private void setRanchBuilders(Ranch ranch) {
		Cursor cursor = null, builderCursor = null, tempCursor = null, builderOutputCursor = null;
		try {
			ArrayList<RanchBuilder> ranchBuilders = null;

			HashMap<Integer, RanchBuilder> rBulders = new HashMap<Integer, RanchBuilder>(
					10);
			HashMap<Integer, RanchBuilder> makers = new HashMap<Integer, RanchBuilder>(
					10);
			openDb();
			// The maps are attached before querying, so after a failure the ranch keeps the
			// builders read up to that point.
			ranch.setRanchAnimals(rBulders);
			ranch.setRanchMakers(makers);
			// The string "automationenabled, inventory" lands in the SELECT list as two columns,
			// so those columns come back as indexes 7 and 8.
			cursor = database.query("tr_builder", new String[] { "id",
					"storeid", "type", "created", "positionx", "positiony",
					"currentoutput", "automationenabled, inventory" }, "inventory=0",
					null, null, null, null);
			ranchBuilders = new ArrayList<RanchBuilder>(cursor.getCount());
			if (cursor.moveToFirst()) {
				do {
					RanchBuilder builder = null;
					int dbId = cursor.getInt(0);
					int type = cursor.getInt(2);
					// size holds column 1, storeid, and is used as the store id.
					int size = cursor.getInt(1);
					double created = cursor.getDouble(3);
					int positionx = cursor.getInt(4);
					int positiony = cursor.getInt(5);
					int currentoutput = cursor.getInt(6);
					int owned = cursor.getInt(7);
					int inventType= cursor.getInt(8);
					boolean enabled = false;

					// Only the value 1 enables automation. Any other value leaves it off.
					if (owned == 1)
						enabled = true;
					KRanchObjectType objType = StoreManager
							.sharedManager().getObjectAgainstIndex(type);
					// Outside wallpaper mode, a row with no matching store item is skipped
					// entirely.
					if (Util.isWallpaper
							|| StoreManager.sharedManager().getVirtualItem(
									objType, size) != null) {
						builder = new RanchBuilder();
						// The builder joins this list before the map checks, so processDBInputs
						// also runs on builders that end up in neither map.
						ranchBuilders.add(builder);
						builder.setObjectId(dbId);
						builder.setStoreId(size);
						
						builder.setType(objType);
						builder.setCreated(created);
						builder.setPosition(TRPoint
								.tr_trp(positionx, positiony));
						builder.setInventoryType(inventType);
						builder.setRanchId(ranch.getRid());
						builder.initOutputIndex(currentoutput);
						builder.initAutomationEnabled(enabled);
						// In wallpaper mode, builders enter the maps without a store builder
						// check. Types other than animal and maker go into neither map.
						if(Util.isWallpaper)
						{
						    if (objType == KRanchObjectType.kRanchObjectAnimal)
				                rBulders.put(builder.getObjectId(), builder);
		                    else if (objType == KRanchObjectType.kRanchObjectMaker)
		                        makers.put(builder.getObjectId(), builder);
						}
					else
					if (objType == KRanchObjectType.kRanchObjectAnimal) {
						if (builder.getStoreBuilder() != null)
							rBulders.put(builder.getObjectId(), builder);
					} else if (objType == KRanchObjectType.kRanchObjectMaker) {
						if (builder.getStoreBuilder() != null)
							makers.put(builder.getObjectId(), builder);
					}
						if (!Util.isWallpaper)
							builder.initBuilderInputs();
						// Inputs, outputs and the processor each have their own try block. A
						// failing query drops only that part and the builder loop carries on.
						if (dbType != 1&& !Util.isWallpaper) {
							// Builder Inputs
							try {
								openDb();
								builderCursor = database
										.query("tr_builderinput",
												new String[] { "id", "bid",
														"barnid",
														"inputid",
														"imageindex" },
												"bid=?",
												new String[] { ""
														+ builder
																.getObjectId() },
												null, null, null);
								if (builderCursor.moveToFirst()) {
									do {
										int id = builderCursor.getInt(0);
										int bid = builderCursor.getInt(1);
										int barnid = builderCursor.getInt(2);
										int inputid = builderCursor.getInt(3);
										int imageindex = builderCursor
												.getInt(4);
										BuilderInput input = new BuilderInput();
										input.setDbId(id);
										input.setBuilderId(bid);
										input.setInputBoxId(inputid);
										input.setImageIndex(imageindex);
										// A barnid of -1 marks an empty input slot, which gets the
										// dummy item.
										if (barnid == -1)
											input.setBarnItem(BarnItem
													.dummyItem());
										else
											input.setBarnItem(StoreManager
													.sharedManager()
													.getBarnItem(barnid));
										builder.addBuilderInput(input);
									} while (builderCursor.moveToNext());
								}
							} catch (Exception ex) {
								if (debug) {
									Util.logDBExceptions(ex);
									Log.e(DatabaseInterface.class.getName(),
											ex);
								}
							} finally {
								if (builderCursor != null
										&& !builderCursor.isClosed()) {
									builderCursor.close();
								}
							}

							// Builder Outputs
							try {
								openDb();
								builderOutputCursor = database
										.query("tr_builderoutput",
												new String[] { "id", "bid",
														"barnid",
														"imageindex" },
												"bid=?",
												new String[] { ""
														+ builder
																.getObjectId() },
												null, null, null);
								if (builderOutputCursor.moveToFirst()) {
									do {
										int id = builderOutputCursor
												.getInt(0);
										int bid = builderOutputCursor
												.getInt(1);
										int barnid = builderOutputCursor
												.getInt(2);
										int imageIndex = builderOutputCursor
												.getInt(3);
										BuilderOutput output = new BuilderOutput();
										output.setDbId(id);
										output.setBuilderId(bid);
										output.setImageIndex(imageIndex);
										output.setBarnItem(StoreManager
												.sharedManager()
												.getBarnItem(barnid));
										builder.addBuilderOutput(output);
									} while (builderOutputCursor
											.moveToNext());
								}
							} catch (Exception ex) {
								if (debug) {
									Util.logDBExceptions(ex);
									Log.e(DatabaseInterface.class.getName(),
											ex);
								}
							} finally {
								if (builderOutputCursor != null
										&& !builderOutputCursor.isClosed()) {
									builderOutputCursor.close();
								}
							}

							try {
								openDb();
								tempCursor = database
										.query("tr_builderprocessor",
												new String[] { "id", "bid",
														"barnid",
														"starttime",
														"creationtime" },
												"bid=?",
												new String[] { ""
														+ builder
																.getObjectId() },
												null, null, null);
								// Only the first processor row for the builder is used.
								if (tempCursor.moveToFirst()) {
									int id = tempCursor.getInt(0);
									int bid = tempCursor.getInt(1);
									int barnid = tempCursor.getInt(2);
									double starttime = tempCursor
											.getDouble(3);
									double creationtime = tempCursor
											.getDouble(4);
									BuilderProcessor processor = new BuilderProcessor();
									processor.setDbId(id);
									processor.setBuilderId(bid);
									processor.setStartTime(starttime);
									processor
											.setCreationTime((int) creationtime);
									processor.setBarnItem(StoreManager
											.sharedManager().getBarnItem(
													barnid));
									builder.processor = processor;
								}
							} catch (Exception ex) {
								if (debug) {
									Util.logDBExceptions(ex);
									Log.e(DatabaseInterface.class.getName(),
											ex);
								}
							} finally {
								if (tempCursor != null
										&& !tempCursor.isClosed()) {
									tempCursor.close();
								}
							}
						}
					}
				} while (cursor.moveToNext());
			}
			// This runs only after every row has been read and is skipped in wallpaper mode.
			if (ranchBuilders != null && !Util.isWallpaper)
				for (int i = 0; i < ranchBuilders.size(); i++) {
					RanchBuilder builder = (RanchBuilder) ranchBuilders
							.get(i);
					builder.processDBInputs();
				}
		} catch (Exception ex) {
			ex.printStackTrace();
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the non-inventory trees keyed by tid. Any exception returns null rather than the
	 * trees read so far.
	 */
	private HashMap<Integer, RanchTree> getRanchTrees() {
		HashMap<Integer, RanchTree> trees = new HashMap<Integer, RanchTree>();
		Cursor cursor = null;
		try {
			openDb();
			String query = "SELECT tid,storeid,type,created,positionx,positiony,lastharvesttime,queststatus, growth FROM tr_tree where inventory=0";
			cursor = database.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					RanchTree tree = new RanchTree();
					tree.setObjectId(cursor.getInt(0));

					int tr_crop = cursor.getInt(1);
					tree.setStoreId(tr_crop);
					KRanchObjectType type[] = KRanchObjectType.values();
					// The type and quest status columns are enum ordinals. A value outside the
					// enum range throws and makes the whole method return null.
					tree.setType(type[cursor.getInt(2)]);
					double created = cursor.getDouble(3);
					tree.setCreated(created);

					int positionx = cursor.getInt(4);

					int positiony = cursor.getInt(5);

					tree.setPosition(TRPoint.make(positionx, positiony));

					double lastHarvestTime = cursor.getDouble(6);
					tree.setLastHarvestTime(lastHarvestTime);
					Constants.TRCropQuestStatus[] status = Constants.TRCropQuestStatus
							.values();
					tree.setCropQuestStatus(status[cursor.getInt(7)]);

					double growth = cursor.getDouble(8);
					tree.setTreeGrowth(growth);
					// Every tree gets ranch id 1, whatever ranch it is read for.
					tree.setRanchId(1);
					// Outside wallpaper mode, trees with no store entry are dropped.
					if (tree.getStoreTree() != null || Util.isWallpaper) {
						trees.put(tree.getObjectId(), tree);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			if (debug) {
				Util.logDBExceptions(ex);
				Log.e(DatabaseInterface.class.getName(), ex);
			}
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return trees;
	}

}
