/*
 * Validates a declaration with a PostgreSQL connection, which turns on the write-DB mode. The
 * loader script is run first. The test then checks the returned Info and the rows joined for this
 * declaration id.
 */
package cyrano.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cyrano.Parameters;
import dec.Info;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Needs a PostgreSQL: D390_DB_URL, by default the local database test. */
class DbAccessImplTest {
	@Test
	void incarcaDeclaratiaInBazaDeDate() throws Exception {
		String url = System.getenv().getOrDefault("D390_DB_URL", "jdbc:postgresql://localhost/test?user=postgres");
		// The remainder is below 10^9, under the int limit of about 2.1·10^9, so the cast cannot
		// overflow. It also separates each run's rows in a database kept between runs.
		int idDeclaratie = (int) (System.currentTimeMillis() % 1000000000);
		try (Connection con = DriverManager.getConnection(url); InputStream xml = new FileInputStream("samples/d390_v2.xml")) {
			con.createStatement().execute(Files.readString(Path.of("src/main/sql/d390_loader.sql")));
			// The writes form one transaction, committed only when validation returned no errors.
			con.setAutoCommit(false);
			Info info = new Info();
			assertEquals(List.of(), new ValidatorImpl().valideazaDocument(xml, new Parameters(), info, 0, con, idDeclaratie));
			con.commit();
			// The control sum 4004 is total_baza 4000 plus 4 operations.
			assertEquals("18590893 3 4004", info._cif + " " + info._perioada + " " + info._sumaControl);

			PreparedStatement ps = con.prepareStatement("SELECT d.finalizata, d.luna, d.an, d.cui, d.total_baza, o.tip, o.tara, o.codO, o.baza"
					+ " FROM d390_loader.declaratie390 d JOIN d390_loader.operatie o ON o.id_declaratie390 = d.id"
					+ " WHERE d.id_declaratie = ? ORDER BY o.id");
			ps.setInt(1, idDeclaratie);
			ResultSet rs = ps.executeQuery();
			List<String> randuri = new ArrayList<String>();
			while (rs.next())
				randuri.add(rs.getBoolean(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getString(4) + " " + rs.getString(5)
						+ " " + rs.getString(6) + " " + rs.getString(7) + " " + rs.getString(8) + " " + rs.getString(9));
			// The rows come in o.id order. The bazas 1000, 2500, 300 and 200 add up to total_baza
			// 4000, and codO is stored as written, prefix included.
			assertEquals(List.of("true 3 2024 18590893 4000 L DE DE136695976 1000", "true 3 2024 18590893 4000 A FR 40303265045 2500",
					"true 3 2024 18590893 4000 P IT 00743110157 300", "true 3 2024 18590893 4000 S AT U13585627 200"), randuri);
		}
	}
}
