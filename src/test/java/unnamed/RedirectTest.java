package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import server.StandInServer;

/** A user whose home is another server: the first answers message 201 and the client signs in there. */
public class RedirectTest {
	@Test
	public void signsInWhereTheServerSends() throws Exception {
		// a copy of the server's data, in which the user's home is the second instance
		int homePort = Emulator.freePort();
		File folder = Files.createTempDirectory("server").toFile(), data = new File(folder, "data.txt");
		Files.copy(new File("stubs/server/dice.script").toPath(), new File(folder, "dice.script").toPath());
		String text = new String(Files.readAllBytes(new File("stubs/server/data.txt").toPath()), "UTF-8");
		Files.write(data.toPath(), text.replace("127.0.0.1:9200", "127.0.0.1:" + homePort).getBytes("UTF-8"));
		new StandInServer(data.getPath()).start(homePort, 0);
		int port = new StandInServer(data.getPath()).start(0, 0)[0];
		Game game = Emulator.start("Server-Host: 127.0.0.1", "Server-Port: " + port, "Connection-Type: 0");
		Emulator.signIn("5550104", "dave");
		Emulator.waitFor("the friend list", () -> Emulator.shown().type == 2);
		assertEquals("127.0.0.1:" + homePort, game.host);
		assertEquals("Dave", game.userName);
	}
}
