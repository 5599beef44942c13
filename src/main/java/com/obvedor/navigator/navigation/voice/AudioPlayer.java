package com.obvedor.navigator.navigation.voice;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.InputStream;
import java.util.Vector;

/**
 * A class for playing sequences of sounds.
 */
public final class AudioPlayer implements MediaPlayer.OnCompletionListener {
	private boolean playing = false;
	/**
	 * Passed to MediaPlayer.setVolume for every new sound, so a mute in effect also silences the
	 * next sounds.
	 */
	private float volume = 100;
	private float saved_volume = 100;

	/**
	 * Single shared player; the Context given by the first caller is kept for all later callers.
	 */
	private static AudioPlayer instance = null;
	
	/**
	 * Guarded by its own lock because playNext runs from the MediaPlayer completion callback.
	 */
	private Vector queue = new Vector();

	private boolean stopRequested = false;

	InputStream audioStream = null;
	private MediaPlayer mediaPlayer;
	private Context context;

	/**
	 * Constructor of a new AudioPlayer.
	 */
	private AudioPlayer(Context context){
		playing = false;
		this.context = context;
	}
	
	/**
	 * Get an instance of the audio player.
	 * @return Returns the default instance of the audio player.
	 */
	public static synchronized AudioPlayer getInstance(Context context) {
		if (instance == null){
			instance = new AudioPlayer(context);
		}
		return instance;
	}
	
	/**
	 * Set the new current audio pipeline.
	 * @param a_queue is a Vector of audio files to be played, in the correct order.
	 * @return Returns true if succeeded and false otherwise.
	 */
	private boolean replaceQueue(Vector a_queue){
		boolean result = false;
		if (a_queue == null){
			playing = false;
		}
		else{
			// A new queue clears any earlier stop request.
			stopRequested = false;

			int len;		
			
			synchronized (queue){
				len = queue.size();
				queue.removeAllElements();

				len = a_queue.size();
				for(int i = 0; i < len; i++){
					// Copies the names, so later changes to the caller's vector do not affect
					// playback.
					queue.addElement((String)a_queue.elementAt(i));
				}
			}
			
			// When a sound is already playing, its completion callback picks up the new queue.
			// Otherwise playback starts now.
			if(! playing){
					playNext();
			}
			result = true;
		}
		return result;
	}
	
	/**
	 * Play the next sound in the queue.
	 */
	private synchronized void playNext(){
		if (queue.size() > 0){			
			String filename = null;
			//* Get the first element in the queue.
			synchronized (queue){
				// Takes the head of the queue so sounds play in insertion order.
				filename = (String)queue.elementAt(0);
				
				//* Remove it from the vector.
				queue.removeElementAt(0);
			}

			if (filename != null){
				try{
  				if(mediaPlayer != null){
    				try{
      				// Only one MediaPlayer exists at a time; the previous one is released before a
      				// new one is made.
      				mediaPlayer.release();
    				}
    				catch(Exception e){}
  				}
  				mediaPlayer = null;
  				playing = false;
  				
  				AssetFileDescriptor afd;
          // The name maps to an asset path, for example "beep" opens
          // obvedor_navigator_audio/beep.mp3.
          afd = context.getAssets().openFd("obvedor_navigator_audio/" + filename + ".mp3");
          
          mediaPlayer = new MediaPlayer();
          mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
          
          mediaPlayer.setVolume(volume, volume);
          mediaPlayer.prepare();
          mediaPlayer.start();
          
          // The completion listener chains each sound to the next until the queue is empty.
          mediaPlayer.setOnCompletionListener(this);
  	  	  playing = true;
				}
				catch(Exception e){
					  // If a file fails to open or play, the chain stops here until the next
					  // enqueue.
					  playing = false;
				}
			}
			else{
				  // A name with no sound is skipped, and the chain goes on with the next.
				  playNext();
			}
		}
		else{
			playing = false;
			// An empty queue marks the end of the sequence.
			markStopped();
		}
	}

	/**
	 * Restores the volume saved by the last mute.
	 */
	public final void unmute(){
  volume = saved_volume;
  if(mediaPlayer != null)
    mediaPlayer.setVolume(volume, volume);
 	}
	
	/**
	 * Enqueue a set of audio files.
	 * @param a_audioPipeline is a Vector of filenames to be played in order.
	 */
 	public final boolean enqueue(Vector a_audioPipeline){
		return replaceQueue(a_audioPipeline);
	}
	
	/**
	 * Silences the player.
	 */
	public final void mute(){
 		// Remembers the current volume so unmute can restore it.
 		saved_volume = volume;
 		volume = 0;
 		if(mediaPlayer != null)
 			mediaPlayer.setVolume(0, 0);
 	}
	
 	/**
 	 * Mark the audio player as stopped.
 	 */
	public final void markStopped(){
 		if (playing){
			playing = false;
 		}
	}
	
	/**
	 * @return Returns true while a sound is playing.
	 */
	public final boolean isPlaying(){
  	return playing;
	}
	
   /**
     * Clears the queue and releases the media player.
     */
public final void release(){
  if(queue != null)
  {
    queue.removeAllElements();
  }
  if(mediaPlayer != null)
  {
    try{
      mediaPlayer.release();            
      mediaPlayer = null;
    }catch(Exception e){
      e.printStackTrace();
      e.printStackTrace();            
    }
  }
}

  @Override
  public final void onCompletion(MediaPlayer mp) {
    // Advances to the next queued sound when the current one finishes.
    playNext();
  }
}
