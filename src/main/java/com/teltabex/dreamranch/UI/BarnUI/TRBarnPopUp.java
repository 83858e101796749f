/*
 * Shows a modal dialog that lists the player's barn goods and stored ranch objects. Two tabs share
 * one ListView, a search bar, and per-row sell and use buttons. The constructor pauses the cocos2d
 * director, disables user controls and builds the view; show() then posts the Dialog onto the main
 * thread, and closePanel or the cross button resume the director and re-enable controls. Both
 * adapters extend SearchAdapter, whose search moves matching rows to the front and limits getCount
 * through countControl. Row icons come from app assets or, through IconLoader, from the store
 * server, and are cached in virtualItemBitmapHashMap until the dialog is cancelled. Using a server
 * item compares a saved item.key with the item's zip key and downloads the zip with WebFetcher
 * when they differ.
 */
package com.teltabex.dreamranch.UI.BarnUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.UI.TRSoundPopUp;
import com.teltabex.dreamranch.UI.TRStoragePopup;
import com.teltabex.dreamranch.UI.TRUserLayer;
import com.teltabex.dreamranch.UI.adapters.SearchAdapter;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.backend.model.barn.BarnCollectedItem;
import com.teltabex.dreamranch.backend.model.barn.BarnItem;
import com.teltabex.dreamranch.backend.model.ranch.RanchObject;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.backend.sharedpreferences.SharedPreferenceManager;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRToolType;
import com.teltabex.dreamranch.shopfeature.TRShopLayOut;
import com.teltabex.dreamranch.tutorial.InGameTutorial;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.texture.TextureManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.nodes.CCDirector;

public class TRBarnPopUp {

    /**
     * Application context captured in the constructor; both adapters fall back to
     * CCDirector.theApp again if it is null when a row is drawn.
     */
    private Context context = null;
    /**
     * Root of the inflated barnstore layout. Every widget lookup and the dialog content use it, so
     * it is built in the constructor before show() runs.
     */
    private View view = null;

    private TextView txtTitle = null;

    /**
     * Created only inside show()'s posted Runnable, so it stays null until that Runnable has run;
     * every close path checks it before cancelling.
     */
    private Dialog optionMenuDialog = null;
    private LayoutInflater layoutInflater = null;

    /**
     * barnAdapter.barnItems points at this same list, so sorting it here or reordering it in a
     * search changes what both see.
     */
    public ArrayList<BarnCollectedItem> barnList = null;

    /**
     * Panel background from TextureManager, unregistered in onCancelistener. The download spinner
     * in useItemDelegate.onStart assigns this same field.
     */
    private Bitmap backGroundBitmap = null;
    //to hold images selective on demand
    private HashMap<String, Bitmap> virtualItemBitmapHashMap = new HashMap<String, Bitmap>();
    /**
     * Static, so the tab last chosen outlives the panel: a new panel opens on the storage tab when
     * an earlier one left this false.
     */
    private static boolean isBarnBtnSelected = true;
    private Button barnButton = null;
    private Button inventoryButton = null;
    private TextView emptyMsg = null;
    private BaseAdapter inventoryAdapter = null;
    private int itemQuantity = 0;

    /**
     * Mutable ARGB_4444 copy of a cached thumbnail handed to TRInventorySellPopUp, so the sell
     * popup does not hold a bitmap that this panel's cache recycles when the dialog is cancelled.
     */
    private Bitmap currentSellItemInventoryBitmap = null;
    private Bitmap currentSellItemBarnBitmap = null;

    private ListView virtualItemListview = null;
    BarnItemAdapter barnAdapter = null;
    /**
     * Maps a store id, written as a decimal string, to one InventoryUtility that counts how many
     * stored objects share it; only populateInventoryObjects fills it.
     */
    private HashMap<String, InventoryUtility> inventoryObjects = null;
    /**
     * Static guard against double taps. The barn sell, inventory sell and inventory tab listeners
     * act only while it is false, and both sell listeners set it true. The constructor resets it
     * for each new panel.
     */
    public static boolean barnItemClicked = false;
    KRanchObjectType currentKRanchObjectType = null;
    /**
     * currentVirtualItem and currentRanchObjectForDragging are read by
     * sendRequestToDownloadResources and by useItemDelegate when the download ends. The success
     * path then places currentRanchObjectForDragging on the ranch, so these must still describe
     * the item being downloaded.
     */
    VirtualItem currentVirtualItem = null;
    RanchObject currentRanchObjectForDragging = null;

    private RelativeLayout searchBtnLayout = null;

    /**
     * Chooses what notificationListener does with the dialog answer; useItemDelegate.onError sets
     * it to 2 before showing the retry prompt.
     */
    int notification;
    /**
     * Blocks repeated taps on the Use button. It is set true on tap, and this class clears it only
     * in notificationListener.
     */
    boolean isClicked;
    private boolean isClosing;

    TextView noEventPrizeTextView = null;

    /**
     * Runs on any cancel of the dialog, whether from closePanel, the cross button or a row action.
     * In this class it is where the panel background is unregistered and cached icons are
     * recycled.
     */
    DialogInterface.OnCancelListener onCancelistener = new DialogInterface.OnCancelListener() {

        public void onCancel(DialogInterface dialog) {
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);
            TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
            backGroundBitmap = null;
            clearBitmapHash();

        }

    };

    /**
     * The back key closes through closePanel, so the director resumes and controls come back just
     * as with the cross button. Other keys return false and keep the dialog's default handling.
     */
    private OnKeyListener dialogOnKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            boolean isHandled = false;

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                closePanel(null);
                isHandled = true;
            }
            return isHandled;
        }
    };

    /**
     * Cross button: drops the icon cache, cancels the dialog (which fires onCancelistener),
     * restarts the rain sound if it is raining, resumes the director, and re-enables user controls
     * even when no dialog existed.
     */
    View.OnClickListener crossMenuBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (virtualItemBitmapHashMap != null)
                virtualItemBitmapHashMap.clear();
            virtualItemBitmapHashMap = null;

            if (optionMenuDialog != null) {

                optionMenuDialog.cancel();
                if (!TRUserLayer.isUserLayerNull()
                        && TRUserLayer.sharedUserLayer().isRaining() == true) {
                    TRUserLayer.sharedUserLayer().playRainSound();
                }
                CCDirector.sharedDirector().resume();
                optionMenuDialog = null;

            }
            TRUserLayer.sharedUserLayer().setEnableUserControls(true);
        }
    };

    /**
     * Sell button on a barn row. It closes this panel the way the cross button does and then opens
     * the shop. The row's tag is not read here.
     */
    View.OnClickListener onBarnItemClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (barnItemClicked == false) {
                barnItemClicked = true;
                if (virtualItemBitmapHashMap != null)
                    virtualItemBitmapHashMap.clear();
                virtualItemBitmapHashMap = null;

                if (optionMenuDialog != null) {

                    optionMenuDialog.cancel();
                    if (!TRUserLayer.isUserLayerNull()
                            && TRUserLayer.sharedUserLayer().isRaining() == true) {
                        TRUserLayer.sharedUserLayer().playRainSound();
                    }
                    CCDirector.sharedDirector().resume();
                    optionMenuDialog = null;

                }

                // Reads the preference with false as its default, so until the shop tutorial is
                // marked finished the in-game tutorial opens instead of the shop.
                if (SharedPreferenceManager.getBoolean(
                        "isShopTutorialFinished", false)) {
                    new TRShopLayOut();
                } else {
                    InGameTutorial inGameTutorial = new InGameTutorial(0);
                    inGameTutorial.show();
                }
            }

        }
    };

    /**
     * Sell button on a storage row. The RanchObject comes from the button tag set in
     * InventoryAdapter.getView. A null view or a null tag releases the barnItemClicked guard so a
     * later tap still works.
     */
    View.OnClickListener onInventoryItemClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (barnItemClicked == false) {
                barnItemClicked = true;

                if (v == null) {
                    barnItemClicked = false;
                } else {
                    RanchObject ranchObject = (RanchObject) v.getTag();
                    if (ranchObject == null) {
                        barnItemClicked = false;
                    } else {
                        // Two cache key forms are tried: "vitem_<objectId>_thumb" first, then
                        // "<catId>_vitem_<objectId>_thumb", which is the form
                        // InventoryAdapter.getView stores. For catId 4 and object id 17 they read
                        // "vitem_17_thumb" and "4_vitem_17_thumb".
                        String key = "vitem_"
                                + ranchObject.getVirtualItem().getObjectId()
                                + "_thumb";
                        // old key values for server items
                        String key_two = ranchObject.getVirtualItem()
                                .getCategory().getCatId()
                                + "_"
                                + "vitem"
                                + "_"
                                + ranchObject.getVirtualItem().getObjectId()
                                + "_" + "thumb";

                        if (virtualItemBitmapHashMap.get(key) != null) {
                            currentSellItemInventoryBitmap = virtualItemBitmapHashMap
                                    .get(key).copy(Config.ARGB_4444, true);
                        } else if (virtualItemBitmapHashMap.get(key_two) != null) {
                            currentSellItemInventoryBitmap = virtualItemBitmapHashMap
                                    .get(key_two).copy(Config.ARGB_4444, true);
                        }
                        // The sell popup is built from the copied bitmap before closePanel cancels
                        // this dialog. Cancelling runs onCancelistener, which recycles every
                        // cached bitmap, but the copy is a separate Bitmap and is not affected.
                        TRInventorySellPopUp sellpopup = new TRInventorySellPopUp(
                                ranchObject, TRBarnPopUp.this,
                                currentSellItemInventoryBitmap);
                        sellpopup.setBarnMenuPopUp(TRBarnPopUp.this);
                        sellpopup.show();
                        closePanel(null);
                    }
                }
            }
        }
    };

    /**
     * Switching tabs first clears any search on the adapter attached at that moment. An empty
     * query matches every row, so its countControl returns to the full size and the search text is
     * emptied before the barn list is attached.
     */
    View.OnClickListener barnBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            searchItems("", true);
            txtSearchItems.setText("");

            showBarn();

        }
    };

    /**
     * Does nothing while barnItemClicked is true. Otherwise it clears the search on the attached
     * adapter, flips the static tab flag and tab images, and builds the inventory adapter only the
     * first time; later taps reattach the same adapter.
     */
    View.OnClickListener inventoryBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (barnItemClicked == false) {
                searchItems("", true);
                txtSearchItems.setText("");
                isBarnBtnSelected = false;
                txtTitle.setText("Storage");
                setSelectedStorageTabImage();
                if (inventoryAdapter == null) {
                    RefreshInventoryAdapter();
                }

                setInventoryAdatpterList();
            }
        }
    };

    //to download the values from server
    private IWebFetcherCallback useItemDelegate = new IWebFetcherCallback() {
        // WebFetcher callback for a server item's zip. onStart shows a modal spinner dialog,
        // onSuccess writes the key file and hands the item to the move tool, and onError offers a
        // retry through notificationListener.
        private static final int DOWNLOADSTART = 1;
        private static final int DOWNLOADCOMPLETE = 2;
        LayoutInflater layout = null;
        View dialogView = null;
        // Set to DOWNLOADSTART when the spinner dialog appears and to DOWNLOADCOMPLETE once a
        // result arrives; only the spinner's key listener reads it.
        int downLoadState = 0;
        Dialog transparentDialog = null;
        TextView messageText = null;

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onSuccess(WebRequest request, byte[] data) {

            // The spinner is cancelled first, so it is gone even if writing the key file then
            // fails.
            if (transparentDialog != null) {
                downLoadState = DOWNLOADCOMPLETE;
                transparentDialog.cancel();
            }

            try {
                // The key file records which zip version sits in the download folder.
                // downloadRanchObject reads its first line and skips the download when that line
                // equals the server zip key.
                String keyFile = new String(((WebDownloadRequest) request).getDownloadPath() + "/item.key");
                File file = new File(keyFile);
                file.createNewFile();
                FileWriter writer = new FileWriter(file);
                writer.write(currentVirtualItem.getServerZipItem().getKey());
                writer.flush();
                writer.close();

                // Once the item is installed, the user layer gets the object and the move-to-ranch
                // tool, and the panel closes so the player can place it.
                TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = currentRanchObjectForDragging;
                TRUserLayer.sharedUserLayer().setCurrentTool(TRToolType.TR_MOVE_TO_RANCH_TOOL);
                closePanel(null);

            } catch (IOException e) {
                Log.e("Key File", new RuntimeException(
                        "Can not write data on key file.", e));
            }
        }

        @Override
        public void onStart() {

            // Builds the spinner dialog on the director's activity with the alert background,
            // scaled by ViewFactory like the panel itself. It assigns backGroundBitmap, the field
            // the panel's cancel listener unregisters.
            layout = (LayoutInflater) CCDirector.sharedDirector().getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = layout.inflate(
                    R.layout.transparentbackwithspinner, null);

            RelativeLayout backGroundLayout = (RelativeLayout) dialogView
                    .findViewById(R.id.linearLayout1);
            backGroundBitmap = TextureManager.getInstance()
                    .getNonCachedBitmap("alertbgnormal.png");
            Drawable backgroundDrawable = new BitmapDrawable(backGroundBitmap);
            backGroundLayout.setBackgroundDrawable(backgroundDrawable);
            messageText = (TextView) dialogView.findViewById(R.id.textView1);
            downLoadState = DOWNLOADSTART;
            transparentDialog = new Dialog(CCDirector.sharedDirector()
                    .getActivity(), R.style.Transparent);

            messageText.setText(R.string.popupmenu_serveritemdownloading);
            ViewFactory.getInstance().scaleView(dialogView);
            transparentDialog.setContentView(dialogView);
            transparentDialog.show();
            // While the spinner is shown, the back key is consumed in every download state, so the
            // player cannot dismiss it. Any other key returns false.
            transparentDialog.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {

                    boolean isHandled = true;
                    Log.i("onkey",
                            new StringBuilder().append(keyCode)
                                    .append(" == Onkey").toString());
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (downLoadState == DOWNLOADCOMPLETE) {
                        }
                    } else {
                        isHandled = false;
                    }
                    return isHandled;
                }
            });

        }

        @Override
        public void onError(WebRequest request, final byte errorType) {

            // The spinner is dismissed before the prompt. notification = 2 routes the prompt's
            // answer: onOk frees the Use button, and onCancel retries the download.
            if (transparentDialog != null) {
                downLoadState = DOWNLOADCOMPLETE;
                transparentDialog.dismiss();
            }
            notification = 2;
            // The prompt is posted to a Handler on the main looper so the dialog is built on the
            // UI thread. Its message is the library's text for the error type followed by the
            // retry question.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    TRDialogManager.getInstance(
                            CCDirector.sharedDirector().getActivity()).show(
                            Util.getErrorMessage(errorType)
                                    + "Would you like to retry?", "Error", "No",
                            "Yes", true, true, notificationListener);
                }
            });

        }
    };

    //to get the notification from the dialog manager
    private TRDialogNotificationListener notificationListener = new TRDialogNotificationListener() {
        // For notification 2, onOk only clears isClicked, so the Use button works again and
        // nothing is downloaded. For notification 3 it also resets notification to -1.
        public void onOk() {
            if (notification == 1) {
            } else if (notification == 2) {
                isClicked = false;

            } else if (notification == 3) {
                isClicked = false;
                notification = -1;
            }
        }

        public void onDismiss() {
            if (notification == 3) {
                isClicked = false;
            }
        }

        // For notification 2 this is the retry. It rebuilds the item folder path from the current
        // type and object id, runs verifyServerData on it and requests the zip again. The
        // directory index is value() - 1, so a type whose value() is 1 reads the first directory
        // name.
        public void onCancel() {
            if (notification == 1) {
            } else if (notification == 2) {
                currentKRanchObjectType = currentRanchObjectForDragging.getType();
                String path = new String(Settings.getServerDirectory(Settings
                        .getDirectoriesName()[currentKRanchObjectType.value() - 1])
                        + currentVirtualItem.getObjectId());

                com.teltabex.dreamranch.util.Util.verifyServerData(
                        path, currentKRanchObjectType, null);
                sendRequestToDownloadResources();
            }

            if (notification == 3) {
                isClicked = false;
            }
        }
    };

    /**
     * Use button on a storage row. Server items go through downloadRanchObject, which either
     * places the item at once or starts a download; bundled items go straight to the user layer
     * with the move-to-ranch tool, and the panel closes. isClicked is set before either path runs.
     */
    View.OnClickListener onInventoryItemUseBtnClicked = new View.OnClickListener() {
        public void onClick(View v) {
            if (isClicked == false) {
                isClicked = true;
                if (v != null) {
                    RanchObject ranchObject = (RanchObject) v.getTag();
                    if (ranchObject != null) {
                        if (ranchObject.getVirtualItem().isServerItem()) {
                            currentRanchObjectForDragging = ranchObject;
                            downloadRanchObject(ranchObject);
                        } else {
                            TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = ranchObject;
                            TRUserLayer.sharedUserLayer().setCurrentTool(
                                    TRToolType.TR_MOVE_TO_RANCH_TOOL);
                            closePanel(null);
                        }
                    }
                }
            }
        }
    };
    /**
     * The current user's barn map from GameState. barnList is a separate ArrayList built from its
     * values in the constructor, so reordering barnList does not touch this map.
     */
    public HashMap<Integer, BarnCollectedItem> barn;
    private EditText txtSearchItems;
    private Button btnCancelSearch;
    private Button btnSearchItems;

    /**
     * Runs the query on whichever SearchAdapter is attached to the list, so it filters the tab
     * being shown. The cast holds because both tabs attach SearchAdapter subclasses.
     */
    private void searchItems(String text,
                             boolean isCancelSearchBtnClicked) {
        if (virtualItemListview != null) {
            ListAdapter adapter = virtualItemListview.getAdapter();
            SearchAdapter searchAdapter = (SearchAdapter) adapter;
            searchAdapter.search(text, isCancelSearchBtnClicked);
        }
    }

    /**
     * Replaces the barn rows from outside this class, reusing barnAdapter if it exists. The empty
     * check goes through getCount, which honours any earlier search limit in countControl; when
     * rows remain, countControl is set to the full list size so every row shows.
     */
    public void setbarnAdapter(ArrayList<BarnCollectedItem> barnList) {

        this.barnList = barnList;
        emptyMsg = (TextView) view
                .findViewById(R.id.emptyMsg_barnStore);
        virtualItemListview = (ListView) view
                .findViewById(R.id.virtualItemsListView);
        if (barnAdapter == null) {
            barnAdapter = new BarnItemAdapter(barnList);
        }
        barnAdapter.barnItems = barnList;

        if (barnAdapter.getCount() <= 0) {
            emptyMsg.setVisibility(View.VISIBLE);
            emptyMsg.setText("Barn is empty");

        } else {
            emptyMsg.setVisibility(View.GONE);
            barnAdapter.countControl = barnList.size();
        }
        virtualItemListview.setAdapter(barnAdapter);
    }

    /**
     * Sorts barnList in place by barn item name, ignoring case, for example "apple", "Barley",
     * "corn". The constructor calls it before any adapter is built on the list.
     */
    public void sortBarnItems() {
        if (barnList != null) {

            Collections.sort(barnList, new Comparator<BarnCollectedItem>() {
                @Override
                public int compare(BarnCollectedItem o1,
                                   BarnCollectedItem o2) {
                    return o1.getBarnItem().getName().compareToIgnoreCase(
                            o2.getBarnItem().getName());
                }
            });
        }
    }

    /**
     * Builds the barn store panel with its barn and storage tabs.
     */
    public TRBarnPopUp() {
        // Closes the storage popup and pauses the game before the panel is built; closePanel later
        // resumes the director. The tick sound is stopped while the panel is open.
        TRStoragePopup.getInstance().close();
        CCDirector.sharedDirector().pause();
        com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface.sharedInterface().closeDBTemp();
        if (TRSoundPopUp.isTickSoundON())
            TRSoundPopUp.stopTickSounds();
        context = CCDirector.theApp;

        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.barnstore, null);
        RelativeLayout mainRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.barnMainLayout);
        backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap(
                "bgpanel.png");
        Drawable backgroundDrawable = new BitmapDrawable(backGroundBitmap);
        mainRelativeLayout.setBackgroundDrawable(backgroundDrawable);
        barnButton = (Button) view.findViewById(R.id.BarnTabBtn);
        inventoryButton = (Button) view.findViewById(R.id.InventoryTabBtn);
        barnButton.setOnClickListener(barnBtnClickListener);
        inventoryButton.setOnClickListener(inventoryBtnClickListener);
        barn = GameState.sharedState().getCurrentUser().getBarn();
        // A fresh list of the barn values, which sortBarnItems below orders by name before any
        // adapter sees it.
        barnList = new ArrayList<BarnCollectedItem>(barn.values());
        emptyMsg = (TextView) view
                .findViewById(R.id.emptyMsg_barnStore);
        virtualItemListview = (ListView) view
                .findViewById(R.id.virtualItemsListView);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        searchBtnLayout = (RelativeLayout) view.findViewById(R.id.barnSearchBtnLayout);

        txtSearchItems = (EditText) view.findViewById(R.id.barnTxtSearchItems);
        btnCancelSearch = (Button) view.findViewById(R.id.barnBtnCancelSearchItems);
        // Cancel search: the empty query shows every row again and swaps the buttons back. The
        // text box is then emptied.
        btnCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchItems("", true);
                txtSearchItems.setText("");
            }
        });

        btnSearchItems = (Button) view.findViewById(R.id.barnBtnSearchItems);
        btnSearchItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query is refused with a notice. With text, search(text, false) moves
                // matches to the front and shows the cancel button.
                if (txtSearchItems.getText().length() <= 0) {

                    TRDialogManager.getInstance(CCDirector.theApp).show(
                            "Please make a valid search",
                            "", "OK", "", true, false, new TRDialogNotificationListener() {
                                @Override
                                public void onOk() {
                                }

                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    return;
                }
                searchItems(txtSearchItems.getText().toString(), false);
            }
        });

        sortBarnItems();
        // The static tab flag picks the first tab. The barn tab gets a fresh adapter; the storage
        // tab rebuilds the inventory adapter from the inventory as it is now.
        if (isBarnBtnSelected) {
            barnAdapter = new BarnItemAdapter(barnList);
            // getCount uses countControl, whose starting value comes from SearchAdapter, so the
            // empty message follows the same count the list will show.
            if (barnAdapter.getCount() <= 0) {
                emptyMsg.setVisibility(View.VISIBLE);
                emptyMsg.setText("Barn is empty");

            } else {
                emptyMsg.setVisibility(View.GONE);

            }
            virtualItemListview.setAdapter(barnAdapter);

            setSelectedStorageTabImage(); //select the barn image

            txtTitle.setText("Barn");
        } else {

            RefreshInventoryAdapter();
            setInventoryAdatpterList();
            setSelectedStorageTabImage();
            txtTitle.setText("Storage");
        }
        // Controls stay disabled until closePanel, the cross button or onCancelistener re-enables
        // them.
        TRUserLayer.sharedUserLayer().setEnableUserControls(false);
        Button crossMenu = (Button) view.findViewById(R.id.cross_menu);

        crossMenu.setOnClickListener(crossMenuBtnClickListener);
        Typeface myTypeface = com.teltabex.dreamranch.util.Util.getTypeFace();
        txtTitle.setTypeface(myTypeface);

        // Reset here because the flag is static, and a sell tap in an earlier panel leaves it
        // true.
        barnItemClicked = false;
        ViewFactory.getInstance().scaleView(view);
    }

    /**
     * Shows the barn store Popup menu.
     */
    public void show() {
        // The Dialog is created on the main looper, so optionMenuDialog may still be null right
        // after show() returns. The cancel and key listeners are attached after the dialog is
        // shown.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                optionMenuDialog = new Dialog(context, R.style.Transparent);
                optionMenuDialog.setContentView(view);
                optionMenuDialog.show();
                optionMenuDialog.setOnCancelListener(onCancelistener);
                optionMenuDialog.setOnKeyListener(dialogOnKeyListener);
            }
        });
    }

    public void doStartingAnimation() {

    }

    public void doEndingAnimation() {

    }

    public void setTitle(String string) {

    }

    /**
     * Latches isClosing, so only the first call reaches doEndingAnimation and later calls do
     * nothing.
     */
    public void closeWithAnimation(Object sender) {
        if (isClosing == false) {
            isClosing = true;
            doEndingAnimation();
        }
    }

    /**
     * Shared exit path. It restarts the rain sound if it is raining, resumes the director and
     * re-enables controls, then cancels the dialog, which fires onCancelistener to free bitmaps.
     * If the dialog was never created, only the first three steps run.
     */
    public void closePanel(Object sender) {
        if (!TRUserLayer.isUserLayerNull()
                && TRUserLayer.sharedUserLayer().isRaining() == true) {
            TRUserLayer.sharedUserLayer().playRainSound();
        }
        CCDirector.sharedDirector().resume();
        TRUserLayer.sharedUserLayer().setEnableUserControls(true);
        if (optionMenuDialog != null) {
            optionMenuDialog.cancel();
        }

    }

    /**
     * The cache holds barn icons keyed by the "Barn" directory plus the item name, and storage
     * icons keyed "<catId>_vitem_<objectId>_thumb". Each bitmap not yet recycled is recycled, then
     * the map is cleared and set to null, and every later reader checks for null.
     */
    private void clearBitmapHash() {
        if (virtualItemBitmapHashMap != null) {
            ArrayList<Bitmap> vitemBitmaps = new ArrayList<Bitmap>(
                    virtualItemBitmapHashMap.values());
            for (int i = 0; i < vitemBitmaps.size(); i++) {
                Bitmap tempBitmap = vitemBitmaps.get(i);
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
            }
            virtualItemBitmapHashMap.clear();
            virtualItemBitmapHashMap = null;
        }
    }

    /**
     * Barn tab: sets the static flag, title and tab images, creates the adapter if needed, shows
     * "Barn is empty" when getCount is zero, and attaches the adapter. Because getCount goes
     * through countControl, an unfinished barn search still shows its filtered size.
     */
    public void showBarn() {
        isBarnBtnSelected = true;
        txtTitle.setText("Barn");
        setSelectedStorageTabImage();
        if (barnAdapter == null) {
            barnAdapter = new BarnItemAdapter(barnList);
        }

        if (barnAdapter.getCount() <= 0) {
            emptyMsg.setVisibility(View.VISIBLE);

            emptyMsg.setText("Barn is empty");

        } else {
            emptyMsg.setVisibility(View.GONE);
        }
        virtualItemListview.setAdapter(barnAdapter);
    }

    /**
     * Groups inventory objects by store id. For objects with store ids 5, 5 and 7, the map ends
     * with "5" at count 2 and "7" at count 1. The capacity of 10 is only a sizing hint.
     */
    private void populateInventoryObjects()
    {
        inventoryObjects = new HashMap<String, TRBarnPopUp.InventoryUtility>(10);

        List<RanchObject> ranchObjects = GameState.sharedState().getCurrentUser().getRanch().getAllInventoryObjects();
        for (int i=0; i<ranchObjects.size(); i++)
        {
            RanchObject currentObject = ranchObjects.get(i);
            // Store ids become string keys through "" + id, so id 5 is stored and looked up as
            // "5".
            InventoryUtility inventoryUtilityItem = inventoryObjects.get(""+currentObject.getStoreId());
            if (inventoryUtilityItem == null)
            {
                inventoryObjects.put("" + currentObject.getStoreId(), new InventoryUtility(currentObject));
            }
            else
            {
                inventoryUtilityItem.increment();
            }

        }
    }

    /**
     * Adapter for the barn tab over barnItems. The SearchAdapter base receives the search widgets
     * and the empty message, so those fields must be looked up before any instance is made, as the
     * constructor does.
     */
    final class BarnItemAdapter extends SearchAdapter {

        public BarnItemAdapter(ArrayList<BarnCollectedItem> barnItems) {
            super(txtSearchItems, btnSearchItems, btnCancelSearch, searchBtnLayout, emptyMsg);
            this.barnItems = barnItems;

        }

        public ArrayList<BarnCollectedItem> barnItems = null;


        /**
         * countControl, from SearchAdapter, replaces the list size whenever it is not -1. search
         * sets it to the number of matches, and a null list counts as 0.
         */
        @Override
        public int getCount() {
            return (countControl != -1) ? countControl : (barnItems == null) ? 0
                    : barnItems.size();
        }

        @Override
        public Object getItem(int position) {
            return barnItems.get(position);
        }

        /**
         * Every row id is 0, so the list cannot tell rows apart by id.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Collects matching indices with a case-insensitive substring test, then swaps the i-th
         * match into position i. For ["Corn","Apple","Hay"] and query "hay", the indices are [2];
         * the swap gives ["Hay","Apple","Corn"] and countControl 1, so only "Hay" shows. The empty
         * query matches every index and leaves the order unchanged.
         */
        public void search(String query, boolean isCancelSearchBtnClicked) {
            Log.d("tag", "Searching Collection");
            showNoResultsFound(false);
            int matchedItems = 0, i = 0;
            ArrayList<Integer> indices = new ArrayList<Integer>();
            while (i < barnItems.size()) {
                BarnCollectedItem item = barnItems.get(i);
                String name = item.getBarnItem().getName();
                name = name.toLowerCase();
                if (name.contains(query.toLowerCase())) {
                    indices.add(i);
                    matchedItems++;
                }
                i++;
            }
            for (i = 0; i < indices.size(); i++) {
                BarnCollectedItem itemTemp = barnItems.get(indices.get(i));
                barnItems.set(indices.get(i), barnItems.get(i));
                barnItems.set(i, itemTemp);
            }
            countControl = indices.size();
            // With no match, the no-results message shows and the count is 0.
            if (countControl == 0) {
                showNoResultsFound(true);
            }
            // A cancel keeps the search button visible; a real query swaps in the cancel button.
            if (isCancelSearchBtnClicked) {
                switchSearchAndCancelButtons(false);
            } else {
                switchSearchAndCancelButtons(true);
            }
            this.notifyDataSetChanged();
            this.notifyDataSetInvalidated();
            hideKeyboard();
        }

        /**
         * Rows are recycled. On reuse, the previous icon (id 1) and spinner (id 2) are removed and
         * fresh ones are added, so a reused row does not keep the last item's icon views.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.vgitemsrow,
                        (ViewGroup) CCDirector.sharedDirector().getActivity()
                                .findViewById(R.layout.barnstore));
                ViewFactory.getInstance().scaleView(convertView);
            }

            AssetManager manager = CCDirector.sharedDirector().getActivity()
                    .getAssets();
            BarnCollectedItem barnCollectedItem = (BarnCollectedItem) getItem(position);
            TextView barnname = (TextView) convertView
                    .findViewById(R.id.catName);
            BarnItem barnItem = barnCollectedItem
                    .getBarnItem();
            // Names of 34 characters or more are cut: a 40-character name shows its first 33
            // characters followed by "...".
            if (barnItem.getName().length() < 34) {
                barnname.setText(barnItem.getName());
            } else {
                barnname.setText(barnItem.getName().subSequence(0, 33) + "...");
            }

            RelativeLayout iconImageLayout = (RelativeLayout) convertView
                    .findViewById(R.id.iconImageLayout);
            ImageView iconImage = null;
            final int iconImageId = 1;

            if (iconImageLayout.findViewById(iconImageId) != null) {

                iconImage = (ImageView) iconImageLayout
                        .findViewById(iconImageId);

                iconImageLayout.removeView(iconImage);
            }

            // context is normally set by the constructor; this fallback lets new views still be
            // built if it is null.
            if (context == null) {

                context = CCDirector.theApp;
            }

            iconImage = new ImageView(context);

            iconImage.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            iconImage.setId(iconImageId);
            iconImage.bringToFront();
            iconImageLayout.addView(iconImage);
            ProgressBar iconSpinner = null;
            final int animatingImageId = 2;

            if (iconImageLayout.findViewById(animatingImageId) != null) {

                iconSpinner = (ProgressBar) iconImageLayout
                        .findViewById(animatingImageId);

                iconImageLayout.removeView(iconSpinner);
            }

            iconSpinner = new ProgressBar(context);

            iconSpinner.setLayoutParams(new LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            iconSpinner.setPadding(5, 5, 5, 5);
            iconSpinner.setId(animatingImageId);

            iconSpinner.bringToFront();
            iconImageLayout.addView(iconSpinner);

            String unitprice = barnCollectedItem.getUnitPrice()+" Coins";
            TextView barnunitprice = (TextView) convertView
                    .findViewById(R.id.PriceText);

            barnunitprice.setText(unitprice);
            TextView units = (TextView) convertView
                    .findViewById(R.id.TotalUnitText);

            units.setText("Total Units: " + barnCollectedItem.getCount());

            Button sell = (Button) convertView.findViewById(R.id.Button01);
            // The tag carries the barn item, though onBarnItemClick does not read it.
            sell.setTag(barnCollectedItem);
            sell.setOnClickListener(onBarnItemClick);

            TextView sellText = (TextView) convertView
                    .findViewById(R.id.txtSell);

            sellText.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());

            try {
                InputStream input = null;
                Bitmap bitmap = null;
                // 1. load image
                VirtualItem virtualItem = barnItem.getVirtualItem();
                // Icons are keyed by the "Barn" directory plus the item name. For server items, a
                // cache hit shows at once. A miss shows the spinner and fetches store.png from the
                // store server into the app's private data folder under that path, and
                // FetchIconListener then caches and shows it. With no server store item, no fetch
                // starts and the spinner stays.
                String dir = Settings.getDirectory("Barn");
                if (virtualItem.isServerItem()) {

                    String key = new StringBuilder().append(dir)
                            .append(barnItem.getName()).toString();
                    bitmap = virtualItemBitmapHashMap.get(key);
                    if (bitmap == null || bitmap.isRecycled()) {
                        FetchIconListener icl = new FetchIconListener(iconImage,
                                iconSpinner, key, true);
                        iconImage.setVisibility(View.GONE);
                        iconSpinner.setVisibility(View.VISIBLE);
                        IconLoader iconLoader = IconLoader.getInstance(3, 0);
                        WebDownloadRequest request = null;
                        if (virtualItem.getServerStoreItem() != null) {
                            ConnectResponse response = GameLoader
                                    .getResponseObject();
                            String url = new StringBuilder().append(
                                    response.getStoreServer()).append("image?key=")
                                    .append(virtualItem.getServerStoreItem().getKey()).toString();
                            String filePath = "/data/data/"
                                    + CCDirector.sharedDirector().getActivity()
                                    .getApplicationContext()
                                    .getPackageName()
                                    + "/" + dir + barnItem.getName()
                                    + "/";
                            request = new WebDownloadRequest(url, null,
                                    filePath, "store.png");
                            iconLoader.fetchIcon(request, icl);
                        }
                    } else {
                        iconSpinner.setVisibility(View.GONE);
                        iconImage.setVisibility(View.VISIBLE);
                        iconImage.setImageBitmap(bitmap);
                    }
                } else {
                    // Bundled items decode "<dir><name>.png" from assets as ARGB_4444, and a fresh
                    // decode is cached. A failed decode leaves the spinner visible. Any exception,
                    // such as a missing asset, is logged and the row keeps whatever state it had
                    // reached.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Config.ARGB_4444;

                    String key = new StringBuilder().append(dir)
                            .append(barnItem.getName()).toString();
                    if (virtualItemBitmapHashMap.get(key) != null) {
                        bitmap = virtualItemBitmapHashMap.get(key);
                        if (bitmap == null || bitmap.isRecycled()) {
                            input = manager.open(new StringBuilder().append(key)
                                    .append(".png").toString());
                            bitmap = BitmapFactory.decodeStream(input, null,
                                    options);

                        }
                    } else {

                        input = manager.open(new StringBuilder().append(key)
                                .append(".png").toString());
                        options = new BitmapFactory.Options();
                        options.inPreferredConfig = Config.ARGB_4444;
                        bitmap = BitmapFactory.decodeStream(input, null,
                                options);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            if (virtualItemBitmapHashMap != null)
                                virtualItemBitmapHashMap.put(key, bitmap);
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        iconSpinner.setVisibility(View.GONE);
                        iconImage.setVisibility(View.VISIBLE);
                        iconImage.setImageBitmap(bitmap);
                    } else {
                        iconSpinner.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {

                Log.e(TRBarnPopUp.class.getName(), e);
            }

            return convertView;
        }

    }

    /**
     * Decides whether a server item needs its zip. The folder is the type's server directory plus
     * the object id. If verifyServerData accepts that folder and the first line of item.key equals
     * the current zip key, currentRanchObjectForDragging goes straight to the move tool, so the
     * caller sets it first. A missing key file or a different key calls
     * sendRequestToDownloadResources; a read error is only logged.
     */
    public void downloadRanchObject(RanchObject obj) {

        currentKRanchObjectType = obj.type;
        currentVirtualItem = obj.getVirtualItem();

        String filePathwithoutObjType = Settings
                .getServerDirectory(Settings.getDirectoriesName()[currentKRanchObjectType
                        .value() - 1]);
        String path = new String(
                filePathwithoutObjType + currentVirtualItem.getObjectId());

        if (com.teltabex.dreamranch.util.Util.verifyServerData(path,
                currentKRanchObjectType, null)) {
            String filePath = new String(path
                    + "/item.key");
            File keyFile = new File(filePath);
            if (keyFile.exists() == true) {

                try {

                    DataInputStream dis = new DataInputStream(
                            new FileInputStream(keyFile));
                    String line = dis.readLine();
                    String key = (line != null) ? line : "";
                    String serverKey = new String(currentVirtualItem
                            .getServerZipItem().getKey());

                    if (key.equals(serverKey)) {

                        TRUserLayer.sharedUserLayer().selectedForDragingRanchObject_ = currentRanchObjectForDragging;
                        TRUserLayer.sharedUserLayer().setCurrentTool(
                                TRToolType.TR_MOVE_TO_RANCH_TOOL);
                        closePanel(null);
                    } else {
                        sendRequestToDownloadResources();
                    }

                } catch (IOException x) {

                    Log.e("keyString", new RuntimeException(
                            "Can not read file from key String", x));
                }
            } else {
                sendRequestToDownloadResources();
            }
        } else {
            sendRequestToDownloadResources();
        }
    }

    /**
     * Needs currentVirtualItem and currentKRanchObjectType to be set. It downloads
     * "<storeServer>image?key=<zipKey>" as "<objectId>.zip" into the item's server folder, and
     * useItemDelegate receives the start, progress and result.
     */
    public void sendRequestToDownloadResources() {

        ConnectResponse response = GameLoader.getResponseObject();

        String url = new String(response.getStoreServer() + "image?key="
                + currentVirtualItem.getServerZipItem().getKey());

        String baseDirectory = Settings
                .getDirectoriesName()[currentKRanchObjectType.value() - 1];
        String filePathwithoutObjType = Settings
                .getServerDirectory(baseDirectory);

        WebFetcher fetcher = new WebFetcher(
                useItemDelegate, new WebDownloadRequest(url, null,
                filePathwithoutObjType
                        + currentVirtualItem.getObjectId(),
                currentVirtualItem.getObjectId() + ".zip"), 0);
        fetcher.startFetchingAsynchronously();

    }

    /**
     * Decodes an asset into an ARGB_4444 bitmap. It returns null when the asset cannot be opened
     * or decoded, and the stream is closed in every case.
     */
    private Bitmap getBitmap(String filePath) {

        Bitmap bitmap = null;
        InputStream input = null;
        try {
            input = CCDirector.theApp.getAssets().open(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Config.ARGB_4444;

            bitmap = BitmapFactory.decodeStream(input, null,
                    options);
        } catch (IOException ioException) {
            Log.i("image not found", "" + ioException.getMessage());
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(this.getClass().getName(), e);
                }
            }
        }

        return bitmap;
    }

    /**
     * Adapter for the storage tab over the ranch's inventory objects, read once when the adapter
     * is built. RefreshInventoryAdapter builds a new one to pick up changes.
     */
    final class InventoryAdapter extends SearchAdapter {

        public InventoryAdapter() {
            super(txtSearchItems, btnSearchItems, btnCancelSearch, searchBtnLayout, emptyMsg);
            list = GameState.sharedState().getCurrentUser().getRanch().getAllInventoryObjects();
        }

        public Object[] storeIds = null;
        List<RanchObject> list = null;

        @Override
        public int getCount() {
            // Same count rule as the barn adapter: countControl when it is not -1, otherwise the
            // list size.
            return (countControl != -1) ? countControl : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same move-matches-to-front search as BarnItemAdapter.search, matched on RanchObject
         * names. The swaps write back into the list that getAllInventoryObjects returned.
         */
        @Override
        public void search(String query, boolean isCancelSearchBtnClicked) {
            Log.d("tag", "Searching Collection");
            showNoResultsFound(false);
            int matchedItems = 0, i = 0;
            ArrayList<Integer> indices = new ArrayList<Integer>();
            while (i < list.size()) {
                RanchObject item = list.get(i);
                String name = item.getName();
                name = name.toLowerCase();
                if (name.contains(query.toLowerCase())) {
                    indices.add(i);
                    matchedItems++;
                }
                i++;
            }
            for (i = 0; i < indices.size(); i++) {
                RanchObject itemTemp = list.get(indices.get(i));
                list.set(indices.get(i), list.get(i));
                list.set(i, itemTemp);
            }
            countControl = indices.size();
            if (countControl == 0) {
                showNoResultsFound(true);
            }
            if (isCancelSearchBtnClicked) {
                switchSearchAndCancelButtons(false);
            } else {
                switchSearchAndCancelButtons(true);
            }
            this.notifyDataSetChanged();
            this.notifyDataSetInvalidated();
            hideKeyboard();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.inventory_itemsrow,
                        (ViewGroup) CCDirector.sharedDirector().getActivity()
                                .findViewById(R.layout.barnstore));
                ViewFactory.getInstance().scaleView(convertView);
            }

            TextView inventoryItemName = null;
            RanchObject ranchObject = (RanchObject) getItem(position);
            if (ranchObject != null) {
                inventoryItemName = (TextView) convertView
                        .findViewById(R.id.catName);
                if (inventoryItemName != null) {
                    inventoryItemName.setText(ranchObject.getName());
                }

                // Trees, animals and makers get a currency note on a new line: "(By Bucks)" when
                // getRc() is above 0, otherwise "(By Coins)".
                if (ranchObject.getType() == KRanchObjectType.kRanchObjectTree ||
                        ranchObject.getType() == KRanchObjectType.kRanchObjectAnimal ||
                        ranchObject.getType() == KRanchObjectType.kRanchObjectMaker) {
                    if (ranchObject.getVirtualItem().getRc() > 0) {
                        String name = inventoryItemName.getText() + " \n (By Bucks) ";
                        inventoryItemName.setText(name);
                    } else {
                        String name = inventoryItemName.getText() + " \n (By Coins) ";
                        inventoryItemName.setText(name);

                    }
                }
                // This shared field is also read by the download and retry paths. Rendering a
                // storage row overwrites it, and downloadRanchObject sets it again from its own
                // object before a download starts; the finished download writes its key file into
                // that download's own folder.
                currentKRanchObjectType = ranchObject.getType();

                RelativeLayout iconImageLayout = (RelativeLayout) convertView
                        .findViewById(R.id.iconImageLayout);
                ImageView iconImage = null;
                final int iconImageId = 1;

                if (iconImageLayout.findViewById(iconImageId) != null) {

                    iconImage = (ImageView) iconImageLayout
                            .findViewById(iconImageId);

                    iconImageLayout.removeView(iconImage);
                }

                if (context == null) {

                    context = CCDirector.theApp;
                }

                iconImage = new ImageView(context);

                iconImage.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                iconImage.setId(iconImageId);
                iconImage.bringToFront();
                iconImageLayout.addView(iconImage);
                ProgressBar iconSpinner = null;
                final int animatingImageId = 2;

                if (iconImageLayout.findViewById(animatingImageId) != null) {

                    iconSpinner = (ProgressBar) iconImageLayout
                            .findViewById(animatingImageId);

                    iconImageLayout.removeView(iconSpinner);
                }

                iconSpinner = new ProgressBar(context);

                iconSpinner.setLayoutParams(new LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                iconSpinner.setPadding(5, 5, 5, 5);
                iconSpinner.setId(animatingImageId);

                iconSpinner.bringToFront();
                iconImageLayout.addView(iconSpinner);

                // The unit text shows how many objects like this one the ranch holds, as the ranch
                // counts them, not this adapter.
                String unitCount = ""
                        + GameState.sharedState().getCurrentUser().getRanch()
                        .getCountOfInventoryObject(ranchObject);

                TextView barnunitprice = (TextView) convertView
                        .findViewById(R.id.UnitText);

                barnunitprice.setText(unitCount);

                Button sell = (Button) convertView
                        .findViewById(R.id.inventory_sellBtn);
                sell.setTag(ranchObject);
                sell.setOnClickListener(onInventoryItemClick);

                TextView sellText = (TextView) convertView
                        .findViewById(R.id.txtSell);

                sellText.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());

                // Both buttons carry the RanchObject in their tag, and the sell and use listeners
                // read it back from there.
                Button useBtn = (Button) convertView
                        .findViewById(R.id.inventory_useBtn);
                useBtn.setTag(ranchObject);
                useBtn.setOnClickListener(onInventoryItemUseBtnClicked);

                TextView useText = (TextView) convertView
                        .findViewById(R.id.txtUse);

                useText.setTypeface(com.teltabex.dreamranch.util.Util.getTypeFace());

                if (ranchObject.getVirtualItem().isServerItem()) {
                    Bitmap bitmap = null;
                    // Storage icons are cached under "<catId>_vitem_<objectId>_thumb", the second
                    // form that onInventoryItemClick checks. Server items missing from the cache
                    // are fetched as store.png into the object's server folder.
                    String key = new StringBuilder().append(
                            ranchObject.getVirtualItem().getCategory().getCatId())
                            .append("_").append("vitem").append("_")
                            .append(ranchObject.getVirtualItem().getObjectId())
                            .append("_").append("thumb").toString();
                    if (virtualItemBitmapHashMap != null
                            && virtualItemBitmapHashMap.get(key) != null) {
                        bitmap = virtualItemBitmapHashMap.get(key);
                    }
                    if (bitmap == null || bitmap.isRecycled()) {

                        FetchIconListener icl = new FetchIconListener(iconImage,
                                iconSpinner, key, true);
                        iconImage.setVisibility(View.GONE);
                        iconSpinner.setVisibility(View.VISIBLE);
                        IconLoader iconLoader = IconLoader
                                .getInstance(3, 0);
                        WebDownloadRequest request = null;
                        if (ranchObject.getVirtualItem().getServerStoreItem() != null) {
                            ConnectResponse response = GameLoader
                                    .getResponseObject();
                            String url = new StringBuilder()
                                    .append(response.getStoreServer())
                                    .append("image?key=")
                                    .append(ranchObject.getVirtualItem()
                                            .getServerStoreItem().getKey())
                                    .toString();
                            // The folder index is value() - 1 of currentKRanchObjectType, which
                            // was just set from this row's object.
                            String baseDirectory = Settings
                                    .getDirectoriesName()[currentKRanchObjectType
                                    .value() - 1];
                            String filePath = Settings
                                    .getServerObjectDirectory(
                                            ranchObject.getVirtualItem()
                                                    .getObjectId(),
                                            baseDirectory);

                            request = new WebDownloadRequest(url, null, filePath,
                                    "store.png");
                            iconLoader.fetchIcon(request, icl);
                        }
                    } else {

                        iconSpinner.setVisibility(View.GONE);
                        iconImage.setVisibility(View.VISIBLE);
                        iconImage.setImageBitmap(bitmap);

                    }
                } else {
                    String key = new StringBuilder().append(
                            ranchObject.getVirtualItem().getCategory().getCatId())
                            .append("_").append("vitem").append("_")
                            .append(ranchObject.getVirtualItem().getObjectId())
                            .append("_").append("thumb").toString();
                    Bitmap bitmap = virtualItemBitmapHashMap.get(key);

                    // Bundled items load "<object folder>store.png" from assets. If that fails for
                    // a maker, the folder of the object id minus one is tried, so object id 12
                    // falls back to the folder for id 11.
                    if (bitmap == null || bitmap.isRecycled()) {

                        String baseDirectory = Settings
                                .getDirectoriesName()[currentKRanchObjectType.value() - 1];
                        String filePath = Settings.getObjectDirectory(ranchObject
                                .getVirtualItem().getObjectId(), baseDirectory);

                        bitmap = getBitmap(filePath + "store.png");
                        if (bitmap == null
                                && currentKRanchObjectType == KRanchObjectType.kRanchObjectMaker) {
                            filePath = Settings.getObjectDirectory(ranchObject.getVirtualItem().getObjectId() - 1, baseDirectory);
                            bitmap = getBitmap(filePath + "store.png");
                        }
                    }

                    // A loaded bitmap is cached, so later draws and the sell popup's copy reuse
                    // it. If nothing loaded, the icon is hidden and the spinner stays.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        iconSpinner.setVisibility(View.GONE);
                        iconImage.setVisibility(View.VISIBLE);
                        iconImage.setImageBitmap(bitmap);
                        virtualItemBitmapHashMap.put(key, bitmap);
                    } else {
                        iconImage.setVisibility(View.GONE);
                        iconSpinner.setVisibility(View.VISIBLE);
                    }
                }
            }

            return convertView;
        }

    }

    /**
     * Pairs a sample RanchObject with the number of inventory objects that share its store id. The
     * one-argument constructor starts the count at 1 because that object is the first one.
     */
    class InventoryUtility {
        public RanchObject ranchObject;
        public int count;

        public InventoryUtility() {
        }

        public InventoryUtility(RanchObject obj) {
            ranchObject = obj;
            count = 1;
        }

        public void increment() {
            count++;
        }
    }

    /**
     * Requires inventoryAdapter to be built already. It shows "Storage is empty" when getCount is
     * zero and attaches the adapter.
     */
    public void setInventoryAdatpterList() {
        if (inventoryAdapter.getCount() <= 0) {
            emptyMsg.setVisibility(View.VISIBLE);

            emptyMsg.setText("Storage is empty");

        } else {
            emptyMsg.setVisibility(View.GONE);
        }
        virtualItemListview.setAdapter(inventoryAdapter);
    }

    /**
     * Builds a new InventoryAdapter, which reads the inventory as it is now, and drops the old
     * one.
     */
    public void RefreshInventoryAdapter() {
        inventoryAdapter = null;
        inventoryAdapter = new InventoryAdapter();
    }

    /**
     * Select the corresponding button img
     */
    private void setSelectedStorageTabImage() {

        // The selected tab gets its fixed drawable, and the other tab gets its button background
        // resource.
        if (isBarnBtnSelected) {
            barnButton.setBackgroundResource(R.drawable.ranchproduct3);
            inventoryButton.setBackgroundResource(R.layout.barn_tab_inventory_btn_layout);
        } else {
            inventoryButton.setBackgroundResource(R.drawable.storage3);
            barnButton.setBackgroundResource(R.layout.barn_tab_btn_layout);
        }
    }

    /**
     * Receives IconLoader results for one row's icon and spinner, and caches the bitmap under that
     * row's key.
     */
    private class FetchIconListener implements IconListener {

        ImageView iconImage = null;
        ProgressBar iconSpinner = null;
        String key = "";
        boolean isCategory = false;

        public FetchIconListener(ImageView img, ProgressBar pb, String key,
                                 boolean isCategory) {
            iconImage = img;
            iconSpinner = pb;
            this.key = key;
            this.isCategory = isCategory;
        }

        /**
         * A failed download deletes the file at download path plus file name, so a partial
         * store.png is not kept.
         */
        @Override
        public void onError(WebDownloadRequest request) {
            File file = new File(new StringBuilder()
                    .append(request.getDownloadPath())
                    .append(request.getFileName()).toString());

            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * On success it caches the bitmap, shows it, and notifies the attached adapter. If no
         * ImageView was given, the file is deleted and the same request is fetched again with this
         * listener.
         */
        @Override
        public void onSuccess(WebDownloadRequest webRequest, Bitmap bitmap) {
            if (iconSpinner != null) {

                iconSpinner.setVisibility(View.GONE);
            }
            if (iconImage != null) {
                if (bitmap != null && virtualItemBitmapHashMap != null) {
                    virtualItemBitmapHashMap.put(key, bitmap);
                }
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setImageBitmap(bitmap);
                // notifyDataSetChanged runs getView again, which now finds the bitmap in the cache
                // instead of fetching it.
                ListAdapter listAdapter = virtualItemListview.getAdapter();
                if (listAdapter != null) {
                    ((BaseAdapter) listAdapter).notifyDataSetChanged();
                }
            } else {
                File file = new File(new StringBuilder()
                        .append(webRequest.getDownloadPath())
                        .append(webRequest.getFileName()).toString());
                if (file.exists()) {
                    file.delete();
                }
                IconLoader iconLoader = IconLoader.getInstance(3, 0);
                iconLoader.fetchIcon(webRequest, this);
            }

        }
    }
}
