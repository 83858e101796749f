/*
 * Turns a store item model from the store catalog into a game-side item with prices, store
 * visibility, limited-offer timing, server images, premium inputs and barn outputs, then answers
 * queries over those lists and builds store-window text. All parsing happens once, in the model
 * constructor, which also writes the item's lowercased name into the level-up map that GameState
 * returns, so building an item changes that map. The limited-offer fields set there feed
 * isLimitedOfferValid, remainingOfferTime and getTimeLeftString, which compare them with the
 * server time in seconds. The outputs list drives getDistinctNumberOfOutputs and both store-window
 * string builders.
 */
package com.teltabex.dreamranch.backend.model.virtualitem;

import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.store.StoreAutomation;
import com.teltabex.dreamranch.backend.model.store.StoreCrop;
import com.teltabex.dreamranch.backend.model.store.StoreEvent;
import com.teltabex.dreamranch.backend.model.store.StoreExpand;
import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.TRSize;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.IStoreItemModel;
import com.seltalix.gapi.storemodel.StoreResourceModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses StoreEvent, StoreCrop, StoreExpand and StoreAutomation change how the model
 * constructor filters and names level-up entries, because it tests this with instanceof while the
 * base constructor runs.
 */
public class VirtualItem {

  /**
   * The store item model associated with this object.
   */
  private IStoreItemModel storeItemModel;

  private boolean isNew;

  protected int objectId;

  private short order;

  protected VirtualItemCategory category;

  private int coins;

  /**
   * Filled from the model's _minspeedupcost attribute rather than from a separate travel value.
   */
  private int travelTime;

  /**
   * Read from the default_bucks price only when the default coin price is zero; whether it is zero
   * later decides if the sale price uses the _coins or the _bucks key.
   */
  private short rc;

  private short xp;

  private int sellPrice;

  private boolean displayInStore;

  private boolean isServerItem;

  private boolean isSupported;

  private String name;

  private String description;

  private String limitedOfferType;

  /**
   * Seconds since the epoch, parsed as GMT; stays 0 when absent or unparsable.
   */
  private long startTime;

  /**
   * Offer length in hours; the limited-offer checks multiply it by 3600 to compare it with
   * seconds.
   */
  private long numOfHours;

  private boolean isUsingPlist;

  private KRanchObjectType type = KRanchObjectType.kRanchObjectNone;

  /**
   * Leaves numeric fields at zero, category, size and storeItemModel null, and displayInStore
   * false, so callers must fill them with setters before using the price or offer helpers.
   */
  public VirtualItem() {
    isNew = false;
    isUsingPlist = false;
    type = KRanchObjectType.kRanchObjectNone;

    description = null;
    inputs = null;
    outputs = null;
    name = null;
    inputs = null;
    outputs = null;
    images = null;
    isFreeGift = false;
    isGiftable = false;
    isServerItem = false;
  }

  /**
   * Builds the item from a store item model and registers it in the level-up strings.
   */
  public VirtualItem(IStoreItemModel storeModel) {
    setStoreItemModel(storeModel);
    HashMap<String, String> levelUp = GameState.sharedState().levelUpStrings();
    name = "";
    description = "";
    inputs = null;
    outputs = null;
    images = null;
    isFreeGift = false;
    isGiftable = false;
    travelTime = 0;

    if (storeModel != null) {
      // Featured only when the attribute text is "1", case ignored; a missing or empty value
      // leaves isFeatured false.
      if ((storeModel.getAttribute("_isfeatured") != null) && (!"".equals(storeModel.getAttribute("_isfeatured")))) {
        String str = storeModel.getAttribute("_isfeatured").toString();
        this.setIsFeatured(str.equalsIgnoreCase("1"));
      }

      if ((storeModel.getAttribute("_showsoldout") != null) && (!"".equals(storeModel.getAttribute("_showsoldout")))) {
        String temp = storeModel.getAttribute("_showsoldout");
        // Parsed outside any try, so a non-numeric _showsoldout throws NumberFormatException out
        // of the constructor; only the value 1 sets the flag.
        int sold = Integer.parseInt(temp);
        if (sold == 1) {
          this.setShowSoldOut(true);
        }
      }
      this.setCategory(new VirtualItemCategory(storeModel.getCategory()));

      if ((storeModel.getDescription() != null) && storeModel.getDescription().equals("")) {
        setDescription(storeModel.getDescription());
      }
      // One try covers the speed-up cost, sell price, buy price and sale price, so an exception at
      // any step is logged and the remaining price steps are skipped, leaving those fields at
      // their earlier values.
      try {
        if ((storeModel.getAttribute("_minspeedupcost") != null) && (!"".equals(storeModel.getAttribute("_minspeedupcost")))) {
          String temp = storeModel.getAttribute("_minspeedupcost");

          int time = Integer.parseInt(temp);
          setTravelTime(time);
        }
        setSellPrice((int) storeModel.getSellPrice().getFloatValue("coins"));
        // rc is read only when coins is zero; for example, default_coins 0 and default_bucks 15
        // give coins 0 and rc 15.
        setCoins((int) storeModel.getBuyPrice().getFloatValue("default_coins"));
        if (getCoins() == 0) {
          setRc((short) (int) storeModel.getBuyPrice().getFloatValue("default_bucks"));
        }
        // When a non-default price bucket is active, the sale price is read from "<bucket>_coins"
        // for coin items or from "<bucket>_bucks" for items priced in rc; for example, bucket
        // "sale1" with rc 15 reads "sale1_bucks". isSale then reports true if that value is above
        // zero.
        if (!storeModel.getActive_bucket().equalsIgnoreCase("default")) {
          if (getRc() == 0) {
            setSalePrice((int) storeModel.getBuyPrice().getFloatValue(storeModel.getActive_bucket() + "_coins"));
          } else {
            setSalePrice((int) storeModel.getBuyPrice().getFloatValue(storeModel.getActive_bucket() + "_bucks"));
          }
        }
      } catch (Exception e) {
        Log.e(VirtualItem.class.getName(), e);
      }
      this.setObjectId(storeModel.getVisible_id());
      // Overwrites any description set earlier in the constructor with the model's value.
      this.setDescription(storeModel.getDescription());
      this.setName(storeModel.getName());
      this.setNew(storeModel.getIsNew());

      // A limited offer is recorded only when hours, type and start time are all present. The
      // start time is read as GMT and stored in seconds. If it fails to parse, startTime stays 0.
      // The hour count is parsed outside any try block.
      if ((storeModel.getLimitNoOfHours() != null) && (storeModel.getLimitType() != null)
          && (storeModel.getLimitStartTime() != null)) {
        this.setLimitedOfferType(storeModel.getLimitType());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
          // This in the model will come as GMT so we are converting it to secs.
          this.setStartTime(sdf.parse(storeModel.getLimitStartTime()).getTime() / 1000);
        } catch (Exception e) {
        }
        this.setNumOfHours(Integer.parseInt(storeModel.getLimitNoOfHours()));
      }

      String objName;
      if ((storeModel.getAttribute("_levelrequired") != null) && (!storeModel.getAttribute("_levelrequired").equals(""))) {
        // Byte.parseByte runs outside any try, so a level outside -128 to 127, or a non-numeric
        // one, throws NumberFormatException out of the constructor.
        this.setLevelRequired(Byte.parseByte(storeModel.getAttribute("_levelrequired")));

        String levelneeded = Byte.toString(this.getLevelRequired());

        // get the level-up at this Level from the GameState, if it exists
        String levelUpObjects = levelUp.get(levelneeded);

        String hideFromStoreValue = "";
        if (storeModel.getAttribute("_hidefromstore") != null) {
          hideFromStoreValue = storeModel.getAttribute("_hidefromstore");
        }

        boolean isCurrentEvent = true;

        boolean isCurrentEventCrop = false;

        // instanceof sees the runtime subclass even while this base constructor runs, so
        // StoreEvent instances are filtered by their event dates here; only type checks are used
        // because subclass fields are not yet initialized.
        if (this instanceof StoreEvent) {
          // Both dates default to the local current time. With both attributes missing, start and
          // end are equal, so the strict test below cannot pass and the event counts as not
          // current.
          Date startDate = new Date();
          Date endDate = new Date();
          if ((storeModel.getAttribute("_startdate") != null) && (!"".equals(storeModel.getAttribute("_startdate")))) {
            String sDate = storeModel.getAttribute("_startdate");
            startDate = Util.getDateFromString(sDate);
          }
          if ((storeModel.getAttribute("_enddate") != null) && (!"".equals(storeModel.getAttribute("_enddate")))) {
            String eDate = storeModel.getAttribute("_enddate");
            endDate = Util.getDateFromString(eDate);
          }

          // the event is current only while the server time lies strictly between its start and end dates
          long currentTime = GameState.sharedState().getServerTime();

          // If Util.getDateFromString returns null for either date, the test is skipped and
          // isCurrentEvent keeps its default of true.
          if (startDate != null && endDate != null) {
            if ((currentTime > startDate.getTime() / 1000) && (currentTime < endDate.getTime() / 1000)) {
              isCurrentEvent = true;
            } else {
              isCurrentEvent = false;
            }
          }

        }
        if (this instanceof StoreCrop) {
          // Crops in category 1077 are flagged so that they are left out of the level-up list
          // below.
          if (this.getCategory().getCatId() == 1077) {
            isCurrentEventCrop = true;
          } else {
            isCurrentEventCrop = false;
          }
        }

        // No earlier entry exists for this level, so the item's lowercased name becomes the whole
        // value; expansion names get the "expand ranch " prefix and helper names the "helper
        // operations" suffix.
        if (levelUpObjects == null) {
          if (this instanceof StoreExpand) {
            objName = "expand ranch " + this.getName().toLowerCase();
          } else if (this instanceof StoreAutomation) {
            objName = this.getName().toLowerCase() + "helper operations";
          } else {
            objName = this.getName().toLowerCase();
          }

          // An item is listed only if it is active, has _hidefromstore "0" or empty, is a current
          // event, and is not an event crop. A limited offer also needs an hour count and
          // isLimitedOfferValid(). That method reads limitedOfferType and startTime, which this
          // constructor sets before the level-up list is built.
          if (storeModel.isActive()
              && (hideFromStoreValue.equalsIgnoreCase("0") || hideFromStoreValue.equalsIgnoreCase("")) && isCurrentEvent
              && !isCurrentEventCrop) {
            if (storeModel.getLimitType() == null) {
              levelUp.put(levelneeded, objName);
            } else if (storeModel.getLimitNoOfHours() != null && this.isLimitedOfferValid()) {
              levelUp.put(levelneeded, objName);
            }
          }
        } else {
          // An entry already exists for this level, so the name is appended after a comma; for
          // example, an existing "well" plus the item "Pond" stores "well,pond".
          if (this instanceof StoreExpand) {
            objName = "expand ranch" + this.getName().toLowerCase();
          } else if (this instanceof StoreAutomation) {
            objName = this.getName().toLowerCase() + "helper operations";
          } else {
            objName = this.getName().toLowerCase();
          }

          levelUpObjects = levelUpObjects + "," + objName;
          // Uses the same listing filter as the first branch; when the filter fails, the joined
          // string is built but the map keeps its old value.
          if (storeModel.isActive()
              && (hideFromStoreValue.equalsIgnoreCase("0") || hideFromStoreValue.equalsIgnoreCase("")) && isCurrentEvent
              && !isCurrentEventCrop) {
            if (storeModel.getLimitType() == null) {
              levelUp.put(levelneeded, levelUpObjects);
            } else if (storeModel.getLimitNoOfHours() != null && this.isLimitedOfferValid()) {
              levelUp.put(levelneeded, levelUpObjects);
            }
          }
        }
      }

      // Store visibility
      if (storeModel.getAttribute("_hidefromstore") != null) {
        // Only "1", case ignored, hides the item. Any other value, such as "2", shows it, while
        // the level-up filter above accepts only "0" or empty, so such an item appears in the
        // store but not in the level-up list.
        String hideFromStoreValue = storeModel.getAttribute("_hidefromstore");

        if (hideFromStoreValue.equalsIgnoreCase("1")) {
          this.setDisplayInStore(false);
        } else {
          this.setDisplayInStore(true);
        }

      } else {
        this.setDisplayInStore(true);
      }

      if (storeModel.getAttribute("_xp") != null) {
        // Short.parseShort runs outside any try, so a present but empty or non-numeric _xp throws
        // out of the constructor.
        this.setXp(Short.parseShort(storeModel.getAttribute("_xp")));
      }

      // Each resource of a non-local model becomes a TRServerItem holding its name, type and id as
      // key. The list follows HashMap key iteration, whose order Java does not define, so the
      // thumb and zip lookups below return whichever matching resource comes first in that order.
      if (!storeModel.isLocal()) {
        this.setServerItem(true);
        HashMap<String, StoreResourceModel> resources = storeModel.getResources();
        Iterator<String> it = resources.keySet().iterator();
        List<TRServerItem> serverItemList = new ArrayList<TRServerItem>(resources.size());
        while (it.hasNext()) {
          TRServerItem serverItem = new TRServerItem();
          StoreResourceModel srModel = resources.get(it.next());
          serverItem.setName(srModel.getName());
          serverItem.setType(srModel.getType());
          serverItem.setKey(srModel.getId());
          serverItemList.add(serverItem);
        }
        setImages(serverItemList);
      }

      // inputs
      String inputKey = storeModel.getAttribute("_premiuminputs");
      // The attribute is a JSON array of objects; a JSONException is logged and inputs stays null,
      // as set at the top of the constructor.
      if ((inputKey != null) && (inputKey.length() > 0)) {
        try {
          JSONArray array = new JSONArray(inputKey);
          int jsonObjectsSize = array.length();
          List<TRInput> inputs = new ArrayList<TRInput>(jsonObjectsSize);
          for (int i = 0; i < jsonObjectsSize; i++) {
            JSONObject jsonObject = array.getJSONObject(i);
            if (jsonObject != null) {
              // Keys are consumed two at a time: the first key's value becomes the input id and
              // the second key's value the input object name. An object with an odd number of keys
              // makes the second next() throw NoSuchElementException, which the JSONException
              // handler does not catch.
              Iterator<?> iterator = jsonObject.keys();
              TRInput input = new TRInput();
              while (iterator.hasNext()) {
                String key1 = (String) iterator.next();
                if ((jsonObject.getString(key1) != null) && (!jsonObject.getString(key1).equals(""))) {
                  input.setInputId(Integer.parseInt(jsonObject.getString(key1)));
                }
                String key2 = (String) iterator.next();
                if ((jsonObject.getString(key2) == null) && (jsonObject.getString(key2).equals(""))) {
                  continue;
                }
                input.setInputObjectName(jsonObject.getString(key2));
              }
              inputs.add(input);
            }
          }
          this.inputs = inputs;
        } catch (JSONException ex) {
          Log.e(VirtualItem.class.getName(), ex);
        }
      }

      // outputs
      String jsonKey = storeModel.getAttribute("_outputs");
      // Each array entry needs "barnid" and "creationtime" keys, because getString throws
      // JSONException when a key is missing; any such failure discards the whole list and outputs
      // stays null.
      if ((jsonKey != null) && (jsonKey.length() > 0)) {
        List<TROutput> outputLists = null;
        try {
          JSONArray array = new JSONArray(jsonKey);
          outputLists = new ArrayList<TROutput>(3);

          for (int i = 0; i < array.length(); i++) {
            TROutput output = new TROutput();
            JSONObject jsonObject = array.getJSONObject(i);

            String barnid = jsonObject.getString("barnid");
            if ((barnid != null) && (!barnid.equals(""))) {
              output.setBarnItemId(Integer.parseInt(barnid));
            }

            String creationtime = jsonObject.getString("creationtime");
            if ((creationtime != null) && (!creationtime.equals(""))) {
              output.setCreationTime(Integer.parseInt(creationtime));
            }
            // The _dependentitems attribute is re-read and re-parsed for every output, and only
            // entries whose outputbarnid equals this output's barn id are attached to it.
            String dependentItems = storeModel.getAttribute("_dependentitems");
            if ((dependentItems != null) && (dependentItems.length() > 0)) {
              output.dependentItems = new ArrayList<BarnItem>();

              // dependentitemcount sizes the itemCount and boxIds arrays, with one slot by
              // default; each matching dependent entry fills the next slot, so the count must
              // cover every matching entry.
              String dependentitemcount = jsonObject.optString("dependentitemcount");
              if ((dependentitemcount != null) && (!dependentitemcount.equals(""))) {
                output.initItemCountAndBoxIdArrays(Integer.parseInt(dependentitemcount));
              } else {
                output.initItemCountAndBoxIdArrays(1);
              }

              JSONArray dependendArray = new JSONArray(dependentItems);
              int index = 0;
              for (int j = 0; j < dependendArray.length(); j++) {
                JSONObject dependentObject = dependendArray.getJSONObject(j);

                String tempBarnId = dependentObject.getString("outputbarnid");
                boolean isFound = false;
                if ((tempBarnId != null) && (!tempBarnId.equals(""))) {
                  int outputbarnid = Integer.parseInt(tempBarnId);
                  if (outputbarnid == output.getBarnItemId()) {
                    String units = dependentObject.getString("units");
                    if ((units != null) && (!units.equals(""))) {
                      output.itemCount[index] = Byte.parseByte(units);
                      // A units value of 0 is stored as 1; for example, two matching entries with
                      // units "3" and "0" give itemCount [3, 1].
                      if (output.itemCount[index] == 0) {
                        output.itemCount[index] = 1;
                      }
                    }

                    tempBarnId = dependentObject.getString("banrid");
                    if ((tempBarnId != null) && (!tempBarnId.equals(""))) {
                      // The dependent barn item is looked up by id through StoreManager. An
                      // unknown id is skipped, so dependentItems can be shorter than the number of
                      // filled itemCount slots.
                      BarnItem bi = StoreManager.sharedManager().getBarnItem(Integer.parseInt(tempBarnId));
                      if (bi != null) {
                        output.dependentItems.add(bi);
                      }
                    }

                    String inputid = dependentObject.getString("inputid");
                    if ((inputid != null) && (!inputid.equals(""))) {
                      output.boxIds[index] = Byte.parseByte(inputid);
                    }
                    index++;
                  } else if (isFound) {
                    break;
                  }
                }
              }
            }
            outputLists.add(output);
          }
          this.outputs = outputLists;
        } catch (JSONException e) {
          Log.e(VirtualItem.class.getName(), e);
        }

      }

      // A missing width or height stays 0; a non-numeric value is logged and size is not set, so
      // getSize returns null.
      int width = 0;
      int height = 0;
      try {
        if (storeModel.getAttribute("_width") != null) {
          width = Integer.parseInt(storeModel.getAttribute("_width"));
        }
        if (storeModel.getAttribute("_height") != null) {
          height = Integer.parseInt(storeModel.getAttribute("_height"));
        }
        this.setSize(TRSize.tr_trs(width, height));
      } catch (Exception e) {
        Log.e(VirtualItem.class.getName(), e);
      }

      // Only "1", case ignored, sets the flag; a missing attribute or any other value clears it.
      if (storeModel.getAttribute("_isusingplist") != null) {
        String isUsingPList = storeModel.getAttribute("_isusingplist");
        if (isUsingPList.equalsIgnoreCase("1")) {
          this.setUsingPlist(true);
        } else {
          this.setUsingPlist(false);
        }
      } else {
        setUsingPlist(false);
      }
    }
  }

  public KRanchObjectType getItemType() {
    return type;
  }

  public void setItemType(KRanchObjectType type) {
    this.type = type;
  }

  public void setStoreItemModel(IStoreItemModel storeItemModel) {
    this.storeItemModel = storeItemModel;
  }

  public IStoreItemModel getStoreItemModel() {
    return storeItemModel;
  }

  /**
   * Fetch an input by name.
   *
   * @return The input if found or null otherwise.
   */
  public TRInput getInputByName(String name) {
    // Scans the inputs in order and returns the first whose object name equals name; returns null
    // when inputs is null or nothing matches.
    TRInput input = null;
    if (inputs != null) {
      for (int i = 0; i < this.inputs.size(); i++) {
        input = this.inputs.get(i);
        if (input.getInputObjectName().equals(name)) {
          return input;
        }
      }
    }
    return null;
  }

  /**
   * Same scan as getInputByName, matching on the numeric input id; when ids repeat, the first
   * match wins.
   */
  public TRInput getInputById(int inputId) {
    TRInput input = null;
    if (inputs != null) {
      for (int i = 0; i < this.inputs.size(); i++) {
        input = this.inputs.get(i);
        if (input.getInputId() == inputId) {
          return input;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first output that contains every barn item in the list. count starts at the list
   * size and drops once for each contained item, so it reaches zero only when all are present.
   * Each duplicate in barnItems counts separately, so a list holding one item twice matches an
   * output that contains that item.
   */
  public TROutput outputWithBarnItems(List<BarnItem> barnItems) {
    if (barnItems.size() == 0)
      return null;
    TROutput output = null;

    if ((outputs != null) && (outputs.size() > 0)) {
      for (int i = 0; i < outputs.size(); i++) {
        int count = barnItems.size();
        output = outputs.get(i);

        for (int j = 0; j < barnItems.size(); j++) {
          if (output.containsBarnItem(barnItems.get(j))) {
            count--;
          }
        }

        if (count == 0)
          return output;
      }
    }
    return null;
  }

  /**
   * Compares by reference, so bItem must be the same BarnItem instance that the output holds, not
   * an equal copy.
   */
  public int getOutputImageIndex(BarnItem bItem) {
    if ((outputs != null) && (outputs.size() > 0)) {
      for (int i = 0; i < outputs.size(); i++) {
        if (outputs.get(i).getOutputBarnItem() == bItem) {
          return i;
        }
      }
    }
    // Falls back to the first output image.
    return 0;
  }

  /**
   * Returns the first image whose type is exactly "thumb", or null when there are no images or
   * none matches.
   */
  public TRServerItem getServerStoreItem() {
    if (images != null) {
      for (int i = 0; i < images.size(); i++) {
        TRServerItem sItem = images.get(i);
        if (sItem.getType().equals("thumb")) {
          return sItem;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first image whose type is "default_zip", "thumb" or "all", taken in list order
   * rather than by any ranking of those types.
   */
  public TRServerItem getServerZipItem() {
    if (images != null) {
      for (int i = 0; i < images.size(); i++) {
        TRServerItem sItem = images.get(i);
        String type = sItem.getType();
        if (type.equals("default_zip") || type.equals("thumb") || type.equals("all")) {
          return sItem;
        }
      }
    }
    return null;
  }

  /**
   * Counts distinct barn item ids across the outputs by checking each id against those already
   * recorded; for example, ids 4, 7, 4 give 2. The scratch array holds 20 ids, so the count
   * assumes at most 20 distinct ids.
   */
  public int getDistinctNumberOfOutputs() {
    int index = 0;
    if (outputs == null)
      return index;

    if (outputs.size() == 0)
      return index;

    int[] distinctIds = new int[20];

    index = 0;
    for (int i = 0; i < outputs.size(); i++) {
      TROutput curOutput = outputs.get(i);
      int bid = curOutput.getBarnItemId();
      boolean found = false;
      for (int j = index - 1; j >= 0; j--) {
        if (distinctIds[j] == bid) {
          found = true;
          break;
        }
      }

      if (!found)
        distinctIds[index++] = bid;
    }
    return index;
  }

  /**
   * Builds text of the form "Various Jams in <time>", where the time is the longest creation time
   * over all outputs and the item word comes from the first output's barn item.
   */
  public String getStoreWindowItemNameString() {
    if (this.outputs == null || this.outputs.size() == 0)
      return "";
    String timeString = "";
    TROutput output = this.outputs.get(0);
    int totalOutputs = getDistinctNumberOfOutputs();
    double maxCreationTime = output.getCreationTime();
    boolean flag = false;
    // flag becomes true only when a later output's creation time exceeds the first output's; for
    // example, times 300, 600 give a max of 600 and a "< " prefix, while 600, 300 give no prefix.
    for (int i = 1; i < this.outputs.size(); i++) {
      TROutput tempOutput = this.outputs.get(i);
      if (maxCreationTime < tempOutput.getCreationTime()) {
        maxCreationTime = tempOutput.getCreationTime();
        flag = true;
      }
    }
    timeString = Util.formatTime((int) maxCreationTime);
    if (flag)
      timeString = "< " + timeString;
    flag = false;
    // This check runs before any output barn item name is read, and its text never gets the
    // "Various" wrapping.
    if (this.name.equals("Ranch Cafe"))
      return "Cafe Items in " + timeString;
    String[] arr = output.getOutputBarnItem().getName().split(" ");
    String itemName;
    // With one distinct output the full barn item name is used; otherwise only its last word is
    // kept, so "Strawberry Jam" becomes "Jam".
    if (totalOutputs == 1)
      itemName = output.getOutputBarnItem().getName();
    else
      itemName = arr[arr.length - 1].toString();
    if (this.name.equals("Smoothie Maker"))
      itemName = "Smoothie";
    // flag is reused here to turn off the "Various ... s" wrapping for this item.
    if (this.name.equals("Flower Shop")) {
      itemName = "Floral D\u00c8cor";
      flag = true;
    }
    String prefix = "";
    String prefix2 = "";
    // More than two distinct outputs give the plural form, so "Jam" with 3 distinct outputs
    // becomes "Various Jams".
    if ((!flag) && totalOutputs > 2) {
      prefix = "Various ";
      prefix2 = "s";
    }
    return prefix + itemName + prefix2 + " in " + timeString;
  }

  /**
   * Scans the outputs for the lowest and highest barn item unit price; min and max take the first
   * output's price only when its barn item is non-null, and otherwise start at 0.
   */
  public String getStoreWindowItemSellPriceString() {
    int totalOutputs = getDistinctNumberOfOutputs();
    int min = 0;
    int max = 0;

    if (this.outputs != null) {
      for (int i = 0; i < this.outputs.size(); i++) {
        BarnItem barnItem = this.outputs.get(i).getOutputBarnItem();
        if (barnItem != null) {
          int unitPrice = barnItem.getUnitPrice();
          if (i == 0) {
            min = unitPrice;
            max = unitPrice;
          }

          if (unitPrice < min) {
            min = unitPrice;
          }

          if (unitPrice > max) {
            max = unitPrice;
          }
        }
      }
    }

    String sellText = "";
    String s = "";
    if (totalOutputs > 2) {
      s = "s";
    }
    // For example, prices 5 and 8 with two distinct outputs give "Sell for 5 or 8 coins", and a
    // range of 5 to 12 with three distinct outputs gives "Sells for 5 to 12 coins".
    if (min != max) {
      String strOrTo;
      if (totalOutputs > 2) {
        strOrTo = "to";
      } else {
        strOrTo = "or";
      }

      sellText = "Sell" + s + " for " + min + " " + strOrTo + " " + max + " coins";
    } else {
      // With no outputs, the item's own sellPrice is shown, and the text is empty when that price
      // is also zero; with outputs at equal prices, max is their shared unit price.
      if (totalOutputs == 0 && this.sellPrice > 0)
        max = this.sellPrice;
      if (totalOutputs == 0 && this.sellPrice == 0) {
        sellText = "";
      } else {
        sellText = "Sell for " + max + " coins";
      }
    }
    return sellText;
  }

  /**
   * Valid while timeLeft = now - start - hours*3600 is below 1, and only for type "time", case
   * ignored. For example, start 1000, 2 hours and now 8000 give -200, so the offer is valid; now
   * 8300 gives 100, so it is not. The start time itself is not checked, so a time before the start
   * also counts as valid.
   */
  public boolean isLimitedOfferValid() {
    if (this.limitedOfferType != null) {
      if (this.limitedOfferType.equalsIgnoreCase("time")) {
        Date currentTime = new Date(GameState.sharedState().getServerTime() * (long) 1000);
        long timeLeft = (currentTime.getTime() / 1000) - this.startTime - this.numOfHours * 60 * 60;
        if (timeLeft < 1)
          return true;
      }
    }
    return false;
  }

  /**
   * Minutes until the offer ends, with 60 extra seconds: (start + 60 + hours*3600 - now) / 60. For
   * example, start 1000, 2 hours and now 4600 give (1000 + 60 + 7200 - 4600) / 60 = 61. After the
   * end the value is zero or negative, and the offer type is not checked.
   */
  public long remainingOfferTime() {
    Date currentTime = new Date(GameState.sharedState().getServerTime() * (long) 1000);
    long timeLeft = (this.startTime + (long) 60 + this.numOfHours * 60 * 60 - (currentTime.getTime() / 1000)) / 60;
    return timeLeft;
  }

  /**
   * True only when the active bucket price read in the constructor is above zero.
   */
  public boolean isSale() {
    return salePrice > 0;
  }

  public int getObjectId() {
    return objectId;
  }

  public void setObjectId(int objectId) {
    this.objectId = objectId;
  }

  public short getOrder() {
    return order;
  }

  public void setOrder(short order) {
    this.order = order;
  }

  public VirtualItemCategory getCategory() {
    return category;
  }

  public void setCategory(VirtualItemCategory category) {
    this.category = category;
  }

  public int getCoins() {
    return coins;
  }

  public void setCoins(int coins) {
    this.coins = coins;
  }

  public int getTravelTime() {
    return travelTime;
  }

  public void setTravelTime(int time) {
    this.travelTime = time;
  }

  public short getRc() {
    return rc;
  }

  public void setRc(short rc) {
    this.rc = rc;
  }

  public short getXp() {
    return xp;
  }

  public void setXp(short xp) {
    this.xp = xp;
  }

  public int getSellPrice() {
    return sellPrice;
  }

  public void setSellPrice(int sellPrice) {
    this.sellPrice = sellPrice;
  }

  public boolean isDisplayInStore() {
    return displayInStore;
  }

  public void setDisplayInStore(boolean displayInStore) {
    this.displayInStore = displayInStore;
  }

  public boolean isServerItem() {
    return isServerItem;
  }

  public void setServerItem(boolean isServerItem) {
    this.isServerItem = isServerItem;
  }

  public boolean isSupported() {
    return isSupported;
  }

  public void setSupported(boolean isSupported) {
    this.isSupported = isSupported;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Never returns null; an unset type reads as an empty string.
   */
  public String getLimitedOfferType() {
    return limitedOfferType == null ? "" : limitedOfferType;
  }

  public void setLimitedOfferType(String limitedOfferType) {
    this.limitedOfferType = limitedOfferType;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getNumOfHours() {
    return numOfHours;
  }

  /**
   * Takes an int and widens it into the long field.
   */
  public void setNumOfHours(int numOfHours) {
    this.numOfHours = numOfHours;
  }

  public boolean isNew() {
    return isNew;
  }

  public void setNew(boolean isNew) {
    this.isNew = isNew;
  }

  public int getSalePrice() {
    return salePrice;
  }

  public void setSalePrice(int salePrice) {
    this.salePrice = salePrice;
  }

  public boolean isGiftable() {
    return isGiftable;
  }

  public void setGiftable(boolean isGiftable) {
    this.isGiftable = isGiftable;
  }

  public boolean isFreeGift() {
    return isFreeGift;
  }

  public void setFreeGift(boolean isFreeGift) {
    this.isFreeGift = isFreeGift;
  }

  public List<TRInput> getInputs() {
    return inputs;
  }

  public void setInputs(List<TRInput> inputs) {
    this.inputs = inputs;
  }

  public List<TROutput> getOutputs() {
    return outputs;
  }

  public void setOutputs(List<TROutput> outputs) {
    this.outputs = outputs;
  }

  public List<TRServerItem> getImages() {
    return images;
  }

  public void setImages(List<TRServerItem> images) {
    this.images = images;
  }

  public byte getLevelRequired() {
    return levelRequired;
  }

  public void setLevelRequired(byte levelRequired) {
    this.levelRequired = levelRequired;
  }

  public TRSize getSize() {
    return size;
  }

  public void setSize(TRSize size) {
    this.size = size;
  }

  /**
   * Splits the remaining minutes into days, hours and minutes; for example, 1500 minutes gives
   * "Time Left: 1 Days,1 Hours,0 Minutes.". remainingOfferTime reads the server time on each call,
   * so its two calls here can see different times.
   */
  public String getTimeLeftString() {
    String timeString = "";
    if (remainingOfferTime() < 1) {
      // No offer time left, so return an empty string.
      timeString = "";
    } else {
      long remainingMins = remainingOfferTime();
      long days = remainingMins / (24 * 60);
      remainingMins = remainingMins % (24 * 60);
      timeString = "Time Left: " + days + " Days," + remainingMins / 60 + " Hours," + remainingMins % 60 + " Minutes.";
    }
    return timeString;
  }

  public boolean isShowSoldOut() {
    return showSoldOut;
  }

  public void setShowSoldOut(boolean showSoldOut) {
    this.showSoldOut = showSoldOut;
  }

  /**
   * Private, so only the constructor sets this flag.
   */
  private void setUsingPlist(boolean isUsingPlist) {
    this.isUsingPlist = isUsingPlist;
  }

  public boolean isUsingPlist() {
    return isUsingPlist;
  }

  public void setIsFeatured(boolean isFeatured) {
    this.isFeatured = isFeatured;
  }

  public boolean getIsFeatured() {
    return this.isFeatured;
  }
  /**
   * The input of this virtual item.
   */
  private List<TRInput> inputs;
  /**
   * The output of this virtual item.
   */
  protected List<TROutput> outputs;
  /**
   * The images of this virtual item.
   */
  private List<TRServerItem> images;
  /**
   * The level required to buy the item.
   */
  private byte levelRequired;

  /**
   * Null until the model constructor parses _width and _height without error.
   */
  private TRSize size;

  /**
   * Zero means no sale; it is set only when a non-default price bucket is active.
   */
  private int salePrice;

  private boolean isFeatured;

  private boolean isGiftable;

  private boolean isFreeGift;

  private boolean showSoldOut;
}
