/*
 * Holds the older format's header and rezumat values and checks the declared totals. ValidatorImpl
 * calls checkTag at each start tag, aggregation at each end tag, and initialization before each
 * document's header. One instance is reused for every document, so initialization clears the sums
 * and the uniqueness sets. The rezumat end tag compares the rezumat values with the header values.
 * The declaratie390 end tag, which comes after the last operatie, compares them with the operation
 * count and the per-type sums.
 */
package cyrano.v0;

import dec.DECConst;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The declaratie390 header and the rezumat totals of the older format, plus the running sums and
 * uniqueness keys fed by each Operatie. The older format has no bazaR.
 */
public class   Declaratie390  extends  DataObjectRoot  {
    /**
     * Passed as the count to DataObjectRoot, giving one cached attribute-name list per internal
     * id: 0 for the header and 1 for the rezumat.
     */
    public final static int TAG_COUNT = 2 ;
    public final static int ID_INT_DECLARATIE390 = 0 ;
    public final static int ID_INT_REZUMAT = 1 ;

	/**
	 * Zeroed by initialization and compared only in aggregation for the declaratie390 end tag,
	 * when every operatie has already been aggregated.
	 */
	long _agg_bazaL;
	long _agg_bazaT;
	long _agg_bazaA;
	long _agg_bazaP;
	long _agg_bazaS;

	/**
	 * Uniqueness keys for one document: tip+tara+codO, tip+tara+denO without codO, tara+codO+";"+denO
	 * for tip A, and the first denO of each tara+codO.
	 */
	Set<String>  _codTipUnic = new TreeSet<String>();  
	Set<String>  _denTipUnic = new TreeSet<String>();  
	Set<String>  _codDenUnic = new TreeSet<String>();  
	Map<String, String>  _denUnica = new HashMap<String, String>();  

    /**
     * Each _f field copies _integerValue right after its read. That value is 0 when the attribute
     * is absent or not a whole number, and keeps the parsed number when it is out of range. The
     * String twins keep the raw text for error messages.
     */
    long     _luna_f       ;
    long     _an_f       ;
    String _totalPlata_A         ;
    long      _totalPlata_A_f       ;
    String _nrOPI         ;
    long      _nrOPI_f       ;
    String _bazaL         ;
    long      _bazaL_f       ;
    String _bazaT         ;
    long      _bazaT_f       ;
    String _bazaA         ;
    long      _bazaA_f       ;
    String _bazaP         ;
    long      _bazaP_f       ;
    String _bazaS         ;
    long      _bazaS_f       ;
    String _total_baza         ;
    long      _total_baza_f       ;

    public Declaratie390(ValidatorImpl validator,  DataObjectRoot parent) { super(validator, parent,  TAG_COUNT); }

   /**
    * The reads run between startValidation and endValidation. The first element of each id stores
    * the names read; later elements, in this document or the next, are checked against that stored
    * list.
    */
   public void checkTag(int tagId) {
       switch (tagId) {
	case ID_INT_DECLARATIE390:
		startValidation(tagId);
		_validator.nextAttributeInInterval(1L, 12L,"luna", 0, 1, 1);
		_luna_f = _validator._integerValue;
		_validator.nextAttributeInInterval(2007L, 2100L, "an", 0, 1, 1);
		_an_f = _validator._integerValue;
		_validator.nextAttributeInInterval(0L, 1L, "d_rec", 0, 1, 1);
		_validator.nextAttribute("nume_declar", 75, 4, 1);
		_validator.nextAttribute("prenume_declar", 75, 4, 1);
		_validator.nextAttribute("functie_declar", 50, 4, 1);
		_validator.nextAttributeAsCui("cui", 1);
		_validator.nextAttribute("den", 200, 4, 1);
		_validator.nextAttribute("adresa", 1000, 4, 1);
		_validator.nextAttribute("telefon", 15, 4, 0);
		_validator.nextAttribute("fax", 15, 4, 0);
		_validator.nextAttributeEmail("mail", 200, 0);
		// Read with the header but checked only at the rezumat end tag; the order table puts the
		// header's start before the rezumat.
		_totalPlata_A = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "totalPlata_A", 0, 1, 1);
		_totalPlata_A_f = _validator._integerValue;
		endValidation(tagId);
		break;
	case ID_INT_REZUMAT:
		startValidation(tagId);
		// DECConst.LONG_1 is 9, so nr_pag accepts 0 to 9; nrOPI accepts 0 to 9999999999.
		_validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_1, "nr_pag", 0, 1, 1);
		_nrOPI = _validator.nextAttributeInInterval(DECConst.LONG_0, DECConst.LONG_10, "nrOPI", 0, 1, 1);
		_nrOPI_f = _validator._integerValue;
		_bazaL = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaL", 0, 1, 1);
		_bazaL_f = _validator._integerValue;
		_bazaT = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaT", 0, 1, 1);
		_bazaT_f = _validator._integerValue;
		_bazaA = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaA", 0, 1, 1);
		_bazaA_f = _validator._integerValue;
		_bazaP = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaP", 0, 1, 1);
		_bazaP_f = _validator._integerValue;
		_bazaS = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "bazaS", 0, 1, 1);
		_bazaS_f = _validator._integerValue;
		_total_baza = _validator.nextAttributeInInterval(DECConst.M_LONG_18, DECConst.LONG_18, "total_baza", 0, 1, 1);
		_total_baza_f = _validator._integerValue;
		endValidation(tagId);
		break;
	   }
   }

   /** The declared totals against what the operations add up to, and the rezumat's own sums. */
   public void aggregation(int tagId) {
		long suma = 0;
	    // The rezumat case runs before any operatie is read, so it uses only header and rezumat
	    // values.
	    switch (tagId) {
		case ID_INT_DECLARATIE390 :
			// _cntOperatie is raised by the validator after each operatie end tag. By the time
			// this end tag arrives, it equals the number of operations.
			if(_validator._cntOperatie != _nrOPI_f) {
				_validator.addError(1, "R15", "NUMARUL TOTAL DE OPERATII INTRACOMUNITARE - mod de calcul eronat",
						_validator.fillParams("nrOPI ('@0@') = Count(operatii) ('@1@')", new Object[]{_nrOPI, Long.toString(_validator._cntOperatie)}));
			}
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
			break;
		case ID_INT_REZUMAT:
			// Each term lies within ±(10^18−1), so the sum of five stays within ±5·10^18, inside
			// the long range.
			suma = _bazaL_f + _bazaT_f + _bazaA_f +  _bazaP_f + _bazaS_f ;
			if(suma != _total_baza_f) {
				_validator.addError(1, "R21", "", 
						_validator.fillParams("total_baza ('@0@') = bazaL + bazaT + bazaA + bazaP + bazaS ('@1@')", 
								new Object[]{_total_baza, Long.toString(suma)}));
			}
			// For example, total_baza 4000 with nrOPI 4 requires totalPlata_A 4004.
			suma = _total_baza_f + _nrOPI_f ;
			if(suma != _totalPlata_A_f) {
				_validator.addError(1, "R13", "", 
						_validator.fillParams("totalPlata_A ('@0@') = valoarea calculata cf. regulii ('@1@')", 
								new Object[]{_totalPlata_A, Long.toString(suma)}));
			}
		 	break;
	    }
   }

   /** Runs before each document's header is read, since the same instance serves every document. */
   public  void initialization() {
		// Must run before checkTag for the header, or it would wipe the values just read. Clearing
		// the sets keeps one document's keys from flagging repeats in the next.
		_agg_bazaL = 0;
		_agg_bazaT = 0;
		_agg_bazaA = 0;
		_agg_bazaP = 0;
		_agg_bazaS = 0;

		_codTipUnic.clear();
		_denTipUnic.clear();
		_codDenUnic.clear();
		_denUnica.clear();

	    _luna_f       = 0;
	    _an_f       = 0;
	    _totalPlata_A         = null; 
	    _totalPlata_A_f       = 0;
	    _nrOPI         = null; 
	    _nrOPI_f       = 0;
	    _bazaL         = null; 
	    _bazaL_f       = 0;
	    _bazaT         = null; 
	    _bazaT_f       = 0;
	    _bazaA         = null; 
	    _bazaA_f       = 0;
	    _bazaP         = null; 
	    _bazaP_f       = 0;
	    _bazaS         = null; 
	    _bazaS_f       = 0;
	    _total_baza         = null; 
	    _total_baza_f       = 0;
	}
}
