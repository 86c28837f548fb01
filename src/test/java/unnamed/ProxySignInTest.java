package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

import server.StandInServer;

/** Connection type 4 (HTTP by hand over one kept-alive socket) through a proxy that is a separate server. */
public class ProxySignInTest {
	@Test
	public void signsInThroughTheProxy() throws Exception {
		int proxy = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		int port = new StandInServer("stubs/server/data.txt").start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 4", "Proxy-Host: 127.0.0.1:" + proxy);
		Emulator.signIn("5550101", "alice");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2 && Emulator.shown().items.size() == 3);
		Emulator.waitFor("the pushes of the sign-in", () -> game.roomList.size() > 0);
		assertEquals("Alice", game.userName);

		// a proxy that closes the connection within the headers, or within a chunk size: open fails
		assertEquals(0, open(proxy("HTTP/1.1 200 OK\r\n"), port).getState());
		assertEquals(0, open(proxy("HTTP/1.1 200 OK\r\n\r\n1"), port).getState());
		// replies that end before the end mark, or within a packet: the next reply is still read
		String ok = "HTTP/1.1 200 OK\r\nContent-Length: ";
		NetworkConnection link = open(proxy(ok + "4\r\n\r\n\0\0\0\1", ok + "0\r\n\r\n", ok + "4\r\n\r\n\0\0\0\5", ok + "9\r\n\r\n\0\0\0\1*\0\0\0\0"), port);
		Emulator.waitFor("the packet after the cut replies", () -> link.receive() != null);
	}

	/** A proxy that answers the requests of one connection with these replies, then closes it. */
	private static String proxy(String... replies) throws IOException {
		ServerSocket server = new ServerSocket(0);
		new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				for (String reply : replies) {
					while (!in.readLine().isEmpty()) {
					}
					s.getOutputStream().write(reply.getBytes("ISO-8859-1"));
				}
			} catch (IOException e) {
			}
		}).start();
		return "127.0.0.1:" + server.getLocalPort();
	}

	/** A connection of type 4 through this proxy, once its open has returned. */
	private static NetworkConnection open(String proxy, int port) throws Exception {
		HttpTunnel.proxyHost = proxy;
		NetworkConnection link = NetworkConnection.create(4);
		Thread opening = new Thread(() -> link.open("127.0.0.1", port));
		opening.start();
		Emulator.waitFor("the end of open", () -> !opening.isAlive());
		return link;
	}
}
