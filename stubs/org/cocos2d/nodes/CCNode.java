// Stand-in for the cocos2d-android engine class CCNode, drawing nothing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * A node of the scene graph: children kept in z order, a transform (position, anchor, scale,
 * rotation) and its timers and actions. Layers and scenes leave the anchor out of their position
 * (isRelativeAnchorPoint_ false): their position is their lower-left corner, and they scale and
 * rotate about the anchor.
 */
public class CCNode {
	protected CCNode parent_;
	protected CGPoint position_ = new CGPoint();
	protected CGPoint anchorPoint_ = new CGPoint();
	protected CGSize contentSize_ = new CGSize();
	protected float scaleX_ = 1, scaleY_ = 1, rotation_;
	protected boolean visible_ = true;
	protected boolean isRelativeAnchorPoint_ = true;
	private final List<CCNode> children = new ArrayList<CCNode>();
	private int tag = -1, zOrder;
	private Object userData;
	private boolean running;

	public CCNode() {
	}

	public static CCNode node() {
		return new CCNode();
	}

	// children

	public CCNode addChild(CCNode child) {
		return addChild(child, child.getZOrder(), child.getTag());
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.getTag());
	}

	public CCNode addChild(CCNode child, int z, int tag) {
		// Nothing here checks that the child has no parent yet, unlike cocos2d-android, which
		// asserts it; a re-added child stays in its old parent's list while parent_ names only
		// this node.
		child.tag = tag;
		insert(child, z);
		child.parent_ = this;
		if (running)
			child.onEnter();
		return this;
	}

	private void insert(CCNode child, int z) {
		child.zOrder = z;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z)
			i--;
		children.add(i, child);
	}

	public void reorderChild(CCNode child, int z) {
		if (children.remove(child))
			insert(child, z);
	}

	public CCNode getChild(int tag) {
		for (CCNode c : children)
			if (c.tag == tag)
				return c;
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	public CCNode getParent() {
		return parent_;
	}

	public void removeChild(CCNode child, boolean cleanup) {
		if (child == null || !children.remove(child))
			return;
		if (running)
			child.onExit();
		if (cleanup)
			child.cleanup();
		child.parent_ = null;
	}

	public void removeChild(int tag, boolean cleanup) {
		removeChild(getChild(tag), cleanup);
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode c : new ArrayList<CCNode>(children))
			removeChild(c, cleanup);
	}

	public void removeFromParentAndCleanup(boolean cleanup) {
		if (parent_ != null)
			parent_.removeChild(this, cleanup);
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getZOrder() {
		return zOrder;
	}

	public Object getUserData() {
		return userData;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	// life cycle: timers and actions of a node run only while it is in the running scene

	public boolean isRunning() {
		return running;
	}

	public void onEnter() {
		for (CCNode c : new ArrayList<CCNode>(children))
			c.onEnter();
		running = true;
		CCScheduler.sharedScheduler().resumeTarget(this);
		CCActionManager.sharedManager().resumeTarget(this);
	}

	public void onExit() {
		running = false;
		CCScheduler.sharedScheduler().pauseTarget(this);
		CCActionManager.sharedManager().pauseTarget(this);
		for (CCNode c : new ArrayList<CCNode>(children))
			c.onExit();
	}

	public void cleanup() {
		stopAllActions();
		CCScheduler.sharedScheduler().unscheduleAllSelectors(this);
		for (CCNode c : new ArrayList<CCNode>(children))
			c.cleanup();
	}

	public void dealloc() {
	}

	// drawing: children below z 0 first, then the node, then the rest

	public void visit(GL10 gl) {
		if (!visible_)
			return;
		CCNode[] list = children.toArray(new CCNode[0]);
		int i = 0;
		for (; i < list.length && list[i].zOrder < 0; i++)
			if (list[i].parent_ == this)
				list[i].visit(gl);
		// No transform is applied to gl before drawing here; cocos2d-android's visit first applies
		// the node's position, anchor, rotation and scale to the GL matrix.
		draw(gl);
		for (; i < list.length; i++)
			if (list[i].parent_ == this)
				list[i].visit(gl);
	}

	public void draw(GL10 gl) {
	}

	// timers

	public void schedule(String selector, float interval) {
		CCScheduler.sharedScheduler().schedule(selector, this, interval, !running);
	}

	public void unschedule(String selector) {
		CCScheduler.sharedScheduler().unschedule(selector, this);
	}

	// actions

	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this, !running);
		return action;
	}

	public void stopAction(CCAction action) {
		CCActionManager.sharedManager().removeAction(action);
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	public CCAction getAction(int tag) {
		return CCActionManager.sharedManager().getAction(tag, this);
	}

	// geometry

	public CGPoint getPosition() {
		return CGPoint.ccp(position_.x, position_.y);
	}

	public void setPosition(CGPoint p) {
		position_ = CGPoint.ccp(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		setPosition(CGPoint.ccp(x, y));
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint_.x, anchorPoint_.y);
	}

	public void setAnchorPoint(CGPoint p) {
		anchorPoint_ = CGPoint.ccp(p.x, p.y);
	}

	public void setAnchorPoint(float x, float y) {
		setAnchorPoint(CGPoint.ccp(x, y));
	}

	public CGPoint getAnchorPointInPixels() {
		return CGPoint.ccp(anchorPoint_.x * contentSize_.width, anchorPoint_.y * contentSize_.height);
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize_.width, contentSize_.height);
	}

	public void setContentSize(CGSize s) {
		contentSize_ = CGSize.make(s.width, s.height);
	}

	public void setContentSize(float w, float h) {
		setContentSize(CGSize.make(w, h));
	}

	public float getScale() {
		return scaleX_;
	}

	public void setScale(float s) {
		scaleX_ = scaleY_ = s;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public void setScaleX(float s) {
		scaleX_ = s;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public void setScaleY(float s) {
		scaleY_ = s;
	}

	public float getRotation() {
		return rotation_;
	}

	public void setRotation(float degrees) {
		rotation_ = degrees;
	}

	public boolean getVisible() {
		return visible_;
	}

	public void setVisible(boolean v) {
		visible_ = v;
	}

	/** The content rectangle in the parent's space. */
	public CGRect getBoundingBox() {
		float w = contentSize_.width, h = contentSize_.height;
		CGPoint[] c = { toParent(0, 0), toParent(w, 0), toParent(0, h), toParent(w, h) };
		float minX = c[0].x, maxX = c[0].x, minY = c[0].y, maxY = c[0].y;
		for (CGPoint p : c) {
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			minY = Math.min(minY, p.y);
			maxY = Math.max(maxY, p.y);
		}
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = CGPoint.ccp(x, y);
		for (CCNode n = this; n != null; n = n.parent_)
			p = n.toParent(p.x, p.y);
		return p;
	}

	public CGPoint convertToWorldSpace(CGPoint p) {
		return convertToWorldSpace(p.x, p.y);
	}

	public CGPoint convertToNodeSpace(CGPoint world) {
		List<CCNode> chain = new ArrayList<CCNode>();
		for (CCNode n = this; n != null; n = n.parent_)
			chain.add(0, n);
		CGPoint p = CGPoint.ccp(world.x, world.y);
		for (CCNode n : chain)
			p = n.fromParent(p.x, p.y);
		return p;
	}

	// Rotation is in degrees, clockwise.
	private CGPoint toParent(float x, float y) {
		float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
		float sx = (x - ax) * scaleX_, sy = (y - ay) * scaleY_;
		double r = Math.toRadians(rotation_);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float ox = position_.x + (isRelativeAnchorPoint_ ? 0 : ax);
		float oy = position_.y + (isRelativeAnchorPoint_ ? 0 : ay);
		return CGPoint.ccp(ox + sx * cos + sy * sin, oy - sx * sin + sy * cos);
	}

	private CGPoint fromParent(float x, float y) {
		float ax = anchorPoint_.x * contentSize_.width, ay = anchorPoint_.y * contentSize_.height;
		float dx = x - position_.x - (isRelativeAnchorPoint_ ? 0 : ax);
		float dy = y - position_.y - (isRelativeAnchorPoint_ ? 0 : ay);
		double r = Math.toRadians(rotation_);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		return CGPoint.ccp((dx * cos - dy * sin) / scaleX_ + ax, (dx * sin + dy * cos) / scaleY_ + ay);
	}
}
