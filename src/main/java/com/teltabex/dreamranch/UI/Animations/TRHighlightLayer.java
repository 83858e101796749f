/*
 * Draws a translucent, tinted grid overlay: one small square sprite per grid cell, all batched in
 * a single sprite sheet, plus an optional four-piece border. The constructor builds everything at
 * once from the grid size. setColor later retints only the cell sprites held by the sheet, so
 * border pieces keep their own look.
 */
package com.teltabex.dreamranch.UI.Animations;

import com.teltabex.dreamranch.global.Settings;
import com.teltabex.dreamranch.global.TRSize;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * Cell count is width times height; for example, a 3x2 grid yields six sprites.
 */
public class TRHighlightLayer extends CCLayer {

	TRSize gridSize;
	CCSpriteSheet sSheet;
	
	/**
	 * Declared to return Object, so callers must cast to use the layer.
	 */
	public static Object layerWithGridSize(TRSize gSize, ccColor3B color, boolean showBorder)
	{
		return new TRHighlightLayer(gSize, color, showBorder);
	}
	
	public TRHighlightLayer(TRSize gSize, ccColor3B color, boolean showBorder)
	{
		super();
		gridSize = gSize;
		
		// The sheet's capacity is sized to the exact number of cells added below.
		sSheet = CCSpriteSheet.spriteSheet("1x1.png", gridSize.height * gridSize.width);
		addChild(sSheet);
		
		if (showBorder)
		{
			
			CCSprite b = CCSprite.sprite("h-bottom.png");
			CCSprite t = CCSprite.sprite("h-top.png");
			CCSprite l = CCSprite.sprite("h-left.png");
			CCSprite r = CCSprite.sprite("h-right.png");
			
			// Border pieces sit one cell inside the grid's corners; for a 4x4 grid, bottom goes to
			// (1,1), top to (3,3), left to (1,3) and right to (3,1).
			b.setPosition(Settings.convertGridPoint(CGPoint.ccp(1, 1)));
			t.setPosition(Settings.convertGridPoint(CGPoint.ccp(gridSize.width - 1, 
					gridSize.height - 1)));
			l.setPosition(Settings.convertGridPoint(CGPoint.ccp(1, gridSize.height - 1)));
			r.setPosition(Settings.convertGridPoint(CGPoint.ccp(gridSize.width - 1, 1)));
			
			// Added to the layer itself rather than the sheet, so setColor never reaches them.
			addChild(b);
			addChild(t);
			addChild(l);
			addChild(r);
			
		}
		
		for (int j = 0; j < gridSize.height; j++)
		{
			for (int i = 0; i < gridSize.width; i++)
			{
				CCSprite sp = CCSprite.sprite("1x1.png");
				// Opacity 80 out of 255 keeps the underlying scene visible, and the 0.95 scale
				// leaves thin gaps between neighbouring cells.
				sp.setOpacity(80);
				sp.setScaleX(0.95f);
				sp.setScaleY(0.95f);
				sp.setColor(color);
				// Bottom-centre anchoring puts each square's base on the converted grid point.
				sp.setAnchorPoint(0.5f, 0.0f);

				sp.setPosition(Settings.convertGridPoint(CGPoint.ccp(i, j)));
				
				sSheet.addChild(sp);
			}
		}
	}
	
	public void setColor(ccColor3B color)
	{
		// Every child of the sheet is assumed to be a CCSprite, which holds because only cell
		// sprites are added there.
		List<CCNode> children = sSheet.getChildren();
		int size = children.size();
		
		for (int i = 0; i < size; i++)
		{
			CCSprite child = (CCSprite)children.get(i);
			child.setColor(color);
		}
	}
}
