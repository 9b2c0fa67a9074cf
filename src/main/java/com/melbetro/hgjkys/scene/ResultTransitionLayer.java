/*
 * Counts update calls and acts on three exact counts: engine calls at 15, a garbage collection
 * request at 17, and a switch to SceneStarter at 20; onEnter does nothing.
 */
package com.melbetro.hgjkys.scene;

import com.melbetro.hgjkys.core.BaseScene;

public final class ResultTransitionLayer extends BaseScene
{
	final ResultScene2 scene;
	
	int frameCount = 0;
	
	protected ResultTransitionLayer(ResultScene2 object)
	{
		super(false);
		scene=object;
	}

	@Override
	public final void update()
	{
		frameCount++;
		
		if(frameCount==15)
		{
			org.cocos2d.f.b.a().g_2=5;
			org.cocos2d.f.l.a().c();
			org.cocos2d.f.b.a().b(true);
		}
		
		if(frameCount==17)
		{
			System.gc();
		}
		
		if(frameCount==20)
		{
			changeScene(new SceneStarter(),false);
		}
	}
	
	@Override
	public final void onEnter()
	{
		
	}
}
