/*
 * Cocos2d layer that shows a quest's store icon, starting from a placeholder sprite and swapping
 * in a texture loaded from a downloaded file. loadIconWithServerItem compares a saved item.key
 * file with the quest's server key and shows the cached store.png on a match; otherwise it builds
 * an image URL from the game loader's store server and starts a download. FetchIconListener shows
 * the downloaded file, writes the key file for the next check, and on a null bitmap deletes the
 * file and retries once. downloadTreasureRewardImages separately prefetches thumbnails for
 * hidden-treasure rewards.
 */
package com.teltabex.dreamranch.backend.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltabex.dreamranch.backend.model.store.StoreManager;
import com.teltabex.dreamranch.backend.model.store.StoreQuest;
import com.teltabex.dreamranch.backend.model.virtualitem.TRServerItem;
import com.teltabex.dreamranch.backend.model.virtualitem.VirtualItem;
import com.teltabex.dreamranch.global.KRanchObjectType;
import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.hiddentresure.HiddenTresureRewardModel;
import com.teltabex.dreamranch.hiddentresure.TRHiddenTreasureReward;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gameloader.ConnectResponse;
import com.seltalix.gapi.modules.gameloader.GameLoader;
import com.seltalix.gapi.modules.iconloader.IconListener;
import com.seltalix.gapi.modules.iconloader.IconLoader;
import com.seltalix.gapi.modules.webfetcher.WebDownloadRequest;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class TRIconLoaderSprite extends CCLayer {

	/**
	 * The single child sprite; loading an icon swaps its texture instead of adding new nodes.
	 */
	private CCSprite imageView ;
	/**
	 * Path of the store.png that was last shown or is being fetched.
	 */
	private String imagePath ;
	private String imageKey;


	private CCNode actionTarget ;
	private String onLoadSuccess ;


	/**
	 * Set by laodIconWithURLString and cleared by either listener callback; while it is true, new
	 * load requests return early.
	 */
	private boolean isLoading ;

	/**
	 * Supplies the object id for directory paths and the server key; loadIconWithServerItem
	 * replaces it.
	 */
	private StoreQuest quest;
	
	/**
	 * Leaves every field at its default and adds no sprite child.
	 */
	public TRIconLoaderSprite() {
	}
	
	// Constructor
	public TRIconLoaderSprite(StoreQuest que) {
		quest = que;
		imageView = null;
		isLoading = false;
		
		// Placeholder that stays visible until setImage swaps in the real texture.
		imageView = CCSprite.sprite("bgIcon1.png");
		imageView.setPosition(CGPoint.ccp(0.0f, 0.0f));
		
		this.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		addChild(imageView);
	}

	public CCSprite getImageView() {
		return (imageView != null) ? imageView : null ;
	}

	// convert image of path to bitmap.
	private Bitmap getBitmap(String filePath) {

		InputStream is = null;
		Bitmap bitmap = null;

		// Reads from the app's bundled assets, not the file system, and decodes as ARGB_4444 to
		// cut memory per pixel; a missing asset is logged and null is returned.
		try {
			is = CCDirector.theApp.getAssets().open(filePath);
			BitmapFactory.Options maskOpts = new BitmapFactory.Options();
			maskOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			bitmap = BitmapFactory.decodeStream(is, null, maskOpts);

		} catch (IOException ex) {
			com.seltalix.gapi.core.logger.Log.i("image not found", "" + ex.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
					com.seltalix.gapi.core.logger.Log.e(getClass().getName(), ex);
				}
			}
		}
		return bitmap;
	}

	// ImageView image set function
	public void setImage(String pathOfImage) {
		// A missing or undecodable file leaves the current texture unchanged. The bitmap is
		// decoded only to measure it, then recycled, and the texture is loaded separately by path.
		Bitmap image = BitmapFactory.decodeFile(pathOfImage);
		if (image != null) {
			float fact;
			fact = getScaleFactorOfImage(image, CGPoint.make(31.0f, 31.0f));
			if(image != null && !image.isRecycled())
			{
				image.recycle();
			}

			CCTexture2D imageTexture = CCTextureCache.sharedTextureCache().addImage(pathOfImage);
			imageView.setTexture(imageTexture);
			// Resets the rect to the full new texture size so the whole image shows rather than
			// the old rect.
			imageView.setTextureRect(CGRect.make(0, 0, imageTexture.getContentSize().getWidth(), imageTexture.getContentSize().getHeight()));
			imageView.setScale(fact);
		}
	}

	public void removeImage(){
		// Clears the icon by showing transparent.png, with the rect sized to that texture.
		CCTexture2D tex = CCTextureCache.sharedTextureCache().addImage("transparent.png");
		if(tex != null) {
			imageView.setTextureRect(CGRect.make(0, 0, tex.getContentSize().getWidth(), tex.getContentSize().getHeight()));
			imageView.setTexture(tex);
		}
	}

	// http load request.
	private void performAsyncLoadWithURL(String url) {

		IconLoader iconLoader = IconLoader.getInstance(3, 0);
		
		// The object type value is one-based, so subtracting one indexes the directory-name array.
		String baseDirectory = Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1];
		String objectDirectory = Settings.getServerObjectDirectory(quest.getObjectId(), baseDirectory);
		
		// A fresh listener for each load means each load gets at most one retry.
		FetchIconListener iconListener = new FetchIconListener();
		
		final WebDownloadRequest request = new WebDownloadRequest(url, null, objectDirectory, "store.png");
		iconLoader.fetchIcon(request, iconListener);
	}

	private class FetchIconListener implements IconListener {
		boolean retried = false;

		public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {

			isLoading = false;

			try {
				if (bitmap != null) {
					// The bitmap itself is dropped; the icon is reloaded from the saved file by
					// path.
					bitmap.recycle();

					setImage(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1])+quest.getObjectId()+"/store.png");

					// write key to file.
					String key_path = new String(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1])+quest.getObjectId()+"/item.key");
					File file = new File(key_path);
					file.createNewFile();
					FileWriter wr = new FileWriter(file);
					// Stores the quest's current server key, which loadIconWithServerItem later
					// compares to decide whether the cached image is still valid.
					wr.write(quest.getServerStoreItem().getKey());
					wr.flush();
					wr.close();

				} else {

					// A null bitmap counts as a failed download. The saved file is deleted and the
					// same request is sent once more with this listener.
					File f = new File(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1])+quest.getObjectId()+"/store.png");
					if(f.exists()){
						f.delete();
					}

					if (!retried) {
						retried = true;
						IconLoader iconLoader = IconLoader.getInstance(3, 0);
						iconLoader.fetchIcon(request, this);
					}
				}
			}
			catch (final IOException e) {
				// A failed key write is only logged; the image already set stays shown.
				Log.e("Key File", new RuntimeException("Can not write data on key file",e));
			}
			}
			public void onError(WebDownloadRequest request) {
				// Clears the flag and deletes any partial file so a later load cannot show it;
				// unlike onSuccess, nothing is retried here.
				isLoading = false;
				File f = new File(Settings.getServerDirectory(Settings.getDirectoriesName()[KRanchObjectType.kRanchObjectQuest.value()-1])+quest.getObjectId()+"/store.png");
				if(f.exists()){
					f.delete();
				}
			}
		};

		/**
		 * Only recycles the bitmap and logs; what matters is the file the loader saves to disk.
		 */
		private class TreasureRewardIconFetcherCB implements IconListener {

			public void onSuccess(WebDownloadRequest request, Bitmap bitmap) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}

				Log.v("TreasureRewardIconFetcherCB", "onSuccess");
				Log.v("TreasureRewardIconFetcherCB", request.getDownloadPath()+request.getFileName());
			}

			public void onError(WebDownloadRequest request) {
				Log.v("TreasureRewardIconFetcherCB", "onError");
			}
		};

		public void downloadTreasureRewardImages() {

			ArrayList<HiddenTresureRewardModel> treasureRewardList = TRHiddenTreasureReward.sharedTRHiddenTreasureReward().getTreasureRewardList();
			int limit = treasureRewardList.size();
			for (int index = 0; index < limit; index++) {
				// Skips rewards with no positive type and the cloud, helper, fuel and magical-hand
				// types; every other type gets a thumbnail fetched.
				if((treasureRewardList.get(index).type <= 0) || (treasureRewardList.get(index).type == KRanchObjectType.kRanchObjectCloud.value()) || (treasureRewardList.get(index).type == KRanchObjectType.kRanchObjectHelper.value()) || 
						(treasureRewardList.get(index).type == KRanchObjectType.kRanchObjectFuel.value()) || (treasureRewardList.get(index).type == KRanchObjectType.kRanchObjectMagicalHand.value())) {

					continue;
				}
				
				VirtualItem vItem  = StoreManager.sharedManager().getVirtualItem(KRanchObjectType.getAnimationKey(treasureRewardList.get(index).type), treasureRewardList.get(index).storeId);
				TreasureRewardIconFetcherCB iconListener =  new TreasureRewardIconFetcherCB();
				IconLoader iconLoader = IconLoader.getInstance(limit, 0);

				if(vItem.getServerStoreItem() !=null) {
					ConnectResponse response = GameLoader.getResponseObject();
					// The URL is the store server address followed by image?key= and the item's
					// server key.
					String url = new StringBuilder(String.valueOf(response.getStoreServer())).append("image?").append("key=")
							.append(vItem.getServerStoreItem().getKey()).toString();

					// As elsewhere, the one-based type indexes the directory-name array; a slash
					// is appended before the thumbnail directory is built.
					String baseDirectory = Settings.getDirectoriesName()[treasureRewardList.get(index).type - 1];
					String objectDirectory = Settings.getServerObjectDirectoryThumb(vItem.getObjectId(), new StringBuilder(String.valueOf(baseDirectory)).append("/").toString());
					WebDownloadRequest	request = new WebDownloadRequest(url, null, objectDirectory, "store.png");
					iconLoader.fetchIcon(request, iconListener);
				}
			}
		}

		/**
		 * Clears the callback target and the callback name.
		 */
		public void setNilTargetAction(){
			actionTarget = null;
			onLoadSuccess = null;
		}


		/**
		 * path must end with a separator, because the store.png and item.key names are appended
		 * directly. Returns false when busy, or when there is no cache hit and serverItem has no
		 * key; otherwise returns true.
		 */
		public boolean loadIconWithServerItem(TRServerItem serverItem, String path, StoreQuest que){
			if(isLoading) {
				return false;
			}
			
			quest = que;

			String fullImagePath = new StringBuilder(String.valueOf(path)).append("store").append(".png").toString();
			String filePath = new StringBuilder(String.valueOf(path)).append("item").append(".key").toString();

			File keyFile = new File(filePath);
			// The cache is consulted only when serverItem is null or has no key, so a supplied key
			// always leads to a download.
			if (keyFile.exists()) {

				if(serverItem == null || serverItem.getKey() == null) {
					try {
						DataInputStream in = new DataInputStream(new FileInputStream(keyFile));
						// Only the first line is compared. Example: the file holds k1 and the
						// quest's server key is k1, so the cached image is shown and true is
						// returned; if the keys differ, or the quest has no server item (serverKey
						// is null), control falls through and returns false.
						String line = in.readLine();
						String key = (line != null) ? line : "";

						final String serverKey = (quest.getServerStoreItem() != null) ? new String(quest.getServerStoreItem().getKey()) : null;

						if(key.equals(serverKey)){
							imagePath = fullImagePath;
							setImage(imagePath);
							return true;
						}
					} 
					catch (IOException ex) {
						com.seltalix.gapi.core.logger.Log.e(getClass().getName(), ex);
					}
				}
			}
			if(serverItem == null || serverItem.getKey() == null) {
				return false;
			}

			// The URL uses the quest's server key, while imageKey records the key of the
			// serverItem argument.
			if(quest.getServerStoreItem() != null) {
				ConnectResponse response = GameLoader.getResponseObject();
				String url = new StringBuilder(String.valueOf(response.getStoreServer())).append("image?").append("key=")
						.append(quest.getServerStoreItem().getKey()).toString();
				imageKey = serverItem.getKey();
				imagePath = fullImagePath;

				performAsyncLoadWithURL(url);
			}
			// Returns true even when the quest has no server item and nothing is fetched.
			return true;
		}

		public void laodIconWithURLString(String url ) {
			if (isLoading)
				return ;
			// Set before the request starts so a second call during the download is ignored.
			isLoading = true;
			performAsyncLoadWithURL(url);
		}

		/**
		 * Scales by the longer side to fit the target box; for example, a 62x40 bitmap with a
		 * 31x31 target gives 31/62 = 0.5. A square image uses its height.
		 */
		private float getScaleFactorOfImage(Bitmap img, CGPoint pnt) {
			float factor;
			if (img.getWidth() > img.getHeight())
				factor = pnt.x / (float) img.getWidth();
			else
				factor = pnt.y / (float) img.getHeight();
			return factor;
		}
	}
