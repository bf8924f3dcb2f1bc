package com.taltavio.data;

/**
 * Declare supported DAO actions
 */
public interface IDbObject
{
	/**
	 * Get the name of the table. ie, restaurants
	 * @return
	 */
	public String getTableName();
	
	/**
	 * Get the script that can be used to create this table. 
	 * 
	 * Usually in the format,
	 * CREATE TABLE mytable (keyID INTEGER PRIMARY KEY AUTOINCREMENT, foo TEXT)
	 * @return
	 */
	public String getCreateScript();
	
	/**
	 * Get the script that can be used to drop this table.
	 * Usually in the format,
	 * DROP TABLE IF EXISTS mytable
	 * @return
	 */
	public String getDropScript();
}
