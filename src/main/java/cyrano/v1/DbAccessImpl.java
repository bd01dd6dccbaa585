/*
 * Prepares three stored-procedure calls on the connection and runs them to insert a declaration,
 * insert each operation and close a declaration. connectDB must run first, since the other methods
 * use the statements it stores, and those statements are reused on every call. Each call has the
 * function result at position 1 (VARCHAR), an INTEGER out value at 2 and inputs from 3 on.
 */
package cyrano.v1;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.sql.CallableStatement;
import java.sql.Connection;

public class DbAccessImpl extends DECDbAccessRoot
{
	private CallableStatement cstmtDeclaratie390, cstmtEndDeclaratie, cstmtOperatie;

	/**
	 * Returns the base class result, or the text of any Throwable raised while connecting or
	 * preparing.
	 */
	public String connectDB(Connection dbCon)
	{	String rc = null; 
		try
		{	rc = super.connectDB(dbCon);
			cstmtEndDeclaratie = _connection.prepareCall(
				"{? = call d390_loader.end_declaratie(?, ?)}");
			
			// 23 arguments: the out value at 2 plus the 22 fields bound at 3 to 24.
			cstmtDeclaratie390 = _connection.prepareCall(
				"{? = call d390_loader.insert_declaratie390_v1("
					+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");

			cstmtOperatie = _connection.prepareCall(
				"{? = call d390_loader.insert_operatie_v1(?, ?, ?, ?, ?, ?)}");

		} catch (Throwable t) { rc = t.toString(); }
		
		return rc;
	}

	public String endDeclaratie(int declID)
	{	String rc = null;
		int errLevel = 4;
		String errSpec = "finalizari declaratie";
		try
		{	cstmtEndDeclaratie.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmtEndDeclaratie.registerOutParameter(2, java.sql.Types.INTEGER);
		
			cstmtEndDeclaratie.setInt(3, declID); 
			cstmtEndDeclaratie.execute();
			// A separate try, so a failure reading the outputs after a successful execute still
			// yields a message and level 4.
			try
			{	rc = cstmtEndDeclaratie.getString(1);
				errLevel=cstmtEndDeclaratie.getInt(2);
			} catch (Throwable tin) { rc = tin.toString(); errLevel = 4; }
		} catch (Throwable t) { rc = t.toString(); errLevel = 4; }

		if (errLevel>1)
			LogTrace.log("eroare endDeclaratie: " + rc, 2);
		return rc;
	}
		
	public String insertDeclaratie390(Declaratie390 declaratie)
	{	String rc = null;
		int errLevel = 4;
		String errSpec = "declaratie390";

		try
		{	cstmtDeclaratie390.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmtDeclaratie390.registerOutParameter(2, java.sql.Types.INTEGER);
			
			// All fields, amounts included, are bound as their strings.
			cstmtDeclaratie390.setString(3, declaratie._luna);
			cstmtDeclaratie390.setString(4, declaratie._an);
			cstmtDeclaratie390.setString(5, declaratie._d_rec);
			cstmtDeclaratie390.setString(6, declaratie._nume_declar);
			cstmtDeclaratie390.setString(7, declaratie._prenume_declar);
			cstmtDeclaratie390.setString(8, declaratie._functie_declar);
			cstmtDeclaratie390.setString(9, declaratie._cui);
			cstmtDeclaratie390.setString(10, declaratie._den);
			cstmtDeclaratie390.setString(11, declaratie._adresa);
			cstmtDeclaratie390.setString(12, declaratie._telefon);
			cstmtDeclaratie390.setString(13, declaratie._fax);
			cstmtDeclaratie390.setString(14, declaratie._mail);
			cstmtDeclaratie390.setString(15, declaratie._totalPlata_A);
			cstmtDeclaratie390.setString(16, declaratie._nr_pag);

			cstmtDeclaratie390.setString(17, declaratie._nrOPI);
			cstmtDeclaratie390.setString(18, declaratie._bazaL); 
			cstmtDeclaratie390.setString(19, declaratie._bazaT);
			cstmtDeclaratie390.setString(20, declaratie._bazaA);
			cstmtDeclaratie390.setString(21, declaratie._bazaP);
			cstmtDeclaratie390.setString(22, declaratie._bazaS);			
			cstmtDeclaratie390.setString(23, declaratie._bazaR);
			cstmtDeclaratie390.setString(24, declaratie._total_baza);
			
			cstmtDeclaratie390.execute();
			
			// On success the result comes from the statement's outputs; on an exception it comes
			// from the message text with level 4.
			return establishResults(cstmtDeclaratie390, errSpec);
		} catch (Throwable t) { rc = t.toString(); }

		return establishResults(rc, errLevel, errSpec);
	}

	public String insertOperatie(Operatie operatie)
	{	String rc = null;
		int errLevel = 4;
		String errSpec = "operatie";

		try
		{	cstmtOperatie.registerOutParameter(1, java.sql.Types.VARCHAR);
			cstmtOperatie.registerOutParameter(2, java.sql.Types.INTEGER);
		
			cstmtOperatie.setString(3, operatie._tip);
			cstmtOperatie.setString(4, operatie._tara);
			cstmtOperatie.setString(5, operatie._codO);
			cstmtOperatie.setString(6, operatie._denO);
			// Sends the raw baza text, not the parsed _baza_f.
			cstmtOperatie.setString(7, operatie._baza);

			cstmtOperatie.execute();

			return establishResults(cstmtOperatie, errSpec);
		} catch (Throwable t) { rc = t.toString(); }

		return establishResults(rc, errLevel, errSpec);
	}
}
