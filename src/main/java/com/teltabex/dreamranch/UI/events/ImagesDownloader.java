/*
 * Downloads a virtual item's image archive from the store server into a folder for its category
 * and the current event, then on success logs each entry of that folder's image subdirectory.
 * downloadAssets stores the item in vitem, builds the URL and destination from the connect
 * response, settings and the current user's event, and hands a WebDownloadRequest to a WebFetcher
 * wired to downloadItemDelegate. onSuccess reads vitem and the current event again to rebuild the
 * same path, so downloadAssets must run first and the event should not change in between.
 */
package com.teltabex.dreamranch.UI.events;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltabex.dreamranch.UI.PanelUI.TRMenuPopup;
import com.teltabex.dreamranch.backend.GameState.GameState;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebRequest;

import java.io.File;

public class ImagesDownloader {

    /**
     * Fetcher for the latest download; each downloadAssets call replaces it.
     */
    WebFetcher wf;
    /**
     * Item from the latest downloadAssets call; onSuccess reads its category to find the download
     * folder.
     */
    VirtualItem vitem;


    public void downloadAssets(VirtualItem vi) {

        try {
            vitem = vi;
            String dirEnumKeys[] = Settings.getDirectoriesName();
            // The trap type's string form is parsed as an integer and used as an index into the
            // directory names; a non-numeric value throws NumberFormatException, which the handler
            // below does not catch.
            int temp = Integer.parseInt(KRanchObjectType.kRanchObjectRanchEventTrap.toString());
            String dirName = dirEnumKeys[temp];
            ConnectResponse cr = GameLoader.getResponseObject();

            String strURL = new String(cr.getStoreServer() + "image?key=" + vitem.getServerZipItem().getKey());
            String filePathwithoutObjType = Settings.getServerDirectory(dirName);
            // Category 12 and event 345 give <server dir>12/345; onSuccess rebuilds this path, so
            // any change here must be mirrored there.
            String filePathWitObjTypeEvent = filePathwithoutObjType + vitem.getCategory().getCatId() + "/" + GameState.sharedState().getCurrentUser().getCurrentEvent_().getObjectId();

            // The archive is named after the category id, e.g. 12.zip.
            String fileNameWithType = vitem.getCategory().getCatId() + ".zip";
            Log.d("704", "++++ Begin");
            wf = new WebFetcher(downloadItemDelegate, new WebDownloadRequest(strURL, null, filePathWitObjTypeEvent, fileNameWithType), 0);
            wf.startFetchingSynchronously();
            Log.d("704", "++++ HIT");


        } catch (NullPointerException e) {
            // A null anywhere along the chain (connect response, zip item, category, user or
            // event) ends the call here with a log entry and no download.
            Log.e("Error:NullPointerException " + TRMenuPopup.class.getName(), e);
        }

    }


    /**
     * Download data delegates
     */
    private IWebFetcherCallback downloadItemDelegate = new IWebFetcherCallback() {
        private final static int DOWNLOADSTART = 1;
        private final static int DOWNLOADCOMPLETE = 2;
        LayoutInflater layout = null;
        View vw = null;
        int downLoadState = 0;
        Dialog transparentDialog = null;

        TextView tv = null;


        public void onSuccess(WebRequest request, byte[] data) {

            if (null != transparentDialog) {
                downLoadState = DOWNLOADCOMPLETE;
                transparentDialog.cancel();
            }

            String dirEnumKeys[] = Settings.getDirectoriesName();
            int temp = Integer.parseInt(KRanchObjectType.kRanchObjectRanchEventTrap.toString());
            String dirName = dirEnumKeys[temp];
            // Same base path as in downloadAssets with /image appended, e.g. <server
            // dir>12/345/image.
            String keyFile = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[Integer.parseInt(KRanchObjectType.kRanchObjectRanchEventTrap.toString())]) + vitem.getCategory().getCatId() + "/" + GameState.sharedState().getCurrentUser().getCurrentEvent_().getObjectId() + "/image");

            File dirFile = new File(keyFile);
            File[] mfile = dirFile.listFiles();
            // listFiles() returns null when the image folder is missing
            if (mfile != null) {
                for (int i = 0; i < mfile.length; i++) {
                    Log.d("704", " File Name: " + mfile[i].getName() + " File isDir: " + mfile[i].isDirectory());
                }
            }
        }


        public void onStart() {
            Log.d("704", "++++++++  Download Assets Started");
        }

        public void onProgress(int progressPercentage) {
        }

        public void onError(WebRequest request, byte errorType) {
            Log.d("704", "++++++++  Download Assets Error code: " + errorType);
        }
    };

}
