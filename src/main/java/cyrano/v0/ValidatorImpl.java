/*
 * Drives the older format's checks. For each document the framework calls initializareDocument,
 * then validareStartTag and validareEndTag for every element in document order. These calls are
 * routed to one Declaratie390 and one Operatie, which are built once and reused. _cntOperatie
 * counts closed operatie elements for the nrOPI check at the declaratie390 end.
 */
package cyrano.v0;

import dec.DECTag;
import dec.DECValidatorRoot;

/**
 * The validator of the older format. It only validates: there is no database, Info or extract
 * pass for this format.
 */
public class ValidatorImpl extends DECValidatorRoot {
    static final String DEC_NAMESPACE = "mfp:anaf:dgti:d390:declaratie:v1";
    final static int ID_DECLARATIE390 = 0;
    final static int ID_REZUMAT = 1;
    final static int ID_OPERATIE = 2; 

    private static DECTag[] _taguri = {
        new DECTag("declaratie390", ID_DECLARATIE390, 1, 1, true),
        new DECTag("rezumat", ID_REZUMAT, 1, 1, false),
        new DECTag("operatie", ID_OPERATIE, 1, -1, false)
    };

    /**
     * The rezumat must directly follow the declaratie390 start and be empty. Operations follow it.
     * The declaratie390 can close only after an operatie end.
     */
    private static long[] _tabelPrecedenta = {
        start(ID_DECLARATIE390), 
        startStart(ID_REZUMAT, ID_DECLARATIE390), 
        startEnd(ID_OPERATIE, ID_REZUMAT), startEnd(ID_OPERATIE, ID_OPERATIE),
        endEnd(ID_DECLARATIE390, ID_OPERATIE),
        endStart(ID_REZUMAT, ID_REZUMAT),
        endStart(ID_OPERATIE, ID_OPERATIE)
    };

    Declaratie390 _declaratie390 = null; 
    Operatie      _operatie      = null;
    int           _cntOperatie   ;
    
    public ValidatorImpl() {
        super();
        init (_taguri, _tabelPrecedenta, DEC_NAMESPACE);
    }

    /**
     * Later calls only refresh _params, since each valideazaDocument passes a new Parameters
     * object.
     */
    public void initializareDocument() { 
    	if(_declaratie390 == null)  { 
    		_declaratie390 =  new Declaratie390(this, null);
    		_operatie = new Operatie(this, _declaratie390);
    	}
    	else { 
    		_declaratie390.setParams();
    		_operatie.setParams();
    	}
    }
    
    public int validareStartTag(int tagId) {
        switch (tagId) {
        case ID_DECLARATIE390 :
        	// Reset here so that operations from an earlier document on the same validator do not
        	// enter this one's count.
        	_cntOperatie = 0;
			_declaratie390.initialization();
        	_declaratie390.checkTag(Declaratie390.ID_INT_DECLARATIE390);
            break;
        case ID_REZUMAT : 
			_declaratie390.checkTag(Declaratie390.ID_INT_REZUMAT);
            break;
        case ID_OPERATIE:
        	_operatie.initialization();
        	_operatie.checkTag(Operatie.ID_INT_OPERATIE);
        	break;
        }
        return 0;
    }

    public int validareEndTag(int tagId)  {
    	switch(tagId) {
    	case ID_DECLARATIE390:
        	_declaratie390.aggregation(Declaratie390.ID_INT_DECLARATIE390);
        	break;
    	case ID_REZUMAT:
        	_declaratie390.aggregation(Declaratie390.ID_INT_REZUMAT);
        	break;
    	case ID_OPERATIE:
        	_operatie.aggregation(Operatie.ID_INT_OPERATIE);
        	// Counted after aggregation, so at the declaratie390 end the count equals the number
        	// of operatie elements closed.
        	_cntOperatie++;
        	break;
    	}
        return 0;
    }
}
