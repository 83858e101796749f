/*
 * Singleton that plays one looping background track and any number of short tick sounds, with
 * players supplied by GameContext. Tick players are kept in tickPlayerList until the shared
 * completion listener or stopAllTickSounds resets and releases them. The background player is
 * paused rather than released, except in reset. The enable flags block new playback, and disabling
 * also stops what is playing. onDestroy stops everything and drops the instance, so the next
 * getInstance builds a new one.
 */
package com.seltalix.gapi.modules.sound;

import android.media.MediaPlayer;

import com.seltalix.gapi.controller.GameContext;
import com.seltalix.gapi.core.logger.Log;

import java.util.ArrayList;

public class SoundHandler
{
	/**
	 * A looping MediaPlayer never reaches completion, so looping ticks leave the list only through
	 * stopAllTickSounds.
	 */
	public MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener()
	{
		public void onCompletion(MediaPlayer mp)
		{
			if (mp != null)
			{
				tickPlayerList.remove(mp);
				mp.reset();
				mp.release();
			}
		}

	};

	private static SoundHandler soundManager = null;
	private ArrayList<MediaPlayer> tickPlayerList = null;
	private float backgroundMusicVolume = 0.0f;
	private float tickMusicVolume = 0.0f;
	private MediaPlayer backgroundPlayer = null;
	private boolean bgEnabled = true;
	private boolean ticksEnabled = true;
	private boolean bgStopped = false;
	private int currentBGM;

	private SoundHandler()
	{
		tickPlayerList = new ArrayList<MediaPlayer>();
	}

	public static SoundHandler getInstance()
	{
		if (soundManager == null)
		{
			soundManager = new SoundHandler();
		}
		return soundManager;
	}

	/**
	 * Works on the static instance rather than this. It releases the background player and zeroes
	 * both volumes, leaving tick players and flags untouched.
	 */
	public void reset()
	{
		soundManager.backgroundMusicVolume = 0.0f;
		if (soundManager.backgroundPlayer != null)
		{
			soundManager.backgroundPlayer.release();
		}
		soundManager.backgroundPlayer = null;
		soundManager.tickMusicVolume = 0.0f;
	}

	/**
	 * Only players that are playing get the new volume; the stored value applies to ticks started
	 * later.
	 */
	public void setTickMusicVolume(float m)
	{
		tickMusicVolume = m;
		for (int i = 0; i < tickPlayerList.size(); i++)
		{
			MediaPlayer tempPlayer = tickPlayerList.get(i);
			if (tempPlayer != null)
			{
				if (tempPlayer.isPlaying())
				{
					tempPlayer.setVolume(m, m);
				}
				tickMusicVolume = m;
			}
		}
	}

	public float getTickMusicVolume()
	{
		return tickMusicVolume;
	}

	/**
	 * Ticks start at the stored tickMusicVolume, which begins at 0.0, so they are silent until
	 * setTickMusicVolume is called.
	 */
	public void playTickSound(int tickSound, boolean isLoop)
	{
		if (ticksEnabled)
		{
			MediaPlayer tickPlayer = GameContext.sharedGameContext().getMediaPlayer(tickSound);
			if (tickPlayer != null)
			{
				tickPlayer.setVolume(this.tickMusicVolume, this.tickMusicVolume);
				tickPlayer.setLooping(isLoop);
				tickPlayer.start();
				tickPlayer.setOnCompletionListener(listener);
				tickPlayerList.add(tickPlayer);
			}
		}
	}

	/**
	 * Same as playTickSound, but the player is looked up by file name.
	 */
	public void playTickSoundWithFileName(String filename, boolean isLoop)
	{
		if (ticksEnabled)
		{
			MediaPlayer tickPlayer = GameContext.sharedGameContext().getMediaPlayerWithFileName(filename);
			if (tickPlayer != null)
			{
				tickPlayer.setVolume(this.tickMusicVolume, this.tickMusicVolume);
				tickPlayer.setLooping(isLoop);
				tickPlayer.start();
				tickPlayer.setOnCompletionListener(listener);
				tickPlayerList.add(tickPlayer);
			}
		}
	}

	/**
	 * Same as playTickSound, but the player is looked up by file path.
	 */
	public void playTickSoundWithFilePath(String path, boolean isLoop)
	{
		if (ticksEnabled)
		{
			MediaPlayer tickPlayer = GameContext.sharedGameContext().getMediaPlayerWithFilePath(path);
			if (tickPlayer != null)
			{
				tickPlayer.setVolume(this.tickMusicVolume, this.tickMusicVolume);
				tickPlayer.setLooping(isLoop);
				tickPlayer.start();
				tickPlayer.setOnCompletionListener(listener);
				tickPlayerList.add(tickPlayer);
			}
		}
	}

	public void stopAllTickSounds()
	{
		// The i-- after a removal keeps the index on the element that shifted down. If a player
		// throws IllegalStateException, it stays in the list and the loop moves on.
		for (int i = 0; i < tickPlayerList.size(); i++)
		{
			MediaPlayer p = tickPlayerList.get(i);
			if (p != null)
			{
				try
				{
					if (p.isPlaying())
					{
						p.pause();
					}
					p.reset();
					p.release();
					tickPlayerList.remove(i);
					i--;
				}
				catch (IllegalStateException ex)
				{
					Log.e(SoundHandler.class.getName(), ex);
				}
			}
		}
	}

	/**
	 * Background music is only paused here, and it can resume through playBackgroundMusic().
	 */
	public void stopAll()
	{
		stopBackgroundMusic();
		stopAllTickSounds();
	}

	private boolean backgroundMuted;

	/* Methods related to background music. */
	public boolean isBackgroundMuted()
	{
		return backgroundMuted;
	}

	/**
	 * Only the player is silenced; backgroundMusicVolume is kept so that unmuting restores it.
	 */
	public void muteBackground()
	{
		backgroundMuted = true;
		if (backgroundPlayer != null)
			backgroundPlayer.setVolume(0, 0);
	}

	/**
	 * bgm is used only when no player exists yet; otherwise the current track restarts. bgEnabled
	 * is not checked here.
	 */
	public void unMuteBackground(int bgm)
	{
		backgroundMuted = false;
		if (backgroundPlayer == null)
		{
			backgroundPlayer = GameContext.sharedGameContext().getMediaPlayer(bgm);
			backgroundPlayer.setLooping(true);
			currentBGM = bgm;
		}
		backgroundPlayer.setVolume(backgroundMusicVolume, backgroundMusicVolume);
		backgroundPlayer.start();
	}

	public float getBackGroundMusicVolume()
	{
		return backgroundMusicVolume;
	}

	public void setBackgroundMusicVolume(float f)
	{
		backgroundMusicVolume = f;
		if (backgroundPlayer != null)
		{
			backgroundPlayer.setVolume(f, f);
		}
	}

	/**
	 * startVolume applies only when a new player is created; an existing player restarts at its
	 * current volume.
	 */
	public void playBackgroundMusic(int backgroundMusicId, float startVolume)
	{
		if (bgEnabled)
		{
			if (this.backgroundPlayer == null)
			{
				backgroundPlayer = GameContext.sharedGameContext().getMediaPlayer(backgroundMusicId);
				if (backgroundPlayer != null)
				{
					backgroundPlayer.setLooping(true);
					backgroundPlayer.setVolume(startVolume, startVolume);
					backgroundMusicVolume = startVolume;
					currentBGM = backgroundMusicId;
				}
			}
			backgroundPlayer.start();
		}
	}

	/**
	 * Unlike pauseBackgroundMusic, this sets bgStopped, so the next playBackgroundMusic() goes
	 * through playBackgroundMusic(currentBGM, backgroundMusicVolume).
	 */
	public void stopBackgroundMusic()
	{
		if (backgroundPlayer != null && backgroundPlayer.isPlaying())
		{
			backgroundPlayer.pause();
			bgStopped = true;
			Log.i("bgmusic", "stopbgmusic");
		}
	}

	public void pauseBackgroundMusic()
	{
		if (backgroundPlayer != null && backgroundPlayer.isPlaying())
		{
			if (backgroundPlayer.isPlaying())
			{
				backgroundPlayer.pause();
			}
		}
	}

	public void playBackgroundMusic()
	{
		if (bgEnabled)
		{
			if (bgStopped)
			{
				bgStopped = false;
				playBackgroundMusic(currentBGM, backgroundMusicVolume);
			}
			if (backgroundPlayer != null)
				backgroundPlayer.start();
		}
	}

	public boolean isBackgroundMusicPlaying()
	{
		return backgroundPlayer != null ? backgroundPlayer.isPlaying() : false;
	}

	public void enableBackgroundMusic()
	{
		this.bgEnabled = true;
	}

	/**
	 * Pauses the track and marks it stopped, so enabling it again and calling
	 * playBackgroundMusic() resumes the same track.
	 */
	public void disableBackgroundMusic()
	{
		this.bgEnabled = false;
		stopBackgroundMusic();
	}

	public boolean isBackgroundMusicEnabled()
	{
		return this.bgEnabled;
	}

	/* Methods related to ticks */
	public void enableTicks()
	{
		this.ticksEnabled = true;
	}

	public void disableTicks()
	{
		this.ticksEnabled = false;
		stopAllTickSounds();
	}

	public boolean isTickSoundEnabled()
	{
		return this.ticksEnabled;
	}

	/**
	 * Static, so it works even when no instance exists; afterwards getInstance creates a new
	 * handler with default flags and volumes.
	 */
	public static void onDestroy()
	{
		if (soundManager != null)
			soundManager.stopAll();
		soundManager = null;
	}
}
