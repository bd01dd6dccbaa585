/*
 * Drives validation of a declaration document: it registers the three element types, their
 * ordering table and the namespace with the base validator. On each start or end tag it dispatches
 * to a shared Declaratie390 and Operatie. Start tags parse attributes and, when _writeDB is set,
 * store rows; end tags run the cross-checks. finalizareDocument then copies header and summary
 * values into Info.
 */
package cyrano.v1;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;

public class ValidatorImpl extends DECValidatorRoot {
    static final String DEC_NAMESPACE = "mfp:anaf:dgti:d390:declaratie:v2";
    final static int ID_DECLARATIE390 = 0;
    final static int ID_REZUMAT = 1;
    final static int ID_OPERATIE = 2; 

    private static DECTag[] _taguri = {
        new DECTag("declaratie390", ID_DECLARATIE390, 1, 1, true),
        new DECTag("rezumat", ID_REZUMAT, 1, 1, false),
        new DECTag("operatie", ID_OPERATIE, 1, -1, false)
    };

    private static long[] _tabelPrecedenta = {
        start(ID_DECLARATIE390), 
        startStart(ID_REZUMAT, ID_DECLARATIE390), 
        startEnd(ID_OPERATIE, ID_REZUMAT), startEnd(ID_OPERATIE, ID_OPERATIE),
        endEnd(ID_DECLARATIE390, ID_OPERATIE),
        endStart(ID_REZUMAT, ID_REZUMAT),
        endStart(ID_OPERATIE, ID_OPERATIE)
    };

    private DbAccessImpl _dbObj = null;

    Declaratie390 _declaratie390 = null; 
    Operatie      _operatie      = null;
    int           _cntOperatie   ;
    
    public ValidatorImpl() {
        super();
        init (_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }

    public void initializareDocument() { 
    	// The two objects are built once and reused for later documents, which only refresh their
    	// parameters.
    	if(_declaratie390 == null)  { 
    		_declaratie390 =  new Declaratie390(this, null);
    		_operatie = new Operatie(this, _declaratie390);
    	}
    	else { 
    		_declaratie390.setParams();
    		_operatie.setParams();
    	}
    }
    
    @Override
    public void finalizareDocument(Info info) {
    	// Period fields are filled before the extract check because extract mode needs only these.
    	info._tipPerioada = "L"; 
    	info._luna = adjustString(_declaratie390._luna );
    	info._perioada = adjustString(_declaratie390._luna );
    	info._an = adjustString(_declaratie390._an );

        // return if only extracting values
        if (_extractValuesFlag != 0)
        	return ;
    	
    	info._rec 	      = adjustString(_declaratie390._d_rec );
    	info._numeDeclar    = adjustString(_declaratie390._nume_declar);
    	info._prenumeDeclar = adjustString(_declaratie390._prenume_declar);
    	info._functieDeclar = adjustString(_declaratie390._functie_declar);
    	info._cif	       	  = adjustString(_declaratie390._cui );
    	info._denumire	  = adjustString(_declaratie390._den );
    	info._adresa		  = adjustString(_declaratie390._adresa );
    	info._telefon 	  = adjustString(_declaratie390._telefon);
    	info._fax 		  = adjustString(_declaratie390._fax );
    	info._mail 		  = adjustString(_declaratie390._mail );
    	
    	info._sumaControl = adjustString(_declaratie390._totalPlata_A );
    	
    	info.setValue("nr_pag", adjustString(_declaratie390._nr_pag));
    	info.setValue("nrOPI", adjustString(_declaratie390._nrOPI));
    	info.setValue("bazaL", adjustString(_declaratie390._bazaL));
    	info.setValue("bazaT", adjustString(_declaratie390._bazaT));
    	info.setValue("bazaA", adjustString(_declaratie390._bazaA));
    	info.setValue("bazaP", adjustString(_declaratie390._bazaP));
    	info.setValue("bazaS", adjustString(_declaratie390._bazaS));
    	info.setValue("bazaR", adjustString(_declaratie390._bazaR));

    	info.setValue("total_baza", adjustString(_declaratie390._total_baza));
    }

	
    /**
     * _dbObj is assigned only here, so database inserts and endDeclaratie rely on this having been
     * called first.
     */
    protected DECDbAccessRoot getDbAccess() {
        _dbObj = new DbAccessImpl();
        return _dbObj;
    }
	    
    public int validareStartTag(int tagId) {
        switch (tagId) {
        case ID_DECLARATIE390 :
        	// The operation counter and the declaration's fields are both per declaration, so they
        	// are reset together before the header is parsed.
        	_cntOperatie = 0;
			_declaratie390.initialization();
        	_declaratie390.checkTag(ID_DECLARATIE390);
        	// After the header has been read in extract mode the flag moves from 1 to 2;
        	// finalizareDocument skips the full copy for any nonzero value.
        	if(_extractValuesFlag == 1) {
        		_extractValuesFlag = 2;
        	}
            break;
        case ID_REZUMAT : 
			_declaratie390.checkTag(ID_REZUMAT);
			// The insert runs after the summary is parsed, so both header and summary fields are
			// filled when stored.
			if(_writeDB) {
				_dbObj.insertDeclaratie390(_declaratie390); 
			}
            break;
        case ID_OPERATIE:
        	_operatie.initialization();
        	// Each row is stored right after its own parse, before its aggregation runs at the end
        	// tag.
        	_operatie.checkTag(Operatie.ID_INT_OPERATIE);
    		if(_writeDB)
    			_dbObj.insertOperatie(_operatie);
        	break;
        }
        return 0;
    }

    public int validareEndTag(int tagId)  {
    	switch(tagId) {
    	case ID_DECLARATIE390:
        	_declaratie390.aggregation(ID_DECLARATIE390);
        	break;
    	case ID_REZUMAT:
        	_declaratie390.aggregation(ID_REZUMAT);
        	break;
    	case ID_OPERATIE:
        	_operatie.aggregation(Operatie.ID_INT_OPERATIE);
        	// The count is compared with nrOPI when the declaration element ends.
        	_cntOperatie++;
        	break;
    	}
        return 0;
    }

    protected void endDeclaratie(int declarationId) {
        _dbObj.endDeclaratie(declarationId);
    }

}
