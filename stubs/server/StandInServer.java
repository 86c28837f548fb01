/*
 * Stand-in for the program's server: a small Java program on 127.0.0.1 that plays the service
 * for the MIDlet. It listens on two ports, a socket port and an HTTP port, and each port takes
 * both protocols (the first four bytes tell them apart): the socket framing of connection type 0
 * (4-byte big-endian length + one object in the program's own serializer, AppUtils), and HTTP:
 * the PEACH-DATA tunnel of types 1-4 (also as the proxy: X-Online-Host or an absolute URL naming
 * another address is forwarded there) and the web pages under /p/. The state and the work on it
 * are in ServerData; the pages in Pages.
 *
 * Start: java server.StandInServer [socketPort [httpPort [dataFile]]]
 * (defaults 9100, 9101, stubs/server/data.txt). From a test: new StandInServer(file).start(0, 0)
 * gives the bound ports; stop() ends it.
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.AppUtils;

public class StandInServer {

	/** One client link: a type-0 socket (out) or an HTTP tunnel session (queue, status). */
	static final class Client {
		DataOutputStream out;
		final Vector<byte[]> queue = new Vector<byte[]>();
		int status;
		long seen = System.currentTimeMillis();
		ServerData.User user;
		final Map<Integer, String[]> accounts = new HashMap<Integer, String[]>(); // IM account code -> {network, user}

		void send(Vector msg) {
			byte[] bytes = AppUtils.serialize(msg);
			if (out == null) {
				queue.addElement(bytes);
				return;
			}
			try {
				synchronized (out) {
					out.writeInt(bytes.length);
					out.write(bytes);
					out.flush();
				}
			} catch (IOException e) {
				// the reader of this socket notices the loss and signs the user out
			}
		}
	}

	final ServerData data;
	private ServerSocket[] listeners = new ServerSocket[2];
	final Vector<Socket> sockets = new Vector<Socket>();
	final Map<Integer, Client> tunnels = new HashMap<Integer, Client>();
	private int nextStatus = 1;
	int socketPort, httpPort;

	public StandInServer(String dataFile) throws IOException {
		data = new ServerData(dataFile, this);
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int socketPort = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 9101;
		int[] ports = new StandInServer(args.length > 2 ? args[2] : "stubs/server/data.txt").start(socketPort, httpPort);
		System.out.println("stand-in server: socket port " + ports[0] + ", HTTP port " + ports[1]);
		// the listeners are daemon threads: the server runs until it is stopped
		Thread.sleep(Long.MAX_VALUE);
	}

	/** Binds both ports (0 = any free port) on 127.0.0.1 and returns {socketPort, httpPort}. */
	public int[] start(int socketPort, int httpPort) throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		listeners[0] = new ServerSocket(socketPort, 50, local);
		listeners[1] = new ServerSocket(httpPort, 50, local);
		this.socketPort = listeners[0].getLocalPort();
		this.httpPort = listeners[1].getLocalPort();
		for (final ServerSocket listener : listeners) {
			thread(new Runnable() {
				public void run() {
					try {
						while (true) {
							final Socket socket = listener.accept();
							sockets.addElement(socket);
							thread(new Runnable() {
								public void run() {
									serve(socket);
								}
							});
						}
					} catch (IOException e) {
						// the listener was closed by stop()
					}
				}
			});
		}
		return new int[] { this.socketPort, this.httpPort };
	}

	public void stop() {
		for (ServerSocket listener : listeners) {
			try {
				listener.close();
			} catch (Exception e) {
			}
		}
		for (Socket socket : new Vector<Socket>(sockets)) {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	void log(String text) {
		System.out.println("[" + socketPort + "] " + text);
	}

	private static void thread(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/** True when host:port names this instance. */
	boolean isLocal(String address) {
		int colon = address.lastIndexOf(':');
		String host = colon < 0 ? address : address.substring(0, colon);
		int port = colon < 0 ? 80 : Integer.parseInt(address.substring(colon + 1).trim());
		return (host.equals("127.0.0.1") || host.equals("localhost")) && (port == socketPort || port == httpPort);
	}

	/** http:// address of the pages, as the client on this machine reaches them. */
	String pagesAddress() {
		return "http://127.0.0.1:" + httpPort;
	}

	private void serve(Socket socket) {
		Client client = null;
		try {
			PushbackInputStream in = new PushbackInputStream(new BufferedInputStream(socket.getInputStream()), 4);
			OutputStream out = socket.getOutputStream();
			byte[] head = new byte[4];
			new DataInputStream(in).readFully(head);
			in.unread(head);
			if (Character.isUpperCase(head[0]) && Character.isUpperCase(head[1]) && Character.isUpperCase(head[2])) {
				while (http(in, out)) {
				}
				return;
			}
			// type 0: frames both ways; the first frame is whatever the client queued first
			client = new Client();
			client.out = new DataOutputStream(out);
			DataInputStream input = new DataInputStream(in);
			while (true) {
				int length = input.readInt();
				if (length < 0) {
					break;
				}
				byte[] frame = new byte[length];
				input.readFully(frame);
				data.handle(client, AppUtils.deserialize(frame));
			}
		} catch (EOFException e) {
		} catch (IOException e) {
		} finally {
			sockets.removeElement(socket);
			try {
				socket.close();
			} catch (IOException e) {
			}
			if (client != null) {
				data.signOut(client);
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) != '\n') {
			if (c == -1) {
				if (sb.length() == 0) {
					return null;
				}
				break;
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	/** One HTTP request and its answer; false when the connection is over. */
	private boolean http(InputStream in, OutputStream out) throws IOException {
		String request = line(in);
		if (request == null || request.length() == 0) {
			return false;
		}
		Map<String, String> headers = new HashMap<String, String>();
		Vector<String> headerLines = new Vector<String>();
		String h;
		while ((h = line(in)) != null && h.length() > 0) {
			int colon = h.indexOf(':');
			if (colon > 0) {
				headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
				headerLines.addElement(h);
			}
		}
		byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
		new DataInputStream(in).readFully(body);
		String[] parts = request.split(" ");
		String target = parts.length > 1 ? parts[1] : "/";
		String authority = headers.get("x-online-host");
		if (target.startsWith("http://")) {
			int slash = target.indexOf('/', 7);
			authority = target.substring(7, slash < 0 ? target.length() : slash);
			authority = authority.substring(authority.indexOf('@') + 1);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		if (authority != null && !isLocal(authority)) {
			forward(authority, parts[0] + " " + target + " HTTP/1.0", headerLines, body, out);
			return !"close".equalsIgnoreCase(headers.get("connection")); // the client's connection stays open unless it asks to close
		}
		if (authority == null) {
			authority = headers.containsKey("host") ? headers.get("host") : "127.0.0.1:" + httpPort;
		}
		if (headers.containsKey("peach-data")) {
			respond(out, "200 OK", "application/octet-stream", tunnel(headers.get("peach-data")));
		} else if (target.startsWith("/p/")) {
			Object[] page = data.pages.page(target, new String(body, "UTF-8"), "http://" + authority);
			respond(out, (String) page[0], (String) page[1], (byte[]) page[2]);
		} else {
			respond(out, "404 Not Found", "text/plain", "not found".getBytes());
		}
		return !"close".equalsIgnoreCase(headers.get("connection"));
	}

	private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	/** The proxy: passes the request on to another address and its answer back. */
	private void forward(String authority, String request, Vector<String> headerLines, byte[] body, OutputStream out) throws IOException {
		log("proxy: " + request + " to " + authority);
		int colon = authority.lastIndexOf(':');
		try {
			Socket s = new Socket(colon < 0 ? authority : authority.substring(0, colon), colon < 0 ? 80 : Integer.parseInt(authority.substring(colon + 1)));
			try {
				StringBuilder sb = new StringBuilder(request + "\r\n");
				for (String line : headerLines) {
					String name = line.substring(0, line.indexOf(':')).trim().toLowerCase();
					if (!name.equals("x-online-host") && !name.equals("connection") && !name.startsWith("proxy-")) {
						sb.append(line).append("\r\n");
					}
				}
				sb.append("Connection: close\r\n\r\n");
				OutputStream o = s.getOutputStream();
				o.write(sb.toString().getBytes("ISO-8859-1"));
				o.write(body);
				o.flush();
				InputStream i = s.getInputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = i.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				out.flush();
			} finally {
				s.close();
			}
		} catch (IOException e) {
			respond(out, "502 Bad Gateway", "text/plain", ("cannot reach " + authority).getBytes());
		}
	}

	/** Runs one tunnel request (letters A-P, two per byte) and returns the reply body. */
	private byte[] tunnel(String letters) throws IOException {
		byte[] packet = new byte[letters.length() / 2];
		for (int i = 0; i < packet.length; i++) {
			packet[i] = (byte) (((letters.charAt(2 * i) - 'A') << 4) | (letters.charAt(2 * i + 1) - 'A'));
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet));
		int status = in.readInt();
		int key = in.readInt();
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(reply);
		Client client;
		synchronized (tunnels) {
			sweepTunnels();
			if (key == 0xFACE) {
				client = new Client();
				client.status = nextStatus++;
				tunnels.put(client.status, client);
				out.writeInt(client.status);
				return reply.toByteArray();
			}
			client = tunnels.get(status);
			if (key == 0xCAFE && client != null) {
				tunnels.remove(status);
			}
		}
		if (client == null) {
			out.writeInt(-1); // unknown session: the client starts over with a handshake
			return reply.toByteArray();
		}
		client.seen = System.currentTimeMillis();
		if (key == 0xCAFE) {
			data.signOut(client);
			return reply.toByteArray();
		}
		int length;
		while (in.available() >= 4 && (length = in.readInt()) > 0) {
			byte[] frame = new byte[length];
			in.readFully(frame);
			data.handle(client, AppUtils.deserialize(frame));
		}
		synchronized (data) {
			for (byte[] frame : client.queue) {
				out.writeInt(frame.length);
				out.write(frame);
			}
			client.queue.removeAllElements();
		}
		out.writeInt(0);
		return reply.toByteArray();
	}

	/** Tunnel sessions that stopped polling for a minute are signed out. */
	private void sweepTunnels() {
		for (Client client : new Vector<Client>(tunnels.values())) {
			if (System.currentTimeMillis() - client.seen > 60000) {
				tunnels.remove(client.status);
				data.signOut(client);
			}
		}
	}
}
