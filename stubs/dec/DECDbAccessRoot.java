/*
 * Stand-in for the host program's framework (package dec), which can't be had: the base of a
 * validator's database access.
 */
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public abstract class DECDbAccessRoot {
	protected Connection _connection;

	/** Returns null, or the error text. */
	public String connectDB(Connection dbCon) {
		_connection = dbCon;
		return null;
	}

	/** Parameter 1 of the call is its text result and parameter 2 its error level. */
	protected String establishResults(CallableStatement cs, String errSpec) throws SQLException {
		return establishResults(cs.getString(1), cs.getInt(2), errSpec);
	}

	protected String establishResults(String rc, int nivel, String errSpec) {
		if (nivel > 1)
			LogTrace.log("eroare " + errSpec + ": " + rc, nivel);
		return rc;
	}
}
