/*
 * Stand-in for the host program, which can't be had: loads a validator by name and runs one
 * declaration through the framework.
 */
package dec;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

/**
 * Runs one declaration from the command line: with -db it commits only when no errors come back,
 * then prints errors and Info's set fields, exiting 1 on any error.
 */
public class Host {
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("utilizare: dec.Host <clasa validator> <declaratie.xml> [-extract | -db <jdbc url> <id declaratie>]");
			System.exit(2);
		}
		DECValidatorRoot validator = (DECValidatorRoot) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		String mod = args.length > 2 ? args[2] : "";
		Connection con = mod.equals("-db") ? DriverManager.getConnection(args[3]) : null;
		Info info = new Info();
		List<String> erori;
		try (InputStream xml = new FileInputStream(args[1])) {
			if (con != null)
				con.setAutoCommit(false);
			erori = validator.valideazaDocument(xml, new cyrano.Parameters(), info, mod.equals("-extract") ? 1 : 0,
					con, con != null ? Integer.parseInt(args[4]) : 0);
			if (con != null) {
				if (erori.isEmpty())
					con.commit();
				else
					con.rollback();
			}
		} finally {
			if (con != null)
				con.close();
		}
		for (String eroare : erori)
			System.out.println(eroare);
		for (Field camp : Info.class.getFields())
			if (camp.getType() == String.class && camp.get(info) != null)
				System.out.println(camp.getName() + ": " + camp.get(info));
		info._valori.forEach((nume, valoare) -> System.out.println(nume + ": " + valoare));
		System.exit(erori.isEmpty() ? 0 : 1);
	}
}
