/*
 * Offers the tests a single device, the same INFO whatever info is asked for, as a dynamic proxy
 * of MidiDevice whose open always throws MidiUnavailableException. The proxy answers getDeviceInfo
 * with INFO, reports zero receivers and transmitters, and returns null for any other method.
 */
package com.quasaria.midiout;

import java.lang.reflect.Proxy;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.spi.MidiDeviceProvider;

// Serves the tests one device that cannot be opened, as when another program holds it.
public class BusyDeviceProvider extends MidiDeviceProvider{

	/**
	 * The empty braces make an anonymous subclass, because the MidiDevice.Info constructor is
	 * protected; tests locate this device by this exact instance.
	 */
	static final MidiDevice.Info INFO = new MidiDevice.Info("Busy","test","held by another program","1"){};

	@Override
	public MidiDevice.Info[] getDeviceInfo(){
		return new MidiDevice.Info[]{INFO};
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info){
		return (MidiDevice)Proxy.newProxyInstance(getClass().getClassLoader(),new Class<?>[]{MidiDevice.class},(proxy,method,args) -> {
			switch(method.getName()){
			case "getDeviceInfo":
				return INFO;
			case "getMaxReceivers":
			case "getMaxTransmitters":
				return 0;
			case "open":
				throw new MidiUnavailableException("busy");
			default:
				return null;
			}
		});
	}
}
