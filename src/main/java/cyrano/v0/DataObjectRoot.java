/*
 * Base of the validator's data objects, keeping one attribute-list slot per element id.
 * startValidation passes a slot to the validator before attributes are read; endValidation, called
 * afterwards with the same id, stores the validator's non-null result there.
 */
package cyrano.v0;

import cyrano.Parameters;

public abstract class DataObjectRoot
{

	ValidatorImpl _validator;
	Parameters _params;
	DataObjectRoot _parent;
	Object[] _attribFullList;

	public DataObjectRoot(ValidatorImpl parser, DataObjectRoot parent, int count)
	{	_validator = parser;
		_parent = parent;
		setParams();
		// cel putin o intrare in lista de atribute
		if (count==0) count=1;
		// A count of 0 still gets one slot, so id 0 is always valid.
		_attribFullList = new Object[count];
		for (int j=0; j!=count; j++)
			_attribFullList[j] = null;
	}
	public DataObjectRoot(ValidatorImpl parser, DataObjectRoot parent)
	{	this(parser, parent, 1);
	}
	
	protected void startValidation(int id)
	{	_validator.initializeAtribList(_attribFullList[id]);
	}

	protected void endValidation(int id)
	{	Object obj = _validator.finalizeAttribCheck();
		if (obj != null)		
			_attribFullList[id] = obj;
	}

	public void setParent(DataObjectRoot par) { _parent = par; }
	
	public void setParams() 
	{	_params = (Parameters) _validator.getParams();
		_params._indexOfPair = _validator._info._indexOfPair;
	}
}
