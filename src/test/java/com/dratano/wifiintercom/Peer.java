package com.dratano.wifiintercom;

import static org.junit.Assert.assertTrue;

import com.dratano.wifiintercom.network.DeviceType;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * A second party on the network: a UDP socket on 127.0.0.x that speaks the app's command frame
 * (0xAA, code, id length, value length, id, value, 0xDD) to the app's port 5069.
 */
class Peer implements AutoCloseable {

	final String ip;
	final int port;
	private final DatagramSocket socket;

	/** A received command. */
	static class Command {
		int code;
		String id;
		byte[] value;

		String text() {
			return new String(value);
		}
	}

	Peer(String ip, int port) throws IOException {
		this.ip = ip;
		this.port = port;
		socket = new DatagramSocket(new InetSocketAddress(ip, port));
		// A missing reply ends receive with a SocketTimeoutException instead of hanging the test.
		socket.setSoTimeout(5000);
	}

	void send(int code, String id, byte[] value) throws IOException {
		byte[] idBytes = id.getBytes();
		ByteBuffer frame = ByteBuffer.allocate(14 + idBytes.length + value.length);
		// ByteBuffer writes ints high byte first, so the lengths sit at offsets 5 and 9.
		frame.put((byte) 0xAA).putInt(code).putInt(idBytes.length).putInt(value.length)
				.put(idBytes).put(value).put((byte) 0xDD);
		sendRaw(frame.array());
	}

	void send(int code, String id, String value) throws IOException {
		send(code, id, value.getBytes());
	}

	void sendRaw(byte[] frame) throws IOException {
		socket.send(new DatagramPacket(frame, frame.length, InetAddress.getByName("127.0.0.1"), 5069));
	}

	/** Announces this peer to the app (402): port, one device type character, name. */
	void announce(String name, DeviceType type) throws IOException {
		send(402, ip, port + type.getValue() + name);
	}

	/** The next command with this code; other commands on the way are passed over. */
	Command receive(int code) throws IOException {
		// 65507 is the largest UDP payload over IPv4, so no datagram is cut short.
		byte[] buffer = new byte[65507];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.receive(packet);
			ByteBuffer frame = ByteBuffer.wrap(buffer, 0, packet.getLength());
			// Only the start and end bytes are checked. The lengths inside the frame are trusted
			// as sent.
			assertTrue(buffer[0] == (byte) 0xAA && buffer[packet.getLength() - 1] == (byte) 0xDD);
			Command command = new Command();
			command.code = frame.getInt(1);
			int idLength = frame.getInt(5);
			command.id = new String(buffer, 13, idLength);
			command.value = Arrays.copyOfRange(buffer, 13 + idLength, 13 + idLength + frame.getInt(9));
			// Each datagram restarts the five-second wait, so a steady flow of other codes can
			// keep this loop going.
			if (command.code == code)
				return command;
		}
	}

	@Override
	public void close() {
		socket.close();
	}
}
