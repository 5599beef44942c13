package com.obvedor.navigator.navigation.voice;

import android.content.Context;

import java.util.Vector;

/**
 * A class for providing an interface to the voice prompts of the navigator.
 */
public final class VoicePrompter{
	/**
	 * Joiner and filler words queued between sound names; every string queued here names an audio
	 * file.
	 */
	private String conjunction;
	private String thenWord;
	private String beepSound;
	
	/**
	 * turnCodes and turnWords are parallel: the code at index i is spoken with the word at index
	 * i, so both must always be added together.
	 */
	private Vector turnCodes;
	private Vector turnWords;
	
	/**
	 * Same pairing rule as the turn vectors: distanceCodes[i] is spoken with distanceWords[i].
	 */
	private Vector distanceCodes;
	private Vector ordinalCodes;
	
	private Vector distanceWords;
	private Vector ordinalWords;
	
	private final String exitWord = "exit";
	
	private AudioPlayer audioPlayer;
	private Vector queue;
	
	/**
	 * Never assigned here; each constructor call builds its own prompter, which shares the single
	 * AudioPlayer.
	 */
	private static VoicePrompter instance = null;
	
	private Context context;
	
	private boolean enabled = true;

	/**
	 * Constructor for creating a new navigator voice 
	 * prompt synthesizer
	 */
	public VoicePrompter(Context context){
	  this.context = context;
		turnCodes = new Vector();
		turnWords = new Vector();
		distanceCodes = new Vector();
		ordinalCodes = new Vector();
		distanceWords = new Vector();
		ordinalWords = new Vector();

		conjunction = /* language:eng */"and"/* :language */;
		thenWord = /* language:eng */"then"/* :language */;
		
		beepSound = /* language:eng */"beep"/* :language */;

		// Load with distance mappings.
		addDistanceMapping(100, /* language:eng */"in_one_hundred_meters"/* :language */);
		addDistanceMapping(200, /* language:eng */"in_two_hundred_meters"/* :language */);
		addDistanceMapping(300, /* language:eng */"in_three_hundred_meters"/* :language */);
		addDistanceMapping(400, /* language:eng */"in_four_hundred_meters"/* :language */);
		addDistanceMapping(500, /* language:eng */"in_five_hundred_meters"/* :language */);
		addDistanceMapping(600, /* language:eng */"in_six_hundred_meters"/* :language */);
		addDistanceMapping(700, /* language:eng */"in_seven_hundred_meters"/* :language */);
		addDistanceMapping(800, /* language:eng */"in_eight_hundred_meters"/* :language */);
		addDistanceMapping(900, /* language:eng */"in_nine_hundred_meters"/* :language */);
		addDistanceMapping(1000, /* language:eng */"in_one_kilometer"/* :language */);
		addDistanceMapping(2000, /* language:eng */"in_two_kilometers"/* :language */);
		addDistanceMapping(3000, /* language:eng */"in_three_kilometers"/* :language */);
		addDistanceMapping(4000, /* language:eng */"in_four_kilometers"/* :language */);
		addDistanceMapping(5000, /* language:eng */"in_five_kilometers"/* :language */);
		addDistanceMapping(6000, /* language:eng */"in_six_kilometers"/* :language */);
		addDistanceMapping(7000, /* language:eng */"in_seven_kilometers"/* :language */);
		addDistanceMapping(8000, /* language:eng */"in_eight_kilometers"/* :language */);
		addDistanceMapping(9000, /* language:eng */"in_nine_kilometers"/* :language */);
		addDistanceMapping(10000, /* language:eng */"in_ten_kilometers"/* :language */);
	
		// Codes 21 to 29 are not mapped here; announce turns them into ordinal words instead.
		addTurnMapping(1, /* language:eng */"turn_right"/* :language */);
		addTurnMapping(2, /* language:eng */"turn_left"/* :language */);
		
		addTurnMapping(3, /* language:eng */"keep_left"/* :language */);
		addTurnMapping(4, /* language:eng */"keep_right"/* :language */);
		addTurnMapping(5, /* language:eng */"sharply_left"/* :language */);
		addTurnMapping(6, /* language:eng */"sharply_right"/* :language */);
		addTurnMapping(7, /* language:eng */"uturn"/* :language */);
		addTurnMapping(12, /* language:eng */"take_highway"/* :language */);
		addTurnMapping(13, /* language:eng */"take_exit"/* :language */);
	 	addTurnMapping(19, /* language:eng */"take_round_about"/* :language */);
		addTurnMapping(30, /* language:eng */"destination_on_your_left"/* :language */);
		addTurnMapping(31, /* language:eng */"destination_on_your_right"/* :language */);
		addTurnMapping(100, /* language:eng */"you_have_reached_destination"/* :language */);
		addTurnMapping(200, /* language:eng */"start_command"/* :language */);
		addTurnMapping(150, /* language:eng */"recalculating"/* :language */);
		addTurnMapping(4004, /* language:eng */"follow_road"/* :language */);
		
		addOrdinalMapping(1, /* language:eng */"first"/* :language */);
		addOrdinalMapping(2, /* language:eng */"second"/* :language */);
		addOrdinalMapping(3, /* language:eng */"third"/* :language */);
		addOrdinalMapping(4, /* language:eng */"fourth"/* :language */);
		addOrdinalMapping(5, /* language:eng */"fifth"/* :language */);
		addOrdinalMapping(6, /* language:eng */"sixth"/* :language */);
		addOrdinalMapping(7, /* language:eng */"seventh"/* :language */);
		addOrdinalMapping(8, /* language:eng */"eighth"/* :language */);
		addOrdinalMapping(9, /* language:eng */"ninth"/* :language */);
		
		queue = new Vector();
		audioPlayer = AudioPlayer.getInstance(this.context);
	}
	
	/**
	 * Maps a turn code to the name of its sound.
	 * @param a_code
	 * @param a_word
	 */
	private void addTurnMapping(int a_code, final String a_word){
		// The code is autoboxed to Integer, so indexOf with an equal Integer finds it.
		turnCodes.addElement(a_code);
		turnWords.addElement(a_word);
	}
	
	/**
	 * Maps an ordinal number to the name of its sound.
	 * @param a_code
	 * @param a_word
	 */
	private void addOrdinalMapping(int a_code, final String a_word){
		ordinalCodes.addElement(new Integer(a_code));
		ordinalWords.addElement(a_word);
	}

	/**
	 * Maps a distance in metres to the name of its sound.
	 * @param a_code
	 * @param a_word
	 */
	private void addDistanceMapping(int a_code, final String a_word){
		distanceCodes.addElement(new Integer(a_code));
		distanceWords.addElement(a_word);
	}

	/**
	 * Reset the current state of the voice prompter. Releases the audio player
	 * and clears the pending prompts.
	 */
  public final void reset(){
  	// Releases the player first, then clears the playing flag and any pending prompt names.
  	audioPlayer.release();
  	if(audioPlayer.isPlaying()){
   		audioPlayer.markStopped();
   	}
  	if(! queue.isEmpty()){
  		queue.removeAllElements();
  	}
 	}
	
	/**
	 * Method for creating and saying a navigation instruction.
	 * @param a_prompts is the Vector contatining instruction codes
	 * @param a_distance is the distance to the turn instruction.
	 */
	public final void announce(Vector a_prompts, int a_distance){
		// Each announcement replaces the previous one and always opens with the beep.
		queue.removeAllElements();
		String piece;
		queue.addElement(beepSound);
		// Drop the last prompt when a roundabout leads a longer sequence
		if((a_prompts.size() > 2)&&
		  ((Integer)a_prompts.elementAt(0)).intValue() == 19)
		{
		  // This removes the element from the caller's vector, so the caller sees one fewer prompt
		  // afterwards.
		  a_prompts.remove(a_prompts.size() - 1);
		}
		
		// Distances of 200 m or less get no distance phrase. Above that, only an exact table value
		// gives a word; other distances, for example 250, get none.
		if(a_distance > 200){
			try{
				piece = null;
				if(a_distance >= 0){
					Integer distance = new Integer(a_distance);
					int index = distanceCodes.indexOf(distance);
					if((index >= 0)&&(index < distanceWords.size()))
						piece = (String)distanceWords.elementAt(index);
				}
			
				if(piece != null)
					queue.addElement(piece);
			}
			catch(IllegalArgumentException e){
				throw e;
			}
		}
		
	  int len = a_prompts.size();
		int turn;
		for(int i = 0; i < len; i++)
		{
			turn = ((Integer)a_prompts.elementAt(i)).intValue();
			// Consecutive prompts are joined as "X then Y"; the first prompt gets no joiner.
			if(i != 0) queue.addElement(thenWord);

			// Codes 21 to 29 announce a roundabout exit by its ordinal number
			if((turn > 20)&&(turn < 30)&&(turn != 100)&&(turn != 200))
			{
			  piece = null;
			  // Maps the roundabout code to its exit number, for example 23 gives ordinal 3,
			  // spoken "third".
			  int ordinal = turn - 20;
			  if((ordinal > 0)&&(ordinal <= 9))
			  {
			    int index = ordinalCodes.indexOf(new Integer(ordinal));
			    if((index >= 0)&&(index < ordinalWords.size()))
			      piece = (String)ordinalWords.elementAt(index);
			  }
			}
			else
			{
			  // Codes with no mapping queue a null entry instead of a word.
			  int index = turnCodes.indexOf(new Integer(turn));
			  piece = ((index >= 0)&&(index < turnWords.size())) ? (String)turnWords.elementAt(index) : null;
			}
			queue.addElement(piece);
			
			// An ordinal is always followed by "exit", giving for example "third exit".
			if((turn > 20) && (turn < 30)&&(turn != 100)&&(turn != 200))
			{
			  queue.addElement(exitWord);
			}
		}
		
		for(int ic = 0; ic < queue.size(); ic++)
		{
		}
		// The player copies these names and drops anything it still had queued.
		audioPlayer.enqueue(queue);
	}
	
	/**
	 * @return Returns true while a prompt is playing.
	 */
	public final boolean isPlaying(){
  	return audioPlayer.isPlaying(); 
	}
	
	/**
	 * Silences the voice prompts.
	 */
	public final void mute(){
   	audioPlayer.mute();
	}
	
	/**
	 * Restores the volume of the voice prompts.
	 */
	public final void unmute(){
  	audioPlayer.unmute();
 	}
}
