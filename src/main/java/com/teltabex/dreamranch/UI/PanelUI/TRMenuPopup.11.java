package com.teltabex.dreamranch.UI.PanelUI;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.teltabex.dreamranch.R;
import com.teltabex.dreamranch.UI.adapters.QuestAdapter;
import com.teltabex.dreamranch.global.TRTutorialControls;
import com.teltabex.dreamranch.util.Util;
import com.seltalix.gapi.core.logger.Log;
import com.seltalix.gapi.storemodel.StoreCategoryModel;

import org.cocos2d.nodes.CCDirector;

public class TRMenuPopup implements Handler.Callback
{
	public View view;

	private TranslateAnimation arrowAnimationTutorial;

	public ListView virtualItemListView;
	private boolean alreadyflashing;
	//Enable all store buttons
	public void enableAllStoreButtons(View v,boolean enable)
	{
		Button btnSeed=(Button)v.findViewById(R.id.btnSeed);
		btnSeed.setEnabled(enable);
		Button btnTree=(Button)v.findViewById(R.id.btnTree);
		btnTree.setEnabled(enable);
		Button btnAnimal=(Button)v.findViewById(R.id.btnAnimal);
		btnAnimal.setEnabled(enable);
		Button btnMaker=(Button)v.findViewById(R.id.btnMaker);
		btnMaker.setEnabled(enable);
		Button btnBuilding=(Button)v.findViewById(R.id.btnBuilding);
		btnBuilding.setEnabled(enable);
		Button btnDec=(Button)v.findViewById(R.id.btnDecoration);
		btnDec.setEnabled(enable);
		Button btnferilizer=(Button)v.findViewById(R.id.btnFertilizer);
		btnferilizer.setEnabled(enable);
		Button btnCloud=(Button)v.findViewById(R.id.btnCloud);
		btnCloud.setEnabled(enable);
		Button btnEvent=(Button)v.findViewById(R.id.btnEvent);
		btnEvent.setEnabled(enable);
		Button autoHarvestButton=(Button)v.findViewById(R.id.btnHarvest);
		autoHarvestButton.setEnabled(enable);
		
		Button autoseederBtn=(Button)v.findViewById(R.id.btnAutoSeeder);
		autoseederBtn.setEnabled(enable);

		Button magicalhandBtn=(Button)v.findViewById(R.id.btnMagicHand);
		magicalhandBtn.setEnabled(enable);
		
		Button btnBack=(Button)v.findViewById(R.id.btnBack);
		// The back button's typeface is set on every call, whatever the value of enable.
		btnBack.setTypeface(Util.getTypeFace());
		btnBack.setEnabled(enable);
		Button btnFeatured=(Button)v.findViewById(R.id.btnFeatured);
		btnFeatured.setEnabled(enable);
		Button btnClose=(Button)v.findViewById(R.id.btnClose);
		btnClose.setEnabled(enable);
		// When disabled, each button gets a static greyed drawable so it looks inactive. The other
		// branch puts back the normal backgrounds.
		if(!enable)
		{
			btnSeed.setBackgroundResource(R.drawable.btnstoreseed3);
			btnTree.setBackgroundResource(R.drawable.btnstoretree3);
			btnAnimal.setBackgroundResource(R.drawable.btnstoreanimal3);
			btnMaker.setBackgroundResource(R.drawable.btnstoremaker3);
			btnBuilding.setBackgroundResource(R.drawable.btnstorebuilding3);
			btnDec.setBackgroundResource(R.drawable.btnstoredecoration3);
			btnferilizer.setBackgroundResource(R.drawable.btnstorefertilizer3);
			btnCloud.setBackgroundResource(R.drawable.btn_cloud_disabled);
			btnEvent.setBackgroundResource(R.drawable.event_store_disable);
			autoHarvestButton.setBackgroundResource(R.drawable.btn_harvest_disabled);
			autoseederBtn.setBackgroundResource(R.drawable.autoseeder_3a);
			magicalhandBtn.setBackgroundResource(R.drawable.btnmagicalhand3);
			btnClose.setBackgroundResource(R.drawable.cross_grayout);
			btnBack.setBackgroundResource(R.drawable.btngrayout);
			btnFeatured.setBackgroundResource(R.drawable.btnstorefeatured3);
		}
		else
		{
			btnSeed.setBackgroundResource(R.layout.button_seed);
			btnTree.setBackgroundResource(R.layout.button_tree);
			btnAnimal.setBackgroundResource(R.layout.button_animal);
			btnMaker.setBackgroundResource(R.layout.button_maker);
			btnBuilding.setBackgroundResource(R.layout.button_building);
			btnDec.setBackgroundResource(R.layout.button_decoration);
			btnferilizer.setBackgroundResource(R.layout.button_fertilizer);
			btnCloud.setBackgroundResource(R.layout.button_cloud);
			btnEvent.setBackgroundResource(R.layout.button_eventstore);
			autoHarvestButton.setBackgroundResource(R.layout.button_harvest);
			// Unlike the other buttons here, the auto seeder and magical hand are restored to
			// plain drawables rather than layout resources.
			autoseederBtn.setBackgroundResource(R.drawable.autoseeder_1a);
			magicalhandBtn.setBackgroundResource(R.drawable.btnmagicalhand1);
			btnClose.setBackgroundResource(R.layout.close_buttonlayout);
			btnBack.setBackgroundResource(R.layout.buttonlayout);
			btnFeatured.setBackgroundResource(R.layout.button_fratured);
		}
	}

	//Enable store buttons depending upon the store tag in which we do tutorial
	public void enableStoreButton(View v,boolean enable)
	{
		// Only the one button named by this tag is changed. The match ignores case, and a null or
		// unknown tag leaves every button as it is.
		String tag=TRTutorialControls.disableStoreButton;
		if(tag!=null)
		{
			if(tag.equalsIgnoreCase("seed"))
			{
				Button btnSeed=(Button)v.findViewById(R.id.btnSeed);
				// The enabled-look background is set whether enable is true or false.
				btnSeed.setBackgroundResource(R.layout.button_seed);
				btnSeed.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("tree"))
			{
				Button btnTree=(Button)v.findViewById(R.id.btnTree);
				btnTree.setBackgroundResource(R.layout.button_tree);
				btnTree.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("animal"))
			{
				Button btnAnimal=(Button)v.findViewById(R.id.btnAnimal);
				btnAnimal.setBackgroundResource(R.layout.button_animal);
				btnAnimal.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("maker"))
			{
				Button btnMaker=(Button)v.findViewById(R.id.btnMaker);
				btnMaker.setBackgroundResource(R.layout.button_maker);
				btnMaker.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("building"))
			{
				Button btnBuilding=(Button)v.findViewById(R.id.btnBuilding);
				btnBuilding.setBackgroundResource(R.layout.button_building);
				btnBuilding.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("decoration"))
			{
				Button btnDec=(Button)v.findViewById(R.id.btnDecoration);
				btnDec.setBackgroundResource(R.layout.button_decoration);
				btnDec.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("fertilizer"))
			{
				Button btnferilizer=(Button)v.findViewById(R.id.btnFertilizer);
				btnferilizer.setBackgroundResource(R.layout.button_fertilizer);
				btnferilizer.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("cloud"))
			{
				Button btnCloud=(Button)v.findViewById(R.id.btnCloud);
				btnCloud.setBackgroundResource(R.layout.button_cloud);
				btnCloud.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("event"))
			{
				Button btnEvent=(Button)v.findViewById(R.id.btnEvent);
				btnEvent.setBackgroundResource(R.layout.button_eventstore);
				btnEvent.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("autoharvest"))
			{
				Button autoHarvestButton=(Button)v.findViewById(R.id.btnHarvest);
				autoHarvestButton.setBackgroundResource(R.layout.button_harvest);
				autoHarvestButton.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("autoseeder"))
			{
				Button autoseederBtn=(Button)v.findViewById(R.id.btnAutoSeeder);
				autoseederBtn.setBackgroundResource(R.layout.button_autoseeder);
				autoseederBtn.setEnabled(enable);
			}
			else if(tag.equalsIgnoreCase("MagicalHand"))
			{
				Button magicalhandBtn=(Button)v.findViewById(R.id.btnMagicHand);
				magicalhandBtn.setBackgroundResource(R.layout.button_magical_hands);
				magicalhandBtn.setEnabled(enable);
			}
		}
	}


	public Button getButtonByTag(View theView, int Tag)
	{
		Button goButton=null;
		// Maps menu tags to their buttons. Any tag not listed returns null, so callers must check
		// the result.
		switch(Tag)
		{
		case 116:
			goButton = (Button) theView.findViewById(R.id.waterbtn);
			break;
		case 117:
			goButton = (Button) theView.findViewById(R.id.storebtn);
			break;
		case 119:
			goButton = (Button) theView.findViewById(R.id.neighborbtn);
			break;
		case 118:	
			goButton = (Button) theView.findViewById(R.id.expandbtn);
			break;
		case 127:
			goButton = (Button) theView.findViewById(R.id.settingsbtn);
			break;
		case 125:
			goButton = (Button) theView.findViewById(R.id.helpbtn);
			break;
		case 120:
			goButton = (Button) theView.findViewById(R.id.storehelperbtn);
			break;
		case 124:
			goButton = (Button) theView.findViewById(R.id.aboutbtn);
			break;
		case 121:
			goButton = (Button) theView.findViewById(R.id.revivebtn);
			break;
			
		case 109:
			goButton = (Button) theView.findViewById(R.id.eventprizesbtn);
			break;
		case 107:	
			goButton = (Button) theView.findViewById(R.id.specialeventbtn);
			break;
			
		case 128:	
			goButton = (Button) theView.findViewById(R.id.spintowinbtn);
			break;
		
		case 129:	
			goButton = (Button) theView.findViewById(R.id.setwallpaperbtn);
			break;
			
		case 126:
			goButton = (Button) theView.findViewById(R.id.cross_menu);
			break;
			
		case 921:	
			goButton = (Button) theView.findViewById(R.id.setwallpaperbtn2row);
			break;
		case 2234:	
			goButton = (Button) theView.findViewById(R.id.newlandbutton);
			break;
			
		default:
			break;
		}
		return goButton;
	}
		

	public boolean setDefaultButtonBackground(View theButtonView, int Tag, boolean isNeighborHome)
	{
		boolean isTag = true;
		// Returns true for every listed tag, even the ones that change nothing (113, 114, 115,
		// 129). Returns false for any other tag, including 107, 109 and 921, which getButtonByTag
		// does know.
		switch(Tag)
		{
		case 116:
			((Button) theButtonView.findViewById(R.id.waterbtn)).setBackgroundResource(R.layout.water_button);
			break;
		case 117:
			((Button) theButtonView.findViewById(R.id.storebtn)).setBackgroundResource(R.layout.store_button);
			break;
		case 119:
			// The neighbor button gets its normal layout background only when isNeighborHome is
			// true. Otherwise it gets the fixed btnneighbor3 drawable.
			if(isNeighborHome)
				((Button) theButtonView.findViewById(R.id.neighborbtn)).setBackgroundResource(R.layout.neighbor_button);
			else//hasBackToMyLand
				((Button) theButtonView.findViewById(R.id.neighborbtn)).setBackgroundResource(R.drawable.btnneighbor3);
			break;
		case 118:	
			((Button) theButtonView.findViewById(R.id.expandbtn)).setBackgroundResource(R.layout.expand_button);
			break;
		case 127:
			((Button) theButtonView.findViewById(R.id.settingsbtn)).setBackgroundResource(R.layout.settingbutton);
			break;
		case 125:
			((Button) theButtonView.findViewById(R.id.helpbtn)).setBackgroundResource(R.layout.help_button);
			break;

		case 120:
			((Button) theButtonView.findViewById(R.id.storehelperbtn)).setBackgroundResource(R.layout.helpers_button);
			break;

		case 124:
			((Button) theButtonView.findViewById(R.id.aboutbtn)).setBackgroundResource(R.layout.about_button);
			break;
		case 121:
			((Button) theButtonView.findViewById(R.id.revivebtn)).setBackgroundResource(R.layout.revive_button);
			break;
			
		case 113:
			break;
		case 114:	
			
			break;
			
		case 128:
			((Button) theButtonView.findViewById(R.id.spintowinbtn)).setBackgroundResource(R.layout.spintowinbutton);
			break;
			
		case 129:	
			break;
			
		case 126:
			((Button) theButtonView.findViewById(R.id.cross_menu)).setBackgroundResource(R.layout.close_buttonlayout);
			break;
			
		case 115:
			break;
			
		case 2234:
			((Button) theButtonView.findViewById(R.id.newlandbutton)).setBackgroundResource(R.layout.new_land_button);
			break;
		default:
			isTag = false;
			break;
		}
		return isTag;
	}

	/****************************************************************
	 * 	Arrow Animations
	 ****************************************************************/


	//start method
	public void upStoreArrowAnimation() //up to down
	{
		// Uses the view field, which must hold the inflated menu before any arrow method is
		// called.
		ImageView arrowAnimationImageView = ((ImageView) view.findViewById(R.id.arrowImageLayout));
		arrowAnimationImageView.setVisibility(View.VISIBLE);
		// Id 10000 is the marker that removeUpArrowAnimationStore and removeUpSeedAnimationStore
		// look up to remove this arrow. Both arrow methods use the same id, so it must stay in
		// step with the removal code and the other arrow method.
		arrowAnimationImageView.setId(10000);

		// From x 0 to 0 and y -15 to 0: the arrow starts 15 px above its place and slides down to
		// rest. With the default restart mode it jumps back up at every repeat.
		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15.0f, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(1500);
		// -1 equals Animation.INFINITE. The arrow keeps moving until its view is cleared or
		// removed.
		arrowAnimationTutorial.setRepeatCount(-1);

		arrowAnimationImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();	 
	}

	public void stopFlashPrize(RelativeLayout convertView)
	{
		if(convertView!=null)
		{
			convertView.clearAnimation();
		}

	}
	/**
	 * Blink button
	 * @param btn
	 */
	private void flashButton(Button btn)
	{
		// Fades from full to half opacity over 500 ms, then back in REVERSE mode. One full pulse
		// takes 1000 ms and repeats without end.
		Animation a = new AlphaAnimation((float) 1.0, (float) .5);
		a.setDuration(500);
		a.setInterpolator(new LinearInterpolator());
		a.setRepeatCount(Animation.INFINITE);
		a.setRepeatMode(Animation.REVERSE);
		btn.startAnimation(a);

	}
	private void flashAboutButton(final RelativeLayout convertView)
	{
		// Same endless 500 ms ping-pong as flashPrize. The fixed alpha means only the
		// pressed-state toggle is visible.
		final Animation animationDark = new AlphaAnimation(1, 1);
		animationDark.setDuration(500);//500
		final Animation animationLight = new AlphaAnimation(1, 1);
		animationLight.setDuration(500);//500

		animationDark.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(true);
				convertView.startAnimation(animationLight);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		animationLight.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(false);
				convertView.startAnimation(animationDark);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		convertView.startAnimation(animationDark);


	}
	/**
	 * Click Animation on Prize Button
	 * @param convertView
	 */
	public void flashPrize(final RelativeLayout convertView)
	{
		alreadyflashing=true;
		// AlphaAnimation(1, 1) leaves the opacity unchanged. It only works as a 500 ms timer: each
		// end callback flips the pressed state and starts the other animation, so the view blinks
		// pressed/unpressed with a 1000 ms period. This never ends until clearAnimation is called,
		// as in stopFlashPrize.
		final Animation animationDark = new AlphaAnimation(1, 1);
		animationDark.setDuration(500);
		final Animation animationLight = new AlphaAnimation(1, 1);
		animationLight.setDuration(500);

		animationDark.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(true);
				convertView.startAnimation(animationLight);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		animationLight.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				convertView.setPressed(false);
				convertView.startAnimation(animationDark);
			}

			public void onAnimationRepeat(Animation animation) {}

			public void onAnimationStart(Animation animation) {}
		});

		convertView.startAnimation(animationDark);


	}
	public void upSeedArrowAnimation()
	{
		ImageView arrowAnimationImageView = ((ImageView) view.findViewById(R.id.tutorialStoreArrowImage));
		arrowAnimationImageView.setVisibility(View.VISIBLE);
		arrowAnimationImageView.setId(10000);

		arrowAnimationTutorial = new TranslateAnimation(0, 0, -15.0f, 0);
		arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
		arrowAnimationTutorial.setDuration(900);
		arrowAnimationTutorial.setRepeatCount(-1);

		arrowAnimationImageView.setAnimation(arrowAnimationTutorial);
		arrowAnimationTutorial.start();
	}

	public void hideArrowAnimation(RelativeLayout v)
	{
		if(v!=null)
		{
			v.clearAnimation();
			v.setVisibility(View.GONE);
		}
		if(arrowAnimationTutorial != null)
		{
			// The field is dropped only once the animation has started. An animation that was
			// assigned but not yet started is kept.
			if(arrowAnimationTutorial.hasStarted())
				arrowAnimationTutorial = null;
		}
	}

	public void startArrowAnimation(RelativeLayout v, boolean isUpAnimation)
	{
		if(v!=null)
		{
			v.setVisibility(View.VISIBLE);
			if(isUpAnimation)
				arrowAnimationTutorial =  new TranslateAnimation(0, 0, -15.0f, 0);//up to down
			else
				arrowAnimationTutorial =  new TranslateAnimation(-15.0f, 0, 0, 0);//left to right
			arrowAnimationTutorial.setInterpolator(new AccelerateDecelerateInterpolator());
			arrowAnimationTutorial.setDuration(900);
			arrowAnimationTutorial.setRepeatCount(-1);
			v.startAnimation(arrowAnimationTutorial);
		}
	}
	public void removeUpArrowAnimationStore()
	{
		RelativeLayout rl1=(RelativeLayout)view.findViewById(R.id.menuRelativeLayout);
		if(rl1!=null)
		{
			// Finds the arrow by the id 10000 given in upStoreArrowAnimation. The view is removed
			// from the layout, not just hidden, so the arrow methods find nothing under their
			// original ids afterwards.
			View v=rl1.findViewById(10000);
			rl1.removeView(v);
		}
		if(arrowAnimationTutorial != null)
			arrowAnimationTutorial = null;
	}

	public void removeUpSeedAnimationStore()
	{
		RelativeLayout rl1=(RelativeLayout)view.findViewById(R.id.storeRelativeLayout);
		if(rl1!=null)
		{
			// Same id-10000 lookup as removeUpArrowAnimationStore, but searched under the store
			// layout, where upSeedArrowAnimation placed its arrow.
			View v=rl1.findViewById(10000);
			rl1.removeView(v);
		}
		if(arrowAnimationTutorial != null)
			arrowAnimationTutorial = null;
	}
	
	/**
	 * A new adapter is built on each call and then scrolled to pos. virtualItemListView must be
	 * set before this runs.
	 */
	public void setQuestAdapter(StoreCategoryModel questCategory,int pos){  
		QuestAdapter qa = new QuestAdapter(CCDirector.theApp, questCategory,this);
		Log.d("POSITION",pos+"");
		virtualItemListView.setAdapter(qa);
		virtualItemListView.setSelection(pos);
	}
	private int getPositionWithVisibleId(StoreCategoryModel storeCategory, int visibleId) {
		// index of the first item with the given visible id, 0 if none
		if (storeCategory != null && storeCategory.items != null) {
			for (int i = 0; i < storeCategory.items.size(); i++) {
				if (storeCategory.items.get(i).getVisible_id()==visibleId)
					return i;
			}
		}
		return 0;
	}

}
