/*
 * Stand-in for the host program's framework (package dec), which can't be had: the summary of a
 * declaration that the validator hands back to the host.
 */
package dec;

import java.util.LinkedHashMap;
import java.util.Map;

public class Info {
	public String _tipPerioada, _luna, _perioada, _an, _rec;
	public String _numeDeclar, _prenumeDeclar, _functieDeclar;
	public String _cif, _denumire, _adresa, _telefon, _fax, _mail;
	public String _sumaControl;
	public int _indexOfPair;
	public final Map<String, String> _valori = new LinkedHashMap<String, String>();

	public void setValue(String nume, String valoare) {
		_valori.put(nume, valoare);
	}
}
