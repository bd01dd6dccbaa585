/*
 * Checks the older format end to end on a sample declaration, altering it with string replacements
 * or with operations added by Documente.adauga, and compares the error codes in order.
 */
package cyrano.v0;

import static cyrano.Documente.adauga;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cyrano.Documente;
import dec.Info;

import java.util.List;

import org.junit.jupiter.api.Test;

class ValidatorImplTest {
	static String mostra() throws Exception {
		return Documente.mostra("d390_v1.xml");
	}

	static List<String> coduri(String xml) throws Exception {
		return Documente.coduri(new ValidatorImpl(), xml, 0, new Info());
	}

	@Test
	void declaratieCorectaFaraErori() throws Exception {
		assertEquals(List.of(), coduri(mostra()));
	}

	@Test
	void unicitatePeTipTaraCod() throws Exception {
		// The same tip, tara, codO and denO as an existing operation gives both codes. Under tip T
		// only R25 remains, and a different denO raises nothing.
		assertEquals(List.of("R24.3", "R25"), coduri(adauga(mostra(), "tip=\"L\" tara=\"DE\" codO=\"136695976\" denO=\"Alfa AG\"")));
		assertEquals(List.of("R25"), coduri(adauga(mostra(), "tip=\"T\" tara=\"DE\" codO=\"136695976\" denO=\"Alfa AG\"")));
		assertEquals(List.of(), coduri(adauga(mostra(), "tip=\"T\" tara=\"DE\" codO=\"136695976\" denO=\"Alfa GmbH\"")));
	}

	@Test
	void achizitiiRepetateCuAcelasiCod() throws Exception {
		// Tip A repeating the key tara+codO+";"+denO gives R25.1; another denO for the same code
		// passes.
		assertEquals(List.of("R25.1"), coduri(adauga(mostra(), "tip=\"A\" tara=\"FR\" codO=\"40303265045\" denO=\"Beta SARL\"")));
		assertEquals(List.of(), coduri(adauga(mostra(), "tip=\"A\" tara=\"FR\" codO=\"40303265045\" denO=\"Beta Doi\"")));
	}

	@Test
	void operatiiFaraCod() throws Exception {
		assertEquals(List.of("R24.2"), coduri(adauga(mostra(), "tip=\"P\" tara=\"PL\" denO=\"Zeta\"")));
		// For tip S a missing codO raises nothing alone; only the repeated tip+tara+denO does.
		assertEquals(List.of("R24.4"), coduri(adauga(mostra(), "tip=\"S\" tara=\"PL\" denO=\"Zeta\"", "tip=\"S\" tara=\"PL\" denO=\"Zeta\"")));
	}

	@Test
	void statIntratInUEDupaPerioada() throws Exception {
		String xml = adauga(mostra(), "tip=\"L\" tara=\"HR\" codO=\"33392005961\" denO=\"Eta d.o.o.\"");
		// Period 201306 falls before HR's first period 201307; 201307 itself passes, so the first
		// period counts as inside.
		assertEquals(List.of("R23"), coduri(xml.replace("luna=\"12\" an=\"2012\"", "luna=\"6\" an=\"2013\"")));
		assertEquals(List.of(), coduri(xml.replace("luna=\"12\" an=\"2012\"", "luna=\"7\" an=\"2013\"")));
	}
}
