/*
 * Runs the SignIn test over connection type 1.
 */
package unnamed;

public class SignInTunnelTest extends SignIn {
	int connectionType() {
		return 1;
	}
}
