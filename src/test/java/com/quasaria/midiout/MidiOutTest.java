/*
 * Exercises MidiOut's static calls against Gervill, the JDK software synthesizer, found by name in
 * MidiOut's device list, then reads the result back from the synthesizer's channels or voice
 * status. MidiOut keeps one open device between calls, so each test opens its own and the @After
 * method closes it. Sounding checks poll voice status, since notes start and stop asynchronously.
 */
package com.quasaria.midiout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDeviceReceiver;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.VoiceStatus;

import org.junit.After;
import org.junit.Test;

public class MidiOutTest{

	/**
	 * Returns the position of Gervill in MidiOut's list, the index openDevice expects, and fails
	 * the test if it is absent.
	 */
	private static int gervillIndex(){
		MidiDevice.Info[] infos = MidiOut.getMidiDevicesInfo();
		for(int i = 0;i < infos.length;i++){
			if(infos[i].getName().equals("Gervill")){
				return i;
			}
		}
		throw new AssertionError("no Gervill in the device list");
	}

	private static Synthesizer openSynth(){
		MidiOut.openDevice(gervillIndex());
		return (Synthesizer)MidiOut.getDevice();
	}

	/**
	 * True only while some active voice plays this pitch on this channel.
	 */
	private static boolean sounding(Synthesizer synth,int channel,int pitch){
		for(VoiceStatus v : synth.getVoiceStatus()){
			if(v.active && v.channel == channel && v.note == pitch){
				return true;
			}
		}
		return false;
	}

	// Waits up to two seconds for the notes to be sounding or not, and says whether they all were.
	private static boolean waitSounding(Synthesizer synth,int channel,boolean on,int... pitches) throws InterruptedException{
		for(int i = 0;i < 40;i++){
			boolean all = true;
			for(int pitch : pitches){
				// The &= keeps all false once any pitch mismatches; 40 polls of 50 ms give the two
				// seconds.
				all &= sounding(synth,channel,pitch) == on;
			}
			if(all){
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Runs even after a failed test, so the device is not left open for the next one.
	 */
	@After
	public void close(){
		MidiOut.closeDevice();
	}

	@Test
	public void openDeviceReplacesTheOldOneAndCloseDeviceClosesIt(){
		Synthesizer first = openSynth();
		assertTrue(first.isOpen());
		Synthesizer second = openSynth();
		assertFalse(first.isOpen());
		assertTrue(second.isOpen());
		MidiOut.closeDevice();
		assertFalse(second.isOpen());
	}

	@Test
	public void openDeviceFailsWhenTheDeviceCannotBeOpened(){
		// The provider's open throws, and MidiOut is expected to report that as
		// IllegalStateException.
		int busy = Arrays.asList(MidiOut.getMidiDevicesInfo()).indexOf(BusyDeviceProvider.INFO);
		assertThrows(IllegalStateException.class,() -> MidiOut.openDevice(busy));
	}

	@Test
	public void openDefaultDeviceSendsToTheDefaultSynthesizer(){
		MidiOut.openDefaultDevice();
		// The default device is reached through its receiver, since no index was used to open it.
		Synthesizer synth = (Synthesizer)((MidiDeviceReceiver)MidiOut.getReceiver()).getMidiDevice();
		MidiOut.setProgram(1,42);
		assertEquals(42,synth.getChannels()[1].getProgram());
	}

	@Test
	public void noteOpenSoundsUntilNoteClose() throws InterruptedException{
		Synthesizer synth = openSynth();
		// Program 16 is a sustained organ in General MIDI, so the voice stays active until
		// noteClose instead of fading.
		MidiOut.setProgram(2,16);
		MidiOut.noteOpen(2,60,300);
		assertTrue(waitSounding(synth,2,true,60));
		MidiOut.noteClose(2,60,300);
		assertTrue(waitSounding(synth,2,false,60));
	}

	@Test
	public void noteSoundsAChordForItsTime() throws InterruptedException{
		Synthesizer synth = openSynth();
		MidiOut.setProgram(4,16);
		MidiOut.note(4,60,300,100);
		MidiOut.note(4,64,300,100);
		MidiOut.note(4,67,300,100);
		assertTrue(waitSounding(synth,4,true,60,64,67));
		// Passes without any close call, so note must end the three notes itself after their 300
		// duration.
		assertTrue(waitSounding(synth,4,false,60,64,67));
	}

	@Test
	public void setProgramPutsAChannelAbove15On15(){
		Synthesizer synth = openSynth();
		MidiOut.setProgram(20,33);
		// The synthesizer's channels run 0 to 15, so channel 20 is expected on the last one.
		assertEquals(33,synth.getChannels()[15].getProgram());
	}

	@Test
	public void setControlSetsTheController(){
		Synthesizer synth = openSynth();
		MidiOut.setControl(5,7,99);
		assertEquals(99,synth.getChannels()[5].getController(7));
	}

	@Test
	public void afterTouchSetsTheNotesPressure(){
		Synthesizer synth = openSynth();
		MidiOut.afterTouch(7,60,88);
		assertEquals(88,synth.getChannels()[7].getPolyPressure(60));
	}

	@Test
	public void channelAfterTouchSetsThatChannelsPressure(){
		Synthesizer synth = openSynth();
		MidiOut.channelAfterTouch(3,100);
		assertEquals(100,synth.getChannels()[3].getChannelPressure());
		// Channel 0 staying at 0 shows the pressure reached only channel 3.
		assertEquals(0,synth.getChannels()[0].getChannelPressure());
	}

	@Test
	public void pitchWheelRangeBendsByMsbAndLsb(){
		Synthesizer synth = openSynth();
		MidiOut.pitchWheelRange(8,5,100);
		// The bend is 14 bits, MSB times 128 plus LSB: 100 * 128 + 5 = 12805, with LSB passed
		// before MSB.
		assertEquals(100 * 128 + 5,synth.getChannels()[8].getPitchBend());
	}

	@Test
	public void customMsgSendsTheFullStatusByte(){
		Synthesizer synth = openSynth();
		// 0xC6 is program change (0xC0) on channel 6; 25 is the program and the last byte is
		// unused.
		MidiOut.customMsg(0xC6,25,0);
		assertEquals(25,synth.getChannels()[6].getProgram());
	}
}
