/*
 * Simulates what automated animals and makers would have done while the player was away, then
 * saves the result. performAutomation first resolves the current user, retrying a game-state
 * reload if needed. It then advances a simulated clock through the builders, collecting outputs
 * and adding inputs while automation points and away time remain. After that,
 * calculateHelperSummary compares the barn with a snapshot taken before the simulation to build
 * the gains summary. Points and user state are written in one database transaction.
 * Util.resumeAutomationPerformed makes the work happen once until that flag is cleared elsewhere.
 */
package com.teltabex.dreamranch.UI.uiobjects;

import android.content.Context;

import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.ranch.Ranch;
import com.teltabex.dreamranch.backend.model.ranch.RanchBuilder;
import com.teltabex.dreamranch.backend.model.ranch.RanchCrop;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

public class TRBackgroundAutomation extends CCLayer
{
	/**
	 * Read when the layer is constructed; it may be null and is reloaded below in that case.
	 */
	User ranchUser = GameState.sharedState().getCurrentUser();
	
	
	public void performAutomation()
	{
		if (!Util.resumeAutomationPerformed)
		{
			if(ranchUser == null)
			{
				Log.w("path","ranchUser is null Automation");
				GameState.sharedState().destroyGameState();
				ranchUser = GameState.sharedState().getCurrentUser();
				if(ranchUser == null) {
					// Up to four more reload attempts, each after a 500 ms sleep, so this can
					// block the calling thread for about two seconds. Before the last attempt the
					// database object is destroyed as well.
					for( int i = 0; i < 4; i++ )
					{
						if(ranchUser == null)
						{
							try 
							{
								Thread.sleep(500);
							} 
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
							if(i==3)
								DatabaseInterface.destoryCurrentDBObject();
							GameState.sharedState().destroyGameState();
							ranchUser = GameState.sharedState().getCurrentUser();
						}
						else
							break;
					}
				}
			}
			// With no user after all retries, the run is marked done and abandoned.
			if(ranchUser == null) { Util.resumeAutomationPerformed = true; return; }
			// These returns leave the flag unset, so a later call checks the user again.
			if(ranchUser.getIsNeighbor()) return;
			if(ranchUser.getIsOfflineMode()) return;
			if(ranchUser.getRanch().getAutomationPts() <= 0) return;
			
			Ranch ranch = ranchUser.getRanch();
			CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
			 
			long lastVisitTime = (long) Util.getLastVisitTime();
			long serverTime = GameState.sharedState().getServerTime();
			long tmDifference = serverTime - lastVisitTime;
			double time=0, previousIterationTime = 0;
			int breakCount = 0,maxBreakCount = 4;
			double progressBarTime=0.5;

			// A zero last-visit time means no visit was recorded. A non-positive difference means
			// no away time to simulate.
			if(lastVisitTime==0 || tmDifference<=0) return;

			HashMap<Integer, RanchBuilder> array1 = ranch.getRanchAnimals();
			HashMap<Integer, RanchBuilder> array2 = ranch.getRanchMakers();		
			List<RanchCrop> fullyGrownClovers = ranch.getFullyGrownClovers(lastVisitTime);
			// Barn snapshot taken before any simulated collection; calculateHelperSummary diffs
			// against it.
			HashMap<Integer, Object> copyDictionary = Util.copyBarnAndInventoryDictionary(ranchUser.getBarn());
			
			ArrayList<RanchBuilder> animals = null;
			if( array1 != null)
				animals = new ArrayList<RanchBuilder>( array1.values() );

			ArrayList<RanchBuilder> makers = null;
			if( array2 != null)
				makers = new ArrayList<RanchBuilder>(array2.values());
			
			int cntAnimals = 0;
			int cntMakers = 0;
			if(animals!=null){cntAnimals	=	animals.size();}
			if(makers!=null){cntMakers = makers.size();}
			
			// Indexed with animals first, then makers. A builder gets a turn only once the clock
			// passes its entry plus 2.
			int[] nextInputTime = new int [cntAnimals + cntMakers];
			
			for(int i=0;i<cntAnimals+cntMakers;i++)
			{
				nextInputTime[i] = 0;
			}
			
			// Stops when the simulated clock covers the away span, points run out, or
			// maxBreakCount consecutive passes advance no time.
			while(time < tmDifference && ranchUser.getRanch().getAutomationPts() > 0 &&  breakCount < maxBreakCount)
			{
			
				for(int k=0;k<cntAnimals+cntMakers;k++)
				{
					if(nextInputTime[k] + 2 > time) {
						continue; 
					}

									
					RanchBuilder r = null;

					if(k<cntAnimals && animals != null)
						r =	animals.get(k);
					else if (makers != null)
						r = makers.get(k - cntAnimals);
					if(!r.automationEnabled()){ continue; }

					// Each collected output costs 0.5 simulated seconds.
					while(r.backgroundAutomationCollectOutput())
					{
						time += progressBarTime;
					}
				
					// Animals with store id 3 or 4 each use up one fully grown clover per turn and
					// are skipped when none remain.
					if(r.type == KRanchObjectType.kRanchObjectAnimal && (r.getStoreId() == 3 || r.getStoreId() == 4))
					{
						if(fullyGrownClovers.size() == 0)
							continue;
					
						RanchCrop crop = fullyGrownClovers.get(0);
						fullyGrownClovers.remove(0);
					
						crop.setIsPolinated(true);

						float farthestDistance = 210.0f;
						// Grid x is scaled by 30 and y by 15. For a crop at (2,4) and builder at
						// (2,0) the distance is 60, so timeToClover = 60/210*2 + 3 + 2 ≈ 5.57.
						float distance = CGPoint.ccpDistance(CGPoint.ccp(crop.getPosition().x * 30, crop.getPosition().y * 15), CGPoint.ccp(r.getPosition().x * 30, r.getPosition().y * 15));
						float timeToClover = distance / farthestDistance;
						timeToClover = timeToClover * 2;
						timeToClover += 3;
						timeToClover += 2; //Catching time
					
						nextInputTime[k] = (int)(timeToClover + time);
						// The cast applies before dividing: (int)5.57 = 5, 5/2 = 2, plus 4 gives
						// 6, which raises maxBreakCount from 4 to 6.
						int tempBreakCount = (int)timeToClover / 2 + 4;
						if(tempBreakCount > 0 && tempBreakCount > maxBreakCount)
						{
							// Long trips cap the stall limit at 50 and set this builder's next
							// turn 92 seconds ahead.
							if(tempBreakCount > 50.0f)
							{
								tempBreakCount = 50;
								nextInputTime[k] =  92 + (int)time;
							}
						
							maxBreakCount = tempBreakCount;
						}
						breakCount = 0;				
					}
			
					// Each input key costs one point, whether it already holds input or can take
					// one. One empty key that cannot take input cancels adding. For example, one
					// filled and two addable keys need 3 points.
					boolean canAdd = true;
					int requiredAutomationPts = 0;
					Set<Integer> inputs = r.inputs.keySet();		    
					Object[] keys = inputs.toArray();
					for(int i=0; i<inputs.size(); i++)
					{
						int key = Integer.parseInt(keys[i].toString());
						if(r.getCurrentNumberOfInputs(key) > 0)
						{
						
							requiredAutomationPts++;
							continue;
						}
				
						if(!r.canAddInput(key))
						{
							canAdd = false;
							break;
						}
						else
						{
							requiredAutomationPts++;
						}
					}
					if(requiredAutomationPts > ranchUser.getRanch().getAutomationPts())
						canAdd = false;

					if(canAdd)
					{
						// Only empty, addable inputs are filled, each advancing the clock 0.5
						// seconds.
						for(int i=0; i<inputs.size(); i++)
						{
							int key = Integer.parseInt(keys[i].toString());
							if(r.getCurrentNumberOfInputs(key) <=0 && r.canAddInput(key)){
								r.backgroundAutomationAddInput(key);
								time += progressBarTime;
							}
					    }
					}
				
					// If an on-screen object exists at the builder's position, its idle animation
					// is played.
					TRUIObject uiObj = TRUserLayer.sharedUserLayer().objectAt(r.getPosition());
					if(uiObj != null)
					{
						uiObj.playIdleAnimation();
					}
				
					// Clover-using animals keep their travel-based next turn; every other builder
					// is due again from the current clock.
					if(!(r.type == KRanchObjectType.kRanchObjectAnimal && (r.getStoreId() == 3 || r.getStoreId() == 4)))
					{
						nextInputTime[k] = (int)time;
					}
				
					if(time >= tmDifference || ranchUser.getRanch().getAutomationPts() <= 0){
						break;
					}
				
				} // for()

				// A pass that advanced no time pushes the clock 2 seconds forward and counts as a
				// stall.
				if(previousIterationTime == time) {
					time = time + 2;
					breakCount = breakCount + 1;
				} else {
					breakCount = 0;
				}
			
				previousIterationTime = time;

			} // while (time<timeDifference)


			calculateHelperSummary(copyDictionary);
			DatabaseInterface.sharedInterface().beginTransaction();
			ranchUser.syncBarn();

			int ranchId = GameState.sharedState().getCurrentUser().getRanch().getRid();

			// Ranch id 1 stores points on the user record; any other ranch stores them by its id.
			if(ranchId == 1)
				DatabaseInterface.sharedInterface().updateUserAutomationPoints(GameState.sharedState().getCurrentUser().getRanch().getAutomationPts());
			else
				DatabaseInterface.sharedInterface().updateRanchAutomationPoints(GameState.sharedState().getCurrentUser().getRanch().getAutomationPts(), ranchId);
			DatabaseInterface.sharedInterface().updateUserState(ranchUser.getCoins(),ranchUser.getXp(),ranchUser.getRc(),ranchUser.getLevel());
			DatabaseInterface.sharedInterface().endTransaction();
		}
		Util.resumeAutomationPerformed = true;
	}

	/**
	 * Recomputes the away span for the message. Each current barn item with a positive count is
	 * compared with the snapshot: 8 now against 5 before gives 3. If the snapshot lacks the item
	 * or has zero, the full count is used. Only positive gains are kept.
	 */
	public void calculateHelperSummary(HashMap<Integer, Object> copyDictionary)
	{
		CCDirector.sharedDirector().getActivity().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);

		long lastVisitTime					= (long) Util.getLastVisitTime();
		long serverTime						= GameState.sharedState().getServerTime();
		long tmDifference					= serverTime - lastVisitTime ;

		String formattedTime				= null;
		formattedTime						= Util.formattedTime(tmDifference);

		String message						= String.format("In the last %s while you were away your ranch produced:", formattedTime);
		Log.i("INFO",message);
		
		// Cleared first, so the summary is flagged only when this run finds a gain.
		TRUserLayer.sharedUserLayer().isHelperSummary = false;

		ArrayList<BarnCollectedItem> helperSummaryObjects = new ArrayList<BarnCollectedItem>();
		ArrayList<Integer> helperSummaryCounts = new ArrayList<Integer>();

		@SuppressWarnings("unchecked")
		HashMap<Integer, BarnCollectedItem> barn = (HashMap<Integer, BarnCollectedItem>) copyDictionary.get(KRanchObjectType.kRanchObjectBarnItem.value());
		Set<Integer> keys = ranchUser.getBarn().keySet();
		Object[] barnKeys = keys.toArray();
		for(int i=0; i<keys.size(); i++)
		{
			int key = Integer.parseInt(barnKeys[i].toString());
			BarnCollectedItem b = (BarnCollectedItem) ranchUser.getBarn().get(key);
			if(b == null || b.getCount() == 0) { continue; }
		
			BarnCollectedItem oldItem = barn.get(key);
			int v = 0;
			if(oldItem != null && oldItem.getCount() > 0)
			{
				v = b.getCount() - oldItem.getCount();			
			}
			else
			{
				v = b.getCount();
			}
			if(v <= 0)	{ continue; }
		
			TRUserLayer.sharedUserLayer().isHelperSummary = true;
			helperSummaryObjects.add(b);
			helperSummaryCounts.add(v);			
		}
		if(TRUserLayer.sharedUserLayer().isHelperSummary)
		{
			TRUserLayer.sharedUserLayer().helperSummaryObjects = helperSummaryObjects;
			TRUserLayer.sharedUserLayer().helperSummaryCounts = helperSummaryCounts;
			TRUserLayer.sharedUserLayer().helperSummaryMsg = message;
		}
	}


}
