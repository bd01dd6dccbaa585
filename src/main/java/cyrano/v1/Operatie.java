/*
 * Validates one operation row and folds it into the parent Declaratie390: its base goes into the
 * running total for its type letter, its country is checked against that country's earliest
 * allowed period, and its operator key is recorded to catch repeats. One instance is reused for
 * every row, so initialization clears the previous row before checkTag, and aggregation for the
 * same row follows.
 */
package cyrano.v1;

import cec.taxud.fiscalis.vies.common.VATValidation;

import cyrano.Parameters;

import dec.DECConst;

import java.util.Arrays;

public class Operatie extends DataObjectRoot {
	public final static int TAG_COUNT = 1;
	public final static int ID_INT_OPERATIE = 0;

	String _tip;
	boolean _tip_ok;
	String _tara;
	boolean _tara_ok;
	String _codO;
	boolean _codO_ok;
	String _denO;
	boolean _denO_ok;
	String _baza;
	long _baza_f;
	boolean _baza_ok;

	public Operatie(ValidatorImpl validator, DataObjectRoot parent) {
		super(validator, parent, TAG_COUNT);
	}

	public void checkTag(int tagId) {
		startValidation(tagId);
		// The allowed type and country values come from the parameter lists.
		_tip = _validator.nextAttributeInList(_params._listaTipuri, "tip", 1, 4, 1);
		_tip_ok = _validator._attributeOK;

		_tara = _validator.nextAttributeInList(_params._listaTari, "tara", 2, 4, 1);
		_tara_ok = _validator._attributeOK;

		_codO = _validator.nextAttribute("codO", 12, 4, 0);
		_codO_ok = _validator._attributeOK;

		_denO = _validator.nextAttribute("denO", 200, 4, 1);
		_denO_ok = _validator._attributeOK;

		_baza = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "baza", 0, 1, 1);
		_baza_f = _validator._integerValue;
		_baza_ok = _validator._attributeOK;

		endValidation(tagId);
	}

	public void aggregation(int tagId) {
		// The parent given by ValidatorImpl is the Declaratie390, whose totals and key sets this
		// method updates.
		Declaratie390 declar = (Declaratie390) _parent;
		int idx = 0;
		int tip = 0;
		Parameters.IntrareUE intrare = null;
		
		/* bazaX are valori incrementabile la fiecare intrare cf. tip in (L, T, A, P S, R)*/
		if (_tip_ok) {
			// Only the six letters add to a total; any other first letter adds nothing.
			switch (_tip.charAt(0)) {
			case 'L': declar._agg_bazaL +=  _baza_f; break;
			case 'T': declar._agg_bazaT +=  _baza_f; break;
			case 'A': declar._agg_bazaA +=  _baza_f; break;
			case 'P': declar._agg_bazaP +=  _baza_f; break;
			case 'S': declar._agg_bazaS +=  _baza_f; break;
			case 'R': declar._agg_bazaR +=  _baza_f; break;
			}
			
			if (_tara_ok) {
				intrare = new Parameters.IntrareUE();
				intrare._statMembru = _tara;
				// Arrays.binarySearch needs _intrareUE sorted by IntrareUE's ordering; the probe
				// carries only the country, and a negative index means no entry, so no period
				// limit applies.
				idx = Arrays.binarySearch(_params._intrareUE, intrare);
				if (idx >= 0) {
					intrare = _params._intrareUE[idx];
					// For example an 2018 and luna 3 give 201803; with an entry period of 201807
					// this adds R23 and the message shows 7.2018.
					if(declar._an_f * 100 + declar._luna_f < intrare._perioada ) {
						_validator.addError(1, "R23", "" , _validator.fillParams("Pentru statul Membru @0@ "+
								"puteti depune o tranzactie numai incepand cu @1@.@2@"
								,new Object[]{_tara, Integer.toString(
										intrare._perioada%100), 
										Integer.toString(intrare._perioada/100)}
									));
					}
				}
				if (_codO_ok && _denO_ok) {  /* unicitate */
				String new_codO = _codO;

					// Only types A and S may leave codO empty; any other type adds R24.2, and the
					// row is still checked for repeats by type, country and name.
					if ((_codO == null) || (_codO.equals("")) ) {
						tip = _tip.charAt(0);
						if(tip != 'A' && tip != 'S')  {
							_validator.addError(1,"R24.2", "codO necompletat pt. Tip in (L, T, P)" 
											,_validator.fillParams("o tranzactie de tip '@0@' trebuie sa aibe codO completat", new Object[]{_tip} ));
						}
						String res = _tip + _tara + _denO;
						if(declar._denTipUnic.contains(res)) {
							_validator.addError(1,"R24.4", "(tara + denO + tip) are aparitii multiple" 
											,_validator.fillParams("operatorul din tara '@0@', fara codO si cu denO = '@1@' "+
													"nu poate avea decat o singura tranzactie de tip '@2@'", 
													new Object[]{_tara,_denO, _tip}));
						}
						else {
							declar._denTipUnic.add(res);
						}
							
					} 
					else {
						// A leading country prefix, matched case-insensitively, is cut as two
						// characters, so "DE123" and "123" for country DE yield the same key; for
						// tip L and denO X the key is "LDE123;X".
						new_codO = _tip + _tara + ((_codO.toUpperCase().startsWith(_tara)) ? (_codO.substring(2)):_codO) + ";" + _denO ;
						
						// The check gets the code without its prefix together with the country.
						if (!VATValidation.check(((_codO.toUpperCase().startsWith(_tara)) ? (_codO.substring(2)):_codO) , _tara)) {
							_validator.addError(1,"R24.1", "codO invalid (nu respecta algoritmul de tara)" 
											,_validator.fillParams("operatorul codO = '@1@' trebuie sa respecte algoritmul specific '@0@'", 
													new Object[]{_tara, 
													((_codO.toUpperCase().startsWith(_tara)) ? (_codO.substring(2)):_codO)} ));

						}
						if(declar._codTipUnic.contains(new_codO )) {
																	_validator.addError(1,"R24.3", "(tara + codO + denO + tip) are aparitii multiple" 
														,_validator.fillParams("operatorul din tara '@0@' cu codO = '@1@' si denO = '@2@' "+
																"nu poate avea decat o singura tranzactie de tip '@3@'", 
																new Object[]{_tara,_codO,_denO, _tip})
														);
						}
						else {
							declar._codTipUnic.add(new_codO);
						}
					}
					
				}
			}
		}

	}

	public void initialization() {
		_tip = null;
		_tip_ok = false;
		_tara = null;
		_tara_ok = false;
		_codO = null;
		_codO_ok = false;
		_denO = null;
		_denO_ok = false;
		_baza = null;
		_baza_f = 0;
		_baza_ok = false;

	}

}
