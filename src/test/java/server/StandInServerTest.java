package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import unnamed.AppUtils;

/** The stand-in server over the socket framing: sign-in, a wrong password, registration. */
public class StandInServerTest {

	static void send(Socket socket, Object... request) throws Exception {
		byte[] bytes = AppUtils.serialize(new Vector(Arrays.asList(request)));
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		out.writeInt(bytes.length);
		out.write(bytes);
		out.flush();
	}

	static Vector read(Socket socket) throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		byte[] bytes = new byte[in.readInt()];
		in.readFully(bytes);
		return (Vector) AppUtils.deserialize(bytes);
	}

	@Test
	public void signsInRefusesAWrongPasswordAndRegisters() throws Exception {
		StandInServer server = new StandInServer("stubs/server/data.txt");
		int port = server.start(0, 0)[0];
		try {
			Socket alice = new Socket("127.0.0.1", port), other = new Socket("127.0.0.1", port);
			alice.setSoTimeout(10000);
			other.setSoTimeout(10000);

			send(alice, 0, "5550101", "alice");
			Vector reply = read(alice);
			assertEquals(0, reply.elementAt(0));
			assertTrue(reply.elementAt(1) instanceof String);
			assertEquals("Alice", reply.elementAt(3));
			assertEquals(2, read(alice).elementAt(0));

			send(other, 0, "5550101", "wrong");
			reply = read(other);
			assertEquals(0, reply.elementAt(0));
			assertFalse(reply.elementAt(1) instanceof String);

			send(other, 100, "5550188");
			assertEquals(Arrays.asList(100, 0), read(other));
			send(other, 101, "5550188", server.data.codes.get("5550188"), "New Friend");
			assertEquals(Arrays.asList(101, 0), read(other));
		} finally {
			server.stop();
		}
	}
}
