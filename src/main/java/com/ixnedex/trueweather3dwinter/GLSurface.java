/*
 * Lets a wallpaper service draw with OpenGL. GLEngine wraps a GLSurfaceView whose holder is the
 * engine's own surface, so the view's render thread draws onto the wallpaper. setRenderer creates
 * that view and registers the engine as the service's currentEngine, which requestRender goes
 * through. onDestroy clears currentEngine only while it still points at this engine, since a newer
 * engine may have replaced it. Surface creation and loss call the service's onResume and onPause;
 * visibility changes pause or resume the GL thread before calling onVisible or onInvisible.
 */
package com.ixnedex.trueweather3dwinter;

import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Runs a GLSurfaceView renderer on a wallpaper engine's surface and hands the engine's surface,
 * visibility and touch events on to the service's hooks.
 */
public final class GLSurface
{

	public interface Renderer extends GLSurfaceView.Renderer
	{}

	public abstract static class GLWallpaperService extends WallpaperService
	{
		/**
		 * Set by the last setRenderer call; it is null before that and after that engine is
		 * destroyed.
		 */
		GLEngine currentEngine;

		public void requestRender()
		{
			if (currentEngine != null)
			{
				currentEngine.glView.requestRender();
			}
		}

		public void onTouch(MotionEvent event)
		{}

		public abstract void onDoubleTap();

		public abstract void onResume();

		public abstract void onPause();

		public abstract void onVisible();

		public abstract void onInvisible();

		public abstract void unloadResources();
	}

	public static class GLEngine extends WallpaperService.Engine
	{
		final GLWallpaperService owner;
		GLView glView;

		/** A GLSurfaceView that draws on the engine's surface instead of a window of its own. */
		final class GLView extends GLSurfaceView
		{
			GLView()
			{
				super(owner);
			}

			@Override
			public SurfaceHolder getHolder()
			{
				// GLSurfaceView takes its surface through getHolder, so returning the engine's
				// holder makes it render into the wallpaper.
				return getSurfaceHolder();
			}

			void destroy()
			{
				super.onDetachedFromWindow();
			}
		}

		public GLEngine(GLWallpaperService service)
		{
			// Engine is an inner class of WallpaperService, so it must be built on the given
			// service instance.
			service.super();
			owner = service;
		}

		public void setRenderer(Renderer renderer)
		{
			glView = new GLView();
			glView.setRenderer(renderer);
			owner.currentEngine = this;
		}

		@Override
		public void onCreate(SurfaceHolder holder)
		{
			super.onCreate(holder);
			// Without this the engine receives no onTouchEvent calls, and no touch reaches the
			// service.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			if (glView != null)
			{
				glView.destroy();
			}
			if (owner.currentEngine == this)
			{
				owner.currentEngine = null;
			}
			owner.unloadResources();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder)
		{
			super.onSurfaceCreated(holder);
			owner.onResume();
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder)
		{
			super.onSurfaceDestroyed(holder);
			owner.onPause();
		}

		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			if (visible)
			{
				if (glView != null)
				{
					glView.onResume();
				}
				owner.onVisible();
			}
			else
			{
				if (glView != null)
				{
					glView.onPause();
				}
				owner.onInvisible();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event)
		{
			super.onTouchEvent(event);
			owner.onTouch(event);
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				owner.onDoubleTap();
			}
		}
	}
}
