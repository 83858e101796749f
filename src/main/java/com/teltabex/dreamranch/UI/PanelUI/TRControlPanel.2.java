package com.teltabex.dreamranch.UI.PanelUI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.RanchActivity;
import com.teltabex.dreamranch.UI.TRDialogManager;
import com.teltabex.dreamranch.UI.TRDialogNotificationListener;
import com.teltabex.dreamranch.backend.dbinterface.DatabaseInterface;
import com.teltabex.dreamranch.util.ViewFactory;
import com.seltalix.gapi.core.GapiCoreEngine;
import com.seltalix.gapi.core.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.modules.gamestate.IGetGameStateCallback;
import com.seltalix.gapi.modules.webfetcher.IWebFetcherCallback;
import com.seltalix.gapi.modules.webfetcher.WebFetcher;
import com.seltalix.gapi.modules.webfetcher.WebGetRequest;
import com.seltalix.gapi.modules.webfetcher.WebRequest;
import com.seltalix.gapi.tapfriends.model.User;
import com.seltalix.gapi.texture.TextureManager;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.json.JSONException;
import org.json.JSONObject;

public class TRControlPanel extends CCLayer{

	private boolean qaBtnCLicked;
	private boolean superOkClicked = false;
	DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			bookmarkMainBtnClicked = false;
		}
	};
	EditText superUserext  = null;
	Dialog superUserDialog = null;
	Bitmap backGroundBitmap = null;
	Dialog transparentDialog = null;
	View.OnClickListener onSuperOkPressed = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!superOkClicked){
				
				superOkClicked = true;
				String userKeyString = superUserext.getText().toString().trim();
				if(userKeyString!=null && !userKeyString.equals("")){
					String serverLocationString = "";
					Object environmentInfo = getMetaData("BUILD_TYPE");
					if(environmentInfo.equals("LIVE")){
						serverLocationString = "http://api.example";
					}else{
						serverLocationString = "http://dev-api.example";
					}
					// the user id is JSON-quoted so it cannot alter the payload structure
					String url = serverLocationString + "/user/getkey?payload={\"params\":{\"user_id\":"+JSONObject.quote(userKeyString)+"}}";
				
						IWebFetcherCallback mycall = new IWebFetcherCallback() {
							
							@Override
							public void onSuccess(WebRequest webRequest, byte[] responseData) {
								String str = new String(responseData);
								
								try {
									JSONObject jsonObj = new JSONObject(str);
									JSONObject jsonObj2 = jsonObj.getJSONObject("data");
									String userKey = jsonObj2.getString("user_key");
									if(! userKey.equalsIgnoreCase("null")){
										transparentDialog.cancel();
										RanchActivity.isGettingBySuper = true;
										User.getSharedUser().setCurrentVisitedFriendUserKey(userKey);
										GapiCoreEngine.getInstance().getGameState(new IGetGameStateCallback() {
											
											@Override
											public void onSuccess(String message, String data) {
												DatabaseInterface.sharedInterface();
												((RanchActivity)CCDirector.sharedDirector().getActivity()).restoreGameState(0);		
											}
											
											@Override
											public void onFailure(byte errorType) {
												
											}
										}, 0, 0, "//data/data/com.teltabex.dreamranch/databases/"+User.getSharedUser().getUserKey()+"/", 4);
										if(superUserDialog != null){
											superUserDialog.cancel();
										}
									}else{
										TRDialogManager.getInstance(CCDirector.theApp).show("Invalid Username. Please try again .",
												"","Ok","",true,false, new TRDialogNotificationListener() {
											@Override
											public void onOk() {
												superOkClicked = false;
											}
											@Override
											public void onDismiss() {
												superOkClicked = false;
												
											}
											@Override
											public void onCancel() {
												superOkClicked = false;
											}
										});
										transparentDialog.cancel();
									}
									
								} catch (JSONException e) {
									Log.e(getClass().getName(), e);
								}
								
							}
							
							@Override
							public void onStart() {
								
							}
							
							@Override
							public void onError(WebRequest webRequest, byte errorType) {
								TRDialogManager.getInstance(CCDirector.theApp).show(Util.getErrorMessage(errorType),
										"","Ok","",true,false, new TRDialogNotificationListener() {
									@Override
									public void onOk() {
										superOkClicked = false;
									}
									@Override
									public void onDismiss() {
										superOkClicked = false;
										
									}
									@Override
									public void onCancel() {
										superOkClicked = false;
									}
								});
								transparentDialog.cancel();
							}
							
							@Override
							public void onProgress(int downloadedPercentage) {
								
							}


						};	
						WebFetcher webFetch = new WebFetcher(mycall, new WebGetRequest(url, null), 0);
						webFetch.startFetchingAsynchronously();
						LayoutInflater vi = (LayoutInflater) CCDirector.sharedDirector().getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View vw = vi.inflate(R.layout.transparentbackwithspinner, null);
						RelativeLayout backGroundLayout = (RelativeLayout)vw.findViewById(R.id.linearLayout1);
						
						backGroundBitmap = TextureManager.getInstance().getNonCachedBitmap("alertbgnormal.png");
						
						Drawable d = new BitmapDrawable(backGroundBitmap);
						
						backGroundLayout.setBackgroundDrawable(d);
						
						
						TextView tv = (TextView)vw.findViewById(R.id.textView1);
						transparentDialog = new Dialog(CCDirector.sharedDirector().getActivity(),R.style.Transparent);
						transparentDialog.setOnDismissListener(onTransparentDialogDissmiss);
						tv.setText("Loading User...");
						ViewFactory.getInstance().scaleView(vw);
						transparentDialog.setContentView(vw);
						transparentDialog.show();
						transparentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

							
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								Log.i("onkey", keyCode+" == Onkey");
								// swallow the back key while the user is loading
								return keyCode == 4;
								
							}
						});

				}else{
					TRDialogManager.getInstance(CCDirector.theApp).show("Please Enter UserKey.",
							"","OK","",true,false, new TRDialogNotificationListener() {
						@Override
						public void onOk() {
							superOkClicked = false;
						}
						@Override
						public void onDismiss() {
							superOkClicked = false;
							
						}
						@Override
						public void onCancel() {
							superOkClicked = false;
						}
					});
				}
				
			}
			
		}
	};
	private  DialogInterface.OnDismissListener onTransparentDialogDissmiss = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			TextureManager.getInstance().unRegisterBitmap(backGroundBitmap);
			backGroundBitmap = null;	
		}
	};
	DialogInterface.OnClickListener oklis = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			qaBtnCLicked = false;
		}
	};
	public CGSize winSize = CGSize.make(com.teltabex.dreamranch.util.Util.screenSize().x,
			com.teltabex.dreamranch.util.Util.screenSize().y);
	private boolean isClosingTopPanel_;
	public boolean glow;
	public boolean isQuestGlowing;
	private CCMenuItem menuItemImage;
	public CCMenu bottomMenu1;
	private CGPoint rightButtonPos;
	boolean isFeatureQuestOneGlowing;
	boolean isFeatureQuestTooGlowing;
	boolean isPanelOut;
	int questToGlowOne;
	int questToGlowToo;
	int numberOfGlowingFeatureQuests;
	boolean firstTime;
	boolean isEventGlowing_;
}
