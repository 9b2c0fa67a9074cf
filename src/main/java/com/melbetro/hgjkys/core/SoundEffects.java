/*
 * Plays game audio from assets/sound. A lazily built map from extension-less names to file names
 * feeds both a SoundPool, filled once with every non-bgm file, and a single looping MediaPlayer
 * for music. Volumes are static fields, loaded from GameData, passed to each effect play and
 * applied to music through updateBgmVolume. Everything goes through MainActivity.getInstance(),
 * and before the activity exists every call does nothing.
 */
package com.melbetro.hgjkys.core;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.melbetro.hgjkys.GameData;
import com.melbetro.hgjkys.MainActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Sound effects, voices and music from assets/sound/: se&lt;id&gt;.*, voice&lt;id&gt;.* and
 * bgm&lt;id&gt;.*. An id without a file stays silent.
 */
public final class SoundEffects {
	/**
	 * Defaults used until loadVolumes runs.
	 */
	public static float bgmVolume = 0.10f;
	public static float seVolume = 0.10f;
	public static float voiceVolume = 0.20f;
	public static final float bgmMaxVolume = 1.0f;
	public static final float seMaxVolume = 1.0f;
	public static final float voiceMaxVolume = 1.0f;

	/** File name without its extension -> file name. */
	private static Map<String, String> files;
	private static SoundPool pool;
	private static final Map<String, Integer> loaded = new HashMap<>();
	private static MediaPlayer bgm;
	private static final Random random = new Random();

	private SoundEffects() {
	}

	/** Reads the saved volumes, stored as 1024ths of the maximum in GameData.values[70..72]. */
	public static void loadVolumes() {
		// Example: values[70] = 512 gives seVolume 512 / 1024 * 1.0 = 0.5.
		seVolume = GameData.values[70] / 1024f * seMaxVolume;
		bgmVolume = GameData.values[71] / 1024f * bgmMaxVolume;
		voiceVolume = GameData.values[72] / 1024f * voiceMaxVolume;
		updateBgmVolume();
	}

	/** Loads every effect and voice file once (play loads on first use too); the sets are not kept apart. */
	public static void load() {
		// pool doubles as the loaded flag, so files are read at most once; files() must run before
		// files is read because it is what builds the map.
		if (pool != null || files() == null || files.isEmpty()) return;
		pool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME).build()).build();
		for (Map.Entry<String, String> file : files.entrySet()) {
			// Music is played by MediaPlayer in playBgm, so it never enters the pool.
			if (file.getKey().startsWith("bgm")) continue;
			try (AssetFileDescriptor fd = MainActivity.getInstance().getAssets().openFd("sound/" + file.getValue())) {
				// Keys are stems such as "se" plus an id, the same strings play and playVoice
				// build.
				loaded.put(file.getKey(), pool.load(fd, 1));
			} catch (Exception e) {
				// An unreadable file stays silent.
			}
		}
	}

	public static void load(int set) {
		load();
	}

	public static void load(int firstSet, int lastSet) {
		load();
	}

	public static void play(int id) {
		start("se" + id, seVolume);
	}

	public static void playVoice(int id) {
		start("voice" + id, voiceVolume);
	}

	/** One voice picked at random from first..last. */
	public static void playRange(int first, int last) {
		// Example: first 10, last 12 gives nextInt(3), so 10, 11 or 12; last below first makes
		// nextInt throw IllegalArgumentException.
		playVoice(first + random.nextInt(last - first + 1));
	}

	private static void start(String key, float volume) {
		// load() first, so a play before any explicit load still fills the pool; SoundPool loads
		// asynchronously, so a sound just queued may not be ready to play.
		load();
		Integer sound = loaded.get(key);
		// An id with no file has no entry and stays silent; priority 1, no loop, normal rate.
		if (sound != null) pool.play(sound, volume, volume, 1, 0, 1f);
	}

	/** Loops music id in place of the current one. */
	public static void playBgm(int id) {
		// The old player is released before the lookup, so an unknown id leaves no music.
		if (bgm != null) {
			bgm.release();
			bgm = null;
		}
		String file = files() == null ? null : files.get("bgm" + id);
		if (file == null) return;
		try (AssetFileDescriptor fd = MainActivity.getInstance().getAssets().openFd("sound/" + file)) {
			bgm = new MediaPlayer();
			bgm.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			bgm.setLooping(true);
			// prepare() blocks the caller until the file is ready.
			bgm.prepare();
			updateBgmVolume();
			bgm.start();
		} catch (Exception e) {
			// After any failure bgm is null, so updateBgmVolume and the next playBgm skip it.
			bgm = null;
		}
	}

	/** Applies bgmVolume to the music that is playing. */
	public static void updateBgmVolume() {
		if (bgm != null) bgm.setVolume(bgmVolume, bgmVolume);
	}

	/** The files under assets/sound/, or null before the activity exists. */
	private static Map<String, String> files() {
		// Until the activity exists this returns null and later calls retry; once built, even
		// empty after a failed listing, the map is never rebuilt.
		if (files == null && MainActivity.getInstance() != null) {
			files = new HashMap<>();
			try {
				for (String name : MainActivity.getInstance().getAssets().list("sound")) {
					int dot = name.lastIndexOf('.');
					// Keys drop the extension, so two files differing only in extension share one
					// key and the later listed file wins.
					files.put(dot < 0 ? name : name.substring(0, dot), name);
				}
			} catch (Exception e) {
				// No sound folder: everything stays silent.
			}
		}
		return files;
	}
}
