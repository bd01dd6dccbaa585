/*
 * Holds the parsed header (declarant, period, declared total) and summary (per-type base totals,
 * operation count) of one declaration, then cross-checks them against sums built from its
 * operations. checkTag reads each element's attributes through the shared validator. For each
 * attribute it keeps the raw string, the parsed number for numeric ones (_f) and whether it passed
 * (_ok). Operatie adds each operation's base into the _agg_ fields and its keys into the two sets,
 * and aggregation compares those totals and the validator's operation count with the declared
 * values. The same instance serves every declaration, so initialization must run at the start of
 * each one.
 */
package cyrano.v1;

import dec.DECConst;

import java.util.Set;
import java.util.TreeSet;

public class   Declaratie390  extends  DataObjectRoot  {
    /**
     * Passed to the base constructor; it equals the number of ID_INT_ element ids that checkTag
     * and aggregation handle.
     */
    public final static int TAG_COUNT = 2 ;
    public final static int ID_INT_DECLARATIE390 = 0 ;
    public final static int ID_INT_REZUMAT = 1 ;
	
	/**
	 * Running sums of operation bases per type letter, increased by Operatie.aggregation and
	 * compared with the declared bazaL..bazaR at the end of the declaration; initialization sets
	 * them back to zero.
	 */
	long _agg_bazaL;
	long _agg_bazaT;
	long _agg_bazaA;
	long _agg_bazaP;
	long _agg_bazaS;
	long _agg_bazaR;

	/**
	 * Keys of operations that have a codO (type, country, code without its country prefix, ';',
	 * name); Operatie reports a key already present here as R24.3.
	 */
	Set<String>  _codTipUnic = new TreeSet<String>();  
	/**
	 * Keys of operations without a codO (type + country + name); Operatie reports a key already
	 * present here as R24.4.
	 */
	Set<String>  _denTipUnic = new TreeSet<String>();  
   
	/**
	 * The raw strings are what error messages quote and what ValidatorImpl copies into Info, while
	 * the _f numbers drive the arithmetic checks.
	 */
	String _luna         ;
    long     _luna_f       ;
    boolean _luna_ok ;
    String _an         ;
    long     _an_f       ;
    boolean _an_ok ;
    String _d_rec         ;
    long     _d_rec_f       ;
    boolean _d_rec_ok ;
    String _nume_declar         ;
    boolean _nume_declar_ok ;
    String _prenume_declar         ;
    boolean _prenume_declar_ok ;
    String _functie_declar         ;
    boolean _functie_declar_ok ;
    String _cui         ;
    boolean _cui_ok ;
    String _den         ;
    boolean _den_ok ;
    String _adresa         ;
    boolean _adresa_ok ;
    String _telefon         ;
    boolean _telefon_ok ;
    String _fax         ;
    boolean _fax_ok ;
    String _mail         ;
    boolean _mail_ok ;
    
    String _totalPlata_A         ;
    long      _totalPlata_A_f       ;
    boolean  _totalPlata_A_ok ;
	
    String _nr_pag         ;
    long      _nr_pag_f       ;
    boolean  _nr_pag_ok ;
    
    String _nrOPI         ;
    long      _nrOPI_f       ;
    boolean  _nrOPI_ok ;
    
    String _bazaL         ;
    long      _bazaL_f       ;
    boolean  _bazaL_ok ;
    String _bazaT         ;
    long      _bazaT_f       ;
    boolean  _bazaT_ok ;
    String _bazaA         ;
    long      _bazaA_f       ;
    boolean  _bazaA_ok ;
    String _bazaP         ;
    long      _bazaP_f       ;
    boolean  _bazaP_ok ;
    String _bazaS         ;
    long      _bazaS_f       ;
    boolean  _bazaS_ok ;
    String _bazaR         ;
    long      _bazaR_f       ;
    boolean  _bazaR_ok ;
    
    String _total_baza         ;
    long      _total_baza_f       ;
    boolean  _total_baza_ok ;
    
    public Declaratie390(ValidatorImpl validator,  DataObjectRoot parent) { super(validator, parent,  TAG_COUNT); }

   /**
    * Attributes are read in a fixed order, and each number and status is copied from the
    * validator's shared _integerValue and _attributeOK right after the call that produced it, so
    * each pair has to stay directly after its call.
    */
   public void checkTag(int tagId) {
       switch (tagId) {
	
	case ID_INT_DECLARATIE390:
		startValidation(tagId);
		
		// luna must lie in 1..12 and an in 2017..2100; Operatie later combines them as an*100+luna
		// to compare against each country's starting period.
		_luna = _validator.nextAttributeInInterval(1L, 12L,"luna", 0, 1, 1);
		_luna_f = _validator._integerValue;
		_luna_ok = _validator._attributeOK;

		_an = _validator.nextAttributeInInterval(2017L, 2100L, "an", 0, 1, 1);
		_an_f = _validator._integerValue;
		_an_ok = _validator._attributeOK;
		
		// In extract mode (flag 1) parsing stops after luna and an, the only fields
		// finalizareDocument reads before returning in that mode.
		if(_validator._extractValuesFlag == 1)
			return ;
		
		_d_rec = _validator.nextAttributeInInterval(0L, 1L, "d_rec", 0, 1, 1);
		_d_rec_f = _validator._integerValue;
		_d_rec_ok = _validator._attributeOK;

		_nume_declar = _validator.nextAttribute("nume_declar", 75, 4, 1);
		_nume_declar_ok = _validator._attributeOK;

		_prenume_declar = _validator.nextAttribute("prenume_declar", 75, 4, 1);
		_prenume_declar_ok = _validator._attributeOK;

		_functie_declar = _validator.nextAttribute("functie_declar", 50, 4, 1);
		_functie_declar_ok = _validator._attributeOK;
		
		_cui = _validator.nextAttributeAsCui("cui", 1);
		_cui_ok = _validator._attributeOK;

		_den = _validator.nextAttribute("den", 200, 4, 1);
		_den_ok = _validator._attributeOK;

		_adresa = _validator.nextAttribute("adresa", 1000, 4, 1);
		_adresa_ok = _validator._attributeOK;
		
		_telefon = _validator.nextAttribute("telefon", 15, 4, 0);
		_telefon_ok = _validator._attributeOK;

		_fax = _validator.nextAttribute("fax", 15, 4, 0);
		_fax_ok = _validator._attributeOK;
		
		_mail = _validator.nextAttributeEmail("mail", 200, 0);
		_mail_ok = _validator._attributeOK;
 
		// The declared total is read with the header but checked only when the summary ends,
		// because the expected value comes from summary fields.
		_totalPlata_A = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "totalPlata_A", 0, 1, 1);
		_totalPlata_A_f = _validator._integerValue;
		_totalPlata_A_ok = _validator._attributeOK;
		
		endValidation(tagId);
		break;
	case ID_INT_REZUMAT:
		startValidation(tagId);
		
		// Summary values, kept until the end of the declaration because aggregation for the header
		// element compares them with the operation sums.
		_nr_pag = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_1, "nr_pag", 0, 1, 1);
		_nr_pag_f = _validator._integerValue;
		_nr_pag_ok = _validator._attributeOK;
		
		_nrOPI = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_10, "nrOPI", 0, 1, 1);
		_nrOPI_f = _validator._integerValue;
		_nrOPI_ok = _validator._attributeOK;
		
		_bazaL = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaL", 0, 1, 1);
		_bazaL_f = _validator._integerValue;
		_bazaL_ok = _validator._attributeOK;
		
		_bazaT = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaT", 0, 1, 1);
		_bazaT_f = _validator._integerValue;
		_bazaT_ok = _validator._attributeOK;
		
		_bazaA = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaA", 0, 1, 1);
		_bazaA_f = _validator._integerValue;
		_bazaA_ok = _validator._attributeOK;
		
		_bazaP = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaP", 0, 1, 1);
		_bazaP_f = _validator._integerValue;
		_bazaP_ok = _validator._attributeOK;
		
		_bazaS = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaS", 0, 1, 1);
		_bazaS_f = _validator._integerValue;
		_bazaS_ok = _validator._attributeOK;
		
		_bazaR = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaR", 0, 1, 1);
		_bazaR_f = _validator._integerValue;
		_bazaR_ok = _validator._attributeOK;
		
		_total_baza = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "total_baza", 0, 1, 1);
		_total_baza_f = _validator._integerValue;
		_total_baza_ok = _validator._attributeOK;

		endValidation(tagId);
		break;
	   }
   }
   
   /**
    * Called from end tags: the header case compares declared summary values with totals
    * accumulated from all operations, and the summary case checks sums among declared values only.
    * Each failed check adds its own error, so one document can report several.
    */
   public void aggregation(int tagId) {
		long suma = 0;
	    switch (tagId) {
		case ID_INT_DECLARATIE390 :
			// _cntOperatie counts operation end tags since the declaration began; for example
			// three operations with nrOPI = 2 gives R15.
			if(_validator._cntOperatie != _nrOPI_f) {
				_validator.addError(1, "R15", "NUMARUL TOTAL DE OPERATII INTRACOMUNITARE - mod de calcul eronat",
						_validator.fillParams("nrOPI ('@0@') = Count(operatii) ('@1@')", new Object[]{_nrOPI, Long.toString(_validator._cntOperatie)}));
			}
			
			// Each bazaX must equal the sum of bases of operations whose tip starts with that
			// letter; for example two L operations of 100 and 250 require bazaL = 350.
			if(_bazaL_f != _agg_bazaL){
				_validator.addError(1, "R16", "LIVRARI INTRACOMUNITARE DE BUNURI - mod de calcul eronat",
						_validator.fillParams("bazaL ('@0@') = Suma(baza pt. tip = L) ('@1@')", new Object[]{_bazaL, Long.toString(_agg_bazaL)}));
			 }
			if(_bazaT_f != _agg_bazaT){
				_validator.addError(1, "R17", "LIVRARI IN CADRUL UNEI OPERATIUNI TRIUNGHIULARE - mod de calcul eronat",
						_validator.fillParams("bazaT ('@0@') = Suma(baza pt. tip = T) ('@1@')", new Object[]{_bazaT, Long.toString(_agg_bazaT)}));
			}
			if(_bazaA_f != _agg_bazaA){
				_validator.addError(1, "R18", "ACHIZITII INTRACOMUNITARE DE BUNURI - mod de calcul eronat",
						_validator.fillParams("bazaA ('@0@') = Suma(baza pt. tip = A) ('@1@')", new Object[]{_bazaA, Long.toString(_agg_bazaA)}));
			}
			if(_bazaP_f != _agg_bazaP){
				_validator.addError(1, "R19", "PRESTARI INTRACOMUNITARE DE SERVICII - mod de calcul eronat",
						_validator.fillParams("bazaP ('@0@') = Suma(baza pt. tip = P) ('@1@')", new Object[]{_bazaP, Long.toString(_agg_bazaP)}));
			  }
			if(_bazaS_f != _agg_bazaS){
				_validator.addError(1, "R20", "ACHIZITII INTRACOMUNITARE DE SERVICII - mod de calcul eronat",
						_validator.fillParams("bazaS ('@0@') = Suma(baza pt. tip = S) ('@1@')", new Object[]{_bazaS, Long.toString(_agg_bazaS)}));
			}
			if(_bazaR_f != _agg_bazaR){
				_validator.addError(1, "R20a", "LIVRARI INTRACOMUNITARE DE BUNURI "+
						" EFECTUATE IN CADRUL REGIMULUI SPECIAL PENTRU AGRICULTORI - mod de calcul eronat",
						_validator.fillParams("bazaR ('@0@') = Suma(baza pt. tip = R) ('@1@')", new Object[]{_bazaR, Long.toString(_agg_bazaR)}));
			}
			
			break;
		// This case uses only declared values, no operation sums.
		case ID_INT_REZUMAT:
			/* total_baza */
			suma = _bazaL_f + _bazaT_f + _bazaA_f +  _bazaP_f + _bazaS_f + _bazaR_f ;
			if(suma != _total_baza_f) {
				_validator.addError(1, "R21", "", 
						_validator.fillParams("total_baza ('@0@') = bazaL + bazaT + bazaA + bazaP + bazaS + bazaR ('@1@')", 
								new Object[]{_total_baza, 
								Long.toString(suma)}
								));
			}

			/* totalPlata_A */
			suma = _total_baza_f + _nrOPI_f ;
			// suma is reused: with total_baza 150 and nrOPI 3 the expected totalPlata_A is 153.
			if(suma != _totalPlata_A_f) {
				_validator.addError(1, "R13", "", 
						_validator.fillParams("totalPlata_A ('@0@') = valoarea calculata cf. regulii ('@1@')", 
								new Object[]{_totalPlata_A, 
								Long.toString(suma)}
								));
			}

		 	break;
	    }
   }

   /**
    * Clears everything left by the previous declaration; the ValidatorImpl calls it only at the
    * declaration start, so summary values must survive while operations are processed.
    */
   public  void initialization() {

		_agg_bazaL = 0;
		_agg_bazaT = 0;
		_agg_bazaA = 0;
		_agg_bazaP = 0;
		_agg_bazaS = 0;
		_agg_bazaR = 0;

		// Emptying the key sets keeps operators from an earlier declaration from being reported as
		// repeats in this one.
		_codTipUnic.clear();
		_denTipUnic.clear();

	    _luna         = null; 
	    _luna_f       = 0;
	    _luna_ok = false;
	    _an         = null; 
	    _an_f       = 0;
	    _an_ok = false;
	    _d_rec         = null; 
	    _d_rec_f       = 0;
	    _d_rec_ok = false;
	    _nume_declar         = null; 
	    _nume_declar_ok = false;
	    _prenume_declar         = null; 
	    _prenume_declar_ok = false;
	    _functie_declar         = null; 
	    _functie_declar_ok = false;
	    _cui         = null; 
	    _cui_ok = false;
	    _den         = null; 
	    _den_ok = false;
	    _adresa         = null; 
	    _adresa_ok = false;
	    _telefon         = null; 
	    _telefon_ok = false;
	    _fax         = null; 
	    _fax_ok = false;
	    _mail         = null; 
	    _mail_ok = false;
		
	    _totalPlata_A         = null; 
	    _totalPlata_A_f       = 0;
	    _totalPlata_A_ok = false;
		
	    _nr_pag         = null; 
	    _nr_pag_f       = 0;
	    _nr_pag_ok = false;
	    
	    _nrOPI         = null; 
	    _nrOPI_f       = 0;
	    _nrOPI_ok = false;
	    
	    _bazaL         = null; 
	    _bazaL_f       = 0;
	    _bazaL_ok = false;

	    _bazaT         = null; 
	    _bazaT_f       = 0;
	    _bazaT_ok = false;

	    _bazaA         = null; 
	    _bazaA_f       = 0;
	    _bazaA_ok = false;

	    _bazaP         = null; 
	    _bazaP_f       = 0;
	    _bazaP_ok = false;

	    _bazaS         = null; 
	    _bazaS_f       = 0;
	    _bazaS_ok = false;

	    _bazaR         = null; 
	    _bazaR_f       = 0;
	    _bazaR_ok = false;
	    
	    _total_baza         = null; 
	    _total_baza_f       = 0;
	    _total_baza_ok = false;

	}
}
