/*
 * Plays one note for a fixed time on its own thread by calling MidiOut's note on and note off.
 */
package com.quasaria.midiout;

class NoteThread extends Thread{

	int channel = 0;
	int pitch = 0;
	int vol = 0;
	int time = 0;

	public NoteThread(int channel,int pitch,int time,int vol){
		this.channel = channel;
		this.pitch = pitch;
		this.vol = vol;
		this.time = time;
	}

	@Override
	public void run(){
		MidiOut.noteOpen(channel,pitch,vol);
		try{
			// If the sleep is interrupted, it ends early and note off is still sent.
			Thread.sleep(time);
		}catch(InterruptedException e){
			e.printStackTrace();
		}
		MidiOut.noteClose(channel,pitch,vol);
	}
	
}
