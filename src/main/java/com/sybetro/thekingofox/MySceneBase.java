/*
 * Base for scenes that ignore touches until SetUseTouchEvent(true) is called; each one also gets a
 * 320 by 480 black rectangle to place.
 */
package com.sybetro.thekingofox;

import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public class MySceneBase extends Scene
{
	boolean m_bUseTouchEvent = false;
	
	Rectangle m_BlackRect = 
		new Rectangle( 0.0f, 0.0f, 
		320.0f, 480.0f );
	
	public MySceneBase( int iID )
	{
		super( iID );
		
		m_BlackRect.setColor(0.0f, 0.0f, 0.0f);
	}
	
	public void SetUseTouchEvent( boolean bUse )
	{
		m_bUseTouchEvent = bUse;
	}
	
	@Override
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		// While touch is off, returns false and skips the base Scene handling, so touch areas and
		// listeners receive nothing.
		if( !m_bUseTouchEvent )
			return false;
		else
			return super.onSceneTouchEvent(pSceneTouchEvent);
	}
	
	public void onEnterTransitionDidFinish()
	{
		
	}	
}
