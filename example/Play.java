import javax.sound.midi.MidiDevice;

import com.quasaria.midiout.MidiOut;

// Plays a few bars: java -cp target/classes example/Play.java [device index]
public class Play{

	public static void main(String[] args) throws InterruptedException{
		MidiDevice.Info[] infos = MidiOut.getMidiDevicesInfo();
		for(int i = 0;i < infos.length;i++){
			System.out.println(i + ": " + infos[i].getName() + " - " + infos[i].getDescription());
		}
		if(args.length > 0){
			MidiOut.openDevice(Integer.parseInt(args[0]));
		}else{
			MidiOut.openDefaultDevice();
		}
		MidiOut.setProgram(0,0);
		MidiOut.setControl(0,7,110);
		// a C major chord, then a G major one
		MidiOut.note(0,60,800,100);
		MidiOut.note(0,64,800,100);
		MidiOut.note(0,67,800,100);
		Thread.sleep(900);
		MidiOut.note(0,55,800,100);
		MidiOut.note(0,59,800,100);
		MidiOut.note(0,62,800,100);
		Thread.sleep(900);
		// a held organ note, pressed harder, then bent up
		MidiOut.setProgram(1,16);
		MidiOut.noteOpen(1,72,100);
		MidiOut.afterTouch(1,72,90);
		MidiOut.channelAfterTouch(1,90);
		Thread.sleep(400);
		MidiOut.pitchWheelRange(1,0,96);
		Thread.sleep(400);
		MidiOut.noteClose(1,72,0);
		MidiOut.pitchWheelRange(1,0,64);
		// program change on channel 2 by its full status byte: a guitar
		MidiOut.customMsg(0xC2,24,0);
		MidiOut.note(2,48,1000,110);
		Thread.sleep(1200);
		MidiOut.closeDevice();
	}
}
