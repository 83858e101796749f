/*
 * Lazily created singleton that caches decoded bitmaps by name. It holds weak references, so an
 * entry does not keep its bitmap alive. getBitmap first returns a live, unrecycled cached bitmap;
 * if there is none, it decodes the asset as RGB_565 without density scaling and registers the
 * result under the file name. unRegisterBitmap removes an entry and moves its bitmap into a pool.
 * A Remover thread, started when the instance is built, empties that pool about every 500 ms and
 * recycles each bitmap in it. unRegisterAllBitmaps, by contrast, recycles at once on the calling
 * thread.
 */
package com.seltalix.gapi.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.storemodel.StoreItemModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public class TextureManager {
	private static TextureManager textureManager = null;

	/**
	 * A key can outlive its bitmap: once the reference is cleared, get() returns null, and the
	 * entry is still counted by size().
	 */
	private Hashtable<String, WeakReference<Bitmap>> bitmapRegisterByName = new Hashtable<String, WeakReference<Bitmap>>();
	private Remover poolCleaner = new Remover();
	/**
	 * Bitmaps waiting for the Remover thread to recycle them.
	 */
	private ArrayList<Bitmap> recyleBitmapPool = new ArrayList<Bitmap>();
	private TextureManager() {

	    poolCleaner.start();
	}

	public static TextureManager getInstance() {
		if (textureManager == null) {
			textureManager = new TextureManager();
		}
		return textureManager;
	}

	public static void removeInstance() {
		// The next getInstance builds a new manager with an empty map and starts another Remover
		// thread.
		textureManager = null;
		
	}

	public void registerBitmap(Bitmap bitmap, String name) {
		if (name == null || bitmap == null) {
			return;
		}

		WeakReference<Bitmap> wrb = new WeakReference<Bitmap>(bitmap);
		// Replaces any earlier entry under the same name.
		bitmapRegisterByName.put(name, wrb);
	}

	public void unRegisterBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			Iterator<String> iterator = bitmapRegisterByName.keySet()
					.iterator();
			String keyToRemove = "";
			while (iterator.hasNext()) {
				String key = iterator.next();
				Bitmap bmp = bitmapRegisterByName.get(key).get();
				// Identity comparison; entries whose reference was cleared yield null and never
				// match a non-null bitmap.
				if (bmp == bitmap) {
					keyToRemove = key;
					if(bitmap!=null && !bitmap.isRecycled())
					{
					    if(recyleBitmapPool!=null)
						recyleBitmapPool.add(bitmap);
					    // The scan stops only for a live bitmap; an already recycled match lets it
					    // continue, and a later match overwrites keyToRemove. Only one key is
					    // removed even if the bitmap is registered under several names.
					    break;
					}
				}
			}
			bitmapRegisterByName.remove(keyToRemove);
		}
	}

	public void unRegisterAllBitmaps() {
		for (String key : bitmapRegisterByName.keySet()) {
			Bitmap bitmap = bitmapRegisterByName.get(key).get();
			if(bitmap!=null && !bitmap.isRecycled())
		    {
		      bitmap.recycle();
		      
		    }
			
		}
		bitmapRegisterByName.clear();
	}

	public int getRegisteredBitmapCount() {
		return bitmapRegisterByName.size();
	}

	public Bitmap getRotateBitmap(StoreItemModel _virtualItem, String _resource) {
		Bitmap scaledBitmap = null;
		try {
			Bitmap bmp = getBitmap(_resource);
			int w = bmp.getWidth();
			int h = bmp.getHeight();
			Matrix mtx = new Matrix();
			// Mirror horizontally
			mtx.setScale(-1,1);
			
			// The mirrored copy is registered under its own name, so the source's entry stays
			// and getBitmap(_resource) keeps returning the plain image.
			scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
			registerBitmap(scaledBitmap, _resource + "#mirrored");

			return scaledBitmap;

		} catch (Exception e) {
			// If getBitmap returned null, getWidth throws, and null is returned from here.
			e.printStackTrace();
			return scaledBitmap;
		}

	}

	public Bitmap getBitmapByKey(String key) {
		// Throws NullPointerException for an unregistered key, and returns null when the reference
		// was cleared.
		return bitmapRegisterByName.get(key).get();
	}

	

	 private class Remover extends Thread {
		    @Override
		    public void run()
		    {
				  while(true)
				  {
				    	// Each pass recycles every live bitmap in the pool, empties it, and sleeps
				    	// 500 ms, so a bitmap is recycled about half a second after it is
				    	// unregistered.
				    	int length = recyleBitmapPool.size();
					    if(length>0)
					    {
					      for(int i=0;i<length;i++)
					      {
						if(recyleBitmapPool.get(i) != null)
						{
						  Bitmap bitmap = recyleBitmapPool.get(i);
						  if(bitmap!=null && !bitmap.isRecycled())
						  {
						    bitmap.recycle();
						    
						  }
						  
						}
						
					      }
					      recyleBitmapPool.clear();
					    }
				    try
				    {
				    	Thread.sleep(500);
				    }
				    catch(InterruptedException e)
				    {
				    	e.printStackTrace();
				    }
				  }
		    }


		  }


	

	public void freeBitmap(Bitmap bitmap) {

	}

	public void useBitmap(Bitmap bitmap) {

	}

	public void useBitmapFrames(ArrayList<Bitmap> bitmapFrames) {
		// The check runs only when assertions are enabled.
		assert bitmapFrames != null;
		for (Bitmap bitmap : bitmapFrames) {
			useBitmap(bitmap);
		}
	}

	public void freeBitmapFrames(ArrayList<Bitmap> bitmapFrames) {
		assert bitmapFrames != null;
		for (Bitmap bitmap : bitmapFrames) {
			freeBitmap(bitmap);
		}
	}

	public void onDestroy() {
	}

	

	/**
	 * load bitmap from assets folder and register into texture manager
	 */
	public Bitmap getBitmap(String filename) {
		
		Bitmap bitmap = null;
		try {
			 BitmapFactory.Options opts = new BitmapFactory.Options();
			if(isCached(filename))
			{
				bitmap = bitmapRegisterByName.get(filename).get();
			}
			// A recycled cached bitmap is decoded again and re-registered, replacing the stale
			// entry.
			if (bitmap == null || bitmap.isRecycled()) {
				
				InputStream is = GameContext.sharedGameContext()
						.getAssetManager().open(filename);
				// RGB_565 uses 2 bytes per pixel and has no alpha channel.
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inScaled = false;
				opts.inTempStorage=new byte[32*1024];
				// With inScaled false and both densities at 0, the decoded size matches the file's
				// pixel size.
				opts.inDensity = 0;
				opts.inTargetDensity = 0;
				// Returns null for data it cannot decode; registerBitmap ignores null.
				bitmap = BitmapFactory.decodeStream(is,null,opts);
				is.close();
			    
				registerBitmap(bitmap, filename);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/**
	 * method for reading prefixed numbered bitmaps
	 */
	public ArrayList<Bitmap> getBitmapFrames(String resource) {
		ArrayList<Bitmap> bitmapFrames = new ArrayList<Bitmap>(3);
		try {
			int i = 1;
			while (true) {
				// Frame names add a two-digit number below 10: "walk" gives "walk01" through
				// "walk09", then "walk10". The loop stops at the first frame that fails to load
				// and returns null if not one frame loaded.
				String filename = resource
						+ ((i < 10) ? ("0" + i) : Integer.valueOf(i));
				Bitmap bitmap = getBitmap(filename);
				if (bitmap != null) {
					bitmapFrames.add(bitmap);
					i++;
				}

				else if (bitmapFrames.size() != 0) {
					return bitmapFrames;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (bitmapFrames.size() == 0) {
				bitmapFrames = null;
			}
		}
		return bitmapFrames;
	}

	public Bitmap getNonCachedBitmap(String resource) {
		// Goes through getBitmap, so the result is cached and registered like any other.
		return getBitmap(resource);
		
	}

	public Bitmap getNonCachedBitmapWithFormat(String resource, Bitmap.Config cfg,
			boolean isFromAssets) {
		Bitmap bitmap = null;

		InputStream is = null;

		BitmapFactory.Options opts = new BitmapFactory.Options();

		try {
			if (isFromAssets) {
				is = GameContext.sharedGameContext().getAssetManager()
						.open(resource);
			}

			opts.inPreferredConfig = cfg;
			opts.inScaled = false;
			opts.inTempStorage=new byte[32*1024];
			opts.inDensity = 0;
			opts.inTargetDensity = 0;
			if (isFromAssets) {
				bitmap = BitmapFactory.decodeStream(is,null,opts);
			} else {
				// When not from assets, resource is treated as a file-system path.
				bitmap = BitmapFactory.decodeFile(resource, opts);
			}

			// Replaces any entry under this name, so a later getBitmap(resource) can return the
			// bitmap in this format.
			registerBitmap(bitmap, resource);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return bitmap;

	}

	public boolean isCached(String filename) {
		boolean result = false;
		if (filename != null) {
			if (bitmapRegisterByName.containsKey(filename)) {
				WeakReference<Bitmap> b = bitmapRegisterByName.get(filename);
				if (b.get() != null) {
					result = true;
				} else {
					result = false;
				}
			}
		}
		return result;
	}

	public void releaseCachedResource(String resource) {
		if (resource != null) {
			if (bitmapRegisterByName.containsKey(resource)) {
				WeakReference<Bitmap> b = bitmapRegisterByName.get(resource);
				Bitmap bitmap = b.get();
				// If the reference was cleared, bitmap is null and unRegisterBitmap does nothing,
				// so the entry stays.
				unRegisterBitmap(bitmap);
			}
		}
	}

	public int getTotalActiveBitmaps() {
		// Counts entries whose references were cleared as well.
		return bitmapRegisterByName.size();
	}

	public String getBitmapNames() {
		String names = "";
		Set<String> keys = bitmapRegisterByName.keySet();
		for (String str : keys) {
			if (bitmapRegisterByName.get(str).get() != null) {
				// Each live name is preceded by a newline, so names "a" and "b" give "\na\nb", in
				// Hashtable iteration order.
				names += "\n" + str;
			}
		}
		return names;
	}

	public void unRegisterBitmap(String name) {

		Set<String> keys = bitmapRegisterByName.keySet();
		for (String str : keys) {
			if (str.equals(name)) {
				// Finds the entry by name, then unregisters by bitmap identity, so the key
				// actually removed can differ if the same bitmap is registered under several
				// names.
				Bitmap bmp = bitmapRegisterByName.get(str).get();
				unRegisterBitmap(bmp);
				break;
			}
		}
	}

}
