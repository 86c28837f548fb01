/*
 * Runs the SignIn test over connection type 0.
 */
package unnamed;

public class SignInSocketTest extends SignIn {
	int connectionType() {
		return 0;
	}
}
