/*
 * Validates one operation entry of a Declaratie390 and feeds it into the parent's checks. checkTag
 * reads the five attributes through the shared validator and keeps each raw value with the
 * validator's OK flag. aggregation reads those fields, so it must run after checkTag. It adds the
 * numeric base to the parent's per-type totals and applies cross-entry rules through sets and a
 * map held on the parent, so duplicates are found across sibling operations.
 */
package cyrano.v0;

import cec.taxud.fiscalis.vies.common.VATValidation;

import cyrano.Parameters;

import dec.DECConst;

import java.util.Arrays;

public class Operatie extends DataObjectRoot
{	public final static int TAG_COUNT = 1;
	public final static int ID_INT_OPERATIE = 0;

	/**
	 * Every attribute is kept as its raw string plus an _ok flag; aggregation runs a rule only
	 * when the flags it depends on are true.
	 */
	String _tip;
	boolean _tip_ok;

	String _tara;
	boolean _tara_ok;

	String _codO;
	boolean _codO_ok;

	String _denO;
	boolean _denO_ok;

	String _baza;
	/**
	 * Numeric form of _baza taken from the validator, summed into the parent totals.
	 */
	long _baza_f;
	boolean _baza_ok;

	public Operatie(ValidatorImpl parser, DataObjectRoot parent)
	{	super(parser, parent, TAG_COUNT);
	}
	
	public void checkTag(int id) 
	{	startValidation(id);

		_tip = _validator.nextAttributeInList(
			_params._listaTipuri, "tip", 1, 4, 1);
		// The validator has a single _attributeOK field, so it is copied right after each read to
		// belong to that attribute.
		_tip_ok = _validator._attributeOK;

		_tara = _validator.nextAttributeInList(
			_params._listaTari, "tara", 2, 4, 1);
		_tara_ok = _validator._attributeOK;

		_codO = _validator.nextAttribute(
			"codO", 12, 4, 0);
		_codO_ok = _validator._attributeOK;

		_denO = _validator.nextAttribute(
			"denO", 200, 4, 1);
		_denO_ok = _validator._attributeOK;

		_baza = _validator.nextAttributeInInterval(
			DECConst.M_LONG_18, DECConst.LONG_18,
			"baza", 0, 1, 1);
		_baza_f = _validator._integerValue;
		_baza_ok = _validator._attributeOK;
		
		endValidation(id);
	}

	public void aggregation(int id)
	{	Declaratie390 parent = (Declaratie390)_parent;

		char tip = '\0';
		String tara = null;

		if (_tip_ok)
		{	tip = _tip.charAt(0);

			// Only A, L, T, P and S add to a total; any other letter adds nothing. For example tip
			// "L" with baza 500 adds 500 to _agg_bazaL.
			switch (tip)
			{	case 'A' : parent._agg_bazaA += _baza_f; break;			
				case 'L' : parent._agg_bazaL += _baza_f; break;
				case 'T' : parent._agg_bazaT += _baza_f; break;			
				case 'P' : parent._agg_bazaP += _baza_f; break;			
				case 'S' : parent._agg_bazaS += _baza_f; break;
			}

			//verificarea daca statul a intrat in U.E. in luna declarata
			if (_tara_ok)
			{	int idx;
				Parameters.IntrareUE target = new Parameters.IntrareUE();
				target._statMembru = tara = _tara;
				// Arrays.binarySearch needs _intrareUE sorted by the ordering IntrareUE uses, and
				// the key carries only the state; a negative result means the state has no entry
				// limit, so R23 is not checked.
				idx = Arrays.binarySearch(_params._intrareUE, target);
				if (idx >= 0)
				{	Parameters.IntrareUE stat = _params._intrareUE[idx];
					// Both sides are year*100+month, which is why the message splits _perioada
					// back with % 100 for the month and / 100 for the year.
					if (parent._an_f*100L + parent._luna_f < stat._perioada)
					{	_validator.addError(1,
							"R23", "",
						_validator.fillParams(
							"Pentru statul Membru @0@ puteti depune o tranzactie numai incepand cu @1@.@2@",
							new Object[]
							{ _tara,
							  Integer.toString(stat._perioada % 100),
							  Integer.toString(stat._perioada/100)
							}));
					}
				}
				
				if (_codO_ok && _denO_ok)
				{	String codO;
					if (_codO != null && !_codO.equals(""))
					{	codO = _codO;
						// Strips a leading country prefix, compared case-insensitively on codO
						// only: tara "DE" and codO "de123" give "123".
						if (_codO.toUpperCase().startsWith(tara))
						{	codO = _codO.substring(2);
						}

						if (!VATValidation.check(codO, tara))
						{	_validator.addError(1,
								"R24.1", "codO invalid (nu respecta algoritmul de tara)",
								_validator.fillParams("operatorul codO = '@1@' trebuie sa respecte algoritmul specific '@0@'",
									new Object[] {
										tara, codO
									}));
						}
						// For types other than A, the stripped code may appear once per type and
						// country (R24.3) and must keep the first name recorded for country+code
						// (R25); for example L, DE and 123 give the key "LDE123".
						if (!_tip.equals("A"))
						{			
							String var = _tip + tara + codO;
	
							if (parent._codTipUnic.contains(var))
								_validator.addError(1, "R24.3",
									"(tara + codO + tip) are aparitii multiple",
									_validator.fillParams(
										"operatorul din tara '@0@' cu codO = '@1@' nu poate avea decat o singura tranzactie de tip '@2@'",
									 	new Object[] { tara, _codO, _tip }));
							else
								parent._codTipUnic.add(var);
							String denOpAsoc = parent._denUnica.get(tara + codO);
							if (denOpAsoc != null && !denOpAsoc.equals(_denO))
							{	_validator.addError(1, "R25",
									"denumire operator completata diferit pentru acelasi cod operator",
									_validator.fillParams("operatorul din tara '@0@' cu codO = '@1@' trebuie sa aiba o singura denumire ('@2@')",
								 	new Object[] { tara, _codO, _denO }));
							}
							else if (denOpAsoc == null)
								parent._denUnica.put(tara + codO, _denO);
						}
						else // tip A
						{	String valoarea = tara + codO + ";" + _denO;
							// Type A may repeat a code, but not the same code and name pair.
							if (parent._codDenUnic.contains(valoarea))
								_validator.addError(1, "R25.1", "",
									_validator.fillParams("operatorul din tara '@0@' cu codO = '@1@' nu poate avea mai multe operatii de tip 'A' cu aceeasi denO '@2@'",			
								 	new Object[] { tara, _codO, _denO }));
							else
								parent._codDenUnic.add(valoarea);
						}
									
					}
					else // codO absent
					{	if (tip != 'A' && tip != 'S')
						{	_validator.addError(1,
								"R24.2", "codO necompletat pt. Tip in (L, T, P)",
								_validator.fillParams("o tranzactie de tip '@0@' trebuie sa aibe codO completat",
									new Object[] { _tip }));
						}

						// Without codO, uniqueness falls back to type+country+name, and only A and
						// S may omit the code.
						String var = _tip + tara + _denO;
						if (parent._denTipUnic.contains(var))
							_validator.addError(1, "R24.4",
								"(tara + denO + tip) are aparitii multiple",
								_validator.fillParams(
									"operatorul din tara '@0@' cu denO = '@1@' nu poate avea decat o singura tranzactie de tip '@2@'",
						 			new Object[] { tara, _denO, _tip }));
						else
							parent._denTipUnic.add(var);
					}
				}
			}
		}

		return;
	}
	
	/**
	 * Resets everything; with _tip_ok false, a later aggregation skips all rules and totals.
	 */
	public void initialization()
	{	_tip = null;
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
