package com.teltabex.dreamranch.UI;

import com.teltabex.dreamranch.UI.uiobjects.TRBackgroundAutomation;
import com.teltabex.dreamranch.UI.uiobjects.TRUIObject;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilding;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.backend.model.ranch.RanchDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchFertilizer;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.ranch.RanchQuestOperation;
import com.teltabex.dreamranch.backend.model.ranch.RanchSeederDecoration;
import com.teltabex.dreamranch.backend.model.ranch.RanchTree;
import com.teltabex.dreamranch.global.KNeighborType;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.cocos2d.layers.CCColorLayer;

/**
 * Colour layer holding the current ranch's objects as children. Each object is placed on a grid
 * through canSetObjectAt and setObjectAt.
 */
public class TRUserLayer extends CCColorLayer {

	private StringBuilder overLappedObjNames;
	private boolean overLappedObjExist = false;

	/**
	 * Read once when the layer is created. The neighbor and offline checks below use this user,
	 * while the ranch itself is read again from GameState on every load.
	 */
	User ranchUser = GameState.sharedState().getCurrentUser();

	/**
	 * Fetch ranch objects from current ranch and load them into
	 * the layer
	 */
	public void loadRanchObjectsFromRanch() {


		User currentUser = GameState.sharedState().getCurrentUser();
		// Each call counts one more visit. Friend and Facebook neighbors count toward the
		// visit-friend quest, random and bookmark neighbors toward the visit-neighbor quest. If
		// the cache holds no operation for that key, nothing is counted.
		if (currentUser.getIsNeighbor()) {
			KNeighborType type = Util.getNeighborType();
			if (type == KNeighborType.kNeighborTypeFriend || type == KNeighborType.kNeighborTypeRandom || type == KNeighborType.kNeighborTypeBookMark || type == KNeighborType.kNeighborTypeFacebook) {
				TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_VISIT_NEIGHBOR_OPERATION;
				if (type == KNeighborType.kNeighborTypeFriend || type == KNeighborType.kNeighborTypeFacebook) {
					operationType = TRQuestOperationType.TR_QUEST_VISIT_FRIEND_OPERATION;
				}
				type = KNeighborType.kNeighborTypeFacebook;

				// The cache key is the operation type's string form followed by ",0".
				RanchQuestOperation operation = (RanchQuestOperation) QuestManager.getQuestManager().getQuestsOperationCache().get(operationType + "," + 0);

				if (operation != null) {

					operation.addAmount(1);
				}
			}
		}

		if (overLappedObjNames != null) {
			overLappedObjNames = null;
		}
		
		// Rebuilt on every load so names from an earlier load are not reported again.
		overLappedObjNames = new StringBuilder("Overlapped Objects :\n");
		
		Ranch ranch = GameState.sharedState().getCurrentUser().getRanch();
		HashMap<Integer, RanchCrop> ranchCropDictionary = ranch.getRanchCrops();
		HashMap<Integer, RanchTree> ranchTreeDictionary = ranch.getRanchTrees();
		HashMap<Integer, RanchFertilizer> ranchFertilizerDictionary = ranch.getRanchFertilizers();

		HashMap<Integer, RanchBuilder> ranchAnimalDictionary = ranch.getRanchAnimals();
		HashMap<Integer, RanchBuilder> ranchMakerDictionary = ranch.getRanchMakers();
		HashMap<Integer, RanchDecoration> ranchDecorationDictionary = ranch.getRanchDecorations();
		HashMap<Integer, RanchSeederDecoration> ranchseederDecorationDictionary = ranch.getRanchseederDecorations();

		HashMap<Integer, RanchBuilding> ranchBuildingDictionary = ranch.getRanchBuildings();

		ranch.getRanchClouds();
		
		ArrayList<Integer> overlapedObjects = new ArrayList<Integer>();
		HashMap<String, Object> overlapdictionary = new HashMap<String, Object>();
		

		// Categories are placed in a fixed order: crops, trees, fertilizers, animals, makers,
		// decorations, seeder decorations, buildings. The grid fills as objects are placed, so an
		// object from a later category that covers an earlier one is the one treated as
		// overlapped. Within one category the HashMap order decides which of two overlapping
		// objects is kept, and that order is not defined.
		if (ranchCropDictionary != null )
		{
			Iterator it = ranchCropDictionary.keySet().iterator();
			while (it.hasNext()) {
				
				Object key = it.next();
				RanchCrop r = ranchCropDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					// Overlapped objects are grouped by store id and type value. A store id of 17
					// with a type value of 2 gives the key "17,2".
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
					
				}
				else
				{
					TRUIObject t =  TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
				
			}

			
			// Names are collected only on the player's own online ranch. For neighbors and offline
			// mode overLappedObjExist stays false, so overlaps never abort the load. The
			// overlapped objects are still removed from the map below.
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode()) {
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
				
			}
			
			
			// Removal waits until iteration is finished, because removing from a HashMap while
			// iterating its keySet throws ConcurrentModificationException. This relies on each map
			// being keyed by object id; any other key leaves the entry in place.
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchCropDictionary.remove(overlapedObjects.get(i));
			}
			// Both collections are reused by the next category. Clearing them stops ids from being
			// removed from the wrong map and stops names from being reported twice.
			overlapedObjects.clear();
			overlapdictionary.clear();
		}
		if (ranchTreeDictionary != null ) 
		{
			// Adding Trees
			Iterator it = ranchTreeDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchTree r = ranchTreeDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{	
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					// Unlike crops and fertilizers, a null tree object is skipped for every user,
					// not only for neighbors.
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || t == null || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
				
	
			}
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode() )
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
				
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchTreeDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();
	
		}

		if (ranchFertilizerDictionary != null ) 
		{
			// Adding Fertilizers
			Iterator it = ranchFertilizerDictionary.keySet().iterator();
			while (it.hasNext()) {
				
				Object key = it.next();
				RanchFertilizer r = ranchFertilizerDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t =  TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null)  || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
				
	
			}
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchFertilizerDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();

		}
		


		if (ranchAnimalDictionary != null) {
			// Adding Animals
			Iterator it = ranchAnimalDictionary.keySet().iterator();

			while (it.hasNext()) {
				Object key = it.next();
				RanchBuilder r = ranchAnimalDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) )
						continue;
					if (t != null && setObjectAt(t.getGridPosition(), t))
						addChild(t);

					t.playInputAnimations();
				}
				
			}
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchAnimalDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();

		}

		if (ranchMakerDictionary != null) {
			// Adding makers

			Iterator it = ranchMakerDictionary.keySet().iterator();
			while (it.hasNext()) {

				Object key = it.next();
				RanchBuilder r = ranchMakerDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if((GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null)) {
						continue;
					}
					if (setObjectAt(t.getGridPosition(), t))
						addChild(t);
	
					t.playInputAnimations();
				}
				
			}
			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else
			{
				Iterator itr = overlapdictionary.keySet().iterator();
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					RanchObject ranchobj = (RanchObject )arr.get(i);
					if(ranchobj != null)
					{
						overLappedObjExist = true;
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					}
				  }
		 	    }
			}
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
				ranchMakerDictionary.remove(overlapedObjects.get(i));
			}
			overlapedObjects.clear();
			overlapdictionary.clear();

		}

		if (ranchDecorationDictionary != null) {
			// decorations, overlapped ones go back to the inventory

			Iterator it = ranchDecorationDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchDecoration r = ranchDecorationDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					
				
					// The decoration goes back to the inventory with a count of 1 before it is
					// removed from the ranch map. This happens for neighbors and offline mode too,
					// because it runs before the mode check.
					DatabaseInterface.sharedInterface().setDecorationInventoryValueForObject(r.getObjectId(),1,r.getRanchId());
					 String OverLappedname = r.getName(); 
					 Log.w("OVERLAPPPPPPPPPPPPPPDEcoration NAMED IN ", OverLappedname);
					
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if( (GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null)  || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);					
				}
			}


			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else{
				Iterator itr = overlapdictionary.keySet().iterator();
				
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					  RanchObject ranchobj = (RanchObject )arr.get(i);
					  // Names are appended, but overLappedObjExist is not set here. Overlapping
					  // decorations, seeder decorations and buildings therefore end up in the name
					  // list without aborting the load.
					  if(ranchobj != null)
					  {
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					  }
				  }
		 	    }
				
			}
			
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
			
				ranchDecorationDictionary.remove(overlapedObjects.get(i));
			}
			
			
			overlapedObjects.clear();
			overlapdictionary.clear();
			
		}
		if (ranchseederDecorationDictionary != null) {
			// seeder decorations, overlapped ones go back to the inventory

			Iterator it = ranchseederDecorationDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchSeederDecoration r = ranchseederDecorationDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false)
				{
					overlapedObjects.add(r.getObjectId());
					
				
					// The database write happens at the point of detection, for the same reason as
					// with decorations.
					DatabaseInterface.sharedInterface().setSeederDecorationInventoryValueForObject(r.getObjectId(),1,r.getRanchId());
					 String OverLappedname = r.getName(); 
					 Log.w("OVERLAPPPPPPPPPPPPPPAutoSeeder NAMED IN ", OverLappedname);
					
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
				}
				else
				{
					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if((GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);					
				}
			}


			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else{
				Iterator itr = overlapdictionary.keySet().iterator();
				
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					  RanchObject ranchobj = (RanchObject )arr.get(i);
					  if(ranchobj != null)
					  {
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					  }
				  }
		 	    }
				
			}
			
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
			
				ranchseederDecorationDictionary.remove(overlapedObjects.get(i));
			}
			
			
			overlapedObjects.clear();
			overlapdictionary.clear();
			
		}
	

		if (ranchBuildingDictionary != null) {
			// Buildings

			Iterator it = ranchBuildingDictionary.keySet().iterator();
			while (it.hasNext()) {
				Object key = it.next();
				RanchBuilding r = ranchBuildingDictionary.get(key);
				if (canSetObjectAt(r.getPosition(), r.getSize()) == false) 
				{
					overlapedObjects.add(r.getObjectId());
					// Only buildings whose category id is 1023 or 1012 are written back to the
					// inventory. Other overlapped buildings are only removed from the ranch map.
					if(r.getVirtualItem().getCategory().getCatId() == 1023 || r.getVirtualItem().getCategory().getCatId() == 1012)
						DatabaseInterface.sharedInterface().setBuildingInventoryValueForObject(r.getObjectId(),1,r.getRanchId());
					String OverLappedname = r.getName(); 
				    Log.w("OVERLAPPPPPPPPPPPPPPBUILDING NAMED IN ", OverLappedname);
					ArrayList<Object> arr = (ArrayList<Object>) overlapdictionary.get(String.format("%d,%d", r.getStoreId(), r.getType().value()));
					
					if(arr != null)
					{
						arr.add(r);
					}
					else
					{
						arr = new ArrayList<Object>();
						arr.add(r);
						overlapdictionary.put(String.format("%d,%d", r.getStoreId(), r.getType().value()), arr);
					}
					
				}
				else
				{

					TRUIObject t = TRObjectFactory.createTRUIObjectWithRanchObject(r);
					if((GameState.sharedState().getCurrentUser().getIsNeighbor() && t == null) || !setObjectAt(t.getGridPosition(), t)) {
						continue;
					}
					addChild(t);
				}
			}

	

			if (ranchUser.getIsNeighbor() || ranchUser.getIsOfflineMode())
			{
				
			}
			else{
				Iterator itr = overlapdictionary.keySet().iterator();
				
				while(itr.hasNext()) 
				{
		 	      Object element = itr.next();
		 	      ArrayList<Object> arr = (ArrayList<Object>)overlapdictionary.get((String)element);
		 	      String OverLappedname = ((RanchObject)arr.get(0)).getName();
		 		  for (int i =  0; i < arr.size(); i++) 
				  {
					  RanchObject ranchobj = (RanchObject )arr.get(i);
					  if(ranchobj != null)
					  {
						overLappedObjNames.append(ranchobj.getName());
						overLappedObjNames.append("\n");
					  }
				  }
		 	    }
				
			}
			
			for (int i = 0; i < overlapedObjects.size(); i++)
			{
			
				ranchBuildingDictionary.remove(overlapedObjects.get(i));
			}
		
			overlapedObjects.clear();
			overlapdictionary.clear();
			
		}	
		

		// overlapped crops, trees, fertilizers, animals or makers abort the load
		if(overLappedObjExist)
		{		
			 overLappedObjExist = false;
			 throw new RuntimeException("Explicitly thrown an exception over lapped objects found");
		}
		// This point is reached only when no blocking overlap was found. On the throw path
		// automation, the UI update and Util.isGameResumed are all left untouched.
		if (ranchUser.getRanch().automationEnabled()) {
			showAutomationButtons(true);

			
		}

		
		// Background automation runs only on the player's own ranch while online.
		if( GameState.sharedState().getCurrentUser().getIsNeighbor() || ranchUser.getIsOfflineMode())
		{
			
		}
		else {
			TRBackgroundAutomation bgAuto = new TRBackgroundAutomation();
			bgAuto.performAutomation();
		}
		
		updateTRUserLayerUI(0);
		// Set last, after all objects are placed and the UI is updated.
		Util.isGameResumed = true;

	}
	 

	
}
