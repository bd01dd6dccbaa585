/*
 * Checks the current format's validator on its sample. A full check must report nothing and fill
 * Info, and an extract pass must stop after the period. Each test then breaks one rule and
 * compares the resulting error codes in order.
 */
package cyrano.v1;

import static cyrano.Documente.adauga;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cyrano.Documente;
import dec.Info;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatorImplTest {
	static String mostra() throws Exception {
		return Documente.mostra("d390_v2.xml");
	}

	static List<String> coduri(String xml) throws Exception {
		return Documente.coduri(new ValidatorImpl(), xml, 0, new Info());
	}

	@Test
	void declaratieCorectaFaraEroriCuInfo() throws Exception {
		Info info = new Info();
		assertEquals(List.of(), Documente.coduri(new ValidatorImpl(), mostra(), 0, info));
		assertEquals("3", info._perioada);
		assertEquals("18590893", info._cif);
		assertEquals("Popescu", info._numeDeclar);
		assertEquals("4004", info._sumaControl);
		// _valori holds rezumat attributes by name, as text.
		assertEquals("4", info._valori.get("nrOPI"));
		assertEquals("4000", info._valori.get("total_baza"));
	}

	@Test
	void extragereCitesteDoarPerioada() throws Exception {
		Info info = new Info();
		// the wrong total would give R21 in a full check
		assertEquals(List.of(), Documente.coduri(new ValidatorImpl(), mostra().replace("total_baza=\"4000\"", "total_baza=\"1\""), 1, info));
		assertEquals("3", info._luna);
		assertEquals("2024", info._an);
		assertNull(info._cif);
		assertEquals(0, info._valori.size());
	}

	@Test
	void totaluriDeclarateFataDeOperatii() throws Exception {
		String rezumat = "nr_pag=\"1\" nrOPI=\"5\" bazaL=\"1001\" bazaT=\"1\" bazaA=\"2501\" bazaP=\"301\" bazaS=\"201\" bazaR=\"1\" total_baza=\"4006\"";
		// The new rezumat raises each sample baza by 1, adds bazaT and bazaR of 1, and sets nrOPI
		// to 5 against 4 operations. total_baza 4006 and totalPlata_A 4011 (4006 + 5) stay
		// consistent, so neither R21 nor R13 appears.
		String xml = mostra().replaceFirst("nr_pag=[^/]*", rezumat).replace("4004", "4011");
		assertEquals(List.of("R15", "R16", "R17", "R18", "R19", "R20", "R20a"), coduri(xml));
	}

	@Test
	void totalBazaSiTotalPlata() throws Exception {
		// The bazas still add up to 4000, giving R21, and 4001 + 4 = 4005 differs from 4004,
		// giving R13. The codes come in the order aggregation checks them.
		assertEquals(List.of("R21", "R13"), coduri(mostra().replace("total_baza=\"4000\"", "total_baza=\"4001\"")));
	}

	@Test
	void statIntratInUEDupaPerioada() throws Exception {
		String xml = adauga(mostra(), "tip=\"L\" tara=\"XI\" codO=\"123456789\" denO=\"Epsilon Ltd\"");
		// XI's first period is 202101, so 202012 is rejected and 202101 passes.
		assertEquals(List.of("R23"), coduri(xml.replace("luna=\"3\" an=\"2024\"", "luna=\"12\" an=\"2020\"")));
		assertEquals(List.of(), coduri(xml.replace("luna=\"3\" an=\"2024\"", "luna=\"1\" an=\"2021\"")));
	}

	@Test
	void codOperatorSiUnicitate() throws Exception {
		// Changing the last digit makes the VAT-number check reject DE136695978.
		assertEquals(List.of("R24.1"), coduri(mostra().replace("DE136695976", "DE136695978")));
		// the prefix equal to tara is dropped, so both forms are one operator
		assertEquals(List.of("R24.3"), coduri(adauga(mostra(), "tip=\"L\" tara=\"DE\" codO=\"136695976\" denO=\"Alfa GmbH\"")));
		assertEquals(List.of(), coduri(adauga(mostra(), "tip=\"L\" tara=\"DE\" codO=\"136695976\" denO=\"Alfa AG\"")));
		assertEquals(List.of("R24.2"), coduri(adauga(mostra(), "tip=\"T\" tara=\"PL\" denO=\"Zeta\"")));
		String faraCod = mostra().replace("codO=\"40303265045\" ", "");
		assertEquals(List.of(), coduri(faraCod));
		assertEquals(List.of("R24.4"), coduri(adauga(faraCod, "tip=\"A\" tara=\"FR\" denO=\"Beta SARL\"")));
	}

	@Test
	void verificarileCadrului() throws Exception {
		// An operatie may start only after the rezumat end. Each case here yields one code because
		// a structure error stops the parse.
		assertEquals(List.of("STR"), coduri(mostra().replace("<rezumat", "<operatie tip=\"L\" tara=\"DE\" denO=\"X\" baza=\"0\"/><rezumat")));
		assertEquals(List.of("ATR"), coduri(mostra().replace("den=\"Exemplu Comert SRL\" ", "")));
		assertEquals(List.of("ATR"), coduri(mostra().replace("luna=\"3\"", "luna=\"13\"")));
		// 18590893 passes nextAttributeAsCui: digits 1,8,5,9,0,8,9 weighted 3,2,1,7,5,3,2 give
		// 129, and 1290 mod 11 is 3, matching the last digit. A final 4 fails.
		assertEquals(List.of("ATR"), coduri(mostra().replace("18590893", "18590894")));
		assertEquals(List.of("ATR"), coduri(mostra().replace("contact@exemplu.ro", "contact.exemplu.ro")));
		assertEquals(List.of("ATR"), coduri(mostra().replace("<rezumat ", "<rezumat extra=\"1\" ")));
		assertEquals(List.of("NS"), coduri(mostra().replace("declaratie:v2", "declaratie:v1")));
	}
}
