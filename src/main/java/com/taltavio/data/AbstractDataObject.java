package com.taltavio.data;

/**
 * Abstract class for DAOs that live in data.objects
 */
public abstract class AbstractDataObject implements IDbObject
{
	@Override
	public abstract String getTableName();
	
	@Override
	public abstract String getCreateScript();
	
	@Override
	public String getDropScript()
	{
		// IF EXISTS turns this into a no-op when the table was never created.
		return "DROP TABLE IF EXISTS " + getTableName();
	}
}
