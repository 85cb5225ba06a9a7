/*
 * Sends MIDI channel messages to one output receiver kept in static state. A caller first opens a
 * device by its index in the cached device list, or opens the system default receiver. The caller
 * then calls the send methods. Each send method fills the one shared ShortMessage and passes it to
 * the receiver with timestamp -1, meaning no timestamp. The send methods are synchronized on the
 * class, so one thread cannot overwrite the shared message while another is sending it. No message
 * can go out before one of the open methods has set the receiver.
 */
package com.quasaria.midiout;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public final class MidiOut{

	/**
	 * Filled when the class loads. openDevice indexes into this array, and only getMidiDevicesInfo
	 * or setDevicesInfo replace it.
	 */
	private static MidiDevice.Info[] devicesInfo = MidiSystem.getMidiDeviceInfo();

	private static MidiDevice device = null;

	private static Receiver receiver = null;

	/**
	 * One message object is reused for every send, which is why the senders are synchronized.
	 */
	private static ShortMessage messageMaker = new ShortMessage();

	private static MidiEvent event = null;

	private MidiOut(){}

	//获取设备列表
	public static MidiDevice.Info[] getMidiDevicesInfo(){
		devicesInfo = MidiSystem.getMidiDeviceInfo();
		return devicesInfo;
	}

	//获取设备数量
	public static int getMidiDeviceInfoNum(){
		// Counts the cached array without querying the system again.
		return devicesInfo.length;
	}

	//根据索引打开device
	public static void openDevice(int num){
		// Closes and clears any previous receiver and device, so that only one output is held at a
		// time.
		if(receiver != null || device != null){
			if(receiver != null){
				receiver.close();
			}
			receiver = null;
			if(device != null){
				device.close();
			}
			device = null;
		}
		try{
			// A num outside 0..length-1 throws ArrayIndexOutOfBoundsException.
			device = MidiSystem.getMidiDevice(devicesInfo[num]);
		}catch(MidiUnavailableException e){
			throw new IllegalStateException(e);
		}
		try{
			receiver = device.getReceiver();
		}catch(MidiUnavailableException e){
			throw new IllegalStateException(e);
		}
		try{
			device.open();
		}catch(MidiUnavailableException e){
			throw new IllegalStateException(e);
		}
	}

	//打开系统默认合成器
	public static void openDefaultDevice(){
		// closeDevice leaves the old references in place, so device is cleared here. receiver is
		// overwritten next.
		closeDevice();
		device = null;
		try{
			receiver = MidiSystem.getReceiver();
		}catch(MidiUnavailableException e){
			throw new IllegalStateException(e);
		}
	}

	public static void closeDevice(){
		if(receiver != null){
			receiver.close();
		}
		if(device != null){
			device.close();
		}
	}

	/**
	 * Returns at once. NoteThread sends note on, sleeps time milliseconds, then sends note off.
	 */
	public static void note(int channel,int pitch,int time,int vol){
		NoteThread nt = new NoteThread(channel,pitch,time,vol);
		nt.start();
	}

	public static synchronized void noteOpen(int channel,int pitch,int vol){
		// Velocity is clamped to 0..127, so 200 becomes 127. Channel and pitch are not clamped: if
		// setMessage rejects them, the trace is printed and nothing is sent.
		if(vol > 127){
			vol = 127;
		}else if(vol < 0){
			vol = 0;
		}
		try{
			messageMaker.setMessage(ShortMessage.NOTE_ON,channel,pitch,vol);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	/**
	 * Sends NOTE_OFF with vol as the release velocity, clamped the same way.
	 */
	public static synchronized void noteClose(int channel,int pitch,int vol){
		if(vol > 127){
			vol = 127;
		}else if(vol < 0){
			vol = 0;
		}
		try{
			messageMaker.setMessage(ShortMessage.NOTE_OFF,channel,pitch,vol);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	public static synchronized void setProgram(int channel,int data){
		//实际channel = 0x(C) + channel
		if(channel > 15){
			channel = 15;
		}else if(channel < 0){
			channel = 0;
		}
		try{
			messageMaker.setMessage(ShortMessage.PROGRAM_CHANGE + channel,data,0);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	public static synchronized void setControl(int channel,int controller,int value){
		//实际channel = 0x(B) + channel
		try{
			messageMaker.setMessage(ShortMessage.CONTROL_CHANGE,channel,controller,value);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	public static synchronized void afterTouch(int channel,int pitch,int pressure){
		try{
			messageMaker.setMessage(ShortMessage.POLY_PRESSURE,channel,pitch,pressure);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	public static synchronized void channelAfterTouch(int channel,int pressure){
		try{
			// Channel pressure carries a single data byte, so the second one is 0.
			messageMaker.setMessage(ShortMessage.CHANNEL_PRESSURE,channel,pressure,0);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	public static synchronized void pitchWheelRange(int channel,int lsb,int msb){
		try{
			// lsb and msb are the low and high 7 bits of the bend value. For example, lsb 0 and
			// msb 64 give 64*128 = 8192, the centre.
			messageMaker.setMessage(ShortMessage.PITCH_BEND,channel,lsb,msb);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	public static synchronized void customMsg(int command,int data1,int data2){
		try{
			// command is a full status byte, including any channel bits.
			messageMaker.setMessage(command,data1,data2);
		}catch(InvalidMidiDataException e){
			e.printStackTrace();
			return;
		}
		receiver.send(messageMaker,-1);
	}

	public static MidiDevice.Info[] getDevicesInfo(){
		return devicesInfo;
	}

	public static void setDevicesInfo(MidiDevice.Info[] devicesInfo){
		MidiOut.devicesInfo = devicesInfo;
	}

	public static MidiDevice getDevice(){
		return device;
	}

	public static void setDevice(MidiDevice device){
		MidiOut.device = device;
	}

	public static Receiver getReceiver(){
		return receiver;
	}

	/**
	 * Replaces the target of every send method.
	 */
	public static void setReceiver(Receiver receiver){
		MidiOut.receiver = receiver;
	}

	public static ShortMessage getMessageMaker(){
		return messageMaker;
	}

	public static void setMessageMaker(ShortMessage messageMaker){
		MidiOut.messageMaker = messageMaker;
	}

	public static MidiEvent getEvent(){
		return event;
	}

	public static void setEvent(MidiEvent event){
		MidiOut.event = event;
	}
}
