/*
 * Models a ranch machine that queues up to three inputs per input box, turns the front input of
 * every box into a timed processor, and keeps up to three finished products as outputs for the
 * player to collect. Input lists sit in `inputs` keyed by box id. Adding input takes items from
 * the current user's barn, and a group listed in `combinedInputs` is filled in one call. Each new
 * input stores the chosen recipe index as a negative image index. calculateCurrentState turns an
 * elapsed processor into an output, drops the front input of every box, and starts the next
 * processor. collectOutput sends the newest output to the barn or to storage and updates quest
 * counters, while the background variants do these steps without messages and with -1 object ids.
 */
package com.teltabex.dreamranch.backend.model.ranch;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.QuestManager;
import com.teltabex.dreamranch.backend.model.User;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreBuilder;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.virtualitem.TRInput;
import com.teltabex.dreamranch.backend.model.virtualitem.TROutput;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KMessageType;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Message;
import com.teltabex.dreamranch.global.TRInventoryType;
import com.teltabex.dreamranch.global.TRPoint;
import com.teltabex.dreamranch.global.TRQuestOperationType;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RanchBuilder extends RanchObject {

	/**
	 * Index 0 is both the default recipe index and the single box id used by builders that have no
	 * configured inputs.
	 */
	private static final int BUILDER_OUTPUT_ID           = 0;	
	/**
	 * Returned by getProcessingOutputIndex when no processor is running.
	 */
	private static final int BUILDER_OUTPUT_NONE         = -1;
	
	/**
	 * Creation time used in place of the recipe's own time while automation is on, both for new
	 * processors and in getDisplayMessage.
	 */
	public static final int BUILDER_AUTOMATION_CREATION_TIME = 2;

	public short checkHappy = -1;
	/**
	 * Finished products waiting for collection; collection always takes the last element, and no
	 * new processor is started while three or more are waiting.
	 */
	public List<BuilderOutput> outputs = new ArrayList<BuilderOutput>();
	/**
	 * Queued inputs per box id; the add paths refuse a fourth entry, and element 0 of each list is
	 * the input the running or next processor uses.
	 */
	public HashMap<Integer,List<BuilderInput>> inputs = new HashMap<Integer, List<BuilderInput>>();
	/**
	 * Index into the StoreBuilder's output list that acts as the selected recipe; the
	 * auto-selection loops move it while searching but set it back before returning.
	 */
	public int currentOutputIndex = BUILDER_OUTPUT_ID;
	public TROutput currentOutput;
	
	/**
	 * Non-null while an item is being made; calculateCurrentState clears it once its creation time
	 * has elapsed.
	 */
	public BuilderProcessor processor = null;
	/**
	 * Dirty flag read by getOutputState so the UI receives the output list only after it changes.
	 */
	public boolean outputChanged = true;
	/**
	 * Dirty flag read by getInputState; every successful add and every consumption of front inputs
	 * sets it again.
	 */
	public boolean inputChanged = true;
	/**
	 * Number of configured input boxes, counted by initBuilderInputs; getInputState keeps handing
	 * out input lists for that many extra polls before clearing inputChanged.
	 */
	public int totalInputBoxes;
	public int inputChangeCount;
	/**
	 * When non-zero, calculateCurrentState starts the next processor at this time instead of the
	 * server time, so catch-up cycles run back to back.
	 */
	public double lastProcessorTime = 0;
	public boolean automationEnabled = false;
	public boolean automaticInputSelection = false;
	
	/**
	 * Display name set by canAddInput; for a group the names are joined as "A, B and C".
	 */
	public String inputItemName;
	/**
	 * Box ids whose inputs are added together; element 0 is the box through which the whole group
	 * is addressed and stored.
	 */
	public List<Integer> combinedInputs = null; // if null, all inputs work independently
	
	// user  adding input to the builder, but it is not yet reflected in the UI
	public int addInputPendingCount;  // used when doing combin inputs, so when all boxes are filled, addInput() should not be called
	/**
	 * Set by canAddInput on success and cleared by addInput once addInputPendingCount falls to
	 * zero or below.
	 */
	public boolean addInputPending; 
	
	
	/**
	 * Looks up the store definition for this object's type and storeId once and caches it in
	 * cachedVirtualItem; later calls reuse the cached item.
	 */
	public StoreBuilder getStoreBuilder(){
		if (this.cachedVirtualItem == null){
			this.cachedVirtualItem = (StoreBuilder)StoreManager.sharedManager().getVirtualItem(type, storeId);
		}
		return (StoreBuilder)cachedVirtualItem;
	}
	
	/*
	 *  sets up empty input arrays for the initial state
	 */	
	public void initBuilderInputs(){
		// Makes sure an input list exists for every configured box and keeps any list already
		// there, so inputs loaded earlier survive. A builder with no inputs gets one list under
		// box 0 so the processing loops still see one box, and totalInputBoxes stays 0 for it.
		StoreBuilder sBuilder = getStoreBuilder();
		totalInputBoxes = 0;
		inputChangeCount = 0;
		if (sBuilder.getInputs() == null || sBuilder.getInputs().size() == 0){  // builders without inputs, only outputs
			int bId = BUILDER_OUTPUT_ID;
			List<BuilderInput> inputArray = inputs.get(bId);
			if (inputArray == null){
				// create a new builder array
				inputArray = new ArrayList<BuilderInput>(3);
				inputs.put(bId, inputArray);
			}
		}
		else{
			for (int i=0; i<sBuilder.getInputs().size(); ++i){
				TRInput input = (TRInput) sBuilder.getInputs().get(i);
				int bId = input.getInputId();
				List<BuilderInput> inputArray = inputs.get(bId);
				totalInputBoxes++;
				if (inputArray == null){
					// create a new builder array
					inputArray = new ArrayList<BuilderInput>(3);
					inputs.put(bId, inputArray);
				}
			}
		}		
	}
	
	@Override
	public TRSize getSize(){
		// Falls back to a zero size when no store definition can be found for this object.
		TRSize size_ = null;
		if (getStoreBuilder() == null){
			size_ = TRSize.zero();      // TODO: should be a bad state
		}
		else{
			size_ = getStoreBuilder().getSize();
			if (cachedVirtualItem == null){
				size_.width = 0;
				size_.height = 0;
			}
		}
		return size_;
	}
	
	// Asumes only 1 combined inputs (cant handle (1,2) (3,4))
	public int firstCombinedBoxId(int boxId){
		// Maps any member of the group to the group's first box id so the whole group is read and
		// written through one input list. Example: with combinedInputs [2,3], box 3 gives 2 and
		// box 5 gives 5; every id passes through unchanged when combinedInputs is null.
		int combinedId = boxId;
		if (combinedInputs != null){
			// -2 means no member of the group matched.
			int combinedSrcBoxId = -2;
			int size = combinedInputs.size();
			for (int inputSrcIndex = 0; inputSrcIndex < size; ++inputSrcIndex){
				if (boxId == combinedInputs.get(inputSrcIndex)){
					combinedSrcBoxId = combinedInputs.get(0);
					break;                     // assumes only 1 outputSrc
				}
			}
			if (combinedSrcBoxId != -2){
				combinedId = combinedSrcBoxId;
			}
		}
		return combinedId;
	}
	
	/**
	 * Checks box 0, the only box of a builder without configured inputs.
	 */
	public boolean  canAddInput(){
		return canAddInput(BUILDER_OUTPUT_ID);
	}
	
	/**
	 * Checks, without touching the barn, whether one more input fits in the given box. It needs an
	 * automation point when automation is on, fewer than three queued inputs in the group's first
	 * box, and enough barn stock for the item the selected recipe needs there. It then checks
	 * every other box of the group the same way. On success it sets addInputPending and
	 * inputItemName, and it leaves currentOutputIndex as it found it.
	 */
	@Override
	public boolean canAddInput(int inputBoxId) {
		User user = GameState.sharedState().getCurrentUser();
		TRInput input = null;
		// With automation on, at least one automation point must remain.
		if (automationEnabled && GameState.sharedState().getCurrentUser().getRanch().getAutomationPts() <= 0)
			return false;
		int boxId = firstCombinedBoxId(inputBoxId);
		StoreBuilder sBuilder = getStoreBuilder();
		// Without a recipe list the builder can make nothing.
		if (sBuilder.getOutputs() == null) {
			return false;
		}
		List<BuilderInput> inputArray = inputs.get(boxId);
		if (inputArray != null) {
			if (inputArray.size() >= 3){
				return false;
			}
		}
		input = sBuilder.getInputById(boxId);
		// The one-element array is handed to getBarnItemWithBoxId and read back afterwards as the
		// number of items the box needs.
		int[] requiredItems = new int[1]; 
		int offset = 0;
		BarnItem item = null;
		BarnCollectedItem collectedItem = null;
		if (input != null){
			// Remembers the selected recipe so the search below can skip it and then set it back.
			offset = currentOutputIndex;
			item = currentOutput().getBarnItemWithBoxId((byte)boxId, requiredItems, this);
			if (item == null){
				return false;
			}
			collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
			if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
				if (automaticInputSelection){
					// check if any other barn items can be used to make some outputs
					int outputs = sBuilder.getOutputs().size();
					// The loop variable is currentOutputIndex itself so that currentOutput() reads
					// each candidate recipe; a recipe with no item for this box ends the search
					// with failure.
					for (currentOutputIndex=0; currentOutputIndex<outputs; ++currentOutputIndex){
						if (currentOutputIndex != offset){
							item = currentOutput().getBarnItemWithBoxId((byte)boxId, requiredItems, this);
							if (item == null){
								currentOutputIndex = offset;
								return false;
							}
							collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
							if (collectedItem != null && collectedItem.getCount() >= requiredItems[0]){
								break;
							}
						}
					}
				}
				// The selection is set back even when another recipe matched; the stock found for
				// that recipe decides the result, so the check can pass without changing the
				// selected recipe.
				currentOutputIndex = offset;  // set back to the offset
				if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
					return false;
				}
			}
			// When the search found a match, this is the matching recipe's item rather than the
			// selected recipe's.
			inputItemName = item.getName();
		}
		
		// check for combinedInputs, if this inputs is one of the combined...all inputs must be present to add input
		if (combinedInputs != null){
			boolean combinedExists = false;
			int combinedIndex = -1;
			int size = combinedInputs.size();
			for (int inputSrcIndex = 0; inputSrcIndex < size; ++inputSrcIndex){
				if (boxId == combinedInputs.get(inputSrcIndex)){
					combinedExists = true;
					combinedIndex = inputSrcIndex;
					break;
				}
			}
			// if combined input exists make sure all items are in the barn
			if (combinedExists == true){
				String requiredItemsName = null;
				size = combinedInputs.size();
				for (int inputSrcIndex = 0; inputSrcIndex < size; ++inputSrcIndex){
					if (inputSrcIndex == combinedIndex){
						continue;
					}
					boxId = combinedInputs.get(inputSrcIndex);
					item = currentOutput().getBarnItemWithBoxId((byte)boxId, requiredItems, this);
					if (item != null){
						collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
						if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
							return false;
						}
						else{
							if (requiredItemsName != null){
								inputItemName = new StringBuilder(String.valueOf(inputItemName)).append(", ").append(requiredItemsName).toString();
							}
							requiredItemsName = item.getName();
						}
					}
				}	
				if (requiredItemsName != null){
					inputItemName = new StringBuilder(String.valueOf(inputItemName)).append(" and ").append(requiredItemsName).toString();
				}
			}
		}

		addInputPending = true;
		return true;
	}
	
	/**
	 * True only when every box list holds three or more inputs; an empty map counts as full.
	 */
	public boolean isAllInputsFull(){
		List<List<BuilderInput>> listOfInputArrays = new ArrayList<List<BuilderInput>>(inputs.values());
		int size = listOfInputArrays.size();
		for (int i=0; i< size; ++i){
			List<BuilderInput>inputArray = listOfInputArrays.get(i);
			if (inputArray.size() < 3){
				return false;
			}
		}
		return true;
	}
	
	@Override
	public boolean  addInput(){
		Message m = new Message();
		return addInput(BUILDER_OUTPUT_ID, m);
	}
	
	/**
	 * Queues one input and reports through m, either a failure with a reason or success with "+N
	 * xp". Every failure return happens before any barn count changes, and for a group all boxes
	 * are checked before anything is taken. Synchronized on this builder so concurrent adds do not
	 * interleave.
	 */
	public synchronized boolean addInput(int inputBoxId, Message m) {
		// Counted down on every call, failed ones included, to match the pending mark set by
		// canAddInput.
		addInputPendingCount--;
		if (addInputPendingCount <= 0){
			addInputPending = false;
		}
		StoreBuilder sBuilder = getStoreBuilder();
		TRInput input = null;

		// Starts as a failure with no description; only the success path at the end switches the
		// type.
		m.setType(KMessageType.kMessageFailure);
		m.setDescription(null);
		
		if (sBuilder.getOutputs() == null) {
			return false;
		}
		
		int boxId = firstCombinedBoxId(inputBoxId);
		
		List<BuilderInput> inputValArray = (List<BuilderInput>)inputs.get(boxId);
		// The wrapper writes through to the list held in inputs, so adds below change the
		// builder's own state.
		List<BuilderInput> inputArray = Collections.synchronizedList(inputValArray);
		if (inputArray != null) {
			if (inputArray.size() == 3){
				// The "is full" text is set only when every box is full; a single full box fails
				// with no description.
				if (isAllInputsFull()){
					m.setDescription(new StringBuilder(String.valueOf(sBuilder.getName())).append(" ").append("is full").toString());         
				}
				return false;
			}
		}
		boolean isCombined = false;
		input = sBuilder.getInputById(boxId);
		// Recipe index stored on the new inputs; unlike canAddInput, the search below can move it
		// to another recipe that has the item in stock.
		int offset = currentOutputIndex;
		int[] requiredItems = new int[1];
		requiredItems[0] = 0; 
		BarnItem item = null;
		BarnCollectedItem collectedItem = null;
		// Stays 1 for builders without input boxes, which queue a dummy item.
		int totalAmountForXP = 1;            // XP awarded for this input
		if (input != null){
			int prevOutputIndex = currentOutputIndex;
			item = currentOutput().getBarnItemWithBoxId((byte)boxId, requiredItems, this);
			if (item == null){
				return false;
			}
			User user = GameState.sharedState().getCurrentUser();
			collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
			if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
				if (automaticInputSelection){
					// check if any other barn items can be used to make some outputs
					int outputs = sBuilder.getOutputs().size();
					for (currentOutputIndex=0; currentOutputIndex<outputs; ++currentOutputIndex){
						if (currentOutputIndex != prevOutputIndex){
							item = currentOutput().getBarnItemWithBoxId((byte)boxId, requiredItems, this);
							if (item == null){
								currentOutputIndex = prevOutputIndex;
								return false;
							}
							collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
							if (collectedItem != null && collectedItem.getCount() >= requiredItems[0]){
								offset=currentOutputIndex;
								break;
							}
						}
					}
				}
				// Only the selection is set back; offset keeps the recipe the search settled on,
				// and item belongs to that recipe.
				currentOutputIndex = prevOutputIndex;  // restore the selected output
				if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
					m.setType(KMessageType.kMessageFailure);
					// the description says either that the item is not in the barn, or that there is not enough of it
					if (collectedItem != null && collectedItem.getCount() < requiredItems[0]){
						isCombined = true;
					}
					// For a group the message lists every group item that is missing or short.
					// Example: A short, B and C missing gives "Not enough A, B and C in barn",
					// because any present-but-short item switches to that wording.
					if (combinedInputs != null){
						StringBuilder requiredItemsName = new StringBuilder(item.getName());
						String display = null;
						// use combinedInputs messages
						int size = combinedInputs.size();
						for (int inputSrcIndex = 0; inputSrcIndex < size; ++inputSrcIndex){
							if (boxId !=  combinedInputs.get(inputSrcIndex)){
								int combinedBoxId = combinedInputs.get(inputSrcIndex);
								input = sBuilder.getInputById(combinedBoxId);
								item = currentOutput().getBarnItemWithBoxId((byte)combinedBoxId, requiredItems, this);
								if (item != null){
									collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
									if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
										if (display != null){
											requiredItemsName.append(", ");
											requiredItemsName.append(display);
										}
										display = item.getName();
										if (collectedItem != null){
											isCombined = true;
										}
									}
								}
							}
						}
						if (display != null){
							requiredItemsName.append(" and ");
							requiredItemsName.append(display);
						}
						if (isCombined == false){
							m.setDescription(new StringBuilder(requiredItemsName.toString()).append(" ").append("not available in barn").toString());
						}
						else{
							// "%@" is the placeholder replaced by the item names.
							String setString = "Not enough %@ in barn".replace("%@", requiredItemsName.toString());
							m.setDescription(setString);
						}
					}
					else {    // not a combined input...will get either (1) that it is not availabe, or (2) not enough
						if (collectedItem == null){
							m.setDescription(new StringBuilder(String.valueOf(item.getName())).append(" ").append("not available in barn").toString());
						}
						else{
							// its a single input, but we do have it in the barn
							String setString = "Not enough %@ in barn".replace("%@", item.getName());
							m.setDescription(setString);
						}
					}
					return false;
				}
			}
			
			// XP equals the number of items taken; the group loop below adds each other box's
			// required count.
			totalAmountForXP = requiredItems[0];
			if (combinedInputs != null){
				boolean combinedExists = false;
				int combinedIndex = -1;
				List<BarnItem> combinedItems = new ArrayList<BarnItem>(5);
				List<Integer> combinedBoxIds = new ArrayList<Integer>(5);
				List<Integer> combinedRequiredItems = new ArrayList<Integer>(5);
				int size = combinedInputs.size();
				// Finds this box's position in the group; because boxId was resolved to the
				// group's first box, a group member lands at position 0.
				for (int inputSrcIndex = 0; inputSrcIndex < size; ++inputSrcIndex){
					if (boxId !=  combinedInputs.get(inputSrcIndex)){                              // not combined input..skip
					}
					else{
						combinedExists = true;
						combinedIndex = inputSrcIndex;
						combinedBoxIds.add(boxId);
						combinedItems.add(item);
						combinedRequiredItems.add(requiredItems[0]);
						break;                     // assumes only 1 outputSrc
					}
				}

				if (combinedExists == true){
					// check if all required items are present
					int offsetWRTCombinedExist = combinedIndex;
					boolean isCombinedInputAdded = true;
					boolean isCombinedInputAddedCanBeADummyItem = false;
					BarnItem combinedItem = null;
					StringBuilder errorMessage = null;
					String lastMissingName = null;

					// collect the items of the other combined boxes
					size = combinedInputs.size();
					for (combinedIndex = 0; combinedIndex < size; ++combinedIndex){
						if (combinedIndex != offsetWRTCombinedExist){
							boxId = combinedInputs.get(combinedIndex);
							input = sBuilder.getInputById(boxId);
							// Other boxes are looked up in recipe offset, the one the search
							// settled on, not in currentOutput().
							combinedItem = ((TROutput) sBuilder.getOutputs().get(offset)).getBarnItemWithBoxId((byte)boxId, requiredItems, this);
							if (combinedItem != null){
								collectedItem = (BarnCollectedItem) user.getBarn().get(combinedItem.getBarnId());
								totalAmountForXP += requiredItems[0];
							}
							else{ // no barn item for this box, use a dummy item
								collectedItem = null;
								combinedItem = BarnItem.dummyItem();  
							}
					
							boolean isDummyItem = combinedItem.isDummy();
							// check for insufficient input at inputSrcArrays
							if ( isDummyItem == false && (collectedItem == null || collectedItem.getCount() < requiredItems[0]) ){
								isCombinedInputAdded = false;
								if (collectedItem != null){
									// Any present-but-short item switches the message to the "Not
									// enough" wording.
									isCombinedInputAddedCanBeADummyItem = true;
								}
								// The first missing name starts the message and later names wait
								// in lastMissingName so the last one joins with " and ". Example:
								// missing B, C and D gives "B", then "B, C", then "B, C and D".
								if (errorMessage == null){
									errorMessage = new StringBuilder(combinedItem.getName());
								}
								else{
									if (lastMissingName != null){
										errorMessage.append(", ");
										errorMessage.append(lastMissingName);
									}
									lastMissingName = combinedItem.getName();
								}
							}
							else{
								combinedItems.add(combinedItem);
								combinedBoxIds.add(boxId);
								combinedRequiredItems.add(requiredItems[0]);
							}
						}
					}
					// defer changes to barn until we know we can take all of them
					if (isCombinedInputAdded != true){
						if (lastMissingName != null){
							errorMessage.append(" and ");
							errorMessage.append(lastMissingName);
						}
						if (isCombinedInputAddedCanBeADummyItem == false){
							m.setDescription(new StringBuilder(errorMessage.toString()).append(" ").append("not available in barn").toString());
						}
						else{
							String setString = "Not enough %@ in barn".replace("%@", errorMessage.toString());
							m.setDescription(setString);
						}
						return false;
					}
					// take away from the barn
					size = combinedItems.size();
					for (combinedIndex = 0; combinedIndex < size; ++combinedIndex){
						combinedItem = combinedItems.get(combinedIndex);
						collectedItem = (BarnCollectedItem) user.getBarn().get(combinedItem.getBarnId());
						requiredItems[0] = combinedRequiredItems.get(combinedIndex);  // required items is an int[]
						// you do not take away virtual barn items
						if (collectedItem != null ){
							// setItemCount receives a signed change: minus the required count
							// here, plus one in collectOutput.
							collectedItem.setItemCount(requiredItems[0]*-1);
						}
						int boxIdAdjust = combinedBoxIds.get(combinedIndex);
						inputArray = inputs.get(boxIdAdjust);
						// The recipe is stored as -offset. Example: recipe 2 is stored as -2 and
						// read back by calculateCurrentState as getOutputs().get(2); recipe 0 is
						// stored as 0, which that code does not treat as a stored recipe.
						inputArray.add(new BuilderInput(this.objectId, boxIdAdjust, -offset, combinedItem, this.ranchId));
						// Each extra box filled by the same call settles one more pending count,
						// as if addInput had been called for that box too.
						if (combinedIndex > 0){
							addInputPendingCount--;
							if (addInputPendingCount <= 0){
								addInputPending = false;
							}
						}
					}
				}
				else{
					// This box is not in the group, so it is handled as a single input.
					collectedItem.setItemCount(requiredItems[0]*-1);
					inputArray.add(new BuilderInput(this.objectId, boxId, -offset, item, this.ranchId));
				}
				
			}
			else{ // single input
				collectedItem.setItemCount(requiredItems[0]*-1);
				inputArray.add(new BuilderInput(this.objectId, boxId, -offset, item, this.ranchId));
			}
		}
		else{
			// builder has no input box, use a dummy item
			inputArray.add(new BuilderInput(this.objectId, boxId, -offset, BarnItem.dummyItem(), this.ranchId));
		}
		User user = GameState.sharedState().getCurrentUser();
		// An automation point is spent only when the store definition has an input list.
		if (automationEnabled && sBuilder.getInputs() != null)
			GameState.sharedState().getCurrentUser().getRanch().decrementAutomationpoints();
		inputChanged = true;		
		// Resets the poll counter so getInputState hands out the new lists for a full round of
		// polls.
		inputChangeCount = 0;
		m.setType(KMessageType.kMessageSuccess);
		// Example: 2 of A in one grouped box and 3 of B in the other give "+5 xp".
		m.setDescription("+" + totalAmountForXP + " xp"); 
		
		user.updateXPandLevel(totalAmountForXP);
		
		return true;
	}

	
	/**
	 * Appends an input loaded from storage to its box list; the list must already exist, as
	 * initBuilderInputs creates it.
	 */
	public void addBuilderInput(BuilderInput bInput) {
		List<BuilderInput> inputArray = inputs.get(bInput.getInputBoxId());
		inputArray.add(bInput);
	}
	
	/**
	 * Null outputs are ignored.
	 */
	public void addBuilderOutput(BuilderOutput bOutput){
		if (bOutput != null){
			outputs.add(bOutput);
		}
	}


	/**
	 * Collects the newest output. A plain barn item, one with no type or with storeId 0, adds one
	 * to the barn count. Anything else becomes a ranch object, is written to the database and
	 * moved to giftable or normal storage. Then the quest collect counter advances, the output is
	 * removed and one automation point is spent.
	 */
	@Override
	public boolean collectOutput(Message message) {
		message.setType(KMessageType.kMessageFailure);
		// The early failure returns, for no outputs or no automation points, leave an empty
		// description.
		message.setDescription("");
		if (outputs.size() == 0){
			return false;
		}
		
		User user = GameState.sharedState().getCurrentUser();
		
		if (automationEnabled && GameState.sharedState().getCurrentUser().getRanch().getAutomationPts() <= 0)
			return false;
		BuilderOutput o = outputs.get( outputs.size()-1);
		BarnItem b = o.getBarnItem();
		if (b.getType() == null || b.getStoreId() == 0) {
			BarnCollectedItem collectedItem = (BarnCollectedItem) user.getBarn().get(b.getBarnId());
			if (collectedItem == null) {
				user.getRanch().addBarnCollectedItem(b.getBarnId(), 1);
			} else {
				collectedItem.setItemCount(1);
			}
			message.setType(KMessageType.kMessageSuccess);
			message.setDescription("Moved to barn");
		} else {
			// Placed at (0,0) because the object goes straight into storage instead of onto the
			// ranch.
			RanchObject ranchObject = user.getRanch().createRanchObject(b.getType(), b.getStoreId(), TRPoint.tr_trp(0, 0));			
			Message mp = new Message();
			
			VirtualItem vItem = ranchObject.getVirtualItem();

			// check if space is available in giftable or ranch inventory
			if (vItem.isGiftable()) {
				if (user.getRanch().isGiftableInventoryFull()) {
					message.setDescription("Giftable storage is full");
					return false;
				}
				// Add into DB and move to Giftable storage.
				if (ranchObject.ranchId == 1) {
					// Types other than decoration and building get no database row here and keep
					// the objectId from createRanchObject.
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration(ranchDecoration, 2);
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding(ranchBuilding, 2);
					}
				} else {
					// Add into multiple ranch temporary inventory database table.
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchDecorationInventory(
								ranchDecoration, 2);
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuildingInventory(
								ranchBuilding, 2);
					}
				}
			} else {
				// check if space is available in storage
				if (user.getRanch().isInventoryFull()) {
					message.setDescription("Storage is full");
					return false;
				}
				// Add into DB and move to Storage.
				if (ranchObject.ranchId == 1) {
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration(ranchDecoration, 1);
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding(ranchBuilding, 1);
					}
				} else {
					// Add into multiple ranch temporary inventory database table.
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchDecorationInventory(ranchDecoration,
								1);
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuildingInventory(ranchBuilding,
								1);
					}
				}
			}
			if (vItem.isGiftable()) {
				user.getRanch().moveToGiftableStorage(ranchObject, mp, false);
				message.setDescription("Moved to giftable storage");
			} else {
				user.getRanch().moveToStorage(ranchObject, mp, false);
				message.setDescription("Moved to storage");
			}
			message.setType(KMessageType.kMessageSuccess);
		}
		
		// Item collected by the player, needs to be tracked by a quest that utilizes this building/machine.
		TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_COLLECT_OPERATION;
		// The quest operation cache is keyed by "operationType,barnId", so only quests tracking
		// this exact product are counted.
		RanchQuestOperation ranchQuestOperation = (RanchQuestOperation) QuestManager.getQuestManager()
				.getQuestsOperationCache()
				.get(operationType + "," + b.getBarnId());
		if(ranchQuestOperation != null) {
			ranchQuestOperation.addAmount(1);
		}
		
		// The output's row is removed before the list entry; both refer to the last element taken
		// above.
		o.removeFromDb();
	    outputs.remove(outputs.size()-1);
	    if (automationEnabled) 
	    	GameState.sharedState().getCurrentUser().getRanch().decrementAutomationpoints();
	    outputChanged = true;
	    return true;
	}
	
	/**
	 * Runs in two phases. First, an elapsed processor becomes an output and the front input of
	 * every box is consumed. Then, if fewer than three outputs are waiting and every box has an
	 * input, a recipe is chosen from the front inputs and a new processor starts. Because both
	 * phases run in one call, a finished item is followed at once by the next one when inputs
	 * remain.
	 */
	@Override
	public void calculateCurrentState(){
		// TODO: this code is duplicated in backgroundAutomationCollectOutput, should be made into a function
		if (processor != null){
			double currentTime = GameState.sharedState().getServerTime();
			double dt = currentTime - processor.getStartTime();
			// Afterwards the start time equals the current time, so progress starts again from
			// zero; dt stays negative, so the check below returns.
			if (dt < 0)       // server time went backwards, move the start time back with it
				processor.setStartTime(processor.getStartTime() + dt);

			// still processing, nothing else to do yet
			if (!(dt >= processor.getCreationTime()) || processor.getBarnItem() == null) {
				return;
			}
			processor.removeFromDb();
			BarnItem b = processor.getBarnItem();
			// Uses this builder's objectId; the background path uses -1.
			BuilderOutput o = new BuilderOutput(objectId, b.getBarnId(), b, ranchId);
			outputs.add(o);
			
			// Item made using the machine, will be tracked by quests.
			GameState.sharedState().getCurrentUser();
			TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_MAKE_OPERATION;
			RanchQuestOperation ranchQuestOperation = (RanchQuestOperation) QuestManager.getQuestManager()
					.getQuestsOperationCache()
					.get(operationType + "," + b.getBarnId());
			if(ranchQuestOperation != null) {
				ranchQuestOperation.addAmount(1);
			}
			
			outputChanged = true;
			processor = null;
			
			// consume the first input of every box
			Set<Integer>keySet = inputs.keySet();
			Iterator<Integer> iter = keySet.iterator();
			while (iter.hasNext()){
				int key = iter.next();
				List<BuilderInput>inputArray = inputs.get(key);
				if (inputArray.size() > 0){
					BuilderInput input = inputArray.get(0);
					input.removeFromDb();
					inputArray.remove(0);
				}
			 }
			inputChanged = true;	
			inputChangeCount = 0;
		}

		// The second phase runs whether or not a processor was just finished.
		if (outputs.size() < 3 ){
			Set<Integer>keySet = inputs.keySet();
			Iterator<Integer> iter = keySet.iterator();
			while (iter.hasNext()){
				int key = iter.next();
				List<BuilderInput>inputArray = inputs.get(key);
				// A single empty box blocks the new processor, and the inputs stay queued.
				if (inputArray.size() < 1) return;        // requires 1 inputs for every type
			}

			StoreBuilder sBuilder = getStoreBuilder();
			List<BarnItem> inputItemIds = new ArrayList<BarnItem>(5);
			TROutput output = null;
			 iter = keySet.iterator();
			 boolean isDummyItem = false;
			 while (iter.hasNext()){
				int key = iter.next();
				List<BuilderInput>inputArray = inputs.get(key);
				if (inputArray.size() > 0){
					BuilderInput input = inputArray.get(0);
					// The first box in HashMap iteration order whose front input stores a negative
					// index fixes the recipe.
					if (output == null) {
						// get the output based off the first input if it exists (Those inputs may be being changed)
						if (input.getImageIndex() < 0){
							// Negates the stored index: -2 selects output 2.
							output = (TROutput)sBuilder.getOutputs().get(-input.getImageIndex());
						}
					}
					BarnItem b = input.getBarnItem();
					if (b.isDummy()){
						isDummyItem = true;
					}
					inputItemIds.add(b);
				}
			}
			
			// some outputs will not be filled with all items, so double check they all exist
			if (output != null && output.hasAllItems(inputItemIds) == false){
				// A recipe fixed by stored index is dropped when the front items do not cover it,
				// and the code falls back to matching by items.
				output = null;
			}
			if (output == null){
				if (isDummyItem == false){
					// outputWithBarnItems searches the recipes for one matching the front items;
					// dummy inputs skip this search.
					output = sBuilder.outputWithBarnItems(inputItemIds);
				}
				else{ // if any input is a dummy item, use the first output
					output = (TROutput)sBuilder.getOutputs().get(0);
				}
			}

			// Without a matching recipe or a product item no processor starts, and the inputs
			// wait.
			if (output != null && output.getOutputBarnItem() != null){
				/*
				 *  when catching up, start from the end time of the previous processor
				 */
				double starttime = 0;
				if (lastProcessorTime != 0){
					// Example: the previous processor started at 100 and ran for 30, so
					// processDBInputs sets 130 and the next one starts at 130.
					starttime = lastProcessorTime;
				}
				else{
					starttime = GameState.sharedState().getServerTime();
				}				
				// The recipe's creation time is truncated to a whole number.
				int creationTime = (int) output.getCreationTime();
				if (automationEnabled)
					creationTime = BUILDER_AUTOMATION_CREATION_TIME;				
				this.processor = new BuilderProcessor(this.objectId, starttime, creationTime, output.getOutputBarnItem(), ranchId);
			}
		}
	}
	
	@Override
	public boolean isProcessingInput() {
        return processor != null;
	}
	
	public int getProcessorTime() {
		// 0 when nothing is being made.
		return processor!=null?processor.getCreationTime():0;
	}

	@Override
	public void setObjectPosition(TRPoint position_) {
		// The new position is also written to the database right away.
		this.position = position_;
		DatabaseInterface.sharedInterface().setBuilderPosition(objectId,position, ranchId);
	}
	
	public int getTotalProcessTime(){
		// Creation time of the selected recipe, truncated; automation's shorter time is not
		// applied here.
		return (int)currentOutput().getCreationTime();
	}

	@Override
	public int getCurrentNumberOfInputs(int inputBoxId) {
	 	List<BuilderInput> inputArray = inputs.get(inputBoxId);
        // 0 for box ids that have no list.
        return (inputArray == null) ? 0 : inputArray.size();
	}

	@Override
	public int getCurrentNumberOfOutputs() {
		return outputs.size();
	}

	@Override
	public List<BuilderInput> getInputState(int inputBoxId) {
		List<BuilderInput> inputStates = null;
		if (inputChanged == false){
			return inputStates;
		}
		if (inputChangeCount < totalInputBoxes){
			inputChangeCount++;
		}
		else{
			inputChanged = false;
			inputChangeCount = 0;
		}
		inputStates = inputs.get(inputBoxId);
		return inputStates;
	}

	@Override
	public List<BuilderOutput> getOutputState() {
		List<BuilderOutput> outputStates = null;
		if (outputChanged == false){
			return outputStates;
		}
		outputChanged = false;
		outputStates = outputs;
		return outputStates;
	}

	@Override
	public int getOutputImage(int outputIndex){
		// Returns the barn id of the product at that position in outputs.
		BuilderOutput bOutput = outputs.get(outputIndex);
		return bOutput.getBarnItem().getBarnId();
	}

	@Override
	public String getOutputItemName() {
		BuilderOutput bOutput = null;
		if (outputs.size() > 0){
			bOutput = outputs.get(outputs.size()-1);
		}
		if (bOutput != null ){
			return bOutput.getBarnItem().getName();
		}
		else{
			TROutput ouput = currentOutput;
			BarnItem item = ouput.getOutputBarnItem();
			return item !=null ?item.getName():"";
		}
	}

	@Override
	public String getInputItemName(int inputBoxId) {
		// Name of the item the selected recipe needs in that box, or "" when the box is not
		// configured or the recipe lists nothing for it.
		StoreBuilder sBuilder = getStoreBuilder();
		TRInput input = sBuilder.getInputById(inputBoxId);
		if (input != null){
			int[] requiredItems = new int[1]; 
			BarnItem item = currentOutput().getBarnItemWithBoxId((byte)inputBoxId, requiredItems, this);
			return item == null?"":item.getName();
		}
		else{
			return "";
		}
	}
	
	public void processDBInputs() {
		/*
		 *  runs up to 3 processing cycles, each starting from the end time of the previous processor
		 */
		int maxProcesses = 3;
		// Each pass sets lastProcessorTime to the running processor's end so calculateCurrentState
		// chains the next one from there. The loop stops when no processor remains or after three
		// passes, and a pass whose processor has not yet elapsed changes nothing. The reset to 0
		// makes later live processing start at server time.
		int count = 0;
		while (processor != null && count < maxProcesses) {
			lastProcessorTime = processor.getStartTime()+processor.getCreationTime();
			calculateCurrentState();
			count++;
		}
		lastProcessorTime = 0;
	}	

	public boolean isBarnItemAdded(BarnItem barnItem){
		// Compares items by reference. While a processor runs, each box's front input is skipped
		// because it belongs to that processor.
		List<List<BuilderInput>> listOfInputArrays = new ArrayList<List<BuilderInput>>(inputs.values());
		boolean isBarnItemAdded = false;
		int size = listOfInputArrays.size();
		for (int i=0; i< size; ++i){
			List<BuilderInput>inputArray = listOfInputArrays.get(i);
			int offset = processor == null?0:1;
			int inputArraySize = inputArray.size(); 
			for (int inputArrayIndex = offset; inputArrayIndex < inputArraySize; ++inputArrayIndex){
				BuilderInput input = inputArray.get(inputArrayIndex);
				BarnItem item = input.getBarnItem();
				if (item == barnItem){
					return true;
				}
			}
		}
		return isBarnItemAdded;
	}
	
	public boolean isBarnItemAdded(BarnItem barnItem, List<Integer> combinInputArray){
		// Same search, but the box equal to the list's first element is skipped; the list must not
		// be empty.
		boolean isBarnItemAdded = false;
		Set<Integer>keySet = inputs.keySet();
		Iterator<Integer> iter = keySet.iterator();
		while (iter.hasNext()){
			int boxId = iter.next();
			List<BuilderInput>inputArray = inputs.get(boxId);
			if (boxId != combinInputArray.get(0).intValue()){ // skip the first combined box
				int offset = processor == null?0:1;
				int inputArraySize = inputArray.size(); 
				for (int inputArrayIndex = offset; inputArrayIndex < inputArraySize; ++inputArrayIndex){
					BuilderInput input = inputArray.get(inputArrayIndex);
					BarnItem item = input.getBarnItem();
					if (item == barnItem){
						return true;
					}
				} 
			}
		}
		return isBarnItemAdded;
	}
	
	public boolean canGenerateOutput(TROutput output){
		
		// Accepts every output.
		return true;
	}

	@Override
	public List<TROutput> getOutputItems() {
		StoreBuilder builder = getStoreBuilder();
		// The recipe list comes straight from the store definition.
		return builder.getOutputs(); 
	}
	
	public int getProcessingOutputIndex(){ 
		// Barn id of the item being made, or -1 when idle.
		return  processor!=null?processor.getBarnItem().getBarnId():BUILDER_OUTPUT_NONE;
	}
	
	public TROutput currentOutput(){
		// No bounds check on currentOutputIndex, unlike getCurrentOutput, which raises negative
		// values to 0.
		StoreBuilder builder = getStoreBuilder();
		return (TROutput) builder.getOutputs().get(currentOutputIndex);
	}
	
	public int currentOutputIndex(){
		return currentOutputIndex;
	}

	public void setCurrentOutputIndex(int currentIndex) {
		// Writes to the database only when the index changes; ranchId 1 uses the builder call and
		// other ranches the multiple-ranch call.
		if (currentIndex != currentOutputIndex){
			currentOutputIndex = currentIndex;
			if (ranchId == 1) {
				DatabaseInterface.sharedInterface().setBuilderOutput(objectId, currentOutputIndex, ranchId);
			} else {
				DatabaseInterface.sharedInterface().setMultipleRanchBuilderOutput(objectId, currentOutputIndex);
			}
		}
	}
	public boolean automationEnabled(){
		return automationEnabled;
	}
	
	public void setAutomationEnabled(boolean automationOn) {
		// Writes to the database only when the value changes.
		if (automationEnabled != automationOn){
			automationEnabled = automationOn;
		  DatabaseInterface.sharedInterface().setBuilderAutomationEnabled(objectId, automationEnabled, ranchId);
		}
		
	}
	public void initAutomationEnabled(boolean automationOn){
		// Sets the value without a database write, for loading saved state.
		automationEnabled = automationOn;
	}
	
	public void initOutputIndex(int currentIndex) {
		// Sets the index without a database write, for loading saved state.
		currentOutputIndex = currentIndex;	
	}

	@Override
	public String getDisplayMessage() {
		String desc;
		if (processor != null){
			double currentTime = GameState.sharedState().getServerTime();
			double dt = currentTime - processor.getStartTime();
			if (dt < 0){
				dt = 0;
			}
			int percentReady = (int) (100.0*dt/(double)processor.getCreationTime());
			if (percentReady > 100){
				percentReady = 100;
			}
			desc = new StringBuilder(String.valueOf(processor.getBarnItem().getName())).append(": ").append(percentReady).append("% Ready").toString();	
		}
		else{
			String bDescription = getStoreBuilder().getDescription();
			// The regex matches a literal backslash followed by n in the stored text and replaces
			// it with Util.newline.
			bDescription = bDescription.replaceAll("\\\\n", Util.newline);		
			int creationTime = (int)currentOutput().getCreationTime();
			if (automationEnabled){
				creationTime = BUILDER_AUTOMATION_CREATION_TIME;
			}
			desc = new StringBuilder(String.valueOf(getStoreBuilder().getName())).append(": ").append(bDescription).append(Util.formattedTime(creationTime)).toString();	
		}

		return desc;	
	}

	@Override
	public String getName() {
		// The display name comes from the store definition.
		StoreBuilder builder = getStoreBuilder();
		return builder.getName();
	}
	
	/*
	 * adds input to the builder in the background, without UI updates
	 */
	public boolean backgroundAutomationAddInput(int inputBoxId) {		
		// Follows addInput without a message or pending counters. A group fails on the first short
		// box, stock is reduced with setCount plus a status byte, inputs carry object id -1, and
		// XP goes through the background XP update. It does not check automation points before
		// adding, and spends one afterwards only when some remain.
		StoreBuilder sBuilder = getStoreBuilder();
		
		if (sBuilder.getOutputs() == null) {
			return false;
		}
				
		int boxId = firstCombinedBoxId(inputBoxId);
		
		/*
		 * check if there is more room in the input array
		 */
		List<BuilderInput> inputArray = inputs.get(boxId);
		// The list for the box must already exist.
		if (inputArray.size() == 3){			
			return false;
		}

		/*
		 * Check if we have the required items to start creation
		 */
		TRInput input = sBuilder.getInputById(boxId);
		int totalAmountForXP = 1;            // XP awarded for this input
		int[] requiredItems = new int[1];
		requiredItems[0] = 1;
		int offset = currentOutputIndex;
		BarnCollectedItem collectedItem;
		User user = GameState.sharedState().getCurrentUser();
		
		if (input != null){
			int prevOutputIndex = currentOutputIndex;
			BarnItem item = currentOutput().getBarnItemWithBoxId((byte)boxId, requiredItems, this);
			if (item == null){
				return false;
			}
			collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
			if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
				if (automaticInputSelection){
					// check if any other barn items can be used to make some outputs
					int outputs = sBuilder.getOutputs().size();
					for (currentOutputIndex=0; currentOutputIndex<outputs; ++currentOutputIndex){
						if (currentOutputIndex != prevOutputIndex){
							item = currentOutput().getBarnItemWithBoxId((byte)boxId, requiredItems, this);
							if (item == null){
								currentOutputIndex = prevOutputIndex;
								return false;
							}
							collectedItem = (BarnCollectedItem) user.getBarn().get(item.getBarnId());
							if (collectedItem != null && collectedItem.getCount() >= requiredItems[0]){
								offset=currentOutputIndex;
								break;
							}
						}
					}
				}
				currentOutputIndex = prevOutputIndex;  // restore the selected output
				if (collectedItem == null || collectedItem.getCount() < requiredItems[0]){
					return false;
				}
			}
			
			totalAmountForXP = requiredItems[0];
			
			if (combinedInputs != null){
				boolean combinedExists = false;
				int combinedIndex = -1;
				List<BarnItem> combinedItems = new ArrayList<BarnItem>(5);
				List<Integer> combinedBoxIds = new ArrayList<Integer>(5);
				List<Integer> combinedRequiredItems = new ArrayList<Integer>(5);
				int size = combinedInputs.size();
				for (int inputSrcIndex = 0; inputSrcIndex < size; ++inputSrcIndex){
					if (boxId !=  combinedInputs.get(inputSrcIndex)){                              // not combined input..skip
					}
					else{
						combinedExists = true;
						combinedIndex = inputSrcIndex;
						combinedBoxIds.add(boxId);
						combinedItems.add(item);
						combinedRequiredItems.add(requiredItems[0]);
						break;                     // assumes only 1 outputSrc
					}
				}

				if (combinedExists == true){
					// check if all required items are present
					int offsetWRTCombinedExist = combinedIndex;

					BarnItem combinedItem = null;
					// collect the items of the other combined boxes
					size = combinedInputs.size();
					for (combinedIndex = 0; combinedIndex < size; ++combinedIndex){
						if (combinedIndex != offsetWRTCombinedExist){
							boxId = combinedInputs.get(combinedIndex);
							input = sBuilder.getInputById(boxId);
							// Looks up the other boxes in the recipe the search settled on, as
							// addInput does.
							combinedItem = ((TROutput) sBuilder.getOutputs().get(offset)).getBarnItemWithBoxId((byte)boxId, requiredItems, this);
							if (combinedItem != null){
								collectedItem = (BarnCollectedItem) user.getBarn().get(combinedItem.getBarnId());
								totalAmountForXP += requiredItems[0];
							}
							else{ // no barn item for this box, use a dummy item
								collectedItem = null;
								combinedItem = BarnItem.dummyItem();  
							}
					
							boolean isDummyItem = combinedItem.isDummy();
							// check for insufficient input at inputSrcArrays
							if ( isDummyItem == false && (collectedItem == null || collectedItem.getCount() < requiredItems[0]) ){
								// Returns before any barn change, so a short group takes nothing.
								return false;
							}
							else{
								combinedItems.add(combinedItem);
								combinedBoxIds.add(boxId);
								combinedRequiredItems.add(requiredItems[0]);
							}
						}
					}
					
					// take away from the barn
					size = combinedItems.size();
					for (combinedIndex = 0; combinedIndex < size; ++combinedIndex){
						combinedItem = (BarnItem)combinedItems.get(combinedIndex);
						requiredItems[0] = combinedRequiredItems.get(combinedIndex);  // required items is an int[]
						collectedItem = (BarnCollectedItem) user.getBarn().get(combinedItem.getBarnId());

						// you do not take away virtual barn items
						if (collectedItem != null && collectedItem.getCount() >= requiredItems[0]){
							// Only the in-memory count changes; the status byte marks the row, and
							// a status already at 17 is left as it is.
							collectedItem.setCount(collectedItem.getCount()-requiredItems[0]);
							if (collectedItem.getDbStatus() != 17) {
								collectedItem.setDbStatus((byte) 34);
							}
						}
						int boxIdAdjust =  combinedBoxIds.get(combinedIndex);
						inputArray = inputs.get(boxIdAdjust);
						// Object id -1 because no database row is created for this input here.
						inputArray.add(new BuilderInput(-1, boxIdAdjust, -offset, combinedItem, this.ranchId));
					}
				}
				else{
					// you do not take away virtual barn items
					if (collectedItem.getCount() >= requiredItems[0]){
						collectedItem.setCount(collectedItem.getCount()-requiredItems[0]);
						if (collectedItem.getDbStatus() != 17) {
							collectedItem.setDbStatus((byte) 34);
						}
					}
					inputArray.add(new BuilderInput(-1, boxId, -offset, item, this.ranchId));
				}
				
			}
			else{ // single input
				// you do not take away virtual barn items
				if (collectedItem.getCount() >= requiredItems[0]){
					collectedItem.setCount(collectedItem.getCount()-requiredItems[0]);
					if (collectedItem.getDbStatus() != 17) {
						collectedItem.setDbStatus((byte) 34);
					}
				}
				inputArray.add(new BuilderInput(-1, boxId, -offset, item, this.ranchId));
			}
		}
		else{
			// builder has no input box, use a dummy item
			inputArray.add(new BuilderInput(-1, boxId, -offset, BarnItem.dummyItem(), this.ranchId));
		}
		
		// Never takes automation points below zero.
		if (automationEnabled && sBuilder.getInputs() != null && GameState.sharedState().getCurrentUser().getRanch().getAutomationPts() > 0)
			GameState.sharedState().getCurrentUser().getRanch().setAutomationPts(GameState.sharedState().getCurrentUser().getRanch().
					getAutomationPts() - 1);
		user.updateXPandLevelForBgAutomation(totalAmountForXP);

		return true;
	}
	
	
	/*
	 * collects output in the background, without UI updates
	 */
	public boolean backgroundAutomationCollectOutput() {
		// Does one production step and one collection in a single call. If fewer than three
		// outputs wait and every box has a front input, the recipe's product becomes an output at
		// once without a processor wait, and the front inputs are consumed. The newest output is
		// then collected as in collectOutput, but without messages and with barn-only items
		// counted in memory. Any running processor is dropped at the end.
		User user = GameState.sharedState().getCurrentUser();
		if (automationEnabled && GameState.sharedState().getCurrentUser().getRanch().getAutomationPts() <= 0)
			return false;
		
		int outputsSize = outputs.size();
		
		if (outputsSize < 3 ){
			Set<Integer>keySet = inputs.keySet();
			Iterator<Integer> iter = keySet.iterator();
			
			/* 
			 * check if there are enough inputsize to make a new output
			 */
			boolean processorCreated = true;
			while (iter.hasNext()){
				int key = iter.next();
				List<BuilderInput>inputArray = inputs.get(key);
				if (inputArray.size() < 1){
					processorCreated = false;                                        // requires 1 inputs for every type
				}
			}
			
			if (processorCreated){
				StoreBuilder sBuilder = getStoreBuilder();
				List<BarnItem> inputItemIds = new ArrayList<BarnItem>(5);
				TROutput output = null;
				 iter = keySet.iterator();
				 boolean isDummyItem = false;
				 while (iter.hasNext()){
					int key = iter.next();
					List<BuilderInput>inputArray = inputs.get(key);
					if (inputArray.size() > 0){
						BuilderInput input = inputArray.get(0);
						if (output == null) {
							// get the output based off the first input if it exists (Those inputs may be being changed)
							if (input.getImageIndex() < 0){
								output = (TROutput)sBuilder.getOutputs().get(-input.getImageIndex());
							}
						}
						BarnItem b = input.getBarnItem();
						if (b.isDummy()){
							isDummyItem = true;
						}
						inputItemIds.add(b);
					}
				}
				
				// the chosen output must have all its items
				if (output != null){
					if (output.hasAllItems(inputItemIds) == false){
						return false;
					}
				}
				else if (isDummyItem == false){
					output = sBuilder.outputWithBarnItems(inputItemIds);
				}
				else{ // if any input is a dummy item, use the first output
					output = (TROutput)sBuilder.getOutputs().get(0);
				}

				if (output == null  ){
					return false;
				}
				
				BarnItem b = output.getOutputBarnItem();
				// Object id -1, as for background inputs.
				BuilderOutput o = new BuilderOutput(-1, b.getBarnId(), b, this.ranchId);
				outputs.add(o);
				// Refreshed so the collection below can take the output just made.
				outputsSize = outputs.size(); 
				
				// Item made using the machine, will be tracked by quests.
				TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_MAKE_OPERATION;
				RanchQuestOperation ranchQuestOperation = (RanchQuestOperation) QuestManager.getQuestManager()
						.getQuestsOperationCache()
						.get(operationType + "," + b.getBarnId());
				if(ranchQuestOperation != null) {
					ranchQuestOperation.addAmount(1);
				}
				
				// consume the first input of every box
				iter = keySet.iterator();
				while (iter.hasNext()){
					int key = iter.next();
					List<BuilderInput>inputArray = inputs.get(key);
					if (inputArray.size() > 0){
						BuilderInput input = inputArray.get(0);
						input.removeFromDb();
						inputArray.remove(0);
					}
				}
			}
		}
			
		// Nothing was made and nothing was waiting.
		if (outputsSize == 0){
			return false;
		}
		
		BuilderOutput output_ = outputs.get( outputsSize -1);
		BarnItem b = output_.getBarnItem();
		if (b.getType() == null || b.getStoreId() == 0) {
			BarnCollectedItem collectedItem = (BarnCollectedItem) user.getBarn().get(b.getBarnId());
			if (collectedItem == null) {
				user.getRanch().addBarnCollectedItemNoDb(b.getBarnId(), 1);
			} else {
				collectedItem.setCount(collectedItem.getCount() + 1);
				if (collectedItem.getDbStatus() != 17) {
					collectedItem.setDbStatus((byte) 34);
				}
			}
		} else {
			RanchObject ranchObject = user.getRanch().createRanchObject(b.getType(), b.getStoreId(), TRPoint.tr_trp(0, 0));			
			Message mp = new Message();
			
			VirtualItem vItem = ranchObject.getVirtualItem();

			// check if space is available in giftable or ranch inventory
			if (vItem.isGiftable()) {
				// A full storage returns here after an output may already have been made above; it
				// stays in outputs for a later call.
				if (user.getRanch().isGiftableInventoryFull()) {
					return false;
				}
				// Add into DB and move to Giftable storage.
				if (ranchObject.ranchId == 1) {
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration(ranchDecoration, TRInventoryType.trInventoryTypeGiftsAble.value());
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding(ranchBuilding, TRInventoryType.trInventoryTypeGiftsAble.value());
					}
				} else {
					// Add into multiple ranch temporary inventory database table.
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchDecorationInventory(
								ranchDecoration, TRInventoryType.trInventoryTypeGiftsAble.value());
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuildingInventory(
								ranchBuilding, TRInventoryType.trInventoryTypeGiftsAble.value());
					}
				}
			} else {
				// check if space is available in storage
				if (user.getRanch().isInventoryFull()) {
					return false;
				}
				// Add into DB and move to Storage.
				if (ranchObject.ranchId == 1) {
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchDecoration(ranchDecoration, TRInventoryType.trInventoryTypeSimple.value());
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addRanchBuilding(ranchBuilding, TRInventoryType.trInventoryTypeSimple.value());
					}
				} else {
					// Add into multiple ranch temporary inventory database table.
					if (b.getType() == KRanchObjectType.kRanchObjectDecoration) {
						RanchDecoration ranchDecoration = (RanchDecoration) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchDecorationInventory(ranchDecoration,
								TRInventoryType.trInventoryTypeSimple.value());
					} else if (b.getType() == KRanchObjectType.kRanchObjectBuilding) {
						RanchBuilding ranchBuilding = (RanchBuilding) ranchObject;
						ranchObject.objectId = DatabaseInterface.sharedInterface().addMultipleRanchBuildingInventory(ranchBuilding,
								TRInventoryType.trInventoryTypeSimple.value());
					}
				}
			}
			if (vItem.isGiftable()) {
				user.getRanch().moveToGiftableStorage(ranchObject, mp, false);
			} else {
				user.getRanch().moveToStorage(ranchObject, mp, false);
			}
		}
		
		// Item collected by the player, needs to be tracked by a quest that utilizes this building/machine.
		TRQuestOperationType operationType = TRQuestOperationType.TR_QUEST_COLLECT_OPERATION;
		RanchQuestOperation ranchQuestOperation = (RanchQuestOperation) QuestManager.getQuestManager()
				.getQuestsOperationCache()
				.get(operationType + "," + b.getBarnId());
		if(ranchQuestOperation != null) {
			ranchQuestOperation.addAmount(1);
		}
		
		// The output's row is removed before the list entry.
		output_.removeFromDb();
		if (outputs.size() > 0){
			outputs.remove(outputs.size()-1);
		}
		if (automationEnabled && GameState.sharedState().getCurrentUser().getRanch().getAutomationPts() > 0) 
	    	GameState.sharedState().getCurrentUser().getRanch().setAutomationPts(GameState.sharedState().getCurrentUser().getRanch().
	    	getAutomationPts() - 1);
		// After each successful background collection any running processor and its row are
		// discarded.
		if (processor != null){
			processor.removeFromDb();
			processor = null;
		}

		return true;
	}
	
	/**
	 * Checks whether the newest output could be collected now. Plain barn items always pass.
	 * Objects are checked against the storage named by the output's inventory type, and a type
	 * matching neither constant counts as not full. Success leaves an empty description; a full
	 * storage gives the matching "is full" text.
	 */
	public boolean canCollect(Message msg){
		msg.setDescription("");
		msg.setType(KMessageType.kMessageFailure);
		if (outputs != null){
			int total = outputs.size();
			if (total == 0) return false;
			BuilderOutput output = outputs.get(total-1);
			BarnItem b = output.getBarnItem();
			msg.setType(KMessageType.kMessageSuccess);
			msg.setDescription("");
			if (b.getType() != null && b.getStoreId() != 0) {
				boolean isInventoryFull = false;
				String description = null;
				User user = GameState.sharedState().getCurrentUser();
				// check if space is available in giftable or ranch inventory
				if (output.getInventoryType() == TRInventoryType.trInventoryTypeGiftsAble.value()) {
					isInventoryFull = user.getRanch().isGiftableInventoryFull();
					description = "Giftable storage is full";
				} else if (output.getInventoryType() == TRInventoryType.trInventoryTypeSimple.value()) {
					isInventoryFull = user.getRanch().isInventoryFull();
					description = "Storage is full";
				}
				if (isInventoryFull) {
					msg.setType(KMessageType.kMessageFailure);
					msg.setDescription(description);
					return false;
				}
			}
			return true;
		}
		return false;
	}
	public TROutput getCurrentOutput() {
		// A negative index is raised to 0 and kept before the recipe is read.
		if (currentOutputIndex < 0) currentOutputIndex = 0;
		StoreBuilder s =  getStoreBuilder();
		return  (TROutput) s.getOutputs().get(currentOutputIndex);
	}
	
}
