package com.nokia.mid.sound;

import javax.microedition.media.Manager;

/**
 * Stand-in for the phone's Nokia Sound, which MicroEmulator does not serve: plays its tone through
 * the MIDP tone call.
 */
public class Sound
{
	private int note;
	private long duration;

	public Sound(int frequency, long duration)
	{
		// MIDP takes a MIDI note: 69 is 440 Hz and each semitone is a twelfth of an octave
		this.note = (int) Math.round(69 + 12 * Math.log(frequency / 440.0) / Math.log(2));
		this.duration = duration;
	}

	/**
	 * The repetitions follow one another without a gap, so they sound as one longer tone. Where the
	 * machine has no sound device the failure is reported and the game goes on.
	 */
	public void play(int repetitions)
	{
		try
		{
			Manager.playTone(note, (int) (duration * repetitions), 100);
		}
		catch (Exception e)
		{
			System.err.println("Sound not played " + e);
		}
	}
}
